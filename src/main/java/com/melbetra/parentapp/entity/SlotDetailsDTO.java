/*
 * Maps a JSON reply with two arrays. "result" entries combine kid and parent details, home and
 * drop addresses, and school and slot details, while "trip_status" entries are status rows with
 * dates and ids. Gson fills each field from the key named in its @SerializedName, and every value,
 * coordinates and times included, stays a string. The two arrays are independent, and nothing here
 * links a trip status row to a result entry.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SlotDetailsDTO {
	/**
	 * Null if the "result" key is missing and empty if it is an empty array, so readers must
	 * handle both.
	 */
	@SerializedName(value = "result")
	@Expose
	private ArrayList<Result> result;
	/**
	 * The Java field keeps the JSON key's underscore spelling, so its accessors are getTrip_status
	 * and setTrip_status.
	 */
	@SerializedName(value = "trip_status")
	@Expose
	private ArrayList<TripStatus> trip_status;

	public ArrayList<Result> getResult() {
		return result;
	}

	public ArrayList<TripStatus> getTrip_status() {
		return trip_status;
	}

	public void setResult(ArrayList<Result> result) {
		this.result = result;
	}

	public void setTrip_status(ArrayList<TripStatus> trip_status) {
		this.trip_status = trip_status;
	}

	/**
	 * Non-static inner class, as is TripStatus, so code creating either with new needs an
	 * enclosing SlotDetailsDTO. Some accessors sit between the field declarations, but field order
	 * does not affect the Gson mapping.
	 */
	public class Result {

		/**
		 * The drop and home locations each come as an address string plus latitude and longitude
		 * strings, which must be parsed by whoever needs numbers.
		 */
		@SerializedName(value = "drop_address")
		@Expose
		private String drop_address;

		@SerializedName(value = "drop_latitude")
		@Expose
		private String drop_latitude;

		@SerializedName(value = "drop_longitude")
		@Expose
		private String drop_longitude;

		@SerializedName(value = "home_address")
		@Expose
		private String home_address;

		@SerializedName(value = "home_latitude")
		@Expose
		private String home_latitude;

		@SerializedName(value = "home_longitude")
		@Expose
		private String home_longitude;

		/**
		 * Kid first and last names arrive as separate keys, and either may be null. Joining them
		 * for display is left to the reader.
		 */
		@SerializedName(value = "kid_firstname")
		@Expose
		private String kid_firstname;

		public String getKid_firstname() {
			return kid_firstname;
		}

		public void setKid_firstname(String kid_firstname) {
			this.kid_firstname = kid_firstname;
		}

		public String getKid_lastname() {
			return kid_lastname;
		}

		public void setKid_lastname(String kid_lastname) {
			this.kid_lastname = kid_lastname;
		}

		@SerializedName(value = "kid_lastname")
		@Expose
		private String kid_lastname;

		/**
		 * Passed through as received, with no check on its form.
		 */
		@SerializedName(value = "kid_profileimage")
		@Expose
		private String kid_profileimage;

		@SerializedName(value = "parent_firstname")
		@Expose
		private String parent_firstname;

		/**
		 * getParent_firstname and getParent_fristname both read parent_firstname, and
		 * setParent_firstname and setParent_fristname both write it, so a value set through either
		 * spelling is seen by both getters.
		 */
		public String getParent_firstname() {
			return parent_firstname;
		}

		public void setParent_firstname(String parent_firstname) {
			this.parent_firstname = parent_firstname;
		}

		public String getParent_lastname() {
			return parent_lastname;
		}

		public void setParent_lastname(String parent_lastname) {
			this.parent_lastname = parent_lastname;
		}

		@SerializedName(value = "parent_lastname")
		@Expose
		private String parent_lastname;

		/**
		 * Ids here are strings, so matching them against ids from other replies means string
		 * equality, where leading zeros or whitespace make values differ.
		 */
		@SerializedName(value = "kid_id")
		@Expose
		private String kid_id;

		@SerializedName(value = "parent_mobile")
		@Expose
		private String parent_mobile;

		/**
		 * Free text, with no fixed value set enforced here.
		 */
		@SerializedName(value = "role_type")
		@Expose
		private String role_type;

		/**
		 * School start and end times and slot_time are strings in the source's format, so
		 * comparing them needs parsing unless the format is fixed-width.
		 */
		@SerializedName(value = "school_end_time")
		@Expose
		private String school_end_time;

		@SerializedName(value = "school_location")
		@Expose
		private String school_location;

		@SerializedName(value = "school_location_latitude")
		@Expose
		private String school_location_latitude;

		@SerializedName(value = "school_location_longitude")
		@Expose
		private String school_location_longitude;

		@SerializedName(value = "school_name")
		@Expose
		private String school_name;

		@SerializedName(value = "school_start_time")
		@Expose
		private String school_start_time;

		/**
		 * slot_id and trip_type carry the same names and string type as in
		 * SchoolSlotResponseDTO.Result.
		 */
		@SerializedName(value = "slot_id")
		@Expose
		private String slot_id;

		@SerializedName(value = "slot_time")
		@Expose
		private String slot_time;

		@SerializedName(value = "trip_type")
		@Expose
		private String trip_type;

		@SerializedName(value = "u_id")
		@Expose
		private String u_id;

		public String getDrop_address() {
			return drop_address;
		}

		public String getDrop_latitude() {
			return drop_latitude;
		}

		public String getDrop_longitude() {
			return drop_longitude;
		}

		public String getHome_address() {
			return home_address;
		}

		public String getHome_latitude() {
			return home_latitude;
		}

		public String getHome_longitude() {
			return home_longitude;
		}

		public String getKid_id() {
			return kid_id;
		}

		public String getKid_profileimage() {
			return kid_profileimage;
		}

		public String getParent_fristname() {
			return parent_firstname;
		}

		public String getParent_mobile() {
			return parent_mobile;
		}

		public String getRole_type() {
			return role_type;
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

		public String getSlot_id() {
			return slot_id;
		}

		public String getSlot_time() {
			return slot_time;
		}

		public String getTrip_type() {
			return trip_type;
		}

		public String getU_id() {
			return u_id;
		}

		public void setDrop_address(String drop_address) {
			this.drop_address = drop_address;
		}

		public void setDrop_latitude(String drop_latitude) {
			this.drop_latitude = drop_latitude;
		}

		public void setDrop_longitude(String drop_longitude) {
			this.drop_longitude = drop_longitude;
		}

		public void setHome_address(String home_address) {
			this.home_address = home_address;
		}

		public void setHome_latitude(String home_latitude) {
			this.home_latitude = home_latitude;
		}

		public void setHome_longitude(String home_longitude) {
			this.home_longitude = home_longitude;
		}

		public void setKid_id(String kid_id) {
			this.kid_id = kid_id;
		}

		public void setKid_profileimage(String kid_profileimage) {
			this.kid_profileimage = kid_profileimage;
		}

		/**
		 * Writes the same field as setParent_firstname, so whichever setter runs last wins.
		 */
		public void setParent_fristname(String parent_firstname) {
			this.parent_firstname = parent_firstname;
		}

		public void setParent_mobile(String parent_mobile) {
			this.parent_mobile = parent_mobile;
		}

		public void setRole_type(String role_type) {
			this.role_type = role_type;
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

		public void setSlot_id(String slot_id) {
			this.slot_id = slot_id;
		}

		public void setSlot_time(String slot_time) {
			this.slot_time = slot_time;
		}

		public void setTrip_type(String trip_type) {
			this.trip_type = trip_type;
		}

		public void setU_id(String u_id) {
			this.u_id = u_id;
		}
	}

	/**
	 * Each trip status row holds a status string with a date, a creation date and two ids, one
	 * under the key "vs_id". Nothing here orders the rows, so they keep the array order of the
	 * JSON.
	 */
	public class TripStatus {

		/**
		 * created_date and date are both kept as strings in the source's format.
		 */
		@SerializedName(value = "created_date")
		@Expose
		private String created_date;
		@SerializedName(value = "date")
		@Expose
		private String date;
		@SerializedName(value = "id")
		@Expose
		private String id;
		/**
		 * Status is free text, and no allowed values are checked.
		 */
		@SerializedName(value = "status")
		@Expose
		private String status;
		@SerializedName(value = "vs_id")
		@Expose
		private String vs_id;

		public String getCreated_date() {
			return created_date;
		}

		public String getDate() {
			return date;
		}

		public String getId() {
			return id;
		}

		public String getStatus() {
			return status;
		}

		public String getVs_id() {
			return vs_id;
		}

		public void setCreated_date(String created_date) {
			this.created_date = created_date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setVs_id(String vs_id) {
			this.vs_id = vs_id;
		}

	}

}
