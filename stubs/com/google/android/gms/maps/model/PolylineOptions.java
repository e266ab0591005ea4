// Stand-in for Google Play services maps (not served here): what a new polyline is made of.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a polyline to add to a map, in order.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
