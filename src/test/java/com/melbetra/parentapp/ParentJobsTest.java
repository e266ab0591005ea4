package com.melbetra.parentapp;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.time.LocalDate;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent jobs on the first commit's screens (jobs.md §3.2). */
public class ParentJobsTest extends AppTestBase {

    static final String PASSWORD = "secret12";

    /** A verified parent on the server (reply of parentsignup's result); its mobile is under "mobile". */
    static JsonObject newParent(String firstName) throws Exception {
        String mobile = newMobile();
        JsonObject parent = new JsonParser().parse(call("parentsignup", "first_name", firstName, "last_name", "Rao",
                "password", PASSWORD, "mobilenumber", mobile, "email", mobile + "@mail.example", "address", "1 Main Road",
                "address_latitude", "12.9600", "address_longitude", "77.5800")).getAsJsonObject().getAsJsonObject("result");
        call("verifyotp", "user_id", parent.get("u_id").getAsString(), "otp", server.otpFor(mobile));
        return parent;
    }

    /** A verified parent signed in with the prefs LoginActivity's success branch leaves; returns its id. */
    static String signedInParent(String firstName) throws Exception {
        JsonObject parent = newParent(firstName);
        String id = parent.get("u_id").getAsString();
        prefs().edit().putString("userid", id).putString("user_id", id).putString("first_name", firstName)
                .putString("last_name", "Rao").putString("email_id", parent.get("email").getAsString())
                .putString("mobile_no", parent.get("mobile").getAsString()).putString("parent_profile_image", "")
                .putString("address", "1 Main Road").putString("home_location_latitude", "12.9600")
                .putString("home_location_longitude", "77.5800").putBoolean("is_parent_logged_in", true)
                .putBoolean("is_driver_logged_in", false).commit();
        return id;
    }

    /** A kid of the parent at school 1 whose pickup and drop the school driver 20 has (route 1); returns its id. */
    static String newKid(String parentId, String firstName) throws Exception {
        return new JsonParser().parse(call("addnewkid", "parent_id", parentId, "first_name", firstName, "last_name", "Rao",
                "std", "5", "dob", "2015-04-01", "blood_group", "O+", "home_address", "1 Main Road", "home_latitude", "12.9600",
                "home_longitude", "77.5800", "school_id", "1", "school_name", "Green Valley Public School",
                "school_address", "12 Lake Road, Bengaluru", "school_latitude", "12.9716", "school_longitude", "77.5946",
                "school_start_time", "08:30", "school_end_time", "15:30", "pickup_route_id", "1", "drop_route_id", "1"))
                .getAsJsonObject().get("kid_id").getAsString();
    }

    /** The server's record with this id in one of its lists (read under its lock). */
    static Map<String, String> record(List<Map<String, String>> rows, String id) {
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
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void p3_parentSignsIn() throws Exception {
        JsonObject parent = newParent("Asha");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        type(login, R.id.edit_mobile, parent.get("mobile").getAsString());
        type(login, R.id.edit_pasword, "wrong1");
        login.findViewById(R.id.sign_in).performClick();
        waitForAlert(login.getString(R.string.invalid_credentials));

        type(login, R.id.edit_pasword, PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ParentMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_parent_logged_in", false));
        assertEquals(parent.get("u_id").getAsString(), prefs().getString("user_id", null));
        assertEquals("Asha", prefs().getString("first_name", null));
    }

    /** Runs the main looper's clock forward, letting replies arrive meanwhile. */
    static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /** The map of a signed-in parent whose kid the school driver picked up at 12.961, 77.581, after one tracking round. */
    private ParentMapActivity mapWithVan(GoogleMap[] googleMap) throws Exception {
        String kid = newKid(signedInParent("Kiran"), "Tara");
        call("pickupfromhome", "kid_id", kid, "driver_id", "20", "morning_pickup_status", "PICKED",
                "morning_pickup_place", "1 Main Road", "morning_pickup_place_latitude", "12.9610",
                "morning_pickup_place_longitude", "77.5810");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        ParentMapActivity map = Robolectric.buildActivity(ParentMapActivity.class).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        idleFor(7000);
        return map;
    }

    @Test
    public void p4_parentFollowsTheVan() throws Exception {
        GoogleMap[] googleMap = new GoogleMap[1];
        View map = mapWithVan(googleMap).getWindow().getDecorView();
        assertEquals("Tara", text(map, R.id.kidName));
        assertEquals(View.VISIBLE, map.findViewById(R.id.driverInfoLayout).getVisibility());
        assertEquals("Ravi Kumar", text(map, R.id.driverName));
        assertEquals("KA 01 AB 1234", text(map, R.id.vehicleNumber));
        synchronized (server.state) {
            String kidId = server.state.kids.get(server.state.kids.size() - 1).get("id");
            assertEquals(server.state.attendance.get(kidId + "|" + LocalDate.now()).get("morningpickuptime"),
                    text(map, R.id.morningPickupTextView));
        }
        assertEquals(map.getContext().getString(R.string.na), text(map, R.id.morningDropTimeTextView));
        assertEquals(12.961, googleMap[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(77.581, googleMap[0].getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void p5_parentCallsTheDriver() throws Exception {
        ParentMapActivity map = mapWithVan(new GoogleMap[1]);
        map.findViewById(R.id.callImage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.call_driver), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000020", call.getDataString());
    }

    /** The map of a signed-in parent with one kid, once the kids list has arrived. */
    static ParentMapActivity mapOf(String parentId) throws Exception {
        ParentMapActivity map = Robolectric.buildActivity(ParentMapActivity.class).setup().get();
        waitUntil(() -> map.findViewById(R.id.kidsImageFrameLayout).getVisibility() == View.VISIBLE || map.isFinishing());
        return map;
    }

    @Test
    public void p23_parentLogsOut() throws Exception {
        String parent = signedInParent("Lata");
        newKid(parent, "Ravi");
        ParentMapActivity map = mapOf(parent);
        ((NavigationView) map.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logOut, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.logout_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(map::isFinishing);
        Intent intro = shadowOf(map).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intro.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(prefs().getBoolean("is_parent_logged_in", true));
        assertEquals("", record(server.state.users, parent).get("apptoken_id"));
    }

    @Test
    public void p24_updatePromptAndInactiveAccount() throws Exception {
        String parent = signedInParent("Uma");
        newKid(parent, "Dev");
        synchronized (server.state) {
            server.state.version.put("version", "16");
        }
        try {
            mapOf(parent);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version of the app is available.", shadowOf(update).getMessage().toString());
            update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prefs().getBoolean("donot_show_again", true));
            ShadowAlertDialog.reset();
            mapOf(parent);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        } finally {
            synchronized (server.state) {
                server.state.version.put("version", "15");
            }
        }
        record(server.state.users, parent).put("account_status", "N");
        ParentMapActivity map = mapOf(parent);
        Intent login = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Picks the row of a spinner once its rows have arrived, and lets the replies it asks for arrive. */
    static void select(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getCount() > position);
        spinner.setSelection(position);
        settle();
    }

    @Test
    public void p6_parentAddsAKid() throws Exception {
        String parent = signedInParent("Gita");
        newKid(parent, "Anu");
        ParentMapActivity map = mapOf(parent);
        map.findViewById(R.id.fab).performClick();
        Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
        CreateKidAccount form = Robolectric.buildActivity(CreateKidAccount.class, start).setup().get();
        form.findViewById(R.id.next).performClick();
        assertEquals(form.getString(R.string.kid_first_name_error),
                ((TextInputLayout) form.findViewById(R.id.first_name_input)).getError().toString());

        ((CheckBox) form.findViewById(R.id.schoolVanCheckbox)).setChecked(true);
        select(form, R.id.schoolSelectSpinner, 1);
        type(form, R.id.kids_first_name, "Nila");
        type(form, R.id.kids_last_name, "Rao");
        select(form, R.id.standard, 1);
        select(form, R.id.pickupRouteSpinner, 1);
        select(form, R.id.pickupPointsRouteSpinner, 1);
        select(form, R.id.dropRouteSpinner, 1);
        select(form, R.id.dropPointsRouteSpinner, 2);
        select(form, R.id.blood_group, 2);
        form.findViewById(R.id.date_birth).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2016, 5, 20);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.profile_photo).performClick();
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
        assertEquals("Lake Road Bus Stop", kid.get("home_address"));
        assertEquals("Park Avenue Junction", kid.get("drop_address"));
        assertEquals("1", kid.get("school_id"));
        shadowOf(map).receiveResult(start, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitUntil(() -> ((RecyclerView) map.findViewById(R.id.kidsRecyclerView)).getAdapter().getItemCount() == 4);
    }
}
