// Stand-in for Google Play services location (not served here): the fused location listener.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Hears the location fixes requested through FusedLocationProviderApi.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
