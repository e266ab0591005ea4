package backend;

import static backend.State.all;
import static backend.State.copy;
import static backend.State.find;
import static backend.State.list;
import static backend.State.obj;
import static backend.State.pick;
import static backend.State.split;
import static backend.State.strings;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Driver side: route stop orders, school slots and pickup points, attendance, tracking and history. */
class Trips {

    /** The four legs of a day; attendance keeps LEG_status, LEG_place(_latitude/_longitude), LEG_driver. */
    private static final String[] LEGS = {"morning_pickup", "morning_drop", "evening_pickup", "evening_drop"};

    private final State s;

    Trips(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Endpoint> m) {
        m.put("morningpickupordersofdriver", p -> {
            Map<String, String> driver = s.user(p.get("driver_id"));
            return obj("account_status", driver == null ? "N" : driver.get("account_status"),
                    "finalvalues", stops(p.get("driver_id"), true), "version", s.version);
        });
        m.put("eveningdropordersofdriver", p -> stops(p.get("driver_id"), false));
        m.put("changemorningpickuporder", p -> saveOrder(p, "|morning"));
        m.put("changeeveningdroporder", p -> saveOrder(p, "|evening"));
        m.put("resetmorningpickupordersofdriver", p -> resetOrder(p.get("driver_id"), true));
        m.put("reseteveningdropordersofdriver", p -> resetOrder(p.get("driver_id"), false));
        m.put("schooldriverslot", p -> {
            List<Object> rows = list();
            for (Map<String, String> slot : all(s.slots, "driver_id", p.get("driver_id"))) {
                Map<String, Object> row = pick(slot, "slot_id", "slot_time", "trip_type");
                row.put("route_name", find(s.routes, "routeid", slot.get("routeid")).get("routename"));
                rows.add(row);
            }
            return obj("result", s.holidays.contains(State.today()) ? list(obj("slot_time", "Holiday")) : rows);
        });
        m.put("slotkids", this::slotKids);
        m.put("slotvehiclestarted", this::startSlot);
        m.put("routesofschool", p -> {
            List<Object> rows = list();
            for (Map<String, String> route : all(s.routes, "school_id", p.get("school_id"))) {
                rows.add(obj("routeid", Integer.valueOf(route.get("routeid")), "routename", route.get("routename")));
            }
            return obj("route_result", rows);
        });
        m.put("insertpickuppoint", p -> {
            if (find(s.routes, "routeid", p.get("route_id")) == null) {
                return obj("status", "NO SUCH ROUTE");
            }
            for (Map<String, String> point : all(s.points, "route_id", p.get("route_id"))) {
                if (point.get("address").equalsIgnoreCase(p.get("pickuppoint_address"))
                        || String.valueOf(point.get("address_latitude")).equals(p.get("pickuppoint_latitude"))
                        && String.valueOf(point.get("address_longitude")).equals(p.get("pickuppoint_longitude"))) {
                    return obj("status", "POINT IS ALREADY EXIST");
                }
            }
            s.points.add(copy(strings("id", s.newId()), p, "route_id", "address=pickuppoint_address",
                    "address_latitude=pickuppoint_latitude", "address_longitude=pickuppoint_longitude",
                    "name=pickuppoint_name", "added_by=driver_id"));
            return obj("status", "POINT ADDED");
        });
        m.put("pickupfromhome", p -> obj("status", mark(p, p.get("kid_id"), "morning_pickup", "picked up from home")));
        m.put("dropatschool", p -> obj("status", mark(p, p.get("kid_id"), "morning_drop", "dropped to school")));
        m.put("pickupfromschool", p -> obj("status", mark(p, p.get("kid_id"), "evening_pickup", "picked up from school")));
        m.put("dropathome", p -> obj("status", mark(p, p.get("kid_id"), "evening_drop", "dropped at home")));
        m.put("multipledropatschool", p -> {
            List<Object> rows = list();
            for (String kidId : split(p.get("kids_id"))) {
                String status = mark(p, kidId, "morning_drop", "dropped to school");
                Map<String, Object> row = pick(s.attendance(kidId, false), "attendance_date=date",
                        "driver_u_id=morning_drop_driver", "morning_drop_place", "morning_drop_place_latitude",
                        "morning_drop_place_longitude", "morning_drop_status", "morning_drop_time=morningdroptime");
                row.put("kid_u_id", kidId);
                row.put("status", status);
                rows.add(row);
            }
            return obj("result", rows);
        });
        m.put("trackdriver", p -> {
            Map<String, String> attendance = s.attendance(p.get("kid_id"), false);
            Map<String, String> leave = s.leaveToday(p.get("kid_id"));
            List<Object> today = list();
            if (attendance != null || leave != null) {
                Map<String, Object> row = pick(attendance, "morning_pickup_status", "morning_drop_status",
                        "evening_pickup_status", "evening_drop_status", "morningpickuptime", "morningdroptime",
                        "eveningpickuptime", "eveningdroptime");
                row.putAll(pick(leave, "leavetype"));
                today.add(row);
            }
            Map<String, String> at = s.positions.get(p.get("driver_id"));
            List<Object> position = list();
            if (at != null && at.get("created_date").startsWith(State.today())) {
                position.add(obj("id", Integer.valueOf(at.get("id")), "driver_u_id", Integer.valueOf(p.get("driver_id")),
                        "current_latitude", Double.valueOf(at.get("current_latitude")),
                        "current_longitude", Double.valueOf(at.get("current_longitude")),
                        "current_status", at.get("current_status"), "created_date", at.get("created_date")));
            }
            return obj("attendanceresult", today, "ipresult", position);
        });
        m.put("driverhistory", this::history);
        m.put("updatedriverlocation", p -> {
            position(p.get("driver_id"), p.get("current_latitude"), p.get("current_longitude"), p.get("current_status"));
            return obj("status", "SUCCESS");
        });
        m.put("currentslotkids", p -> {
            // the slot trip the driver started last today, with its kids, their statuses and the trip's status
            String slotId = null;
            for (Map<String, String> run : all(s.runs, "driver_id", p.get("driver_id"))) {
                slotId = run.get("slot_id") != null && run.get("date").equals(State.today()) ? run.get("slot_id") : slotId;
            }
            Map<String, Object> reply = slotKids(strings("slot_id", slotId));
            Map<String, String> driver = s.user(p.get("driver_id"));
            reply.putAll(pick(find(s.schools, "id", driver == null ? null : driver.get("school_u_id")), "driver_school=school_name"));
            return reply;
        });
        m.put("endtrip", p -> {
            // slot_id names a slot trip; "" the independent driver's morning or evening one (trip_type)
            Map<String, String> trip = trip(p.get("driver_id"), p.get("trip_type"));
            for (Map<String, String> run : all(s.runs, "slot_id", p.get("slot_id"))) {
                trip = run.get("date").equals(State.today()) ? run : trip;
            }
            if (trip == null) {
                return obj("status", "NO TRIP");
            }
            trip.put("status", "ENDED");
            return obj("status", "SUCCESS");
        });
        m.put("driverhistorydetails", this::historyDetails);
        m.put("parenthistory", this::parentHistory);
    }

    /** A driver's stops for the morning (kids, then their school) or the evening (school, then its kids). */
    private List<Map<String, Object>> stops(String driverId, final boolean morning) {
        Map<String, List<Map<String, String>>> bySchool = new LinkedHashMap<>();
        for (Map<String, String> request : all(s.requests, "driver_id", driverId)) {
            Map<String, String> kid = s.kid(request.get("kid_id"));
            String type = request.get("trip_type");
            if (request.get("status").equals("accepted") && (type.equals("BOTH") || type.equals(morning ? "PICKUP" : "DROP"))) {
                if (!bySchool.containsKey(kid.get("school_id"))) {
                    bySchool.put(kid.get("school_id"), new ArrayList<Map<String, String>>());
                }
                bySchool.get(kid.get("school_id")).add(kid);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Map<String, String>> kids : bySchool.values()) {
            // the morning run starts with the farthest kid, the evening run ends with it
            kids.sort(Comparator.comparingDouble(kid -> (morning ? -1 : 1) * distance(kid, morning)));
            Map<String, Object> school = pick(kids.get(0), "u_id=school_id", "school_name", "school_address",
                    "school_location=school_address", "school_latitude", "school_longitude",
                    "school_location_latitude=school_latitude", "school_location_longitude=school_longitude",
                    "school_start_time", "school_end_time");
            school.put("role_type", "school");
            school.put("schoolcnt", String.valueOf(kids.size()));
            if (!morning) {
                rows.add(school);
            }
            for (Map<String, String> kid : kids) {
                Map<String, Object> row = pick(kid, "u_id=id", "first_name", "last_name", "profileimage", "home_address",
                        "home_latitude", "home_longitude", "drop_address", "drop_latitude", "drop_longitude", "school_name",
                        "school_address", "school_latitude", "school_longitude", "school_start_time", "school_end_time");
                row.putAll(pick(s.user(kid.get("parent_id")), "parent_first_name=first_name",
                        "parent_last_name=last_name", "parent_mobile=mobile"));
                row.putAll(pick(s.attendance(kid.get("id"), false), "morning_pickup_status", "morning_drop_status",
                        "evening_pickup_status", "evening_drop_status"));
                row.putAll(pick(s.leaveToday(kid.get("id")), "status=leavetype"));
                row.put("role_type", "kids");
                rows.add(row);
            }
            if (morning) {
                rows.add(school);
            }
        }
        final List<String> order = s.orders.get(driverId + (morning ? "|morning" : "|evening"));
        if (order != null) {
            rows.sort(Comparator.comparingInt(row -> order.contains(row.get("u_id")) ? order.indexOf(row.get("u_id")) : order.size()));
        }
        Map<String, String> trip = trip(driverId, morning ? "MORNING" : "EVENING");
        for (Map<String, Object> row : rows) {
            row.put(morning ? "morning_start_status" : "evening_start_status", trip == null ? null : "STARTED");
            row.put(morning ? "morning_end_status" : "evening_end_status", trip != null && trip.get("status").equals("ENDED") ? "ENDED" : null);
        }
        return rows;
    }

    /** Today's morning or evening trip (type MORNING / EVENING) of an independent driver, or null. */
    private Map<String, String> trip(String driverId, String type) {
        for (Map<String, String> run : all(s.runs, "driver_id", driverId)) {
            if (run.get("date").equals(State.today()) && run.get("slot_id") == null && run.get("trip_type").equals(type)) {
                return run;
            }
        }
        return null;
    }

    /** How far the kid's morning (home) or evening (drop) point lies from its school. */
    private static double distance(Map<String, String> kid, boolean morning) {
        String place = morning || kid.get("drop_latitude") == null ? "home" : "drop";
        return Math.hypot(number(kid.get(place + "_latitude")) - number(kid.get("school_latitude")),
                number(kid.get(place + "_longitude")) - number(kid.get("school_longitude")));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** reorder: the stops' u_id in the driver's order ("" keeps the order); the driver starts that trip with it. */
    private Object saveOrder(Map<String, String> p, String period) {
        if (s.user(p.get("driver_id")) == null) {
            return obj("status", "NO SUCH DRIVER");
        }
        if (split(p.get("reorder")).length > 0) {
            s.orders.put(p.get("driver_id") + period, Arrays.asList(split(p.get("reorder"))));
        }
        String type = period.equals("|morning") ? "MORNING" : "EVENING";
        if (trip(p.get("driver_id"), type) == null) {
            s.runs.add(strings("id", s.newId(), "driver_id", p.get("driver_id"), "trip_type", type, "date", State.today(),
                    "created_date", stamp()));
        }
        trip(p.get("driver_id"), type).put("status", "STARTED");
        return obj("status", "updatesuccess");
    }

    /** Forgets the driver's order, saves the server's own and returns it. */
    private Object resetOrder(String driverId, boolean morning) {
        s.orders.remove(driverId + (morning ? "|morning" : "|evening"));
        List<Map<String, Object>> rows = stops(driverId, morning);
        List<String> order = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            order.add((String) row.get("u_id"));
        }
        s.orders.put(driverId + (morning ? "|morning" : "|evening"), order);
        return rows;
    }

    /** The kids of a slot's route that its driver takes, with their school, and today's trip status. */
    private Map<String, Object> slotKids(Map<String, String> p) {
        Map<String, String> slot = find(s.slots, "slot_id", p.get("slot_id"));
        if (slot == null) {
            return obj("result", list(), "trip_status", list());
        }
        boolean morning = !slot.get("trip_type").endsWith("EVENING");
        Map<String, String> route = find(s.routes, "routeid", slot.get("routeid"));
        Map<String, Object> school = pick(find(s.schools, "id", route.get("school_id")), "u_id=id", "school_name",
                "school_location=school_address", "school_location_latitude=school_latitude",
                "school_location_longitude=school_longitude", "school_start_time", "school_end_time");
        school.putAll(pick(slot, "slot_id", "slot_time", "trip_type"));
        school.put("role_type", "school");
        List<Object> rows = list();
        for (Map<String, String> request : all(s.requests, "driver_id", slot.get("driver_id"))) {
            Map<String, String> kid = s.kid(request.get("kid_id"));
            if (request.get("status").equals("accepted") && request.get("trip_type").equals(morning ? "PICKUP" : "DROP")
                    && slot.get("routeid").equals(kid.get(morning ? "pickup_route_id" : "drop_route_id"))) {
                Map<String, Object> row = pick(kid, "u_id=id", "kid_id=id", "kid_firstname=first_name",
                        "kid_lastname=last_name", "kid_profileimage=profileimage", "home_address", "home_latitude",
                        "home_longitude", "drop_address", "drop_latitude", "drop_longitude", "school_name",
                        "school_start_time", "school_end_time", "school_location=school_address",
                        "school_location_latitude=school_latitude", "school_location_longitude=school_longitude");
                row.putAll(pick(s.user(kid.get("parent_id")), "parent_firstname=first_name", "parent_lastname=last_name",
                        "parent_mobile=mobile"));
                row.putAll(pick(slot, "slot_id", "slot_time", "trip_type"));
                String period = morning ? "morning" : "evening";
                row.putAll(pick(s.attendance(kid.get("id"), false), "pickup_status=" + period + "_pickup_status",
                        "drop_status=" + period + "_drop_status"));
                row.put("role_type", "kid");
                rows.add(row);
            }
        }
        rows.add(morning ? rows.size() : 0, school);
        List<Object> runs = list();
        for (Map<String, String> run : all(s.runs, "slot_id", slot.get("slot_id"))) {
            if (run.get("date").equals(State.today())) {
                runs.add(pick(run, "id", "vs_id=id", "date", "created_date", "status"));
            }
        }
        return obj("result", rows, "trip_status", runs);
    }

    /** Starts today's trip of a slot and records the driver's position. */
    private Object startSlot(Map<String, String> p) {
        Map<String, String> slot = find(s.slots, "slot_id", p.get("slot_id"));
        if (slot == null) {
            return obj("status", "NO SUCH SLOT");
        }
        for (Map<String, String> run : all(s.runs, "slot_id", slot.get("slot_id"))) {
            if (run.get("date").equals(State.today())) {
                return obj("status", "ALREADY " + run.get("status"));
            }
        }
        s.runs.add(strings("id", s.newId(), "slot_id", slot.get("slot_id"), "driver_id", p.get("driver_id"),
                "date", State.today(), "created_date", stamp(), "status", "STARTED"));
        position(p.get("driver_id"), p.get("current_latitude"), p.get("current_longitude"), p.get("current_status"));
        for (String kidId : split(p.get("kids_id"))) {
            if (s.kid(kidId) != null) {
                System.out.println("[push] to parent " + s.kid(kidId).get("parent_id") + ": the van of "
                        + s.kid(kidId).get("first_name") + " has started");
            }
        }
        return obj("status", "STARTED");
    }

    private static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Keeps the driver's last position when both coordinates are numbers. */
    private void position(String driverId, String latitude, String longitude, String status) {
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
        } catch (RuntimeException e) {
            return;
        }
        s.positions.put(driverId, strings("id", s.newId(), "current_latitude", latitude, "current_longitude", longitude,
                "current_status", status, "created_date", stamp()));
    }

    /** Records one leg of a kid's day (LEG_status, LEG_place...) and tells the parent; returns the status word. */
    private String mark(Map<String, String> p, String kidId, String leg, String done) {
        Map<String, String> kid = s.kid(kidId);
        if (kid == null) {
            return "NO SUCH KID";
        }
        Map<String, String> attendance = s.attendance(kidId, true);
        copy(attendance, p, leg + "_status", leg + "_place", leg + "_place_latitude", leg + "_place_longitude");
        attendance.put(leg.replace("_", "") + "time", State.now());
        attendance.put(leg + "_driver", p.get("driver_id"));
        position(p.get("driver_id"), p.get(leg + "_place_latitude"), p.get(leg + "_place_longitude"), "busy");
        System.out.println("[push] to parent " + kid.get("parent_id") + ": " + kid.get("first_name")
                + (String.valueOf(p.get(leg + "_status")).startsWith("NOT") ? " was not " : " has been ") + done);
        return "SUCCESS";
    }

    /** Per day from..to (yyyy-MM-dd), how many kids the driver picked up and dropped on each leg. */
    private Object history(Map<String, String> p) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-M-d");
        LocalDate from = LocalDate.parse(p.get("from").trim(), format);
        LocalDate to = LocalDate.parse(p.get("to").trim(), format);
        TreeMap<String, Map<String, Object>> days = new TreeMap<>();
        for (Map<String, String> attendance : s.attendance.values()) {
            String date = attendance.get("date");
            for (String leg : LEGS) {
                String status = String.valueOf(attendance.get(leg + "_status"));
                if (p.get("driver_id").equals(attendance.get(leg + "_driver")) && !status.startsWith("NOT")
                        && !LocalDate.parse(date).isBefore(from) && !LocalDate.parse(date).isAfter(to)) {
                    if (!days.containsKey(date)) {
                        days.put(date, obj("thedate", date, "morningpickups", "0", "morningdrops", "0",
                                "eveningpickups", "0", "eveningdrops", "0"));
                    }
                    Map<String, Object> row = days.get(date);
                    String key = leg.replace("_", "") + "s";
                    row.put(key, String.valueOf(Integer.parseInt((String) row.get(key)) + 1));
                }
            }
        }
        return obj("finalresult", new ArrayList<>(days.descendingMap().values()));
    }

    /** The kids of one day's (date) morning or evening (type) legs the driver recorded, with their times. */
    private Object historyDetails(Map<String, String> p) {
        String period = "evening".equals(p.get("type")) ? "evening" : "morning";
        List<Object> rows = list();
        int pickups = 0;
        for (Map<String, String> attendance : s.attendance.values()) {
            Map<String, Object> row = pick(s.kid(attendance.get("kid_id")), "id", "first_name", "last_name",
                    "profileimage", "school_name");
            row.put(period + "_pickup_place", attendance.get(period + "_pickup_place"));
            for (String leg : new String[] {"pickup", "drop"}) {
                String status = String.valueOf(attendance.get(period + "_" + leg + "_status"));
                if (attendance.get("date").equals(p.get("date")) && !status.startsWith("NOT")
                        && String.valueOf(p.get("driver_id")).equals(attendance.get(period + "_" + leg + "_driver"))) {
                    row.put(period + "_" + leg + "_time", attendance.get(period + leg + "time"));
                }
            }
            if (row.containsKey(period + "_pickup_time") || row.containsKey(period + "_drop_time")) {
                pickups += row.containsKey(period + "_pickup_time") ? 1 : 0;
                rows.add(row);
            }
        }
        return obj("driver" + period + "history", rows, period + "pickupscount", String.valueOf(pickups));
    }

    /** A kid's days from..to (yyyy-MM-dd), newest first: each leg's status, its time when done, and the day's leave. */
    private Object parentHistory(Map<String, String> p) {
        TreeMap<String, Map<String, Object>> days = new TreeMap<>();
        for (Map<String, String> attendance : s.attendance.values()) {
            if (attendance.get("kid_id").equals(p.get("kid_id"))) {
                Map<String, Object> row = pick(attendance, "kid_id", "thedate=date", "morning_pickup=morning_pickup_place",
                        "evening_drop=evening_drop_place");
                for (String leg : LEGS) {
                    String status = attendance.get(leg + "_status");
                    row.put(leg + "_status", status);
                    row.put(leg + "_time", status == null || status.startsWith("NOT") ? null : attendance.get(leg.replace("_", "") + "time"));
                }
                days.put(attendance.get("date"), row);
            }
        }
        for (Map<String, String> leave : all(s.leaves, "kid_id", p.get("kid_id"))) {
            String date = leave.get("attendance_date");
            if (!days.containsKey(date)) {
                days.put(date, obj("kid_id", leave.get("kid_id"), "thedate", date));
            }
            days.get(date).put("leavetype", leave.get("leavetype"));
        }
        List<Object> rows = list();
        for (Map.Entry<String, Map<String, Object>> day : days.descendingMap().entrySet()) {
            if (day.getKey().compareTo(String.valueOf(p.get("from"))) >= 0 && day.getKey().compareTo(String.valueOf(p.get("to"))) <= 0) {
                rows.add(day.getValue());
            }
        }
        return obj("kidhistory", rows);
    }
}
