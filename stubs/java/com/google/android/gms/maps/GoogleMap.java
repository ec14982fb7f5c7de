// Stand-in for the Google Maps client (play-services-maps), which needs Google Play services,
// absent here. No tiles: the map is a plain placeholder in its MapView that lists each marker's
// title, snippet and position, and the point the camera centres on.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final MapView view;
    private int mapType = 1;
    private LatLng center;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void addMarker(MarkerOptions marker) {
        TextView label = new TextView(view.getContext());
        label.setText(marker.getTitle() + "\n" + marker.getSnippet() + "\n"
                + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        label.setTextColor(0xFF000000);
        view.addView(label);
    }

    public void moveCamera(CameraUpdate update) {
        center = update.target;
    }
}
