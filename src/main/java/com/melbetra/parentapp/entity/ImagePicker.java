package com.melbetra.parentapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.melbetra.parentapp.utility.ConsoleLogger;

import java.io.InputStream;

/**
 * Builds the "choose or take a photo" intent and reads the picture from its result.
 */
public final class ImagePicker {

    /**
     * Pictures larger than this on either side are read scaled down by a power of two.
     */
    private static final int MAX_SIDE = 1024;

    private ImagePicker() {
    }

    /**
     * A chooser offering the gallery and, when a camera app is present, the camera.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "Select a photo");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(context.getPackageManager()) != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }
        return chooser;
    }

    /**
     * The picked picture, or the camera's photo; null when cancelled or unreadable.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            // The camera hands its photo back in the "data" extra.
            return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (Exception e) {
            ConsoleLogger.print("image read failed " + e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
