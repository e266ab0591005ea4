/*
 * Describes one school with its id, name, address and coordinates, all as strings bound to fixed
 * JSON keys through @SerializedName. It also keeps a selected flag that starts false and changes
 * through setSelected.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrganizedSchoolResponseDTO {

    @Expose
    @SerializedName(value = "school_address")
    private String school_address;

    @Expose
    @SerializedName(value = "school_id")
    private String school_id;

    @Expose
    @SerializedName(value = "school_latitude")
    private String school_latitude;

    @Expose
    @SerializedName(value = "school_longitude")
    private String school_longitude;

    @Expose
    @SerializedName(value = "school_name")
    private String school_name;

    private boolean isSelected;

    public String getSchool_address() {
        return school_address;
    }

    public String getSchool_id() {
        return school_id;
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

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
