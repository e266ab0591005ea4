/*
 * Robolectric tests drive the driver profile screen and its editor screen through clicks, typed
 * text and picked photos. They then check the stored user record, the shared preferences, the
 * toasts and the started intents. Before each test a new driver is created and signed in, using
 * helpers statically imported from DriverJobsTest. The editor helper opens an editor from the
 * profile screen, and await polls until background work shows its effect.
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static com.melbetra.parentapp.DriverJobsTest.await;
import static com.melbetra.parentapp.DriverJobsTest.error;
import static com.melbetra.parentapp.DriverJobsTest.newDriver;
import static com.melbetra.parentapp.DriverJobsTest.next;
import static com.melbetra.parentapp.DriverJobsTest.pickPhoto;
import static com.melbetra.parentapp.DriverJobsTest.signIn;
import static com.melbetra.parentapp.DriverJobsTest.start;
import static com.melbetra.parentapp.DriverJobsTest.type;
import static com.melbetra.parentapp.DriverJobsTest.user;
import static com.melbetra.parentapp.DriverJobsTest.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The driver's profile jobs: photo, details, documents and password. */
public class DriverProfileJobsTest extends AppTestBase {

    /**
     * Value returned by newDriver; user(driver) takes it to read the driver's stored fields after
     * each action.
     */
    private String driver;

    /** A signed-in independent driver on the profile screen, opened from a drawer header. */
    @Before
    public void signedInDriverOnProfile() throws Exception {
        // Frame callbacks are paused so that the tests step the UI themselves.
        ShadowChoreographer.setPaused(true);
        String mobile = newMobile();
        driver = newDriver(mobile, true);
        // The password "pass1" set here is the old password that d28 must enter.
        signIn(mobile, "pass1");
    }

    /** Opens one of the profile screen's editors the way its button does. */
    private EditDriverProfileDataActivity editor(EditDriverProfileActivity profile, int button, String mode) {
        // The click only starts an intent; next() takes that intent back so the test can launch
        // the editor itself.
        profile.findViewById(button).performClick();
        Intent intent = next();
        // Checking the "data" mode first makes a wrong button fail here, not later inside the
        // editor.
        assertEquals(mode, intent.getStringExtra("data"));
        return start(EditDriverProfileDataActivity.class, intent);
    }

    @Test
    public void d25_driverChangesProfilePhoto() {
        EditDriverProfileActivity screen = start(EditDriverProfileActivity.class, new Intent());
        assertEquals("Dev Rao", text(screen.getWindow().getDecorView(), R.id.name));
        // The old value is kept so that await waits for a change, even when the key was unset and
        // reads as "".
        String before = prefs().getString("profileimage", "");
        pickPhoto(screen, R.id.change);
        await(() -> !before.equals(prefs().getString("profileimage", "")));
        assertEquals(user(driver).get("profileimage"), prefs().getString("profileimage", ""));
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.profileimage).performClick();
        // replaceAll strips everything up to the last slash, so "/a/b/x.jpg" becomes "x.jpg" and
        // must equal the stored file name.
        assertEquals(prefs().getString("profileimage", ""), next().getStringExtra("imagePath").replaceAll(".*/", ""));
    }

    @Test
    public void d26_driverEditsDetails() {
        EditDriverProfileActivity profile = start(EditDriverProfileActivity.class, new Intent());
        profile.findViewById(R.id.user_details_edit).performClick();
        // The for-result record is taken here, not next(), because the same intent is passed back
        // to receiveResult below.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("userData", intent.getStringExtra("data"));
        EditDriverProfileDataActivity screen = start(EditDriverProfileDataActivity.class, intent);
        // An empty first name must show the field error and keep the screen open.
        type(screen, R.id.first_name, "");
        screen.findViewById(R.id.saveProfile).performClick();
        assertEquals(screen.getString(R.string.first_name_error), error(screen, R.id.fname));
        type(screen, R.id.first_name, "Devan");
        ((Spinner) screen.findViewById(R.id.vehicle_type)).setSelection(3);
        type(screen, R.id.vehicle_no, "KA 09 Z 5");
        screen.findViewById(R.id.saveProfile).performClick();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.profile_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Devan", user(driver).get("first_name"));
        assertEquals("Bus", user(driver).get("vehicletype"));
        assertEquals("KA 09 Z 5", prefs().getString("drivervehiclenumber", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the editor's result back makes the profile refresh, so the name becomes the new
        // first name plus the unchanged "Rao".
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("Devan Rao", text(profile.getWindow().getDecorView(), R.id.name));
        assertEquals("Bus", text(profile.getWindow().getDecorView(), R.id.vehicle_type));
    }

    @Test
    public void d27_driverReplacesDocument() {
        String before = prefs().getString("rcbookimage", "");
        EditDriverProfileDataActivity screen = editor(start(EditDriverProfileActivity.class, new Intent()),
                R.id.documents_edit, "documentsEdit");
        pickPhoto(screen, R.id.rcBookEdit);
        await(() -> !before.equals(prefs().getString("rcbookimage", "")));
        assertEquals(user(driver).get("RCbook"), prefs().getString("rcbookimage", ""));
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d28_driverChangesPassword() {
        EditDriverProfileDataActivity screen = editor(start(EditDriverProfileActivity.class, new Intent()),
                R.id.change_password, "changePassword");
        screen.findViewById(R.id.savePassword).performClick();
        assertEquals(screen.getString(R.string.enter_old_pwd), error(screen, R.id.old_input));
        type(screen, R.id.old_password, "wrong1");
        type(screen, R.id.new_password, "pass22");
        type(screen, R.id.confirm_password, "pass22");
        screen.findViewById(R.id.savePassword).performClick();
        // The wrong old password only shows an error and leaves the stored password as "pass1".
        await(() -> "OLD PASSWORD MISMATCHING".equals(error(screen, R.id.old_input)));
        assertEquals("pass1", user(driver).get("password"));
        type(screen, R.id.old_password, "pass1");
        screen.findViewById(R.id.savePassword).performClick();
        // A successful change opens the login screen for a driver and signs the driver out.
        Intent login = waitNext();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("driver", login.getStringExtra("is_parent_or_driver"));
        // The default true means the flag must be present and false for this to pass.
        assertFalse(prefs().getBoolean("is_driver_logged_in", true));
        assertEquals("pass22", user(driver).get("password"));
        // Signing in with the new password must land on the driver map.
        assertEquals(DriverMapsActivity.class.getName(),
                signIn(user(driver).get("mobile"), "pass22").getComponent().getClassName());
    }

    /** A school driver's details and documents come from the school: no editors are offered. */
    @Test
    public void schoolDriverProfileIsReadOnly() {
        // This existing school driver replaces the independent driver signed in by the setup.
        signIn("9000000020", "driver20");
        EditDriverProfileActivity profile = start(EditDriverProfileActivity.class, new Intent());
        // 0 is View.VISIBLE, so these checks pass when the edit buttons are invisible or gone.
        assertNotEquals(0, profile.findViewById(R.id.user_details_edit).getVisibility());
        assertNotEquals(0, profile.findViewById(R.id.documents_edit).getVisibility());
        // The documents can still be opened for viewing, but the per-document edit buttons stay
        // hidden.
        profile.findViewById(R.id.documents).performClick();
        EditDriverProfileDataActivity documents = start(EditDriverProfileDataActivity.class, next());
        assertEquals("Documents", text(documents.getWindow().getDecorView(), R.id.toolbar_title));
        assertNotEquals(0, documents.findViewById(R.id.rcBookEdit).getVisibility());
        assertNotEquals(0, documents.findViewById(R.id.aadharEdit).getVisibility());
    }
}
