/*
 * Describes one entry of the finalvalues list in MorningPickupKidListDTO: a person with parent
 * contact details, home and school addresses with coordinates, a drop coordinate and a set of
 * morning status strings. Every field is a String carrying @Expose and a Gson @SerializedName
 * whose value equals the field name, so the JSON keys stay fixed even if a Java field is renamed.
 * The class is Serializable so a whole entry can pass through Java object serialization, and no
 * field is transient.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MorningPickUpsDTOs implements Serializable {


    @Expose
    @SerializedName(value = "driver_school")
    private String driver_school;

    /**
     * These coordinates, like the home and school pairs, are text rather than numbers;
     * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
     * on null, so guard before converting.
     */
    @Expose
    @SerializedName(value = "drop_latitude")
    private String drop_latitude;

    @Expose
    @SerializedName(value = "drop_longitude")
    private String drop_longitude;

    @Expose
    @SerializedName(value = "first_name")
    private String first_name;

    @Expose
    @SerializedName(value = "home_address")
    private String home_address;

    @Expose
    @SerializedName(value = "home_latitude")
    private String home_latitude;

    @Expose
    @SerializedName(value = "home_longitude")
    private String home_longitude;

    @Expose
    @SerializedName(value = "last_name")
    private String last_name;

    /**
     * The four morning_*_status fields are independent strings; nothing here ties them together or
     * checks their values.
     */
    @Expose
    @SerializedName(value = "morning_drop_status")
    private String morning_drop_status;

    @Expose
    @SerializedName(value = "morning_end_status")
    private String morning_end_status;

    /**
     * Held as a single string whatever it contains; any structure inside it must be parsed by the
     * caller.
     */
    @Expose
    @SerializedName(value = "morning_order_data")
    private String morning_order_data;

    @Expose
    @SerializedName(value = "morning_pickup_status")
    private String morning_pickup_status;

    @Expose
    @SerializedName(value = "morning_start_status")
    private String morning_start_status;

    /**
     * These parent contact fields sit beside the rider's own first_name and last_name, so keep the
     * two name pairs apart when mapping.
     */
    @Expose
    @SerializedName(value = "parent_first_name")
    private String parent_first_name;

    @Expose
    @SerializedName(value = "parent_last_name")
    private String parent_last_name;

    @Expose
    @SerializedName(value = "parent_mobile")
    private String parent_mobile;

    @Expose
    @SerializedName(value = "profileimage")
    private String profileimage;

    @Expose
    @SerializedName(value = "role_type")
    private String role_type;

    @Expose
    @SerializedName(value = "school_address")
    private String school_address;

    /**
     * The school has two coordinate pairs, school_latitude/school_longitude and
     * school_location_latitude/school_location_longitude, filled from separate keys; this class
     * never reconciles them, so a reader must choose which pair to use.
     */
    @Expose
    @SerializedName(value = "school_latitude")
    private String school_latitude;

    @Expose
    @SerializedName(value = "school_location")
    private String school_location;

    @Expose
    @SerializedName(value = "school_location_latitude")
    private String school_location_latitude;

    @Expose
    @SerializedName(value = "school_location_longitude")
    private String school_location_longitude;

    @Expose
    @SerializedName(value = "school_longitude")
    private String school_longitude;

    @Expose
    @SerializedName(value = "school_name")
    private String school_name;

    /**
     * Raw text; no time format is parsed or checked.
     */
    @Expose
    @SerializedName(value = "school_start_time")
    private String school_start_time;

    /**
     * A count held as text and not derived from any list here.
     */
    @Expose
    @SerializedName(value = "schoolcnt")
    private String schoolcnt;

    /**
     * A generic status, separate from the morning_*_status fields and from account_status in the
     * wrapping MorningPickupKidListDTO.
     */
    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * The only identifier in the entry; nothing checks that it is unique across the finalvalues
     * list, so duplicate entries with the same u_id are kept.
     */
    @Expose
    @SerializedName(value = "u_id")
    private String u_id ;

    /**
     * Getters and setters here pass references without validation, so any field stays null when
     * Gson finds no matching key.
     */
    public String getDriver_school() {
        return driver_school;
    }

    public String getDrop_latitude() {
        return drop_latitude;
    }

    public String getDrop_longitude() {
        return drop_longitude;
    }

    public String getFirst_name() {
        return first_name;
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

    public String getLast_name() {
        return last_name;
    }

    public String getMorning_drop_status() {
        return morning_drop_status;
    }

    public String getMorning_end_status() {
        return morning_end_status;
    }

    public String getMorning_order_data() {
        return morning_order_data;
    }

    public String getMorning_pickup_status() {
        return morning_pickup_status;
    }

    public String getMorning_start_status() {
        return morning_start_status;
    }

    public String getParent_first_name() {
        return parent_first_name;
    }

    public String getParent_last_name() {
        return parent_last_name;
    }

    public String getParent_mobile() {
        return parent_mobile;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getRole_type() {
        return role_type;
    }

    public String getSchool_address() {
        return school_address;
    }

    public String getSchool_latitude() {
        return school_latitude;
    }

    public String getSchool_location() {
        return school_location;
    }

    public String getSchool_location_latitude() {
        return school_location_latitude;
    }

    public String getSchool_location_longitude() {
        return school_location_longitude;
    }

    public String getSchool_longitude() {
        return school_longitude;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_start_time() {
        return school_start_time;
    }

    public String getSchoolcnt() {
        return schoolcnt;
    }

    public String getStatus() {
        return status;
    }

    public String getU_id() {
        return u_id;
    }

    public void setDriver_school(String driver_school) {
        this.driver_school = driver_school;
    }

    public void setDrop_latitude(String drop_latitude) {
        this.drop_latitude = drop_latitude;
    }

    public void setDrop_longitude(String drop_longitude) {
        this.drop_longitude = drop_longitude;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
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

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMorning_drop_status(String morning_drop_status) {
        this.morning_drop_status = morning_drop_status;
    }

    public void setMorning_end_status(String morning_end_status) {
        this.morning_end_status = morning_end_status;
    }

    public void setMorning_order_data(String morning_order_data) {
        this.morning_order_data = morning_order_data;
    }

    public void setMorning_pickup_status(String morning_pickup_status) {
        this.morning_pickup_status = morning_pickup_status;
    }

    public void setMorning_start_status(String morning_start_status) {
        this.morning_start_status = morning_start_status;
    }

    public void setParent_first_name(String parent_first_name) {
        this.parent_first_name = parent_first_name;
    }

    public void setParent_last_name(String parent_last_name) {
        this.parent_last_name = parent_last_name;
    }

    public void setParent_mobile(String parent_mobile) {
        this.parent_mobile = parent_mobile;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }

    public void setSchool_latitude(String school_latitude) {
        this.school_latitude = school_latitude;
    }

    public void setSchool_location(String school_location) {
        this.school_location = school_location;
    }

    public void setSchool_location_latitude(String school_location_latitude) {
        this.school_location_latitude = school_location_latitude;
    }

    public void setSchool_location_longitude(String school_location_longitude) {
        this.school_location_longitude = school_location_longitude;
    }

    public void setSchool_longitude(String school_longitude) {
        this.school_longitude = school_longitude;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSchool_start_time(String school_start_time) {
        this.school_start_time = school_start_time;
    }

    public void setSchoolcnt(String schoolcnt) {
        this.schoolcnt = schoolcnt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }
}
