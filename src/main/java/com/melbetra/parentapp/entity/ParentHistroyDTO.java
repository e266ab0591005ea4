/*
 * Holds one history row as three strings: a date, a pickup time and a drop time, none of them
 * parsed. Each stays null until its setter is called.
 */
package com.melbetra.parentapp.entity;

public class ParentHistroyDTO {

    private String date;

    private String drop_time;

    private String pickup_time;

    public String getDate() {
        return date;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }
}
