/*
 * Holds a history snapshot split into two independent lists, one of evening trip rows and one of
 * morning trip rows, each paired with its own count string. The two row types are inner classes of
 * this holder and carry the same person and school fields. They differ only in which pickup time,
 * drop time and pickup place they store. Nothing here parses, sorts or checks data, and every
 * member is a plain accessor, so any agreement between a count and its list's size is up to
 * whoever fills the object.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class MorningHistoryDetailsDTO {

    /**
     * The element type is a non-static inner class, so code outside this holder can only create an
     * element through an existing holder, as holder.new EveningHistoryDetailsData().
     */
    private ArrayList<EveningHistoryDetailsData> drivereveninghistory;

    private ArrayList<MorningHistoryDetailsData> drivermorninghistory;

    /**
     * The count is kept as text rather than a number and is never derived from
     * drivereveninghistory, so it can disagree with that list's size; a reader needing arithmetic
     * must parse it and handle null or non-numeric text.
     */
    private String eveningpickupscount;

    /**
     * Same rule as the evening count, applied to drivermorninghistory.
     */
    private String morningpickupscount;

    /**
     * Returns the stored list reference itself rather than a copy, so changes made through it are
     * seen by every user of this object; it is null until the setter is called.
     */
    public ArrayList<EveningHistoryDetailsData> getDrivereveninghistory() {
        return drivereveninghistory;
    }

    public ArrayList<MorningHistoryDetailsData> getDrivermorninghistory() {
        return drivermorninghistory;
    }

    public String getEveningpickupscount() {
        return eveningpickupscount;
    }

    public String getMorningpickupscount() {
        return morningpickupscount;
    }

    /**
     * Stores the caller's list as given, with no copy or null check, so later edits to that list
     * show up here.
     */
    public void setDrivereveninghistory(ArrayList<EveningHistoryDetailsData> drivereveninghistory) {
        this.drivereveninghistory = drivereveninghistory;
    }

    public void setDrivermorninghistory(ArrayList<MorningHistoryDetailsData> drivermorninghistory) {
        this.drivermorninghistory = drivermorninghistory;
    }

    public void setEveningpickupscount(String eveningpickupscount) {
        this.eveningpickupscount = eveningpickupscount;
    }

    public void setMorningpickupscount(String morningpickupscount) {
        this.morningpickupscount = morningpickupscount;
    }

    /**
     * One evening row holds who the rider is (id, names, profile image), the school name, the
     * evening pickup place, and pickup and drop times, all as raw strings with no format enforced.
     */
    public class EveningHistoryDetailsData {

        private String evening_drop_time;

        private String evening_pickup_place;

        private String evening_pickup_time;

        private String first_name;

        private String id;

        private String last_name;

        private String profileimage;

        private String school_name;

        public String getEvening_drop_time() {
            return evening_drop_time;
        }

        public String getEvening_pickup_place() {
            return evening_pickup_place;
        }

        public String getEvening_pickup_time() {
            return evening_pickup_time;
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

        public String getProfileimage() {
            return profileimage;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setEvening_drop_time(String evening_drop_time) {
            this.evening_drop_time = evening_drop_time;
        }

        public void setEvening_pickup_place(String evening_pickup_place) {
            this.evening_pickup_place = evening_pickup_place;
        }

        public void setEvening_pickup_time(String evening_pickup_time) {
            this.evening_pickup_time = evening_pickup_time;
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

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }
    }

    /**
     * Morning counterpart of EveningHistoryDetailsData with the same person and school fields;
     * only the time and place fields differ, so code handling both must pick the matching getter
     * set.
     */
    public class MorningHistoryDetailsData {

        private String first_name;

        private String id;

        private String last_name;

        private String morning_drop_time;

        private String morning_pickup_place;

        private String morning_pickup_time;

        private String profileimage;

        private String school_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getId() {
            return id;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getMorning_drop_time() {
            return morning_drop_time;
        }

        public String getMorning_pickup_place() {
            return morning_pickup_place;
        }

        public String getMorning_pickup_time() {
            return morning_pickup_time;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getSchool_name() {
            return school_name;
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

        public void setMorning_drop_time(String morning_drop_time) {
            this.morning_drop_time = morning_drop_time;
        }

        public void setMorning_pickup_place(String morning_pickup_place) {
            this.morning_pickup_place = morning_pickup_place;
        }

        public void setMorning_pickup_time(String morning_pickup_time) {
            this.morning_pickup_time = morning_pickup_time;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }
    }
}
