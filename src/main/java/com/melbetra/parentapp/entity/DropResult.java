/*
 * Plain holder for one drop point: an address with its latitude and longitude, an id and a
 * route_id, all Strings whose setters and getters store and return values unchanged, with every
 * field null until set.
 */
package com.melbetra.parentapp.entity;

public class DropResult {
    private String address;

    /**
     * The coordinates are text, so a caller must parse them: Double.parseDouble("77.59") yields
     * 77.59, and a null value throws NullPointerException.
     */
    private String address_latitude;

    private String address_longitude;

    private String id;

    /**
     * route_id is stored independently of id; nothing here checks that it is present or matches
     * anything.
     */
    private String route_id;

    public DropResult() {

    }

    public String getAddress() {
        return this.address;
    }

    public String getAddress_latitude() {
        return this.address_latitude;
    }

    public String getAddress_longitude() {
        return this.address_longitude;
    }

    public String getId() {
        return this.id;
    }

    public String getRoute_id() {
        return this.route_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_latitude(String address_latitude) {
        this.address_latitude = address_latitude;
    }

    public void setAddress_longitude(String address_longitude) {
        this.address_longitude = address_longitude;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }
}
