/*
 * Groups five independent lists that are carried together: drop, kid, pickup, route and standard
 * results, each typed by its own element class. The lists share no state, and nothing here ties
 * their lengths or order to each other. A kid record refers to routes only through the String
 * values pickup_route_id and drop_route_id. Each list is null until its setter runs, and getters
 * return the stored reference, so changing a returned list changes this object.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class KidAllDetailDTO 
{
	/**
	 * Each list field is independent: setting one leaves the other four untouched, and any of them
	 * may be null.
	 */
	private ArrayList<DropResult> drop_result;
	
	private ArrayList<KidDetail> kid_result;
	
	private ArrayList<PickupResult> pickup_result;
	
	private ArrayList<RouteResult> route_result;
	
	/**
	 * Unlike the other four fields, this name has no _result suffix; its accessors are getStandard
	 * and setStandard.
	 */
	private ArrayList<StandardData> standard;

	public ArrayList<DropResult> getDrop_result() {
		return drop_result;
	}

	public ArrayList<KidDetail> getKid_result() {
		return kid_result;
	}

	public ArrayList<PickupResult> getPickup_result() {
		return pickup_result;
	}

	public ArrayList<RouteResult> getRoute_result() {
		return route_result;
	}

	public ArrayList<StandardData> getStandard() {
		return standard;
	}

	public void setDrop_result(ArrayList<DropResult> drop_result) {
		this.drop_result = drop_result;
	}

	public void setKid_result(ArrayList<KidDetail> kid_result) {
		this.kid_result = kid_result;
	}

	public void setPickup_result(ArrayList<PickupResult> pickup_result) {
		this.pickup_result = pickup_result;
	}

	public void setRoute_result(ArrayList<RouteResult> route_result) {
		this.route_result = route_result;
	}

	public void setStandard(ArrayList<StandardData> standard) {
		this.standard = standard;
	}
	
	/**
	 * This is a non-static inner class, so every KidDetail keeps a reference to an enclosing
	 * KidAllDetailDTO and must be built through one, as in dto.new KidDetail(). Anything that
	 * cannot supply that outer instance cannot construct it.
	 */
	public class KidDetail
	{
		/**
		 * All 25 fields are Strings, including dates, coordinates, times and ids, so this class
		 * does no type checking or parsing.
		 */
		private String added_by;
		private String blood_group;
		private String dob;
		private String drop_address; 
		private String drop_latitude ;
		private String drop_longitude;	
		/**
		 * Route references are bare String ids; this class does not check them against the entries
		 * in route_result.
		 */
		private String drop_route_id ;
		private String first_name ;
		private String home_address;
		private String home_latitude;
		private String home_longitude ;
		/**
		 * id and u_id are two separate fields with separate accessor pairs, so setting one never
		 * changes the other.
		 */
		private String id ;
		private String last_name ;
		/**
		 * parent_u_id and school_u_id are also plain String ids with no link to any other object
		 * held here.
		 */
		private String parent_u_id ;
		private String pickup_route_id;
		private String profileimage;		
		private String school_address ;
		private String school_end_time ;
		private String school_latitude;
		private String school_longitude;
		private String school_name ;
		private String school_start_time;
		private String school_u_id ;
		private String std ;
		private String u_id ;
		public String getAdded_by() {
			return added_by;
		}
		public String getBlood_group() {
			return blood_group;
		}
		public String getDob() {
			return dob;
		}
		public String getDrop_address() {
			return drop_address;
		}
		public String getDrop_latitude() {
			return drop_latitude;
		}
		public String getDrop_longitude() {
			return drop_longitude;
		}
		public String getDrop_route_id() {
			return drop_route_id;
		}
		public String getFirst_name() {
			return first_name;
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
		/**
		 * Returns id, not u_id; getU_id returns the other identifier.
		 */
		public String getId() {
			return id;
		}
		public String getLast_name() {
			return last_name;
		}
		public String getParent_u_id() {
			return parent_u_id;
		}
		public String getPickup_route_id() {
			return pickup_route_id;
		}
		public String getProfileimage() {
			return profileimage;
		}
		public String getSchool_address() {
			return school_address;
		}
		public String getSchool_end_time() {
			return school_end_time;
		}
		public String getSchool_latitude() {
			return school_latitude;
		}
		public String getSchool_longitude() {
			return school_longitude;
		}
		public String getSchool_name() {
			return school_name;
		}
		public String getSchool_start_time() {
			return school_start_time;
		}
		public String getSchool_u_id() {
			return school_u_id;
		}
		public String getStd() {
			return std;
		}
		public String getU_id() {
			return u_id;
		}
		public void setAdded_by(String added_by) {
			this.added_by = added_by;
		}
		public void setBlood_group(String blood_group) {
			this.blood_group = blood_group;
		}
		public void setDob(String dob) {
			this.dob = dob;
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
		public void setDrop_route_id(String drop_route_id) {
			this.drop_route_id = drop_route_id;
		}
		public void setFirst_name(String first_name) {
			this.first_name = first_name;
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
		public void setId(String id) {
			this.id = id;
		}
		public void setLast_name(String last_name) {
			this.last_name = last_name;
		}
		public void setParent_u_id(String parent_u_id) {
			this.parent_u_id = parent_u_id;
		}
		public void setPickup_route_id(String pickup_route_id) {
			this.pickup_route_id = pickup_route_id;
		}
		public void setProfileimage(String profileimage) {
			this.profileimage = profileimage;
		}
		public void setSchool_address(String school_address) {
			this.school_address = school_address;
		}
		public void setSchool_end_time(String school_end_time) {
			this.school_end_time = school_end_time;
		}
		public void setSchool_latitude(String school_latitude) {
			this.school_latitude = school_latitude;
		}
		public void setSchool_longitude(String school_longitude) {
			this.school_longitude = school_longitude;
		}
		public void setSchool_name(String school_name) {
			this.school_name = school_name;
		}
		public void setSchool_start_time(String school_start_time) {
			this.school_start_time = school_start_time;
		}
		public void setSchool_u_id(String school_u_id) {
			this.school_u_id = school_u_id;
		}
		public void setStd(String std) {
			this.std = std;
		}
		/**
		 * Writes u_id only; id keeps its own value.
		 */
		public void setU_id(String u_id) {
			this.u_id = u_id;
		}


		
		

	}
}
