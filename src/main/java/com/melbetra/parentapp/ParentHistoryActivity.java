/*
 * On create, the screen fills the parent drawer header from stored profile values, sets both date
 * buttons to today and requests the kid list. The search button checks the kid chooser, the date
 * order and connectivity before it requests history. Every server call goes through post, which
 * shows the single progress dialog; each success listener must dismiss it, while the shared error
 * listener dismisses it itself. The kid list is indexed by spinner position minus one because
 * position 0 is a prompt row, and the bell badge is refreshed from preferences on each resume and
 * on each "myKidsVan" broadcast while resumed.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.HistoryAdapter;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.entity.SearchParentHistoryDTO;
import com.melbetra.parentapp.network.FormRequest;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parent screen with a kid's trip history for a from/to date range: each day's pickup and drop
 * times as the drivers recorded them, or the leave. Hosts the parent drawer, logout and the
 * notification badge like the other parent screens.
 */
public class ParentHistoryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Default preferences: the profile header, user_id, the login flags cleared on logout and the
     * notification_count shown on the bell all come from here.
     */
    private SharedPreferences preferences;
    /**
     * Shared by every request: post shows it, and whichever listener answers must dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Row 0 is the select_kid prompt, and row n holds kids element n-1.
     */
    private Spinner kidSpinner;
    /**
     * Each button's text is both the date shown and the value posted, in yyyy-MM-dd form.
     */
    private Button fromDateButton, toDateButton;
    private RecyclerView recyclerView;
    /**
     * searchHistoryText is the prompt shown until the first history reply; noHistoryText and the
     * list then alternate.
     */
    private TextView searchHistoryText, noHistoryText, notificationCountView;
    /**
     * Stays empty until kidslist answers, so before then the only spinner row is the prompt and
     * search is refused.
     */
    private ArrayList<KidsListDTO.KidArrayList> kids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_history);
        progressDialog = new ProgressDialog(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.parent_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle opens the drawer from the toolbar icon; syncState draws the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks History as the current screen in the drawer.
        navigationView.setCheckedItem(R.id.history);
        // A null tint keeps each icon's own colours, such as history_blue set below.
        navigationView.setItemIconTintList(null);
        // On KitKat and older, the item text gets its look from this style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        navigationView.getMenu().findItem(R.id.history).setIcon(R.drawable.history_blue);
        View header = navigationView.getHeaderView(0);
        CircleImageView profileImage = (CircleImageView) header.findViewById(R.id.imageView);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        ((TextView) header.findViewById(R.id.parentName)).setText(preferences.getString("first_name", "") + " "
                + preferences.getString("last_name", ""));
        ((TextView) header.findViewById(R.id.mobileNumber)).setText(preferences.getString("mobile_no", ""));
        // The stored image file name is appended to the folder URL; with no stored name, the URL
        // ends at the folder itself.
        Picasso.with(this).load("https://school-transport.example/assets/profile_pictures/"
                + preferences.getString("parent_profile_image", "")).into(profileImage);
        // One listener serves both header views that open profile editing.
        View.OnClickListener editProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(ParentHistoryActivity.this, EditParentProfileActivity.class));
            }
        };
        header.findViewById(R.id.editProfile).setOnClickListener(editProfile);
        header.findViewById(R.id.profileedit).setOnClickListener(editProfile);
        // The badge view lives in the toolbar and is filled in onResume and by the receiver.
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            }
        });
        kidSpinner = (Spinner) findViewById(R.id.kidSpinner);
        fromDateButton = (Button) findViewById(R.id.from_date);
        toDateButton = (Button) findViewById(R.id.to_date);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryText = (TextView) findViewById(R.id.search_history);
        noHistoryText = (TextView) findViewById(R.id.no_history);
        // Both dates start as today in yyyy-MM-dd, the format the server reads
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        fromDateButton.setText(today);
        toDateButton.setText(today);
        View.OnClickListener pickDate = new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // The picker always opens on today rather than on the date the button currently
                // shows.
                Calendar c = Calendar.getInstance();
                // The listener writes into whichever button was tapped; month is 0-based, so month
                // index 2 and day 7 become "-03-07".
                DatePickerDialog dialog = new DatePickerDialog(ParentHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        ((Button) button).setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Future days cannot be picked, but nothing stops from being later than to; that
                // case is checked when searching.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        };
        fromDateButton.setOnClickListener(pickDate);
        toDateButton.setOnClickListener(pickDate);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catches both the prompt row and -1 (nothing selected).
                if (kidSpinner.getSelectedItemPosition() < 1) {
                    Toast.makeText(ParentHistoryActivity.this, getString(R.string.select_kid), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isDateAfter(fromDateButton.getText().toString(), toDateButton.getText().toString())) {
                    Toast.makeText(ParentHistoryActivity.this, getString(R.string.date_checker), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isNetworkAvailable(ParentHistoryActivity.this)) {
                    // Shifts by one to skip the prompt: spinner position 1 maps to kids.get(0).
                    loadHistory(kids.get(kidSpinner.getSelectedItemPosition() - 1).getId());
                } else {
                    Toast.makeText(ParentHistoryActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs once per create; the chooser holds only the prompt until the reply arrives.
        loadKids();
    }

    /**
     * Fills the kid chooser from kidslist: the parent's kids and the kids shared with the parent.
     */
    private void loadKids() {
        post("kidslist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // post leaves the dialog showing, so each success listener must dismiss it first.
                progressDialog.dismiss();
                ConsoleLogger.print("history kids " + response);
                KidsListDTO kidsList = new Gson().fromJson(response, KidsListDTO.class);
                // Falls back to an empty list so that kids and the spinner rows always line up
                // with one prompt row.
                kids = kidsList != null && kidsList.getResult() != null ? kidsList.getResult() : new ArrayList<KidsListDTO.KidArrayList>();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ParentHistoryActivity.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                adapter.add(getString(R.string.select_kid));
                for (KidsListDTO.KidArrayList kid : kids) {
                    // nullToEmpty keeps the text "null" out of a label when a kid has no last
                    // name.
                    adapter.add(kid.getFirst_name() + " " + AppUtils.nullToEmpty(kid.getLast_name()));
                }
                // Rows are the prompt followed by each kid in reply order, matching the index
                // shift used when searching.
                kidSpinner.setAdapter(adapter);
                // One kid needs no choosing
                kidSpinner.setSelection(kids.size() == 1 ? 1 : 0);
            }
        }, "parent_id", preferences.getString("user_id", ""));
    }

    /**
     * Posts the kid and the two date texts to parenthistory and shows the days found, or says there
     * are none.
     */
    private void loadHistory(String kidId) {
        // Fields are posted as kid_id, from and to, with the dates taken straight from the button
        // texts.
        post("parenthistory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("parent history response " + response);
                SearchParentHistoryDTO history;
                try {
                    // A reply that fails to parse is treated the same as one with no days.
                    history = new Gson().fromJson(response, SearchParentHistoryDTO.class);
                } catch (com.google.gson.JsonParseException e) {
                    history = null;
                }
                // An empty kidhistory list also counts as nothing found.
                boolean found = history != null && history.getKidhistory() != null && history.getKidhistory().size() > 0;
                if (found) {
                    // A new adapter is set on each successful search; when nothing is found, the
                    // old adapter stays but the list is hidden.
                    recyclerView.setAdapter(new HistoryAdapter(ParentHistoryActivity.this, history.getKidhistory()));
                }
                // The initial prompt is hidden after any reply, found or not.
                searchHistoryText.setVisibility(View.GONE);
                recyclerView.setVisibility(found ? View.VISIBLE : View.GONE);
                noHistoryText.setVisibility(found ? View.GONE : View.VISIBLE);
            }
        }, "kid_id", kidId, "from", fromDateButton.getText().toString(), "to", toDateButton.getText().toString());
    }

    /**
     * Posts the logged-in user's id; on R.string.sign_out_success clears the login flags and starts
     * over at IntroductionActivity, as the other parent screens do.
     */
    private void logout() {
        // Sends the id stored under user_id.
        post("userlogout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("Logout up response " + response);
                try {
                    // A missing status field or a body that is not JSON throws; the exception is
                    // caught below and shows the same alert as a mismatch.
                    if (new JSONObject(response).getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                        // Only these four values are reset here; the other stored profile values
                        // stay in preferences.
                        preferences.edit().putBoolean("is_driver_logged_in", false).putBoolean("is_parent_logged_in", false)
                                .putString("parent_alternatenumber", "").putString("parent_occupation", "").apply();
                        Toast.makeText(ParentHistoryActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ParentHistoryActivity.this, IntroductionActivity.class);
                        // Clearing the task keeps Back from reaching any logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.showAlertDialog(ParentHistoryActivity.this, getString(R.string.logout_error),
                                getString(R.string.error_while_logout));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlertDialog(ParentHistoryActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                }
            }
        }, "user_id", preferences.getString("user_id", ""));
    }

    /**
     * Posts the form fields (name, value, ...) to the endpoint with the progress dialog up; an error
     * dismisses it and says so.
     */
    private void post(String endpoint, Response.Listener<String> listener, final String... fields) {
        // The one shared dialog is configured each time before it is shown; touches outside it do
        // not dismiss it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Fields are handed on as alternating name and value arguments, for example "kid_id", id,
        // "from", a, "to", b.
        FormRequest request = new FormRequest("https://school-transport.example/index.php/api/" + endpoint, listener,
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path dismisses the dialog here, so the per-call listeners only need to
                // handle success.
                progressDialog.dismiss();
                ConsoleLogger.print("parent history error: " + error.getMessage());
                Toast.makeText(ParentHistoryActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
            }
        }, fields);
        // Volley delivers both listeners on the main thread, which lets them update the views
        // directly.
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Every item but logOut starts its screen and finishes this one; logOut asks first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Stays null for logOut and for ids with no case here, such as history itself, so only the
        // drawer closes.
        Class<?> next = null;
        switch (item.getItemId()) {
            case R.id.home:
                next = ParentMapActivity.class;
                break;
            case R.id.kids:
                next = KidsActivity.class;
                break;
            case R.id.driver:
                next = DriversListActivity.class;
                break;
            case R.id.applyLeave:
                next = CalendarActivity.class;
                break;
            case R.id.support:
                next = ParentSupportActivity.class;
                break;
            case R.id.logOut:
                // Connectivity is checked before the confirmation dialog, so no dialog appears
                // when offline.
                if (AppUtils.isNetworkAvailable(this)) {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.log_out)).setMessage(getString(R.string.logout_message))
                            .setNegativeButton(getString(R.string.no), null)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            }).show();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Finishing this screen keeps drawer screens from piling up on the back stack.
        if (next != null) {
            startActivity(new Intent(this, next));
            finish();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer swallows Back; only a closed drawer lets the activity handle it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the stored notification count on the bell while the "myKidsVan" broadcast may update it. */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike onResume, a broadcast shows the badge even when the stored count is 0.
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(String.valueOf(preferences.getInt("notification_count", 0)));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        int count = preferences.getInt("notification_count", 0);
        // Registered in onResume and unregistered in onPause; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        // A count of 0 hides the badge; for example, a count of 3 shows "3".
        notificationCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        notificationCountView.setText(String.valueOf(count));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts that arrive while paused are missed; onResume reads the stored count again
        // instead.
        unregisterReceiver(notificationReceiver);
    }
}
