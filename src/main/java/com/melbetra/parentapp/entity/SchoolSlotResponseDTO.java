/*
 * Maps a JSON reply with a "result" array of route slots (route id and name, slot id and time,
 * trip type) plus a separate "standard" list of StandardData.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolSlotResponseDTO {

	@SerializedName(value = "result")
	@Expose
	private List<Result> result;
	private ArrayList<StandardData> standard;

	public List<Result> getResult() {
		return result;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<StandardData> getStandard() {
		return standard;
	}

	public void setResult(List<Result> result) {
		this.result = result;
	}

	public void setStandard(ArrayList<StandardData> standard) {
		this.standard = standard;
	}

	/**
	 * Static nested, so it can be created without an outer instance.
	 */
	public static class Result {

		@SerializedName(value = "routeid")
		@Expose
		private String routeid;
		@SerializedName(value = "routename")
		@Expose
		private String routename;
		@SerializedName(value = "slot_id")
		@Expose
		private String slot_id;
		@SerializedName(value = "slot_time")
		@Expose
		private String slot_time;
		@SerializedName(value = "trip_type")
		@Expose
		private String trip_type;

		public String getRouteid() {
			return routeid;
		}

		public String getRoutename() {
			return routename;
		}

		public String getSlot_id() {
			return slot_id;
		}

		public String getSlot_time() {
			return slot_time;
		}

		public String getTrip_type() {
			return trip_type;
		}

		public void setRouteid(String routeid) {
			this.routeid = routeid;
		}

		public void setRoutename(String routename) {
			this.routename = routename;
		}

		public void setSlot_id(String slot_id) {
			this.slot_id = slot_id;
		}

		public void setSlot_time(String slot_time) {
			this.slot_time = slot_time;
		}

		public void setTrip_type(String trip_type) {
			this.trip_type = trip_type;
		}

	}

}
