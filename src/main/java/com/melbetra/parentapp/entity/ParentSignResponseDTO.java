/*
 * Holds the parentsignup reply as Gson reads it: the top-level "result" key fills the result field
 * with a Result, whose fields come from the same-named keys inside that object. The getters only
 * return values set by deserialisation, and any key the reply omits leaves its field null.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of parentsignup: one result object, not a list.
 */
public class ParentSignResponseDTO {

    /**
     * Null when the reply has no "result" key, so it must be checked before reading the status
     * from it.
     */
    @SerializedName(value = "result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The new parent account; status "O" means the sign-up went through.
     */
    public class Result {

        @SerializedName(value = "status")
        @Expose
        private String status;

        /**
         * The new account's user id, kept as text.
         */
        @SerializedName(value = "u_id")
        @Expose
        private String u_id;

        @SerializedName(value = "first_name")
        @Expose
        private String first_name;

        @SerializedName(value = "last_name")
        @Expose
        private String last_name;

        @SerializedName(value = "password")
        @Expose
        private String password;

        @SerializedName(value = "roletype_id")
        @Expose
        private String roletype_id;

        @SerializedName(value = "email")
        @Expose
        private String email;

        @SerializedName(value = "mobile")
        @Expose
        private String mobile;

        /**
         * The profile image value exactly as the server sends it, or null when absent.
         */
        @SerializedName(value = "profileimage")
        @Expose
        private String profileimage;

        @SerializedName(value = "address")
        @Expose
        private String address;

        /**
         * Latitude as text; parse it before using it as a number, and expect null when the key is
         * absent.
         */
        @SerializedName(value = "address_latitude")
        @Expose
        private String address_latitude;

        @SerializedName(value = "address_longitude")
        @Expose
        private String address_longitude;

        public String getStatus() {
            return status;
        }

        public String getU_id() {
            return u_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPassword() {
            return password;
        }

        public String getRoletype_id() {
            return roletype_id;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_latitude() {
            return address_latitude;
        }

        public String getAddress_longitude() {
            return address_longitude;
        }
    }
}
