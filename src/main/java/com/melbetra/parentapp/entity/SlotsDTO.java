/*
 * Wraps a reply whose result key holds an array of slot entries, mapping each to the inner Result
 * class through Gson's @SerializedName bindings. Each entry carries route_name, slot_id, slot_time
 * and trip_type as strings, and a missing key leaves its field null.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SlotsDTO {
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
     * An inner class, not a static one, so each instance is tied to an enclosing SlotsDTO; code
     * outside must write outerInstance.new Result() to create one.
     */
    public class Result {

        @Expose
        @SerializedName(value = "route_name")
        private String route_name;

        @Expose
        @SerializedName(value = "slot_id")
        private String slot_id;

        @Expose
        @SerializedName(value = "slot_time")
        private String slot_time;

        public String getTrip_type() {
            return trip_type;
        }

        public void setTrip_type(String trip_type) {
            this.trip_type = trip_type;
        }

        /**
         * Declared below its accessors; Java resolves fields regardless of position, and the JSON
         * key comes only from the annotation.
         */
        @Expose
        @SerializedName(value = "trip_type")
        private String trip_type;

        /**
         * Although written with no parameters, as an inner class constructor it still takes the
         * enclosing SlotsDTO implicitly.
         */
        public Result() {
        }

        public String getRoute_name() {
            return route_name;
        }

        public String getSlot_id() {
            return slot_id;
        }

        public String getSlot_time() {
            return slot_time;
        }

        public void setRoute_name(String route_name) {
            this.route_name = route_name;
        }

        public void setSlot_id(String slot_id) {
            this.slot_id = slot_id;
        }

        public void setSlot_time(String slot_time) {
            this.slot_time = slot_time;
        }
    }

}
