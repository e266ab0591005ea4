/*
 * Drives the parent's Kids screen through Robolectric against the in-process server state. Each
 * test seeds kids, shares or requests, builds KidsActivity, and taps rows, popup menus, dialogs
 * and confirmations. It then waits for the screen and checks server.state and the shared
 * preferences. Helpers find laid-out rows, look up a kid's trip request under the server.state
 * lock, click Yes on the latest alert and fake finger lifts that carry screen coordinates.
 * tearDown first lets pending replies arrive and only then deletes the kids.
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.melbetra.parentapp.ParentJobsTest.newKid;
import static com.melbetra.parentapp.ParentJobsTest.offline;
import static com.melbetra.parentapp.ParentJobsTest.record;
import static com.melbetra.parentapp.ParentJobsTest.signedInParent;
import static com.melbetra.parentapp.ParentJobsTest.waitForAlert;
import static com.melbetra.parentapp.ParentJobsTest.waitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent jobs on the Kids screen: kids list, kid details, drivers of a kid, shared kids (jobs.md §3.2). */
public class ParentKidsJobsTest extends AppTestBase {

    /** Lets the test's replies arrive and deletes its kids. */
    @After
    public void tearDown() throws Exception {
        ParentJobsTest.letRepliesArrive();
        ParentJobsTest.deleteKids();
    }

    /** The Kids screen as the drawer opens it, once the list (id) has its rows. */
    private static KidsActivity kidsScreen(int list, int rows) {
        // setup() runs create, start and resume, so loading begins at once; the wait polls frames
        // until the list view exists and exactly rows children are laid out, e.g. 1 for a parent
        // with one kid.
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        waitFrames(() -> kids.findViewById(list) != null && ((RecyclerView) kids.findViewById(list)).getChildCount() == rows);
        return kids;
    }

    private static View row(Activity activity, int list, int index) {
        // getChildAt counts laid-out children, not adapter positions, so index only reaches rows
        // on screen; past the last child it gives null, which the waits in p14 check for.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(index);
    }

    /** The server's request of a kid for a trip (PICKUP, DROP), or null. */
    private static Map<String, String> request(String kidId, String tripType) {
        // Reads under the server.state lock, the same lock the tests hold when they change
        // requests or shares. Both kid id and trip type must match and the first match wins; null
        // means no such request, as p11 and p12 expect after untagging.
        synchronized (server.state) {
            for (Map<String, String> request : server.state.requests) {
                if (kidId.equals(request.get("kid_id")) && tripType.equals(request.get("trip_type"))) {
                    return request;
                }
            }
        }
        return null;
    }

    /** Clicks Yes on the latest confirmation. */
    private static void confirm() {
        // Needs an alert already showing; idling the main looper afterwards runs the work the Yes
        // click posted before the caller starts waiting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void p7_parentBrowsesKidsAndDetails() throws Exception {
        // The kid from newKid is expected to have Ravi as accepted pickup driver, as the row tag
        // and the details checks below show.
        newKid(signedInParent("Hari"), "Mira");
        KidsActivity kids = kidsScreen(R.id.kidsDetailRecyclerView, 1);
        View row = row(kids, R.id.kidsDetailRecyclerView, 0);
        assertEquals("Mira Rao", text(row, R.id.kidName));
        assertEquals("Green Valley Public School", text(row, R.id.schoolName));
        assertEquals(kids.getString(R.string.driver_accepted), text(row, R.id.tagPickupDriver));
        // Tapping the row's layout opens the details dialog; idling the looper lets it show before
        // it is read as the latest dialog.
        row.findViewById(R.id.kid_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Mira Rao", text(details, R.id.name));
        assertEquals("Class 1 A", text(details, R.id.standard));
        assertEquals("Ravi", text(details, R.id.pick_driver));
        assertEquals("9000000020", text(details, R.id.pickup_driver_contact));
    }

    @Test
    public void p9_parentDeletesAKid() throws Exception {
        String kid = newKid(signedInParent("Neha"), "Kavi");
        KidsActivity kids = kidsScreen(R.id.kidsDetailRecyclerView, 1);
        row(kids, R.id.kidsDetailRecyclerView, 0).findViewById(R.id.optionMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kids.getString(R.string.sure_to_delete, "Kavi Rao"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        TextView status = kids.findViewById(R.id.statusTextView);
        // The status text and then the empty-list layout are awaited, since the row only goes
        // after the server replies.
        waitUntil(() -> status.getText().toString().equals(kids.getString(R.string.deleted_successfully, "Kavi Rao")));
        waitUntil(() -> kids.findViewById(R.id.noKidsFoundLayout).getVisibility() == View.VISIBLE);
        assertNull(record(server.state.kids, kid));
        // Deleting also sets the kid-refresh flag in the app's preferences.
        assertTrue(prefs().getBoolean("is_kid_refres_required", false));
    }

    /** The driver dialog (a DialogFragment's dialog) the kid's pickup button opens, once the driver arrived. */
    private static View pickupDriverDialog(KidsActivity kids) {
        row(kids, R.id.kidsDetailRecyclerView, 0).findViewById(R.id.tagPickupDriver).performClick();
        // The dialog counts as ready only once it holds the untag button, since the driver's
        // details come from the server; the decor view is returned so the whole window can be
        // searched.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.untagButton) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A finger lifted at x in the view, given as the device gives it: also on the screen (raw), where the dialog lies. */
    private static void liftAt(View view, float x) {
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        long now = SystemClock.uptimeMillis();
        // obtain sets the screen position, which becomes getRawX/getRawY, and offsetLocation moves
        // only getX/getY back into the view. For a view at screen (100, 300) and x 159, raw is
        // (259, 301) and local is (159, 1).
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onScreen[0] + x, onScreen[1] + 1, 0);
        up.offsetLocation(-onScreen[0], -onScreen[1]);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void p11_parentRemovesADriver() throws Exception {
        String kid = newKid(signedInParent("Ira"), "Jai");
        KidsActivity kids = kidsScreen(R.id.kidsDetailRecyclerView, 1);
        View dialog = pickupDriverDialog(kids);
        assertEquals("Ravi Kumar", text(dialog, R.id.driverNameTextView));
        // The title's last pixel before the close icon does not close the dialog.
        TextView title = dialog.findViewById(R.id.driverDetail);
        // getTotalPaddingRight includes the right compound drawable, so this is the last text
        // pixel: width 200 with 40 of padding and icon gives x 159.
        liftAt(title, title.getWidth() - title.getTotalPaddingRight() - 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(kids.getString(R.string.untag_driver), text(dialog, R.id.untagButton));
        dialog.findViewById(R.id.untagButton).performClick();
        assertEquals(kids.getString(R.string.sure_to_untag, "Ravi Kumar"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        TextView status = kids.findViewById(R.id.statusTextView);
        waitUntil(() -> status.getText().toString().endsWith("Untagged successfully"));
        // Untagging removes the server's PICKUP request outright, so the lookup finds nothing.
        assertNull(request(kid, "PICKUP"));
        // After the reply, the row's pickup tag goes back to offering to tag a driver.
        waitUntil(() -> text(row(kids, R.id.kidsDetailRecyclerView, 0), R.id.tagPickupDriver)
                .equals(kids.getString(R.string.tag_driver_pickup)));
    }

    @Test
    public void p12_parentChasesAndWithdrawsARequest() throws Exception {
        String kid = newKid(signedInParent("Om"), "Ria");
        synchronized (server.state) {
            // Relies on newKid leaving a PICKUP request, since a null result here would fail on
            // put; the status is changed before the screen loads so the row reads it as waiting.
            request(kid, "PICKUP").put("status", "waiting");
        }
        KidsActivity kids = kidsScreen(R.id.kidsDetailRecyclerView, 1);
        assertEquals(kids.getString(R.string.waiting_for_pickup_response),
                text(row(kids, R.id.kidsDetailRecyclerView, 0), R.id.tagPickupDriver));
        View dialog = pickupDriverDialog(kids);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (1, 1) with no offset, so raw and local x are both 1, at the left end of
        // the resend text; the test expects the sent toast and the dialog closed.
        dialog.findViewById(R.id.sendRequestAgain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        waitUntil(() -> kids.getString(R.string.request_sms_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The text's last pixel before the call icon resends; the parent then leaves the progress and closes the
        // dialog by its icon before the reply comes, and the reply is still told.
        dialog = pickupDriverDialog(kids);
        TextView resend = dialog.findViewById(R.id.sendRequestAgain);
        liftAt(resend, resend.getWidth() - resend.getTotalPaddingRight() - 1);
        // cancel acts on whatever dialog is latest after the resend lift, not on the driver dialog
        // held in dialog.
        ShadowDialog.getLatestDialog().cancel();
        // width - 1 lands on the close icon at the title's right end, unlike the lift just inside
        // the text in p11.
        liftAt(dialog.findViewById(R.id.driverDetail), dialog.findViewById(R.id.driverDetail).getWidth() - 1);
        // Runs the DialogFragment's pending dismissal now, so the fragment is gone before a new
        // driver dialog is opened.
        kids.getSupportFragmentManager().executePendingTransactions();
        // Counting toasts first keeps the earlier request_sms_sent toast from satisfying the wait.
        int toasts = ShadowToast.shownToastCount();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts
                && kids.getString(R.string.request_sms_sent).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh driver dialog is opened because the previous one was closed by its icon.
        pickupDriverDialog(kids).findViewById(R.id.untagButton).performClick();
        confirm();
        TextView status = kids.findViewById(R.id.statusTextView);
        waitUntil(() -> status.getText().toString().endsWith("Untagged successfully"));
        assertNull(request(kid, "PICKUP"));
    }

    @Test
    public void p14_parentAcceptsOrRejectsASharedKid() throws Exception {
        String owner = signedInParent("Raj");
        String shared = newKid(owner, "Sita");
        String other = newKid(owner, "Gopi");
        String parent = signedInParent("Leela");
        synchronized (server.state) {
            // Map.of gives an immutable map, so each share is copied into a HashMap that can be
            // changed in place when an invite is answered.
            server.state.shares.add(new HashMap<>(Map.of("kid_id", shared, "parent_id", parent, "tagstatus", "waiting")));
            server.state.shares.add(new HashMap<>(Map.of("kid_id", other, "parent_id", parent, "tagstatus", "waiting")));
        }
        // the invite rows blink their arrows endlessly, so frames must run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        try {
            // The two invite rows must be laid out in recycler_view before the tab is switched.
            KidsActivity kids = kidsScreen(R.id.recycler_view, 2);
            ((TabLayout) kids.findViewById(R.id.tabs)).getTabAt(1).select();
            assertEquals("Sita Rao", text(row(kids, R.id.recycler_view, 0), R.id.kidName));
            row(kids, R.id.recycler_view, 0).findViewById(R.id.accept_button).performClick();
            assertEquals(kids.getString(R.string.sure_to_accept_kid),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            confirm();
            // Accepting rebinds the row, so the wait first checks that the child exists before
            // reading its status.
            waitFrames(() -> row(kids, R.id.recycler_view, 0) != null
                    && "accepted".equals(text(row(kids, R.id.recycler_view, 0), R.id.tagged_status)));
            // The second invite is rejected: its row leaves the adapter and its share leaves
            // server.state, so only the accepted share stays for this parent.
            row(kids, R.id.recycler_view, 1).findViewById(R.id.reject).performClick();
            confirm();
            waitFrames(() -> ((RecyclerView) kids.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
            synchronized (server.state) {
                assertEquals(1, server.state.shares.stream().filter(share -> parent.equals(share.get("parent_id"))).count());
            }
            assertTrue(prefs().getBoolean("is_kid_refres_required", false));
        } finally {
            // Unpausing in finally restores frame running for the tests that follow, even when an
            // assertion fails.
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void kidsListRules() throws Exception {
        String kid = newKid(signedInParent("Dina"), "Ravi");
        // Marking the kid as added by the school shows the school badge on the row and makes
        // delete refuse with an alert.
        record(server.state.kids, kid).put("added_by", "school");
        KidsActivity kids = kidsScreen(R.id.kidsDetailRecyclerView, 1);
        View row = row(kids, R.id.kidsDetailRecyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.added_by_school).getVisibility());
        row.findViewById(R.id.optionMenu).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
        waitForAlert("This kid is added by school, Please contact school for further information!");
        // The refused delete leaves the kid on the server.
        assertNotNull(record(server.state.kids, kid));

        offline();
        // Offline, the add button only shows the connect-to-internet toast.
        kids.findViewById(R.id.fab).performClick();
        assertEquals(kids.getString(R.string.plz_connect_to_internet), ShadowToast.getTextOfLatestToast());
    }
}
