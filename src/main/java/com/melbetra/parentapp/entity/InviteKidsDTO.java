/*
 * Wraps one list of per-child records, each a NewInviteKidData that holds school, address, timing
 * and parent values as plain Strings. The outer object only stores the list reference it is given
 * and hands it back. The getter returns that same list, so adding or removing elements through it
 * changes this object's contents. The list is null, not empty, until setTaggedkids runs, so
 * callers that iterate it must check for null first.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class InviteKidsDTO {
	
	/**
	 * Holds whatever list reference setTaggedkids last received; a null argument is accepted and
	 * kept as is.
	 */
	private ArrayList<NewInviteKidData> taggedkids;
	
	public ArrayList<NewInviteKidData> getTaggedkids() {
		return taggedkids;
	}

	public void setTaggedkids(ArrayList<NewInviteKidData> taggedkids) {
		this.taggedkids = taggedkids;
	}

	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing InviteKidsDTO.
	 * Code outside this class creates one with outerInstance.new NewInviteKidData(), and anything
	 * that builds instances reflectively must also supply that enclosing instance.
	 */
	public class NewInviteKidData 
	{
		private String drop_address;
		private String first_name ;
		private String home_address;
		private String id;
		private String last_name;
		private String parent_firstname ;
		private String parent_lastname;
		private String parent_mobilenumber;	
		private String pickuplocation;	
		private String profileimage;		


		/**
		 * The school times below are unparsed Strings, so no format is enforced and nothing checks
		 * that a start comes before its end. The hd start and end pair is kept separately from the
		 * main start and end pair.
		 */
		private String school_address;
		private String school_end_time;		
		private String school_hd_end_time;	
		private String school_hd_start_time;	
		private String school_name;
		private String school_start_time ;		
		private String std;	
		/**
		 * Stored as free text; nothing in this class restricts which values it may hold.
		 */
		private String tagstatus;
		
	
		public String getDrop_address() {
			return drop_address;
		}
		public String getFirst_name() {
			return first_name;
		}
		public String getHome_address() {
			return home_address;
		}
		public String getId() {
			return id;
		}
		public String getLast_name() {
			return last_name;
		}
		public String getParent_firstname() {
			return parent_firstname;
		}
		public String getParent_lastname() {
			return parent_lastname;
		}
		public String getParent_mobilenumber() {
			return parent_mobilenumber;
		}
		public String getPickuplocation() {
			return pickuplocation;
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
		public String getSchool_hd_end_time() {
			return school_hd_end_time;
		}
		public String getSchool_hd_start_time() {
			return school_hd_start_time;
		}
		public String getSchool_name() {
			return school_name;
		}
		public String getSchool_start_time() {
			return school_start_time;
		}
		public String getStd() {
			return std;
		}
		public String getTagstatus() {
			return tagstatus;
		}
		public void setDrop_address(String drop_address) {
			this.drop_address = drop_address;
		}
		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}
		public void setHome_address(String home_address) {
			this.home_address = home_address;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setLast_name(String last_name) {
			this.last_name = last_name;
		}
		public void setParent_firstname(String parent_firstname) {
			this.parent_firstname = parent_firstname;
		}
		public void setParent_lastname(String parent_lastname) {
			this.parent_lastname = parent_lastname;
		}
		public void setParent_mobilenumber(String parent_mobilenumber) {
			this.parent_mobilenumber = parent_mobilenumber;
		}
		public void setPickuplocation(String pickuplocation) {
			this.pickuplocation = pickuplocation;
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
		public void setSchool_hd_end_time(String school_hd_end_time) {
			this.school_hd_end_time = school_hd_end_time;
		}
		public void setSchool_hd_start_time(String school_hd_start_time) {
			this.school_hd_start_time = school_hd_start_time;
		}
		public void setSchool_name(String school_name) {
			this.school_name = school_name;
		}
		public void setSchool_start_time(String school_start_time) {
			this.school_start_time = school_start_time;
		}
		public void setStd(String std) {
			this.std = std;
		}
		public void setTagstatus(String tagstatus) {
			this.tagstatus = tagstatus;
		}
		

	}
	
}
