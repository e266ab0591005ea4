/*
 * Describes one child's entry for an evening drop. It carries child and parent names, parent
 * mobile, home address, pickup and drop coordinates, school name, location and end time, plus
 * date, leave type, status, pickup order and three ids. Every value is a mutable String with a
 * plain getter and setter, so nothing here parses, orders or validates them, and unset fields are
 * null.
 */
package com.melbetra.parentapp.entity;

public class EveningDropDTO {

    /**
     * date is plain text with no format checked here, so comparing two dates as Strings only works
     * if every value uses the same fixed-width format.
     */
    private String date;

    /**
     * dkid, kid_id and u_id are three separate identifiers held side by side; none is derived from
     * another, so each must be set on its own.
     */
    private String dkid;

    /**
     * Drop and pickup coordinates are separate pairs kept as text; a caller must parse each value,
     * e.g. Double.parseDouble("13.01") gives 13.01, and a null throws NullPointerException.
     */
    private String drop_latitude;

    private String drop_longitude;

    private String first_name;

    private String home_address;

    private String kid_id;

    private String last_name;

    /**
     * leavetype is free text; compare it with the literal first, as in "x".equals(getLeavetype()),
     * so a null value gives false rather than throwing.
     */
    private String leavetype;

    private String parent_firstname;

    private String parent_lastname;

    private String parent_mobile;

    private String pickup_latitude;

    private String pickup_longitude;

    /**
     * pickup_order is a String, so sorting entries by it compares text: "10" sorts before "9"
     * unless each value is first turned into a number with Integer.parseInt.
     */
    private String pickup_order;

    private String profileimage;

    /**
     * school_end_time is text with no format enforced, so any time comparison depends on the
     * caller parsing it.
     */
    private String school_end_time;

    /**
     * The school's coordinates are a third pair beside pickup and drop, also text and also
     * unchecked.
     */
    private String school_location_latitude;

    private String school_location_longitude;

    private String school_name;

    /**
     * status is an unvalidated String with no link to leavetype or date.
     */
    private String status;

    private String u_id;

    public EveningDropDTO() {

    }

    public String getDate() {
        return this.date;
    }

    public String getDkid() {
        return this.dkid;
    }

    public String getDrop_latitude() {
        return this.drop_latitude;
    }

    public String getDrop_longitude() {
        return this.drop_longitude;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public String getHome_address() {
        return this.home_address;
    }

    public String getKid_id() {
        return this.kid_id;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public String getLeavetype() {
        return this.leavetype;
    }

    public String getParent_firstname() {
        return this.parent_firstname;
    }

    public String getParent_lastname() {
        return this.parent_lastname;
    }

    public String getParent_mobile() {
        return this.parent_mobile;
    }

    public String getPickup_latitude() {
        return this.pickup_latitude;
    }

    public String getPickup_longitude() {
        return this.pickup_longitude;
    }

    public String getPickup_order() {
        return this.pickup_order;
    }

    public String getProfileimage() {
        return this.profileimage;
    }

    public String getSchool_end_time() {
        return this.school_end_time;
    }

    public String getSchool_location_latitude() {
        return this.school_location_latitude;
    }

    public String getSchool_location_longitude() {
        return this.school_location_longitude;
    }

    public String getSchool_name() {
        return this.school_name;
    }

    public String getStatus() {
        return this.status;
    }

    public String getU_id() {
        return this.u_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDkid(String dkid) {
        this.dkid = dkid;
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

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    public void setParent_firstname(String parent_firstname) {
        this.parent_firstname = parent_firstname;
    }

    public void setParent_lastname(String parent_lastname) {
        this.parent_lastname = parent_lastname;
    }

    public void setParent_mobile(String parent_mobile) {
        this.parent_mobile = parent_mobile;
    }

    public void setPickup_latitude(String pickup_latitude) {
        this.pickup_latitude = pickup_latitude;
    }

    public void setPickup_longitude(String pickup_longitude) {
        this.pickup_longitude = pickup_longitude;
    }

    public void setPickup_order(String pickup_order) {
        this.pickup_order = pickup_order;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setSchool_end_time(String school_end_time) {
        this.school_end_time = school_end_time;
    }

    public void setSchool_location_latitude(String school_location_latitude) {
        this.school_location_latitude = school_location_latitude;
    }

    public void setSchool_location_longitude(String school_location_longitude) {
        this.school_location_longitude = school_location_longitude;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }
}
