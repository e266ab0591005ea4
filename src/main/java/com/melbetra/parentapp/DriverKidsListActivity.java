/*
 * Runs a driver's kid-request screen with three tabs (new, accepted and rejected requests) held in
 * a pager, plus a navigation drawer, a toolbar notification badge and a logout flow. onCreate
 * builds the pager through setupViewPager, wires the drawer and fills its header from the default
 * shared preferences, which the drawer handler, the logout request and the badge also read.
 * Whether a "school_u_id" preference exists decides the drawer's "kids" title and which screens
 * "home" and "kids" open. Logout goes from the drawer item to a confirmation dialog and then a
 * POST request; its response clears session flags and restarts at the introduction screen. The
 * badge receiver is registered in onResume and unregistered in onPause, so it only reacts while
 * the screen is in front.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.CustomViewPager;
import com.melbetra.parentapp.utility.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DriverKidsListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Default shared preferences. They supply the profile text, the organisation check, the driver
     * id sent on logout and the notification count.
     */
    private SharedPreferences preferences;
    /**
     * One editor, created in onCreate and reused by the logout response handler to reset the
     * session flags.
     */
    private SharedPreferences.Editor preferencesEditor;
    private CircleImageView profileImage;
    private RelativeLayout editDetailsLayout;
    private TextView parentNameText, mobileNumberText, notificationCountText;
    private DataStoreHelper dataStoreHelper;
    /**
     * Created in setupViewPager and handed to the pager adapter in tab order.
     */
    private AcceptedRequestsFragment acceptedRequestsFragment;
    private NewRequestsFragment newRequestsFragment;
    private RejectedKidsFragment rejectedRequestsFragment;
    /**
     * Created once in onCreate, shown while the logout request runs and dismissed by either of its
     * callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Last value read from "notification_count". It is refreshed in onResume and each time the
     * receiver fires.
     */
    private int notificationCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_kids_tab_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tittle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tittle.setText(getResources().getString(R.string.kids_request));
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Three pages with a limit of 2 keep all three tab fragments alive from any selected tab,
        // because the farthest page is two positions away.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        dataStoreHelper = new DataStoreHelper(DriverKidsListActivity.this);
        progressDialog = new ProgressDialog(this);
        // The adapter is attached before setupWithViewPager runs, because the TabLayout builds its
        // tabs from the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The first colour is for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.yellow));

        // getSupportActionBar is dereferenced only after the toolbar is installed as the action
        // bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        notificationCountText = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        navigationView.setCheckedItem(R.id.request);
        // On API 19 and below, a separate text appearance style is applied to the drawer items.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }

        Menu menu = navigationView.getMenu();
        // Marks this screen in the drawer by giving the request entry its highlighted icon.
        menu.findItem(R.id.request).setIcon(R.drawable.newrequest_blue);
        // A school id marks a driver that belongs to an organisation
        if (preferences.getString("school_u_id", null) != null) {
            menu.findItem(R.id.kids).setTitle(getString(R.string.slots));
        } else {
            // A driver without a school id gets the arrange-route title, and the add-point entry
            // is hidden.
            menu.findItem(R.id.kids).setTitle(getString(R.string.arrange_route));
            menu.findItem(R.id.add_point).setVisible(false);
        }

        // The drawer's first header view holds the profile picture, name, mobile number and edit
        // area.
        View headerView = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) headerView.findViewById(R.id.imageView);
        parentNameText = (TextView) headerView.findViewById(R.id.parentName);
        mobileNumberText = (TextView) headerView.findViewById(R.id.mobileNumber);
        editDetailsLayout = (RelativeLayout) headerView.findViewById(R.id.edit_details);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);

        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(i);
            }
        });

        // Missing names fall back to empty strings. For example, first name "A" with no last name
        // displays "A ".
        parentNameText.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        mobileNumberText.setText(preferences.getString("mobile", ""));
        // Picasso loads the picture named by the "profileimage" preference from the server's
        // profile picture folder and shows the kid icon while the request is in flight.
        Picasso.with(this).load("https://app.example/assets/profile_pictures/" + preferences.getString("profileimage", "")).placeholder(R.drawable.icon_kid).into(profileImage);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverKidsListActivity.this, ViewImageActivity.class);
                // The address is built the same way as the header image, so the viewer opens the
                // picture shown in the drawer.
                intent.putExtra("imagePath", "https://app.example/assets/profile_pictures/" + preferences.getString("profileimage", ""));
                intent.putExtra("title", preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
                startActivity(intent);
            }
        });
        // The edit area opens the driver profile editor without finishing this screen.
        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverKidsListActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * The order of the addFragment calls fixes the tab order: new requests at 0, accepted at 1,
     * rejected at 2. Each title is added in the same call, so the tab labels line up with their
     * fragments.
     */
    private void setupViewPager(CustomViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        newRequestsFragment = new NewRequestsFragment();
        acceptedRequestsFragment = new AcceptedRequestsFragment();
        rejectedRequestsFragment = new RejectedKidsFragment();
        adapter.addFragment(newRequestsFragment, getString(R.string.new_request));
        adapter.addFragment(acceptedRequestsFragment, getString(R.string.accepted));
        adapter.addFragment(rejectedRequestsFragment, getString(R.string.rejected));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                // An organisation driver's home is the organised map; any other driver goes to the
                // plain driver map.
                if (preferences.getString("school_u_id", null) != null) {
                    startActivity(new Intent(this, OrganizedDriverMapActivity.class));
                    this.finish();
                } else {
                    startActivity(new Intent(this, DriverMapsActivity.class));
                    this.finish();
                }
                break;
            case R.id.history:
                startActivity(new Intent(this, DriverHistoryActivity.class));
                this.finish();
                break;
            case R.id.kids:
                // The same school id check as onCreate, so the target matches the title given to
                // this entry there.
                if (preferences.getString("school_u_id", null) != null) {
                    startActivity(new Intent(this, SlotsActivity.class));
                    this.finish();
                } else {
                    startActivity(new Intent(this, KidPickUpDetailsActivity.class));
                    this.finish();
                }
                break;

            case R.id.support:
                startActivity(new Intent(this, DriverSupportActivity.class));
                this.finish();
                break;

            case R.id.logOut:
                // Connectivity is checked before the dialog opens, because logout only succeeds
                // through the server.
                if (AppUtils.isNetworkAvailable(this)) {
                    showLogoutDialog();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Two parallel lists indexed by pager position. addFragment appends to both, so
     * fragments.get(i) and titles.get(i) always describe the same tab. The pager only asks for
     * positions below getCount.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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

    /**
     * A new dialog is built on each call. "No" only dismisses it, and "Yes" starts the server
     * logout.
     */
    protected void showLogoutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.log_out)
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
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows a progress dialog that a touch outside cannot close, then queues a form-encoded POST
     * carrying the driver id. Both callbacks dismiss the progress dialog first.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/index.php/api_app/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Logout counts as successful only when the "status" field equals the
                        // sign_out_success string, ignoring case. A missing field or a body that
                        // is not JSON throws into the catch below, which shows the same error
                        // dialog as a mismatched status.
                        if (jsonObject != null && jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {

                            // Reset the driver's session and trip state
                            preferencesEditor.putBoolean("is_driver_logged_in", false);
                            preferencesEditor.apply();
                            preferencesEditor.putBoolean("is_day_completed", false);
                            preferencesEditor.putBoolean("is_morning_trips_clicked", false);
                            preferencesEditor.putBoolean("is_morning_trips_completed", false);
                            preferencesEditor.putBoolean("is_evening_trips_clciked", false);
                            // This second apply writes the four trip flags put after the first
                            // apply. apply updates the in-memory values at once, so the next
                            // screen already sees them cleared.
                            preferencesEditor.apply();
                            Toast.makeText(DriverKidsListActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(DriverKidsListActivity.this, IntroductionActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so the
                            // introduction screen becomes the only activity and Back cannot return
                            // to the logged-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // Called right after finish, so the slide animation applies to leaving
                            // this screen.
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } else {
                            AppUtils.showAlertDialog(DriverKidsListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(DriverKidsListActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only shows a toast. The preferences stay
                    // untouched, so the driver is still logged in locally.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(DriverKidsListActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();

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
                    // Declares the form encoding that Volley uses for the map returned by
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Added to the app's shared request queue; the Volley callbacks above run on the main
            // thread.
            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reacts to "myKidsVan" broadcasts by rereading the count from preferences rather than from
     * the intent. It makes the badge visible whatever the stored value is.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationCount = preferences.getInt("notification_count", 0);
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText("" + notificationCount);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Every pause follows a resume, so the receiver
        // is registered when this runs.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count is read on each resume, so the badge reflects anything stored while the screen
        // was away. A zero or absent value hides the badge.
        notificationCount = preferences.getInt("notification_count", 0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText("" + notificationCount);
        } else {
            notificationCountText.setVisibility(View.GONE);
        }
    }

}
