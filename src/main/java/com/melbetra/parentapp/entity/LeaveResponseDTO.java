/*
 * Carries an attendance date, a kid id, a leave type and a status, annotated for Gson. Each
 * field's @SerializedName key equals its own name, so renaming a Java field keeps the same JSON
 * key. @Expose only matters when the Gson instance excludes fields that lack it.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveResponseDTO {

    @Expose
    @SerializedName("attendance_date")
    private String attendance_date;
    /**
     * kid_u_id is a boxed Integer, so it reads null when unset, and unboxing it into an int then
     * throws a NullPointerException.
     */
    @Expose
    @SerializedName("kid_u_id")
    private Integer kid_u_id;
    @Expose
    @SerializedName("leavetype")
    private String leavetype;
    @Expose
    @SerializedName("status")
    private String status;

    public String getAttendance_date() {
        return attendance_date;
    }

    public Integer getKid_u_id() {
        return kid_u_id;
    }

    public String getLeavetype() {
        return leavetype;
    }

    public String getStatus() {
        return status;
    }

    public void setAttendance_date(String attendance_date) {
        this.attendance_date = attendance_date;
    }

    public void setKid_u_id(Integer kid_u_id) {
        this.kid_u_id = kid_u_id;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
