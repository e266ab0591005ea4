/*
 * Holds one kid's transport row: ids, names, status, address, image, parent contact, home, drop
 * and school coordinates, school name and number, a start time, a stored date and an integer
 * order. Every value except kid_order is a String, stored and returned as given with no parsing or
 * checks. Fields are declared in scattered places, but each one has exactly one getter and one
 * setter.
 */
package com.melbetra.parentapp.entity;

public class KidsMorningDropDTO {

    private String columid;

    private String kid_id;

    private String first_name;

    private String last_name;

    private String kid_status;

    private String kid_address;

    private String kid_image;

    private String parent_name;

    private String parent_mobile;

    public int getKid_order() {
        return kid_order;
    }

    /**
     * kid_order is a primitive int, so an unset order reads as 0 rather than null. A caller
     * sorting rows by it cannot tell an explicit 0 from a missing one.
     */
    private int kid_order;

    public String getStart_time() {
        return start_time;
    }

    /**
     * start_time and stored_date are plain text, so comparing them as times or dates needs parsing
     * first. String comparison orders character by character; for example, "9" sorts after "10"
     * because '9' is greater than '1'.
     */
    private String start_time;
    public String getStored_date() {
        return stored_date;
    }

    /**
     * The drop pair is split across the class, with drop_latitude here and drop_longitude near the
     * end; the placement has no effect on behaviour.
     */
    private String drop_latitude;

    public String getColumid() {
        return columid;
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

    public String getHome_latitude() {
        return home_latitude;
    }

    public String getHome_longitude() {
        return home_longitude;
    }

    public String getKid_address() {
        return kid_address;
    }

    public String getKid_id() {
        return kid_id;
    }

    public String getKid_image() {
        return kid_image;
    }

    public String getKid_status() {
        return kid_status;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getParent_mobile() {
        return parent_mobile;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getSchool_latitude() {
        return school_latitude;
    }

    public String getSchool_longitude() {
        return school_longitude;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_number() {
        return school_number;
    }

    public void setColumid(String columid) {
        this.columid = columid;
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

    public void setHome_latitude(String home_latitude) {
        this.home_latitude = home_latitude;
    }

    public void setHome_longitude(String home_longitude) {
        this.home_longitude = home_longitude;
    }

    public void setKid_address(String kid_address) {
        this.kid_address = kid_address;
    }

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public void setKid_image(String kid_image) {
        this.kid_image = kid_image;
    }

    public void setKid_status(String kid_status) {
        this.kid_status = kid_status;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setParent_mobile(String parent_mobile) {
        this.parent_mobile = parent_mobile;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setSchool_latitude(String school_latitude) {
        this.school_latitude = school_latitude;
    }

    public void setSchool_longitude(String school_longitude) {
        this.school_longitude = school_longitude;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSchool_number(String school_number) {
        this.school_number = school_number;
    }

    public void setKid_order(int kid_order) {
        this.kid_order = kid_order;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStored_date(String stored_date) {
        this.stored_date = stored_date;
    }

    private String drop_longitude;

    private String home_latitude;

    private String home_longitude;

    private String stored_date;

    private String school_latitude;

    private String school_longitude;

    private String school_name;

    private String school_number;
}
