/*
 * Holds the driversignup reply as Gson reads it: each field is filled from the top-level JSON key
 * named in its @SerializedName, and the getters only return it. There are no setters, so values
 * come only from deserialisation, and any key absent from the reply leaves its field null. Every
 * value, ids and coordinates included, is kept as text.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of driversignup: the status ("SIGNUP SUCCESS" or "SIGNUP FAILS") and the new driver's
 * details, all at the top level.
 */
public class DriverSignUpDTO {

    /**
     * Null when the reply has no "status" key, so a comparison should start from the constant
     * string.
     */
    @SerializedName(value = "status")
    @Expose
    private String status;

    /**
     * The server's id for the new driver, kept as text rather than a number.
     */
    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "first_name")
    @Expose
    private String first_name;

    @SerializedName(value = "last_name")
    @Expose
    private String last_name;

    @SerializedName(value = "mobile")
    @Expose
    private String mobile;

    @SerializedName(value = "email")
    @Expose
    private String email;

    @SerializedName(value = "password")
    @Expose
    private String password;

    @SerializedName(value = "roletype_id")
    @Expose
    private String roletype_id;

    @SerializedName(value = "vehicletype")
    @Expose
    private String vehicletype;

    @SerializedName(value = "vehicle_number")
    @Expose
    private String vehicle_number;

    @SerializedName(value = "address")
    @Expose
    private String address;

    /**
     * Latitude as sent, in text; a caller needing a number must parse it and handle null when the
     * key is absent.
     */
    @SerializedName(value = "address_latitude")
    @Expose
    private String address_latitude;

    /**
     * Same form as the latitude: text to parse, or null.
     */
    @SerializedName(value = "address_longitude")
    @Expose
    private String address_longitude;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getRoletype_id() {
        return roletype_id;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public String getVehicle_number() {
        return vehicle_number;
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
