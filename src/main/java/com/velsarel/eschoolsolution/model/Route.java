/*
 * Mutable route result: distance, duration, start and end addresses and coordinates, and path
 * points as LatLng.
 */
package com.velsarel.eschoolsolution.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    public Distance distance;
    public Duration duration;
    public String endAddress;
    public LatLng endlocation;
    String startAddress;
    public LatLng startLocation;

    public List<LatLng> points;
}
