/*
 * Carries one evening trip record that Gson maps to and from JSON. Each field has @SerializedName
 * naming its JSON key and @Expose marking it for inclusion. The record spans child and parent
 * names, home, drop and school addresses with coordinates, school start and end times, four
 * evening stage statuses, a role type, a school count and u_id, all as Strings. The class is
 * Serializable and holds only String fields, so a whole instance can be written with Java object
 * serialization.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so the compiler supplies the public no-argument one, which Gson can
 * call when creating instances.
 */
public class EveningTripsDTO implements Serializable {
    @Expose
    @SerializedName(value = "drop_address")
    private String drop_address;

    /**
     * A key missing from the JSON leaves its field null, so each coordinate must be null-checked
     * before Double.parseDouble.
     */
    @Expose
    @SerializedName(value = "drop_latitude")
    private String drop_latitude;

    @Expose
    @SerializedName(value = "drop_longitude")
    private String drop_longitude;

    /**
     * The four evening_*_status fields are independent Strings; nothing here keeps them in step,
     * so a record may hold a drop status while its start status is null.
     */
    @Expose
    @SerializedName(value = "evening_drop_status")
    private String evening_drop_status;

    @Expose
    @SerializedName(value = "evening_end_status")
    private String evening_end_status;

    /**
     * evening_order_data is one String, not a list; any structure inside it must be parsed by
     * whoever reads it.
     */
    @Expose
    @SerializedName(value = "evening_order_data")
    private String evening_order_data;

    @Expose
    @SerializedName(value = "evening_pickup_status")
    private String evening_pickup_status;

    @Expose
    @SerializedName(value = "evening_start_status")
    private String evening_start_status;

    @Expose
    @SerializedName(value = "first_name")
    private String first_name;

    @Expose
    @SerializedName(value = "home_address")
    private String home_address;

    /**
     * Home coordinates are a separate pair from the drop pair, mapped from different keys, so
     * filling one pair never fills the other.
     */
    @Expose
    @SerializedName(value = "home_latitude")
    private String home_latitude;

    @Expose
    @SerializedName(value = "home_longitude")
    private String home_longitude;

    @Expose
    @SerializedName(value = "last_name")
    private String last_name;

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

    /**
     * role_type is stored as text with no fixed set of values enforced here, so compare it with
     * equals, literal first.
     */
    @Expose
    @SerializedName(value = "role_type")
    private String role_type;

    /**
     * school_address, school_location and school_name are three separate keys; none is derived
     * from another.
     */
    @Expose
    @SerializedName(value = "school_address")
    private String school_address;

    @Expose
    @SerializedName(value = "school_end_time")
    private String school_end_time;

    /**
     * school_latitude and school_longitude form one pair, and school_location_latitude and
     * school_location_longitude form another; each maps from its own key, so setting one pair
     * leaves the other untouched.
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
     * Start and end times are text; ordering them needs parsing, since String comparison puts
     * "9:30" after "10:00".
     */
    @Expose
    @SerializedName(value = "school_start_time")
    private String school_start_time;

    /**
     * schoolcnt is a count held as text: Integer.parseInt("2") gives 2, but an empty, null or
     * non-numeric value throws, so guard before parsing.
     */
    @Expose
    @SerializedName(value = "schoolcnt")
    private String schoolcnt;

    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * u_id, like every field here, is matched to its JSON key by exact name, case included.
     */
    @Expose
    @SerializedName(value = "u_id")
    private String u_id;

    public String getDrop_address() {
        return this.drop_address;
    }

    public String getDrop_latitude() {
        return this.drop_latitude;
    }

    public String getDrop_longitude() {
        return this.drop_longitude;
    }

    public String getEvening_drop_status() {
        return this.evening_drop_status;
    }

    public String getEvening_end_status() {
        return this.evening_end_status;
    }

    public String getEvening_order_data() {
        return this.evening_order_data;
    }

    public String getEvening_pickup_status() {
        return this.evening_pickup_status;
    }

    public String getEvening_start_status() {
        return this.evening_start_status;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public String getHome_address() {
        return this.home_address;
    }

    public String getHome_latitude() {
        return this.home_latitude;
    }

    public String getHome_longitude() {
        return this.home_longitude;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public String getParent_first_name() {
        return this.parent_first_name;
    }

    public String getParent_last_name() {
        return this.parent_last_name;
    }

    public String getParent_mobile() {
        return this.parent_mobile;
    }

    public String getProfileimage() {
        return this.profileimage;
    }

    public String getRole_type() {
        return this.role_type;
    }

    public String getSchool_address() {
        return this.school_address;
    }

    public String getSchool_end_time() {
        return this.school_end_time;
    }

    public String getSchool_latitude() {
        return this.school_latitude;
    }

    public String getSchool_location() {
        return this.school_location;
    }

    public String getSchool_location_latitude() {
        return this.school_location_latitude;
    }

    public String getSchool_location_longitude() {
        return this.school_location_longitude;
    }

    public String getSchool_longitude() {
        return this.school_longitude;
    }

    public String getSchool_name() {
        return this.school_name;
    }

    public String getSchool_start_time() {
        return this.school_start_time;
    }

    public String getSchoolcnt() {
        return this.schoolcnt;
    }

    public String getStatus() {
        return this.status;
    }

    public String getU_id() {
        return this.u_id;
    }

    public void setDrop_address(String drop_address) {
        this.drop_address = drop_address;
    }

    public void setDrop_latitude(String drop_latitude) {
        this.drop_latitude = drop_latitude;
    }

    public void setDrop_longitude(String drop_longitude) {
        this.drop_longitude = drop_longitude;
    }

    public void setEvening_drop_status(String evening_drop_status) {
        this.evening_drop_status = evening_drop_status;
    }

    public void setEvening_end_status(String evening_end_status) {
        this.evening_end_status = evening_end_status;
    }

    public void setEvening_order_data(String evening_order_data) {
        this.evening_order_data = evening_order_data;
    }

    public void setEvening_pickup_status(String evening_pickup_status) {
        this.evening_pickup_status = evening_pickup_status;
    }

    public void setEvening_start_status(String evening_start_status) {
        this.evening_start_status = evening_start_status;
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

    public void setSchool_end_time(String school_end_time) {
        this.school_end_time = school_end_time;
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
