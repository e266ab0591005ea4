/*
 * Maps a JSON reply whose "route_result" array Gson turns into Route_result entries of route id
 * and name.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolRoutesDTO {

	@SerializedName(value = "route_result")
	@Expose
	private List<Route_result> route_result;

	public List<Route_result> getRoute_result() {
		return route_result;
	}

	public void setRoute_result(List<Route_result> route_result) {
		this.route_result = route_result;

	}

	/**
	 * Non-static inner class, so building one with new requires an enclosing SchoolRoutesDTO.
	 */
	public class Route_result {

		/**
		 * Integer here rather than String: Gson rejects a non-numeric value and leaves null when
		 * the key is missing.
		 */
		@SerializedName(value = "routeid")
		@Expose
		private Integer routeid;
		@SerializedName(value = "routename")
		@Expose
		private String routename;

		public Integer getRouteid() {
			return routeid;
		}

		public String getRoutename() {
			return routename;
		}

		public void setRouteid(Integer routeid) {
			this.routeid = routeid;
		}

		public void setRoutename(String routename) {
			this.routename = routename;
		}

	}

}
