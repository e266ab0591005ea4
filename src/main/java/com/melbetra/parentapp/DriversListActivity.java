/*
 * Shows the parent's drivers in a pull-to-refresh list on a navigation-drawer screen, with the
 * parent's name, mobile number and photo in the drawer header and an unread-notification badge in
 * the toolbar. onCreate wires the views and calls loadDrivers, which posts the stored user_id as
 * parent_id and then either fills the RecyclerView with a new adapter or shows the empty layout.
 * The badge reads notification_count from the default SharedPreferences in onResume, and again
 * whenever a "myKidsVan" broadcast arrives between onResume and onPause. Logging out runs through
 * a confirmation dialog and a server call, then clears the login flags and restarts the task at
 * the introduction screen.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.adapter.DriversListAdapter;
import com.melbetra.parentapp.entity.DriversListDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DriversListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView driversRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout noDriversLayout;
    private CircleImageView parentImage;
    private TextView parentNameText, mobileNumberText, notificationCountText;
    private ImageView editProfileButton;
    private LinearLayout profileEditLayout;
    /**
     * Last count read from preferences; it is refreshed in onResume and in the receiver and only
     * feeds the badge text.
     */
    private int notificationCount;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * Also created in onCreate, but logout fetches a fresh editor before writing, so neither use
     * relies on the other.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * The count comes from preferences, not from the intent, so the badge shows whatever is stored
     * when the broadcast lands. Unlike onResume, this path makes the badge visible even when the
     * stored count is 0.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationCount = preferences.getInt(String.valueOf("notification_count"), 0);
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText("" + notificationCount);

        }
    };

    /**
     * Reached only from the drawer's log-out item after a network check. "No" only closes the
     * dialog; "Yes" hands off to logout, which does all the server and preference work.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.log_out)).setMessage(getString(R.string.logout_message))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Posts the stored user_id to the logout endpoint behind a modal progress dialog. Only a
     * status equal to R.string.sign_out_success (ignoring case) clears the session. Any other
     * status or an unparsable body shows an alert, and a network error shows a toast. In every
     * failure case the login flags stay as they were.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before the request is queued, and both listeners dismiss it, so
            // touches are blocked while the call is pending.
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://parentapp.example/index.php/api/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "status" is absent. The catch below then shows the
                        // same logout error alert and the user stays logged in.
                        if (jsonObject != null && jsonObject.getString("status") != null &&
                                jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                            // Only the two login flags and two parent fields are reset; other
                            // stored values such as user_id remain in preferences. apply writes in
                            // the background, so the following screen change does not wait for
                            // disk.
                            preferencesEditor = preferences.edit();
                            preferencesEditor.putBoolean("is_driver_logged_in", false);
                            preferencesEditor.putBoolean("is_parent_logged_in", false);
                            preferencesEditor.putString("parent_alternatenumber", "");
                            preferencesEditor.putString("parent_occupation", "");
                            preferencesEditor.apply();
                            Toast.makeText(DriversListActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DriversListActivity.this, IntroductionActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back from the introduction screen cannot return to
                            // a logged-in screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // Called after finish so the slide animation replaces the default exit
                            // transition.
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } else {
                            // Reached when the status is present but is not the sign-out success
                            // text.
                            AppUtils.showAlertDialog(DriversListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(DriversListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failures only toast; the user remains on this screen and
                    // stays logged in.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(DriversListActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The user_id preference is sent; when it is not stored, the value is an empty
                    // string.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", preferences.getString("user_id", preferences.getString("user_id", "")));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Form-encoded content type, so Volley sends the getParams map as form fields
                    // in the POST body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley runs the request off the main thread and calls both listeners back on the
            // main thread, which is why they can touch views directly.
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts parent_id and replaces the list with the server result. For example, a result array of
     * three entries goes into a new DriversListAdapter and the list is shown. An empty or absent
     * array hides the list and shows noDriversLayout. A parse failure only toasts and leaves the
     * previous list unchanged. Each success builds a new adapter, so earlier results are replaced
     * rather than merged.
     */
    private void loadDrivers() {

        try {

            // Turned on here so the spinner also shows for the first load from onCreate, not only
            // after a user pull.
            swipeRefreshLayout.setRefreshing(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://parentapp.example/index.php/api/getdriversofparent", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A null body leaves the views as they were; the spinner is already off.
                    if (response != null) {
                        ConsoleLogger.print("Drivers List response " + response);
                        Gson gson = new Gson();
                        DriversListDTO driversListDTO;
                        try {
                            // Malformed JSON is turned into null, and Gson also returns null for
                            // an empty body, so both cases end in the failed-to-fetch toast below.
                            driversListDTO = gson.fromJson(response, DriversListDTO.class);
                        } catch (JsonParseException e) {
                            driversListDTO = null;
                        }
                        if (driversListDTO == null) {
                            Toast.makeText(DriversListActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // May be null when the reply has no result field; the size check below
                        // treats that the same as an empty list.
                        ArrayList<DriversListDTO.Result> driverDetails = driversListDTO.getResult();

                        if (driverDetails != null && driverDetails.size() > 0) {

                            DriversListAdapter driversAdapter = new DriversListAdapter(DriversListActivity.this, driverDetails);
                            driversRecyclerView.setAdapter(driversAdapter);
                            driversRecyclerView.setVisibility(View.VISIBLE);
                            noDriversLayout.setVisibility(View.GONE);
                        } else {
                            driversRecyclerView.setVisibility(View.GONE);
                            noDriversLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The spinner stops and the list from the last successful load stays on
                    // screen.
                    swipeRefreshLayout.setRefreshing(false);
                    ConsoleLogger.print("Drivers list error: " + error.getMessage());
                    Toast.makeText(DriversListActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The server's parent_id is the user_id saved in preferences.
                    params.put("parent_id", preferences.getString("user_id", ""));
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

    /**
     * Every destination except log-out starts its activity and finishes this one, so drawer
     * screens replace each other instead of stacking. Ids not listed, including the driver item
     * for this screen, fall through and only close the drawer. Returning true marks the tapped
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.home:
                startActivity(new Intent(DriversListActivity.this, ParentMapActivity.class));
                finish();
                break;

            case R.id.kids:
                startActivity(new Intent(DriversListActivity.this, KidsActivity.class));
                finish();
                break;

            case R.id.history:
                startActivity(new Intent(DriversListActivity.this, ParentHistoryActivity.class));
                finish();
                break;

            case R.id.support:
                startActivity(new Intent(DriversListActivity.this, ParentSupportActivity.class));
                finish();
                break;

            case R.id.logOut:
                // The offline check happens here, before the confirmation dialog, so logout itself
                // is never offered without a connection.
                if (AppUtils.isNetworkAvailable(this)) {

                    showLogoutDialog();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.applyLeave:
                startActivity(new Intent(DriversListActivity.this, CalendarActivity.class));
                finish();
                break;
        }
        // Runs for every item, including those that have already called finish, so the drawer is
        // closed in each case.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first Back press closes an open drawer; only a second press leaves the activity.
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
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_drivers_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.drivers));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(DriversListActivity.this);
        preferencesEditor = preferences.edit();
        progressDialog = new ProgressDialog(DriversListActivity.this);
        notificationCountText = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps each icon's own colours, which the blue driver icon set below depends
        // on.
        navigationView.setItemIconTintList(null);
        navigationView.setCheckedItem(R.id.driver); // Driver page
        // API 19 and lower get a separate text style for the drawer items.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        View header = navigationView.getHeaderView(0);
        navigationView.getMenu().findItem(R.id.driver).setIcon(R.drawable.driver_blue);
        parentImage = (CircleImageView) header.findViewById(R.id.imageView);
        parentNameText = (TextView) header.findViewById(R.id.parentName);
        mobileNumberText = (TextView) header.findViewById(R.id.mobileNumber);
        editProfileButton = (ImageView) header.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) header.findViewById(R.id.profileedit);
        parentImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        parentImage.setBorderWidth(8);
        // Missing name parts become empty strings, so the header never shows "null".
        parentNameText.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        mobileNumberText.setText(preferences.getString("mobile_no", ""));
        // The photo URL is the fixed profile-pictures path followed by the stored
        // parent_profile_image file name.
        Picasso.with(this).load("https://parentapp.example/assets/profile_pictures/" + preferences.getString("parent_profile_image", "")).into(parentImage);
        View notification = toolbar.findViewById(R.id.notificationImage);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        NotificationActivity.class);
                startActivity(intent);
            }
        });
        // Closes the drawer before opening the editor, so it is already shut on return; tapping
        // profileEditLayout below opens the same screen without closing the drawer.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(DriversListActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });

        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriversListActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });

        noDriversLayout = (RelativeLayout)findViewById(R.id.noDriversFoundLayout);
        preferences = PreferenceManager.getDefaultSharedPreferences(DriversListActivity.this);
        driversRecyclerView = (RecyclerView) findViewById(R.id.driversDetailRecyclerView);
        driversRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        driversRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDriversListLayout);
        // Colours are cycled by the spinner while a refresh runs.
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.grey, R.color.green);

        // A user pull goes through a network check first. The first load at the end of onCreate
        // does not; an offline failure there reaches the error listener's toast instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Calling Drivers list API on pull down to refresh
                if (AppUtils.isNetworkAvailable(DriversListActivity.this)) {
                    loadDrivers();

                } else {
                    Toast.makeText(DriversListActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadDrivers();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts update the badge only while this
        // screen is in the foreground.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a count changed on another screen, such as the notification
        // list, shows on return.
        notificationCount = preferences.getInt("notification_count", 0);
        registerReceiver(notificationReceiver,
                new IntentFilter("myKidsVan"));

        // A count of 0 or less hides the badge. For example, a stored 3 shows "3".
        if (notificationCount > 0) {
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText("" + notificationCount);
        } else {
            notificationCountText.setVisibility(View.GONE);
        }
    }
}
