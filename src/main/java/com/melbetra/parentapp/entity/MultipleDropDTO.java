/*
 * Carries a result list of morning drop records, each tying a kid_u_id to a driver_u_id on an
 * attendance_date, together with the drop place, its coordinates, time and status strings. The
 * holder and its inner Result class both use @Expose and @SerializedName with keys identical to
 * the field names, so the JSON keys are fixed independently of Java renames. Nothing here groups
 * or deduplicates records, so several entries for one kid and date stay as separate list items.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MultipleDropDTO {


    /**
     * Null when the key is absent from the parsed JSON, since Gson leaves unmatched fields at
     * their default; an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName(value = "result")
    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so outside code can only create one as holder.new Result(), and
     * each instance is bound to an enclosing MultipleDropDTO.
     */
    public class Result {

        @Expose
        @SerializedName(value = "attendance_date")
        private String attendance_date;

        @Expose
        @SerializedName(value = "driver_u_id")
        private String driver_u_id;

        @Expose
        @SerializedName(value = "kid_u_id")
        private String kid_u_id;

        @Expose
        @SerializedName(value = "morning_drop_place")
        private String morning_drop_place;

        /**
         * Latitude and longitude are text; parse them before any map or distance use, and expect
         * null when the response omits them.
         */
        @Expose
        @SerializedName(value = "morning_drop_place_latitude")
        private String morning_drop_place_latitude;

        @Expose
        @SerializedName(value = "morning_drop_place_longitude")
        private String morning_drop_place_longitude;

        /**
         * Distinct from the generic status field below; both are free strings with no set of
         * values checked here.
         */
        @Expose
        @SerializedName(value = "morning_drop_status")
        private String morning_drop_status;

        @Expose
        @SerializedName(value = "morning_drop_time")
        private String morning_drop_time;

        @Expose
        @SerializedName(value = "status")
        private String status;

        public String getAttendance_date() {
            return attendance_date;
        }

        public String getDriver_u_id() {
            return driver_u_id;
        }

        public String getKid_u_id() {
            return kid_u_id;
        }

        public String getMorning_drop_place() {
            return morning_drop_place;
        }

        public String getMorning_drop_place_latitude() {
            return morning_drop_place_latitude;
        }

        public String getMorning_drop_place_longitude() {
            return morning_drop_place_longitude;
        }

        public String getMorning_drop_status() {
            return morning_drop_status;
        }

        public String getMorning_drop_time() {
            return morning_drop_time;
        }

        public String getStatus() {
            return status;
        }

        public void setAttendance_date(String attendance_date) {
            this.attendance_date = attendance_date;
        }

        public void setDriver_u_id(String driver_u_id) {
            this.driver_u_id = driver_u_id;
        }

        public void setKid_u_id(String kid_u_id) {
            this.kid_u_id = kid_u_id;
        }

        public void setMorning_drop_place(String morning_drop_place) {
            this.morning_drop_place = morning_drop_place;
        }

        public void setMorning_drop_place_latitude(String morning_drop_place_latitude) {
            this.morning_drop_place_latitude = morning_drop_place_latitude;
        }

        public void setMorning_drop_place_longitude(String morning_drop_place_longitude) {
            this.morning_drop_place_longitude = morning_drop_place_longitude;
        }

        public void setMorning_drop_status(String morning_drop_status) {
            this.morning_drop_status = morning_drop_status;
        }

        public void setMorning_drop_time(String morning_drop_time) {
            this.morning_drop_time = morning_drop_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
