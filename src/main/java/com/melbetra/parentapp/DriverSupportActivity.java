/*
 * Shows a driver's support screen: a fixed helpline entry and a list of school numbers fetched by
 * a form POST that carries the stored driver id, with every call going through confirmCall's
 * Yes/No dialog. The activity also builds the driver navigation drawer, whose entries and
 * destinations depend on whether a school_u_id is stored in default SharedPreferences. Its log-out
 * entry posts to the logout endpoint and, on success, clears the stored trip flags. The
 * notification badge reads notification_count from the same preferences on resume and again on
 * each "myKidsVan" broadcast; the receiver is registered in onResume and unregistered in onPause.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.adapter.SchoolNumbersAdapter;
import com.melbetra.parentapp.entity.SchoolNumbersDTO;
import com.melbetra.parentapp.entity.SchoolSupportNumbers;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Driver support screen: the helpline and the numbers of the driver's schools, each called after a
 * confirmation. It also hosts the driver drawer, logout and the notification badge.
 */
public class DriverSupportActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Default SharedPreferences, read for the driver id, school_u_id, profile fields and
     * notification count; it is set in onCreate before any request or menu handler reads it.
     */
    private SharedPreferences preferences;
    /**
     * Editor over the same preferences, used only by logout to reset the login and trip flags;
     * those changes are committed with apply.
     */
    private SharedPreferences.Editor editor;
    /**
     * One dialog shared by both requests: each request shows it, and both its success and error
     * listeners dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * List of school numbers; it stays empty until loadSupportNumbers sets an adapter from a
     * parsed reply.
     */
    private RecyclerView schoolsRecyclerView;
    /**
     * Toolbar badge, hidden at resume when the stored count is zero or less.
     */
    private TextView notificationCountView;
    /**
     * Last count read from preferences; it is only used to fill the badge text.
     */
    private int notificationCount;

    /**
     * Asks before calling; the uri is a full "tel:" URI. Without CALL_PHONE, Yes places no call.
     */
    private void confirmCall(final String uri) {
        new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.are_sure_make_call)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL dials with no dialer step and needs CALL_PHONE at runtime,
                        // so this check keeps startActivity from being reached without the grant.
                        if (ActivityCompat.checkSelfPermission(DriverSupportActivity.this,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    }
                })
                .setNegativeButton(R.string.no, null).create().show();
    }

    /**
     * Fetches the school numbers of this driver and lists them; a tap on a number's call icon
     * confirms and calls it.
     */
    private void loadSupportNumbers() {
        // Outside touches do not close the dialog, so it stays up until one of the two listeners
        // below dismisses it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Volley POST whose body is built from getParams below and sent form-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://transport.example/index.php/api/driversupport", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("driver support numbers response " + response);
                SchoolSupportNumbers numbers;
                // A malformed body makes Gson throw JsonParseException; folding it into null lets
                // a single toast cover both a bad body and a reply with no result list.
                try {
                    numbers = new Gson().fromJson(response, SchoolSupportNumbers.class);
                } catch (JsonParseException e) {
                    numbers = null;
                }
                if (numbers == null || numbers.getResult() == null) {
                    Toast.makeText(DriverSupportActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new adapter replaces any earlier one. The click listener gets the list and the
                // tapped position back, so the number is read from the row the user touched.
                schoolsRecyclerView.setAdapter(new SchoolNumbersAdapter(getApplicationContext(), numbers.getResult(),
                        new SchoolNumbersAdapter.NumberClickListener() {
                            @Override
                            public void onNumberClick(ArrayList<SchoolNumbersDTO.Result> schools, int position) {
                                // The tel: prefix turns the plain mobile field into a dialable
                                // URI, e.g. 9876543210 becomes tel:9876543210.
                                confirmCall("tel:" + schools.get(position).getMobile());
                            }
                        }));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("driver support error---->" + error);
                Toast.makeText(DriverSupportActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // With no stored driver_id the field is still sent, as an empty string.
                params.put("driver_id", preferences.getString("driver_id", ""));
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the form encoding that matches the params body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Queued on the app-wide request queue; Volley delivers both listeners on the main thread,
        // so they update views directly.
        RequestManager.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the stored driver id to the logout endpoint. On a matching status it resets the login
     * and trip flags and restarts at IntroductionActivity with a fresh task.
     */
    private void logout() {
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
                    // The server status must equal the R.string.sign_out_success text, ignoring
                    // case. A missing status key or a non-JSON body throws and ends in the catch,
                    // which shows the same error dialog as a wrong status.
                    if (new JSONObject(response).getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                        // Resets the login flag and every trip-progress flag, so the next login
                        // starts with no trip state.
                        editor.putBoolean("is_driver_logged_in", false);
                        editor.putBoolean("is_day_completed", false);
                        editor.putBoolean("is_morning_trips_clicked", false);
                        editor.putBoolean("is_morning_trips_completed", false);
                        editor.putBoolean("is_evening_trips_clciked", false);
                        editor.apply();
                        Toast.makeText(DriverSupportActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DriverSupportActivity.this, IntroductionActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the
                        // intro screen cannot return to the driver screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        // Called after startActivity and finish so the slide animation applies to
                        // this transition.
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else {
                        AppUtils.showAlertDialog(DriverSupportActivity.this,
                                getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlertDialog(DriverSupportActivity.this,
                            getString(R.string.logout_error), getString(R.string.error_while_logout));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("Logout up Error: " + error.getMessage());
                Toast.makeText(DriverSupportActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The endpoint's key is user_id, but the value sent is the stored driver id.
                params.put("user_id", preferences.getString("driver_id", ""));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        RequestManager.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the drawer item's screen; home, kids and request lead to the school driver's screens
     * when a school_u_id is stored. Log out asks first, and only with a network.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the presence of school_u_id matters, not its value: any stored string, even an
        // empty one, picks the school-driver screens.
        boolean school = preferences.getString("school_u_id", null) != null;
        switch (item.getItemId()) {
            case R.id.home:
                // Each destination finishes this screen, so drawer navigation replaces the
                // activity instead of stacking it.
                startActivity(new Intent(this, school ? OrganizedDriverMapActivity.class : DriverMapsActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(this, DriverHistoryActivity.class));
                finish();
                break;
            case R.id.kids:
                startActivity(new Intent(this, school ? SlotsActivity.class : KidPickUpDetailsActivity.class));
                finish();
                break;
            case R.id.request:
                startActivity(new Intent(this, school ? KidsListActivity.class : DriverKidsListActivity.class));
                finish();
                break;
            case R.id.add_point:
                startActivity(new Intent(this, AddPointActivity.class));
                finish();
                break;
            case R.id.logOut:
                // The network is checked before asking, so an offline user gets a toast and no
                // dialog; the request itself is sent only after Yes.
                if (AppUtils.isNetworkAvailable(this)) {
                    new AlertDialog.Builder(this).setTitle(R.string.log_out).setMessage(R.string.logout_message)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            }).create().show();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a press with the drawer closed leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_support);
        // Preferences, editor and dialog are created before the menu setup and loadSupportNumbers
        // below read them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.support));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is hidden because the custom toolbar_title view set above shows it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps each drawable in its own colors, so the blue support icon set below
        // shows as drawn.
        navigationView.setItemIconTintList(null);
        navigationView.setCheckedItem(R.id.support);
        // On API 19 and below, the drawer item text gets an explicit style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.support).setIcon(R.drawable.support_blue);
        // Same school_u_id test as onNavigationItemSelected, so the item titles match the screens
        // those items open; add point is hidden for drivers without a school.
        if (preferences.getString("school_u_id", null) != null) {
            menu.findItem(R.id.kids).setTitle(getString(R.string.slots));
            menu.findItem(R.id.request).setTitle(R.string.kids_list);
        } else {
            menu.findItem(R.id.kids).setTitle(getString(R.string.arrange_route));
            menu.findItem(R.id.add_point).setVisible(false);
        }
        View headerView = navigationView.getHeaderView(0);
        CircleImageView profileImage = (CircleImageView) headerView.findViewById(R.id.imageView);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        ((TextView) headerView.findViewById(R.id.parentName)).setText(preferences.getString("first_name", "") + " "
                + preferences.getString("last_name", ""));
        ((TextView) headerView.findViewById(R.id.mobileNumber)).setText(preferences.getString("mobile", ""));
        // The stored profile image name is appended to the picture folder URL, and icon_kid shows
        // while the image loads.
        Picasso.with(this).load("https://transport.example/assets/profile_pictures/" + preferences.getString("profileimage", ""))
                .placeholder(R.drawable.icon_kid).into(profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverSupportActivity.this, ViewImageActivity.class);
                // Same URL as the header load, so the viewer opens the image drawn in the header.
                intent.putExtra("imagePath", "https://transport.example/assets/profile_pictures/" + preferences.getString("profileimage", ""));
                intent.putExtra("title", preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
                startActivity(intent);
            }
        });
        headerView.findViewById(R.id.edit_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriverSupportActivity.this, EditDriverProfileActivity.class));
            }
        });
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            }
        });
        findViewById(R.id.helpline_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helpline value comes from a string resource and is passed to confirmCall as
                // it is.
                confirmCall(getString(R.string.support_number));
            }
        });
        schoolsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_schools);
        schoolsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Numbers are fetched only when a network is up; otherwise the list stays empty until the
        // screen is created again.
        if (AppUtils.isNetworkAvailable(this)) {
            loadSupportNumbers();
        } else {
            Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume, so the badge updates from broadcasts only
        // while this screen is in the foreground.
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Shows the stored notification count whenever a "myKidsVan" broadcast arrives.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries no count; the value is read again from preferences, and the
            // badge is made visible whatever the count, unlike onResume.
            notificationCount = preferences.getInt("notification_count", 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(notificationCount + "");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        notificationCount = preferences.getInt("notification_count", 0);
        // Registered on each resume to match the unregister in each onPause.
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        // For example, a count of 3 shows "3", while 0 or a negative value hides the badge.
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(notificationCount + "");
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }
}
