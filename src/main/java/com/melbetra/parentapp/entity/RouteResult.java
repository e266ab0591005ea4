/*
 * Plain holder for one route slot: route id and name, slot id, slot time and trip type. All are
 * strings with no validation, matching the fields of SchoolSlotResponseDTO.Result and SlotDataDTO.
 */
package com.melbetra.parentapp.entity;

public class RouteResult {
	private String routeid;
	private String routename;
	/**
	 * Each field stays null until its setter runs.
	 */
	private String slot_id;
	private String slot_time;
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
