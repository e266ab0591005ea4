package com.melbetra.parentapp.utility;

import android.util.Log;

/**
 * Debug logging to Logcat under one tag.
 */
public final class ConsoleLogger {

    private static final String TAG = "ParentApp";
    /**
     * Logcat cuts a single entry at about 4000 characters.
     */
    private static final int CHUNK = 4000;

    private ConsoleLogger() {
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Logs a long text, such as a whole response body, in pieces Logcat does not cut.
     */
    public static void printLong(String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += CHUNK) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
