/*
 * Holds a result list of parent profile records: account status, contact numbers and email, names,
 * occupation, a home address with text coordinates, and a profile image string. Both the holder
 * and its inner Result class bind each field through @Expose and @SerializedName, using the same
 * key as the field name. ParentSignInResponseDTO.ParentResponseData declares the same twelve
 * fields without annotations, so a change to the key set has to be made in both places to keep
 * them in step.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParentDetailsDTO {

    /**
     * Declared as List, so whatever implementation the mapper supplies is kept; it is null if the
     * key is missing and empty for an empty array.
     */
    @Expose
    @SerializedName(value = "result")
    private List<Result> result;


    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * A non-static inner class; instances made outside this file need an enclosing
     * ParentDetailsDTO, as holder.new Result().
     */
    public class Result {

        @Expose
        @SerializedName(value = "account_status")
        private String account_status;

        @Expose
        @SerializedName(value = "alternate_mobile")
        private String alternate_mobile;

        @Expose
        @SerializedName(value = "email")
        private String email;

        @Expose
        @SerializedName(value = "first_name")
        private String first_name;

        /**
         * The record's id as text; nothing checks that it is unique within the result list.
         */
        @Expose
        @SerializedName(value = "id")
        private String id;

        @Expose
        @SerializedName(value = "last_name")
        private String last_name;

        /**
         * mobile and alternate_mobile are independent strings with no format check, and either may
         * be null or empty.
         */
        @Expose
        @SerializedName(value = "mobile")
        private String mobile;

        @Expose
        @SerializedName(value = "occupation")
        private String occupation;

        @Expose
        @SerializedName(value = "parent_address")
        private String parent_address;

        /**
         * Address coordinates are text; Double.parseDouble throws NullPointerException on null and
         * NumberFormatException on other non-numeric text, so check before parsing.
         */
        @Expose
        @SerializedName(value = "parent_address_latitude")
        private String parent_address_latitude;

        @Expose
        @SerializedName(value = "parent_address_longitude")
        private String parent_address_longitude;

        @Expose
        @SerializedName(value = "profileimage")
        private String profileimage;

        public String getAccount_status() {
            return account_status;
        }

        public String getAlternate_mobile() {
            return alternate_mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getId() {
            return id;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getParent_address() {
            return parent_address;
        }

        public String getParent_address_latitude() {
            return parent_address_latitude;
        }

        public String getParent_address_longitude() {
            return parent_address_longitude;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setAccount_status(String account_status) {
            this.account_status = account_status;
        }

        public void setAlternate_mobile(String alternate_mobile) {
            this.alternate_mobile = alternate_mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public void setParent_address(String parent_address) {
            this.parent_address = parent_address;
        }

        public void setParent_address_latitude(String parent_address_latitude) {
            this.parent_address_latitude = parent_address_latitude;
        }

        public void setParent_address_longitude(String parent_address_longitude) {
            this.parent_address_longitude = parent_address_longitude;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }
    }
}
