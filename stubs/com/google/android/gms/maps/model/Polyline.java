// Stand-in for Google Play services maps (not served here): a line on a map, driven through its delegate.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline on a map. As in the library, it forwards to its polyline delegate (a_2, whose binder
 * proxy is com.google.android.gms.maps.model.a.k); one made by GoogleMap.addPolyline keeps its
 * points itself.
 */
public final class Polyline {
    private final a_2 delegate;
    private List<Polyline> polylines;
    private List<LatLng> points;

    public Polyline(a_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Makes a polyline from the options; polylines is the map's list, which holds it until remove().
     */
    public Polyline(List<Polyline> polylines, PolylineOptions options) {
        this(null);
        this.polylines = polylines;
        points = new ArrayList<>(options.points);
    }

    /**
     * Takes the polyline off its map.
     */
    public void remove() {
        if (delegate != null) {
            delegate.a();
        } else {
            polylines.remove(this);
        }
    }
}
