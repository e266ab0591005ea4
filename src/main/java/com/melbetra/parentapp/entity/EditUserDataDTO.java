/*
 * Holds an edit reply as a status string plus two nested parts. UserData carries names and profile
 * image; UserData1 carries address, coordinates, vehicle number and vehicle type. The parts are
 * separate objects, so a value set on one never shows on the other, and either may be null while
 * status is set. Both are non-static inner classes, so they can only be created through an
 * existing EditUserDataDTO, as in dto.new UserData1().
 */
package com.melbetra.parentapp.entity;

public class EditUserDataDTO {

    private String status;

    /**
     * The field user_data has type UserData1 and userdata has type UserData; getters follow the
     * field names, not the type names.
     */
    private UserData1 user_data;

    private UserData userdata;

    public EditUserDataDTO() {
    }

    public String getStatus() {
        return this.status;
    }

    public UserData1 getUser_data() {
        return this.user_data;
    }

    public UserData getUserdata() {
        return this.userdata;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_data(UserData1 user_data) {
        this.user_data = user_data;
    }

    public void setUserdata(UserData userdata) {
        this.userdata = userdata;
    }

    /**
     * Carries no id or contact fields, only names and the profile image reference.
     */
    public class UserData {

        private String first_name;

        private String last_name;

        private String profileimage;

        public UserData() {
        }

        public String getFirst_name() {
            return this.first_name;
        }

        public String getLast_name() {
            return this.last_name;
        }

        public String getProfileimage() {
            return this.profileimage;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }
    }

    public class UserData1 {

        private String address;

        private String address_latitude;

        private String address_longitude;

        /**
         * Vehicle fields sit here beside the address rather than in UserData, so code reading
         * vehicle details must go through getUser_data().
         */
        private String vehicle_number;

        private String vehicletype;

        public UserData1() {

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

        public String getVehicle_number() {
            return this.vehicle_number;
        }

        public String getVehicletype() {
            return this.vehicletype;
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

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }
    }
}
