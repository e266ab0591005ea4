/*
 * Single callback that receives a DayView each time that view calls notifyListeners.
 */
package com.melbetra.parentapp.calendar;

public interface DayViewListener {
    public void onDayViewUpdated(DayView dayView);
}
