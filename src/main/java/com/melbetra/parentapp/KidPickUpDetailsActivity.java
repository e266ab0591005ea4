/*
 * Shows a driver's route screen with two swipeable pages, one for morning pickups and one for
 * evening drops, inside a navigation drawer whose header shows the stored profile. Each page
 * reports through a ResultCallback whether the toolbar's auto-order button should show. Tapping
 * that button posts a reset request for the page now selected, parses the returned JSON list with
 * Gson, keeps entries that have a role type, and hands them back to that same page. Login identity
 * and profile fields come from the default SharedPreferences, and the logout flow clears them
 * along with the locally stored trips before opening IntroductionActivity in a fresh task. A
 * broadcast receiver, registered only while the activity is resumed, re-reads the stored
 * notification count.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.EveningTripsDTO;
import com.melbetra.parentapp.entity.MorningPickUpsDTOs;
import com.melbetra.parentapp.listener.ResultCallback;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the drawer's item listener itself, so onCreate registers this activity with the
 * NavigationView and each menu tap arrives in onNavigationItemSelected.
 */
public class KidPickUpDetailsActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept as a field so resetMorningOrders can push a new list into the same instance the pager
     * shows. It is created in setupViewPager, so a reset only works after onCreate has run that
     * method.
     */
    private MorningPickupFragment morningFragment;
    private EveningDropFragment eveningFragment;
    private CircleImageView profileImage;
    private TextView parentNameText, mobileText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView autoOrderButton;
    private int notificationCount;
    /**
     * Shared by both pages' callbacks. A "visible" report sets it true, and the "gone" branch acts
     * only while it is false, so once it becomes true it stays true for the life of the activity.
     */
    private boolean autoOrderVisible = false;
    private RelativeLayout editDetailsLayout;
    private ProgressDialog progressDialog;
    private DataStoreHelper dataStoreHelper;
    /**
     * Holds the last list parsed from a reset response, or null when the body could not be parsed
     * or was empty.
     */
    private List<MorningPickUpsDTOs> morningPickUps;
    private List<EveningTripsDTO> eveningTrips;
    /**
     * Rebuilt from scratch on each successful reset response, so entries from earlier responses
     * never carry over.
     */
    private ArrayList<MorningPickUpsDTOs> filteredMorningPickUps;
    private ArrayList<EveningTripsDTO> filteredEveningTrips;
    /**
     * String form of the pager index at the moment of an auto-order tap.
     */
    private String selectedTabPosition;

    /**
     * The order of the addFragment calls fixes page index 0 as morning and 1 as evening, which the
     * auto-order click handler in onCreate relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        PickUpPagerAdapter adapter = new PickUpPagerAdapter(getSupportFragmentManager());

        morningFragment = new MorningPickupFragment(KidPickUpDetailsActivity.this, new ResultCallback() {
            @Override
            public void onResult(String result) {
                // "visible" shows the button and sets the shared flag, while "gone" hides it only
                // if no page has reported "visible" yet. Any other string is ignored. For example,
                // if the morning page reports visible and the evening page then reports gone, the
                // button stays shown.
                if (result.equalsIgnoreCase("visible")) {
                    toolbar.findViewById(R.id.auto_order).setVisibility(View.VISIBLE);
                    autoOrderVisible = true;
                } else if (result.equalsIgnoreCase("gone")) {
                    if (!autoOrderVisible) {
                        toolbar.findViewById(R.id.auto_order).setVisibility(View.GONE);
                        autoOrderVisible = false;
                    }
                }
            }
        });
        // Uses the same shared flag as the morning callback, so a report from either page affects
        // the one toolbar button in the same way.
        eveningFragment = new EveningDropFragment(KidPickUpDetailsActivity.this, new ResultCallback() {
            @Override
            public void onResult(String result) {
                if (result.equalsIgnoreCase("visible")) {
                    toolbar.findViewById(R.id.auto_order).setVisibility(View.VISIBLE);
                    autoOrderVisible = true;
                } else if (result.equalsIgnoreCase("gone")) {
                    if (!autoOrderVisible) {
                        toolbar.findViewById(R.id.auto_order).setVisibility(View.GONE);
                        autoOrderVisible = false;
                    }
                }
            }
        });

        adapter.addFragment(morningFragment, getString(R.string.morning_pickup));
        adapter.addFragment(eveningFragment, getString(R.string.evening_pickup));
        // The adapter is set only after both fragments are added, because getCount and
        // getPageTitle read the adapter's lists.
        viewPager.setAdapter(adapter);
    }

    // log out
    private void logoutUser() {
        // Shows a modal progress dialog, then queues a form POST carrying the stored driver id.
        // Both the success and error listeners dismiss the dialog.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://transport.example/index.php/api_transport/userlogout", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Logout counts as successful only when "status" equals the
                        // sign_out_success string, ignoring case. A body without "status", or one
                        // that is not JSON, throws and ends in the catch below, which shows the
                        // same alert as a status mismatch.
                        if (jObj != null && jObj.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {

                            // Clear login state and locally stored trips
                            prefsEditor.putBoolean("is_driver_logged_in", false);
                            prefsEditor.apply();
                            // All four local kid/trip stores are emptied before the intro screen
                            // is started.
                            dataStoreHelper.deleteAllKids();
                            dataStoreHelper.deleteAllMorningDropKids();
                            dataStoreHelper.deleteAllEveningKids();
                            dataStoreHelper.deleteAllEveningDropKids();
                            // Resets the day and trip progress flags. The second apply commits
                            // these on top of the logged-in flag written above.
                            prefsEditor.putBoolean("is_day_completed",false);
                            prefsEditor.putBoolean("is_morning_trips_clicked",false);
                            prefsEditor.putBoolean("is_morning_trips_completed",false);
                            prefsEditor.putBoolean("is_evening_trips_clciked",false);
                            prefsEditor.apply();
                            Toast.makeText(KidPickUpDetailsActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(KidPickUpDetailsActivity.this, IntroductionActivity.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole back stack with
                            // the intro screen, so Back from there cannot reach this screen.
                            // finish() also ends this instance.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } else {
                            AppUtils.showAlertDialog(KidPickUpDetailsActivity.this,
                                    getString(R.string.logout_error),
                                    getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(KidPickUpDetailsActivity.this,
                                getString(R.string.logout_error),
                                getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    // On a network or server error only a toast is shown, and no stored state is
                    // cleared, so the user stays logged in.
                    Toast.makeText(KidPickUpDetailsActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT)
                            .show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting params to logout url
                    Map<String, String> params = new HashMap<>();
                    ConsoleLogger.print("user id------>" + prefs.getString("driver_id", ""));
                    // Sends the stored driver_id under the key user_id, or an empty string when no
                    // id has been stored.
                    params.put("user_id", prefs.getString("driver_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches Volley's form encoding of the getParams map, so the server receives
                    // the fields as a form body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Adding request to request queue
            RequestManager.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // navigation drawer item click
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each navigation target starts its activity and finishes this one. Log out only opens the
        // confirm dialog when a network is available. Ids without a case, such as this screen's
        // own kids entry, just close the drawer.
        switch (id) {
            case R.id.home:
                startActivity(new Intent(this, DriverMapsActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(this, DriverHistoryActivity.class));
                finish();
                break;
            case R.id.support:
                startActivity(new Intent(this, DriverSupportActivity.class));
                finish();
                break;
            case R.id.request:
                startActivity(new Intent(this, DriverKidsListActivity.class));
                finish();
                break;
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(this))
                    showLogoutDialog();
                else
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, and returning true marks the tapped item as
        // selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    // show log out dialog
    protected void showLogoutDialog() {
        // Initialize a new alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the alert dialog title
        builder.setTitle(R.string.log_out)

                // Display a message on alert dialog
                .setMessage(R.string.logout_message)

                // Set the action buttons
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only "Yes" sends the logout request. "No" dismisses the dialog without
                        // any network call.
                        logoutUser();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Keeps the fragments and titles in two parallel lists filled only by addFragment, so index i
     * of each list belongs to the same page.
     */
    class PickUpPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PickUpPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to the default, which reports POSITION_UNCHANGED. notifyDataSetChanged
            // therefore never rebuilds the pages; their content changes through updateOrders and
            // updateTrips instead.
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount. A larger index would throw
            // IndexOutOfBoundsException from the list.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    // reset morning pickup orders
    public void resetMorningOrders() {

        // Posts the driver id to the morning reset endpoint. The response is expected to be the
        // full reordered morning list, which replaces what the morning page shows.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://transport.example/index.php/api_transport/resetmorningpickupordersofdriver", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        ConsoleLogger.print("reset data morning------------>" + response.toString());
                        // The dialog is dismissed before parsing, so a parse failure below still
                        // leaves the screen usable.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<List<MorningPickUpsDTOs>>() {
                        }.getType();
                        try {
                            // The body must be a top-level JSON array of objects that fit
                            // MorningPickUpsDTOs. Malformed text or a non-array throws a
                            // JsonParseException subtype, which is caught here, and an empty body
                            // yields null.
                            morningPickUps = gson.fromJson(response, listType);
                        } catch (com.google.gson.JsonParseException e) {
                            morningPickUps = null;
                        }
                        // A failed parse shows an error toast and returns, leaving the morning
                        // page showing its previous list.
                        if (morningPickUps == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only entries with a non-null role type are kept. For example, a response
                        // of three entries where one lacks role_type passes two entries to
                        // updateOrders.
                        filteredMorningPickUps = new ArrayList<>();
                        for (MorningPickUpsDTOs pickUp : morningPickUps) {
                            if (pickUp.getRole_type() != null)
                                filteredMorningPickUps.add(pickUp);
                        }
                        // Hands the freshly built list to the morning page. This list is not
                        // reused by later responses.
                        morningFragment.updateOrders(filteredMorningPickUps);
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("morning order error----" + "->" + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", prefs.getString("driver_id", ""));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Adding request to request queue
            RequestManager.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reset evening drop orders
    public void resetEveningOrders() {
        // Follows the same flow as resetMorningOrders, but against the evening reset endpoint,
        // parsing into EveningTripsDTO and feeding eveningFragment.updateTrips.
        try {

            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://transport.example/index.php/api_transport/reseteveningdropordersofdriver", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<List<EveningTripsDTO>>() {
                        }.getType();
                        try {
                            // Expects a top-level JSON array matching EveningTripsDTO. Parse
                            // errors and an empty body both leave eveningTrips null, which the
                            // check below turns into an error toast.
                            eveningTrips = gson.fromJson(response, listType);
                        } catch (com.google.gson.JsonParseException e) {
                            eveningTrips = null;
                        }
                        if (eveningTrips == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        filteredEveningTrips = new ArrayList<>();
                        // Same filter as the morning reset: entries without a role type are
                        // dropped before updateTrips.
                        for (EveningTripsDTO trip : eveningTrips) {
                            if (trip.getRole_type() != null)
                                filteredEveningTrips.add(trip);
                        }
                        eveningFragment.updateTrips(filteredEveningTrips);
                        ConsoleLogger.print("reset data evening------------>" + response.toString());
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("morning order error----" + "->" + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sends the same driver_id key and fallback as the morning reset.
                    params.put("driver_id", prefs.getString("driver_id", ""));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Adding request to request queue
            RequestManager.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, Back only closes it. Otherwise the default behaviour finishes
        // the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupViewPager builds both pages anew with their callbacks, so the fragment manager is
        // not given the old pages to re-create (they could not be built without those arguments).
        super.onCreate(null);
        setContentView(R.layout.activity_kids_pickup_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.arrange_route));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps both page fragments alive, so reset results can be delivered to the
        // page that is not currently visible.
        viewPager.setOffscreenPageLimit(2);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        dataStoreHelper = new DataStoreHelper(this);
        progressDialog = new ProgressDialog(this);
        // Runs after prefs, dataStoreHelper and progressDialog exist and before the tabs are
        // attached, so setupWithViewPager can read the tab titles from getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tabLayout.setTabTextColors(android.support.v4.content.ContextCompat.getColor(this, R.color.white), android.support.v4.content.ContextCompat.getColor(this, R.color.yellow));
        // Must run before getSupportActionBar, which returns the toolbar-backed bar set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        // syncState draws the drawer toggle icon in the drawer's current open or closed state.
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Highlights the kids entry, which has no case in onNavigationItemSelected, so tapping it
        // only closes the drawer.
        navigationView.setCheckedItem(R.id.kids);
        // Only on API 19 (KitKat) or lower is the custom text style applied to the drawer items.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);

        Menu menu = navigationView.getMenu();
        MenuItem pick = menu.findItem(R.id.kids);
        // Relabels the kids entry as the route screen and hides the add-point entry, which is not
        // offered on this screen.
        pick.setIcon(R.drawable.arrangeroute_blue);
        pick.setTitle(getString(R.string.arrange_route));
        MenuItem addPoint = menu.findItem(R.id.add_point);
        addPoint.setVisible(false);

        View headerview = navigationView.getHeaderView(0);

        profileImage = (CircleImageView) headerview.findViewById(R.id.imageView);
        parentNameText = (TextView) headerview.findViewById(R.id.parentName);
        mobileText = (TextView) headerview.findViewById(R.id.mobileNumber);
        editDetailsLayout = (RelativeLayout) headerview.findViewById(R.id.edit_details);
        profileImage.setBorderColor(android.support.v4.content.ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        // This is the same toolbar view that the page callbacks show and hide.
        autoOrderButton = (TextView) toolbar.findViewById(R.id.auto_order);
        // setting profile data
        parentNameText.setText(prefs.getString("first_name", "")
                + " " + prefs.getString("last_name", ""));
        mobileText.setText(prefs.getString("mobile", ""));
        // The URL is the profile base path followed by the stored file name. The kid icon is shown
        // while the image loads.
        Picasso.with(this)
                .load("https://transport.example/assets/profile_pictures/" + prefs.getString("profileimage", ""))
                .placeholder(R.drawable.icon_kid)
                .into(profileImage);

        // profile image click
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KidPickUpDetailsActivity.this, ViewImageActivity.class);
                // Passes the same URL and full name the header uses, so the viewer shows the
                // picture at full size with the driver's name as title.
                intent.putExtra("imagePath",
                        "https://transport.example/assets/profile_pictures/" + prefs.getString("profileimage", ""));
                intent.putExtra("title", prefs.getString("first_name", "")
                        + " " + prefs.getString("last_name", ""));
                startActivity(intent);
            }
        });

        // edit details click
        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KidPickUpDetailsActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);

            }
        });

        // auto generate order click
        toolbar.findViewById(R.id.auto_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pager index 0 maps to the morning reset and 1 to the evening reset, following
                // the order pages were added. Any other index does nothing.
                selectedTabPosition = String.valueOf(viewPager.getCurrentItem());
                ConsoleLogger.print("fragment position---->" + selectedTabPosition);
                if (selectedTabPosition.equalsIgnoreCase("0"))
                    resetMorningOrders();
                else if (selectedTabPosition.equalsIgnoreCase("1"))
                    resetEveningOrders();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume. The two must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because broadcasts sent while the activity was paused are not
        // received.
        notificationCount = prefs.getInt("notification_count", 0);
        // Receives only broadcasts whose action is "myKidsVan".
        registerReceiver(notificationReceiver,
                new IntentFilter("myKidsVan"));
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // intent can contain anydata
            notificationCount = prefs.getInt(String.valueOf("notification_count"), 0);

        }
    };
}
