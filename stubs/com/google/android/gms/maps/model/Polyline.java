// Stand-in for Google Play services maps (not served here): a line on a map, driven through its delegate.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.a.a_2;

/**
 * A polyline on a map. As in the library, it forwards to its polyline delegate (a_2, whose binder
 * proxy is com.google.android.gms.maps.model.a.k).
 */
public final class Polyline {
    private final a_2 delegate;

    public Polyline(a_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Takes the polyline off its map.
     */
    public void remove() {
        delegate.a();
    }
}
