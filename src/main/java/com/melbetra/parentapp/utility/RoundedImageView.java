/*
 * Gives the circle-cropping image view of the CircleImageView library the app's own name, passing
 * each of its three constructor forms straight through.
 */
package com.melbetra.parentapp.utility;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Image view that shows its picture cropped to a circle.
 */
public class RoundedImageView extends CircleImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
