/*
 * Holds a list of driver entries plus a status string. Each entry carries a driver's id, names,
 * mobile, photo reference, vehicle number and type, and a tagged_driver value, all as Strings. The
 * DTO only stores and returns these objects: getResult returns the very list last passed to
 * setResult, and nothing is validated. Result is a non-static inner class, so new entries need an
 * enclosing instance, as in listDto.new Result().
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class DriversListDTO {

    /**
     * Null until setResult runs, while an empty list stays empty rather than turning into null, so
     * iterating safely needs both checks.
     */
    private ArrayList<Result> result;

    private String status;

    public DriversListDTO() {

    }

    public ArrayList<Result> getResult() {
        return this.result;
    }

    public String getStatus() {
        return this.status;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public class Result {
        private String driver_firstname;

        private String driver_id;

        private String driver_lastname;

        private String mobile;

        private String profileimage;

        /**
         * Held as raw text, so compare it with the literal first, as in
         * "x".equals(getTagged_driver()), which gives false on a null field instead of throwing
         * NullPointerException.
         */
        private String tagged_driver;

        private String vehicle_number;

        private String vehicletype;

        /**
         * An explicit no-argument constructor; as with any inner class it implicitly receives the
         * enclosing DriversListDTO.
         */
        public Result() {
        }

        public String getDriver_firstname() {
            return this.driver_firstname;
        }

        public String getDriver_id() {
            return this.driver_id;
        }

        public String getDriver_lastname() {
            return this.driver_lastname;
        }

        public String getMobile() {
            return this.mobile;
        }

        public String getProfileimage() {
            return this.profileimage;
        }

        public String getTagged_driver() {
            return this.tagged_driver;
        }

        public String getVehicle_number() {
            return this.vehicle_number;
        }

        public String getVehicletype() {
            return this.vehicletype;
        }

        public void setDriver_firstname(String driver_firstname) {
            this.driver_firstname = driver_firstname;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public void setDriver_lastname(String driver_lastname) {
            this.driver_lastname = driver_lastname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setTagged_driver(String tagged_driver) {
            this.tagged_driver = tagged_driver;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }
    }
}
