// Stand-in for Google Play services maps (not served here): told when a map can be used.
package com.google.android.gms.maps;

/**
 * Receives the map of a SupportMapFragment once its view exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
