/*
 * Holds a driver sign-in reply as plain mutable fields: two status strings and two lists. One list
 * holds DriverSignInData1 records with address, document and vehicle fields; the other holds
 * DriverSignInData records with name and contact fields. Nothing here fills or checks the values,
 * so each field stays null until a setter or reflection writes it. Getters hand back the stored
 * objects unchanged. Both record types are non-static inner classes, so creating one in code needs
 * an existing DriverSignInResponseDTO, as in dto.new DriverSignInData1().
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class DriverSignInResponseDTO {
    /**
     * The getter returns this same list object, not a copy, so adding to or removing from the
     * returned list changes this DTO; it is null until setDriver_result runs.
     */
    private ArrayList<DriverSignInData1> driver_result;

    /**
     * A second status string stored apart from status; nothing here ties the two together, so
     * either may be null while the other is set.
     */
    private String r_status;
    /**
     * Null until set, and an empty list is kept as it is, so reading an entry needs both a null
     * check and a size check, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private ArrayList<DriverSignInData> result;
    private String status;

    public DriverSignInResponseDTO() {
    }

    public ArrayList<DriverSignInData1> getDriver_result() {
        return this.driver_result;
    }

    public String getR_status() {
        return this.r_status;
    }

    public ArrayList<DriverSignInData> getResult() {
        return this.result;
    }

    public String getStatus() {
        return this.status;
    }

    public void setDriver_result(ArrayList<DriverSignInData1> driver_result) {
        this.driver_result = driver_result;
    }

    public void setR_status(String r_status) {
        this.r_status = r_status;
    }

    public void setResult(ArrayList<DriverSignInData> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Every value is a String, coordinates included, so latitude and longitude must be parsed
     * before use: Double.parseDouble("12.97") gives 12.97, while a null field makes that call
     * throw NullPointerException.
     */
    public class DriverSignInData1 {
        private String RCbook;

        private String aadhar_card;

        private String address;

        private String address_latitude;

        private String address_longitude;

        private String license;

        private String license_number;

        private String school_u_id;

        private String vehicle_insurance;

        private String vehicle_number;

        private String vehicle_photo;

        private String vehicletype;

        /**
         * As an inner class, this no-argument constructor still takes the enclosing DTO as a
         * hidden argument, which is why construction goes through an outer instance.
         */
        public DriverSignInData1() {

        }

        public String getAadhar_card() {
            return this.aadhar_card;
        }

        public String getAddress() {
            return this.address;
        }

        public String getAddress_latitude() {
            return this.address_latitude;
        }

        public String getAddress_longitude() {
            return this.address_longitude;
        }

        public String getLicense() {
            return this.license;
        }

        public String getLicense_number() {
            return this.license_number;
        }

        public String getRCbook() {
            return this.RCbook;
        }

        public String getSchool_u_id() {
            return this.school_u_id;
        }

        public String getVehicle_insurance() {
            return this.vehicle_insurance;
        }

        public String getVehicle_number() {
            return this.vehicle_number;
        }

        public String getVehicle_photo() {
            return this.vehicle_photo;
        }

        public String getVehicletype() {
            return this.vehicletype;
        }

        public void setAadhar_card(String aadhar_card) {
            this.aadhar_card = aadhar_card;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddress_latitude(String address_latitude) {
            this.address_latitude = address_latitude;
        }

        public void setAddress_longitude(String address_longitude) {
            this.address_longitude = address_longitude;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public void setLicense_number(String license_number) {
            this.license_number = license_number;
        }

        public void setRCbook(String RCbook) {
            this.RCbook = RCbook;
        }

        public void setSchool_u_id(String school_u_id) {
            this.school_u_id = school_u_id;
        }

        public void setVehicle_insurance(String vehicle_insurance) {
            this.vehicle_insurance = vehicle_insurance;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public void setVehicle_photo(String vehicle_photo) {
            this.vehicle_photo = vehicle_photo;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }
    }

    /**
     * The signed-in driver's identity: the first entry of result.
     */
    public class DriverSignInData {
        /**
         * No setters or constructor write these fields, so apart from reflection only code inside
         * DriverSignInResponseDTO can assign them, since an outer class may reach its inner
         * class's private members.
         */
        private String id;

        private String first_name;

        private String last_name;

        private String profileimage;

        private String email;

        private String mobile;

        /**
         * Like every field in this record, id is a String that stays null unless something wrote
         * it, so compare it with equals rather than ==.
         */
        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
