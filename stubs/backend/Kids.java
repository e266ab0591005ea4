package backend;

import static backend.State.all;
import static backend.State.copy;
import static backend.State.find;
import static backend.State.list;
import static backend.State.obj;
import static backend.State.pick;
import static backend.State.split;
import static backend.State.strings;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Schools, kids, leaves and shared kids (parent side), and driver requests (both sides). */
class Kids {

    private final State s;

    Kids(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Endpoint> m) {
        m.put("organizedschools", p -> {
            List<Object> rows = list();
            for (Map<String, String> school : all(s.schools, "organized", "true")) {
                rows.add(pick(school, "school_id=id", "school_name", "school_address", "school_latitude", "school_longitude"));
            }
            return rows;
        });
        m.put("suggestschool", p -> {
            List<Object> rows = list();
            String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase(Locale.ROOT);
            for (Map<String, String> school : s.schools) {
                if (!keyword.isEmpty() && school.get("school_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(pick(school, "id", "u_id=id", "school_name", "school_location=school_address",
                            "school_location_latitude=school_latitude", "school_location_longitude=school_longitude",
                            "school_start_time", "school_end_time"));
                }
            }
            return rows;
        });
        m.put("addschool", p -> {
            Map<String, String> school = copy(strings("id", s.newId(), "organized", "false", "added_by", p.get("user_id")), p,
                    "school_name", "school_address=address", "school_latitude=address_latitude",
                    "school_longitude=address_longitude", "school_start_time", "school_end_time");
            s.schools.add(school);
            return obj("status", s.text("school_add_succes"), "school_id", school.get("id"));
        });
        m.put("getstandards", p -> obj("result", all(s.standards, "school_u_id", p.get("school_id"))));
        m.put("schooladdressslots", p -> {
            List<Object> rows = list();
            for (Map<String, String> route : all(s.routes, "school_id", p.get("school_id"))) {
                Map<String, Object> row = pick(find(s.slots, "routeid", route.get("routeid")), "slot_id", "slot_time", "trip_type");
                row.putAll(pick(route, "routeid", "routename"));
                rows.add(row);
            }
            return obj("result", rows, "standard", all(s.standards, "school_u_id", p.get("school_id")));
        });
        m.put("schoolpickuppoints", p -> {
            List<Object> rows = list();
            for (Map<String, String> point : all(s.points, "route_id", p.get("route_id"))) {
                rows.add(pick(point, "id", "route_id", "address", "address_latitude", "address_longitude"));
            }
            return obj("result", rows);
        });
        m.put("addnewkid", this::addKid);
        m.put("kidslist", p -> {
            Map<String, String> parent = s.user(p.get("parent_id"));
            List<Object> rows = list();
            for (Map<String, String> kid : kidsOf(p.get("parent_id"))) {
                rows.add(kidRow(kid, p.get("parent_id")));
            }
            return obj("account_status", parent == null ? "N" : parent.get("account_status"), "kids", rows,
                    "taggedkids", sharedWith(p.get("parent_id")), "version", s.version);
        });
        m.put("deletekid", p -> {
            Map<String, String> kid = s.kid(p.get("kid_id"));
            if (kid == null) {
                return obj("status", "KID NOT FOUND");
            }
            s.kids.remove(kid);
            for (List<Map<String, String>> rows : Arrays.asList(s.requests, s.shares, s.leaves)) {
                rows.removeAll(all(rows, "kid_id", kid.get("id")));
            }
            return obj("status", "DELETE SUCCESS");
        });
        m.put("schoolsupport", p -> {
            Map<String, Object> rows = new LinkedHashMap<>();
            for (Map<String, String> kid : kidsOf(p.get("parent_id"))) {
                Map<String, String> school = find(s.schools, "id", kid.get("school_id"));
                rows.put(kid.get("school_name"), obj("school_name", kid.get("school_name"),
                        "mobile", school == null ? "" : school.get("mobile")));
            }
            return obj("result", new ArrayList<>(rows.values()));
        });
        m.put("driversupport", p -> {
            Map<String, String> driver = s.user(p.get("driver_id"));
            List<String> schoolIds = new ArrayList<>(Arrays.asList(driver == null ? null : driver.get("school_u_id")));
            for (Map<String, String> request : all(s.requests, "driver_id", p.get("driver_id"))) {
                if (request.get("status").equals("accepted")) {
                    schoolIds.add(s.kid(request.get("kid_id")).get("school_id"));
                }
            }
            Map<String, Object> rows = new LinkedHashMap<>();
            for (String id : schoolIds) {
                Map<String, String> school = find(s.schools, "id", id);
                if (school != null) {
                    rows.put(id, pick(school, "school_name", "mobile"));
                }
            }
            return obj("result", new ArrayList<>(rows.values()));
        });
        m.put("taggedkidslist", p -> obj("taggedkids", sharedWith(p.get("parent_id"))));
        m.put("accepttagkidrequest", p -> share(p, true));
        m.put("rejecttagkidrequest", p -> share(p, false));
        m.put("leavedetails", this::leaveDetails);
        m.put("applyleave", this::applyLeave);
        m.put("deleteleave", p -> {
            for (Map<String, String> leave : all(s.leaves, "kid_id", p.get("kid_id"))) {
                if (leave.get("attendance_date").equals(p.get("leave_date"))
                        && leave.get("leavetype").equalsIgnoreCase(p.get("leave_type"))) {
                    s.leaves.remove(leave);
                    return obj("status", s.text("deleted"));
                }
            }
            return obj("status", s.text("no_record"));
        });
        m.put("getdriverdetailsbyid", p -> {
            Map<String, String> driver = s.user(p.get("driver_id"));
            if (driver == null || !"driver".equals(driver.get("role"))) {
                return obj("status", s.text("no_result_found"), "result", list());
            }
            return obj("status", s.text("success"), "result", list(pick(driver, "id", "first_name", "last_name", "mobile",
                    "profileimage", "vehicletype", "vehicle_number", "aadhar_card", "license", "RCbook", "vehicle_insurance",
                    "vehicle_photo")));
        });
        m.put("getdriversofparent", p -> {
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map<String, String> kid : all(s.kids, "parent_id", p.get("parent_id"))) {
                for (Map<String, String> request : all(s.requests, "kid_id", kid.get("id"))) {
                    if (!request.get("status").equals("rejected")) {
                        Map<String, Object> row = rows.get(request.get("driver_id"));
                        if (row == null) {
                            row = pick(s.user(request.get("driver_id")), "driver_id=id", "driver_firstname=first_name",
                                    "driver_lastname=last_name", "mobile", "profileimage", "vehicletype", "vehicle_number");
                            rows.put(request.get("driver_id"), row);
                        }
                        if (request.get("status").equals("accepted")) {
                            row.put("tagged_driver", "true");
                        }
                    }
                }
            }
            return obj("status", s.text("success"), "result", new ArrayList<>(rows.values()));
        });
        m.put("deletekidrequest", p -> {
            Map<String, String> request = request(p);
            s.requests.remove(request);
            return obj("status", request == null ? s.text("no_record") : s.text("deleted"));
        });
        m.put("invitedriverbysms", p -> {
            Map<String, String> kid = s.kid(p.get("kid_id"));
            if (kid == null || find(all(s.requests, "kid_id", kid.get("id")), "driver_id", p.get("driver_id")) == null) {
                return obj("status", s.text("no_record"));
            }
            System.out.println("[sms] to " + p.get("driver_mobilenumber") + ": " + p.get("invitee_name")
                    + " asks you to take " + kid.get("first_name") + " (" + p.get("trip_type") + ")");
            return obj("status", s.text("sms_sent"));
        });
        m.put("newkidrequestfordriver", p -> obj("result", driverRequests(p.get("driver_id"), "waiting")));
        m.put("acceptedkidrequestfordriver", p -> obj("result", driverRequests(p.get("driver_id"), "accepted")));
        m.put("rejectedkidrequestfordriver", p -> obj("result", driverRequests(p.get("driver_id"), "rejected")));
        m.put("acceptedkidrequestfordriverorg", p -> {
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            // one row a kid of the driver's school, its trip types comma-joined
            for (Map<String, Object> row : driverRequests(p.get("driver_id"), "accepted")) {
                Map<String, Object> first = rows.get(row.get("u_id"));
                if (first != null) {
                    first.put("trip_type", first.get("trip_type") + "," + row.get("trip_type"));
                } else if (s.kid((String) row.get("u_id")).get("school_id").equals(p.get("school_id"))) {
                    rows.put((String) row.get("u_id"), row);
                }
            }
            return obj("result", new ArrayList<>(rows.values()));
        });
        m.put("acceptkidrequest", p -> answer(p, "accepted"));
        m.put("rejectkidrequest", p -> answer(p, "rejected"));
        m.put("deleteacceptedkidrequest", p -> {
            Map<String, String> request = request(p);
            s.requests.remove(request);
            return obj("status", request == null ? s.text("no_record") : "DELETED");
        });
        m.put("searchdriver", p -> {
            String keyword = String.valueOf(p.get("keyword")).trim().toLowerCase(Locale.ROOT);
            List<Object> rows = list();
            for (Map<String, String> driver : all(s.users, "role", "driver")) {
                String name = (driver.get("first_name") + " " + driver.get("last_name")).toLowerCase(Locale.ROOT);
                if (!keyword.isEmpty() && (keyword.equals(driver.get("mobile")) || name.contains(keyword))) {
                    Map<String, Object> row = pick(driver, "id", "first_name", "last_name", "mobile", "profileimage",
                            "vehicletype", "vehicle_number", "school_u_id");
                    row.putAll(pick(find(s.schools, "id", driver.get("school_u_id")), "school_name"));
                    rows.add(row);
                }
            }
            return obj("status", s.text(rows.isEmpty() ? "no_result_found" : "success"), "result", rows);
        });
        m.put("tagdriver", this::tagDriver);
        m.put("invitekid", p -> {
            Map<String, String> kid = s.kid(p.get("kid_id"));
            Map<String, String> invitee = find(all(s.users, "role", "parent"), "mobile", p.get("mobile"));
            if (kid == null || invitee == null || invitee.get("id").equals(kid.get("parent_id"))) {
                return obj("status", s.text("no_record"));
            }
            if (find(all(s.shares, "kid_id", kid.get("id")), "parent_id", invitee.get("id")) != null) {
                return obj("status", "ALREADY REQUESTED");
            }
            s.shares.add(strings("id", s.newId(), "kid_id", kid.get("id"), "parent_id", invitee.get("id"), "tagstatus", "waiting"));
            System.out.println("[push] to parent " + invitee.get("id") + ": you are invited to follow " + kid.get("first_name"));
            return obj("status", s.text("requested"));
        });
        m.put("invitedkidstatus", p -> {
            List<Object> rows = list();
            for (Map<String, String> share : all(s.shares, "kid_id", p.get("kid_id"))) {
                Map<String, Object> row = pick(s.user(share.get("parent_id")), "parent_name=first_name",
                        "parent_lastname=last_name", "parent_image=profileimage");
                row.putAll(pick(share, "tag_id=id", "tag_status=tagstatus"));
                rows.add(row);
            }
            return obj("kidtaggedwith", rows);
        });
        m.put("untaginvite", p -> {
            Map<String, String> share = find(s.shares, "id", p.get("tag_id"));
            s.shares.remove(share);
            return obj("status", s.text(share == null ? "no_record" : "deleted"));
        });
        m.put("kiddetails", this::kidDetails);
        m.put("updatekid", this::updateKid);
    }

    /** A parent's request to a driver for a kid's PICKUP, DROP or BOTH; a rejected request for the same trip gives way. */
    private Object tagDriver(Map<String, String> p) {
        Map<String, String> kid = s.kid(p.get("kid_id"));
        Map<String, String> driver = s.user(p.get("driver_id"));
        String type = String.valueOf(p.get("trip_type")).toUpperCase(Locale.ROOT);
        if (kid == null || driver == null || !"driver".equals(driver.get("role"))) {
            return obj("status", s.text("no_record"));
        }
        for (Map<String, String> request : all(s.requests, "kid_id", kid.get("id"))) {
            String other = request.get("trip_type");
            if (other.equals(type) || (type + other).matches("BOTH(PICKUP|DROP)|(PICKUP|DROP)BOTH")) {
                if (!request.get("status").equals("rejected")) {
                    return obj("status", "A DRIVER IS ALREADY REQUESTED FOR THIS TRIP");
                }
                s.requests.remove(request);
            }
        }
        s.requests.add(strings("kid_id", kid.get("id"), "driver_id", driver.get("id"), "trip_type", type, "status", "waiting"));
        System.out.println("[push] to driver " + driver.get("id") + ": a parent asks you to take " + kid.get("first_name")
                + " for " + type);
        return obj("status", s.text("driver_requested"));
    }

    /** One kid for editing, with the points of its routes, its school's routes and the standards to choose from. */
    private Object kidDetails(Map<String, String> p) {
        Map<String, String> kid = s.kid(p.get("kid_id"));
        if (kid == null) {
            return obj("kid_result", list());
        }
        boolean van = !String.valueOf(kid.get("pickup_route_id")).isEmpty();
        String school = !"0".equals(p.get("school_id")) ? p.get("school_id") : van ? kid.get("school_id") : "0";
        List<Object> routes = list();
        for (Map<String, String> route : all(s.routes, "school_id", kid.get("school_id"))) {
            Map<String, Object> row = pick(find(s.slots, "routeid", route.get("routeid")), "slot_id", "slot_time", "trip_type");
            row.putAll(pick(route, "routeid", "routename"));
            routes.add(row);
        }
        return obj("kid_result", list(pick(kid, "id", "u_id=id", "parent_u_id=parent_id", "added_by", "first_name",
                "last_name", "dob", "blood_group", "std", "profileimage", "home_address", "home_latitude", "home_longitude",
                "drop_address", "drop_latitude", "drop_longitude", "pickup_route_id", "drop_route_id", "school_u_id=school_id",
                "school_name", "school_address", "school_latitude", "school_longitude", "school_start_time",
                "school_end_time")), "pickup_result", all(s.points, "route_id", kid.get("pickup_route_id")),
                "drop_result", all(s.points, "route_id", kid.get("drop_route_id")), "route_result", routes,
                "standard", all(s.standards, "school_u_id", school));
    }

    /** Saves what the parent may change of a kid; a trip whose route changed goes to the new route's driver. */
    private Object updateKid(Map<String, String> p) {
        Map<String, String> kid = s.kid(p.get("kid_id"));
        if (kid == null) {
            return obj("status", s.text("no_record"));
        }
        String[] routes = {kid.get("pickup_route_id"), kid.get("drop_route_id")};
        copy(kid, p, "first_name", "last_name", "std", "dob", "blood_group", "home_address", "home_latitude",
                "home_longitude", "drop_address", "drop_latitude", "drop_longitude", "school_name", "school_address",
                "school_latitude", "school_longitude", "school_start_time", "school_end_time", "pickup_route_id",
                "drop_route_id", "pickup_point_id", "drop_point_id");
        String image = s.storeImage(p.get("profileimage"));
        kid.put("profileimage", image != null ? image : kid.get("profileimage"));
        for (Map<String, String> request : all(s.requests, "kid_id", kid.get("id"))) {
            String type = request.get("trip_type");
            if (type.equals("PICKUP") && !kid.get("pickup_route_id").equals(routes[0])
                    || type.equals("DROP") && !kid.get("drop_route_id").equals(routes[1])) {
                s.requests.remove(request);
            }
        }
        routeDrivers(kid);
        return obj("status", s.text("updated"));
    }

    /** Gives each trip of a kid on a school route the school driver of that route (accepted), unless it has a driver. */
    private void routeDrivers(Map<String, String> kid) {
        for (String[] leg : new String[][] {{"pickup_route_id", "MORNING", "PICKUP"}, {"drop_route_id", "EVENING", "DROP"}}) {
            for (Map<String, String> slot : all(s.slots, "routeid", kid.get(leg[0]))) {
                if (slot.get("trip_type").endsWith(leg[1]) && find(all(s.requests, "kid_id", kid.get("id")), "trip_type", leg[2]) == null) {
                    s.requests.add(strings("kid_id", kid.get("id"), "driver_id", slot.get("driver_id"), "trip_type", leg[2],
                            "status", "accepted"));
                }
            }
        }
    }

    /** A kid of the parent; one of the school's routes gives it the school driver of that route at once. */
    private Object addKid(Map<String, String> p) {
        Map<String, String> parent = s.user(p.get("parent_id"));
        if (parent == null || !"parent".equals(parent.get("role"))) {
            return obj("status", s.text("no_record"));
        }
        Map<String, String> kid = copy(strings("id", s.newId()), p, "parent_id", "first_name", "last_name", "std", "dob",
                "blood_group", "home_address", "home_latitude", "home_longitude", "drop_address", "drop_latitude",
                "drop_longitude", "school_id", "school_name", "school_address", "school_latitude", "school_longitude",
                "school_start_time", "school_end_time", "pickup_route_id", "drop_route_id", "pickup_point_id",
                "drop_point_id");
        kid.put("profileimage", s.storeImage(p.get("profileimage")));
        s.kids.add(kid);
        routeDrivers(kid);
        return obj("status", s.text("add_success"), "kid_id", kid.get("id"), "first_name", kid.get("first_name"),
                "last_name", kid.get("last_name"), "profileimage", kid.get("profileimage"), "roletype_id", "4",
                "kid_data", pick(kid, "u_id=id", "parent_u_id=parent_id", "dob", "blood_group", "std", "school_u_id=school_id",
                        "school_address", "school_start_time", "school_end_time", "school_latitude", "school_longitude",
                        "home_latitude", "home_longitude", "home_address"));
    }

    /** The parent's own kids, then the kids other parents shared and this one accepted. */
    private List<Map<String, String>> kidsOf(String parentId) {
        List<Map<String, String>> kids = all(s.kids, "parent_id", parentId);
        for (Map<String, String> share : all(s.shares, "parent_id", parentId)) {
            if ("accepted".equalsIgnoreCase(share.get("tagstatus"))) {
                kids.add(s.kid(share.get("kid_id")));
            }
        }
        return kids;
    }

    /** The kid's standard as shown (its section name). */
    private Map<String, String> standard(Map<String, String> kid) {
        Map<String, String> standard = find(s.standards, "id", kid.get("std"));
        return standard != null ? standard : strings("section", kid.get("std"), "school_hd_start_time",
                kid.get("school_start_time"), "school_hd_end_time", kid.get("school_end_time"));
    }

    /** A kid with its school, parent, drivers and today's trip state, as kidslist shows it to this parent. */
    private Map<String, Object> kidRow(Map<String, String> kid, String parentId) {
        Map<String, Object> row = pick(kid, "id", "first_name", "last_name", "profileimage", "added_by", "home_address",
                "home_latitude", "home_longitude", "drop_address", "drop_latitude", "drop_longitude", "school_id",
                "school_name", "school_address", "school_latitude", "school_longitude", "school_start_time",
                "school_end_time");
        row.putAll(pick(standard(kid), "std=section", "school_hd_start_time", "school_hd_end_time"));
        row.putAll(pick(s.user(kid.get("parent_id")), "parent_firstname=first_name", "parent_lastname=last_name",
                "parent_mobileno=mobile"));
        row.put("saturday_status", String.valueOf(LocalDate.now().getDayOfWeek() == DayOfWeek.SATURDAY));
        row.put("taggedkid", kid.get("parent_id").equals(parentId) ? null : kid.get("parent_id"));
        for (Map<String, String> request : all(s.requests, "kid_id", kid.get("id"))) {
            Map<String, String> driver = s.user(request.get("driver_id"));
            String group = request.get("trip_type").toLowerCase(Locale.ROOT);
            row.putAll(pick(driver, group + "driverid=id", group + "driverfirst_name=first_name",
                    group + "driverlast_name=last_name", group + "profileimage=profileimage", group + "mobile=mobile",
                    group + "vehicletype=vehicletype", group + "vehicle_number=vehicle_number"));
            row.put(group + "type", request.get("trip_type"));
            row.put(group + "status", s.text(request.get("status")));
            if (!row.containsKey("driver_id")) {
                row.putAll(pick(driver, "driver_id=id", "driver_firstname=first_name", "driver_lastname=last_name",
                        "driver_profileimage=profileimage", "driver_mobile=mobile", "vehicletype", "vehicle_number"));
                row.put("driver_status", s.text(request.get("status")));
            }
        }
        row.putAll(pick(s.attendance(kid.get("id"), false), "today_morning_pickup_status=morning_pickup_status",
                "today_morning_drop_status=morning_drop_status", "today_evening_pickup_status=evening_pickup_status",
                "today_evening_drop_status=evening_drop_status"));
        row.putAll(pick(s.leaveToday(kid.get("id")), "today_leavetype=leavetype"));
        return row;
    }

    /** Kids other parents shared with this one (waiting or accepted). */
    private List<Object> sharedWith(String parentId) {
        List<Object> rows = list();
        for (Map<String, String> share : all(s.shares, "parent_id", parentId)) {
            Map<String, String> kid = s.kid(share.get("kid_id"));
            Map<String, Object> row = pick(kid, "id", "first_name", "last_name", "profileimage", "home_address",
                    "pickuplocation=home_address", "drop_address", "school_name", "school_address", "school_start_time",
                    "school_end_time");
            row.putAll(pick(standard(kid), "std=section", "school_hd_start_time", "school_hd_end_time"));
            row.putAll(pick(s.user(kid.get("parent_id")), "parent_firstname=first_name", "parent_lastname=last_name",
                    "parent_mobilenumber=mobile"));
            row.put("tagstatus", share.get("tagstatus"));
            rows.add(row);
        }
        return rows;
    }

    /** Accepts (the kid joins this parent's kidslist) or rejects (the share goes) a shared kid. */
    private Object share(Map<String, String> p, boolean accept) {
        for (Map<String, String> share : all(s.shares, "parent_id", p.get("parent_id"))) {
            if (share.get("kid_id").equals(p.get("kid_id"))) {
                if (accept) {
                    share.put("tagstatus", "accepted");
                } else {
                    s.shares.remove(share);
                }
                return obj("status", s.text("updated"));
            }
        }
        return obj("status", s.text("no_record"));
    }

    /** kid_result: the kids and their pickup/drop drivers; leave_result: their leaves in the month. */
    private Object leaveDetails(Map<String, String> p) {
        List<Object> kids = list();
        List<Object> leaves = list();
        for (Map<String, String> kid : kidsOf(p.get("parent_id"))) {
            Map<String, Object> row = pick(kid, "id", "first_name", "last_name", "school_start_time", "school_end_time");
            for (Map<String, String> request : all(s.requests, "kid_id", kid.get("id"))) {
                String type = request.get("trip_type").toLowerCase(Locale.ROOT);
                for (String group : type.equals("both") ? new String[] {"pickup", "drop"} : new String[] {type}) {
                    row.putAll(pick(s.user(request.get("driver_id")), group + "driverid=id",
                            group + "driverfirst_name=first_name", group + "driverlast_name=last_name"));
                    row.put(group + "status", s.text(request.get("status")));
                    row.put(group + "type", request.get("trip_type"));
                }
            }
            kids.add(row);
            for (Map<String, String> leave : all(s.leaves, "kid_id", kid.get("id"))) {
                if (leave.get("attendance_date").startsWith(String.valueOf(p.get("month")))) {
                    Map<String, Object> item = pick(leave, "id=kid_id", "attendance_date", "leavetype", "extrakey");
                    item.putAll(pick(kid, "first_name", "last_name"));
                    leaves.add(item);
                }
            }
        }
        return obj("kid_result", kids, "leave_result", leaves);
    }

    /** One leave for each kid and date; varstrings pairs a calendar cell tag with each date. */
    private Object applyLeave(Map<String, String> p) {
        String[] dates = split(p.get("leave_dates"));
        String[] tags = split(p.get("varstrings"));
        Map<String, String> last = null;
        for (String kidId : split(p.get("kids_id"))) {
            for (int i = 0; i < dates.length && s.kid(kidId) != null; i++) {
                for (Iterator<Map<String, String>> it = s.leaves.iterator(); it.hasNext(); ) {
                    Map<String, String> leave = it.next();
                    if (leave.get("kid_id").equals(kidId) && leave.get("attendance_date").equals(dates[i])) {
                        it.remove();
                    }
                }
                last = strings("kid_id", kidId, "attendance_date", dates[i], "leavetype", p.get("leave_type"),
                        "extrakey", i < tags.length ? tags[i] : "");
                s.leaves.add(last);
            }
        }
        if (last == null) {
            return obj("status", s.text("no_record"));
        }
        return obj("status", s.text("leave_apply_success"), "kid_u_id", last.get("kid_id"),
                "attendance_date", last.get("attendance_date"), "leavetype", last.get("leavetype"));
    }

    /** The driver's requests with a status, one row each, in the shape the driver lists read. */
    private List<Map<String, Object>> driverRequests(String driverId, String status) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> request : all(s.requests, "driver_id", driverId)) {
            Map<String, String> kid = s.kid(request.get("kid_id"));
            if (request.get("status").equals(status)) {
                Map<String, Object> row = pick(kid, "u_id=id", "first_name", "last_name", "profileimage", "dob",
                        "blood_group", "home_address", "home_latitude", "home_longitude", "drop_address", "drop_latitude",
                        "drop_longitude", "school_name", "school_address", "school_latitude", "school_longitude",
                        "school_start_time", "school_end_time");
                row.put("std", standard(kid).get("section"));
                row.putAll(pick(s.user(kid.get("parent_id")), "parent_firstname=first_name", "parent_lastname=last_name",
                        "parent_mobile=mobile"));
                row.put("trip_type", request.get("trip_type"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The request named by driver_id, kid_id and trip_type (any case), or null. */
    private Map<String, String> request(Map<String, String> p) {
        for (Map<String, String> request : all(s.requests, "kid_id", p.get("kid_id"))) {
            if (request.get("driver_id").equals(p.get("driver_id")) && request.get("trip_type").equalsIgnoreCase(p.get("trip_type"))) {
                return request;
            }
        }
        return null;
    }

    /** A driver accepts or rejects a waiting request; the parent hears of it. */
    private Object answer(Map<String, String> p, String status) {
        Map<String, String> request = request(p);
        if (request == null || !request.get("status").equals("waiting")) {
            return obj("status", "NO SUCH REQUEST");
        }
        request.put("status", status);
        Map<String, String> kid = s.kid(request.get("kid_id"));
        System.out.println("[push] to parent " + kid.get("parent_id") + ": the driver " + status + " "
                + kid.get("first_name") + " for " + request.get("trip_type"));
        return obj("status", "UPDATED");
    }
}
