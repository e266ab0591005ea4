package com.melbetra.parentapp;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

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
        // Images load through the same backend URL rewrite as the request queue.
        Picasso picasso = new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
            @Override
            protected HttpURLConnection openConnection(Uri path) throws IOException {
                return super.openConnection(Uri.parse(RequestManager.rewriteUrl(path.toString())));
            }
        }).build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // A later Application in the same process (as under tests) keeps the first instance.
            picasso.shutdown();
            ConsoleLogger.print("Picasso already set up");
        }
    }
}
