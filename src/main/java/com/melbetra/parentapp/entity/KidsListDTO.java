/*
 * Holds a kids-list response as plain data: an account status string, a Version object and a list
 * of KidArrayList rows. Each row is a flat set of String fields for one kid: school, home, parent,
 * driver, and a block for each transport leg. Nothing here parses, validates or computes. Each
 * getter returns the stored reference and each setter replaces it, so the only ordering rule is
 * that a value must be set before it is read. Fields that are never set read as null.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

/**
 * No constructor is declared, so a new instance starts with every field null. The class never
 * allocates the kids list itself, so a caller must supply one through setResult before any rows
 * can be read.
 */
public class KidsListDTO {

    /**
     * Returns the status text exactly as stored. No set of allowed values is checked here, so a
     * caller comparing it against a constant should put the constant first or check for null,
     * because the field stays null until setAccount_status runs.
     */
    public String getAccount_status() {
        return account_status;
    }

    /**
     * Reads the kids field even though the accessor is named result. getResult and setResult are
     * the only accessors for that list, so code that binds by property name sees result, while
     * code that binds by field name sees kids. The list itself is returned, not a copy, so adding
     * or removing rows through it changes this object.
     */
    public ArrayList<KidArrayList> getResult() {
        return kids;
    }

    /**
     * Returns the Version reference held here unchanged. Its content is defined by the Version
     * type and is not inspected or copied by this class.
     */
    public Version getVersion() {
        return version;
    }

    private String account_status;

    /**
     * Rows are kept in the order the caller's list holds them. The class neither sorts nor removes
     * duplicates, so two rows with the same id both stay and both come back from getResult.
     */
    private ArrayList<KidArrayList> kids;

    private ArrayList<Object> taggedkids;

    private Version version;

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through getResult. Passing null makes getResult return null rather than an empty list, so
     * code that loops over the result needs its own null check.
     */
    public void setResult(ArrayList<KidArrayList> kids) {
        this.kids = kids;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * One kid's row, despite the list-like name. Because the nested class is static, a row can be
     * created without any outer KidsListDTO. Every field is a String, including coordinates, times
     * and statuses. Any arithmetic or comparison beyond text therefore needs parsing by the
     * caller; for example, a latitude must go through Double.parseDouble before it can be used in
     * distance math.
     */
    public static class KidArrayList{
        private String profileimage;
        private String first_name;
        private String last_name;
        /**
         * School times come in two pairs: school_start_time with school_end_time, and
         * school_hd_start_time with school_hd_end_time, whose accessors sit just below. The class
         * never checks that an end time follows its start time, and setting one pair leaves the
         * other untouched.
         */
        private String school_start_time;
        private String school_end_time;
        private String school_hd_start_time;
        private String school_hd_end_time;
        private String std;
        private String school_name;

        public String getSchool_hd_end_time() {
            return school_hd_end_time;
        }

        public void setSchool_hd_end_time(String school_hd_end_time) {
            this.school_hd_end_time = school_hd_end_time;
        }

        public String getSchool_hd_start_time() {
            return school_hd_start_time;
        }

        public void setSchool_hd_start_time(String school_hd_start_time) {
            this.school_hd_start_time = school_hd_start_time;
        }

        /**
         * Home position is two separate strings plus an address. Nothing ties latitude to
         * longitude, so setting one leaves the other as it was, possibly still null.
         */
        private String home_latitude;
        private String home_longitude;
        private String home_address;
        private String saturday_status;
        private String added_by;
        /**
         * The row identifier is kept as text, so callers matching rows must compare with equals,
         * since == compares String references rather than contents.
         */
        private String id;
        private String school_id;
        private String school_latitude;
        private String school_longitude;
        private String school_address;
        /**
         * This general driver block holds an id, a status, the names, the image, the mobile number
         * and the two vehicle fields after it. It is separate from the pickup, drop, both,
         * hdpickup and hddrop blocks that follow. No value is copied between blocks, so filling
         * one leaves the others null.
         */
        private String driver_id;
        private String driver_status;
        private String driver_firstname;
        private String driver_lastname;
        private String driver_profileimage;
        private String driver_mobile;
        private String vehicletype;
        private String vehicle_number;
        /**
         * The pickup, drop, both, hdpickup and hddrop blocks share one layout: a type, a driver
         * id, driver first and last name, a profile image, a mobile number, a vehicle type, a
         * vehicle number and a status. The drop block is the exception: its status is the separate
         * dropstatus field further down rather than part of the run below.
         */
        private String pickuptype;
        private String pickupdriverid;
        private String pickupdriverfirst_name;
        private String pickupdriverlast_name;
        private String pickupprofileimage;
        private String pickupmobile;
        private String pickupvehicletype;
        private String pickupvehicle_number;
        private String pickupstatus;
        private String droptype;
        private String dropdriverid;
        private String dropdriverfirst_name;
        private String dropdriverlast_name;
        private String dropprofileimage;
        private String dropmobile;
        private String dropvehicletype;
        private String dropvehicle_number;
        private String taggedkid;
        private String bothtype;
        private String bothdriverid;
        private String bothdriverfirst_name;
        private String bothdriverlast_name;
        private String bothprofileimage;
        private String bothmobile;
        private String bothvehicletype;
        private String bothvehicle_number;
        private String bothstatus;
        private String dropstatus;
        /**
         * Today's state is five independent strings: a leave type, plus a pickup status and a drop
         * status for each of morning and evening. None is derived from another, so a caller
         * reading today_leavetype cannot assume the four statuses were updated to match.
         */
        private String today_leavetype;
        private String today_morning_pickup_status;
        private String today_morning_drop_status;
        private String today_evening_pickup_status;
        private String today_evening_drop_status;
        /**
         * Parent contact is stored as text, so a mobile number keeps any leading zero or plus sign
         * exactly as it was set.
         */
        private String parent_firstname;
        private String parent_lastname;
        private String parent_mobileno;
        /**
         * hdpickup and hddrop repeat the pickup and drop layout under the hd prefix, each with its
         * own status field, and share that prefix with the school_hd times above. Their values are
         * stored apart from the non-hd blocks, so updating pickupstatus does not touch
         * hdpickupstatus.
         */
        private String hdpickuptype;
        private String hdpickupdriverid;
        private String hdpickupdriverfirst_name;
        private String hdpickupdriverlast_name;
        private String hdpickupprofileimage;
        private String hdpickupmobile;
        private String hdpickupvehicletype;
        private String hdpickupvehicle_number;
        private String hdpickupstatus;
        private String hddroptype;
        private String hddropdriverid;
        private String hddropdriverfirst_name;
        private String hddropdriverlast_name;
        private String hddropprofileimage;
        private String hddropmobile;
        private String hddropvehicletype;
        private String hddropvehicle_number;
        private String hddropstatus;

        /**
         * Accessor names are the field names with the first letter capitalised and underscores
         * kept; for example, pickupstatus maps to getPickupstatus and school_id to getSchool_id.
         * Renaming a field without renaming its pair breaks that match for any code that relies on
         * the convention.
         */
        public String getPickupstatus() {
            return pickupstatus;
        }

        public void setPickupstatus(String pickupstatus) {
            this.pickupstatus = pickupstatus;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getSchool_start_time() {
            return school_start_time;
        }

        public String getSchool_end_time() {
            return school_end_time;
        }

        public String getStd() {
            return std;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getHome_latitude() {
            return home_latitude;
        }

        public String getHome_longitude() {
            return home_longitude;
        }

        public String getHome_address() {
            return home_address;
        }

        public String getSaturday_status() {
            return saturday_status;
        }

        public String getAdded_by() {
            return added_by;
        }

        public String getId() {
            return id;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_latitude() {
            return school_latitude;
        }

        public String getSchool_longitude() {
            return school_longitude;
        }

        public String getSchool_address() {
            return school_address;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public String getDriver_status() {
            return driver_status;
        }

        public String getDriver_firstname() {
            return driver_firstname;
        }

        public String getDriver_lastname() {
            return driver_lastname;
        }

        public String getDriver_profileimage() {
            return driver_profileimage;
        }

        public String getDriver_mobile() {
            return driver_mobile;
        }

        public String getVehicletype() {
            return vehicletype;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public String getPickuptype() {
            return pickuptype;
        }

        public String getPickupdriverid() {
            return pickupdriverid;
        }

        public String getPickupdriverfirst_name() {
            return pickupdriverfirst_name;
        }

        public String getPickupdriverlast_name() {
            return pickupdriverlast_name;
        }

        public String getPickupprofileimage() {
            return pickupprofileimage;
        }

        public String getPickupmobile() {
            return pickupmobile;
        }

        public String getPickupvehicletype() {
            return pickupvehicletype;
        }

        public String getPickupvehicle_number() {
            return pickupvehicle_number;
        }

        public String getDroptype() {
            return droptype;
        }

        public String getDropdriverid() {
            return dropdriverid;
        }

        public String getDropdriverfirst_name() {
            return dropdriverfirst_name;
        }

        public String getDropdriverlast_name() {
            return dropdriverlast_name;
        }

        public String getDropprofileimage() {
            return dropprofileimage;
        }

        public String getDropmobile() {
            return dropmobile;
        }

        public String getDropvehicletype() {
            return dropvehicletype;
        }

        public String getDropvehicle_number() {
            return dropvehicle_number;
        }

        public String getTaggedkid() {
            return taggedkid;
        }

        public String getBothtype() {
            return bothtype;
        }

        public String getBothdriverid() {
            return bothdriverid;
        }

        public String getBothdriverfirst_name() {
            return bothdriverfirst_name;
        }

        public String getBothdriverlast_name() {
            return bothdriverlast_name;
        }

        public String getBothprofileimage() {
            return bothprofileimage;
        }

        public String getBothmobile() {
            return bothmobile;
        }

        public String getBothvehicletype() {
            return bothvehicletype;
        }

        public String getBothvehicle_number() {
            return bothvehicle_number;
        }

        public String getBothstatus() {
            return bothstatus;
        }


        /**
         * These getters read the drop coordinates and address declared near the end of the class.
         * Java lets a method use a field declared later, so the order of declarations here has no
         * effect on behaviour.
         */
        public String getDrop_latitude() {
            return drop_latitude;
        }

        public String getDrop_longitude() {
            return drop_longitude;
        }

        public String getDrop_address() {
            return drop_address;
        }

        /**
         * Each setter's parameter has the same name as its field, so the this. prefix is required:
         * without it, the assignment would write the parameter to itself and leave the field null.
         * No trimming, null check or format check happens, so an empty string and null stay
         * distinct and both reach the getter unchanged.
         */
        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setSchool_start_time(String school_start_time) {
            this.school_start_time = school_start_time;
        }

        public void setSchool_end_time(String school_end_time) {
            this.school_end_time = school_end_time;
        }

        public void setStd(String std) {
            this.std = std;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public void setHome_latitude(String home_latitude) {
            this.home_latitude = home_latitude;
        }

        public void setHome_longitude(String home_longitude) {
            this.home_longitude = home_longitude;
        }

        public void setHome_address(String home_address) {
            this.home_address = home_address;
        }

        public void setSaturday_status(String saturday_status) {
            this.saturday_status = saturday_status;
        }

        public void setAdded_by(String added_by) {
            this.added_by = added_by;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public void setSchool_latitude(String school_latitude) {
            this.school_latitude = school_latitude;
        }

        public void setSchool_longitude(String school_longitude) {
            this.school_longitude = school_longitude;
        }

        public void setSchool_address(String school_address) {
            this.school_address = school_address;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public void setDriver_status(String driver_status) {
            this.driver_status = driver_status;
        }

        public void setDriver_firstname(String driver_firstname) {
            this.driver_firstname = driver_firstname;
        }

        public void setDriver_lastname(String driver_lastname) {
            this.driver_lastname = driver_lastname;
        }

        public void setDriver_profileimage(String driver_profileimage) {
            this.driver_profileimage = driver_profileimage;
        }

        public void setDriver_mobile(String driver_mobile) {
            this.driver_mobile = driver_mobile;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public void setPickuptype(String pickuptype) {
            this.pickuptype = pickuptype;
        }

        public void setPickupdriverid(String pickupdriverid) {
            this.pickupdriverid = pickupdriverid;
        }

        public void setPickupdriverfirst_name(String pickupdriverfirst_name) {
            this.pickupdriverfirst_name = pickupdriverfirst_name;
        }

        public void setPickupdriverlast_name(String pickupdriverlast_name) {
            this.pickupdriverlast_name = pickupdriverlast_name;
        }

        public void setPickupprofileimage(String pickupprofileimage) {
            this.pickupprofileimage = pickupprofileimage;
        }

        public void setPickupmobile(String pickupmobile) {
            this.pickupmobile = pickupmobile;
        }

        public void setPickupvehicletype(String pickupvehicletype) {
            this.pickupvehicletype = pickupvehicletype;
        }

        public void setPickupvehicle_number(String pickupvehicle_number) {
            this.pickupvehicle_number = pickupvehicle_number;
        }

        public void setDroptype(String droptype) {
            this.droptype = droptype;
        }

        public void setDropdriverid(String dropdriverid) {
            this.dropdriverid = dropdriverid;
        }

        public void setDropdriverfirst_name(String dropdriverfirst_name) {
            this.dropdriverfirst_name = dropdriverfirst_name;
        }

        public void setDropdriverlast_name(String dropdriverlast_name) {
            this.dropdriverlast_name = dropdriverlast_name;
        }

        public void setDropprofileimage(String dropprofileimage) {
            this.dropprofileimage = dropprofileimage;
        }

        public void setDropmobile(String dropmobile) {
            this.dropmobile = dropmobile;
        }

        public void setDropvehicletype(String dropvehicletype) {
            this.dropvehicletype = dropvehicletype;
        }

        public void setDropvehicle_number(String dropvehicle_number) {
            this.dropvehicle_number = dropvehicle_number;
        }

        public void setTaggedkid(String taggedkid) {
            this.taggedkid = taggedkid;
        }

        public void setBothtype(String bothtype) {
            this.bothtype = bothtype;
        }

        public void setBothdriverid(String bothdriverid) {
            this.bothdriverid = bothdriverid;
        }

        public void setBothdriverfirst_name(String bothdriverfirst_name) {
            this.bothdriverfirst_name = bothdriverfirst_name;
        }

        public void setBothdriverlast_name(String bothdriverlast_name) {
            this.bothdriverlast_name = bothdriverlast_name;
        }

        public void setBothprofileimage(String bothprofileimage) {
            this.bothprofileimage = bothprofileimage;
        }

        public void setBothmobile(String bothmobile) {
            this.bothmobile = bothmobile;
        }

        public void setBothvehicletype(String bothvehicletype) {
            this.bothvehicletype = bothvehicletype;
        }

        public void setBothvehicle_number(String bothvehicle_number) {
            this.bothvehicle_number = bothvehicle_number;
        }

        public void setBothstatus(String bothstatus) {
            this.bothstatus = bothstatus;
        }



        /**
         * Drop position is a third coordinate pair beside home and school, each set on its own. A
         * row can hold all three at once, and this class does not decide which one a caller should
         * use.
         */
        public void setDrop_latitude(String drop_latitude) {
            this.drop_latitude = drop_latitude;
        }

        public void setDrop_longitude(String drop_longitude) {
            this.drop_longitude = drop_longitude;
        }

        public void setDrop_address(String drop_address) {
            this.drop_address = drop_address;
        }

        /**
         * These drop fields are backed by the getters and setters above. They are ordinary members
         * of the row, like the fields declared at the top.
         */
        private String drop_latitude;
        private String drop_longitude;
        private String drop_address;

        public String getToday_leavetype() {
            return today_leavetype;
        }

        public String getToday_morning_pickup_status() {
            return today_morning_pickup_status;
        }

        public String getToday_morning_drop_status() {
            return today_morning_drop_status;
        }

        public String getToday_evening_pickup_status() {
            return today_evening_pickup_status;
        }

        public String getToday_evening_drop_status() {
            return today_evening_drop_status;
        }

        public String getParent_firstname() {
            return parent_firstname;
        }

        public String getParent_lastname() {
            return parent_lastname;
        }

        public String getParent_mobileno() {
            return parent_mobileno;
        }

        public void setToday_leavetype(String today_leavetype) {
            this.today_leavetype = today_leavetype;
        }

        /**
         * This is the drop leg's status; it sits apart from the other drop fields but is read and
         * written like them.
         */
        public String getDropstatus() {
            return dropstatus;
        }

        /**
         * Unlike the other setters, the parameter here differs in case from the field. The value
         * would therefore reach dropstatus even without this., because dropStatus and dropstatus
         * are distinct names in Java.
         */
        public void setDropstatus(String dropStatus) {
            this.dropstatus = dropStatus;
        }



        public void setToday_morning_pickup_status(String today_morning_pickup_status) {
            this.today_morning_pickup_status = today_morning_pickup_status;
        }

        public void setToday_morning_drop_status(String today_morning_drop_status) {
            this.today_morning_drop_status = today_morning_drop_status;
        }

        public void setToday_evening_pickup_status(String today_evening_pickup_status) {
            this.today_evening_pickup_status = today_evening_pickup_status;
        }

        public void setToday_evening_drop_status(String today_evening_drop_status) {
            this.today_evening_drop_status = today_evening_drop_status;
        }

        public void setParent_firstname(String parent_firstname) {
            this.parent_firstname = parent_firstname;
        }

        public void setParent_lastname(String parent_lastname) {
            this.parent_lastname = parent_lastname;
        }

        public void setParent_mobileno(String parent_mobileno) {
            this.parent_mobileno = parent_mobileno;
        }

        /**
         * The hd accessors come in getter-then-setter pairs, unlike the grouped getters and
         * setters earlier in the class. Their layout in the source does not change how any value
         * is stored or read.
         */
        public String getHdpickuptype() {
            return hdpickuptype;
        }

        public void setHdpickuptype(String hdpickuptype) {
            this.hdpickuptype = hdpickuptype;
        }

        public String getHdpickupdriverid() {
            return hdpickupdriverid;
        }

        public void setHdpickupdriverid(String hdpickupdriverid) {
            this.hdpickupdriverid = hdpickupdriverid;
        }

        public String getHdpickupdriverfirst_name() {
            return hdpickupdriverfirst_name;
        }

        public void setHdpickupdriverfirst_name(String hdpickupdriverfirst_name) {
            this.hdpickupdriverfirst_name = hdpickupdriverfirst_name;
        }

        public String getHdpickupdriverlast_name() {
            return hdpickupdriverlast_name;
        }

        public void setHdpickupdriverlast_name(String hdpickupdriverlast_name) {
            this.hdpickupdriverlast_name = hdpickupdriverlast_name;
        }

        public String getHdpickupprofileimage() {
            return hdpickupprofileimage;
        }

        public void setHdpickupprofileimage(String hdpickupprofileimage) {
            this.hdpickupprofileimage = hdpickupprofileimage;
        }

        public String getHdpickupmobile() {
            return hdpickupmobile;
        }

        public void setHdpickupmobile(String hdpickupmobile) {
            this.hdpickupmobile = hdpickupmobile;
        }

        public String getHdpickupvehicletype() {
            return hdpickupvehicletype;
        }

        public void setHdpickupvehicletype(String hdpickupvehicletype) {
            this.hdpickupvehicletype = hdpickupvehicletype;
        }

        public String getHdpickupvehicle_number() {
            return hdpickupvehicle_number;
        }

        public void setHdpickupvehicle_number(String hdpickupvehicle_number) {
            this.hdpickupvehicle_number = hdpickupvehicle_number;
        }

        public String getHdpickupstatus() {
            return hdpickupstatus;
        }

        public void setHdpickupstatus(String hdpickupstatus) {
            this.hdpickupstatus = hdpickupstatus;
        }

        public String getHddroptype() {
            return hddroptype;
        }

        public void setHddroptype(String hddroptype) {
            this.hddroptype = hddroptype;
        }

        public String getHddropdriverid() {
            return hddropdriverid;
        }

        public void setHddropdriverid(String hddropdriverid) {
            this.hddropdriverid = hddropdriverid;
        }

        public String getHddropdriverfirst_name() {
            return hddropdriverfirst_name;
        }

        public void setHddropdriverfirst_name(String hddropdriverfirst_name) {
            this.hddropdriverfirst_name = hddropdriverfirst_name;
        }

        public String getHddropdriverlast_name() {
            return hddropdriverlast_name;
        }

        public void setHddropdriverlast_name(String hddropdriverlast_name) {
            this.hddropdriverlast_name = hddropdriverlast_name;
        }

        public String getHddropprofileimage() {
            return hddropprofileimage;
        }

        public void setHddropprofileimage(String hddropprofileimage) {
            this.hddropprofileimage = hddropprofileimage;
        }

        public String getHddropmobile() {
            return hddropmobile;
        }

        public void setHddropmobile(String hddropmobile) {
            this.hddropmobile = hddropmobile;
        }

        public String getHddropvehicletype() {
            return hddropvehicletype;
        }

        public void setHddropvehicletype(String hddropvehicletype) {
            this.hddropvehicletype = hddropvehicletype;
        }

        public String getHddropvehicle_number() {
            return hddropvehicle_number;
        }

        public void setHddropvehicle_number(String hddropvehicle_number) {
            this.hddropvehicle_number = hddropvehicle_number;
        }

        public String getHddropstatus() {
            return hddropstatus;
        }

        /**
         * hddropstatus is the last field in the row. Any field added to this class needs its own
         * getter and setter written the same way, because nothing here generates them.
         */
        public void setHddropstatus(String hddropstatus) {
            this.hddropstatus = hddropstatus;
        }
    }
}
