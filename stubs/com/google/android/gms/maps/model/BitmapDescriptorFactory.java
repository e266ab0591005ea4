// Stand-in for Google Play services maps (not served here): makes marker images.
package com.google.android.gms.maps.model;

/**
 * Makes BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * The image of a drawable resource.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, Float.NaN);
    }

    /**
     * The default marker coloured with the hue (0-360, e.g. 120 is green).
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }
}
