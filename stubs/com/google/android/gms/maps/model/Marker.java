// Stand-in for Google Play services maps (not served here): a marker on a map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map, made by GoogleMap.addMarker from a copy of its options.
 */
public final class Marker {
    private final List<Marker> markers;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final boolean draggable;
    private LatLng position;
    private float rotation;
    private boolean infoWindowShown;

    /**
     * Makes a marker from the options; markers is the map's list, which holds it until remove().
     */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        markers.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Opens the marker's info window, which shows its title.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
