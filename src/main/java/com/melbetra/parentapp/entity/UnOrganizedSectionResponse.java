/*
 * Gson target for a reply whose result key holds an array of StandardData entries; getResult
 * returns that list as stored, or null if the key was absent.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnOrganizedSectionResponse {

    @Expose
    @SerializedName(value = "result")
    private ArrayList<StandardData> result;

    public UnOrganizedSectionResponse() {
    }

    public ArrayList<StandardData> getResult() {
        return result;
    }

    public void setResult(ArrayList<StandardData> result) {
        this.result = result;
    }
}
