/*
 * Stores six String fields, each with its own getter and setter and no checks or conversion. A
 * field stays null until its setter runs, and the last call to that setter wins.
 */
package com.melbetra.parentapp.entity;

/*
 * Model class holding the image references returned in the response message.
 */
public class ImageResponseDTO {
    /**
     * The accessors keep this capitalised spelling exactly, as getRCbook and setRCbook.
     */
    private String RCbook;
    private String aadharimage;
    private String licenseimage ;
    private String profileimage;
    private String vehicle_insurance;
    private String vehicle_photo;

    public String getAadharimage() {
        return aadharimage;
    }

    public String getLicenseimage() {
        return licenseimage;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getRCbook() {
        return RCbook;
    }

    public String getVehicle_insurance() {
        return vehicle_insurance;
    }

    public String getVehicle_photo() {
        return vehicle_photo;
    }

    public void setAadharimage(String aadharimage) {
        this.aadharimage = aadharimage;
    }

    public void setLicenseimage(String licenseimage) {
        this.licenseimage =licenseimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * The parameter has the same name as the field, so the explicit this qualifier is what makes
     * the assignment reach the field.
     */
    public void setRCbook(String RCbook) {
        this.RCbook = RCbook;
    }

    public void setVehicle_insurance(String vehicle_insurance) {
        this.vehicle_insurance = vehicle_insurance;
    }

    public void setVehicle_photo(String vehicle_photo) {
        this.vehicle_photo = vehicle_photo;
    }
}
