package com.melbetra.parentapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Start screen. Keeps this device's push token and the app's server key, which the sign-in and
 * sign-up screens send, then opens the home screen of whoever is logged in, else the
 * introduction.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The home screen of the logged-in parent or driver, else the introduction.
     */
    static Intent homeIntent(Context context, SharedPreferences preferences) {
        if (preferences.getBoolean("is_parent_logged_in", false)) {
            return new Intent(context, ParentMapActivity.class);
        }
        if (preferences.getBoolean("is_driver_logged_in", false)) {
            // Same rule as LoginActivity: a stored school id means a school driver.
            return new Intent(context, preferences.getString("school_u_id", null) != null
                    ? OrganizedDriverMapActivity.class : DriverMapsActivity.class);
        }
        return new Intent(context, IntroductionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("tokenId", FirebaseInstanceId.getInstance().getToken())
                .putString("server_key", getString(R.string.server_key)).apply();
        startActivity(homeIntent(this, preferences));
        finish();
    }
}
