/*
 * Container for a search response: a status string and a list of driver entries. Each entry holds
 * names, an id, a mobile number, an image reference, a school name and id, and a vehicle number
 * and type, all as strings behind plain accessors. Values are stored as given, and the list is
 * null until it is set.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class DriverSearchDTO {
    private String status;
    /**
     * Null until setResult runs, so an unset result (null) must be told apart from a search with
     * no hits (an empty list).
     */
    private ArrayList<DriverSearchResponse> result;

    public ArrayList<DriverSearchResponse> getResult() {
        return result;
    }

    public void setResult(ArrayList<DriverSearchResponse> result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * Non-static inner class; building one by hand needs an enclosing instance, as in dto.new
     * DriverSearchResponse().
     */
    public class DriverSearchResponse {
        private String first_name;
        private String id;
        private String last_name;
        private String mobile;
        private String profileimage;
        private String school_name;
        /**
         * The school id is a string, unlike the Integer ids in DriverLocationDTO.Ipresult, so
         * compare it with equals.
         */
        private String school_u_id;
        private String vehicle_number;
        private String vehicletype;

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getSchool_u_id() {
            return school_u_id;
        }

        public void setSchool_u_id(String school_u_id) {
            this.school_u_id = school_u_id;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public String getVehicletype() {
            return vehicletype;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }
    }
}
