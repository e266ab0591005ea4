/*
 * A BottomSheetBehavior that lays out its child exactly as the superclass does. It differs only in
 * touch interception: a NullPointerException thrown by the superclass while deciding whether to
 * intercept is caught and answered with false, so the behavior does not intercept that event.
 */
package com.melbetra.parentapp.utility;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ExpandedBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ExpandedBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Only NullPointerException is absorbed; any other exception still propagates.
        try {
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (NullPointerException e) {
            return false;
        }
    }
}
