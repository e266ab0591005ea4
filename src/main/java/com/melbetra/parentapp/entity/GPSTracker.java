/*
 * Reads the device position for a caller that checks canGetLocation and then queries getLatitude
 * and getLongitude. The constructor first checks location permission. With permission,
 * startUpdates seeds location from the newest last-known fix and subscribes this object to the
 * enabled providers, after which onLocationChanged keeps location current. A lifecycle callback
 * ties the subscription to the passed activity and removes it when that activity is destroyed.
 * Without permission the constructor only asks for it and returns, leaving canGetLocation false
 * and location null.
 */
package com.melbetra.parentapp.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Gives the device position: the last known fix at creation, then each new fix from the GPS and
 * network providers until the activity is destroyed. Without location permission it asks the
 * activity for it and reports no location.
 */
public class GPSTracker implements LocationListener {

    /**
     * Request code the activity receives in its permission result.
     */
    private static final int PERMISSION_REQUEST = 99;
    /**
     * Passed to requestLocationUpdates with the next constant as the minimum time and distance
     * between updates: 5 seconds and 5 metres.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 5;

    private LocationManager locationManager;
    private Location location;
    /**
     * Set to true when at least one of the two providers is enabled; it stays false otherwise.
     */
    private boolean canGetLocation;

    public GPSTracker(Context context, final Activity activity) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either permission is enough; the request is made only when both are missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
            // Nothing in this class starts updates after a later grant, so this instance keeps
            // reporting no location.
            return;
        }
        startUpdates();
        // Listening stops with the activity.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callback fires for every activity in the application, so only the activity
                // passed in ends listening. Unregistering stops the callback from outliving that
                // activity.
                if (destroyed == activity) {
                    locationManager.removeUpdates(GPSTracker.this);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
        });
    }

    /**
     * The constructor checks permission before calling this, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    private void startUpdates() {
        // GPS is tried before network, and each enabled provider gets its own subscription to this
        // listener.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newer of the fixes by time. For example, a GPS fix at time 100 and a
                // network fix at time 200 leave the network fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
    }

    /**
     * True when a location provider is on and permission is granted.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Latitude of the latest fix, 0 before the first one.
     */
    public double getLatitude() {
        // Returns 0 when no fix is known (no permission, no enabled provider or no fix yet), so 0,
        // 0 cannot be told from a real position.
        return location == null ? 0 : location.getLatitude();
    }

    /**
     * Longitude of the latest fix, 0 before the first one.
     */
    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        // An update from any provider replaces the fix, whatever its accuracy; the parameter
        // shadows the field, hence this.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
