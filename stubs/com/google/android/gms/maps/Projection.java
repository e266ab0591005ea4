// Stand-in for Google Play services maps (not served here): converts between map points and screen pixels.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * The mapping between LatLng and the map view's pixels for the camera it was made at: the target
 * sits at the centre of the padded view and each degree spans the same number of pixels.
 */
public final class Projection {
    private final LatLng target;
    private final double pixelsPerDegree;
    private final float centerX;
    private final float centerY;

    Projection(LatLng target, double pixelsPerDegree, float centerX, float centerY) {
        this.target = target;
        this.pixelsPerDegree = pixelsPerDegree;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(centerY - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude + (centerY - point.y) / pixelsPerDegree,
                target.longitude + (point.x - centerX) / pixelsPerDegree);
    }
}
