/*
 * Gson model for a response with etatime and etadistance strings, a status and two lists of nested
 * entries. Each field's JSON key comes from @SerializedName rather than the Java name. @Expose
 * matters only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 * Attendanceresult carries pickup and drop statuses, times and a leave type, all as strings.
 * Ipresult carries a position record whose ids and coordinates are boxed numbers. Both lists start
 * as null, so a missing key leaves them null after parsing.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriverLocationDTO {

    /**
     * Kept as a raw string, so any unit or format in the JSON value passes through unchanged.
     */
    @Expose
    @SerializedName(value = "etatime")
    private String etatime;

    @Expose
    @SerializedName(value = "etadistance")
    private String etadistance;

    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * The explicit null matches the default; when the key is missing, Gson leaves this null rather
     * than creating an empty list.
     */
    @Expose
    @SerializedName(value = "attendanceresult")
    private List<DriverLocationDTO.Attendanceresult> attendanceresult = null;

    /**
     * Null when the JSON has no ipresult key, so check it before reading element 0.
     */
    @Expose
    @SerializedName(value = "ipresult")
    private List<Ipresult> ipresult = null;

    /**
     * The qualified type is the same class as the plain Attendanceresult used by the setter.
     */
    public List<DriverLocationDTO.Attendanceresult> getAttendanceresult() {
        return attendanceresult;
    }

    public void setAttendanceresult(List<Attendanceresult> attendanceresult) {
        this.attendanceresult = attendanceresult;
    }

    public String getEtatime() {
        return etatime;
    }

    public void setEtatime(String etatime) {
        this.etatime = etatime;
    }

    public String getEtadistance() {
        return etadistance;
    }

    public void setEtadistance(String etadistance) {
        this.etadistance = etadistance;
    }

    public List<Ipresult> getIpresult() {
        return ipresult;
    }

    public void setIpresult(List<Ipresult> ipresult) {
        this.ipresult = ipresult;
    }

    /**
     * Returns the String field typed as Object, so callers compare without casting, for example
     * "1".equals(dto.getStatus()), or cast to String first.
     */
    public Object getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Nine string fields: four statuses and four times for morning and evening pickup and drop,
     * plus a leave type; each one is null when its key is absent.
     */
    public class Attendanceresult {

        @Expose
        @SerializedName(value = "morning_pickup_status")
        private String morning_pickup_status;
        @Expose
        @SerializedName(value = "morning_drop_status")
        private String morning_drop_status;
        @Expose
        @SerializedName(value = "evening_pickup_status")
        private String evening_pickup_status;
        @Expose
        @SerializedName(value = "evening_drop_status")
        private String evening_drop_status;
        @Expose
        @SerializedName(value = "morningpickuptime")
        private String morningpickuptime;
        @Expose
        @SerializedName(value = "morningdroptime")
        private String morningdroptime;
        @Expose
        @SerializedName(value = "eveningpickuptime")
        private String eveningpickuptime;
        @Expose
        @SerializedName(value = "eveningdroptime")
        private String eveningdroptime;
        @Expose
        @SerializedName(value = "leavetype")
        private String leavetype;

        public String getMorning_pickup_status() {
            return morning_pickup_status;
        }

        public void setMorning_pickup_status(String morning_pickup_status) {
            this.morning_pickup_status = morning_pickup_status;
        }

        public String getMorning_drop_status() {
            return morning_drop_status;
        }

        public void setMorning_drop_status(String morning_drop_status) {
            this.morning_drop_status = morning_drop_status;
        }

        public String getEvening_pickup_status() {
            return evening_pickup_status;
        }

        public void setEvening_pickup_status(String evening_pickup_status) {
            this.evening_pickup_status = evening_pickup_status;
        }

        public String getEvening_drop_status() {
            return evening_drop_status;
        }

        public void setEvening_drop_status(String evening_drop_status) {
            this.evening_drop_status = evening_drop_status;
        }

        public String getMorningpickuptime() {
            return morningpickuptime;
        }

        public void setMorningpickuptime(String morningpickuptime) {
            this.morningpickuptime = morningpickuptime;
        }

        public String getMorningdroptime() {
            return morningdroptime;
        }

        public void setMorningdroptime(String morningdroptime) {
            this.morningdroptime = morningdroptime;
        }

        public String getEveningpickuptime() {
            return eveningpickuptime;
        }

        public void setEveningpickuptime(String eveningpickuptime) {
            this.eveningpickuptime = eveningpickuptime;
        }

        public String getEveningdroptime() {
            return eveningdroptime;
        }

        public void setEveningdroptime(String eveningdroptime) {
            this.eveningdroptime = eveningdroptime;
        }

        public String getLeavetype() {
            return leavetype;
        }

        public void setLeavetype(String leavetype) {
            this.leavetype = leavetype;
        }

    }

    /**
     * Position record. Because id and driver_u_id map to Integer and the coordinates to Double,
     * these boxed values are null when a key is missing, and unboxing them into int or double then
     * throws NullPointerException.
     */
    public class Ipresult {

        @Expose
        @SerializedName(value = "id")
        private Integer id;
        @Expose
        @SerializedName(value = "driver_u_id")
        private Integer driver_u_id;
        @Expose
        @SerializedName(value = "current_latitude")
        private Double current_latitude;
        @Expose
        @SerializedName(value = "current_longitude")
        private Double current_longitude;
        @Expose
        @SerializedName(value = "current_status")
        private String current_status;
        /**
         * Kept as the raw string; no date parsing happens here.
         */
        @Expose
        @SerializedName(value = "created_date")
        private String created_date;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getDriver_u_id() {
            return driver_u_id;
        }

        public void setDriver_u_id(Integer driver_u_id) {
            this.driver_u_id = driver_u_id;
        }

        public Double getCurrent_latitude() {
            return current_latitude;
        }

        public void setCurrent_latitude(Double current_latitude) {
            this.current_latitude = current_latitude;
        }

        public Double getCurrent_longitude() {
            return current_longitude;
        }

        public void setCurrent_longitude(Double current_longitude) {
            this.current_longitude = current_longitude;
        }

        public String getCurrent_status() {
            return current_status;
        }

        public void setCurrent_status(String current_status) {
            this.current_status = current_status;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

    }
}
