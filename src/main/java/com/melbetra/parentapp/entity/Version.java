/*
 * Carries the force_update and version values of a reply's version object as plain strings.
 * Nothing here compares versions or interprets force_update, so callers must parse both.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version
{

    @Expose
    @SerializedName(value = "force_update")
    private String force_update;

    @Expose
    @SerializedName(value = "version")
    private String version;

    public String getForce_update() {
        return force_update;
    }

    public String getVersion() {
        return version;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
