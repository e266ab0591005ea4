/*
 * Follows the parent's edit-kid, tag-driver, invite-co-parent and trip-history flows across
 * activities. Each test seeds data through server calls and opens the starting screen. startedFor
 * then builds the activity that the caller started for a result, from that exact Intent.
 * returnResult hands the finished screen's result back, so the caller's own result handling runs
 * as on a device. startedFor only peeks at the queued request and returnResult consumes it, so for
 * each screen they must be called in that order. pickFromMenu, listIn and pickDate drive popup
 * menus and date pickers the way a finger does, ending with settle().
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.melbetra.parentapp.DriverJobsTest.json;
import static com.melbetra.parentapp.DriverJobsTest.row;
import static com.melbetra.parentapp.DriverJobsTest.shown;
import static com.melbetra.parentapp.ParentJobsTest.newParent;
import static com.melbetra.parentapp.ParentJobsTest.record;
import static com.melbetra.parentapp.ParentJobsTest.signedInParent;
import static com.melbetra.parentapp.ParentJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The parent's tag-driver, invite, edit-kid and history screens (P8, P10, P13, P18), started as the app starts them. */
public class ParentScreensTest extends AppTestBase {

    /** A kid of the parent at a school without vans, with home and drop but no driver; returns its id. */
    static String kid(String parent, String name) throws Exception {
        // Only the first name varies between calls; the dob is sent day-month-year, and the
        // reply's kid_id is read as a string.
        return json(call("addnewkid", "parent_id", parent, "first_name", name, "last_name", "Rao", "std", "3",
                "dob", "01-04-2015", "blood_group", "O+", "school_id", "2", "school_name", "St. Mary's Convent School",
                "school_address", "4 Church Street", "school_latitude", "12.975", "school_longitude", "77.605",
                "school_start_time", "9:00 AM", "school_end_time", "4:00 PM", "home_address", "1 Main Road",
                "home_latitude", "12.96", "home_longitude", "77.58", "drop_address", "1 Main Road",
                "drop_latitude", "12.96", "drop_longitude", "77.58")).get("kid_id").getAsString();
    }

    /** The drawer's Kids screen once its list shows the kid's row. */
    static View kidRow(KidsActivity kids, String kidName) {
        // shown waits until the name is on screen, so the list has loaded before the row is
        // searched for by that text.
        shown(kids, kidName);
        return row((RecyclerView) kids.findViewById(R.id.kidsDetailRecyclerView), kidName);
    }

    /** Picks an item of a kid row's popup menu as a finger does. */
    static void pickFromMenu(View row, String item) {
        row.findViewById(R.id.optionMenu).performClick();
        // Settling after the click lets the popup show before its list is looked up.
        settle();
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Every item whose title matches exactly is clicked, with the index passed as both
        // position and id; if nothing matches, nothing is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        settle();
    }

    static ListView listIn(View view) {
        // Depth-first: a ListView stops the descent, other ViewGroups are searched child by child
        // and the first ListView found wins. A FrameLayout holding a LinearLayout holding a
        // ListView yields that ListView two levels down; a plain View yields null.
        for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Starts the screen the caller started for a result (checking the request code) with the caller's Intent. */
    static <T extends Activity> T startedFor(Activity caller, Class<T> type, int requestCode) {
        // peek leaves the request queued, so returnResult can take it later with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // A request started from a support-library fragment carries the fragment's index in the
        // upper bits, so only the low 16 bits are compared; 12 from the first fragment arrives as
        // 65548 (1 << 16 | 12).
        assertEquals(requestCode, started.requestCode & 0xffff);
        // Building from the started Intent gives the screen the same extras the caller put in.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        settle();
        return screen;
    }

    /** Hands the finished screen's result back to its caller, as Android does. */
    static void returnResult(Activity caller, Activity screen) {
        // Fails unless the screen finished with RESULT_OK; the result is delivered with the Intent
        // that started it, so the caller can match its request.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        settle();
    }

    /** Sets the date of a date button through its picker. */
    static void pickDate(Activity screen, int button, LocalDate date) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11, so April (4) is set as 3.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void p8_parentEditsAKid() throws Exception {
        String kid = kid(signedInParent("Nila"), "Tara");
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        pickFromMenu(kidRow(kids, "Tara Rao"), "Edit");
        // The edit screen must have been started for request code 12.
        EditKidsDetails edit = startedFor(kids, EditKidsDetails.class, 12);
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.kids_first_name).equals("Tara"));
        // An empty first name makes save set kid_first_name_error on its input layout.
        type(edit, R.id.kids_first_name, "");
        edit.findViewById(R.id.save).performClick();
        assertEquals(edit.getString(R.string.kid_first_name_error),
                ((TextInputLayout) edit.findViewById(R.id.first_name_input)).getError().toString());

        type(edit, R.id.kids_first_name, "Tina");
        ((Spinner) edit.findViewById(R.id.standard)).setSelection(4);
        edit.findViewById(R.id.drop_location).performClick();
        // The drop-location tap starts TagGeoActivity for a result; the test answers it directly
        // with an address and coordinates instead of building that screen.
        Intent geo = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TagGeoActivity.class.getName(), geo.getComponent().getClassName());
        shadowOf(edit).receiveResult(geo, Activity.RESULT_OK, new Intent().putExtra("drop_location", "5 Hill Road")
                .putExtra("drop_location_latitude", 12.99).putExtra("drop_location_longitude", 77.61));
        edit.findViewById(R.id.save).performClick();
        // Save finishes the screen after the server replies, and the result names the kid by the
        // new full name.
        waitUntil(edit::isFinishing);
        assertEquals("Tina Rao", shadowOf(edit).getResultIntent().getStringExtra("kidName"));
        returnResult(kids, edit);
        shown(kids, kids.getString(R.string.kid_updated_success, "Tina Rao"));
        assertEquals("Class 2", text(kidRow(kids, "Tina Rao"), R.id.kidClass));
        // The server keeps the new latitude as the string it was sent.
        assertEquals("12.99", record(server.state.kids, kid).get("drop_latitude"));
    }

    @Test
    public void p10_parentTagsAPickupDriver() throws Exception {
        // A fresh mobile makes a search by that number find exactly one driver.
        String driverMobile = newMobile();
        String driver = DriverJobsTest.newDriver(driverMobile, false);
        String kid = kid(signedInParent("Mala"), "Anu");
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        kidRow(kids, "Anu Rao").findViewById(R.id.tagPickupDriver).performClick();
        TagDriverActivity tag = startedFor(kids, TagDriverActivity.class, 10);
        assertEquals("Anu Rao", text(tag.getWindow().getDecorView(), R.id.kidName));
        tag.findViewById(R.id.search).performClick();
        // Searching with an empty field sets enter_driver_name_or_mobile as the field's error.
        assertEquals(tag.getString(R.string.enter_driver_name_or_mobile), ((EditText) tag.findViewById(R.id.searchDriver)).getError().toString());

        type(tag, R.id.searchDriver, driverMobile);
        tag.findViewById(R.id.search).performClick();
        ListView drivers = (ListView) tag.findViewById(R.id.driversList);
        waitUntil(() -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 1);
        assertEquals(null, ((EditText) tag.findViewById(R.id.searchDriver)).getError());
        // Picking the driver opens a confirmation; Yes sends the request and finishes the screen.
        drivers.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(tag::isFinishing);
        assertEquals(tag.getString(R.string.driver_requested), shadowOf(tag).getResultIntent().getStringExtra("status"));
        returnResult(kids, tag);
        shown(kids, kids.getString(R.string.req_to_tag_sent, "Anu Rao"));
        assertEquals(kids.getString(R.string.waiting_for_pickup_response), text(kidRow(kids, "Anu Rao"), R.id.tagPickupDriver));
        // The driver's list of new requests, read from the server, names the kid by u_id with trip
        // type PICKUP.
        JsonObject request = json(call("newkidrequestfordriver", "driver_id", driver)).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals(kid, request.get("u_id").getAsString());
        assertEquals("PICKUP", request.get("trip_type").getAsString());
    }

    @Test
    public void p13_parentInvitesACoParent() throws Exception {
        JsonObject other = newParent("Gita");
        String kid = kid(signedInParent("Hema"), "Ravi");
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        pickFromMenu(kidRow(kids, "Ravi Rao"), "Invite parent");
        InviteActivity invite = startedFor(kids, InviteActivity.class, 11);
        // The Intent as started is kept so the invite screen can be opened again later with the
        // same extras.
        Intent asStarted = invite.getIntent();
        // Inviting with no number sets enter_valid_number on the mobile input layout.
        invite.findViewById(R.id.invite).performClick();
        assertEquals(invite.getString(R.string.enter_valid_number),
                ((TextInputLayout) invite.findViewById(R.id.mobile_input)).getError().toString());

        type(invite, R.id.mobileNumber, other.get("mobile").getAsString());
        invite.findViewById(R.id.invite).performClick();
        waitUntil(invite::isFinishing);
        assertEquals(invite.getString(R.string.requested), shadowOf(invite).getResultIntent().getStringExtra("status"));
        returnResult(kids, invite);
        shown(kids, kids.getString(R.string.invitation_to_parent_sent, "Hema Rao"));
        String otherId = other.get("u_id").getAsString();
        // The invited parent now has the kid as the first entry of its tagged list.
        assertEquals(kid, json(call("taggedkidslist", "parent_id", otherId)).getAsJsonArray("taggedkids")
                .get(0).getAsJsonObject().get("id").getAsString());

        // Reopened, the screen lists the invited parent as waiting; untagging removes the kid from
        // that parent's list.
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class, asStarted).setup().get();
        shown(again, "Gita Rao");
        shown(again, "waiting");
        again.findViewById(R.id.untagParent).performClick();
        waitUntil(() -> again.getString(R.string.removed_from_kid, "Gita Rao").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, json(call("taggedkidslist", "parent_id", otherId)).getAsJsonArray("taggedkids").size());
    }

    @Test
    public void p18_parentReadsTripHistory() throws Exception {
        String parent = signedInParent("Rita");
        String kid = ParentJobsTest.newKid(parent, "Sam");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The pickup call carries no date; the test later reads it back under today's attendance
        // key, and the leave is applied for yesterday only.
        call("pickupfromhome", "kid_id", kid, "driver_id", "20", "morning_pickup_status", "PICKED",
                "morning_pickup_place", "1 Main Road", "morning_pickup_place_latitude", "12.96", "morning_pickup_place_longitude", "77.58");
        call("applyleave", "kids_id", kid, "leave_dates", yesterday.toString(), "leave_type", "FULLDAY", "varstrings", "x");
        ParentSupportActivity support = Robolectric.buildActivity(ParentSupportActivity.class).setup().get();
        ((NavigationView) support.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.history, 0);
        Intent started = shadowOf(support).getNextStartedActivity();
        assertEquals(ParentHistoryActivity.class.getName(), started.getComponent().getClassName());
        ParentHistoryActivity history = Robolectric.buildActivity(ParentHistoryActivity.class, started).setup().get();
        // Position 1 of the kid spinner is selected only after the kids have loaded.
        waitUntil(() -> ((Spinner) history.findViewById(R.id.kidSpinner)).getSelectedItemPosition() == 1);

        // With only the end date moved to yesterday, the search is refused with the date_checker
        // toast.
        pickDate(history, R.id.to_date, yesterday);
        history.findViewById(R.id.search).performClick();
        settle();
        assertEquals(history.getString(R.string.date_checker), ShadowToast.getTextOfLatestToast());

        // From yesterday to today covers both the leave and the pickup.
        pickDate(history, R.id.from_date, yesterday);
        pickDate(history, R.id.to_date, LocalDate.now());
        history.findViewById(R.id.search).performClick();
        RecyclerView days = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitUntil(() -> days.getVisibility() == View.VISIBLE);
        settle();
        String pickedAt;
        synchronized (server.state) {
            // The attendance key joins the kid id and the ISO date with |; the pickup time the
            // server stamped is read under the lock.
            pickedAt = server.state.attendance.get(kid + "|" + LocalDate.now()).get("morningpickuptime");
        }
        // Rows run from today back: today shows the pickup time and -NA- for the missing evening
        // drop, yesterday shows LEAVE, and there is no third row.
        assertEquals(pickedAt, text(days.getChildAt(0), R.id.morning_pickup));
        assertEquals("-NA-", text(days.getChildAt(0), R.id.evening_drop));
        assertEquals("LEAVE", text(days.getChildAt(1), R.id.morning_pickup));
        assertNull(days.getChildAt(2));
    }
}
