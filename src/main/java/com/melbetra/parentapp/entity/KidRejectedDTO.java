/*
 * Wraps a list of rejected entries in one result field, each entry a RejectedData holding child,
 * school, drop, home and parent details as strings. getResult returns the stored list itself, so
 * callers that change it change this object. RejectedData declares the same twenty-three fields as
 * KidNewRequestDTO.NewRequestData but is a separate type, so moving an entry between the two lists
 * means copying it field by field.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class KidRejectedDTO {

    /**
     * Starts as null rather than an empty list, so callers must check for null before iterating.
     */
    private ArrayList<RejectedData> result;

    public ArrayList<RejectedData> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list reference; later edits to that list show through getResult.
     */
    public void setResult(ArrayList<RejectedData> result) {
        this.result = result;
    }

    /**
     * An inner class rather than a static nested one, so every instance is bound to an enclosing
     * KidRejectedDTO and is built from outside as outer.new RejectedData().
     */
    public class RejectedData {

        /**
         * Field order differs from NewRequestData, but the set of names matches; each value is a
         * String that starts as null.
         */
        private String u_id, profileimage, first_name,std, last_name, drop_address, drop_latitude, drop_longitude,school_latitude,school_longitude, home_address, home_latitude, home_longitude,
                dob, blood_group,school_name, school_start_time, school_end_time,school_address, parent_firstname, parent_lastname, parent_mobile, trip_type;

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
         * Named Id though it returns u_id; no separate id field exists.
         */
        public String getId() {
            return u_id;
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

        public String getParent_mobile() {
            return parent_mobile;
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

        public String getStd() {
            return std;
        }

        /**
         * Plain text with no allowed set enforced here.
         */
        public String getTrip_type() {
            return trip_type;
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

        /**
         * Stores into u_id, so setId("9") makes getId() return "9".
         */
        public void setId(String u_id) {
            this.u_id = u_id;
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

        public void setParent_mobile(String parent_mobile) {
            this.parent_mobile = parent_mobile;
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

        public void setStd(String std) {
            this.std = std;
        }

        public void setTrip_type(String trip_type) {
            this.trip_type = trip_type;
        }
    }

}
