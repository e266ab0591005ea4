/*
 * Holds a status string and a list of results entries; SignInData declares no fields, so an entry
 * carries no values and only the number of entries is usable.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class OTPResponseDTO {

    private ArrayList<SignInData> results;

    private String status;

    public ArrayList<SignInData> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setResults(ArrayList<SignInData> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One entry of results. No screen reads its fields.
     */
    public class SignInData {
    }
}
