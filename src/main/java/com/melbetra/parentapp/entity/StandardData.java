/*
 * Holds one entry of the result array in UnOrganizedSectionResponse, filled by Gson through
 * @SerializedName bindings. Each entry carries an id, a section, a school_u_id and two pairs of
 * start and end times, all as raw strings. No field is checked or parsed, so a missing key stays
 * null and times keep whatever text format the reply used.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with all seven fields
 * null until Gson or the setters fill them.
 */
public class StandardData {

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "school_end_time")
    private String school_end_time;

    /**
     * school_hd_start_time and school_hd_end_time form a second start/end pair, separate from
     * school_start_time and school_end_time; nothing here chooses between the pairs, so callers
     * must read the one they need.
     */
    @Expose
    @SerializedName(value = "school_hd_end_time")
    private String school_hd_end_time;

    @Expose
    @SerializedName(value = "school_hd_start_time")
    private String school_hd_start_time;

    @Expose
    @SerializedName(value = "school_start_time")
    private String school_start_time;

    @Expose
    @SerializedName(value = "school_u_id")
    private String school_u_id;

    @Expose
    @SerializedName(value = "section")
    private String section;

    public String getId() {
        return id;
    }

    public String getSchool_end_time() {
        return school_end_time;
    }

    public String getSchool_hd_end_time() {
        return school_hd_end_time;
    }

    public String getSchool_hd_start_time() {
        return school_hd_start_time;
    }

    public String getSchool_start_time() {
        return school_start_time;
    }

    public String getSchool_u_id() {
        return school_u_id;
    }

    public String getSection() {
        return section;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSchool_end_time(String school_end_time) {
        this.school_end_time = school_end_time;
    }

    public void setSchool_hd_end_time(String school_hd_end_time) {
        this.school_hd_end_time = school_hd_end_time;
    }

    public void setSchool_hd_start_time(String school_hd_start_time) {
        this.school_hd_start_time = school_hd_start_time;
    }

    public void setSchool_start_time(String school_start_time) {
        this.school_start_time = school_start_time;
    }

    public void setSchool_u_id(String school_u_id) {
        this.school_u_id = school_u_id;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
