/*
 * Maps a JSON reply whose "result" array holds entries pairing a mobile number with a school name.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolSupportNumbers {

	@SerializedName(value = "result")
	@Expose
	private ArrayList<Result> result;

	public ArrayList<Result> getResult() {
		return result;
	}

	public void setResult(ArrayList<Result> result) {
		this.result = result;

	}

	/**
	 * Non-static inner class, so creating one with new needs an enclosing SchoolSupportNumbers
	 * instance.
	 */
	public class Result {

		/**
		 * The number is kept as a string, so its formatting stays as received.
		 */
		@SerializedName(value = "mobile")
		@Expose
		private String mobile;
		@SerializedName(value = "school_name")
		@Expose
		private String school_name;

		public String getMobile() {
			return mobile;
		}

		public String getSchool_name() {
			return school_name;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setSchool_name(String school_name) {
			this.school_name = school_name;
		}

	}

}
