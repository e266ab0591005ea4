package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's records, in memory. Each record is a map of JSON-style keys to strings; the lists
 * below hold one kind each. Schools, standards, routes, slots, pickup points and the school driver
 * come from seed.json; the rest is made by the endpoints.
 */
public class State {

    /** Status texts the app compares with its string resources, read from its strings.xml. */
    private static final String[] TEXTS = {"singin_success", "verify_otp_status", "inactive", "mobile_accepted",
            "email_accepted", "success", "no_record", "updated", "sign_out_success", "parent_edit_success",
            "school_add_succes", "add_success", "no_result_found", "deleted", "sms_sent", "leave_apply_success",
            "accepted", "waiting", "rejected", "requested", "driver_requested"};
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() { }.getType();
    private static final Type ROW = new TypeToken<Map<String, String>>() { }.getType();

    /** Parents and drivers (key role), with password, verified flag and account_status. */
    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> schools = new ArrayList<>();
    public final List<Map<String, String>> standards = new ArrayList<>();
    public final List<Map<String, String>> routes = new ArrayList<>();
    public final List<Map<String, String>> slots = new ArrayList<>();
    public final List<Map<String, String>> points = new ArrayList<>();
    public final List<Map<String, String>> kids = new ArrayList<>();
    /** Driver requests: kid_id, driver_id, trip_type (PICKUP, DROP, BOTH, HDPICKUP, HDDROP), status. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    /** Kids shared with another parent: kid_id, parent_id (invitee), tagstatus. */
    public final List<Map<String, String>> shares = new ArrayList<>();
    /** Leaves: kid_id, attendance_date, leavetype, extrakey. */
    public final List<Map<String, String>> leaves = new ArrayList<>();
    /** Trips of a day: a slot's (slot_id) or an independent driver's (trip_type MORNING / EVENING); id, driver_id, date, status. */
    public final List<Map<String, String>> runs = new ArrayList<>();
    /** Attendance of a kid on a day, keyed "kidId|yyyy-MM-dd". */
    public final Map<String, Map<String, String>> attendance = new HashMap<>();
    /** Last position of each driver (current_latitude, current_longitude, created_date, ...). */
    public final Map<String, Map<String, String>> positions = new HashMap<>();
    /** Saved stop orders, keyed "driverId|morning" / "driverId|evening". */
    public final Map<String, List<String>> orders = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    /** Pending OTP of each mobile number. */
    public final Map<String, String> otps = new HashMap<>();
    /** Days (yyyy-MM-dd) with no school slots. */
    public final List<String> holidays = new ArrayList<>();
    /** The app version the server offers: version, force_update. */
    public final Map<String, String> version = new LinkedHashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100;

    State() {
        loadSeed();
        loadTexts(System.getProperty("backend.strings", "src/main/res/values/strings.xml"));
    }

    private void loadSeed() {
        try {
            InputStream in = State.class.getResourceAsStream("/backend/seed.json");
            if (in == null) {
                in = Files.newInputStream(Paths.get("stubs/backend/seed.json"));
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject seed = new Gson().fromJson(reader, JsonObject.class);
                Gson gson = new Gson();
                users.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("users"), ROWS));
                schools.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("schools"), ROWS));
                standards.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("standards"), ROWS));
                routes.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("routes"), ROWS));
                slots.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("slots"), ROWS));
                points.addAll(gson.<List<Map<String, String>>>fromJson(seed.get("points"), ROWS));
                version.putAll(gson.<Map<String, String>>fromJson(seed.get("version"), ROW));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed data stubs/backend/seed.json", e);
        }
    }

    /** Reads the texts named in TEXTS from an Android strings.xml, as aapt would resolve them. */
    private void loadTexts(String path) {
        String xml;
        try {
            xml = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the app's strings " + path, e);
        }
        Matcher string = Pattern.compile("<string name=\"([^\"]+)\"[^>]*(?<!/)>(.*?)</string>", Pattern.DOTALL).matcher(xml);
        while (string.find()) {
            String text = string.group(2).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&");
            text = text.startsWith("\"") && text.endsWith("\"") && text.length() > 1
                    ? text.substring(1, text.length() - 1) : text.replaceAll("\\s+", " ");
            texts.put(string.group(1), text.replaceAll("\\\\([\"'\\\\])", "$1").replace("\\n", "\n"));
        }
        for (String name : TEXTS) {
            if (!texts.containsKey(name)) {
                throw new IllegalStateException(path + " has no string " + name);
            }
        }
    }

    /** The app's text of a string resource compared with replies. */
    String text(String name) {
        return texts.get(name);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** A new random 4-digit OTP for the number, "sent" by printing it like an SMS gateway log. */
    void sendOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        System.out.println("[sms] to " + mobile + ": your verification code is " + otp);
    }

    /** Decodes a base64 image and stores it; returns its file name, or null when none was sent. */
    String storeImage(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = "img" + newId() + (bytes.length > 3 && bytes[1] == 'P' ? ".png" : ".jpg");
        images.put(name, bytes);
        return name;
    }

    /** The first row whose key holds the value, or null. */
    static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose key holds the value. */
    static List<Map<String, String>> all(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(key))) {
                found.add(row);
            }
        }
        return found;
    }

    Map<String, String> user(String id) {
        return find(users, "id", id);
    }

    Map<String, String> kid(String id) {
        return find(kids, "id", id);
    }

    /** A parent or driver by mobile number or e-mail address (ignoring case). */
    Map<String, String> userByLogin(String login) {
        for (Map<String, String> user : users) {
            if (login != null && !login.trim().isEmpty() && (login.trim().equals(user.get("mobile"))
                    || login.trim().equalsIgnoreCase(user.get("email")))) {
                return user;
            }
        }
        return null;
    }

    /** Today's attendance row of a kid; created empty when asked to. */
    Map<String, String> attendance(String kidId, boolean create) {
        String key = kidId + "|" + today();
        if (create && !attendance.containsKey(key)) {
            attendance.put(key, new LinkedHashMap<>(strings("kid_id", kidId, "date", today())));
        }
        return attendance.get(key);
    }

    /** Today's leave of a kid, or null. */
    Map<String, String> leaveToday(String kidId) {
        for (Map<String, String> leave : all(leaves, "kid_id", kidId)) {
            if (today().equals(leave.get("attendance_date"))) {
                return leave;
            }
        }
        return null;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    /** A JSON object from key, value pairs; null values are left out of the reply. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The parts of a comma-joined form field ("" gives none). */
    static String[] split(String joined) {
        return joined == null || joined.trim().isEmpty() ? new String[0] : joined.trim().split("\\s*,\\s*");
    }

    /** A record from key, value pairs. */
    static Map<String, String> strings(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Copies keys of a record into a reply object; "out=in" renames a key. */
    static Map<String, Object> pick(Map<String, String> record, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            int eq = key.indexOf('=');
            map.put(eq < 0 ? key : key.substring(0, eq), record == null ? null : record.get(eq < 0 ? key : key.substring(eq + 1)));
        }
        return map;
    }

    /** Copies form fields into a record; empty coordinates are left out (the app parses them as numbers). */
    static Map<String, String> copy(Map<String, String> record, Map<String, String> params, String... keys) {
        for (String key : keys) {
            int eq = key.indexOf('=');
            String value = params.get(eq < 0 ? key : key.substring(eq + 1));
            String name = eq < 0 ? key : key.substring(0, eq);
            if ((name.endsWith("latitude") || name.endsWith("longitude")) && (value == null || value.trim().isEmpty())) {
                record.remove(name);
            } else {
                record.put(name, value == null ? "" : value);
            }
        }
        return record;
    }
}
