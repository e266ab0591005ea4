/*
 * Shows a driver's trip history for a chosen date range and hosts the app's navigation drawer.
 * onCreate wires the drawer, the profile header and two date buttons that start at today's date.
 * The static nested picker fragments write into those buttons through static fields. The search
 * button posts the driver id and both button texts to the history endpoint, and the parsed list
 * decides whether the history or the no-history layout is shown. onResume and onPause register and
 * unregister a receiver that refreshes the notification badge, and the drawer's logout item
 * confirms, posts a logout and, on success, resets login flags and restarts at the introduction
 * screen.
 */
package com.melbetra.parentapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.DriverHistoryAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.DriverHistoryDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity behind the history screen; it also handles its own drawer navigation, so each menu
 * choice replaces this screen with another activity.
 */
public class DriverHistoryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    @SuppressWarnings("FieldCanBeLocal")
    private RecyclerView recyclerView;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView parentName, mobileNumber, notificationCountView;
    private CircleImageView profileImage;
    private ProgressDialog progressDialog;
    private DataStoreHelper dataStoreHelper;
    @SuppressWarnings("FieldCanBeLocal")
    private DriverHistoryDTO driverHistory;
    /**
     * Static so the static picker fragments can read and write the selected dates without holding
     * an activity reference. Their text, in yyyy-MM-dd form, is sent as the from and to request
     * parameters.
     */
    public static Button fromDateButton, toDateButton;
    /**
     * historyLayout, noHistoryLayout and searchHistoryLayout are toggled so that exactly one of
     * the first two is visible after a response, and the search layout is hidden.
     */
    private RelativeLayout editDetailsLayout, historyLayout, noHistoryLayout, searchHistoryLayout;
    private SharedPreferences preferences;
    /**
     * Editor kept for the activity's lifetime; logout writes the session flags through it.
     */
    private SharedPreferences.Editor editor;
    @SuppressWarnings("FieldCanBeLocal")
    private DriverHistoryAdapter adapter;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageButton searchButton;
    /**
     * Rows shown by the adapter. Never left null after a successful response, because a failed
     * parse or missing list is replaced by an empty list.
     */
    private ArrayList<DriverHistoryDTO.DriverHistoryInfo> historyInfos;

    /**
     * Shows a blocking progress dialog and queues a form-encoded POST for the current date range.
     * The dialog is dismissed in both the success and error callbacks, so one of them must run for
     * the screen to become usable again.
     */
    private void loadDriverHistory() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://transport.example/index.php/api/driverhistory", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissing can throw if the window is already gone, so the guarded call
                    // swallows that exception.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    try {
                        // Any parse failure, including a null result from Gson for an empty body
                        // (which makes getFinalresult throw), falls through to the catch and ends
                        // up as an empty list.
                        driverHistory = gson.fromJson(response, DriverHistoryDTO.class);
                        historyInfos = driverHistory.getFinalresult();
                    } catch (Exception e) {
                        historyInfos = null;
                    }
                    if (historyInfos == null) {
                        historyInfos = new ArrayList<>();
                    }
                    // A new adapter is built on each response, so a repeated search replaces the
                    // previous rows instead of appending to them.
                    adapter = new DriverHistoryAdapter(getApplicationContext(), historyInfos,
                            new DriverHistoryAdapter.HistoryClickListener() {
                                @Override
                                public void onHistoryClick(DriverHistoryDTO.DriverHistoryInfo historyInfo, String trip_type) {
                                    // Trip types are matched case-insensitively; any value other
                                    // than morning or evening opens nothing. Both branches pass
                                    // the row's date so the details screen can load that day's
                                    // trip.
                                    if (trip_type.equalsIgnoreCase("morning")) {
                                        Intent intent = new Intent(DriverHistoryActivity.this, HistoryDetailsActivity.class);
                                        intent.putExtra("type", "morning");
                                        intent.putExtra("date", historyInfo.getThedate());
                                        startActivity(intent);
                                    } else if (trip_type.equalsIgnoreCase("evening")) {
                                        Intent intent = new Intent(DriverHistoryActivity.this, HistoryDetailsActivity.class);
                                        intent.putExtra("type", "evening");
                                        intent.putExtra("date", historyInfo.getThedate());
                                        startActivity(intent);
                                    }
                                }
                            });
                    // An empty list, whether from no records or from a parse failure, shows the
                    // no-history layout instead of the list.
                    if (adapter.getItemCount() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        noHistoryLayout.setVisibility(View.GONE);
                        searchHistoryLayout.setVisibility(View.GONE);
                        // A grid with a span count of 1 lays the rows out as a single vertical
                        // column.
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        noHistoryLayout.setVisibility(View.VISIBLE);
                        searchHistoryLayout.setVisibility(View.GONE);
                    }
                    ConsoleLogger.print("driver history response-------->" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog is closed; the layouts keep
                    // whatever state the previous search left.
                    progressDialog.dismiss();
                    ConsoleLogger.print(" driver history  error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // An empty string is sent when no driver id was saved.
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    params.put("from", fromDateButton.getText().toString());
                    params.put("to", toDateButton.getText().toString());
                    return params;
                }

                // Matches the form encoding Volley applies to the map returned by getParams.
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the saved driver id as user_id. The local session is cleared only when the response
     * status equals the sign_out_success string, compared case-insensitively.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://transport.example/index.php/api/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status key or non-JSON body throws here and is reported with
                        // the same alert as a non-matching status.
                        if (jsonObject != null && jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                            // Marks the driver logged out and resets the trip progress flags so
                            // the next session starts fresh.
                            editor.putBoolean("is_driver_logged_in", false);
                            editor.apply();
                            editor.putBoolean("is_day_completed", false);
                            editor.putBoolean("is_morning_trips_clicked", false);
                            editor.putBoolean("is_morning_trips_completed", false);
                            editor.putBoolean("is_evening_trips_clciked", false);
                            editor.apply();
                            Toast.makeText(DriverHistoryActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DriverHistoryActivity.this, IntroductionActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // task, so back cannot return to the logged-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } else {
                            AppUtils.showAlertDialog(DriverHistoryActivity.this,
                                    getString(R.string.logout_error), getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(DriverHistoryActivity.this,
                                getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure leaves all saved flags untouched; only a toast is shown.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(DriverHistoryActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    ConsoleLogger.print("user id------>" + preferences.getString("driver_id", ""));
                    params.put("user_id", preferences.getString("driver_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // A saved school_u_id selects the organized-driver variant of the home, kids and request
        // screens; without it the independent-driver screens open.
        switch (id) {
            case R.id.home:
                if (preferences.getString("school_u_id", null) != null) {
                    startActivity(new Intent(DriverHistoryActivity.this, OrganizedDriverMapActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(DriverHistoryActivity.this, DriverMapsActivity.class));
                    finish();
                }
                break;
            case R.id.kids:
                if (preferences.getString("school_u_id", null) != null) {
                    startActivity(new Intent(DriverHistoryActivity.this, SlotsActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(DriverHistoryActivity.this, KidPickUpDetailsActivity.class));
                    finish();
                }
                break;

            // Each navigation choice finishes this activity, so the drawer screens replace one
            // another instead of stacking.
            case R.id.support:
                startActivity(new Intent(DriverHistoryActivity.this, DriverSupportActivity.class));
                finish();
                break;

            case R.id.request:
                if (preferences.getString("school_u_id", null) != null) {
                    startActivity(new Intent(DriverHistoryActivity.this, KidsListActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(DriverHistoryActivity.this, DriverKidsListActivity.class));
                    finish();
                }
                break;
            case R.id.add_point:
                startActivity(new Intent(DriverHistoryActivity.this, AddPointActivity.class));
                finish();
                break;
            // Logout is offered only when the network is available, since it needs the server call
            // to succeed.
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(this)) {
                    showLogoutDialog();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The drawer is closed for every item, including logout and unmatched ids, and returning
        // true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks for confirmation first; only the yes button calls logout, and no just closes the
     * dialog.
     */
    protected void showLogoutDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.log_out).setMessage(R.string.logout_message)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("RedundantCast")
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it leave the activity.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        View chooseLocation = toolbar.findViewById(R.id.view);
        title.setText(getResources().getString(R.string.parent_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Preferences and the progress dialog must be set up before any request or receiver
        // callback reads them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        dataStoreHelper = new DataStoreHelper(this);
        progressDialog = new ProgressDialog(this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView =
                (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Marks history as the current item and gives it the highlighted icon.
        navigationView.setCheckedItem(R.id.history);
        // On KitKat and older the drawer items get an explicit text style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.history).setIcon(R.drawable.history_blue);
        // Without a school_u_id the add_point item is hidden and the kids item is retitled,
        // matching the screens chosen in onNavigationItemSelected.
        if (preferences.getString("school_u_id", null) != null) {
            nav_Menu.findItem(R.id.kids).setTitle(getString(R.string.slots));
            nav_Menu.findItem(R.id.request).setTitle(R.string.kids_list);
        } else {
            nav_Menu.findItem(R.id.kids).setTitle(getString(R.string.arrange_route));
            nav_Menu.findItem(R.id.add_point).setVisible(false);
        }
        View headerView = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) headerView.findViewById(R.id.imageView);
        parentName = (TextView) headerView.findViewById(R.id.parentName);
        mobileNumber = (TextView) headerView.findViewById(R.id.mobileNumber);
        searchButton = (ImageButton) findViewById(R.id.search);
        fromDateButton = (Button) findViewById(R.id.from_date);
        toDateButton = (Button) findViewById(R.id.to_date);
        historyLayout = (RelativeLayout) findViewById(R.id.history);
        noHistoryLayout = (RelativeLayout) findViewById(R.id.no_history);
        searchHistoryLayout = (RelativeLayout) findViewById(R.id.search_history);
        editDetailsLayout = (RelativeLayout) headerView.findViewById(R.id.edit_details);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        // Header values come from preferences; missing names yield a single space and a missing
        // mobile number yields an empty label.
        parentName.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        mobileNumber.setText(preferences.getString("mobile", ""));
        // The saved image file name is appended to the profile picture base path; icon_kid shows
        // while loading or when it fails.
        Picasso.with(this).load("https://transport.example/assets/profile_pictures/" + preferences.getString("profileimage", "")).placeholder(R.drawable.icon_kid).into(profileImage);
        // Both buttons start at today's date, so a search can run without opening a picker. The
        // format matches the one onDateSet builds.
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String cdate = s.format(c.getTime());
        fromDateButton.setText(cdate);
        toDateButton.setText(cdate);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverHistoryActivity.this, ViewImageActivity.class);
                intent.putExtra("imagePath", "https://transport.example/assets/profile_pictures/" + preferences.getString("profileimage", ""));
                intent.putExtra("title", preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
                startActivity(intent);
            }
        });
        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverHistoryActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);
            }
        });
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates must be non-empty; the order of the two dates is not checked here.
                if (!toDateButton.getText().toString().equals("") && !fromDateButton.getText().toString().equals("")) {
                    if (AppUtils.isNetworkAvailable(DriverHistoryActivity.this)) {
                        loadDriverHistory();
                    } else {
                        Toast.makeText(DriverHistoryActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DriverHistoryActivity.this, getResources().getString(R.string.select_date), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static button references so they do not keep this activity's views after it
        // is destroyed.
        fromDateButton = null;
        toDateButton = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the badge receiver is active only while the
        // activity is in the foreground.
        unregisterReceiver(notificationReceiver);
    }

    private int notificationCount;
    /**
     * Rereads the count from preferences on each myKidsVan broadcast and always shows the badge,
     * including when the count is 0.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // extract and update ui components:
            notificationCount = preferences.getInt("notification_count", 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(notificationCount + "");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume so changes made while paused are shown; a count
        // of 0 hides it.
        notificationCount = preferences.getInt("notification_count", 0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(notificationCount + "");
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the from-date picker; both pickers use the same fragment tag.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DriverHistoryActivity.FromDatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    public void showDatePickerDialog_to(View v) {
        DialogFragment newFragment = new DriverHistoryActivity.ToDatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Picker for the end date. Its dialog starts at today and blocks dates after the current
     * moment.
     */
    public static class ToDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        /**
         * DatePicker months are 0-based, so month is incremented before padding: month 0 with day
         * 7 becomes -01-07. After writing the end date it passes the from and to texts to
         * AppUtils.isDateAfter and shows date_checker when that returns true; the chosen date is
         * kept either way.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            toDateButton.setText(year + "-"
                    + String.format("%02d", ++month) + "-" + String.format("%02d", day));
            boolean res = AppUtils.isDateAfter(fromDateButton.getText().toString(), toDateButton.getText().toString());
            if (res)
                Toast.makeText(getActivity(), getResources().getString(R.string.date_checker), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picker for the start date; like the end picker it starts at today and blocks future dates.
     */
    public static class FromDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        /**
         * Writes the start date in the same padded yyyy-MM-dd form; unlike the end picker it does
         * not compare the two dates.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            fromDateButton.setText(year + "-"
                    + String.format("%02d", ++month) + "-" + String.format("%02d", day));
        }
    }
}
