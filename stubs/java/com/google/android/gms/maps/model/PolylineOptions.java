// Stand-in for Google Maps' PolylineOptions (play-services-maps): a line to add, point by point.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Color, width default to 0, not Google Maps' black, 10 pixels.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    boolean geodesic;
    int color;
    float width;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
