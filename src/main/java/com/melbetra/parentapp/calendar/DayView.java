/*
 * Text view that holds one date and shows its day of month as its label. bind stores the date, the
 * listener list and the label text, and notifyListeners later passes this view to each listener in
 * that stored list.
 */
package com.melbetra.parentapp.calendar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DayView extends TextView {

    private Date date;
    private List<DayViewListener> listeners;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && isInEditMode()) {

        }
    }

    /**
     * Does nothing until bind has supplied a non-null listener list.
     */
    public void notifyListeners() {
        if (listeners != null) {
            for (DayViewListener listener : listeners) {
                listener.onDayViewUpdated(this);
            }
        }
    }

    /**
     * Formats with pattern d in the default time zone, so a date on the 5th gives "5" and a label
     * of 5; the listener list is kept by reference, not copied.
     */
    public void bind(Date date, List<DayViewListener> listeners) {
        this.date = date;
        this.listeners = listeners;
        SimpleDateFormat sdfMonth = new SimpleDateFormat("d");
        String dateStr = sdfMonth.format(date);
        int dateInt = Integer.parseInt(dateStr);
        setText(String.valueOf(dateInt));
    }

    public Date getDate() {
        return date;
    }

}
