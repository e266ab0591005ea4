/*
 * Holds a list of history records under kidhistory. Each record carries an id, a kid id, a date, a
 * leave type and morning and evening pickup and drop fields with statuses and times, all as
 * strings. No annotations are present, so a Gson mapping would need JSON keys matching the field
 * names exactly.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class SearchParentHistoryDTO {

	/**
	 * Null until set or filled by parsing, so readers must treat a missing list and an empty list
	 * as separate cases.
	 */
	private ArrayList<ParentHistoryStatusResponse> kidhistory;

	public ArrayList<ParentHistoryStatusResponse> getKidhistory() {
		return kidhistory;
	}

	public void setKidhistory(ArrayList<ParentHistoryStatusResponse> kidhistory) {
		this.kidhistory = kidhistory;
	}

	/**
	 * Non-static inner class, so creating one with new requires an enclosing
	 * SearchParentHistoryDTO.
	 */
	public class ParentHistoryStatusResponse {
		/**
		 * Only evening drop and morning pickup have a field without a status or time suffix.
		 * Evening pickup and morning drop have just a status and a time.
		 */
		private String evening_drop;
		private String evening_drop_status;
		private String evening_drop_time;
		private String evening_pickup_status;
		private String evening_pickup_time;
		private String id;
		private String kid_id;
		/**
		 * Held as free text, with no value set enforced here.
		 */
		private String leavetype;
		private String morning_drop_status;
		private String morning_drop_time;
		private String morning_pickup;
		private String morning_pickup_status;
		private String morning_pickup_time;
		/**
		 * The date is a string, so ordering records by it relies on a sortable format or on
		 * parsing.
		 */
		private String thedate;

		public String getEvening_drop() {
			return evening_drop;
		}

		public String getEvening_drop_status() {
			return evening_drop_status;
		}

		public String getEvening_drop_time() {
			return evening_drop_time;
		}

		public String getEvening_pickup_status() {
			return evening_pickup_status;
		}

		public String getEvening_pickup_time() {
			return evening_pickup_time;
		}

		public String getId() {
			return id;
		}

		public String getKid_id() {
			return kid_id;
		}

		public String getLeavetype() {
			return leavetype;
		}

		public String getMorning_drop_status() {
			return morning_drop_status;
		}

		public String getMorning_drop_time() {
			return morning_drop_time;
		}

		public String getMorning_pickup() {
			return morning_pickup;
		}

		public String getMorning_pickup_status() {
			return morning_pickup_status;
		}

		public String getMorning_pickup_time() {
			return morning_pickup_time;
		}

		public String getThedate() {
			return thedate;
		}

		public void setEvening_drop(String evening_drop) {
			this.evening_drop = evening_drop;
		}

		public void setEvening_drop_status(String evening_drop_status) {
			this.evening_drop_status = evening_drop_status;
		}

		public void setEvening_drop_time(String evening_drop_time) {
			this.evening_drop_time = evening_drop_time;
		}

		public void setEvening_pickup_status(String evening_pickup_status) {
			this.evening_pickup_status = evening_pickup_status;
		}

		public void setEvening_pickup_time(String evening_pickup_time) {
			this.evening_pickup_time = evening_pickup_time;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setKid_id(String kid_id) {
			this.kid_id = kid_id;
		}

		public void setLeavetype(String leavetype) {
			this.leavetype = leavetype;
		}

		public void setMorning_drop_status(String morning_drop_status) {
			this.morning_drop_status = morning_drop_status;
		}

		public void setMorning_drop_time(String morning_drop_time) {
			this.morning_drop_time = morning_drop_time;
		}

		public void setMorning_pickup(String morning_pickup) {
			this.morning_pickup = morning_pickup;
		}

		public void setMorning_pickup_status(String morning_pickup_status) {
			this.morning_pickup_status = morning_pickup_status;
		}

		public void setMorning_pickup_time(String morning_pickup_time) {
			this.morning_pickup_time = morning_pickup_time;
		}

		public void setThedate(String thedate) {
			this.thedate = thedate;
		}

	}

}
