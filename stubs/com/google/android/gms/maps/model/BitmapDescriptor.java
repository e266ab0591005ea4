// Stand-in for Google Play services maps (not served here): a marker's image.
package com.google.android.gms.maps.model;

/**
 * A marker image, remembering what it is made of: a drawable resource, or the default marker in
 * a hue. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
