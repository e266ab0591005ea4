/*
 * Callback contract with two methods: one receives a selected date and its view, the other a
 * rendered date with its text view and three lists.
 */
package com.melbetra.parentapp.calendar;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public interface DateSelectionListener {
    void onDateSelected(Date date, View view);
    void onDateRendered(Date date, TextView textView,ArrayList<String> leaveTypeArrayList,ArrayList<DayView> viewsArrayList,ArrayList<TextView> textViewsArrayList);
}
