/*
 * Drives the app's first screens and shared features under Robolectric. Each test builds an
 * activity or service, clicks buttons and types into fields, then checks the activity started
 * next, the SharedPreferences keys, the notification database, or the records in the in-memory
 * backend held in the base class's `server`. startsOn begins a new app start and reads where the
 * splash sent it, so any login flags written beforehand decide the route. The sign-up and sign-in
 * tests wait for the screen to finish before following it, and they read the OTP from
 * server.otpFor.
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.database.NotificationDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.melbetra.parentapp.ParentJobsTest.PASSWORD;
import static com.melbetra.parentapp.ParentJobsTest.record;
import static com.melbetra.parentapp.ParentJobsTest.type;
import static com.melbetra.parentapp.ParentJobsTest.waitForAlert;
import static com.melbetra.parentapp.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the shared screens: splash, introduction, OTP, push messages, notifications (jobs C1, C2, C4, C5, P1+P2, D2). */
public class StartJobsTest extends AppTestBase {

    /** The screen a new start of the app opens (the splash finishes at once). */
    private static String startsOn() throws Exception {
        // Each call begins with StartApp.startProcess, so c1 can call this several times, changing
        // the login flags between calls.
        StartApp.startProcess();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() has already run create, start and resume, so the splash must have finished and
        // started the next screen by now.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void c1_startLandsOnTheRightScreen() throws Exception {
        // With no login flag set, a start lands on the introduction and stores both the Firebase
        // token and the server_key resource in preferences.
        assertEquals(IntroductionActivity.class.getName(), startsOn());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("tokenId", null));
        assertEquals(context().getString(R.string.server_key), prefs().getString("server_key", null));
        // tokenId is removed before the start command, so the assertion below passes only if
        // FirebaseIDService writes the token back itself.
        prefs().edit().remove("tokenId").commit();
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("tokenId", null));

        // The routing traced: a parent flag gives ParentMapActivity; a driver flag with
        // school_u_id "1" gives OrganizedDriverMapActivity; the same driver flag without
        // school_u_id gives DriverMapsActivity.
        prefs().edit().putBoolean("is_parent_logged_in", true).commit();
        assertEquals(ParentMapActivity.class.getName(), startsOn());
        prefs().edit().putBoolean("is_parent_logged_in", false).putBoolean("is_driver_logged_in", true)
                .putString("school_u_id", "1").commit();
        assertEquals(OrganizedDriverMapActivity.class.getName(), startsOn());
        prefs().edit().remove("school_u_id").commit();
        assertEquals(DriverMapsActivity.class.getName(), startsOn());
    }

    @Test
    public void c2_introductionChoosesTheRole() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The page indicator has three child views here, one for each page of the introduction.
        assertEquals(3, ((ViewGroup) intro.findViewById(R.id.indicator)).getChildCount());
        intro.findViewById(R.id.driver).performClick();
        // The driver button passes "driver" as is_parent_or_driver to the screen it starts.
        assertEquals("driver", follow(intro).getIntent().getStringExtra("is_parent_or_driver"));
        intro.findViewById(R.id.parent).performClick();
        // The same intro instance is reused, and follow is called right after each click to read
        // the screen that click started.
        Activity login = follow(intro);
        assertTrue(login instanceof LoginActivity);
        assertEquals("parent", login.getIntent().getStringExtra("is_parent_or_driver"));
    }

    @Test
    public void c4_pushMessageIsStoredCountedAndShown() throws Exception {
        String body = "Asha has been picked up from home";
        // notification_count starts at 2, so the expected 3 shows the service adds one to the
        // count instead of setting it to 1.
        prefs().edit().putString("userid", "901").putInt("notification_count", 2).commit();
        // Robolectric plays a media file only once told what it holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Passing the MESSAGING_EVENT action with a gcm.notification.body extra delivers a
        // notification message whose body is `body` to the app's messaging service.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.body", body)).create().startCommand(0, 1);

        assertEquals(3, prefs().getInt("notification_count", 0));
        // User 901 is used only in this test, so the first stored row for that user is this
        // message.
        assertEquals(body, new DataStoreHelper(context()).retrieveNotifications("901").get(0).getNotificationMessage());
        Notification shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(body, shadowOf(shown).getContentText());
        // Tapping the notification opens the splash, so the normal start routing runs again.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first broadcast sent in this test must have the action "myKidsVan".
        assertEquals("myKidsVan", shadowOf((Application) context()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void c5_readAndDeleteNotifications() throws Exception {
        // The count starts at 3. After setup the screen must have reset it to 0; the default of -1
        // tells a missing key apart from 0.
        prefs().edit().putString("userid", "902").putInt("notification_count", 3).commit();
        DataStoreHelper store = new DataStoreHelper(context());
        // Three rows belong to user 902, the current userid, and one belongs to 903. Only 902's
        // rows are listed, and 903's row has to survive delete-all.
        for (String user : new String[] {"902", "902", "902", "903"}) {
            NotificationDTO notification = new NotificationDTO();
            notification.setUserId(user);
            // The nanoTime suffix gives each row its own id, even when two rows belong to the same
            // user.
            notification.setNotificationId(user + System.nanoTime());
            notification.setNotificationMessage("Message " + notification.getNotificationId());
            store.addNotification(notification);
        }
        Activity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(0, prefs().getInt("notification_count", -1));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // The text is read before the delete so the check below can confirm that this exact
        // message is gone from the database.
        String deleted = text(list.getChildAt(0), R.id.notification_text);
        list.getChildAt(0).findViewById(R.id.deleteImageView).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(store.retrieveNotifications("902").toString().contains(deleted));
        assertEquals(2, store.retrieveNotifications("902").size());

        // Delete-all empties the list and shows the no_notifications view, but it removes only the
        // current user's rows; the single 903 row remains.
        screen.findViewById(R.id.delete_all).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_notifications).getVisibility());
        assertEquals(1, store.retrieveNotifications("903").size());
    }

    @Test
    public void p1p2_parentSignsUpAndVerifiesTheOtp() throws Exception {
        assertEquals(IntroductionActivity.class.getName(), startsOn());
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        intro.findViewById(R.id.parent).performClick();
        Activity login = follow(intro);
        login.findViewById(R.id.signup).performClick();
        Activity signUp = follow(login);
        // The mobile number is new, and the e-mail is built from it, so the backend does not reply
        // "ALREADY REGISTERED".
        String mobile = newMobile();
        type(signUp, R.id.first_name, "Nila");
        type(signUp, R.id.last_name, "Rao");
        type(signUp, R.id.phoneNumber, mobile);
        type(signUp, R.id.edit_email, mobile + "@mail.example");
        type(signUp, R.id.password, PASSWORD);
        // The confirmation is typed in upper case so it differs from PASSWORD. The click must then
        // put cnf_pswd_mismatch on re_password_input and leave the screen open.
        type(signUp, R.id.repassword, PASSWORD.toUpperCase());
        settle();
        signUp.findViewById(R.id.signup).performClick();
        settle();
        assertEquals(signUp.getString(R.string.cnf_pswd_mismatch),
                String.valueOf(((android.support.design.widget.TextInputLayout) signUp.findViewById(R.id.re_password_input)).getError()));
        assertFalse(signUp.isFinishing());
        type(signUp, R.id.repassword, PASSWORD);
        signUp.findViewById(R.id.signup).performClick();
        // Sign-up waits on the backend, so the test polls until the screen finishes.
        waitUntil(signUp::isFinishing);
        Activity otp = follow(signUp);
        assertTrue(otp instanceof OTPVerificationActivity);
        String id = prefs().getString("user_id", null);
        // The token saved in preferences must also be the apptoken_id on the backend record for
        // the new user_id.
        assertEquals(prefs().getString("tokenId", null), record(server.state.users, id).get("apptoken_id"));

        String code = server.otpFor(mobile);
        // The wrong code is always different from the real one: "0000", or "1111" when the real
        // code happens to be "0000".
        type(otp, R.id.edit_otp, code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.verify).performClick();
        waitForAlert(otp.getString(R.string.invalid_otp));
        assertFalse(otp.isFinishing());
        type(otp, R.id.edit_otp, code);
        otp.findViewById(R.id.verify).performClick();
        waitUntil(otp::isFinishing);
        // Once the right code is entered, the parent lands on the map, the parent login flag is
        // set, and the backend marks the account verified.
        assertEquals(ParentMapActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_parent_logged_in", false));
        assertEquals("true", record(server.state.users, id).get("verified"));
    }

    @Test
    public void d2_driverVerifiesTheOtpAfterSignIn() throws Exception {
        String mobile = newMobile();
        // The driver is registered straight on the backend, without the UI, and stays unverified.
        // Signing in therefore asks for an OTP, and the backend sends a fresh one.
        call("driversignup", "first_name", "Ravi", "last_name", "Kumar", "password", PASSWORD, "mobilenumber", mobile,
                "email", mobile + "@mail.example", "vehicletype", "Van", "vehicle_number", "KA01 1234");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "driver")).setup().get();
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pasword, PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        waitUntil(login::isFinishing);
        Activity otp = follow(login);
        assertTrue(otp instanceof OTPVerificationActivity);

        // otpFor reads the code pending for this mobile right now, which is the one sent at
        // sign-in.
        type(otp, R.id.edit_otp, server.otpFor(mobile));
        otp.findViewById(R.id.verify).performClick();
        waitUntil(otp::isFinishing);
        Activity documents = follow(otp);
        // A driver with no uploaded documents is sent to DriverSignUpActivity with fromSignIn set
        // to "imageLayout", which shows step 2.
        assertTrue(documents instanceof DriverSignUpActivity);
        assertEquals("imageLayout", documents.getIntent().getStringExtra("fromSignIn"));
        assertEquals(View.VISIBLE, documents.findViewById(R.id.step2).getVisibility());
        // Because the default is true, this check passes only when the key is stored as false.
        assertFalse(prefs().getBoolean("is_driver_logged_in", true));
    }
}
