/*
 * Holds one child's record as plain string fields plus a nested KidData block of further details,
 * and every accessor only reads or writes its own field with no checks or conversion. The outer
 * object and its KidData are filled separately, so a caller reaches the details through
 * getKid_data and must allow for null when setKid_data was never called. No field is derived from
 * another, and all values, including dates, times and coordinates, stay as text for the caller to
 * parse.
 */
package com.melbetra.parentapp.entity;

public class KidDataDTO {

    /**
     * All six values start as null, and the setters store null or empty strings unchanged, so a
     * reader cannot tell an unset field from one set to null.
     */
    private String kid_id,first_name,last_name,profileimage,status,roletype_id;
    /**
     * Stays null until setKid_data runs, so a chained call like getKid_data().getDob() on a record
     * built without it throws a NullPointerException.
     */
    private KidData kid_data;

    public String getFirst_name() {
        return first_name;
    }

    public KidData getKid_data() {
        return kid_data;
    }

    public String getKid_id() {
        return kid_id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getRoletype_id() {
        return roletype_id;
    }

    public String getStatus() {
        return status;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setKid_data(KidData kid_data) {
        this.kid_data = kid_data;
    }

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setRoletype_id(String roletype_id) {
        this.roletype_id = roletype_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Declared static, so an instance can be made on its own with new KidDataDTO.KidData() and
     * needs no enclosing KidDataDTO.
     */
    public static class KidData{

        /**
         * Every value here, including dob, the school times and both latitude/longitude pairs, is
         * a String, so a malformed or null value passes through these accessors untouched and any
         * parsing happens in the caller.
         */
        private String dob, blood_group, std, school_u_id, school_address, school_start_time, school_end_time, parent_u_id, school_latitude, school_longitude, home_latitude, home_longitude, home_address, u_id;

        public String getBlood_group() {
            return blood_group;
        }

        public String getDob() {
            return dob;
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

        public String getParent_u_id() {
            return parent_u_id;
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

        public String getSchool_start_time() {
            return school_start_time;
        }

        public String getSchool_u_id() {
            return school_u_id;
        }

        public String getStd() {
            return std;
        }

        /**
         * This u_id is stored apart from the outer kid_id, and nothing in either class copies one
         * into the other or checks that they agree.
         */
        public String getU_id() {
            return u_id;
        }

        public void setBlood_group(String blood_group) {
            this.blood_group = blood_group;
        }

        public void setDob(String dob) {
            this.dob = dob;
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

        public void setParent_u_id(String parent_u_id) {
            this.parent_u_id = parent_u_id;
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

        public void setSchool_start_time(String school_start_time) {
            this.school_start_time = school_start_time;
        }

        public void setSchool_u_id(String school_u_id) {
            this.school_u_id = school_u_id;
        }

        public void setStd(String std) {
            this.std = std;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }
    }

}
