/*
 * Holds one list of InviteStatusResponse entries, each with five String fields describing a parent
 * and a tag, all exposed through plain getters and setters.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class InviteKidsStatusDTO {

	/**
	 * Starts null, and the getter returns the same list object that was set, so changes made
	 * through either reference are visible through the other.
	 */
	private ArrayList<InviteStatusResponse> kidtaggedwith;
	
	
	
	public ArrayList<InviteStatusResponse> getKidtaggedwith() {
		return kidtaggedwith;
	}



	public void setKidtaggedwith(ArrayList<InviteStatusResponse> kidtaggedwith) {
		this.kidtaggedwith = kidtaggedwith;
	}


	/**
	 * This is a non-static inner class, so each instance can only be created through an enclosing
	 * InviteKidsStatusDTO.
	 */
	public class InviteStatusResponse
	{
		private String parent_image;
		private String parent_lastname;
		private String parent_name;
		private String tag_id;
		private String tag_status;
		
		
		public String getParent_image() {
			return parent_image;
		}
		public String getParent_lastname() {
			return parent_lastname;
		}
		public String getParent_name() {
			return parent_name;
		}
		public String getTag_id() {
			return tag_id;
		}
		public String getTag_status() {
			return tag_status;
		}
		public void setParent_image(String parent_image) {
			this.parent_image = parent_image;
		}
		public void setParent_lastname(String parent_lastname) {
			this.parent_lastname = parent_lastname;
		}
		public void setParent_name(String parent_name) {
			this.parent_name = parent_name;
		}
		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}
		public void setTag_status(String tag_status) {
			this.tag_status = tag_status;
		}
		
		
	}
	
	
}
