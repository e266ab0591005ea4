/*
 * Holds the parsed body of a JSON reply read with Gson, where each field is tied by
 * @SerializedName to the JSON key spelled the same way. Renaming a Java field does not change its
 * key, but changing an annotation value does. The top level holds two plain strings, a Version
 * object and three lists whose element types are the static nested classes below. Gson fills these
 * by reflection, and callers read them back through the getters. Nothing is checked or converted:
 * a key missing from the JSON leaves its field null, or 0 for the one int, and coordinates, ids
 * and times all stay strings for callers to parse.
 */
package com.melbetra.parentapp.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * until Gson or the setters fill it.
 */
public class SlotKidsResponseDTO {
    @Expose
    @SerializedName(value = "account_status")
    private String account_status;
    /**
     * A JSON array of objects maps to this list entry by entry, in reply order. An absent key
     * leaves null rather than an empty list, so code that loops over it needs a null check first.
     */
    @Expose
    @SerializedName(value = "trip_status")
    private ArrayList<Trip_status> trip_status;
    /**
     * Nested JSON object mapped to the Version class of this package, not to a string; a plain
     * string under this key would fail to parse as an object.
     */
    @Expose
    @SerializedName(value = "version")
    private Version version;
    /**
     * Each object in the JSON result array becomes a Result, kept in reply order; nothing in this
     * class sorts the list by order_number.
     */
    @Expose
    @SerializedName(value = "result")
    private ArrayList<Result> result;
    /**
     * Bound to the all-lowercase key routepointresult; each element becomes a RoutePointResult,
     * and a missing key leaves null.
     */
    @Expose
    @SerializedName(value = "routepointresult")
    private ArrayList<RoutePointResult> routepointresult;

    /**
     * Kept as the raw string from the reply; no value is checked or mapped to a type here.
     */
    @Expose
    @SerializedName(value = "driver_school")
    private String driver_school;

    public String getAccount_status() {
        return account_status;
    }

    public String getDriver_school() {
        return driver_school;
    }

    /**
     * Returns the stored list itself rather than a copy, so an element a caller adds or removes is
     * seen by every other holder of this object.
     */
    public ArrayList<Result> getResult() {
        return result;
    }

    public ArrayList<RoutePointResult> getRoutepointresult() {
        return routepointresult;
    }

    /**
     * SlotKidsResponseDTO.Trip_status is the same nested type written with its outer name, so this
     * getter and the field agree.
     */
    public ArrayList<SlotKidsResponseDTO.Trip_status> getTrip_status() {
        return trip_status;
    }

    public Version getVersion() {
        return version;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public void setDriver_school(String driver_school) {
        this.driver_school = driver_school;
    }

    /**
     * Stores the given reference as is; passing null makes getResult return null, and later
     * changes to the passed list show through this object.
     */
    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public void setRoutepointresult(ArrayList<RoutePointResult> routepointresult) {
        this.routepointresult = routepointresult;
    }

    public void setTrip_status(ArrayList<SlotKidsResponseDTO.Trip_status> trip_status) {
        this.trip_status = trip_status;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * Static nested class, so Gson and other code can create it without an enclosing
     * SlotKidsResponseDTO; one instance stands for one element of the result array.
     */
    public static class Result {
        @Expose
        @SerializedName(value = "status")
        private String status;
        @Expose
        @SerializedName(value = "drop_address")
        private String drop_address;
        /**
         * A JSON number such as 12.97 is read into this String as the text "12.97"; callers must
         * parse it, for example with Double.parseDouble, which throws NumberFormatException on
         * non-numeric text. The same holds for every latitude and longitude field below.
         */
        @Expose
        @SerializedName(value = "drop_latitude")
        private String drop_latitude;
        @Expose
        @SerializedName(value = "drop_longitude")
        private String drop_longitude;
        @Expose
        @SerializedName(value = "drop_status")
        private String drop_status;
        @Expose
        @SerializedName(value = "home_address")
        private String home_address;
        @Expose
        @SerializedName(value = "home_latitude")
        private String home_latitude;
        @Expose
        @SerializedName(value = "home_longitude")
        private String home_longitude;
        @Expose
        @SerializedName(value = "kid_firstname")
        private String kid_firstname;
        @Expose
        @SerializedName(value = "kid_id")
        private String kid_id;
        @Expose
        @SerializedName(value = "kid_lastname")
        private String kid_lastname;
        @Expose
        @SerializedName(value = "kid_profileimage")
        private String kid_profileimage;
        /**
         * The only primitive field in this class. A missing key or JSON null leaves it 0, a quoted
         * "3" is read as 3, and text that is not a whole number makes Gson throw
         * JsonSyntaxException for the whole reply.
         */
        @Expose
        @SerializedName(value = "order_number")
        private int order_number;
        @Expose
        @SerializedName(value = "parent_firstname")
        private String parent_firstname;
        @Expose
        @SerializedName(value = "parent_lastname")
        private String parent_lastname;
        @Expose
        @SerializedName(value = "parent_mobile")
        private String parent_mobile;
        @Expose
        @SerializedName(value = "pickup_status")
        private String pickup_status;
        @Expose
        @SerializedName(value = "role_type")
        private String role_type;
        @Expose
        @SerializedName(value = "school_address")
        private String school_address;
        /**
         * Start and end times are kept as raw text; no time format is enforced here, so any
         * parsing format lives with the caller.
         */
        @Expose
        @SerializedName(value = "school_end_time")
        private String school_end_time;
        @Expose
        @SerializedName(value = "school_latitude")
        private String school_latitude;
        /**
         * A separate JSON key from school_latitude; both values are kept as sent, and neither is
         * derived from the other in this class.
         */
        @Expose
        @SerializedName(value = "school_location_latitude")
        private String school_location_latitude;
        @Expose
        @SerializedName(value = "school_location_longitude")
        private String school_location_longitude;
        @Expose
        @SerializedName(value = "school_longitude")
        private String school_longitude;
        @Expose
        @SerializedName(value = "school_number")
        private String school_number;
        @Expose
        @SerializedName(value = "school_start_time")
        private String school_start_time;
        /**
         * Kept as a String, the same type as slot_id in SlotsDTO.Result, so the two can be
         * compared with equals without conversion.
         */
        @Expose
        @SerializedName(value = "slot_id")
        private String slot_id;
        @Expose
        @SerializedName(value = "trip_type")
        private String trip_type;

        public String getDrop_address() {
            return drop_address;
        }

        public String getDrop_latitude() {
            return drop_latitude;
        }

        public String getDrop_longitude() {
            return drop_longitude;
        }

        public String getDrop_status() {
            return drop_status;
        }

        public String getHome_address() {
            return home_address;
        }

        public String getHome_latitude() {
            return home_latitude;
        }

        public String getHome_longitude() {
            return home_longitude;
        }

        public String getKid_firstname() {
            return kid_firstname;
        }

        public String getKid_id() {
            return kid_id;
        }

        public String getKid_lastname() {
            return kid_lastname;
        }

        public String getKid_profileimage() {
            return kid_profileimage;
        }

        /**
         * Returns 0 both when the reply sent 0 and when it sent no order_number, so the value
         * alone cannot tell these cases apart.
         */
        public int getOrder_number() {
            return order_number;
        }

        public String getParent_firstname() {
            return parent_firstname;
        }

        public String getParent_lastname() {
            return parent_lastname;
        }

        public String getParent_mobile() {
            return parent_mobile;
        }

        public String getPickup_status() {
            return pickup_status;
        }

        public String getRole_type() {
            return role_type;
        }

        public String getSchool_address() {
            return school_address;
        }

        public String getSchool_end_time() {
            return school_end_time;
        }

        public String getSchool_latitude() {
            return school_latitude;
        }

        public String getSchool_location_latitude() {
            return school_location_latitude;
        }

        public String getSchool_location_longitude() {
            return school_location_longitude;
        }

        public String getSchool_longitude() {
            return school_longitude;
        }

        public String getSchool_number() {
            return school_number;
        }

        public String getSchool_start_time() {
            return school_start_time;
        }

        public String getSlot_id() {
            return slot_id;
        }

        public String getStatus() {
            return status;
        }

        public String getTrip_type() {
            return trip_type;
        }

        public void setDrop_address(String drop_address) {
            this.drop_address = drop_address;
        }

        public void setDrop_latitude(String drop_latitude) {
            this.drop_latitude = drop_latitude;
        }

        public void setDrop_longitude(String drop_longitude) {
            this.drop_longitude = drop_longitude;
        }

        public void setDrop_status(String drop_status) {
            this.drop_status = drop_status;
        }

        public void setHome_address(String home_address) {
            this.home_address = home_address;
        }

        public void setHome_latitude(String home_latitude) {
            this.home_latitude = home_latitude;
        }

        public void setHome_longitude(String home_longitude) {
            this.home_longitude = home_longitude;
        }

        public void setKid_firstname(String kid_firstname) {
            this.kid_firstname = kid_firstname;
        }

        public void setKid_id(String kid_id) {
            this.kid_id = kid_id;
        }

        public void setKid_lastname(String kid_lastname) {
            this.kid_lastname = kid_lastname;
        }

        public void setKid_profileimage(String kid_profileimage) {
            this.kid_profileimage = kid_profileimage;
        }

        /**
         * Sets the int directly; since the field is primitive it cannot be cleared back to an
         * absent state, only to 0.
         */
        public void setOrder_number(int order_number) {
            this.order_number = order_number;
        }

        public void setParent_firstname(String parent_firstname) {
            this.parent_firstname = parent_firstname;
        }

        public void setParent_lastname(String parent_lastname) {
            this.parent_lastname = parent_lastname;
        }

        public void setParent_mobile(String parent_mobile) {
            this.parent_mobile = parent_mobile;
        }

        public void setPickup_status(String pickup_status) {
            this.pickup_status = pickup_status;
        }

        public void setRole_type(String role_type) {
            this.role_type = role_type;
        }

        public void setSchool_address(String school_address) {
            this.school_address = school_address;
        }

        public void setSchool_end_time(String school_end_time) {
            this.school_end_time = school_end_time;
        }

        public void setSchool_latitude(String school_latitude) {
            this.school_latitude = school_latitude;
        }

        public void setSchool_location_latitude(String school_location_latitude) {
            this.school_location_latitude = school_location_latitude;
        }

        public void setSchool_location_longitude(String school_location_longitude) {
            this.school_location_longitude = school_location_longitude;
        }

        public void setSchool_longitude(String school_longitude) {
            this.school_longitude = school_longitude;
        }

        public void setSchool_number(String school_number) {
            this.school_number = school_number;
        }

        public void setSchool_start_time(String school_start_time) {
            this.school_start_time = school_start_time;
        }

        public void setSlot_id(String slot_id) {
            this.slot_id = slot_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTrip_type(String trip_type) {
            this.trip_type = trip_type;
        }
    }

    /**
     * Static nested class mapped from each element of the routepointresult array. All ten of its
     * fields are strings, including the numeric-looking ones, and any key the reply omits leaves
     * its field null.
     */
    public static class RoutePointResult {

        @Expose
        @SerializedName(value = "address")
        private String address;

        @Expose
        @SerializedName(value = "address_latitude")
        private String address_latitude;

        @Expose
        @SerializedName(value = "address_longitude")
        private String address_longitude;

        /**
         * Kept as text with no unit attached; any arithmetic or comparison needs parsing first.
         */
        @Expose
        @SerializedName(value = "distance")
        private String distance;

        @Expose
        @SerializedName(value = "id")
        private String id;

        /**
         * A count held as a String; Integer.parseInt turns "4" into 4 but throws on null or
         * non-numeric text.
         */
        @Expose
        @SerializedName(value = "no_of_kids")
        private String no_of_kids;

        /**
         * Unlike Result.order_number this is a String, so sorting on it directly compares text and
         * puts "10" before "9". Parse to a number before ordering route points.
         */
        @Expose
        @SerializedName(value = "order")
        private String order;

        @Expose
        @SerializedName(value = "point_order_id")
        private String point_order_id;

        @Expose
        @SerializedName(value = "route_id")
        private String route_id;

        @Expose
        @SerializedName(value = "school_id")
        private String school_id;

        public String getAddress() {
            return address;
        }

        public String getAddress_latitude() {
            return address_latitude;
        }

        public String getAddress_longitude() {
            return address_longitude;
        }

        public String getDistance() {
            return distance;
        }

        public String getId() {
            return id;
        }

        public String getNo_of_kids() {
            return no_of_kids;
        }

        public String getOrder() {
            return order;
        }

        public String getPoint_order_id() {
            return point_order_id;
        }

        public String getRoute_id() {
            return route_id;
        }

        public String getSchool_id() {
            return school_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddress_latitude(String address_latitude) {
            this.address_latitude = address_latitude;
        }

        public void setAddress_longitude(String address_longitude) {
            this.address_longitude = address_longitude;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNo_of_kids(String no_of_kids) {
            this.no_of_kids = no_of_kids;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setPoint_order_id(String point_order_id) {
            this.point_order_id = point_order_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }
    }


    /**
     * One element of the trip_status array. It shares the key names id, status and trip_type with
     * other classes in this file but is a separate type, so values are never copied between them.
     */
    public static class Trip_status {
        @Expose
        @SerializedName(value = "created_date")
        private String created_date;
        /**
         * Both created_date and date stay as raw strings; no date format is checked, so parsing
         * and time zone choices rest with the caller.
         */
        @Expose
        @SerializedName(value = "date")
        private String date;
        @Expose
        @SerializedName(value = "id")
        private String id;
        @Expose
        @SerializedName(value = "status")
        private String status;
        @Expose
        @SerializedName(value = "trip_type")
        private String trip_type;
        /**
         * Kept as an opaque string from the reply; this class does not relate it to any other id
         * field.
         */
        @Expose
        @SerializedName(value = "vs_id")
        private String vs_id;

        public String getCreated_date() {
            return created_date;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTrip_type() {
            return trip_type;
        }

        public String getVs_id() {
            return vs_id;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTrip_type(String trip_type) {
            this.trip_type = trip_type;
        }

        public void setVs_id(String vs_id) {
            this.vs_id = vs_id;
        }
    }

}
