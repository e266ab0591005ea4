/*
 * Lets a parent mark leave days for their kids on a month calendar, see the month's existing
 * leaves, and delete one, all through form-encoded POST requests added to a shared Volley queue.
 * Month data flows from loadCalendarData into static maps keyed by kid id and into labels on the
 * calendar's day cells. ScheduleLeaveDialog and applyLeave read those maps along with the date
 * selection the calendar hands over in onDateRendered. Nearly all of this state is static so that
 * the static nested dialog and the static request methods can reach it. The progress dialog that
 * every request shows is created only in refreshCalendar, so that callback has to run before any
 * request is sent.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.adapter.LeaveAdapter;
import com.melbetra.parentapp.adapter.SelectedDatesAdapter;
import com.melbetra.parentapp.listener.CalendarRefreshListener;
import com.melbetra.parentapp.listener.UntagListener;
import com.melbetra.parentapp.calendar.CustomCalendarView;
import com.melbetra.parentapp.calendar.DateSelectionListener;
import com.melbetra.parentapp.calendar.DayView;
import com.melbetra.parentapp.entity.Kid_result;
import com.melbetra.parentapp.entity.KidsAndLeavesDTO;
import com.melbetra.parentapp.entity.LeaveResponseDTO;
import com.melbetra.parentapp.entity.Leave_result;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.MultiSelectionSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own drawer menu handler, as the CalendarRefreshListener that starts the first data
 * load, and as the UntagListener that starts a leave deletion.
 */
public class CalendarActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,CalendarRefreshListener,UntagListener {
    /**
     * Kid id to display name, holding only kids whose pickup or drop status matched the accepted
     * string. It is cleared at the start of every month response and is the source of the names
     * the dialog offers.
     */
    private static HashMap<String, String> kidNames = new HashMap<>();
    /**
     * Kid id to school start time, and in the next map to school end time. An id is written only
     * when both times are present in the response. Neither map is cleared between loads, so
     * entries from earlier loads stay until overwritten.
     */
    private static HashMap<String, String> kidStartTimes = new HashMap<>();
    private static HashMap<String, String> kidEndTimes = new HashMap<>();
    /**
     * Kid id to pickup driver id, and in the next map to drop driver id. They are written for
     * every kid in the response, including a null id when no driver is set, and the dialog reads
     * that null as "not tagged".
     */
    private static HashMap<String, String> kidPickupDriverIds = new HashMap<>();
    private static HashMap<String, String> kidDropDriverIds = new HashMap<>();
    /**
     * Set in onCreate so that the static dialog and the static request callbacks can build toasts
     * and read string resources.
     */
    private static Context context;
    /**
     * Parallel lists of the kid ids and names chosen in the dialog. They stay null until a dialog
     * with at least one kid is opened, and the save button checks for that case.
     */
    private static ArrayList<String> selectedKidIds;
    private static ArrayList<String> selectedKidNames;
    /**
     * Assigned only in refreshCalendar. Every request method calls it before queuing, and the
     * response handlers dismiss it only if it is still set and showing.
     */
    private static ProgressDialog progressDialog;
    private static TextView emptyView, scheduleTextView;
    /**
     * Text label of the checked radio button. It is matched against the leave, pickup and drop
     * string resources with equalsIgnoreCase, both in the validation step and when building the
     * request.
     */
    private static String leaveType;
    /**
     * The calendar's own list of selected date strings, taken by reference in onDateRendered.
     * Entries are compared with today's date formatted as yyyy-MM-dd and are joined with commas
     * for the apply request.
     */
    private static ArrayList<String> selectedDates;
    /**
     * currentMonthYear uses the MM-yyyy form. selectedDateTag is the tag of the day cell whose
     * label should be blanked after a deletion, and it is set from the untag details.
     */
    private static String currentMonthYear, selectedDateTag;
    private static RecyclerView leaveRecyclerView;
    /**
     * The view from the latest calendar callback or refreshCalendar call. showLeaveList searches
     * it for the cell tagged selectedDateTag.
     */
    private static View selectedDateView;
    private static CustomCalendarView calendarView;
    /**
     * dateViews and selectedDateViews end up as the same list object after onDateRendered, so
     * clearing one also clears the other. Their tags make up the varstrings parameter.
     */
    private static ArrayList<TextView> dateViews;
    private static ArrayList<TextView> selectedDateViews;
    /**
     * DayView cells handed over by the calendar. applyLeave repaints each of them to reset the
     * selection highlight.
     */
    private static ArrayList<DayView> dayViews;
    private static SharedPreferences preferences;
    private SharedPreferences.Editor preferenceEditor;
    private CircleImageView profileImage;
    private TextView parentNameView, mobileNumberView;
    private ImageView editProfileIcon;
    private TextView notificationCountView;
    private int notificationCount;
    private LinearLayout profileEditLayout;
    /**
     * Month in yyyy-MM form that was last loaded. Both applyLeave and deleteLeave reload this
     * month after a success.
     */
    static String currentMonth="";

    /**
     * Sets up the toolbar, the drawer with its profile header, the leave list, the calendar and
     * its listener, and the add button. It does not load any data itself, since refreshCalendar
     * does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.apply_levae));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        context = this;
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Marks the apply-leave entry as the current screen and, a few lines below, gives it a
        // highlighted icon.
        navigationView.setCheckedItem(R.id.applyLeave);

        // On KitKat and older the drawer items get a dedicated text style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }


        MenuItem item = navigationView.getMenu().findItem(R.id.applyLeave);
        item.setIcon(R.drawable.applyleave_blue);

        View headerLayout = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) headerLayout.findViewById(R.id.imageView);
        parentNameView = (TextView) headerLayout.findViewById(R.id.parentName);
        mobileNumberView = (TextView) headerLayout.findViewById(R.id.mobileNumber);
        editProfileIcon = (ImageView) headerLayout.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) headerLayout.findViewById(R.id.profileedit);
        profileImage.setBorderColor(ContextCompat.getColor(CalendarActivity.this, R.color.yellow));
        profileImage.setBorderWidth(8);
        // The header shows the parent's first and last name joined by a space, plus the mobile
        // number, from stored preferences. A missing key gives an empty string.
        parentNameView.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        mobileNumberView.setText(preferences.getString("mobile_no", ""));
        // The stored profile image file name is appended to a fixed base path, and Picasso loads
        // the result into the circular header image.
        Picasso.with(CalendarActivity.this).load("https://schoolride.example/assets/profile_pictures/" + preferences.getString("parent_profile_image", "")).into(profileImage);

        // The bell icon opens the notification screen. The badge count next to it is kept up to
        // date in onResume and by the broadcast receiver.
        View imageView = toolbar.findViewById(R.id.notificationImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });
        // Both the pencil icon and the whole header row open profile editing after closing the
        // drawer.
        editProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(CalendarActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(CalendarActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });

        leaveRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A grid with a span count of one lays the leaves out as a single column.
        GridLayoutManager manager = new GridLayoutManager(CalendarActivity.this, 1);
        leaveRecyclerView.setLayoutManager(manager);
        leaveRecyclerView.setItemAnimator(new DefaultItemAnimator());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        scheduleTextView = (TextView) findViewById(R.id.scheduleTextView);
        emptyView = (TextView) findViewById(R.id.empty_view);

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        // Weeks start on Monday, days from neighbouring months are hidden, and the current month
        // is drawn.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.updateCalendar(calendar);
        Date date= new Date();
        // Two-digit month, a hyphen and a four-digit year. onDateRendered overwrites this with the
        // month of each date it receives.
        currentMonthYear = new SimpleDateFormat("MM-yyyy").format(date);

        ConsoleLogger.print("current date " + currentMonthYear);
        selectedDateViews = new ArrayList<>();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The dialog opens only when at least one kid passed the accepted check in the last load
        // and at least one date is selected. Otherwise a toast explains which of the two is
        // missing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kidNames != null && kidNames.size() != 0) {
                    if (selectedDates != null && selectedDates.size() > 0) {
                        ScheduleLeaveDialog scheduleDialog = new ScheduleLeaveDialog();
                        scheduleDialog.show(getSupportFragmentManager(), null);
                    } else {
                        Toast.makeText(context, getString(R.string.plz_select_date), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(context, getString(R.string.no_kids_to_apply_leave), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The calendar reports taps and rendered selections through this listener. These callbacks
        // are what feed the static selection state that the dialog and applyLeave use.
        calendarView.setCalendarListener(new DateSelectionListener() {
            @Override
            public void onDateSelected(Date date, View view) {
                // A tapped date reloads the whole month it falls in, formatted as yyyy-MM, without
                // blanking any cell, and the tapped view is kept for showLeaveList.
                selectedDateView = view;
                DateFormat df = new SimpleDateFormat("yyyy-MM");
                currentMonth = df.format(date);
                loadCalendarData(currentMonth, false);
            }

            @Override
            public void onDateRendered(Date date, TextView galleryImages, ArrayList<String> selectedDate,
                                       ArrayList<DayView> subjectList, ArrayList<TextView> textView) {

                // The calendar's lists are stored by reference and not copied, so later selection
                // changes inside the calendar show up here without another callback.
                selectedDates = selectedDate;
                dateViews = textView;
                selectedDateViews = dateViews;
                dayViews = subjectList;
                currentMonthYear = new SimpleDateFormat("MM-yyyy").format(date);
            }
        });

        // A custom bold font is loaded from assets, and the calendar is drawn again so the font
        // reaches cells that were already rendered.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arch_Rival_Bold.ttf");
        if (typeface != null) {
            calendarView.setCustomTypeface(typeface);
            calendarView.updateCalendar(calendar);
        }

    }

    /**
     * Static fields outlive the activity, so the view references are dropped here to avoid holding
     * the destroyed activity's views. The kid maps and the selection lists are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dateViews = null;
        progressDialog = null;
        scheduleTextView = null;
        emptyView = null;
        selectedDateView = null;
        selectedDateViews = null;
        calendarView = null;
        currentMonth=null;
    }

    /**
     * Pairs with the registration in onResume. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, so the two must stay matched.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Runs on each "myKidsVan" broadcast while the activity is resumed. It rereads the stored
     * count and shows the badge even when that count is zero.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationCount = preferences.getInt(String.valueOf("notification_count"), 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        }
    };

    /**
     * Refreshes the badge from the stored count, hiding it at zero, and starts listening for count
     * changes until onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationCount = preferences.getInt("notification_count", 0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A static fragment, so it reaches the activity only through the static fields. It lists the
     * selected dates, takes a leave type and a set of kids, validates them, and then calls
     * applyLeave.
     */
    public static class ScheduleLeaveDialog extends android.support.v4.app.DialogFragment {

        private ArrayList<String> selectedKidNameList;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.scheduler_dialog, container);
            // Window.requestFeature has to run before the window's content is set, which a
            // DialogFragment does only after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            RecyclerView selectedDatesRecyclerView = (RecyclerView) v.findViewById(R.id.selectedDatesRecyclerView);
            // Selected dates are shown in a horizontal strip inside the dialog.
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            selectedDatesRecyclerView.setLayoutManager(manager);
            selectedDatesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            SelectedDatesAdapter adapter = new SelectedDatesAdapter(context, selectedDates);
            selectedDatesRecyclerView.setAdapter(adapter);
            getDialog().setTitle(getString(R.string.select_option));
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
            // Stores the label of whichever radio button is checked. Until the first check,
            // leaveType keeps any value left from an earlier dialog.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                    leaveType = radioButton.getText().toString();
                }
            });

            View view = v.findViewById(R.id.cancelImageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                }
            });

            // Names are taken from a HashMap, so the spinner's order follows the map's iteration
            // order and not any kid order from the server.
            selectedKidNameList = new ArrayList<>(kidNames.values());
            MultiSelectionSpinner spinner = (MultiSelectionSpinner) v.findViewById(R.id.mySpinner);
            if (selectedKidNameList.size() > 0) {
                // Rebuilds the selection lists from the spinner's current selection. A kid is
                // added only when its name equals the whole selected-items string, and two kids
                // with the same name are both added.
                spinner.setItems(selectedKidNameList, getString(R.string.selected_kids));
                selectedKidIds = new ArrayList<>();
                selectedKidNames = new ArrayList<>();
                for (Map.Entry<String, String> kid : kidNames.entrySet()) {
                    if (spinner.getSelectedItemsAsString().equals(kid.getValue())) {
                        selectedKidIds.add(kid.getKey());
                        selectedKidNames.add(kid.getValue());
                        ConsoleLogger.print(kid.getValue()+" "+kid.getKey());
                    }
                }
            } else {
                // With no kids, the selection lists are not reset, and the save button's null or
                // empty checks decide what happens next.
                Toast.makeText(CalendarActivity.context, R.string.must_have_kids, Toast.LENGTH_SHORT).show();
            }

            spinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onIndicesSelected(List<Integer> selectedIndices) {

                }

                @Override
                public void onStringsSelected(List<String> strings) {
                    selectedKidIds.clear();
                    selectedKidNames.clear();
                    for (String string : strings) {
                        for (Map.Entry<String, String> kid : kidNames.entrySet()) {
                            if (string.equals(kid.getValue())) {
                                selectedKidIds.add(kid.getKey());
                                selectedKidNames.add(kid.getValue());
                                ConsoleLogger.print(kid.getValue()+" "+kid.getKey());
                            }
                        }
                    }
                }
            });

            final Button selectBtn = (Button) v.findViewById(R.id.save);
            // Checks run in this order: kids chosen, leave type chosen, same-day time limits, then
            // driver tagging. The first failure shows a message and returns before applyLeave is
            // called.
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedKidIds == null) {
                        Toast.makeText(context, getString(R.string.plz_select_kids), Toast.LENGTH_SHORT).show();
                    } else if (selectedKidIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.plz_select_kids), Toast.LENGTH_SHORT).show();
                    } else if (radioGroup.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(context, "Please select Leave type", Toast.LENGTH_SHORT).show();
                    } else {
                        // Today's date is formatted as yyyy-MM-dd, so a selected date string has
                        // to use the same form to count as today.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        for (int i = 0; i < selectedDates.size(); i++) {
                            String currentDate = dateFormat.format(new Date());
                            ConsoleLogger.print("selected today date details-------->"+selectedDates.get(i));
                            ConsoleLogger.print("selected current date details-------->"+currentDate);
                            try {

                                // Time limits apply only to a selected date equal to today. Leave
                                // and pickup are checked against each kid's start time, and drop
                                // against the end time.
                                if (selectedDates.get(i).equals(currentDate)) {
                                    ConsoleLogger.print("today date is equals of selected date true");
                                    for (int j = 0; j < selectedKidIds.size(); j++) {
                                        if (kidStartTimes != null) {
                                            String startTime = kidStartTimes.get(selectedKidIds.get(j));
                                            String endTime = kidEndTimes.get(selectedKidIds.get(j));
                                            ConsoleLogger.print("kids pickup time-------------->"+startTime);
                                            if (leaveType.equalsIgnoreCase(context.getString(R.string.leave)) || leaveType.equalsIgnoreCase(context.getString(R.string.pickup))) {


                                                // If AppUtils.isPastHourBeforeSchool returns true
                                                // for any kid, an alert is shown and the whole
                                                // submission stops, including the other dates.
                                                if (AppUtils.isPastHourBeforeSchool(startTime)) {
                                                    AppUtils.showAlertDialog(getContext(), "Alert", "You can apply todays leave one hour before school start time!");
                                                    return;
                                                }

                                            } else if (leaveType.equalsIgnoreCase(context.getString(R.string.drop))) {

                                                if (AppUtils.isPastHourBeforeSchool(endTime)) {
                                                    AppUtils.showAlertDialog(getContext(), "Alert", "You can apply today's leave one hour before school end time!");
                                                    return;
                                                }

                                            }
                                        }
                                    }
                                }

                                // The driver check does not depend on the date, so it repeats for
                                // every selected date. Pickup needs a pickup driver, drop needs a
                                // drop driver, and a full-day leave needs both.
                                for (int j = 0; j < selectedKidIds.size(); j++) {
                                    String pickupDriverId = kidPickupDriverIds.get(selectedKidIds.get(j));
                                    String dropDriverId = kidDropDriverIds.get(selectedKidIds.get(j));
                                    if (leaveType.equalsIgnoreCase(context.getString(R.string.pickup))) {
                                        if (pickupDriverId == null) {
                                            AppUtils.showAlertDialog(getContext(), "Alert", "Your kid pickup driver is not tagged. you can't apply leave to PICKUP!");
                                            return;
                                        }
                                    } else if (leaveType.equalsIgnoreCase(context.getString(R.string.drop))) {
                                        if (dropDriverId == null) {
                                            AppUtils.showAlertDialog(getContext(), "Alert", "Your kid drop driver is not tagged. you can't apply leave to DROP!");
                                            return;
                                        }
                                    } else if (leaveType.equalsIgnoreCase(context.getString(R.string.leave))) {
                                        if (pickupDriverId == null) {
                                            AppUtils.showAlertDialog(getContext(), "Alert", "Your kid pickup driver is not tagged. you can't apply FULLDAY leave!");
                                            return;
                                        } else if (dropDriverId == null) {
                                            AppUtils.showAlertDialog(getContext(), "Alert", "Your kid drop driver is not tagged. you can't apply FULLDAY leave!");
                                            return;
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only after every date passed its checks. The dialog is passed in
                        // so applyLeave can dismiss it.
                        applyLeave(getDialog());
                    }
                }
            });
            return v;
        }
    }

    /**
     * Sends the selected kids, dates, cell tags and leave type in one request. A success status
     * clears the calendar selection and reloads the current month, and any other parsed status
     * shows a failure toast.
     */
    private static void applyLeave(final Dialog dialog) {
        try {
            // The dialog is dismissed before the request is queued, so a failed request leaves no
            // dialog to retry from.
            dialog.dismiss();
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/applyleave", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        ConsoleLogger.print("apply leave " + response);
                        // Gson maps the body to LeaveResponseDTO. This listener runs after
                        // applyLeave has returned, so the surrounding try does not cover parse
                        // errors here.
                        LeaveResponseDTO leaveResponseDTO = new com.google.gson.Gson().fromJson(response, LeaveResponseDTO.class);
                        if (leaveResponseDTO!=null && leaveResponseDTO.getStatus()!=null && leaveResponseDTO.getStatus().equalsIgnoreCase(context.getString(R.string.leave_apply_success))) {
                            // Selection state is reset and the month reloaded only when the view
                            // list from the calendar is non-empty.
                            if (dateViews != null && dateViews.size() > 0) {
                                dateViews.clear();
                                // Clears both this activity's list and the calendar's static
                                // selection, so the next render starts with nothing selected.
                                CustomCalendarView.selectedDateStrings.clear();
                                if(dayViews!=null && dayViews.size()>0) {
                                    for (int i = 0; i < dayViews.size(); i++) {
                                        // Each day cell is repainted off-white with black text,
                                        // which removes the highlight the calendar used to show
                                        // selection.
                                        dayViews.get(i).setBackgroundColor(ContextCompat.getColor(context, R.color.off_white));
                                        dayViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.black));
                                    }
                                }
                                dateViews.clear();
                                CustomCalendarView.selectedDateStrings.clear();
                                // The reload draws the new leave labels on the cells and refills
                                // the list below the calendar.
                                loadCalendarData(currentMonth, false);
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("apply leave error " + error.getMessage());
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                // Called by Volley when it builds the form body. The lists are read at that point
                // and not when applyLeave was called.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    String selectedKidIdsStr = TextUtils.join(",", selectedKidIds);
                    String selectedDatesStr = TextUtils.join(",", selectedDates);
                    String selectedDateTags = "";
                    // Each tag is followed by a comma, and the substring drops the last one. For
                    // example, tags "a" and "b" give "a,b," and then "a,b". This needs at least
                    // one view, because the trim removes one character.
                    for (TextView view : selectedDateViews) {
                        selectedDateTags += view.getTag() + ",";
                    }
                    selectedDateTags = selectedDateTags.substring(0, selectedDateTags.length() - 1);
                    ConsoleLogger.print("selectedIds : " + selectedDateTags);
                    params.put("kids_id", selectedKidIdsStr);
                    params.put("leave_dates", selectedDatesStr);
                    params.put("varstrings", selectedDateTags);

                    // The leave label sends FULLDAY, the pickup label sends ONLYDROP, and any
                    // other type, which means the drop label here, sends ONLYPICKUP.
                    // loadCalendarData reads ONLYPICKUP back as a drop leave.
                    if (leaveType.equalsIgnoreCase(context.getString(R.string.leave))) {
                        params.put("leave_type", "FULLDAY");
                    } else if (leaveType.equalsIgnoreCase(context.getString(R.string.pickup))) {
                        params.put("leave_type", "ONLYDROP");
                    } else {
                        params.put("leave_type", "ONLYPICKUP");
                    }
                    ConsoleLogger.print("request data " + selectedKidIdsStr + " " + selectedDatesStr);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches kids and leaves for one yyyy-MM month. It refills the kid maps, writes a leave label
     * on each matching day cell, and shows the leave list. When clearSelection is true, the
     * deleted day's cell is also blanked.
     */
    private static void loadCalendarData(final String selectedMonth, final boolean clearSelection) {
        try {
            // The application context supplies the message text here, while the response handlers
            // use the static context.
            progressDialog.setMessage(MyKidsVanApplication.getAppContext().getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/leavedetails", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ArrayList<String> pickupKidList = new ArrayList<>();
                    ArrayList<String> dropKidList = new ArrayList<>();
                    // Names are cleared on every response, so a kid who is no longer accepted
                    // drops out of the dialog. The driver and time maps are only overwritten.
                    kidNames.clear();
                    if (response != null) {
                        ConsoleLogger.printLong("calender response " + response);
                        KidsAndLeavesDTO kidsAndLeavesDTO = new com.google.gson.Gson().fromJson(response, KidsAndLeavesDTO.class);
                        List<Kid_result> kidResultList = kidsAndLeavesDTO.getKid_result();
                        List<Leave_result> leaveList = kidsAndLeavesDTO.getLeave_result();
                        if (kidResultList != null && kidResultList.size() > 0) {
                            for (int i = 0; i < kidResultList.size(); i++) {
                                // Driver ids are stored for every kid, including null ones, which
                                // is what makes the dialog's tagging check work.
                                kidPickupDriverIds.put(kidResultList.get(i).getId(), kidResultList.get(i).getPickupdriverid());
                                kidDropDriverIds.put(kidResultList.get(i).getId(), kidResultList.get(i).getDropdriverid());

                                // School times are stored only when both are present. A kid
                                // missing either one keeps any times from an earlier load.
                                if (kidResultList.get(i).getSchool_start_time() != null && kidResultList.get(i).getSchool_end_time() != null) {
                                    kidStartTimes.put(kidResultList.get(i).getId(), kidResultList.get(i).getSchool_start_time());
                                    kidEndTimes.put(kidResultList.get(i).getId(), kidResultList.get(i).getSchool_end_time());
                                }
                                // A kid is listed when the pickup status matches the accepted
                                // string, or failing that when the drop status does. The name is
                                // the first name alone when the last name is null, and otherwise
                                // first and last joined by a space.
                                if (kidResultList.get(i).getPickupstatus() != null && kidResultList.get(i).getPickupstatus().toString().equalsIgnoreCase(context.getString(R.string.accepted))) {
                                    if (kidResultList.get(i).getLast_name() == null) {
                                        kidNames.put(kidResultList.get(i).getId(), kidResultList.get(i).getFirst_name());
                                    } else {
                                        kidNames.put(kidResultList.get(i).getId(), kidResultList.get(i).getFirst_name() + " " + kidResultList.get(i).getLast_name());
                                    }
                                } else if (kidResultList.get(i).getDropstatus() != null && kidResultList.get(i).getDropstatus().toString().equalsIgnoreCase(context.getString(R.string.accepted))) {
                                    if (kidResultList.get(i).getLast_name() == null) {
                                        kidNames.put(kidResultList.get(i).getId(), kidResultList.get(i).getFirst_name());
                                    } else {
                                        kidNames.put(kidResultList.get(i).getId(), kidResultList.get(i).getFirst_name() + " " + kidResultList.get(i).getLast_name());
                                    }
                                }
                            }

                        } else {
                            // Only a toast is shown here, and leaves are still processed below.
                            Toast.makeText(context, context.getString(R.string.no_kids_data), Toast.LENGTH_SHORT).show();
                        }
                        if (leaveList != null && leaveList.size() > 0) {
                            for (int i = 0; i < leaveList.size(); i++) {
                                try {
                                    // A leave is drawn only when its extrakey is non-blank. The
                                    // key is used as the tag to find that day's cell in the
                                    // calendar.
                                    if (leaveList.get(i).getExtrakey() != null && !leaveList.get(i).getExtrakey().trim().equals("")) {
                                        // No cell carries the tag when the date is not on screen,
                                        // so textView is null. The inner catch then skips only
                                        // that leave and keeps drawing the rest.
                                        TextView textView = (TextView) calendarView.findViewWithTag(leaveList.get(i).getExtrakey());
                                        // The leave type matching the leave string is labelled in
                                        // red, ONLYPICKUP as a drop leave in green, and any other
                                        // type as a pickup leave in a smaller size.
                                        if (leaveList.get(i).getLeavetype().equalsIgnoreCase(context.getString(R.string.leave))) {
                                            textView.setText("FullDay");
                                            textView.setTextSize(10);
                                            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
                                        } else if (leaveList.get(i).getLeavetype().equalsIgnoreCase("ONLYPICKUP")) {
                                            textView.setText("Drop leave");
                                            textView.setTextSize(10);
                                            textView.setTextColor(ContextCompat.getColor(context, R.color.green));
                                        } else {
                                            textView.setText("Pickup leave");
                                            textView.setTextSize(8);
                                            textView.setTextColor(ContextCompat.getColor(context, R.color.drop_color));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Both branches hand the list on, and showLeaveList itself handles a
                            // null or empty list.
                            showLeaveList(clearSelection, leaveList);
                        } else {
                            showLeaveList(clearSelection, leaveList);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ConsoleLogger.print("kids details error" + error.getMessage());
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The parent is identified by the stored user id, which is an empty string
                    // when it is missing.
                    params.put("parent_id", preferences.getString("user_id", ""));
                    params.put("month", selectedMonth);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the leave list with its heading and hides the empty message, or does the reverse when
     * there are no leaves. Any exception, such as a missing cell, is only printed.
     */
    private static void showLeaveList(boolean clearSelection, List<Leave_result> leaveList) {
        try {
            if (leaveList != null && leaveList.size() > 0) {
                leaveRecyclerView.setAdapter(new LeaveAdapter(context, leaveList));
                leaveRecyclerView.setVisibility(View.VISIBLE);
                scheduleTextView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                leaveRecyclerView.setVisibility(View.GONE);
                scheduleTextView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Used after a deletion to blank the label of the cell tagged selectedDateTag. That
            // tag is set in onUntagFinished before the deletion is confirmed.
            if (clearSelection) {
                ((TextView) selectedDateView.findViewWithTag(selectedDateTag)).setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An instance method, since it reads the deleted string through the activity. A matching
     * status shows a success toast and reloads the current month with clearSelection true, so the
     * removed leave's cell is blanked.
     */
    private void deleteLeave(final String kidId, final String leaveType, final String selectedDate) {
        try {
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/deleteleave", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        ConsoleLogger.print("delete leave " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.getString throws JSONException when status is missing.
                            // That exception is caught below and printed, with no toast shown.
                            if (jsonObject.getString("status") != null && jsonObject.getString("status").equalsIgnoreCase(getString(R.string.deleted))) {
                                Toast.makeText(context, context.getString(R.string.delete_leave_success), Toast.LENGTH_SHORT).show();
                                loadCalendarData(currentMonth,true);
                            } else {
                                Toast.makeText(context, context.getString(R.string.failed_to_delete_event), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("delete error " + error.getMessage());
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The leave type sent here is the one taken from the untag details, not the
                    // dialog's leaveType field.
                    params.put("kid_id", kidId);
                    params.put("leave_date", selectedDate);
                    params.put("leave_type", leaveType);
                    ConsoleLogger.print("delete request " + kidId + " " + selectedDate + " " + leaveType);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Details are split on "@" into four parts: leave type, leave date, cell tag and display date.
     * For example, "T@D@G@S" gives type T, date D, tag G and label S. Fewer than four parts throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onUntagFinished(String id, String details) {
        String str[] = details.split("@");
        String leaveType = str[0];
        String leaveDate = str[1];
        // The tag is stored now, so the reload after a successful delete knows which cell to
        // blank.
        selectedDateTag = str[2];
        String dateStr = str[3];
        ConsoleLogger.print("details " + id + " " + leaveType + " " + leaveDate);
        confirmDeleteLeave(id, leaveType, leaveDate,dateStr);
    }

    /**
     * The confirmation message formats the display date into the string resource, while yes sends
     * the raw leave date to deleteLeave. No only closes the dialog.
     */
    private void confirmDeleteLeave(final String id, final String leaveType, final String selectedDate,String date) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.confirnm))
                .setMessage(getString(R.string.sure_to_delete_leave,date))
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteLeave(id, leaveType, selectedDate);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alertDialogBuilder.create().show();
    }

    /**
     * Each destination starts its activity and finishes this one. Logout keeps this activity and
     * asks for confirmation only when a network is available. The drawer is closed in every case,
     * and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                startActivity(new Intent(CalendarActivity.this, ParentMapActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(CalendarActivity.this, ParentHistoryActivity.class));
                finish();
                break;
            case R.id.kids:
                startActivity(new Intent(CalendarActivity.this, KidsActivity.class));
                finish();
                break;
            case R.id.support:
                startActivity(new Intent(CalendarActivity.this, ParentSupportActivity.class));
                finish();
                break;
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(CalendarActivity.this)) {
                    showLogoutDialog();
                } else {
                    Toast.makeText(CalendarActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.driver:
                startActivity(new Intent(CalendarActivity.this, DriversListActivity.class));
                finish();
                break;
            default:
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * An open drawer is closed first, and back leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming calls requestLogout, and declining only closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.log_out))
                .setMessage(getString(R.string.logout_message))
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogout();
                    }
                });

        builder.create().show();
    }

    /**
     * Sends the stored user id to the logout endpoint. Login flags and two profile fields are
     * cleared only when the status matches the sign-out string.
     */
    private void requestLogout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String responseStr) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Logout up response " + responseStr);
                    try {
                        JSONObject responseObj = new JSONObject(responseStr);
                        // If status is missing, getString throws and the catch shows the logout
                        // error. The progress dialog is already dismissed.
                        if (responseObj != null && responseObj.getString("status") != null && responseObj.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                            // Both login flags are set to false, so both the parent and the driver
                            // counts as signed out. Other stored keys, such as user_id, are kept.
                            preferenceEditor = preferences.edit();
                            preferenceEditor.putBoolean("is_driver_logged_in", false);
                            preferenceEditor.putBoolean("is_parent_logged_in", false);
                            preferenceEditor.putString("parent_alternatenumber", "");
                            preferenceEditor.putString("parent_occupation", "");
                            preferenceEditor.apply();
                            Toast.makeText(CalendarActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CalendarActivity.this, IntroductionActivity.class);
                            // These flags clear the task, so back cannot return from the
                            // introduction screen to this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } else {
                            AppUtils.showAlertDialog(CalendarActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(CalendarActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(CalendarActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The fallback reads the same key, which is absent whenever the fallback is
                    // used, so a missing id is sent as an empty string.
                    params.put("user_id", preferences.getString("user_id", preferences.getString("user_id", "")));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked through CalendarRefreshListener and the only place the progress dialog is created.
     * It sets the month to the current one and starts loading it.
     */
    @Override
    public void refreshCalendar(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceEditor = preferences.edit();
        DateFormat df = new SimpleDateFormat("yyyy-MM");
        currentMonth = df.format(new Date());
        progressDialog = new ProgressDialog(this);
        loadCalendarData(currentMonth, false);
        // The view is stored after the request is queued. Volley delivers responses on the main
        // thread once this method has returned, so showLeaveList sees this view.
        selectedDateView = view;
    }

}
