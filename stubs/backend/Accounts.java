package backend;

import static backend.State.copy;
import static backend.State.list;
import static backend.State.obj;
import static backend.State.pick;
import static backend.State.strings;

import java.util.HashMap;
import java.util.Map;

/** Parent and driver accounts: sign-up, OTP, sign-in, profile, documents, passwords, log-out. */
class Accounts {

    /** Upload field of each driver document and the record key that keeps its file name. */
    private static final String[][] DOCUMENTS = {{"profileimage", "profileimage"}, {"aadharimage", "aadhar_card"},
            {"licenseimage", "license"}, {"RCbook", "RCbook"}, {"vehicle_insurance", "vehicle_insurance"},
            {"vehicle_photo", "vehicle_photo"}};

    private final State s;

    Accounts(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Endpoint> m) {
        m.put("parentsignup", this::parentSignUp);
        m.put("driversignup", this::driverSignUp);
        m.put("verifyotp", this::verifyOtp);
        m.put("resendotp", this::resendOtp);
        m.put("parentsignin", p -> signIn(p, "parent"));
        m.put("driversignin", p -> signIn(p, "driver"));
        m.put("checkmobileexists", p -> obj("status", s.userByLogin(p.get("mobilenumber")) == null
                ? s.text("mobile_accepted") : "ALREADY REGISTERED"));
        m.put("checkemailexists", p -> obj("status", s.userByLogin(p.get("email")) == null
                ? s.text("email_accepted") : "ALREADY REGISTERED"));
        m.put("driversignupimages", this::uploadDocument);
        m.put("forgotpassword", this::forgotPassword);
        m.put("changepassword", this::changePassword);
        m.put("userlogout", this::logOut);
        m.put("parentdetailsbyid", p -> obj("result", "parent".equals(role(p.get("user_id")))
                ? list(parentRow(s.user(p.get("user_id")))) : list()));
        m.put("updateparentuser", this::updateParent);
        m.put("updatedriveruser", this::updateDriver);
    }

    private String role(String id) {
        Map<String, String> user = s.user(id);
        return user == null ? null : user.get("role");
    }

    /** A parent as sign-in and profile replies show one. */
    private static Map<String, Object> parentRow(Map<String, String> u) {
        return pick(u, "id", "first_name", "last_name", "email", "mobile", "profileimage", "occupation",
                "alternate_mobile", "account_status", "parent_address=address", "parent_address_latitude=address_latitude",
                "parent_address_longitude=address_longitude");
    }

    private static Map<String, Object> driverRow(Map<String, String> u) {
        return pick(u, "id", "first_name", "last_name", "email", "mobile", "profileimage");
    }

    private static String registration(Map<String, String> driver) {
        return "true".equals(driver.get("registered")) ? "REGISTRATION COMPLETED" : "REGISTRATION NOT COMPLETED";
    }

    /** A new parent, unverified until verifyotp: the OTP goes out at once. */
    private Object parentSignUp(Map<String, String> p) {
        if (s.userByLogin(p.get("mobilenumber")) != null || s.userByLogin(p.get("email")) != null) {
            return obj("result", obj("status", "ALREADY REGISTERED"));
        }
        Map<String, String> u = copy(strings("id", s.newId(), "role", "parent", "roletype_id", "2", "account_status", "Y",
                "verified", "false"), p, "first_name", "last_name", "password", "mobile=mobilenumber", "email", "address",
                "address_latitude", "address_longitude", "school_id", "appkey_id", "apptoken_id");
        String image = s.storeImage(p.get("profileimage"));
        u.put("profileimage", image == null ? "" : image);
        s.users.add(u);
        s.sendOtp(u.get("mobile"));
        Map<String, Object> result = pick(u, "u_id=id", "first_name", "last_name", "password", "roletype_id", "email",
                "mobile", "profileimage", "address", "address_latitude", "address_longitude");
        result.put("status", "O");
        return obj("result", result);
    }

    /** A new independent driver, unverified and without documents. */
    private Object driverSignUp(Map<String, String> p) {
        if (s.userByLogin(p.get("mobilenumber")) != null || s.userByLogin(p.get("email")) != null) {
            return obj("status", "SIGNUP FAILS");
        }
        Map<String, String> u = copy(strings("id", s.newId(), "role", "driver", "roletype_id", "3", "account_status", "Y",
                "verified", "false"), p, "first_name", "last_name", "password", "mobile=mobilenumber", "email", "vehicletype",
                "vehicle_number", "address", "address_latitude", "address_longitude", "appkey_id", "apptoken_id");
        s.users.add(u);
        s.sendOtp(u.get("mobile"));
        Map<String, Object> reply = pick(u, "id", "first_name", "last_name", "mobile", "email", "password", "roletype_id",
                "vehicletype", "vehicle_number", "address", "address_latitude", "address_longitude");
        reply.put("status", "SIGNUP SUCCESS");
        return reply;
    }

    /** The user by user_id, or else by mobile; role (parent/driver) must match when sent. */
    private Map<String, String> otpUser(Map<String, String> p) {
        Map<String, String> u = p.containsKey("user_id") ? s.user(p.get("user_id")) : s.userByLogin(p.get("mobile"));
        return u == null || p.containsKey("role") && !p.get("role").equalsIgnoreCase(u.get("role")) ? null : u;
    }

    /** Fields user_id (or mobile), otp, role: "VERIFIED" with the account, or "INVALID OTP". */
    private Object verifyOtp(Map<String, String> p) {
        Map<String, String> u = otpUser(p);
        if (u == null || p.get("otp") == null || !p.get("otp").trim().equals(s.otps.get(u.get("mobile")))) {
            return obj("status", "INVALID OTP");
        }
        u.put("verified", "true");
        s.otps.remove(u.get("mobile"));
        boolean parent = "parent".equals(u.get("role"));
        return obj("status", "VERIFIED", "r_status", parent ? null : registration(u),
                "results", list(parent ? parentRow(u) : driverRow(u)));
    }

    /** Fields user_id (or mobile), role: a new OTP, "OTP SENT". */
    private Object resendOtp(Map<String, String> p) {
        Map<String, String> u = otpUser(p);
        if (u == null) {
            return obj("status", "NO RECORD");
        }
        s.sendOtp(u.get("mobile"));
        return obj("status", "OTP SENT");
    }

    /** username is the mobile or e-mail; an unverified account is sent a new OTP. */
    private Object signIn(Map<String, String> p, String role) {
        Map<String, String> u = s.userByLogin(p.get("username"));
        if (u == null || !role.equals(u.get("role")) || !u.get("password").equals(p.get("password"))) {
            return obj("status", "INVALID CREDENTIALS", "result", list());
        }
        copy(u, p, "appkey_id", "apptoken_id");
        String status = s.text("singin_success");
        if (!"Y".equalsIgnoreCase(u.get("account_status"))) {
            status = s.text("inactive");
        } else if (!"true".equals(u.get("verified"))) {
            status = s.text("verify_otp_status");
            s.sendOtp(u.get("mobile"));
        }
        if (role.equals("parent")) {
            return obj("status", status, "result", list(parentRow(u)));
        }
        return obj("status", status, "r_status", registration(u), "result", list(driverRow(u)),
                "driver_result", list(pick(u, "RCbook", "aadhar_card", "address", "address_latitude", "address_longitude",
                        "license", "license_number", "school_u_id", "vehicle_insurance", "vehicle_number", "vehicle_photo",
                        "vehicletype")));
    }

    /** One document image a call; the reply names the stored file under the field sent. */
    private Object uploadDocument(Map<String, String> p) {
        Map<String, String> driver = s.user(p.get("driver_id"));
        if (driver == null) {
            return obj("status", "NO RECORD");
        }
        Map<String, Object> reply = obj();
        boolean complete = true;
        for (String[] document : DOCUMENTS) {
            if (p.containsKey(document[0])) {
                driver.put(document[1], s.storeImage(p.get(document[0])));
                reply.put(document[0], driver.get(document[1]));
            }
            // a school driver needs the photo, aadhar card and licence; an independent one all six
            boolean needed = driver.get("school_u_id") == null || document[1].matches("profileimage|aadhar_card|license");
            complete &= !needed || driver.get(document[1]) != null;
        }
        if (complete) {
            driver.put("registered", "true");
        }
        return reply;
    }

    /** Sets a new password and "mails" it. */
    private Object forgotPassword(Map<String, String> p) {
        Map<String, String> u = s.userByLogin(p.get("userid"));
        if (u == null) {
            return obj("status", s.text("no_record"));
        }
        u.put("password", s.newId() + "pw");
        System.out.println("[mail] to " + p.get("userid").trim() + ": your new password is " + u.get("password"));
        return obj("status", s.text("success"));
    }

    private Object changePassword(Map<String, String> p) {
        Map<String, String> u = s.user(p.get("user_id"));
        if (u == null) {
            return obj("status", s.text("no_record"));
        }
        if (!u.get("password").equals(p.get("oldpassword"))) {
            return obj("status", "OLD PASSWORD MISMATCHING");
        }
        u.put("password", p.get("newpassword"));
        return obj("status", s.text("updated"));
    }

    /** Forgets the device's push token. */
    private Object logOut(Map<String, String> p) {
        Map<String, String> u = s.user(p.get("user_id"));
        if (u == null) {
            return obj("status", s.text("no_record"));
        }
        u.put("apptoken_id", "");
        return obj("status", s.text("sign_out_success"));
    }

    /** Profile fields, and a new photo when profileimage is not "". */
    private Object updateParent(Map<String, String> p) {
        Map<String, String> u = s.user(p.get("user_id"));
        Map<String, String> other = s.userByLogin(p.get("email"));
        if (u == null) {
            return obj("status", s.text("no_record"));
        }
        if (other != null && other != u) {
            return obj("status", "EMAIL ALREADY REGISTERED");
        }
        copy(u, p, "first_name", "last_name", "email", "alternate_mobile", "occupation");
        // the photo change sends the cached address, empty when none is cached: that keeps the stored one
        if (p.get("address") != null && !p.get("address").isEmpty()) {
            copy(u, p, "address", "address_latitude", "address_longitude");
        }
        String image = s.storeImage(p.get("profileimage"));
        if (image != null) {
            u.put("profileimage", image);
        }
        return obj("status", s.text("parent_edit_success"),
                "userdata", obj("email", u.get("email"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                        "profileimage", image),
                "user_data", pick(u, "address", "address_latitude", "address_longitude", "alternate_mobile", "occupation",
                        "u_id=id"));
    }

    /** "UPDATE SUCCESS" when something changed, else "NO CHANGES"; both parts come back either way. */
    private Object updateDriver(Map<String, String> p) {
        Map<String, String> u = s.user(p.get("driver_id"));
        if (u == null) {
            return obj("status", s.text("no_record"), "userdata", obj(), "user_data", obj());
        }
        Map<String, String> before = new HashMap<>(u);
        copy(u, p, "first_name", "last_name", "vehicletype", "vehicle_number", "address", "address_latitude",
                "address_longitude");
        String image = s.storeImage(p.get("profileimage"));
        if (image != null) {
            u.put("profileimage", image);
        }
        return obj("status", u.equals(before) ? "NO CHANGES" : "UPDATE SUCCESS",
                "userdata", obj("first_name", u.get("first_name"), "last_name", u.get("last_name"), "profileimage", image),
                "user_data", pick(u, "address", "address_latitude", "address_longitude", "vehicle_number", "vehicletype"));
    }
}
