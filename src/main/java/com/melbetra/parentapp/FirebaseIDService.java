package com.melbetra.parentapp;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Logs Firebase token ID into log
 */

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
      // Runs whenever the token is issued or rotated; kept where SplashActivity keeps it.
      String refreshedToken= FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseserviceID","New Token:"+refreshedToken);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tokenId", refreshedToken).apply();
    }
}
