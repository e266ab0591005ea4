/*
 * Models a JSON reply whose "result" key holds an array of pickup points. Gson maps each entry
 * into a Result holding address text, latitude and longitude strings, an id and a route id.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickupPointsResponse {

	/**
	 * If the "result" key is absent, Gson leaves this list null, so readers must check for null
	 * before iterating. An empty JSON array gives an empty list instead.
	 */
	@SerializedName(value = "result")
	@Expose
	private List<Result> result;

	public List<Result> getResult() {
		return result;
	}

	public void setResult(List<Result> result) {
		this.result = result;

	}

	/**
	 * Static nested, so Gson or callers can create it without an outer PickupPointsResponse
	 * instance.
	 */
	public static class Result {

		@SerializedName(value = "address")
		@Expose
		private String address;
		@SerializedName(value = "address_latitude")
		@Expose
		private String address_latitude;

		@SerializedName(value = "address_longitude")
		@Expose
		private String address_longitude;
		@SerializedName(value = "id")
		@Expose
		private String id;
		@SerializedName(value = "route_id")
		@Expose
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

}
