/*
 * Drives the parent screens end to end with Robolectric against the shared server. The helpers
 * create verified parents, drivers and kids through the same backend calls the app makes, sign a
 * parent in by writing the prefs a login would leave, and read or patch server.state records under
 * its lock. Each test starts an activity and waits for replies with waitUntil, waitFrames or
 * idleFor. It then follows started intents and dialogs to the next screen and checks both the
 * views and the server's records. Every parent made is kept in PARENTS; after each test, tearDown
 * first waits for requests still on their way, then deletes those parents' kids.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.parentapp.network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent jobs on the first commit's screens (jobs.md §3.2). */
public class ParentJobsTest extends AppTestBase {

    /**
     * The password every parent and driver made here signs up with, and the one the sign-in tests
     * type.
     */
    static final String PASSWORD = "secret12";
    /** The parents the running test made. */
    private static final List<String> PARENTS = new ArrayList<>();

    /** Deletes the kids of the parents this test made, so that the school driver's lists stay short for later tests. */
    static void deleteKids() throws Exception {
        // deletekid changes server.state.kids, so the ids are gathered under the lock first and
        // deleted only after the loop and the lock are left.
        List<String> kids = new ArrayList<>();
        synchronized (server.state) {
            for (Map<String, String> kid : server.state.kids) {
                // A kid is this test's when its parent_id is in PARENTS; kids seeded without a
                // parent_id stay.
                if (PARENTS.contains(kid.get("parent_id"))) {
                    kids.add(kid.get("id"));
                }
            }
        }
        for (String kid : kids) {
            call("deletekid", "kid_id", kid);
        }
        // PARENTS is static and outlives the test instance, so it is emptied for the next test.
        PARENTS.clear();
    }

    /** Lets the requests still on their way finish. */
    static void letRepliesArrive() throws Exception {
        // The set is read under its own monitor, and the wait ends as soon as it is empty, which
        // is at once for a test that sent nothing.
        Set<?> requests = unfinished();
        waitUntil(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Lets the test's replies arrive and deletes its kids. */
    @After
    public void tearDown() throws Exception {
        // Replies come first, so that deletekid does not run while the test's own requests are
        // still being answered.
        letRepliesArrive();
        deleteKids();
    }

    /** A verified parent on the server (reply of parentsignup's result); its mobile is under "mobile". */
    static JsonObject newParent(String firstName) throws Exception {
        String mobile = newMobile();
        // The reply's result object carries u_id, mobile and email, which the tests read later.
        JsonObject parent = new JsonParser().parse(call("parentsignup", "first_name", firstName, "last_name", "Rao",
                "password", PASSWORD, "mobilenumber", mobile, "email", mobile + "@mail.example", "address", "1 Main Road",
                "address_latitude", "12.9600", "address_longitude", "77.5800")).getAsJsonObject().getAsJsonObject("result");
        // The OTP comes from the server's record, which turns the new parent into a verified one.
        call("verifyotp", "user_id", parent.get("u_id").getAsString(), "otp", server.otpFor(mobile));
        // Registers the parent so that tearDown deletes its kids.
        PARENTS.add(parent.get("u_id").getAsString());
        return parent;
    }

    /** A verified parent signed in with the prefs LoginActivity's success branch leaves; returns its id. */
    static String signedInParent(String firstName) throws Exception {
        JsonObject parent = newParent(firstName);
        String id = parent.get("u_id").getAsString();
        // Mirrors a successful login: userid and user_id carry the same id, and
        // is_driver_logged_in is set false next to the parent flag.
        prefs().edit().putString("userid", id).putString("user_id", id).putString("first_name", firstName)
                .putString("last_name", "Rao").putString("email_id", parent.get("email").getAsString())
                .putString("mobile_no", parent.get("mobile").getAsString()).putString("parent_profile_image", "")
                .putString("address", "1 Main Road").putString("home_location_latitude", "12.9600")
                .putString("home_location_longitude", "77.5800").putBoolean("is_parent_logged_in", true)
                .putBoolean("is_driver_logged_in", false).commit();
        return id;
    }

    /** A small PNG image as base64, the way the app uploads photos. */
    static String png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3 by 2 RGB image written as PNG bytes and then base64-encoded.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A verified independent driver with all six documents uploaded; returns its id. */
    static String newDriver(String firstName) throws Exception {
        String mobile = newMobile();
        // driversignup returns the id at the top level, unlike parentsignup, which nests it in
        // "result".
        String id = new JsonParser().parse(call("driversignup", "first_name", firstName, "last_name", "Das", "password",
                PASSWORD, "mobilenumber", mobile, "email", mobile + "@mail.example", "vehicletype", "Van",
                "vehicle_number", "KA 02 CD 5678")).getAsJsonObject().get("id").getAsString();
        call("verifyotp", "user_id", id, "otp", server.otpFor(mobile));
        // All six document fields get the same PNG.
        call("driversignupimages", "driver_id", id, "profileimage", png(), "aadharimage", png(), "licenseimage", png(),
                "RCbook", png(), "vehicle_insurance", png(), "vehicle_photo", png());
        return id;
    }

    /** A kid of the parent at school 1 whose pickup and drop the school driver 20 has (route 1); returns its id. */
    static String newKid(String parentId, String firstName) throws Exception {
        // Route "1" puts the kid on the school driver's route for both trips.
        return newKid(parentId, firstName, "1");
    }

    /** A kid of the parent at school 1 on this route ("" for none); returns its id. */
    static String newKid(String parentId, String firstName, String route) throws Exception {
        // The same route id serves pickup and drop, and "" leaves the kid off every route; the new
        // id is read from kid_id in the reply.
        return new JsonParser().parse(call("addnewkid", "parent_id", parentId, "first_name", firstName, "last_name", "Rao",
                "std", "5", "dob", "2015-04-01", "blood_group", "O+", "home_address", "1 Main Road", "home_latitude", "12.9600",
                "home_longitude", "77.5800", "school_id", "1", "school_name", "Green Valley Public School",
                "school_address", "12 Lake Road, Bengaluru", "school_latitude", "12.9716", "school_longitude", "77.5946",
                "school_start_time", "08:30", "school_end_time", "15:30", "pickup_route_id", route, "drop_route_id", route,
                "profileimage", png()))
                .getAsJsonObject().get("kid_id").getAsString();
    }

    /** The server's record with this id in one of its lists (read under its lock). */
    static Map<String, String> record(List<Map<String, String>> rows, String id) {
        // A linear scan by "id"; returns null when no row matches.
        synchronized (server.state) {
            for (Map<String, String> row : rows) {
                if (id.equals(row.get("id"))) {
                    return row;
                }
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the latest alert dialog shows this message. */
    static void waitForAlert(String message) {
        // String.valueOf turns a missing message into "null" instead of throwing, so the wait just
        // keeps polling.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** The next activity of this class the screen started, skipping others (as the map's permission request). */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        // Drains the started-activity queue: intents of other screens, and intents with no
        // component, are consumed and lost along the way.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        // Reached only once the queue is empty without a match.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Clicks Yes on the latest confirmation and returns the activity it started. */
    static Intent confirmAndNext(Activity activity) {
        // After the positive button, idling the main looper runs whatever the click posted before
        // the started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks the row of a spinner once its rows have arrived, and lets the replies it asks for arrive. */
    static void select(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        // Waits for more than position rows, so picking position 2 needs 3 rows to have arrived.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getCount() > position);
        spinner.setSelection(position);
        settle();
    }

    /** Turns the device's network off (Robolectric resets it for the next test). */
    static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Like waitUntil, moving the clock a frame at a time: for a paused Choreographer, and for the delayed
     * messages of background loopers (Picasso's).
     */
    static void waitFrames(BooleanSupplier condition) {
        waitUntil(() -> {
            // 16 ms is about one frame at 60 Hz.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper's clock forward, letting replies arrive meanwhile. */
    static void idleFor(int millis) throws InterruptedException {
        // Moves the clock in 250 ms steps: 7000 gives 28 steps, and any remainder below 250 is
        // dropped. Each 20 ms real sleep gives the request threads time to deliver their replies.
        for (int i = 0; i < millis / 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /** The map as sign-in opens it, once the signed-in parent's kids list has arrived (or it moved on). */
    static ParentMapActivity map() {
        ParentMapActivity map = Robolectric.buildActivity(ParentMapActivity.class).setup().get();
        // The arrow indicator turning visible marks the kids list as arrived; isFinishing covers a
        // map that forwards elsewhere, such as to the kid form or to login.
        waitUntil(() -> map.findViewById(R.id.arrowIndicatorLayout).getVisibility() == View.VISIBLE || map.isFinishing());
        return map;
    }

    @Test
    public void p3_parentSignsIn() throws Exception {
        // A wrong password is tried first, so the same screen must show the invalid-credentials
        // alert before the right one is accepted.
        JsonObject parent = newParent("Asha");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        type(login, R.id.edit_mobile, parent.get("mobile").getAsString());
        type(login, R.id.edit_pasword, "wrong1");
        login.findViewById(R.id.sign_in).performClick();
        waitForAlert(login.getString(R.string.invalid_credentials));

        type(login, R.id.edit_pasword, PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        // Finishing marks a successful sign-in; only then is the started map intent read.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ParentMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_parent_logged_in", false));
        assertEquals(parent.get("u_id").getAsString(), prefs().getString("user_id", null));
        assertEquals("Asha", prefs().getString("first_name", null));
    }

    /**
     * The map of a signed-in parent after a tracking round, the van at 12.961, 77.581: the school driver picked the kid
     * up there, or (bothTrips, the driver's id in driver[0]) the independent driver who has both trips of the kid is there.
     */
    private ParentMapActivity mapWithVan(GoogleMap[] googleMap, boolean bothTrips, String... driver) throws Exception {
        // With bothTrips the kid gets route "", so it belongs to no school route and only the
        // tagged independent driver has it.
        String kid = newKid(signedInParent("Kiran"), "Tara", bothTrips ? "" : "1");
        if (bothTrips) {
            driver[0] = newDriver("Mohan");
            call("tagdriver", "kid_id", kid, "driver_id", driver[0], "trip_type", "BOTH");
            call("acceptkidrequest", "kid_id", kid, "driver_id", driver[0], "trip_type", "BOTH");
            // The driver's reported location, 12.9610 and 77.5810, is where the map's camera must
            // end up.
            call("updatedriverlocation", "driver_id", driver[0], "current_latitude", "12.9610", "current_longitude", "77.5810",
                    "current_status", "busy");
        } else {
            // Without bothTrips, school driver 20's morning pickup at 12.9610, 77.5810 gives the
            // van's position instead.
            call("pickupfromhome", "kid_id", kid, "driver_id", "20", "morning_pickup_status", "PICKED",
                    "morning_pickup_place", "1 Main Road", "morning_pickup_place_latitude", "12.9610",
                    "morning_pickup_place_longitude", "77.5810");
        }
        // Location and call permissions are granted before the map is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        ParentMapActivity map = map();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // Seven seconds of looper time, in 28 steps, for a tracking round to run.
        idleFor(7000);
        // The map counts as ready once its camera has centred on the van's latitude.
        waitUntil(() -> googleMap[0].getCameraPosition().target.latitude == 12.961);
        return map;
    }

    @Test
    public void p4_parentFollowsTheVan() throws Exception {
        GoogleMap[] googleMap = new GoogleMap[1];
        View map = mapWithVan(googleMap, false).getWindow().getDecorView();
        assertEquals("Tara", text(map, R.id.kidName));
        assertEquals(View.VISIBLE, map.findViewById(R.id.driverInfoLayout).getVisibility());
        assertEquals("Ravi Kumar", text(map, R.id.driverName));
        assertEquals("KA 01 AB 1234", text(map, R.id.vehicleNumber));
        synchronized (server.state) {
            // The last kid in the server's list is taken as this test's kid; attendance is keyed
            // as kid id, "|" and today's date.
            String kidId = server.state.kids.get(server.state.kids.size() - 1).get("id");
            assertEquals(server.state.attendance.get(kidId + "|" + LocalDate.now()).get("morningpickuptime"),
                    text(map, R.id.morningPickupTextView));
        }
        // No drop has happened yet, so the drop time shows the na string.
        assertEquals(map.getContext().getString(R.string.na), text(map, R.id.morningDropTimeTextView));
        assertEquals(12.961, googleMap[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(77.581, googleMap[0].getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void p5_parentCallsTheDriver() throws Exception {
        // An out parameter: mapWithVan stores the new driver's id in driver[0].
        String[] driver = new String[1];
        ParentMapActivity map = mapWithVan(new GoogleMap[1], true, driver);
        assertTrue(map.findViewById(R.id.callImage).isShown());
        assertEquals("Mohan Das", text(map.getWindow().getDecorView(), R.id.driverName));
        map.findViewById(R.id.callImage).performClick();
        assertEquals(map.getString(R.string.call_driver),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent call = confirmAndNext(map);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call must dial the driver's mobile as stored on the server.
        assertEquals("tel:" + record(server.state.users, driver[0]).get("mobile"), call.getDataString());
    }

    @Test
    public void p6_parentAddsAKid() throws Exception {
        // The parent already has a kid, so the map stays open instead of forwarding to the kid
        // form.
        String parent = signedInParent("Gita");
        newKid(parent, "Anu");
        ParentMapActivity map = map();
        map.findViewById(R.id.fab).performClick();
        Intent start = started(map, CreateKidAccount.class);
        CreateKidAccount form = Robolectric.buildActivity(CreateKidAccount.class, start).setup().get();
        // Next on an empty form must flag the missing first name.
        form.findViewById(R.id.next).performClick();
        assertEquals(form.getString(R.string.kid_first_name_error),
                ((TextInputLayout) form.findViewById(R.id.first_name_input)).getError().toString());

        ((CheckBox) form.findViewById(R.id.schoolVanCheckbox)).setChecked(true);
        // Each select waits for its spinner's rows, so the route and point spinners can be picked
        // even when their rows arrive only after the pick before them.
        select(form, R.id.schoolSelectSpinner, 1);
        type(form, R.id.kids_first_name, "Nila");
        type(form, R.id.kids_last_name, "Rao");
        select(form, R.id.standard, 1);
        select(form, R.id.pickupRouteSpinner, 1);
        select(form, R.id.pickupPointsRouteSpinner, 1);
        select(form, R.id.dropRouteSpinner, 1);
        select(form, R.id.dropPointsRouteSpinner, 2);
        assertTrue(form.findViewById(R.id.pickupRouteSpinner).isShown() && form.findViewById(R.id.dropPointsRouteSpinner).isShown());
        select(form, R.id.blood_group, 2);
        form.findViewById(R.id.date_birth).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2016, 5, 20);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.profile_photo).performClick();
        // Answers the photo request with a 4 by 4 bitmap under "data", the way a camera result
        // carries it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.schoolDetailsLayout).getVisibility());
        form.findViewById(R.id.save).performClick();
        waitUntil(form::isFinishing);

        Map<String, String> kid;
        synchronized (server.state) {
            kid = server.state.kids.get(server.state.kids.size() - 1);
        }
        assertEquals(parent, kid.get("parent_id"));
        assertEquals("Nila", kid.get("first_name"));
        assertEquals("20-06-2016", kid.get("dob"));
        // The chosen pickup point's name becomes home_address, and the drop point's name becomes
        // drop_address.
        assertEquals("Lake Road Bus Stop", kid.get("home_address"));
        assertEquals("Park Avenue Junction", kid.get("drop_address"));
        assertEquals("1", kid.get("school_id"));
        // Routes 1 and 1 with pickup point 1 and drop point 2, matching the spinner positions
        // picked above.
        assertEquals("1|1|1|2", kid.get("pickup_route_id") + "|" + kid.get("drop_route_id") + "|" + kid.get("pickup_point_id") + "|" + kid.get("drop_point_id"));
        // The new kid must also appear in slot 1's kid list.
        assertTrue(call("slotkids", "slot_id", "1").contains("\"" + kid.get("id") + "\""));
        // Feeds the form's result back to the map, after which its kid carousel must reach 4
        // items.
        shadowOf(map).receiveResult(start, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        RecyclerView carousel = map.findViewById(R.id.kidsRecyclerView);
        waitUntil(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 4);
    }

    @Test
    public void p15_parentViewsDriversAndDocuments() throws Exception {
        // Moving the kid's PICKUP request to Suresh leaves the kid with two drivers, Suresh and
        // the route's driver, Ravi Kumar.
        String kid = newKid(signedInParent("Vani"), "Arun");
        String driver = newDriver("Suresh");
        synchronized (server.state) {
            for (Map<String, String> request : server.state.requests) {
                if (kid.equals(request.get("kid_id")) && "PICKUP".equals(request.get("trip_type"))) {
                    request.put("driver_id", driver);
                }
            }
        }
        Activity drivers = Robolectric.buildActivity(DriversListActivity.class).setup().get();
        RecyclerView list = drivers.findViewById(R.id.driversDetailRecyclerView);
        // Exactly two rows, Suresh first.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Suresh Das", text(list.getChildAt(0), R.id.driver_name));
        assertEquals("Ravi Kumar", text(list.getChildAt(1), R.id.driver_name));
        list.getChildAt(0).findViewById(R.id.driver_layout).performClick();
        Intent details = shadowOf(drivers).getNextStartedActivity();
        assertEquals(driver, details.getStringExtra("driverId"));

        Activity driverDetails = Robolectric.buildActivity(DriverDetailsActivity.class, details).setup().get();
        waitUntil(() -> text(driverDetails.getWindow().getDecorView(), R.id.driver_name).equals("Suresh Das"));
        assertEquals("KA 02 CD 5678", text(driverDetails.getWindow().getDecorView(), R.id.vehicle_number));
        assertEquals(View.VISIBLE, driverDetails.findViewById(R.id.insuranceLayout).getVisibility());
        driverDetails.findViewById(R.id.adhar_image).performClick();
        Intent image = shadowOf(driverDetails).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        // The image path must end in the aadhar_card file name the server stored for the driver.
        assertTrue(image.getStringExtra("imagePath").endsWith("/" + record(server.state.users, driver).get("aadhar_card")));
        assertEquals("Address Proof", image.getStringExtra("title"));
    }

    /**
     * The apply-leave screen as the drawer opens it, once the month's kids and leaves have arrived (tests use a
     * tall screen, where the list shows under the month).
     */
    private static CalendarActivity calendar() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // The empty view or a first leave row shows that the month's data has arrived.
        waitUntil(() -> calendar.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                || ((RecyclerView) calendar.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return calendar;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void p16_parentAppliesLeave() throws Exception {
        String kid = newKid(signedInParent("Pooja"), "Veer");
        CalendarActivity calendar = calendar();
        calendar.findViewById(R.id.fab).performClick();
        // Tapping the add button before choosing a date only shows a toast.
        assertEquals(calendar.getString(R.string.plz_select_date), ShadowToast.getTextOfLatestToast());

        // Tomorrow; when it falls in the next month, the calendar is moved forward first and the
        // wait repeats.
        LocalDate day = LocalDate.now().plusDays(1);
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.rightButton).performClick();
            waitUntil(() -> calendar.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        }
        View month = calendar.findViewById(R.id.calendar_view);
        // The month grid has 42 cells, 6 weeks of 7 days; a cell whose day number matches but
        // which has no click listener is skipped.
        for (int cell = 1; cell <= 42; cell++) {
            View container = month.findViewWithTag("dayOfMonthContainer" + cell);
            TextView number = month.findViewWithTag("dayOfMonthText" + cell);
            if (container.hasOnClickListeners() && number.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                container.performClick();
            }
        }
        calendar.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Opens the kids picker, checks its first kid and confirms it.
        dialog.findViewById(R.id.mySpinner).performClick();
        AlertDialog kids = ShadowAlertDialog.getLatestAlertDialog();
        kids.getListView().performItemClick(kids.getListView().getChildAt(0), 0, 0);
        kids.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.save).performClick();
        // Saving without a leave type only shows a toast.
        assertEquals("Please select Leave type", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        // The first radio button is the full-day leave, which the server stores as FULLDAY.
        dialog.findViewById(R.id.save).performClick();

        RecyclerView leaves = calendar.findViewById(R.id.recycler_view);
        waitUntil(() -> leaves.getChildCount() == 1);
        assertEquals(calendar.getString(R.string.full_day_leave), text(leaves.getChildAt(0), R.id.leave_text));
        synchronized (server.state) {
            Map<String, String> leave = server.state.leaves.get(server.state.leaves.size() - 1);
            assertEquals(kid, leave.get("kid_id"));
            // The leave date is stored in ISO form, such as 2024-01-02.
            assertEquals(day.toString(), leave.get("attendance_date"));
            assertEquals("FULLDAY", leave.get("leavetype"));
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void p17_parentCancelsALeave() throws Exception {
        String kid = newKid(signedInParent("Ravi"), "Isha");
        LocalDate today = LocalDate.now();
        // the cell of today in the month grid (weeks start on Monday), as the calendar tags it
        String cell = "event_text" + (today.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + today.getDayOfMonth());
        // For example, a month starting on a Wednesday (value 3) with today the 10th gives 3 - 1 +
        // 10 = 12, so the cell tag is event_text12. An ONLYDROP leave is labelled "Pickup leave".
        call("applyleave", "kids_id", kid, "leave_dates", today.toString(), "varstrings", cell, "leave_type", "ONLYDROP");
        CalendarActivity calendar = calendar();
        TextView label = calendar.findViewById(R.id.calendar_view).findViewWithTag(cell);
        assertEquals("Pickup leave", label.getText().toString());
        RecyclerView leaves = calendar.findViewById(R.id.recycler_view);
        assertEquals(calendar.getString(R.string.driver_pickup_only), text(leaves.getChildAt(0), R.id.leave_text));
        // Deleting needs the confirmation's positive button.
        leaves.getChildAt(0).findViewById(R.id.deleteImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> calendar.getString(R.string.delete_leave_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> calendar.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Once the leave is gone, today's label in the grid is blank.
        assertEquals("", label.getText().toString());
        synchronized (server.state) {
            assertTrue(server.state.leaves.stream().noneMatch(leave -> kid.equals(leave.get("kid_id"))));
        }
    }

    @Test
    public void p19_parentGetsSupport() throws Exception {
        newKid(signedInParent("Kala"), "Yash");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity support = Robolectric.buildActivity(ParentSupportActivity.class).setup().get();
        // Opens the list of the parent's schools.
        support.findViewById(R.id.numOfSchoolsRelative).performClick();
        RecyclerView schools = support.findViewById(R.id.recycler_view_schools);
        waitUntil(() -> schools.getChildCount() == 1);
        assertEquals("Green Valley Public School", text(schools.getChildAt(0), R.id.name));
        assertEquals("Contact : 9876500001", text(schools.getChildAt(0), R.id.number));
        schools.getChildAt(0).findViewById(R.id.numberImage).performClick();
        // Dialling the school uses the school's contact number.
        assertEquals("tel:9876500001", confirmAndNext(support).getDataString());

        support.findViewById(R.id.helpline_number).performClick();
        // The helpline call dials the support_number string as its data.
        assertEquals(support.getString(R.string.support_number), confirmAndNext(support).getDataString());
        support.findViewById(R.id.e_mail).performClick();
        // The mail is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(support.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The profile screen as the drawer header opens it, once the parent's details have been fetched. */
    private static Activity profile(String parentId) {
        // Setting an occupation on the server makes "Engineer" showing up in prefs the sign that
        // the profile fetch has finished.
        record(server.state.users, parentId).put("occupation", "Engineer");
        Activity profile = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        waitUntil(() -> "Engineer".equals(prefs().getString("parent_occupation", null)));
        return profile;
    }

    @Test
    public void p20_parentChangesPhotoAndSound() throws Exception {
        String parent = signedInParent("Sunil");
        Activity profile = profile(parent);
        assertEquals("Sunil Rao", text(profile.getWindow().getDecorView(), R.id.name));
        Switch sound = profile.findViewById(R.id.switch_sound);
        // The sound switch starts checked, and one tap stores "off" in the "switchsound" prefs.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals("off", context().getSharedPreferences("switchsound", 0).getString("switch", null));

        profile.findViewById(R.id.image_edit).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> profile.getString(R.string.updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        String photo = record(server.state.users, parent).get("profileimage");
        // Stored photo names begin with "img", and prefs must keep the same name.
        assertTrue(photo.startsWith("img"));
        assertEquals(photo, prefs().getString("parent_profile_image", null));
    }

    @Test
    public void p21_parentEditsProfile() throws Exception {
        String parent = signedInParent("Manoj");
        Activity profile = profile(parent);
        profile.findViewById(R.id.user_details_edit).performClick();
        // Started for a result, which is fed back to the profile at the end to refresh the shown
        // name.
        Intent start = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("userDetails", start.getStringExtra("data"));
        Activity edit = Robolectric.buildActivity(ParentDetailsEditActivity.class, start).setup().get();
        // A cleared first name must stop the save with an error.
        type(edit, R.id.parent_first_name, "");
        edit.findViewById(R.id.save_profile).performClick();
        assertEquals(edit.getString(R.string.enter_firstname),
                ((TextInputLayout) edit.findViewById(R.id.first_name_input)).getError().toString());
        type(edit, R.id.parent_first_name, "Manju");
        type(edit, R.id.alternate_number, "9876543210");
        type(edit, R.id.occupation, "Teacher");
        edit.findViewById(R.id.save_profile).performClick();
        waitUntil(edit::isFinishing);

        Map<String, String> user = record(server.state.users, parent);
        assertEquals("Manju", user.get("first_name"));
        assertEquals("9876543210", user.get("alternate_mobile"));
        assertEquals("Teacher", prefs().getString("parent_occupation", null));
        shadowOf(profile).receiveResult(start, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Manju Rao", text(profile.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void p22_parentChangesPassword() throws Exception {
        String parent = signedInParent("Geeta");
        Activity profile = profile(parent);
        profile.findViewById(R.id.change_password).performClick();
        Intent start = shadowOf(profile).getNextStartedActivity();
        assertEquals("changePassword", start.getStringExtra("data"));
        Activity edit = Robolectric.buildActivity(ParentDetailsEditActivity.class, start).setup().get();
        type(edit, R.id.old_password, "wrong12");
        type(edit, R.id.new_password, "newpass1");
        type(edit, R.id.confirm_password, "newpass2");
        // A mismatched confirmation is flagged on the screen before any request is sent.
        edit.findViewById(R.id.save_password).performClick();
        assertEquals(edit.getString(R.string.confirmPassword_error),
                ((TextInputLayout) edit.findViewById(R.id.confirmtextInputLayout)).getError().toString());
        type(edit, R.id.confirm_password, "newpass1");
        edit.findViewById(R.id.save_password).performClick();
        // A wrong old password is rejected by the server and shown as a toast.
        waitUntil(() -> edit.getString(R.string.change_invalid_credentials).equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.old_password, PASSWORD);
        edit.findViewById(R.id.save_password).performClick();
        waitUntil(edit::isFinishing);
        // A successful change finishes the screen, sends the parent to login as a parent, and
        // clears the logged-in flag.
        Intent login = shadowOf(edit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("parent", login.getStringExtra("is_parent_or_driver"));
        assertFalse(prefs().getBoolean("is_parent_logged_in", true));
        assertEquals("newpass1", record(server.state.users, parent).get("password"));
    }

    @Test
    public void p23_parentLogsOut() throws Exception {
        String parent = signedInParent("Lata");
        newKid(parent, "Ravi");
        ParentMapActivity map = map();
        ((NavigationView) map.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logOut, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.logout_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(map::isFinishing);
        Intent intro = started(map, IntroductionActivity.class);
        // Masks out other flags and checks that both NEW_TASK and CLEAR_TASK are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intro.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(prefs().getBoolean("is_parent_logged_in", true));
        // Logging out clears the device token on the server.
        assertEquals("", record(server.state.users, parent).get("apptoken_id"));
    }

    @Test
    public void p24_updatePromptAndInactiveAccount() throws Exception {
        String parent = signedInParent("Uma");
        String kid = newKid(parent, "Dev");
        synchronized (server.state) {
            // Raising the server's version brings up the update prompt; the finally block puts
            // back "15" so that later tests do not see it.
            server.state.version.put("version", "16");
        }
        try {
            map();
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version of the app is available.", shadowOf(update).getMessage().toString());
            // The neutral button stores donot_show_again as false, and after a reset the next
            // map's latest dialog is only a progress dialog.
            update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prefs().getBoolean("donot_show_again", true));
            ShadowAlertDialog.reset();
            map();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        } finally {
            synchronized (server.state) {
                server.state.version.put("version", "15");
            }
        }
        // With no kids and an inactive account, the map must forward only to LoginActivity.
        call("deletekid", "kid_id", kid);
        record(server.state.users, parent).put("account_status", "N");
        ParentMapActivity map = map();
        List<String> screens = new ArrayList<>();
        Intent toLogin = null;
        // Drains every started intent, records the ones with a component, and keeps the last as
        // toLogin.
        for (Intent next; (next = shadowOf(map).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                screens.add(next.getComponent().getShortClassName());
                toLogin = next;
            }
        }
        assertEquals("[.LoginActivity]", screens.toString());
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.edit_mobile, record(server.state.users, parent).get("mobile"));
        type(login, R.id.edit_pasword, PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        // Signing in again with the right password now gets the deactivated alert.
        waitForAlert(login.getString(R.string.deactivated_acc));
    }

    @Test
    public void signInRules() throws Exception {
        // Signed up but never verified, so signing in leads to the OTP screen.
        JsonObject unverified = new JsonParser().parse(call("parentsignup", "first_name", "Nina", "last_name", "Rao",
                "password", PASSWORD, "mobilenumber", newMobile(), "email", newMobile() + "@mail.example"))
                .getAsJsonObject().getAsJsonObject("result");
        JsonObject inactive = newParent("Ajay");
        record(server.state.users, inactive.get("u_id").getAsString()).put("account_status", "N");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        // Signing in with empty fields only shows a toast.
        login.findViewById(R.id.sign_in).performClick();
        assertEquals(login.getString(R.string.enter_mobile_no_or_email), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_mobile, inactive.get("mobile").getAsString());
        type(login, R.id.edit_pasword, PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        waitForAlert(login.getString(R.string.deactivated_acc));

        type(login, R.id.edit_mobile, unverified.get("mobile").getAsString());
        login.findViewById(R.id.sign_in).performClick();
        // For an unverified account the user_id is saved, but is_parent_logged_in stays false.
        waitUntil(login::isFinishing);
        Intent otp = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPVerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertTrue(otp.getBooleanExtra("isParent", false));
        assertEquals(unverified.get("u_id").getAsString(), prefs().getString("user_id", null));
        assertFalse(prefs().getBoolean("is_parent_logged_in", false));

        // Offline, sign-in shows an alert instead of a request.
        offline();
        Activity again = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        again.findViewById(R.id.sign_in).performClick();
        waitForAlert(again.getString(R.string.plz_connect_to_internet));
    }

    @Test
    public void mapOfAParentWithoutKidsOpensTheKidForm() throws Exception {
        String parent = signedInParent("Zoya");
        ParentMapActivity map = map();
        // A parent with no kids is forwarded to the kid form, marked as coming from the map.
        Intent form = started(map, CreateKidAccount.class);
        assertTrue(form.getBooleanExtra("isFromParentMap", false));
        assertFalse(prefs().getBoolean("is_kid_created", true));
        // Logging out while offline only shows a toast.
        offline();
        ((NavigationView) map.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logOut, 0);
        assertEquals(map.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kidOnFullDayLeaveIsNotFollowed() throws Exception {
        String parent = signedInParent("Hema");
        String onLeave = newKid(parent, "Lila");
        String riding = newKid(parent, "Amar");
        // Lila is on full-day leave today while Amar is picked up by driver 20. The map must show
        // Lila with the on-leave note and no driver details.
        call("applyleave", "kids_id", onLeave, "leave_dates", LocalDate.now().toString(), "varstrings", "", "leave_type", "FULLDAY");
        call("pickupfromhome", "kid_id", riding, "driver_id", "20", "morning_pickup_status", "PICKED",
                "morning_pickup_place_latitude", "12.9610", "morning_pickup_place_longitude", "77.5810");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParentMapActivity map = map();
        idleFor(7000);
        waitUntil(() -> text(map.getWindow().getDecorView(), R.id.kidNotTaggedTextView).equals(map.getString(R.string.kid_on_leave, "Lila")));
        assertEquals("Lila", text(map.getWindow().getDecorView(), R.id.kidName));
        assertEquals(View.GONE, map.findViewById(R.id.driverInfoLayout).getVisibility());
    }
}
