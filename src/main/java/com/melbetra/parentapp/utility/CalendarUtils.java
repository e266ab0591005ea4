package com.melbetra.parentapp.utility;

import java.util.Calendar;

/**
 * Date comparisons for the calendar view.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * True when both calendars fall in the same month of the same year.
     */
    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * True when the calendar's date is today's date.
     */
    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
