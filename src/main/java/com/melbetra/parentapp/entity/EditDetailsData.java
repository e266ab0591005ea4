/*
 * Holds one person's editable profile values as independent mutable Strings: address with
 * coordinates, two phone numbers, email, occupation, photo reference, names and id. Each getter
 * returns exactly what its setter last stored, and any field never set is null.
 */
package com.melbetra.parentapp.entity;

public class EditDetailsData {

    private String address;

    /**
     * Latitude and longitude stay text here and are not linked to address, so changing the address
     * leaves the old coordinates in place unless they are set too.
     */
    private String address_latitude;

    private String address_longitude;

    /**
     * Kept apart from mobile; nothing stops both holding the same number or either being null.
     */
    private String alternate_mobile;

    private String email;

    private String first_name;

    /**
     * fullname is stored separately from first_name and last_name; setting the parts does not
     * update it, nor the reverse, so all three must be set when they have to agree.
     */
    private String fullname;

    /**
     * id is a String, so comparisons must use equals, not ==, and a null id compares as absent
     * rather than as a number.
     */
    private String id;

    private String last_name;

    private String mobile;

    private String occupation;

    private String profileimage;

    public EditDetailsData() {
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

    public String getAlternate_mobile() {
        return this.alternate_mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public String getFullname() {
        return this.fullname;
    }

    public String getId() {
        return this.id;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public String getProfileimage() {
        return this.profileimage;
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

    public void setAlternate_mobile(String alternate_mobile) {
        this.alternate_mobile = alternate_mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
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

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }
}
