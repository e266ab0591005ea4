package com.melbetra.parentapp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyKidsVanApplication extends Application {
    private static Context appContext;
    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must install here, before any class outside the main dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
    }
}
