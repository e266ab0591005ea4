/*
 * Exercises the driver screens end to end in Robolectric against the in-process backend, through
 * static helpers. Frames are paused, so time moves only when frames() advances the main looper by
 * 100 ms, and await repeats that until a condition holds. Replies, layouts and dialogs all appear
 * through these frames. Backend state is set up by posting forms with call() and read back under
 * the monitor of server.state. Screens are started from Intents, then tapped, swiped and answered
 * as a user would. requests() leaves the test's driver and kid ids in instance fields, and newKid
 * leaves the parent's mobile in a static field.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidLocationDataDTO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver jobs on the screens of the first commit, against the backend replacement; then their rules. */
public class DriverJobsTest extends AppTestBase {

    /** Frames run only when the clock moves: the rows' endless arrow animations would hold the looper. */
    @Before
    public void pauseFrames() {
        // JUnit runs AppTestBase's @Before first, and its isolate() unpauses frames, so this pause
        // is what every test here starts with.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets 100 ms pass: replies arrive and the screen lays out and draws. */
    static void frames() {
        // idleFor advances the paused looper's clock and runs each message that falls due in that
        // span, frame callbacks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Waits for the condition while the clock moves: a pending layout holds the looper's plain
     * messages (replies too) until its frame runs.
     */
    static void await(BooleanSupplier condition) {
        // The clock advance happens inside each check, so waitUntil's loop, which only idles,
        // cannot stall behind a pending layout; its 10 s limit still counts real time.
        waitUntil(() -> {
            frames();
            return condition.getAsBoolean();
        });
    }

    /** Starts a screen with the Intent the app uses and lets it lay out. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass names the screen on the given Intent itself, so an Intent taken from next() and
        // a blank new one both work. setup() brings the screen to resumed and visible, and one
        // frame then lets it lay out.
        T activity = Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
        frames();
        return activity;
    }

    /** The next screen the app started, or null. */
    static Intent next() {
        // Each call takes the oldest started Intent off the application's queue, so a second call
        // returns the one after it, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first shown view at or under root whose text is the text. */
    static TextView find(View root, String text) {
        // The search is depth first in child order and skips any hidden view together with its
        // whole subtree. The text must match in full: "Meera Nair" does not match "Meera".
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            if (((TextView) root).getText().toString().equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text, and returns its view. */
    static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text, true);
    }

    /** Taps the view, or the nearest enclosing view that listens for taps. */
    static void tap(View view) {
        // A tap often lands on a label inside a row, and walking up finds the row that handles the
        // click; some ancestor must have a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames();
    }

    /** The dialog on top, once it shows. */
    static Dialog dialog() {
        // ShadowDialog remembers the last dialog created, so this returns the newest one once it
        // is showing, running frames until then.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's message. */
    static String message() {
        // android.R.id.message is the text view in which AlertDialog shows its message.
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Presses a dialog button by its word. */
    static void press(String button) {
        // The button is found by its exact text among shown views, so the word must match the
        // label; the frame then lets the button's result show.
        find(dialog().getWindow().getDecorView(), button).performClick();
        frames();
    }

    /** A finger pulls the swipe row holding the view sideways by dx pixels. */
    static void swipe(View inRow, float dx) {
        View view = inRow;
        // The touches go to the enclosing SwipeLayout, whose own handler decides the swipe.
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        long t = SystemClock.uptimeMillis();
        // The finger starts 5 px inside the edge it moves away from: rightward swipes start at the
        // left edge and leftward ones at the right. y is the middle of the row.
        float y = view.getHeight() / 2f, x = dx > 0 ? 5 : view.getWidth() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dx/10, 10 ms apart, then release at t+120; for dx = 300 the finger goes
        // from x = 5 through 35, 65 and so on, and lifts at 305.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The frame lets the row settle and any confirmation dialog appear.
        frames();
    }

    /** The row of a list that shows the text, scrolled into view, once the list has it. */
    static View row(RecyclerView list, String text) {
        // A one-element array, so the lambda can store the row it finds.
        View[] found = new View[1];
        await(() -> {
            // Each pass walks the adapter's positions, scrolling each into view and running a
            // frame so its row is laid out. The pass stops once a row matched. With no adapter yet
            // the pass is empty, so await tries again.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                frames();
                for (int c = 0; c < list.getChildCount(); c++) {
                    // When several shown rows match, the last in child order is kept; the result
                    // is the row, a direct child of the list, not the text view.
                    found[0] = find(list.getChildAt(c), text) != null ? list.getChildAt(c) : found[0];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static JsonObject json(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    /** A new verified independent driver (documents too when asked); returns its id. */
    static String newDriver(String mobile, boolean documents) throws Exception {
        // Signs the driver up with fixed details and the given mobile, which also makes the email
        // unique; the reply's id is the driver's user id.
        String id = json(call("driversignup", "first_name", "Dev", "last_name", "Rao", "mobilenumber", mobile,
                "email", mobile + "@van.example", "password", "pass1", "vehicletype", "Van", "vehicle_number", "KA 02 X 77",
                "address", "1 Main Road", "address_latitude", "12.9", "address_longitude", "77.6")).get("id").getAsString();
        // server.otpFor gives the code the backend issued, so verification passes as if the SMS
        // had been read.
        call("verifyotp", "mobile", mobile, "otp", server.otpFor(mobile), "role", "driver");
        // With documents, all six images are posted in one call, each with the same short base64
        // value; d03 instead uploads them through the screen.
        if (documents) {
            call("driversignupimages", "driver_id", id, "profileimage", "eA==", "aadharimage", "eA==", "licenseimage", "eA==",
                    "RCbook", "eA==", "vehicle_insurance", "eA==", "vehicle_photo", "eA==");
        }
        return id;
    }

    /** The next screen the app starts, once it does. */
    static Intent waitNext() {
        // The assignment inside the condition keeps the Intent, since next() hands each Intent out
        // only once.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = next()) != null);
        return started[0];
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String error(Activity screen, int inputLayout) {
        // String.valueOf turns a missing error into "null" instead of throwing.
        return String.valueOf(((TextInputLayout) screen.findViewById(inputLayout)).getError());
    }

    /** Taps a photo button and picks a camera photo in the chooser it opens. */
    static void pickPhoto(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The photo button must start a chooser for a result; answering with a bitmap in the
        // "data" extra has the shape of a camera thumbnail result.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        frames();
    }

    /** A record of the backend's users. */
    static Map<String, String> user(String id) {
        // Searching under server.state's monitor and returning a copy gives the test a snapshot
        // that later backend changes do not alter; null when no user has the id.
        synchronized (server.state) {
            for (Map<String, String> user : server.state.users) {
                if (user.get("id").equals(id)) {
                    return new HashMap<>(user);
                }
            }
            return null;
        }
    }

    /** Changes one field of a backend record, as the backend's own admin would. */
    static void set(List<Map<String, String>> records, String id, String key, String value) {
        // Every record with the id is changed, under the same monitor as the reads.
        synchronized (server.state) {
            for (Map<String, String> record : records) {
                if (record.get("id").equals(id)) {
                    record.put(key, value);
                }
            }
        }
    }

    /** Takes the device off (or back on) the network. */
    static void online(boolean on) {
        // With null there is no active network, which the app's connectivity check reads as
        // offline; true sets a connected Wi-Fi network.
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Signs in on LoginActivity("driver") as a user does; returns the screen it leads to. */
    static Intent signIn(String login, String password) {
        // The screen's mode comes from the extra. waitNext returns the first screen started after
        // sign-in, which depends on the account: the document step for a driver without documents,
        // the school map for a school driver.
        LoginActivity screen = start(LoginActivity.class, new Intent().putExtra("is_parent_or_driver", "driver"));
        ((TextView) screen.findViewById(R.id.edit_mobile)).setText(login);
        ((TextView) screen.findViewById(R.id.edit_pasword)).setText(password);
        screen.findViewById(R.id.sign_in).performClick();
        return waitNext();
    }

    /** The mobile of the last kid's parent. */
    static String parentMobile;

    /** A parent's kid at a school (with its routes); returns the kid's id. */
    static String newKid(String name, String schoolId, String routeId) throws Exception {
        // Each kid gets a new parent with a fresh mobile, so parents never collide across tests.
        String mobile = parentMobile = newMobile();
        String parent = json(call("parentsignup", "first_name", "Asha", "last_name", "Nair", "password", "pass1",
                "mobilenumber", mobile, "email", mobile + "@home.example", "address", "9 Park Street",
                "address_latitude", "12.95", "address_longitude", "77.59")).getAsJsonObject("result").get("u_id").getAsString();
        // School "1" gets one school name and any other id the other. Home and drop share one
        // address, and an empty routeId leaves the kid without a route, as for an independent
        // driver's kids.
        return json(call("addnewkid", "parent_id", parent, "first_name", name, "last_name", "Nair", "std", "3",
                "school_id", schoolId, "school_name", schoolId.equals("1") ? "Green Valley Public School" : "St. Mary's Convent School",
                "school_address", "4 Church Street", "school_latitude", "12.975", "school_longitude", "77.605",
                "school_start_time", "08:30", "school_end_time", "15:30", "home_address", "9 Park Street",
                "home_latitude", "12.95", "home_longitude", "77.59", "drop_address", "9 Park Street",
                "drop_latitude", "12.95", "drop_longitude", "77.59", "pickup_route_id", routeId, "drop_route_id", routeId))
                .get("kid_id").getAsString();
    }

    /** A parent's request of the driver for the kid, then the driver's answer (waiting: none). */
    static void request(String kid, String driver, String tripType, String status) throws Exception {
        // tagdriver leaves the request waiting; "accepted" then accepts it, and any status other
        // than "waiting" or "accepted" rejects it.
        call("tagdriver", "kid_id", kid, "driver_id", driver, "trip_type", tripType);
        if (!status.equals("waiting")) {
            call(status.equals("accepted") ? "acceptkidrequest" : "rejectkidrequest", "kid_id", kid, "driver_id", driver,
                    "trip_type", tripType);
        }
    }

    /**
     * Returns a copy, taken under the monitor, of the kid's first request; null after the request
     * was untagged or deleted.
     */
    static Map<String, String> requestOf(String kid) {
        synchronized (server.state) {
            for (Map<String, String> request : server.state.requests) {
                if (request.get("kid_id").equals(kid)) {
                    return new HashMap<>(request);
                }
            }
            return null;
        }
    }

    /** The seed's school driver, signed in as a user does. */
    static void signInSchoolDriver() {
        // The seed school driver must land on the school map, and sign-in must store the school's
        // id in preferences.
        assertEquals(OrganizedDriverMapActivity.class.getName(), signIn("9000000020", "driver20").getComponent().getClassName());
        assertEquals("1", prefs().getString("school_u_id", null));
    }

    /** The adapter position of the shown row with the text. */
    static int position(RecyclerView list, String text) {
        // Only rows currently laid out are searched, and -1 means not on screen, so callers
        // compare the positions of rows that are both shown.
        for (int c = 0; c < list.getChildCount(); c++) {
            if (find(list.getChildAt(c), text) != null) {
                return list.getChildAdapterPosition(list.getChildAt(c));
            }
        }
        return -1;
    }

    /** Turns the device to landscape: the screen is re-created as Android does it. */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> turn(
            org.robolectric.android.controller.ActivityController<T> screen) {
        // The copy keeps every other setting; configurationChange destroys and re-creates the
        // screen, and the returned controller's get() is the new instance.
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        return screen.configurationChange(turned);
    }

    /** A finger drags the view by dx, dy pixels. */
    static void drag(View view, float dx, float dy) {
        // The finger goes down at (100, 100), makes five moves and is released at t+60; dx 80, dy
        // 40 ends at (180, 140).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 5, 100 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        frames();
    }

    /** Taps a date button and sets the date in the picker it opens. */
    static void pickDate(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // The picker is the dialog the button opened; month is zero-based as in Calendar, so 0
        // means January.
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        // The positive button fires the screen's date-set callback with the updated date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    /**
     * Set by requests() so a test can look up its own request on the backend.
     */
    private String kid, driver;

    /** A signed-in independent driver with one request in the status, on the driver's kid request screen. */
    private DriverKidsListActivity requests(String name, String status) throws Exception {
        // The driver has documents, so sign-in completes; the kid is at school "2" with no route
        // and is requested for PICKUP in the given status.
        String mobile = newMobile();
        driver = newDriver(mobile, true);
        kid = newKid(name, "2", "");
        request(kid, driver, "PICKUP", status);
        // The screen sign-in leads to is ignored, and the request list is opened directly.
        signIn(mobile, "pass1");
        return start(DriverKidsListActivity.class, new Intent());
    }

    /** Opens a tab of the kid request screen; returns the page shown. */
    private static View tab(DriverKidsListActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        // A frame lets the selected page lay out; in the tests below, tab 0 lists waiting
        // requests, 1 accepted ones and 2 rejected ones.
        frames();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The page's view is that of the fragment the pager's adapter returns for the position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Waits until the page shows the text (or, with show false, no longer shows it); returns its view. */
    static TextView shown(View page, String text, boolean show) {
        // find gives null when the text is absent, so a wait for it to disappear returns null.
        await(() -> (find(page, text) != null) == show);
        return find(page, text);
    }

    @Test
    public void d01_driverSignsUp() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("is_parent_or_driver", "driver"));
        login.findViewById(R.id.signup).performClick();
        DriverSignUpActivity screen = start(DriverSignUpActivity.class, next());
        // Pressing next on the empty form is refused with the first-name error.
        screen.findViewById(R.id.next).performClick();
        assertEquals(screen.getString(R.string.enter_first_name), error(screen, R.id.first_name_input));
        String mobile = newMobile();
        type(screen, R.id.first_name, "Suresh");
        type(screen, R.id.last_name, "Babu");
        screen.findViewById(R.id.homeAddress).performClick();
        Intent geo = next();
        assertEquals(TagGeoActivity.class.getName(), geo.getComponent().getClassName());
        // The map screen's result is fed back directly instead of running TagGeoActivity; its
        // extras give the home address and its coordinates.
        shadowOf(screen).receiveResult(geo, Activity.RESULT_OK, new Intent().putExtra("home_location", "5 Depot Road")
                .putExtra("home_location_latitude", 12.97).putExtra("home_location_longitude", 77.59));
        type(screen, R.id.mobile_number, mobile);
        type(screen, R.id.email, "suresh" + mobile + "@van.example");
        type(screen, R.id.password, "secret1");
        type(screen, R.id.re_enter_password, "secret1");
        ((Spinner) screen.findViewById(R.id.vehicle_type)).setSelection(2);
        type(screen, R.id.vehicle_no, "KA 05 M 9");
        frames();
        screen.findViewById(R.id.next).performClick();
        // Next posts the sign-up and opens OTP verification for a driver, not a parent.
        Intent otp = waitNext();
        assertEquals(OTPVerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertFalse(otp.getBooleanExtra("isParent", true));
        // The new driver's id is kept in preferences; the backend record stays unverified until
        // the OTP is entered.
        Map<String, String> driver = user(prefs().getString("driver_id", ""));
        assertEquals(mobile, driver.get("mobile"));
        assertEquals("false", driver.get("verified"));
        assertEquals("Van", driver.get("vehicletype"));
        assertEquals("12.97", driver.get("address_latitude"));
        assertNotNull(server.otpFor(mobile));
        assertEquals("Suresh", prefs().getString("first_name", ""));
        assertEquals("5 Depot Road", prefs().getString("address", ""));
        // r_status is false, and no school id is stored for this independent driver.
        assertFalse(prefs().getBoolean("r_status", true));
        assertFalse(prefs().contains("school_u_id"));
    }

    @Test
    public void d03_driverUploadsDocumentsAndFinishes() throws Exception {
        String mobile = newMobile(), driver = newDriver(mobile, false);
        // Signing in without documents sends the driver back to the sign-up screen's image step,
        // as the extra shows.
        Intent resume = signIn(mobile, "pass1");
        assertEquals("imageLayout", resume.getStringExtra("fromSignIn"));
        DriverSignUpActivity screen = start(DriverSignUpActivity.class, resume);
        assertEquals(screen.getString(R.string.driver_signup_step2), text(screen.getWindow().getDecorView(), R.id.toolbar_title));
        // Finishing with no images is refused with a toast and starts no screen.
        screen.findViewById(R.id.sign_up).performClick();
        assertEquals(screen.getString(R.string.upload_image), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        int[] buttons = {R.id.profile_photo, R.id.aadhar_photo, R.id.driving_license_photo, R.id.rc_photo,
                R.id.insurance_photo, R.id.vehicle_photo};
        String[] stored = {"profileimage", "aadharimage", "licenseimage", "rcbookimage", "insuranceimage", "vehicleimage"};
        // buttons and stored pair up by index; each photo is uploaded, and the test waits for its
        // key in preferences before the next.
        for (int i = 0; i < buttons.length; i++) {
            pickPhoto(screen, buttons[i]);
            String key = stored[i];
            await(() -> prefs().contains(key));
        }
        // The licence value in preferences equals the one the backend stored, and after all six
        // images the backend marks the driver registered.
        assertEquals(user(driver).get("license"), prefs().getString("licenseimage", ""));
        assertEquals("true", user(driver).get("registered"));
        // Finishing now opens the driver map and marks the driver signed in.
        screen.findViewById(R.id.sign_up).performClick();
        assertEquals(DriverMapsActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_driver_logged_in", false));
    }

    @Test
    public void d05_driverAcceptsRequest() throws Exception {
        DriverKidsListActivity screen = requests("Meera", "waiting");
        View page = tab(screen, 0);
        // A rightward swipe on the waiting row asks whether to accept.
        swipe(shown(page, "Meera Nair", true), 300);
        assertEquals(screen.getString(R.string.sure_to_accept_kid), message());
        press("Yes");
        // Yes removes the row from the waiting page, sets the request to accepted on the backend
        // and flags the driver map for refresh.
        shown(page, "Meera Nair", false);
        assertEquals("accepted", requestOf(kid).get("status"));
        assertTrue(prefs().getBoolean("is_driver_map_refresh_required", false));
        // A new screen's accepted tab lists the kid.
        shown(tab(start(DriverKidsListActivity.class, new Intent()), 1), "Meera Nair", true);
    }

    @Test
    public void requestDetailsCloseWhenTheScreenIsRecreated() throws Exception {
        requests("Asha", "waiting");
        // A second screen, kept by its controller so that it can be turned.
        org.robolectric.android.controller.ActivityController<DriverKidsListActivity> screen =
                Robolectric.buildActivity(DriverKidsListActivity.class).setup();
        // Tapping the row opens its details dialog.
        tap(shown(tab(screen.get(), 0), "Asha Nair", true));
        dialog();
        // After the screen is re-created it shows its tabs again, and the details dialog is no
        // longer showing.
        turn(screen);
        shown(screen.get(), "New");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void d06_driverRejectsRequest() throws Exception {
        DriverKidsListActivity screen = requests("Ravi", "waiting");
        View page = tab(screen, 0);
        // A leftward swipe asks whether to reject; No leaves the request waiting and the row in
        // place.
        swipe(shown(page, "Ravi Nair", true), -300);
        press("No");
        assertEquals("waiting", requestOf(kid).get("status"));
        // The row is looked up again without waiting, since it never left the page.
        swipe(find(page, "Ravi Nair"), -300);
        assertEquals(screen.getString(R.string.sure_to_rejec_kid), message());
        press("Yes");
        shown(page, "Ravi Nair", false);
        assertEquals("rejected", requestOf(kid).get("status"));
        // Rejecting does not flag the map for refresh.
        assertFalse(prefs().getBoolean("is_driver_map_refresh_required", false));
    }

    @Test
    public void d07_driverUntagsAcceptedKid() throws Exception {
        View page = tab(requests("Tara", "accepted"), 1);
        // On the accepted tab a leftward swipe asks whether to untag; Yes removes the request from
        // the backend and flags the map.
        swipe(shown(page, "Tara Nair", true), -300);
        assertEquals("Are you sure you want to untag kid", message());
        press("Yes");
        shown(page, "Tara Nair", false);
        assertNull(requestOf(kid));
        assertTrue(prefs().getBoolean("is_driver_map_refresh_required", false));
    }

    @Test
    public void d08_driverDeletesRejectedRequest() throws Exception {
        View page = tab(requests("Kiran", "rejected"), 2);
        // On the rejected tab a leftward swipe asks whether to delete; Yes removes the request.
        swipe(shown(page, "Kiran Nair", true), -300);
        assertEquals("Are you sure you want to delete kid", message());
        press("Yes");
        shown(page, "Kiran Nair", false);
        assertNull(requestOf(kid));
    }

    @Test
    public void d11_driverAutoOrdersRoute() throws Exception {
        // Two kids at school "2"; Farah's home is then moved south to latitude 12.80, while Neha's
        // stays at 12.95.
        String mobile = newMobile(), driver = newDriver(mobile, true), near = newKid("Neha", "2", ""),
                far = newKid("Farah", "2", "");
        set(server.state.kids, far, "home_latitude", "12.80");
        request(near, driver, "PICKUP", "accepted");
        request(far, driver, "BOTH", "accepted");
        // The stored morning order puts Neha first; the trailing "2" is a third entry in that
        // order.
        call("changemorningpickuporder", "driver_id", driver, "reorder", near + "," + far + ",2");
        signIn(mobile, "pass1");
        org.robolectric.android.controller.ActivityController<KidPickUpDetailsActivity> controller =
                Robolectric.buildActivity(KidPickUpDetailsActivity.class).setup();
        frames();
        KidPickUpDetailsActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.recycler_view);
        // Farah's row showing means the list has loaded; the shown order follows the stored one.
        shown(list, "Farah Nair", true);
        assertTrue(position(list, "Neha Nair") < position(list, "Farah Nair"));
        // Auto order puts Farah before Neha on screen and stores far, near, "2" as the driver's
        // morning order.
        screen.findViewById(R.id.auto_order).performClick();
        await(() -> position(list, "Farah Nair") < position(list, "Neha Nair"));
        synchronized (server.state) {
            assertEquals(Arrays.asList(far, near, "2"), server.state.orders.get(driver + "|morning"));
        }
        // Turned, the screen builds its pages again; they load and tell it to offer the auto order.
        turn(controller).visible();
        View page = controller.get().findViewById(R.id.viewpager);
        // The pages are looked up afresh on the new screen, since the views from before the turn
        // belonged to the destroyed one.
        await(() -> page.findViewById(R.id.recycler_view) != null && find(page, "Farah Nair") != null);
        RecyclerView turnedList = page.findViewById(R.id.recycler_view);
        assertTrue(position(turnedList, "Farah Nair") < position(turnedList, "Neha Nair"));
        // The reloaded pages keep the new order, and the auto-order button is shown.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.auto_order).getVisibility());
    }

    @Test
    public void d13_driverCallsParent() throws Exception {
        // With the call permission granted, confirming in the dialog starts a call to the parent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(shown(tab(requests("Anu", "accepted"), 1), "Anu Nair", true));
        // The details dialog shows the parent's mobile that newKid stored; tapping it asks for
        // confirmation.
        tap(find(dialog().getWindow().getDecorView(), parentMobile));
        assertEquals("Are you sure you want to call", message());
        press("Yes");
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + parentMobile, call.getDataString());
    }

    @Test
    public void d14_schoolDriverSeesSchoolKids() throws Exception {
        // A kid at seed school "1" on route "2" for both pickup and drop.
        newKid("Isha", "1", "2");
        signInSchoolDriver();
        KidsListActivity screen = start(KidsListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View row = row(list, "Isha Nair");
        // The row shows both trip types, "PICKUP,DROP", since newKid gives the kid the same route
        // for pickup and drop.
        assertNotNull(find(row, "PICKUP,DROP"));
        tap(find(row, "Isha Nair"));
        View details = dialog().getWindow().getDecorView();
        assertEquals("Green Valley Public School", text(details, R.id.school));
        tap(find(details, parentMobile));
        press("Yes");
        assertNull(next()); // no call without the CALL_PHONE permission
    }

    @Test
    public void d15_schoolDriverChecksSlotsAndKids() throws Exception {
        newKid("Joy", "1", "2");
        signInSchoolDriver();
        SlotsActivity screen = start(SlotsActivity.class, new Intent());
        RecyclerView slots = screen.findViewById(R.id.slots_recyclerview), kids = screen.findViewById(R.id.slot_details_recyclerview);
        // The slot's text holds the route name and time on two lines; tapping it lists that slot's
        // kids, with their school.
        tap(find(row(slots, "Route 2 - Hill View\n07:15 AM"), "Route 2 - Hill View\n07:15 AM"));
        row(kids, "Joy Nair");
        row(kids, "School : Green Valley Public School");
        // Starting the trip leaves no dialog showing.
        screen.findViewById(R.id.start_trip).performClick();
        frames();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void d17_schoolDriverAddsPickupPoint() throws Exception {
        signInSchoolDriver();
        AddPointActivity screen = start(AddPointActivity.class, new Intent());
        // The checks run in order, route, then landmark, then location, each refused with its own
        // toast.
        screen.findViewById(R.id.add_point_button).performClick();
        assertEquals("Select Your Route", ShadowToast.getTextOfLatestToast());
        Spinner routes = screen.findViewById(R.id.school_route);
        // Routes load from the backend into three spinner entries, and index 2 is route "2", as
        // checked at the end.
        await(() -> routes.getCount() == 3);
        routes.setSelection(2);
        frames();
        screen.findViewById(R.id.add_point_button).performClick();
        assertEquals("Please enter landmark", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.land_mark_text, "Near the lake");
        // Dragging the map moves its center, so the point gets coordinates other than zero.
        drag(((Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.tag_geo_fragment)).getView(), 80, 40);
        screen.findViewById(R.id.add_point_button).performClick();
        assertEquals("Add the location", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tagLoaction, "12 Ring Road, Bengaluru");
        // The same point is added twice: the backend accepts it the first time and reports it as
        // already added the second. Landmark and route are set again before each try.
        for (String reply : new String[] {"Point added successfully", "This point is already added"}) {
            type(screen, R.id.land_mark_text, "Near the lake");
            routes.setSelection(2);
            frames();
            screen.findViewById(R.id.add_point_button).performClick();
            assertEquals("Are you sure want to add point?", message());
            press(screen.getString(R.string.yes));
            await(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
        }
        synchronized (server.state) {
            // The last stored point is the one added, with the route, address and landmark typed
            // and the coordinates taken from the map.
            Map<String, String> point = server.state.points.get(server.state.points.size() - 1);
            assertEquals("2", point.get("route_id"));
            assertEquals("12 Ring Road, Bengaluru", point.get("address"));
            assertEquals("Near the lake", point.get("name"));
            assertNotEquals("0.0", point.get("address_latitude"));
        }
    }

    @Test
    public void d23_driverLooksUpHistory() throws Exception {
        String mobile = newMobile(), driver = newDriver(mobile, true), kid = newKid("Ria", "2", "");
        // The backend records a morning pickup and a school drop for the kid today.
        call("pickupfromhome", "driver_id", driver, "kid_id", kid, "morning_pickup_status", "PICKED");
        call("dropatschool", "driver_id", driver, "kid_id", kid, "morning_drop_status", "DROPPED");
        signIn(mobile, "pass1");
        DriverHistoryActivity screen = start(DriverHistoryActivity.class, new Intent());
        Calendar today = Calendar.getInstance();
        pickDate(screen, R.id.from_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        // A to date in January of last year, before the from date, is refused with a toast.
        pickDate(screen, R.id.to_date, today.get(Calendar.YEAR) - 1, 0, 1);
        assertEquals(screen.getString(R.string.date_checker), ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.to_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The button then shows the chosen to date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime()), text(screen.getWindow().getDecorView(), R.id.to_date));
        screen.findViewById(R.id.search).performClick();
        // The history row is found by its date text in the default locale. The parent of that text
        // holds the counts: one morning pickup, one morning drop and no evening pickup.
        View row = shown(screen.findViewById(R.id.recycler_view), new SimpleDateFormat("EEE \nMMM d \nyyyy").format(today.getTime()), true);
        row = (View) row.getParent();
        assertEquals("1", text(row, R.id.morning_pickup));
        assertEquals("1", text(row, R.id.morning_drop));
        assertEquals("0", text(row, R.id.evening_pickup));
    }

    @Test
    public void d30_driverLogsOut() throws Exception {
        String mobile = newMobile(), driver = newDriver(mobile, true);
        signIn(mobile, "pass1");
        // A stored kid gives logging out something to clear from the local database.
        new DataStoreHelper(context()).addKidsToTable(new KidLocationDataDTO());
        KidPickUpDetailsActivity screen = start(KidPickUpDetailsActivity.class, new Intent());
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // Offline, logout is refused with a toast.
        online(false);
        drawer.getMenu().performIdentifierAction(R.id.logOut, 0);
        assertEquals(screen.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        online(true);
        // Online, logout asks for confirmation, and Yes opens the introduction screen in a cleared
        // task.
        drawer.getMenu().performIdentifierAction(R.id.logOut, 0);
        assertEquals(screen.getString(R.string.logout_message), message());
        press(screen.getString(R.string.yes));
        Intent intro = waitNext();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, intro.getFlags() & cleared);
        // Logging out clears the signed-in flag, the local kids and the app token stored on the
        // backend.
        assertFalse(prefs().getBoolean("is_driver_logged_in", true));
        assertEquals(0, new DataStoreHelper(context()).getKidsCount());
        assertEquals("", user(driver).get("apptoken_id"));
    }

    /** Untagging is offered only before the day's trip starts. */
    @Test
    public void untagRefusedOnceTripStarted() throws Exception {
        // The trip is marked as started before the screen opens.
        prefs().edit().putBoolean("is_driver_started", true).commit();
        View page = tab(requests("Lata", "accepted"), 1);
        View row = shown(page, "Lata Nair", true);
        // No untag action is shown, a leftward swipe asks no untag question, and the request stays
        // accepted.
        assertNull(find(page, "Untag"));
        swipe(row, -300);
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Are you sure you want to untag kid"));
        assertEquals("accepted", requestOf(kid).get("status"));
    }

    /** A number already registered is refused while it is typed. */
    @Test
    public void signUpRefusesRegisteredMobile() {
        DriverSignUpActivity screen = start(DriverSignUpActivity.class, new Intent());
        TextView mobile = screen.findViewById(R.id.mobile_number);
        // Typing the seed driver's number makes the screen check it; it then clears the field and
        // sets the error.
        mobile.setText("9000000020");
        await(() -> mobile.getText().length() == 0);
        assertEquals(screen.getString(R.string.number_already_registerd), String.valueOf(mobile.getError()));
    }

    /** A request the parent withdrew meanwhile: the server's word is shown, and nothing is stored. */
    @Test
    public void acceptOfWithdrawnRequestShowsServerStatus() throws Exception {
        View page = tab(requests("Zoe", "waiting"), 0);
        View row = shown(page, "Zoe Nair", true);
        // The request is withdrawn on the backend after the row is shown, so the screen still
        // offers it.
        call("deletekidrequest", "kid_id", kid, "driver_id", driver, "trip_type", "PICKUP");
        swipe(row, 300);
        press("Yes");
        // The reply's status text is shown in a dialog, and the map is not flagged for refresh.
        await(() -> "NO SUCH REQUEST".equals(message()));
        assertFalse(prefs().getBoolean("is_driver_map_refresh_required", false));
    }

    /** A school's driver registers with the photo, Aadhaar card and licence alone, and lands on the school map. */
    @Test
    public void schoolDriverRegistersWithThreeDocuments() throws Exception {
        String mobile = newMobile(), driver = newDriver(mobile, false);
        set(server.state.users, driver, "school_u_id", "1");
        // Made a school's driver on the backend before signing in, the driver sees the sign-up
        // step without the RC photo button.
        DriverSignUpActivity screen = start(DriverSignUpActivity.class, signIn(mobile, "pass1"));
        assertEquals(View.GONE, screen.findViewById(R.id.rc_photo).getVisibility());
        pickPhoto(screen, R.id.profile_photo);
        pickPhoto(screen, R.id.aadhar_photo);
        await(() -> prefs().contains("aadharimage"));
        // Without the licence, finishing is refused with its own toast.
        screen.findViewById(R.id.sign_up).performClick();
        assertEquals(screen.getString(R.string.upload_license), ShadowToast.getTextOfLatestToast());
        pickPhoto(screen, R.id.driving_license_photo);
        await(() -> prefs().contains("licenseimage"));
        // Three documents are enough for the backend to mark a school's driver registered, and
        // finishing then opens the school map.
        assertEquals("true", user(driver).get("registered"));
        screen.findViewById(R.id.sign_up).performClick();
        assertEquals(OrganizedDriverMapActivity.class.getName(), next().getComponent().getClassName());
    }
}
