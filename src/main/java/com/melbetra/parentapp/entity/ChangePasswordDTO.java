package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of changepassword: only its status text.
 */
public class ChangePasswordDTO {

    @SerializedName(value = "status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
