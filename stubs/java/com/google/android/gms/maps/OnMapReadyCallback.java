// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), whose map never becomes ready
// under Robolectric without Google Play services: told when the stand-in map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
