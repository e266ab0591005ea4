/*
 * Runs three shared jobs through real screens in Robolectric against the in-process backend. They
 * are resetting a password from the login screen, opening a kid's photo full screen, and picking a
 * place on a map whose address comes from a shadowed Geocoder. Each test follows the app from one
 * screen to the next by building the next screen from the Intent the app started. It checks both
 * the views and the backend's stored records, using the parent, kid and typing helpers of
 * ParentJobsTest.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.melbetra.parentapp.ParentJobsTest.newKid;
import static com.melbetra.parentapp.ParentJobsTest.newParent;
import static com.melbetra.parentapp.ParentJobsTest.record;
import static com.melbetra.parentapp.ParentJobsTest.signedInParent;
import static com.melbetra.parentapp.ParentJobsTest.type;
import static com.melbetra.parentapp.ParentJobsTest.waitForAlert;
import static com.melbetra.parentapp.ParentJobsTest.waitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common jobs: forgot password, a photo full screen, picking a place on a map (jobs.md §3.1). */
public class CommonJobsTest extends AppTestBase {

    /** Lets the test's replies arrive and deletes its kids. */
    @After
    public void tearDown() throws Exception {
        ParentJobsTest.letRepliesArrive();
        ParentJobsTest.deleteKids();
    }

    @Test
    public void c3_forgotPassword() throws Exception {
        // A fresh parent supplies a real email for the last step; the login screen is opened in
        // parent mode.
        JsonObject parent = newParent("Meera");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        // The account link on the login screen starts the forgot-password screen, which the test
        // builds from that Intent.
        login.findViewById(R.id.text_account).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        // An empty field is refused on the screen, with the error on the input layout, before any
        // request is sent.
        forgot.findViewById(R.id.send).performClick();
        assertEquals(forgot.getString(R.string.enter_email_or_moile_no),
                ((TextInputLayout) forgot.findViewById(R.id.input_oldpwd)).getError().toString());
        // An unknown address goes to the backend and comes back as a not-found alert.
        type(forgot, R.id.edit_email, "nobody@mail.example");
        forgot.findViewById(R.id.send).performClick();
        waitForAlert(forgot.getString(R.string.email_mobile_not_found));

        type(forgot, R.id.edit_email, parent.get("email").getAsString());
        forgot.findViewById(R.id.send).performClick();
        // Success swaps layouts: the sent-message layout appears and the form layout is gone.
        waitUntil(() -> forgot.findViewById(R.id.emailSentLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.forgotPasswordLayout).getVisibility());
        // The reset has reached the backend: the user's stored password no longer equals the test
        // password.
        assertNotEquals(ParentJobsTest.PASSWORD, record(server.state.users, parent.get("u_id").getAsString()).get("password"));
    }

    @Test
    public void c6_viewAPhotoFullScreen() throws Exception {
        // A signed-in parent with one kid; the kids list loads from the backend, so the test waits
        // for its single row before tapping the photo.
        String kid = newKid(signedInParent("Rekha"), "Mohan");
        KidsActivity kids = Robolectric.buildActivity(KidsActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) kids.findViewById(R.id.kidsDetailRecyclerView)).getChildCount() == 1);
        ((RecyclerView) kids.findViewById(R.id.kidsDetailRecyclerView)).getChildAt(0).findViewById(R.id.kidImageView).performClick();
        Intent intent = shadowOf(kids).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());

        // The photo screen is built from the Intent the tap started, and its toolbar shows the
        // kid's full name.
        Activity photo = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertEquals("Mohan Rao", text(photo.getWindow().getDecorView(), R.id.toolbar_title));
        ImageView image = photo.findViewById(R.id.image);
        // The image loads asynchronously, so frames run until a bitmap drawable is set; that
        // bitmap must then be 3 pixels wide.
        waitFrames(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The path passed in the Intent ends with the file name stored on the kid's backend
        // record.
        assertTrue(intent.getStringExtra("imagePath").endsWith("/" + record(server.state.kids, kid).get("profileimage")));
    }

    /** A Geocoder that names any point by its coordinates (Robolectric's finds no address). */
    @Implements(Geocoder.class)
    public static class CoordinatesGeocoder {
        /**
         * The first address line holds the latitude and the second the longitude, each to four
         * decimals. For 12.9716 and 77.5946 the screen shows "Near 12.9716,77.5946", joining the
         * two lines with a comma.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, String.format(Locale.ENGLISH, "Near %.4f", latitude));
            address.setAddressLine(1, String.format(Locale.ENGLISH, "%.4f", longitude));
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CoordinatesGeocoder.class)
    public void c7_pickALocationOnAMap() throws Exception {
        signedInParent("Tanu");
        // The location permission is granted and GPS gets an enabled provider and a last known
        // fix, so the map screen can start at that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CreateKidAccount form = Robolectric.buildActivity(CreateKidAccount.class).setup().get();
        // Tapping the pickup field starts the map screen for a result, flagged as a pickup.
        form.findViewById(R.id.pickup_location).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("is_pickup", false));

        TagGeoActivity geo = Robolectric.buildActivity(TagGeoActivity.class, pick).setup().get();
        // Idling lets the map screen turn the fix into an address through the shadowed Geocoder.
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = geo.findViewById(R.id.tagLoaction);
        assertEquals("Near 12.9716,77.5946", address.getText().toString());
        // After clear, sharing without a location is refused with a toast.
        geo.findViewById(R.id.clear).performClick();
        geo.findViewById(R.id.shareGeoButton).performClick();
        assertEquals(geo.getString(R.string.plz_select_location), ShadowToast.getTextOfLatestToast());

        // A second drag after a device fix goes on from where the first one left the map.
        shadowOf(locations).simulateLocation(here);
        // The same fix delivered live through the location manager is handled before the drags
        // begin.
        shadowOf(Looper.getMainLooper()).idle();
        View map = geo.getSupportFragmentManager().findFragmentById(R.id.tag_geo_fragment).getView();
        double[] center = new double[2];
        // Each drag pulls the map 200 px down, which moves the camera north. center[1] keeps the
        // previous latitude and center[0] takes the new one. The first pass compares against 0 and
        // the second against the first drag's latitude, so the assertion needs each getMapAsync
        // callback to have run before the next pass.
        for (int drag = 0; drag < 2; drag++) {
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 400, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 400, 0));
            center[1] = center[0];
            ((SupportMapFragment) geo.getSupportFragmentManager().findFragmentById(R.id.tag_geo_fragment))
                    .getMapAsync(m -> center[0] = m.getCameraPosition().target.latitude);
        }
        assertTrue(center[0] > center[1] && center[1] > 12.9716);
        // The address label followed the camera: its latitude is the new center to four decimals,
        // and the longitude is unchanged.
        assertEquals(String.format(Locale.ENGLISH, "Near %.4f,77.5946", center[0]), address.getText().toString());
        geo.findViewById(R.id.shareGeoButton).performClick();
        // Sharing sets the screen's result, whose extras carry the label text and the exact camera
        // coordinates.
        Intent result = shadowOf(geo).getResultIntent();
        assertEquals(address.getText().toString(), result.getStringExtra("pickup_location"));
        assertEquals(center[0], result.getDoubleExtra("pickup_location_latitude", 0), 1e-9);
        assertEquals(77.5946, result.getDoubleExtra("pickup_location_longitude", 0), 1e-9);

        // Handing that result back to the form shows the chosen address in its pickup field.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(address.getText().toString(), text(form.getWindow().getDecorView(), R.id.pickup_location));
    }
}
