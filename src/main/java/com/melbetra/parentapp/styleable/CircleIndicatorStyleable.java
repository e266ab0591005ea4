package com.melbetra.parentapp.styleable;

import com.melbetra.parentapp.R;

/**
 * The attribute arrays of the app's custom views, as declared in res/values/attrs.xml; an
 * attribute's index in its array is its position there.
 */
public final class CircleIndicatorStyleable {

    /**
     * utility.CircleIndicator: width, height, margin, animator, animator_reverse, drawable,
     * drawable_unselected, orientation, gravity.
     */
    public static final int[] CircleIndicator = R.styleable.CircleIndicator;

    /**
     * calendar.CustomCalendarView colours: title text, day text, event text, day background,
     * disabled day background, disabled day text, selected day background, selected day text,
     * week row background, title background.
     */
    public static final int[] CustomCalendarView = R.styleable.CustomCalendarView;

    private CircleIndicatorStyleable() {
    }
}
