/*
 * Wraps a response made of an account status string, the list of MorningPickUpsDTOs entries and a
 * Version object. The fields carry no @SerializedName, so their Java names are the only names
 * given, and each stays null until set.
 */
package com.melbetra.parentapp.entity;

import java.util.List;

public class MorningPickupKidListDTO {

    private String account_status;

    private List<MorningPickUpsDTOs> finalvalues;

    private Version version;

    public String getAccount_status() {
        return account_status;
    }

    public List<MorningPickUpsDTOs> getFinalvalues() {
        return finalvalues;
    }

    public Version getVersion() {
        return version;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public void setFinalvalues(List<MorningPickUpsDTOs> finalvalues) {
        this.finalvalues = finalvalues;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
