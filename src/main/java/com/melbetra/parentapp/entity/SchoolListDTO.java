/*
 * Plain holder for one school record: id, name, location text with latitude and longitude, start
 * and end times, and a u_id. All are kept as strings and never parsed or checked here.
 */
package com.melbetra.parentapp.entity;

public class SchoolListDTO {
	private String id;
	/**
	 * Times are strings in whatever format the source supplied, so comparing or sorting them needs
	 * parsing first. Plain string order only matches time order for fixed-width formats.
	 */
	private String school_end_time;
	private String school_location;
	/**
	 * Coordinates are strings too, so a null or non-numeric value only surfaces when a reader
	 * converts it.
	 */
	private String school_location_latitude;
	private String school_location_longitude;
	private String school_name;
	private String school_start_time;
	private String u_id;

	public String getId() {
		return id;
	}

	public String getSchool_end_time() {
		return school_end_time;
	}

	public String getSchool_location() {
		return school_location;
	}

	public String getSchool_location_latitude() {
		return school_location_latitude;
	}

	public String getSchool_location_longitude() {
		return school_location_longitude;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getSchool_start_time() {
		return school_start_time;
	}

	public String getU_id() {
		return u_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSchool_end_time(String school_end_time) {
		this.school_end_time = school_end_time;
	}

	public void setSchool_location(String school_location) {
		this.school_location = school_location;
	}

	public void setSchool_location_latitude(String school_location_latitude) {
		this.school_location_latitude = school_location_latitude;
	}

	public void setSchool_location_longitude(String school_location_longitude) {
		this.school_location_longitude = school_location_longitude;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setSchool_start_time(String school_start_time) {
		this.school_start_time = school_start_time;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
}
