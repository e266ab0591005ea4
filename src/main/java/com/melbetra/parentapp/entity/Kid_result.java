/*
 * Maps one child entry of a JSON response through Gson, where each field carries @Expose and a
 * @SerializedName equal to its own name, so the JSON keys match the field names exactly. Apart
 * from id, the child's names and the two school times, the fields form four parallel groups,
 * pickup, drop, hdpickup and hddrop, each with a driver id, a driver first and last name, a status
 * and a type. The getters and setters only read and write their field, so deciding which group
 * matters for a trip is left to the callers.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kid_result {
    @Expose
    @SerializedName(value = "dropdriverfirst_name")
    private String dropdriverfirst_name;
    @Expose
    @SerializedName(value = "dropdriverid")
    private String dropdriverid;
    @Expose
    @SerializedName(value = "dropdriverlast_name")
    private String dropdriverlast_name;
    /**
     * Status and type are plain strings; no set of allowed values is enforced, and a key absent
     * from the JSON leaves the field null.
     */
    @Expose
    @SerializedName(value = "dropstatus")
    private String dropstatus;
    @Expose
    @SerializedName(value = "droptype")
    private String droptype;
    @Expose
    @SerializedName(value = "first_name")
    private String first_name;
    /**
     * Starts the hddrop group, which mirrors the five drop fields under separate keys; the two
     * groups are stored independently, so a response can fill one and leave the other null.
     */
    @Expose
    @SerializedName(value = "hddropdriverfirst_name")
    private String hddropdriverfirst_name;
    @Expose
    @SerializedName(value = "hddropdriverid")
    private String hddropdriverid;
    @Expose
    @SerializedName(value = "hddropdriverlast_name")
    private String hddropdriverlast_name;
    @Expose
    @SerializedName(value = "hddropstatus")
    private String hddropstatus;
    @Expose
    @SerializedName(value = "hddroptype")
    private String hddroptype;
    /**
     * Starts the hdpickup group, the counterpart of the pickup fields further down, holding the
     * same five kinds of value.
     */
    @Expose
    @SerializedName(value = "hdpickupdriverfirst_name")
    private String hdpickupdriverfirst_name;
    @Expose
    @SerializedName(value = "hdpickupdriverid")
    private String hdpickupdriverid;
    @Expose
    @SerializedName(value = "hdpickupdriverlast_name")
    private String hdpickupdriverlast_name;
    @Expose
    @SerializedName(value = "hdpickupstatus")
    private String hdpickupstatus;
    @Expose
    @SerializedName(value = "hdpickuptype")
    private String hdpickuptype;
    /**
     * The child's identifier, kept as a String like every other field here.
     */
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "last_name")
    private String last_name;
    /**
     * Starts the pickup group: driver id, first and last name, then status and type, matching the
     * layout of the drop group.
     */
    @Expose
    @SerializedName(value = "pickupdriverfirst_name")
    private String pickupdriverfirst_name;
    @Expose
    @SerializedName(value = "pickupdriverid")
    private String pickupdriverid;
    @Expose
    @SerializedName(value = "pickupdriverlast_name")
    private String pickupdriverlast_name;
    @Expose
    @SerializedName(value = "pickupstatus")
    private String pickupstatus;
    @Expose
    @SerializedName(value = "pickuptype")
    private String pickuptype;
    /**
     * Both school times are kept as text exactly as received; nothing in this class parses or
     * compares them.
     */
    @Expose
    @SerializedName(value = "school_end_time")
    private String school_end_time;
    @Expose
    @SerializedName(value = "school_start_time")
    private String school_start_time;

    /**
     * Every getter returns its field through this. as a plain read and gives back null for a key
     * the JSON lacked; none supplies a default.
     */
    public String getDropdriverfirst_name() {
        return this.dropdriverfirst_name;
    }

    public String getDropdriverid() {
        return this.dropdriverid;
    }

    public String getDropdriverlast_name() {
        return this.dropdriverlast_name;
    }

    public String getDropstatus() {
        return this.dropstatus;
    }

    public String getDroptype() {
        return this.droptype;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public String getHddropdriverfirst_name() {
        return this.hddropdriverfirst_name;
    }

    public String getHddropdriverid() {
        return this.hddropdriverid;
    }

    public String getHddropdriverlast_name() {
        return this.hddropdriverlast_name;
    }

    public String getHddropstatus() {
        return this.hddropstatus;
    }

    public String getHddroptype() {
        return this.hddroptype;
    }

    public String getHdpickupdriverfirst_name() {
        return this.hdpickupdriverfirst_name;
    }

    public String getHdpickupdriverid() {
        return this.hdpickupdriverid;
    }

    public String getHdpickupdriverlast_name() {
        return this.hdpickupdriverlast_name;
    }

    public String getHdpickupstatus() {
        return this.hdpickupstatus;
    }

    public String getHdpickuptype() {
        return this.hdpickuptype;
    }

    public String getId() {
        return this.id;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public String getPickupdriverfirst_name() {
        return this.pickupdriverfirst_name;
    }

    public String getPickupdriverid() {
        return this.pickupdriverid;
    }

    public String getPickupdriverlast_name() {
        return this.pickupdriverlast_name;
    }

    public String getPickupstatus() {
        return this.pickupstatus;
    }

    public String getPickuptype() {
        return this.pickuptype;
    }

    public String getSchool_end_time() {
        return this.school_end_time;
    }

    public String getSchool_start_time() {
        return this.school_start_time;
    }

    /**
     * Setters overwrite without checks, so a value set in code after parsing replaces whatever
     * Gson read from the response.
     */
    public void setDropdriverfirst_name(String dropdriverfirst_name) {
        this.dropdriverfirst_name = dropdriverfirst_name;
    }

    public void setDropdriverid(String dropdriverid) {
        this.dropdriverid = dropdriverid;
    }

    public void setDropdriverlast_name(String dropdriverlast_name) {
        this.dropdriverlast_name = dropdriverlast_name;
    }

    public void setDropstatus(String dropstatus) {
        this.dropstatus = dropstatus;
    }

    public void setDroptype(String droptype) {
        this.droptype = droptype;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setHddropdriverfirst_name(String hddropdriverfirst_name) {
        this.hddropdriverfirst_name = hddropdriverfirst_name;
    }

    public void setHddropdriverid(String hddropdriverid) {
        this.hddropdriverid = hddropdriverid;
    }

    public void setHddropdriverlast_name(String hddropdriverlast_name) {
        this.hddropdriverlast_name = hddropdriverlast_name;
    }

    public void setHddropstatus(String hddropstatus) {
        this.hddropstatus = hddropstatus;
    }

    public void setHddroptype(String hddroptype) {
        this.hddroptype = hddroptype;
    }

    public void setHdpickupdriverfirst_name(String hdpickupdriverfirst_name) {
        this.hdpickupdriverfirst_name = hdpickupdriverfirst_name;
    }

    public void setHdpickupdriverid(String hdpickupdriverid) {
        this.hdpickupdriverid = hdpickupdriverid;
    }

    public void setHdpickupdriverlast_name(String hdpickupdriverlast_name) {
        this.hdpickupdriverlast_name = hdpickupdriverlast_name;
    }

    public void setHdpickupstatus(String hdpickupstatus) {
        this.hdpickupstatus = hdpickupstatus;
    }

    public void setHdpickuptype(String hdpickuptype) {
        this.hdpickuptype = hdpickuptype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPickupdriverfirst_name(String pickupdriverfirst_name) {
        this.pickupdriverfirst_name = pickupdriverfirst_name;
    }

    public void setPickupdriverid(String pickupdriverid) {
        this.pickupdriverid = pickupdriverid;
    }

    public void setPickupdriverlast_name(String pickupdriverlast_name) {
        this.pickupdriverlast_name = pickupdriverlast_name;
    }

    public void setPickupstatus(String pickupstatus) {
        this.pickupstatus = pickupstatus;
    }

    public void setPickuptype(String pickuptype) {
        this.pickuptype = pickuptype;
    }

    public void setSchool_end_time(String school_end_time) {
        this.school_end_time = school_end_time;
    }

    public void setSchool_start_time(String school_start_time) {
        this.school_start_time = school_start_time;
    }
}
