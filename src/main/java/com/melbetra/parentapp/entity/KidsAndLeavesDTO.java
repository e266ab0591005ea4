/*
 * Top-level Gson shape for a response carrying two lists, kid_result entries mapped to Kid_result
 * and leave_result entries mapped to Leave_result.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KidsAndLeavesDTO {
    /**
     * The annotations still apply to the field after the blank line; if the key is absent the list
     * stays null, not empty.
     */
    @Expose
    @SerializedName(value = "kid_result")

    private List<Kid_result> kid_result;
    @Expose
    @SerializedName(value = "leave_result")
    private List<Leave_result> leave_result;

    public List<Kid_result> getKid_result() {
        return this.kid_result;
    }

    public List<Leave_result> getLeave_result() {
        return this.leave_result;
    }

    public void setKid_result(List<Kid_result> kid_result) {
        this.kid_result = kid_result;
    }

    public void setLeave_result(List<Leave_result> leave_result) {
        this.leave_result = leave_result;
    }


}
