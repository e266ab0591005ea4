/*
 * Carries one leave entry: an attendance date, an extra key, an id, first and last name, and a
 * leave type. All are Strings annotated for Gson with @SerializedName keys that match the field
 * names. The fields are declared after their accessors, which Java allows and which changes
 * nothing.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leave_result {

    public String getAttendance_date() {
        return attendance_date;
    }

    public String getExtrakey() {
        return extrakey;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLeavetype() {
        return leavetype;
    }

    public void setAttendance_date(String attendance_date) {
        this.attendance_date = attendance_date;
    }

    public void setExtrakey(String extrakey) {
        this.extrakey = extrakey;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    @Expose
    @SerializedName("attendance_date")
    private String attendance_date;
    @Expose
    @SerializedName("extrakey")
    private String extrakey;
    @Expose
    @SerializedName("first_name")
    private String first_name;
    /**
     * id is a String here, unlike the Integer kid_u_id in LeaveResponseDTO. Calling equals between
     * the two types returns false even when they hold the same number, so one must be converted
     * before comparing.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("leavetype")
    private String leavetype;
}
