// Stand-in for the Google Maps client (play-services-maps), which needs Google Play services,
// absent here. Only the members MPH calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
