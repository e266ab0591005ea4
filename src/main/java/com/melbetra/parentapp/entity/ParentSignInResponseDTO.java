/*
 * Holds a status string and a result list of parent records whose twelve fields match those of
 * ParentDetailsDTO.Result but carry no Gson annotations. Their Java names are the only names
 * given, so renaming a field here does not carry over to ParentDetailsDTO and vice versa. All
 * members are plain accessors with no validation.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class ParentSignInResponseDTO {
    /**
     * Null until setResult is called; the getter hands back this same list, so edits made through
     * it change this object.
     */
    private ArrayList<ParentResponseData> result;

    /**
     * Free-text status; its possible values are not checked or listed anywhere here.
     */
    private String status;

    public ArrayList<ParentResponseData> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setResult(ArrayList<ParentResponseData> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A non-static inner class; creating one outside this holder needs holder.new
     * ParentResponseData(), and each instance keeps a reference to its enclosing response.
     */
    public class ParentResponseData {

        private String account_status;

        private String alternate_mobile;

        private String email;

        private String first_name;

        private String id;

        private String last_name;

        private String mobile;

        private String occupation;

        private String parent_address;

        /**
         * Coordinates are text, as in ParentDetailsDTO.Result; convert them before numeric use and
         * guard against null.
         */
        private String parent_address_latitude;

        private String parent_address_longitude;

        /**
         * The image reference is kept as a string; this class neither loads nor checks it.
         */
        private String profileimage;

        /**
         * Getters return fields as stored and setters assign without checks, so null and empty
         * values pass through unchanged.
         */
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
