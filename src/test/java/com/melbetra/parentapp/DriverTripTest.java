package com.melbetra.parentapp;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.melbetra.parentapp.DriverJobsTest.find;
import static com.melbetra.parentapp.DriverJobsTest.frames;
import static com.melbetra.parentapp.DriverJobsTest.json;
import static com.melbetra.parentapp.DriverJobsTest.newDriver;
import static com.melbetra.parentapp.DriverJobsTest.newKid;
import static com.melbetra.parentapp.DriverJobsTest.next;
import static com.melbetra.parentapp.DriverJobsTest.press;
import static com.melbetra.parentapp.DriverJobsTest.shown;
import static com.melbetra.parentapp.DriverJobsTest.signIn;
import static com.melbetra.parentapp.DriverJobsTest.start;
import static com.melbetra.parentapp.DriverJobsTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's trip on the two map screens (jobs D4, D9, D10, D16, D18-D22) and what the parents then see. */
public class DriverTripTest extends AppTestBase {

    static final String SCHOOL = "St. Mary's Convent School";

    /** Frames run only as the clock moves (DriverJobsTest's helpers move it): the dialogs' rows animate endlessly. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A signed-in independent driver who accepted these kids for both trips; the driver's id, then the kids'. */
    static List<String> driverWithKids(String... names) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(newDriver(newMobile(), true));
        for (String name : names) {
            ids.add(newKid(name, "2", ""));
            call("tagdriver", "kid_id", ids.get(ids.size() - 1), "driver_id", ids.get(0), "trip_type", "BOTH");
            call("acceptkidrequest", "kid_id", ids.get(ids.size() - 1), "driver_id", ids.get(0), "trip_type", "BOTH");
        }
        prefs().edit().putString("driver_id", ids.get(0)).remove("school_u_id").commit();
        return ids;
    }

    /** The driver's map of a trip started (as the route screen starts it) for the period. */
    static DriverMapsActivity tripMap(List<String> ids, String period) throws Exception {
        call("change" + period + "order", "driver_id", ids.get(0), "reorder", "");
        return start(DriverMapsActivity.class, new Intent());
    }

    /** Waits (letting frames pass) until the condition holds. */
    static void until(BooleanSupplier condition) {
        AppTestBase.waitUntil(() -> {
            frames();
            return condition.getAsBoolean();
        });
    }

    /** Taps the stop row that shows the text. */
    static void tap(DriverMapsActivity map, String row) {
        shown(map, row);
        ListView stops = (ListView) map.findViewById(R.id.stops);
        for (int i = 0; i < stops.getCount(); i++) {
            if (stops.getItemAtPosition(i).equals(row)) {
                stops.performItemClick(null, i, i);
            }
        }
    }

    /** The open attendance dialog's view. */
    static View attendance(DriverMapsActivity map) {
        until(() -> map.getFragmentManager().findFragmentByTag("attendance") != null);
        return ((DialogFragment) map.getFragmentManager().findFragmentByTag("attendance")).getDialog().getWindow().getDecorView();
    }

    /** The kid's name in the open attendance dialog, once its row is drawn. */
    static TextView kidIn(DriverMapsActivity map, String kidName) {
        until(() -> find(attendance(map), kidName) != null);
        return find(attendance(map), kidName);
    }

    /** The kid's number in the open attendance dialog, whose row has room for the kid's name. */
    static String numberOf(DriverMapsActivity map, String kidName) {
        TextView name = kidIn(map, kidName);
        assertTrue(name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getPaint().measureText(kidName));
        return ((TextView) ((View) name.getParent()).findViewById(R.id.kid_count)).getText().toString();
    }

    /** Marks the kid in the open attendance dialog (a swipe to the right edge: picked up or dropped). */
    static void mark(DriverMapsActivity map, String kidName) {
        swipe(kidIn(map, kidName), -400);
    }

    /**
     * The driver marks, then leaves the progress (Back) and closes the attendance dialog (a tap outside) before the
     * reply comes: the backend answers only once its state is free.
     */
    static void closeBeforeReply(DriverMapsActivity map, Runnable mark) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dialog takes no mark within a second of the last
        synchronized (server.state) {
            mark.run();
            ShadowDialog.getLatestDialog().cancel();
            ((DialogFragment) map.getFragmentManager().findFragmentByTag("attendance")).getDialog().cancel();
            map.getFragmentManager().executePendingTransactions();
        }
    }

    /** The device's location permission granted and a fix there. */
    static void fix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The kid's today's status the parent's van tracking (trackdriver) reports. */
    static String parentSees(List<String> ids, int kid, String status) throws Exception {
        return json(call("trackdriver", "kid_id", ids.get(kid), "driver_id", ids.get(0))).getAsJsonArray("attendanceresult")
                .get(0).getAsJsonObject().get(status).getAsString();
    }

    static void waitFor(List<String> ids, int kid, String status, String value) {
        until(() -> {
            try {
                return value.equals(parentSees(ids, kid, status));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void d04_driverSignsInOntoTheirMap() throws Exception {
        assertEquals(OrganizedDriverMapActivity.class.getName(), signIn("9000000020", "driver20").getComponent().getClassName());
        String mobile = newMobile();
        newDriver(mobile, true);
        assertEquals(DriverMapsActivity.class.getName(), signIn(mobile, "pass1").getComponent().getClassName());
        shown(start(DriverMapsActivity.class, new Intent()), "No trip is running now");
        assertFalse(prefs().getBoolean("is_driver_started", true));
    }

    @Test
    public void d09_driverStartsMorningTrip() throws Exception {
        driverWithKids("Mia");
        KidPickUpDetailsActivity route = start(KidPickUpDetailsActivity.class, new Intent());
        shown(route, "Mia Nair");
        route.findViewById(R.id.start_task).performClick();
        until(route::isFinishing);
        DriverMapsActivity map = start(DriverMapsActivity.class, next());
        shown(map, "Mia Nair · pending");
        shown(map, SCHOOL + " · 0 waiting");
        shown(map, "Morning trip: 0 of 1 kids picked up, 0 dropped at school");
        assertTrue(prefs().getBoolean("is_driver_started", false));
    }

    @Test
    public void d10_driverStartsEveningTrip() throws Exception {
        driverWithKids("Noa");
        KidPickUpDetailsActivity route = start(KidPickUpDetailsActivity.class, new Intent());
        shown(route, "Noa Nair");
        for (Fragment tab : route.getSupportFragmentManager().getFragments()) {
            if (tab instanceof EveningDropFragment) {
                tab.getView().findViewById(R.id.start_task).performClick();
            }
        }
        until(route::isFinishing);
        DriverMapsActivity map = start(DriverMapsActivity.class, next());
        shown(map, SCHOOL + " · 1 waiting");
        shown(map, "Noa Nair · pending");
        shown(map, "Evening trip: 0 of 1 kids picked up at school, 0 dropped at home");
    }

    @Test
    public void d16_schoolDriverStartsSlotTrip() throws Exception {
        newKid("Ora", "1", "1");
        prefs().edit().putString("driver_id", "20").putString("school_u_id", "1").commit();
        start(OrganizedDriverMapActivity.class, new Intent());
        until(() -> prefs().getBoolean("slot_status", false));
        SlotsActivity slots = start(SlotsActivity.class, new Intent());
        shown(slots, "Ora Nair");
        // The trip starts also before the device's first location fix.
        slots.findViewById(R.id.start_trip).performClick();
        press("Yes");
        until(slots::isFinishing);
        fix(12.97, 77.59);
        OrganizedDriverMapActivity map = start(OrganizedDriverMapActivity.class, next());
        shown(map, "Ora Nair · pending");
        shown(map, "Green Valley Public School · 0 waiting");
        assertFalse(prefs().getBoolean("slot_status", true));
    }

    @Test
    public void d18_driverDrivesTrip() throws Exception {
        List<String> ids = driverWithKids("Pia");
        fix(12.95, 77.59);
        DriverMapsActivity map = tripMap(ids, "morningpickup");
        shown(map, "Pia Nair · pending");
        fix(12.961, 77.583);
        until(() -> map.driverMarker != null && map.driverMarker.getPosition().latitude == 12.961);
        until(() -> {
            try {
                return json(call("trackdriver", "kid_id", ids.get(1), "driver_id", ids.get(0))).getAsJsonArray("ipresult")
                        .get(0).getAsJsonObject().get("current_longitude").getAsDouble() == 77.583;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void d19_driverMarksMorningPickup() throws Exception {
        List<String> ids = driverWithKids("Mira", "Noor");
        DriverMapsActivity map = tripMap(ids, "morningpickup");
        tap(map, "Mira Nair · pending");
        mark(map, "Mira Nair");
        waitFor(ids, 1, "morning_pickup_status", "PICKED");
        shown(map, "Mira Nair · PICKED");
        shown(map, SCHOOL + " · 1 waiting");
        // A reply that comes after the driver closed the dialog still counts.
        tap(map, "Noor Nair · pending");
        closeBeforeReply(map, () -> mark(map, "Noor Nair"));
        shown(map, "Noor Nair · PICKED");
        shown(map, SCHOOL + " · 2 waiting");
    }

    @Test
    public void d20_driverMarksMorningDropOneAndAll() throws Exception {
        List<String> ids = driverWithKids("Leo", "Ria", "Sam");
        for (int kid = 1; kid <= 3; kid++) {
            call("pickupfromhome", "driver_id", ids.get(0), "kid_id", ids.get(kid), "morning_pickup_status", "PICKED");
        }
        DriverMapsActivity map = tripMap(ids, "morningpickup");
        tap(map, SCHOOL + " · 3 waiting");
        assertEquals("1 2 3", numberOf(map, "Leo Nair") + " " + numberOf(map, "Ria Nair") + " " + numberOf(map, "Sam Nair"));
        mark(map, "Leo Nair");
        waitFor(ids, 1, "morning_drop_status", "DROPPED");
        shown(map, SCHOOL + " · 2 waiting");
        // A reply that comes after the driver closed the dialog still counts.
        closeBeforeReply(map, () -> {
            find(attendance(map), "Drop all").performClick();
            press("Yes");
        });
        waitFor(ids, 3, "morning_drop_status", "DROPPED");
        assertEquals("DROPPED", parentSees(ids, 2, "morning_drop_status"));
        shown(map, "Trip completed");
        assertFalse(prefs().getBoolean("is_driver_started", true));
    }

    @Test
    public void d21_driverMarksEveningPickup() throws Exception {
        List<String> ids = driverWithKids("Zoe", "Uma");
        DriverMapsActivity map = tripMap(ids, "eveningdrop");
        tap(map, SCHOOL + " · 2 waiting");
        assertEquals("1", numberOf(map, "Zoe Nair"));
        mark(map, "Zoe Nair");
        waitFor(ids, 1, "evening_pickup_status", "PICKED");
        // A reply that comes after the driver closed the dialog still counts.
        closeBeforeReply(map, () -> mark(map, "Uma Nair"));
        shown(map, "Uma Nair · pending");
        tap(map, SCHOOL + " · 0 waiting");
        assertEquals("No kid is waiting at this stop", ShadowToast.getTextOfLatestToast());
        shown(map, "Zoe Nair · pending");
    }

    @Test
    public void d22_driverMarksEveningDrop() throws Exception {
        List<String> ids = driverWithKids("Ivy", "Kai");
        call("pickupfromschool", "driver_id", ids.get(0), "kid_id", ids.get(1), "evening_pickup_status", "PICKED");
        call("pickupfromschool", "driver_id", ids.get(0), "kid_id", ids.get(2), "evening_pickup_status", "PICKED");
        DriverMapsActivity map = tripMap(ids, "eveningdrop");
        tap(map, "Ivy Nair · pending");
        mark(map, "Ivy Nair");
        waitFor(ids, 1, "evening_drop_status", "DROPPED");
        shown(map, "Ivy Nair · DROPPED");
        // A reply that comes after the driver closed the dialog still counts.
        tap(map, "Kai Nair · pending");
        closeBeforeReply(map, () -> mark(map, "Kai Nair"));
        shown(map, "Kai Nair · DROPPED");
        shown(map, "Trip completed");
    }
}
