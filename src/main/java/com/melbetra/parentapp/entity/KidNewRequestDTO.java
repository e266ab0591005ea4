/*
 * Wraps a list of request entries in one result field, each entry a NewRequestData holding child,
 * school, drop, home and parent details as strings. getResult hands back the very list object
 * stored here, so adding to or removing from it changes this DTO's contents. The entries only
 * store and return values; none is computed, checked or converted, and each starts as null.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class KidNewRequestDTO {

    /**
     * Null until setResult runs, so a missing list and an empty list are different states and a
     * caller looping over it must test for null first.
     */
    private ArrayList<NewRequestData> result;

    /**
     * Returns the stored reference rather than a copy.
     */
    public ArrayList<NewRequestData> getResult() {
        return result;
    }

    public void setResult(ArrayList<NewRequestData> result) {
        this.result = result;
    }

    /**
     * Declared without static, so each instance holds a reference to an enclosing KidNewRequestDTO
     * and code outside this class must create one as outer.new NewRequestData().
     */
    public class NewRequestData {

        /**
         * Twenty-three String fields, including both coordinate pairs, the school times and
         * trip_type; all stay null until their setter runs.
         */
        private String u_id, profileimage, first_name, last_name, drop_address, home_address, drop_latitude, drop_longitude, home_latitude, home_longitude, std, dob, blood_group,
                school_name, school_start_time, school_end_time,school_address, parent_firstname, parent_lastname, parent_mobile,school_longitude,school_latitude,trip_type;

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
         * The accessor pair is named Id but reads and writes u_id, as there is no field called id;
         * for example setId("7") followed by getId() returns "7".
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
         * Returned as raw text; this class does not restrict it to any fixed set of values.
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
         * Writes into u_id, the same field getId reads.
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
