/*
 * Container for a status string plus a list of driver records. Each record stores a driver's id,
 * names, mobile number, profile image, document references and vehicle details, all as strings
 * with plain getters and setters. Nothing is parsed or checked here, so a value stays exactly as
 * it was set, and an unset field or list reads as null.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class DriverInfoDTO {
    private String status;
    /**
     * Null until setResult is called, so callers iterating it need a null check.
     */
    private ArrayList<DriverInfo> result;

    public ArrayList<DriverInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<DriverInfo> result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * Non-static inner class: direct construction needs an enclosing DriverInfoDTO, as in dto.new
     * DriverInfo(), and each record keeps a reference to that outer object.
     */
    public class DriverInfo{
        private String aadhar_card;
        private String first_name;
        /**
         * The id is a string, so comparisons need equals rather than ==, and "07" and "7" count as
         * different ids.
         */
        private String id;
        private String last_name;
        private String license;
        private String mobile;
        private String profileimage;
        private String RCbook;
        private String vehicle_insurance;
        private String vehicle_number;
        private String vehicle_photo;
        private String vehicletype;

        public String getAadhar_card() {
            return aadhar_card;
        }

        public void setAadhar_card(String aadhar_card) {
            this.aadhar_card = aadhar_card;
        }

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

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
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

        public String getRCbook() {
            return RCbook;
        }

        public void setRCbook(String RCbook) {
            this.RCbook = RCbook;
        }

        public String getVehicle_insurance() {
            return vehicle_insurance;
        }

        public void setVehicle_insurance(String vehicle_insurance) {
            this.vehicle_insurance = vehicle_insurance;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public String getVehicle_photo() {
            return vehicle_photo;
        }

        public void setVehicle_photo(String vehicle_photo) {
            this.vehicle_photo = vehicle_photo;
        }

        public String getVehicletype() {
            return vehicletype;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }
    }
}
