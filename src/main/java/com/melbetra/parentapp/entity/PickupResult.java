/*
 * Plain holder for one pickup point with the same five string fields as
 * PickupPointsResponse.Result but no Gson annotations, so a Gson mapping would match JSON keys to
 * the field names exactly as written.
 */
package com.melbetra.parentapp.entity;

public class PickupResult {
	private String address;
	/**
	 * Coordinates are strings, and nothing here checks that they are numeric.
	 */
	private String address_latitude;
	private String address_longitude;
	private String id;
	private String route_id;

	public String getAddress() {
		return address;
	}

	public String getAddress_latitude() {
		return address_latitude;
	}

	public String getAddress_longitude() {
		return address_longitude;
	}

	public String getId() {
		return id;
	}

	public String getRoute_id() {
		return route_id;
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
