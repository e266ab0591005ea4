/*
 * Describes one pickup point on a route: an id, an address, and text latitude and longitude, tied
 * to its route by routeId. The fields use camelCase names with no annotations, unlike the
 * snake_case-keyed DTOs alongside, and every value stays null until its setter is called.
 */
package com.melbetra.parentapp.entity;

public class PickupPointData {

    private String pickupPointId;

    private String pickupPointLatitude;

    private String pickupPointLongitude;

    private String pickupPointsAddress;

    /**
     * Links the point to a route; several points may share one routeId, since nothing here
     * enforces uniqueness.
     */
    private String routeId;

    public String getPickupPointId() {
        return pickupPointId;
    }

    public String getPickupPointLatitude() {
        return pickupPointLatitude;
    }

    public String getPickupPointLongitude() {
        return pickupPointLongitude;
    }

    public String getPickupPointsAddress() {
        return pickupPointsAddress;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setPickupPointId(String pickupPointId) {
        this.pickupPointId = pickupPointId;
    }

    public void setPickupPointLatitude(String pickupPointLatitude) {
        this.pickupPointLatitude = pickupPointLatitude;
    }

    public void setPickupPointLongitude(String pickupPointLongitude) {
        this.pickupPointLongitude = pickupPointLongitude;
    }

    public void setPickupPointsAddress(String pickupPointsAddress) {
        this.pickupPointsAddress = pickupPointsAddress;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
