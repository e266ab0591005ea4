/*
 * Draws one month as a grid of 42 tagged day cells and lets the user toggle days from today up to
 * two months ahead. Construction reads styled colours, inflates the layout and draws the current
 * month. The arrow buttons shift monthOffset, rebuild a Calendar from now plus that offset, redraw
 * through updateCalendar and report the month's last day to the DateSelectionListener. Cells are
 * found by a tag prefix plus a 1-based grid index. Selected dates sit in a static list of
 * yyyy-MM-dd strings shared by every instance, beside lists of their views, and each redraw
 * empties all three.
 */
package com.melbetra.parentapp.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.listener.CalendarRefreshListener;
import com.melbetra.parentapp.utility.CalendarUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    /**
     * Static, so every instance and any other class read and change the same list; entries are
     * yyyy-MM-dd strings added and removed by toggleSelectedDate.
     */
    public static ArrayList<String> selectedDateStrings = new ArrayList<String>();
    /**
     * The shown month; updateCalendar stores the caller's object itself, and the arrow handlers
     * then move it to the month's last day.
     */
    private Calendar calendar;
    private Date selectedDate;
    private DayView selectedDayView;
    private View root;
    private ImageView previousButton;
    private ImageView nextButton;
    private int titleBackgroundColor;
    private int dayBackgroundColor;
    private int titleTextColor;
    private int dayTextColor;
    private int dayDisabledBackground;
    private int selectedDayBackground;
    private int selectedDayTextColor;
    private int dayDisabledTextColor;
    private int weekBackgroundColor;
    private int eventTextColor;
    private int firstDayOfWeek = Calendar.SUNDAY;
    /**
     * Passed to every cell's bind call on redraw; stays null unless setDecorators is called.
     */
    private List<DayViewListener> decorators = null;
    private boolean showOverflowDate = true;
    private Locale locale;
    private DateSelectionListener listener;
    /**
     * Event text views of tapped days, toggled in step with selectedDateStrings by the click
     * handler.
     */
    private ArrayList<TextView> selectedTextViews = new ArrayList<TextView>();
    private ArrayList<DayView> selectedDayViews = new ArrayList<DayView>();
    private Typeface customTypeface;
    private CalendarRefreshListener refreshListener;

    /**
     * Months from the current month to the shown one: 0 is the current month, -1 the previous.
     */
    private int monthOffset;
    private Context context;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The host Context must implement CalendarRefreshListener, or this cast throws
        // ClassCastException when the view is built.
        refreshListener = (CalendarRefreshListener) context;
        // In the layout editor preview (edit mode) nothing is read or inflated on API levels from
        // CUPCAKE on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE || !isInEditMode()) {
            readAttributes(attrs);
            initViews();
        }
    }


    // Maps a Calendar day-of-week to its column, shifting it when weeks don't start on Sunday
    private int getAdjustedDayOfWeek(int day, Calendar cal) {
        if (cal.getFirstDayOfWeek() != Calendar.SUNDAY) {
            // Monday-first layout: Sunday (1) goes to column 7 and every other day moves one left,
            // so MONDAY (2) lands in column 1.
            return day == Calendar.SUNDAY ? 7 : day - 1;
        }
        // Sunday-first: Calendar's SUNDAY=1 to SATURDAY=7 already match columns 1 to 7.
        return day;
    }

    /**
     * Returns null when no view under root carries the built tag.
     */
    private View findDayViewByTag(String prefix, Calendar cal) {
        int dayIndex = getDayOfMonthIndex(cal);
        View view = root.findViewWithTag(prefix + dayIndex);
        return view;
    }

    private void readAttributes(AttributeSet attrs) {
        // Each attribute falls back to its second argument when unset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomCalendarView, 0, 0);
        dayBackgroundColor = ta.getColor(R.styleable.CustomCalendarView_calendarDayBackgroundColor,
                ContextCompat.getColor(context, R.color.white));
        titleBackgroundColor = ta.getColor(R.styleable.CustomCalendarView_calendarTitleBackgroundColor,
                ContextCompat.getColor(context, R.color.white));
        titleTextColor = ta.getColor(R.styleable.CustomCalendarView_calendarTitleTextColor,
                ContextCompat.getColor(context, R.color.black));
        weekBackgroundColor = ta.getColor(R.styleable.CustomCalendarView_calendarWeekBackgroundColor,
                ContextCompat.getColor(context, R.color.white));
        dayTextColor = ta.getColor(R.styleable.CustomCalendarView_calendarDayTextColor,
                ContextCompat.getColor(context, R.color.black));
        eventTextColor = ta.getColor(R.styleable.CustomCalendarView_calendarEventTextColor,
                ContextCompat.getColor(context, R.color.black));
        dayDisabledBackground = ta.getColor(R.styleable.CustomCalendarView_calendarDayDisabledBackgroundColor,
                ContextCompat.getColor(context, R.color.day_disabled_background_color));
        dayDisabledTextColor = ta.getColor(R.styleable.CustomCalendarView_calendarDayDisabledTextColor,
                ContextCompat.getColor(context, R.color.day_disabled_text_color));
        selectedDayBackground = ta.getColor(R.styleable.CustomCalendarView_calendarSelectedDayBackgroundColor,
                ContextCompat.getColor(context, R.color.selected_day_background));
        selectedDayTextColor = ta.getColor(R.styleable.CustomCalendarView_calendarSelectedDayTextColor,
                ContextCompat.getColor(context, R.color.white));
        // Every value is copied into a field first, since the TypedArray must not be read after
        // recycle.
        ta.recycle();
    }

    // click listener for the day cell views
    private OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // The container tag is "dayOfMonthContainer" plus the grid index, e.g.
            // "dayOfMonthContainer12" gives "12", which then finds "dayOfMonthText12" and
            // "event_text12" inside the same container.
            String tag = (String) ((ViewGroup) view).getTag();
            String dayOfMonth = tag.substring("dayOfMonthContainer".length(), tag.length());
            tag = "dayOfMonthText" + dayOfMonth;
            TextView dayTextView = (TextView) view.findViewWithTag(tag);

            TextView eveningTripTextView = (TextView) view.findViewWithTag("event_text" + dayOfMonth);

            Calendar todayCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(getFirstDayOfWeek());
            calendar.setTime(CustomCalendarView.this.calendar.getTime());
            // The day number comes from the cell's text, not the grid index, and is applied to a
            // separate Calendar so the field is not moved.
            calendar.set(Calendar.DATE, Integer.valueOf(dayTextView.getText().toString()));


            Calendar calendar2 = Calendar.getInstance();
            // The limit is now plus two months, with the current time of day kept.
            calendar2.add(Calendar.MONTH, 2);

            Date afterMonthDate = calendar2.getTime();

            ConsoleLogger.print("date after 2 months " + new SimpleDateFormat("MM/dd/yyyy").format(afterMonthDate));

            // Formatting to MM/dd/yyyy and parsing back drops the time of day, so a tap on today's
            // cell compares equal to today instead of earlier.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            String selectedDate = dateFormat.format(calendar.getTime());
            String currentDate = dateFormat.format(todayCalendar.getTime());

            Date selectedDate2 = null;
            Date currentDate2 = null;
            try {
                selectedDate2 = dateFormat.parse(selectedDate);
                currentDate2 = dateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Accepts today and later; earlier days only show a toast.
            if (selectedDate2.after(currentDate2) || selectedDate2.equals(currentDate2)) {
                // The limit keeps the current clock time: if it is now 14:00, midnight of the day
                // exactly two months on is not after it and passes, while the following day is
                // refused.
                if (selectedDate2.after(afterMonthDate)) {
                    Toast.makeText(context, context.getString(R.string.two_months_from_now), Toast.LENGTH_SHORT).show();
                } else {
                    // Membership toggles in the same tap as toggleSelectedDate, keeping
                    // selectedTextViews aligned with the date strings.
                    if (selectedTextViews.contains(eveningTripTextView)) {
                        selectedTextViews.remove(eveningTripTextView);
                        ConsoleLogger.print("selectedDayTextView removed size " + selectedTextViews.size());
                    } else {
                        selectedTextViews.add(eveningTripTextView);
                        ConsoleLogger.print("selectedDayTextView added size " + selectedTextViews.size());
                    }


                    toggleSelectedDate(calendar.getTime());
                    // Checks the tapped day, so today's colour is restored after a toggle.
                    markBusDay(calendar);
                    // The listener receives the tapped date and the three shared lists as they
                    // stand after the toggle.
                    if (listener != null) {
                        listener.onDateRendered(calendar.getTime(), eveningTripTextView,
                                selectedDateStrings, selectedDayViews, selectedTextViews);
                    }
                }
            } else {
                Toast.makeText(context, context.getString(R.string.select_future_date),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so root lookups search the
        // whole calendar.
        root = inflater.inflate(R.layout.custom_calendar_layout, this, true);

        previousButton = (ImageView) root.findViewById(R.id.leftButton);
        nextButton = (ImageView) root.findViewById(R.id.rightButton);

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebuilds from the current date plus the offset rather than stepping the
                // previous Calendar, so offset -2 always shows the month two before the current
                // one.
                monthOffset--;

                calendar = Calendar.getInstance(Locale.getDefault());
                calendar.add(Calendar.MONTH, monthOffset);
                updateCalendar(calendar);

                // updateCalendar kept this same object, so these set calls leave the field on the
                // last day of the shown month; the click handler only uses its month and year.
                calendar.set(Calendar.DATE, 1);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String firstDayOfCalendar = simpleDateFormat.format(calendar.getTime());	//1st day
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                String lastDayOfCalendar = simpleDateFormat.format(calendar.getTime());	//last day
                ConsoleLogger.print("first date------------>" + firstDayOfCalendar + "last date----------->" + lastDayOfCalendar);

                if (listener != null) {
                    // The listener gets the last day of the shown month, not a tapped date.
                    listener.onDateSelected(calendar.getTime(), root);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the previous button, with the offset moved forward by one.
                monthOffset++;
                calendar = Calendar.getInstance(Locale.getDefault());
                calendar.add(Calendar.MONTH, monthOffset);
                updateCalendar(calendar);

                calendar.set(Calendar.DATE, 1);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String firstDayOfCalendar = simpleDateFormat.format(calendar.getTime());    //1st day
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                String lastDayOfCalendar = simpleDateFormat.format(calendar.getTime());    //last day
                ConsoleLogger.print("first date------------>" + firstDayOfCalendar + "last date----------->" + lastDayOfCalendar);

                if (listener != null) {
                    listener.onDateSelected(calendar.getTime(), root);
                }

            }
        });
        // The first draw uses a Calendar on the current month in the configuration locale, left on
        // its last day once the range is logged.
        Calendar calendar = Calendar.getInstance(context.getResources().getConfiguration().locale);
        calendar.set(Calendar.DATE, 1);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String firstDayOfCalendar = simpleDateFormat.format(calendar.getTime());    //1st day
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String lastDayOfCalendar = simpleDateFormat.format(calendar.getTime());    //last day
        ConsoleLogger.print("current month first date------------>" + firstDayOfCalendar + "current month last date----------->" + lastDayOfCalendar);

        // Set before updateCalendar, which applies it to the calendar that getAdjustedDayOfWeek
        // and the grid index read.
        setFirstDayOfWeek(Calendar.SUNDAY);
        updateCalendar(calendar);

        if (refreshListener != null) {
            // The host is notified once, after the first month is drawn, with the inflated root.
            refreshListener.refreshCalendar(root);
        }
    }

    private void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    private DayView getDayView(Calendar campCal) {
        DayView dayView = (DayView) findDayViewByTag("dayOfMonthText", campCal);
        return dayView;
    }


    private void updateTitle() {
        View titleLayout = root.findViewById(R.id.titleLayout);
        titleLayout.setBackgroundColor(titleBackgroundColor);
        // locale must already be set, which updateCalendar does before calling this.
        DateFormatSymbols dfs = new DateFormatSymbols(locale);

        // Short month names are indexed by Calendar.MONTH, which is 0-based; only the first letter
        // is upper-cased, e.g. "jan" becomes "Jan", then the year follows.
        String str = dfs.getShortMonths()[calendar.get(Calendar.MONTH)].toString();
        String monthString = str.substring(0, 1).toUpperCase() + str.subSequence(1, str.length());
        TextView dateTitle = (TextView) root.findViewById(R.id.dateTitle);
        dateTitle.setTextColor(titleTextColor);
        dateTitle.setText(monthString + " " + (calendar.get(Calendar.YEAR)));
        dateTitle.setTextColor(titleTextColor);

        if (getCustomTypeface() != null) {
            dateTitle.setTypeface(getCustomTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Example, Sunday-first month starting on Wednesday: 3 leading cells, so day 1 is index 4 (the
     * Wednesday column) and day 5 is index 8.
     */
    private int getDayOfMonthIndex(Calendar cal) {
        return getLeadingDays(cal) + cal.get(Calendar.DAY_OF_MONTH);
    }

    @SuppressLint("DefaultLocale")
    private void updateWeekdayLabels() {

        View weekLayout = root.findViewById(R.id.weekLayout);
        weekLayout.setBackgroundColor(weekBackgroundColor);

        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // getShortWeekdays has an unused empty entry at index 0 and SUNDAY to SATURDAY at 1 to 7,
        // hence the loop starts at 1.
        String weekdays[] = dfs.getShortWeekdays();
        final int weekdayLabelCount = weekdays.length;

        for (int i = 1; i < weekdayLabelCount; i++) {
            String day = weekdays[i];
            // Only names longer than three characters are cut and upper-cased; shorter ones keep
            // their case.
            if (day.length() > 3) {
                day = day.substring(0, 3).toUpperCase();
            }
            // The label cell is chosen by column, so in a Monday-first layout Sunday's name goes
            // to "dayOfWeek7".
            TextView dayTextView = (TextView) root.findViewWithTag("dayOfWeek" + getAdjustedDayOfWeek(i, calendar));
            dayTextView.setText(day);
            dayTextView.setTextColor(dayTextColor);

            if (getCustomTypeface() != null) {
                dayTextView.setTypeface(getCustomTypeface());
            }
        }
    }

    /**
     * Counts the grid cells before day 1 of the given date's month.
     */
    private int getLeadingDays(Calendar cal) {
        Calendar newCal = Calendar.getInstance();
        newCal.setFirstDayOfWeek(getFirstDayOfWeek());
        newCal.setTime(cal.getTime());
        newCal.set(Calendar.DATE, 1);
        int firstOfTheMonth = newCal.getFirstDayOfWeek();
        int firstDayofweek = newCal.get(Calendar.DAY_OF_WEEK);

        // Any first day other than Sunday is laid out as Monday-first: a month starting on Sunday
        // then has 6 leading cells, one starting on Tuesday (3) has 1.
        if (firstOfTheMonth == Calendar.SUNDAY) {
            return firstDayofweek - 1;
        } else if (firstDayofweek == Calendar.SUNDAY) {
            return 6;
        } else {
            return firstDayofweek - 2;
        }
    }

    private void updateDayViews() {

        Calendar monthCalendar = Calendar.getInstance(locale);
        monthCalendar.setTime(this.calendar.getTime());
        monthCalendar.set(Calendar.DATE, 1);
        monthCalendar.setFirstDayOfWeek(getFirstDayOfWeek());
        // 1-based column of day 1 in the grid.
        int firstOfMonthDayOfWeek = getAdjustedDayOfWeek(monthCalendar.get(Calendar.DAY_OF_WEEK), monthCalendar);
        int daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // start from the first visible cell, which may fall in the previous month
        Calendar calendar = (Calendar) monthCalendar.clone();
        // Steps back column minus one days so cell 1 holds the first visible date; e.g. day 1 in
        // column 4 makes cell 1 three days earlier, in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -(firstOfMonthDayOfWeek - 1));

        // cellCount is the index of the month's last day and targetDiff counts the trailing cells.
        // Example: column 4 and 30 days give 33 and 9, and since 9/7 is at least 1 the whole sixth
        // row (cells 36 to 42) holds next-month days.
        int cellCount = firstOfMonthDayOfWeek + daysInMonth - 1;
        int targetDiff = 42 - cellCount;
        // Loop through the 42 day cells
        for (int day = 1; day < 43; day++) {

            ViewGroup dayContainer = (ViewGroup) root.findViewWithTag("dayOfMonthContainer" + day);
            DayView dayTextView = (DayView) root.findViewWithTag("dayOfMonthText" + day);
            TextView dayEventTextView = (TextView) root.findViewWithTag("event_text" + day);
            // Grid indexes without a day text view are skipped.
            if (dayTextView == null) {
                continue;
            }

            dayEventTextView.setText("");

            // The listener is removed first, so only cells of the shown month end up clickable.
            dayContainer.setOnClickListener(null);
            dayTextView.bind(calendar.getTime(), getDecorators());
            dayTextView.setVisibility(View.VISIBLE);

            if (getCustomTypeface() != null) {
                dayTextView.setTypeface(getCustomTypeface());
            }

            // In-month cells get the normal colours, and markBusDay then recolours the cell only
            // if CalendarUtils.isToday holds for it.
            if (CalendarUtils.isSameMonth(monthCalendar, calendar)) {
                dayContainer.setOnClickListener(dayClickListener);
                dayTextView.setBackgroundColor(dayBackgroundColor);

                dayTextView.setTextColor(dayTextColor);
                markBusDay(calendar);
            } else {
                dayTextView.setBackgroundColor(dayDisabledBackground);
                dayTextView.setTextColor(dayDisabledTextColor);
                // With overflow dates off, every out-of-month cell is hidden; with them on, only
                // the sixth row is hidden, and only when it holds no day of the month.
                if (!isShowOverflowDate()) {
                    dayTextView.setVisibility(View.GONE);
                } else {
                    if (day >= 36 && (targetDiff / 7.0f) >= 1) {
                        dayTextView.setVisibility(View.GONE);
                    }
                }
            }

            dayTextView.notifyListeners();
            // Whatever notifyListeners applies, in-month cells end with dayBackgroundColor.
            if (CalendarUtils.isSameMonth(monthCalendar, calendar)) {
                dayTextView.setBackgroundColor(dayBackgroundColor);
            }
            calendar.add(Calendar.DATE, 1);
            firstOfMonthDayOfWeek = firstOfMonthDayOfWeek + 1;

            // After any redraw, selectedTextViews, selectedDayViews and selectedDateStrings are empty.
            selectedTextViews.clear();
            selectedDayViews.clear();
            selectedDateStrings.clear();
        }

        // The sixth row is hidden when its first cell, index 36, was left not visible above.
        ViewGroup weekRow6 = (ViewGroup) root.findViewWithTag("weekRow6");
        DayView dayTextViewView36 = (DayView) root.findViewWithTag("dayOfMonthText36");
        if (dayTextViewView36.getVisibility() != View.VISIBLE) {
            weekRow6.setVisibility(View.GONE);
        } else {
            weekRow6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current date and time in the configuration locale, with this view's first day of week.
     */
    private Calendar getTodaysCalendar() {
        Calendar cal = Calendar.getInstance(context.getResources().getConfiguration().locale);
        cal.setFirstDayOfWeek(getFirstDayOfWeek());
        return cal;
    }

    @SuppressLint("DefaultLocale")
    public void updateCalendar(Calendar cal) {
        // Keeps the caller's Calendar itself, not a copy. Order matters: locale must be set before
        // the title and weekday labels read it, and the first day of week before the labels and
        // grid use it; the last step empties all selection lists.
        calendar = cal;
        calendar.setFirstDayOfWeek(getFirstDayOfWeek());
        locale = context.getResources().getConfiguration().locale;
        updateTitle();
        updateWeekdayLabels();
        updateDayViews();
    }

    // Selects the given date, or clears it when it is already selected
    public void toggleSelectedDate(Date date) {
        Calendar dateCalendar = getTodaysCalendar();
        dateCalendar.setFirstDayOfWeek(getFirstDayOfWeek());
        dateCalendar.setTime(date);
        // selectedDate records the last toggled date, whether it was added or removed.
        setSelectedDate(date);
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // The cell is found at the date's grid index within its own month, which matches a drawn
        // cell only when the date is in the shown month.
        selectedDayView = getDayView(dateCalendar);
        // Selection is by yyyy-MM-dd string, so different times on the same day count as the same
        // date.
        if (selectedDateStrings.contains(dateString)) {
            selectedDateStrings.remove(dateString);
            selectedDayViews.remove(selectedDayView);
            selectedDayView.setBackgroundColor(dayBackgroundColor);
            selectedDayView.setTextColor(dayTextColor);
        } else {
            selectedDateStrings.add(dateString);
            selectedDayViews.add(selectedDayView);
            selectedDayView.setBackgroundColor(selectedDayBackground);
            selectedDayView.setTextColor(selectedDayTextColor);
            selectedDayView.notifyListeners();
        }
    }

    public boolean isShowOverflowDate() {
        return showOverflowDate;
    }

    public void markBusDay(Calendar calendar) {
        if (calendar == null)
            return;
        // Only today's cell is recoloured, to the bus colour; any other date leaves its cell as it
        // is.
        if (CalendarUtils.isToday(calendar)) {
            DayView dayView = getDayView(calendar);
            dayView.setTextColor(ContextCompat.getColor(context, R.color.bus_color));
        }
    }

    public Calendar getCurrentCalendar() {
        return this.calendar;
    }

    public Typeface getCustomTypeface() {
        return customTypeface;
    }

    public List<DayViewListener> getDecorators() {
        return decorators;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setCalendarListener(DateSelectionListener calendarListener) {
        this.listener = calendarListener;
    }

    /**
     * Applied to the title, weekday labels and day cells on the next redraw.
     */
    public void setCustomTypeface(Typeface typeface) {
        this.customTypeface = typeface;
    }

    /**
     * Handed to each cell's bind on the next redraw.
     */
    public void setDecorators(List<DayViewListener> decorators) {
        this.decorators = decorators;
    }

    /**
     * Takes effect at the next updateCalendar, which applies it to the shown calendar.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Read when day cells are redrawn, so a change shows after the next updateCalendar.
     */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

}
