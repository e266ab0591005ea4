/*
 * Carries one child's location-related record: names and image, home, drop and school coordinates,
 * school and parent contact details, a status, an ordering number and two bookkeeping values. Each
 * getter returns its field as stored and each setter overwrites it, with no validation and nothing
 * computed from other fields. Coordinates, times and the stored date are all text, so any
 * distance, time or date work done with this record must parse them first.
 */
package com.melbetra.parentapp.entity;

public class KidLocationDataDTO {

    /**
     * Seventeen String fields declared together, each null until set, so a record may hold home
     * coordinates, drop coordinates, both or neither.
     */
    private String kid_id,first_name,last_name,kid_image,home_latitude,home_longitude,kid_status,kid_address,drop_latitude,drop_longitude,
            school_name,parent_name,parent_mobile,start_time,school_number,school_latitude,school_longitude;
    /**
     * Primitive int, so an order that was never set reads as 0 rather than null.
     */
    private int kid_order;

    /**
     * Kept as text next to stored_date; this class never parses or compares either value.
     */
    private String columid;
    private String stored_date;

    public String getColumid() {
        return columid;
    }

    public String getStored_date() {
        return stored_date;
    }

    public void setColumid(String columid) {
        this.columid = columid;
    }

    public void setStored_date(String stored_date) {
        this.stored_date = stored_date;
    }

    public String getKid_status() {
        return kid_status;
    }

    /**
     * Returns the raw int, so two records both left unset each report 0 and tie with a record
     * explicitly given order 0.
     */
    public int getKid_order() {
        return kid_order;
    }

    public String getDrop_latitude() {
        return drop_latitude;
    }

    public String getDrop_longitude() {
        return drop_longitude;
    }

    public String getKid_address() {
        return kid_address;
    }

    public void setKid_status(String kid_status) {
        this.kid_status = kid_status;
    }

    public void setDrop_latitude(String drop_latitude) {
        this.drop_latitude = drop_latitude;
    }

    public void setDrop_longitude(String drop_longitude) {
        this.drop_longitude = drop_longitude;
    }

    public void setKid_address(String kid_address) {
        this.kid_address = kid_address;
    }

    public void setKid_order(int kid_order) {
        this.kid_order = kid_order;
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

    public String getKid_id() {
        return kid_id;
    }

    public String getKid_image() {
        return kid_image;
    }

    public String getLast_name() {
        return last_name;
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

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public void setKid_image(String kid_image) {
        this.kid_image = kid_image;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getParent_mobile() {
        return parent_mobile;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSchool_number() {
        return school_number;
    }

    public String getSchool_latitude() {
        return school_latitude;
    }

    public String getSchool_longitude() {
        return school_longitude;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setParent_mobile(String parent_mobile) {
        this.parent_mobile = parent_mobile;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSchool_number(String school_number) {
        this.school_number = school_number;
    }

    public void setSchool_latitude(String school_latitude) {
        this.school_latitude = school_latitude;
    }

    public void setSchool_longitude(String school_longitude) {
        this.school_longitude = school_longitude;
    }
}
