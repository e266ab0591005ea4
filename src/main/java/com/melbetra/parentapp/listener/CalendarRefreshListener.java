/*
 * Callback taking a View; CustomCalendarView passes its root after first drawing.
 */
package com.melbetra.parentapp.listener;

import android.view.View;

public interface CalendarRefreshListener {
    public void refreshCalendar(View view);
}
