/*
 * Tests the driver's route preview, history details and support screens with Robolectric against
 * the shared server, whose user, kid and request lists driver() and kid() fill directly under the
 * state's lock. The signed-in driver is passed to the app through prefs. Each test builds a screen
 * and polls with waitUntil, calling frames() each time, until the server's replies fill its views.
 * It then follows the started intent to the next screen and reads the map's markers and polylines
 * by reflection. Because @Before pauses the Choreographer, nothing lays out unless the main
 * looper's clock moves, so every wait must go through frames().
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.melbetra.parentapp.entity.EveningTripsDTO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver jobs D12 (route preview), D24 (one day's history details) and D29 (driver support). */
public class DriverScreensTest extends AppTestBase {

    /** Frames run only as the clock moves: the route rows animate endlessly. */
    @Before
    public void pauseFrames() {
        // Paused, the Choreographer fires frame callbacks only when the main looper's clock is
        // advanced, which frames() does 100 ms at a time.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets 100 ms pass so the screen lays out; true, for use in waitUntil conditions. */
    private static boolean frames() {
        // Runs every main-looper task due within the next 100 ms of clock time, including paused
        // frames and posted reply callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Returning true lets the call lead an && chain inside waitUntil, so each poll moves the
        // clock before the view is checked.
        return true;
    }

    /** A new independent driver, signed in on this device; returns its id. */
    private static String driver() {
        // The fresh mobile number doubles as the driver's id.
        String id = newMobile();
        Map<String, String> driver = new HashMap<>();
        driver.put("id", id);
        driver.put("role", "driver");
        driver.put("first_name", "Dev");
        // The state lists are also read by the server while it answers requests, so they are
        // changed only under its lock.
        synchronized (server.state) {
            server.state.users.add(driver);
        }
        // Removing school_u_id leaves no school driver setting from an earlier test, and commit()
        // writes before the next activity reads prefs.
        prefs().edit().putString("driver_id", id).remove("school_u_id").commit();
        return id;
    }

    /** A kid of school 2 living at (lat, lng) whose pickup and drop the driver has accepted; returns its id. */
    private static String kid(String driverId, String name, String lat, String lng) {
        String id = newMobile();
        Map<String, String> kid = new HashMap<>();
        // Flat key/value pairs; the school is fixed at 12.9750, 77.6050, which the preview test
        // uses as one corner of the camera's bounds.
        String[] fields = {"id", id, "first_name", name, "last_name", "Rao", "home_latitude", lat, "home_longitude", lng,
                "school_id", "2", "school_name", "St. Mary's Convent School", "school_latitude", "12.9750",
                "school_longitude", "77.6050"};
        // Steps by 2: fields[i] is a key and fields[i + 1] its value.
        for (int i = 0; i < fields.length; i += 2) {
            kid.put(fields[i], fields[i + 1]);
        }
        Map<String, String> request = new HashMap<>();
        request.put("kid_id", id);
        request.put("driver_id", driverId);
        // An accepted BOTH request puts the kid on both of the driver's trips without going
        // through the tag and accept calls.
        request.put("trip_type", "BOTH");
        request.put("status", "accepted");
        synchronized (server.state) {
            server.state.kids.add(kid);
            server.state.requests.add(request);
        }
        return id;
    }

    /**
     * Returns map[0] straight after getMapAsync, so it holds the map only if the callback already
     * ran before getMapAsync returned; otherwise it is null.
     */
    private static GoogleMap mapOf(DriverMapPreviewActivity preview) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) preview.getSupportFragmentManager().findFragmentById(R.id.preview_map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static String title(Marker marker) {
        // Reads the marker's title field by reflection rather than through a getter.
        return ReflectionHelpers.getField(marker, "title");
    }

    @Test
    public void d12_previewRouteFromMorningTab() throws Exception {
        String driverId = driver();
        // Asha at 12.90, 77.50 lies 0.075 and 0.105 degrees from the school, and Bala 0.025 and
        // 0.025, so Asha is the farther one and comes first.
        kid(driverId, "Asha", "12.9000", "77.5000");
        kid(driverId, "Bala", "12.9500", "77.5800");
        KidPickUpDetailsActivity tabs = Robolectric.buildActivity(KidPickUpDetailsActivity.class).setup().get();
        frames();
        View morning = null;
        // Keeps the view of the last MorningPickupFragment found; if there is none, tab stays null
        // and the wait below fails on it.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            morning = fragment instanceof MorningPickupFragment ? fragment.getView() : morning;
        }
        final View tab = morning;
        // active_trips turning visible is the sign that the morning list has arrived.
        waitUntil(() -> frames() && tab.findViewById(R.id.active_trips).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.preview).performClick();
        // Pops the intent the preview button started and replays it into the preview activity, so
        // its extras reach that screen.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DriverMapPreviewActivity.class.getName(), intent.getComponent().getClassName());

        DriverMapPreviewActivity preview = Robolectric.buildActivity(DriverMapPreviewActivity.class, intent).setup().get();
        frames();
        GoogleMap map = mapOf(preview);
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // the morning run starts with the kid farthest from school and ends at the school
        assertEquals(3, markers.size());
        assertEquals("1. Asha Rao", title(markers.get(0)));
        assertEquals("2. Bala Rao", title(markers.get(1)));
        assertEquals("3. St. Mary's Convent School", title(markers.get(2)));
        List<Polyline> lines = ReflectionHelpers.getField(map, "polylines");
        List<LatLng> points = ReflectionHelpers.getField(lines.get(0), "points");
        // The polyline has one point per marker, in marker order, and only the latitudes are
        // compared.
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(markers.get(i).getPosition().latitude, points.get(i).latitude, 1e-9);
        }
        LatLng camera = map.getCameraPosition().target;
        // The camera must sit strictly between the farthest kid (12.9000, 77.5000) and the school
        // (12.9750, 77.6050), not on either stop.
        assertTrue(camera.latitude > 12.9000 && camera.latitude < 12.9750);
        assertTrue(camera.longitude > 77.5000 && camera.longitude < 77.6050);
    }

    /** An evening stop as EveningDropFragment passes it: a school, or a kid with its drop point (lat null: none). */
    private static EveningTripsDTO stop(String role, String name, String lat, String lng) {
        EveningTripsDTO stop = new EveningTripsDTO();
        // The same name and coordinates fill both the school fields and the kid fields, so one
        // helper serves both roles whichever fields the preview reads.
        stop.setRole_type(role);
        stop.setSchool_name(name);
        stop.setSchool_location_latitude(lat);
        stop.setSchool_location_longitude(lng);
        stop.setFirst_name(name);
        stop.setLast_name("Rao");
        stop.setDrop_latitude(lat);
        stop.setDrop_longitude(lng);
        return stop;
    }

    @Test
    public void eveningPreviewSkipsKidWithoutDropPointButKeepsNumbers() {
        ArrayList<EveningTripsDTO> stops = new ArrayList<>(Arrays.asList(stop("school", "Green Valley", "12.97", "77.59"),
                stop("kids", "Esha", null, null), stop("kids", "Farid", "12.93", "77.55")));
        Intent intent = new Intent(context(), DriverMapPreviewActivity.class).putExtra("evening_ordered_list", stops);
        DriverMapPreviewActivity preview = Robolectric.buildActivity(DriverMapPreviewActivity.class, intent).setup().get();
        GoogleMap map = mapOf(preview);
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // Esha has no drop point and gets no marker, yet Farid keeps number 3 from his place in
        // the list.
        assertEquals(2, markers.size());
        assertEquals("1. Green Valley", title(markers.get(0)));
        assertEquals("3. Farid Rao", title(markers.get(1)));
    }

    @Test
    public void d24_historyDayDetailsFromRowCell() throws Exception {
        String driverId = driver();
        String kidId = kid(driverId, "Chitra", "12.9300", "77.5500");
        // Records today's morning pickup through the backend, so the history has one day with one
        // picked kid.
        call("pickupfromhome", "driver_id", driverId, "kid_id", kidId, "morning_pickup_status", "PICKED",
                "morning_pickup_place", "Home", "slot_id", "");
        DriverHistoryActivity history = Robolectric.buildActivity(DriverHistoryActivity.class).setup().get();
        history.findViewById(R.id.search).performClick();
        final RecyclerView days = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitUntil(() -> frames() && days.getChildCount() > 0);
        // Tapping the morning cell of the first day row must start the details screen with type
        // "morning".
        days.getChildAt(0).findViewById(R.id.morning_pickup).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals("morning", intent.getStringExtra("type"));

        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup().get();
        final RecyclerView kids = (RecyclerView) details.findViewById(R.id.recycler_view);
        waitUntil(() -> frames() && kids.getChildCount() > 0);
        assertEquals(1, kids.getChildCount());
        assertEquals("Chitra Rao", text(kids.getChildAt(0), R.id.kidName));
        // The pickup time shows as hh:mm with AM or PM, and the drop time shows "- -" because no
        // drop was recorded.
        assertTrue(text(kids.getChildAt(0), R.id.time).matches("  :   \\d\\d:\\d\\d [AP]M"));
        assertEquals("  :   - -", text(kids.getChildAt(0), R.id.dropTime));
        assertEquals("Kids picked up: 1", text(details.getWindow().getDecorView(), R.id.pickups_count));
    }

    @Test
    public void historyDetailsAndSupportWithoutNetworkSaySo() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context(), HistoryDetailsActivity.class).putExtra("type", "evening")
                .putExtra("date", "2024-01-02");
        Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup();
        assertEquals(context().getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        // Clears the latest toast, so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        Robolectric.buildActivity(DriverSupportActivity.class).setup();
        assertEquals(context().getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d29_driverSupportFromDrawerCallsSchool() throws Exception {
        // A kid at school 2 gives the driver a school to list on the support screen.
        kid(driver(), "Dinesh", "12.9400", "77.5600");
        DriverHistoryActivity history = Robolectric.buildActivity(DriverHistoryActivity.class).setup().get();
        ((NavigationView) history.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.support, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(DriverSupportActivity.class.getName(), intent.getComponent().getClassName());

        DriverSupportActivity support = Robolectric.buildActivity(DriverSupportActivity.class, intent).setup().get();
        final RecyclerView schools = (RecyclerView) support.findViewById(R.id.recycler_view_schools);
        waitUntil(() -> frames() && schools.getChildCount() > 0);
        assertEquals("St. Mary's Convent School", text(schools.getChildAt(0), R.id.name));
        assertEquals("Contact : 9876500002", text(schools.getChildAt(0), R.id.number));
        // ACTION_CALL needs CALL_PHONE, so it is granted before the tap.
        shadowOf(support.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        schools.getChildAt(0).findViewById(R.id.numberImage).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click run on the main looper before the started call is read.
        frames();
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500002", call.getDataString());
    }
}
