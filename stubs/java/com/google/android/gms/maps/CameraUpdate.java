// Stand-in for the Google Maps client (play-services-maps), which needs Google Play services,
// absent here. A camera move: the point to centre on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
