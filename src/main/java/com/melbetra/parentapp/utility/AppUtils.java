package com.melbetra.parentapp.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melbetra.parentapp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network state, alerts, images, text and dates.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a message with a title and an OK button.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * JPEG-compresses the bitmap and returns it as Base64 text (no line breaks).
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * An input filter that drops spaces and other whitespace from typed or pasted text.
     */
    public static InputFilter noWhitespaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // null keeps the input as it is.
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }

    /**
     * Hides the soft keyboard of the view that has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The address lines of the place at the coordinates, joined with ", ", or "" when none is
     * found.
     */
    public static String reverseGeocode(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (IOException | IllegalArgumentException e) {
            ConsoleLogger.print("reverse geocode failed " + e);
            return "";
        }
    }

    /**
     * True when the "yyyy-MM-dd" date from is later than to; false when either does not parse.
     */
    public static boolean isDateAfter(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.parse(from).after(format.parse(to));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True when now is later than one hour before today's "HH:mm" school time.
     */
    public static boolean isPastHourBeforeSchool(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("no school time", 0);
        }
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        Calendar limit = Calendar.getInstance();
        limit.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        limit.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        limit.add(Calendar.HOUR_OF_DAY, -1);
        return new Date().after(limit.getTime());
    }

    /**
     * Offers the store page of a newer version. A cancelable dialog also offers "Later" and
     * "Don't show again", which clears the donot_show_again preference.
     */
    public static void showUpdateDialog(final Activity activity, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version of the app is available.")
                .setCancelable(cancelable)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                });
        if (cancelable) {
            builder.setNegativeButton("Later", null);
            builder.setNeutralButton("Don't show again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean("donot_show_again", false).apply();
                }
            });
        }
        builder.show();
    }
}
