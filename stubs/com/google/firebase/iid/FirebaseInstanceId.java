// Stand-in for Firebase Instance ID (not served here): this app install's push token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The token that addresses push messages to this install: made once on the device and kept in
 * the stand-in's own preferences file.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    /**
     * Sets Firebase up in this process (the real library does it in FirebaseApp.initializeApp, which its
     * FirebaseInitProvider calls at process start).
     */
    public static synchronized void initialize(Context context) {
        instance = new FirebaseInstanceId(context);
    }

    /**
     * Returns the instance; it exists once FirebaseInitProvider or the app's FirebaseInstanceIdService was created.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("the instance id is set up when the app's process starts");
        }
        return instance;
    }

    /**
     * Returns the token, making and storing it on the first call.
     */
    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
