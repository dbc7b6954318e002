// Stand-in for Google Maps' Polyline (play-services-maps): a line on the stand-in map.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
