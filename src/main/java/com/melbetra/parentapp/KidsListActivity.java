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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.KidsListAdapter3;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidAcceptedDTO;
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
 * Lists the kids accepted for the stored driver and school, and keeps the notification badge in
 * the toolbar up to date.
 */
public class KidsListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private CircleImageView profileImage;
    private TextView parentNameView;
    private TextView mobileNumberView;

    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private DataStoreHelper dataStoreHelper;
    private TextView notificationCountView;
    private int notificationCount;

    /**
     * Posts the stored driver_id as user_id. Local sign-in state is cleared only when the response
     * status equals the sign_out_success string, ignoring case; otherwise the user stays signed
     * in.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest mCustomRequest = new StringRequest(Request.Method.POST,
                    "https://school-ride.example/index.php/api_schoolride/userlogout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            ConsoleLogger.print("Logout up response " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without a "status" key throws JSONException into the
                                // catch below, which shows the error dialog without signing out.
                                // The progress dialog is already dismissed by then.
                                if (jsonObject != null && jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                                    preferencesEditor.putBoolean("is_driver_logged_in", false);
                                    preferencesEditor.apply();

                                    // Trip-state flags are reset so they all start false at the
                                    // next sign-in.
                                    preferencesEditor.putBoolean("is_day_completed", false);
                                    preferencesEditor.putBoolean("is_morning_trips_clicked", false);
                                    preferencesEditor.putBoolean("is_morning_trips_completed", false);
                                    preferencesEditor.putBoolean("is_evening_trips_clciked", false);
                                    preferencesEditor.apply();

                                    Toast.makeText(KidsListActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(KidsListActivity.this, IntroductionActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // CLEAR_TASK only takes effect together with NEW_TASK. It
                                    // empties the back stack so Back from IntroductionActivity
                                    // cannot return to signed-in screens.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    KidsListActivity.this.finish();
                                    KidsListActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                } else {
                                    AppUtils.showAlertDialog(KidsListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showAlertDialog(KidsListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure leaves all stored sign-in state untouched.
                    progressDialog.dismiss();

                    ConsoleLogger.print("Logout up Error: " + volleyError.getMessage());
                    Toast.makeText(KidsListActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Despite the map's name these are form fields, encoded into the POST body to
                    // match the content type below.
                    Map<String, String> headers = new HashMap<String, String>();
                    ConsoleLogger.print("user id------>" + preferences.getString("driver_id", ""));
                    headers.put("user_id", preferences.getString("driver_id", ""));
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(mCustomRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private KidsListAdapter3 adapter;
    private RelativeLayout activeTripsLayout, noKidsLayout, editDetailsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView kidsRecyclerView;
    private KidAcceptedDTO acceptedKidsResponse;
    private ArrayList<KidAcceptedDTO.AcceptedData> acceptedKids;
    private FragmentManager fragmentManager;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every destination except logout finishes this activity, so drawer navigation replaces
        // the screen instead of stacking it. Logout requires connectivity and asks for
        // confirmation first.
        switch (item.getItemId()) {
            case R.id.home:
                startActivity(new Intent(this, OrganizedDriverMapActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(this, DriverHistoryActivity.class));
                finish();
                break;
            case R.id.kids:
                startActivity(new Intent(this, SlotsActivity.class));
                finish();
                break;
            case R.id.support:
                startActivity(new Intent(this, DriverSupportActivity.class));
                finish();
                break;
            case R.id.add_point:
                startActivity(new Intent(this, AddPointActivity.class));
                finish();
                break;
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(KidsListActivity.this)) {
                    showLogoutDialog();
                } else
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                break;
        }
        // The drawer closes for every item, including the offline logout case and ids not handled
        // above.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Choosing yes starts logout. AlertDialog dismisses itself when either button is clicked.
     */
    protected void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.log_out)
                .setMessage(R.string.logout_message)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called from onCreate without a connectivity check, and from pull-to-refresh with one. Each
     * success replaces the adapter with a new one built from the whole result.
     */
    public void loadAcceptedKids() {
        try {
            swipeRefreshLayout.setRefreshing(true);
            StringRequest mCustomRequest = new StringRequest(Request.Method.POST,
                    "https://school-ride.example/index.php/api_schoolride/acceptedkidrequestfordriverorg",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConsoleLogger.print("accepted kids details------------>" + response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            // This method never shows the progress dialog; the guard only
                            // dismisses one that is still showing.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The outer try only covers building and queuing the request, so
                            // parsing is guarded here and a bad body leaves the list as it was.
                            try {
                                acceptedKidsResponse = new Gson().fromJson(response, KidAcceptedDTO.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (acceptedKidsResponse == null || acceptedKidsResponse.getResult() == null)
                                return;
                            acceptedKids = acceptedKidsResponse.getResult();
                            adapter = new KidsListAdapter3(acceptedKids, KidsListActivity.this, fragmentManager);
                            // An empty result swaps in the noKids layout and leaves the previous
                            // adapter attached to the now hidden list.
                            if (adapter.getItemCount() > 0) {
                                activeTripsLayout.setVisibility(View.VISIBLE);
                                noKidsLayout.setVisibility(View.GONE);
                                // One span makes the grid a single-column list.
                                GridLayoutManager manager = new GridLayoutManager(KidsListActivity.this, 1);
                                kidsRecyclerView.setLayoutManager(manager);
                                kidsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                kidsRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                noKidsLayout.setVisibility(View.VISIBLE);
                                activeTripsLayout.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure only the spinner stops; the list and the visibility of both
                    // layouts stay as they were.
                    swipeRefreshLayout.setRefreshing(false);
                    ConsoleLogger.print("accepted error---->" + volleyError);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // These are sent as form fields in the POST body, and a missing preference is
                    // sent as an empty string.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("driver_id", preferences.getString("driver_id", ""));
                    headers.put("school_id", preferences.getString("school_u_id", ""));
                    ConsoleLogger.print("accepted driver id" + preferences.getString("driver_id", ""));
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(mCustomRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Refreshes the notification badge when a push message has been received
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries no extras, so the count comes from preferences, which the
            // service updates before it broadcasts. The badge is shown unconditionally because a
            // broadcast means at least one message was counted.
            notificationCount = preferences.getInt(String.valueOf("notification_count"), 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title))
                .setText(getResources().getString(R.string.kids_list));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        dataStoreHelper = new DataStoreHelper(KidsListActivity.this);
        progressDialog = new ProgressDialog(KidsListActivity.this);
        fragmentManager = getSupportFragmentManager();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        noKidsLayout = (RelativeLayout) findViewById(R.id.noKids);
        activeTripsLayout = (RelativeLayout) findViewById(R.id.active_trips);
        kidsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // This screen is the menu's request entry, retitled kids_list. The kids entry is
        // relabelled slots and opens SlotsActivity.
        navigationView.setCheckedItem(R.id.request);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        Menu menu = navigationView.getMenu();
        MenuItem tools = menu.findItem(R.id.request);
        tools.setIcon(R.drawable.newrequest_blue);
        tools.setTitle(R.string.kids_list);
        MenuItem tools1 = menu.findItem(R.id.kids);
        tools1.setTitle(getString(R.string.slots));

        View header = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) header.findViewById(R.id.imageView);
        parentNameView = (TextView) header.findViewById(R.id.parentName);
        mobileNumberView = (TextView) header.findViewById(R.id.mobileNumber);
        editDetailsLayout = (RelativeLayout) header.findViewById(R.id.edit_details);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        // CircleImageView takes the border width in pixels, not dp.
        profileImage.setBorderWidth(8);

        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });

        // With no stored names this shows a single space.
        parentNameView.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        mobileNumberView.setText(preferences.getString("mobile", ""));
        // The viewer opened by tapping the image builds the same URL, so keep the two in step.
        Picasso.with(this)
                .load("https://school-ride.example/assets/profile_pictures/" + preferences.getString("profileimage", ""))
                .placeholder(R.drawable.icon_kid)
                .into(profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KidsListActivity.this, ViewImageActivity.class);
                intent.putExtra("imagePath", "https://school-ride.example/assets/profile_pictures/" + preferences.getString("profileimage", ""));
                intent.putExtra("title", preferences.getString("first_name", "")
                        + " " + preferences.getString("last_name", ""));
                startActivity(intent);
            }
        });
        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KidsListActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                R.color.blue, R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.background);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(KidsListActivity.this)) {
                    loadAcceptedKids();
                } else
                    Toast.makeText(KidsListActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // The first load runs last, after every view its callbacks touch has been bound.
        loadAcceptedKids();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the stored count on every resume picks up messages that arrived while paused,
        // when the receiver was not registered.
        notificationCount = preferences.getInt("notification_count", 0);
        // The action must match the one sent by MyFirebaseMessagingService.sendUpdateBroadcast.
        // This registration pairs with the unregistration in onPause. Keep both in these two
        // callbacks, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }
}
