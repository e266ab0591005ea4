// Stand-in for Google Play services places (not served here): a place picked in the autocomplete screen.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place: its name and position.
 */
public interface Place {
    int TYPE_COUNTRY = 1005;

    CharSequence getName();

    LatLng getLatLng();
}
