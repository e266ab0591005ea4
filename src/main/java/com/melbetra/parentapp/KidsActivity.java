/*
 * Parent screen with two fixed tabs, a kids list and an invite-request page, inside a navigation
 * drawer whose header shows the parent's name, mobile number and picture from default shared
 * preferences. A notification badge in the toolbar is refreshed from the stored
 * "notification_count" on every resume, and again while the screen is in the foreground whenever a
 * "myKidsVan" broadcast arrives. Drawer items start other parent screens and finish this one,
 * except log out, which asks for confirmation and then posts the user id to a logout endpoint. On
 * a success status, the login flags are cleared and the task is restarted at the introduction
 * screen.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.dialog.InviteKidsFragment;
import com.melbetra.parentapp.dialog.KidsListFragment;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KidsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private CircleImageView profileImage;
    private TextView parentNameView;
    private TextView mobileNumberView;
    private ImageView editProfileButton;


    /**
     * Created once in onCreate and reused by logout, whose response and error callbacks both
     * dismiss it only if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds every stored value this screen reads: profile fields, the notification count, the
     * login flags and the user id. It is assigned in onCreate, before onResume or the receiver can
     * read it.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LinearLayout profileEditLayout;
    /**
     * Both fragments are kept in fields so that the pager adapter and the activity refer to the
     * same instances.
     */
    private KidsListFragment kidsListFragment;
    private InviteKidsFragment inviteRequestFragment;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TextView notificationCountView;
    private int notificationCount;
    /**
     * Registered in onResume and unregistered in onPause, so it only updates the badge while this
     * screen is in the foreground. It reads the count from preferences, not from the intent, so
     * the sender must store the new count before broadcasting. Unlike onResume, it shows the badge
     * even when the stored count is 0.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            notificationCount = preferences.getInt(String.valueOf("notification_count"), 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids);
        // The toolbar's own title view shows the kids-list string, and the default action bar
        // title is hidden so that it does not appear twice.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView notificationImageView = (ImageView) toolbar.findViewById(R.id.notificationImage);
        textView.setText(getResources().getString(R.string.kids_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Opens the notification screen without finishing this one, so Back returns here and
        // onResume refreshes the badge.
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent notificationIntent = new Intent(getApplicationContext(),NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });

        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        progressDialog = new ProgressDialog(KidsActivity.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(KidsActivity.this);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The adapter must be set before setupWithViewPager below, because the tabs are built from
        // the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(android.support.v4.content.ContextCompat.getColor(this,R.color.yellow));
        // The first color is for unselected tabs and the second for the selected one.
        tabLayout.setTabTextColors(android.support.v4.content.ContextCompat.getColor(this,R.color.white),android.support.v4.content.ContextCompat.getColor(this,R.color.yellow));
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // syncState after registering the listener makes the toolbar's drawer icon match the
        // drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons' own colors, which is why the current item is
        // marked by swapping in a blue drawable below.
        navigationView.setItemIconTintList(null);
        navigationView.setCheckedItem(R.id.kids);

        // On KitKat and older, the item text appearance is set explicitly from a style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }

        navigationView.getMenu().findItem(R.id.kids).setIcon(R.drawable.kids_blue);


        // Index 0 is the first header view. All the profile widgets below are looked up inside it,
        // not in the activity layout.
        View headerLayout =
                navigationView.getHeaderView(0);
        profileImage = (CircleImageView) headerLayout.findViewById(R.id.imageView);
        parentNameView = (TextView) headerLayout.findViewById(R.id.parentName);
        mobileNumberView = (TextView) headerLayout.findViewById(R.id.mobileNumber);
        editProfileButton = (ImageView) headerLayout.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) headerLayout.findViewById(R.id.profileedit);

        profileImage.setBorderColor(android.support.v4.content.ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        // Missing keys default to empty strings, so with nothing stored the name shows a single
        // space.
        parentNameView.setText(preferences.getString("first_name", "")
                + " " + preferences.getString("last_name", ""));

        mobileNumberView.setText(preferences.getString("mobile_no", ""));

        // The picture address is a fixed base path plus the stored file name. With no stored name,
        // only the base path is requested.
        Picasso.with(this).load("https://service.example/assets/profile_pictures/"
                + preferences.getString("parent_profile_image", "")).into(profileImage);

        // Both this button and the layout below close the drawer and open the profile editor,
        // leaving this activity on the stack.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(KidsActivity.this, EditParentProfileActivity.class);
                KidsActivity.this.startActivity(intent);
            }
        });

        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(KidsActivity.this, EditParentProfileActivity.class);
                KidsActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * The order of addFragment calls sets the tab order: position 0 is the kids list and position
     * 1 is the invite page. All pages are added before setAdapter, because the adapter has no way
     * to report later additions.
     */
    private void setupViewPager(ViewPager viewPager) {
        KidsPagerAdapter adapter = new KidsPagerAdapter(getSupportFragmentManager());
        kidsListFragment = new KidsListFragment();
        inviteRequestFragment = new InviteKidsFragment();
        adapter.addFragment(kidsListFragment, getString(R.string.kids_list));
        adapter.addFragment(inviteRequestFragment, getString(R.string.invite_request));

        viewPager.setAdapter(adapter);
    }

    /**
     * Each navigation target starts its activity and finishes this one, so Back from there does
     * not return here. Log out only opens the confirmation dialog when a network is available, and
     * otherwise shows a toast. Ids not listed, including the current kids item, fall through, so
     * the drawer is closed in every case. Returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {

            case R.id.home:

                startActivity(new Intent(KidsActivity.this, ParentMapActivity.class));
                finish();

                break;

            case R.id.applyLeave:
                startActivity(new Intent(KidsActivity.this, CalendarActivity.class));
                finish();
                break;
            case R.id.driver:
                startActivity(new Intent(KidsActivity.this, DriversListActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(KidsActivity.this, ParentHistoryActivity.class));
                finish();
                break;
            case R.id.support:
                startActivity(new Intent(KidsActivity.this, ParentSupportActivity.class));
                finish();
                break;
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(KidsActivity.this))
                    showLogoutDialog();
                else
                    Toast.makeText(KidsActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();

                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * An open drawer is closed first. Otherwise the map screen is started and this activity
     * finishes through the superclass, so Back always leads to the map rather than to whatever was
     * below this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(KidsActivity.this, ParentMapActivity.class));
            super.onBackPressed();
        }
    }

    /**
     * Fragments and titles are parallel lists, so position i's title is titles[i]. Any position
     * below getCount is valid for both lists.
     */
    class KidsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public KidsPagerAdapter(FragmentManager fm) {
            super(fm);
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
     * No only dismisses the dialog. Yes calls logout, which sends the request and handles the
     * result asynchronously.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.log_out))
                .setMessage(getString(R.string.logout_message))
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a blocking progress dialog, then queues a form-encoded POST carrying user_id. Volley
     * delivers the response or the error on the main thread, so both callbacks can touch views and
     * start activities directly.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest jsonRequest = new StringRequest (Request.Method.POST,
                    "https://service.example/index.php/api/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    ConsoleLogger.print("Logout up response " + s);

                    try {
                        JSONObject responseJSON = new JSONObject(s);
                        // The status is compared case-insensitively with a string resource, so the
                        // server's text and that resource must match. A missing status or a body
                        // that is not JSON lands in the catch below, which shows the same error
                        // alert.
                        if (responseJSON != null &&
                                responseJSON.getString("status") != null &&
                                responseJSON.getString("status")
                                        .equalsIgnoreCase(getString(R.string.sign_out_success))) {

                            // A fresh editor is taken before writing. Only the two login flags and
                            // two parent fields are reset; other stored values such as user_id and
                            // the names are left in place.
                            editor = preferences.edit();
                            editor.putBoolean("is_driver_logged_in", false);
                            editor.putBoolean("is_parent_logged_in", false);
                            editor.putString("parent_alternatenumber", "");
                            editor.putString("parent_occupation", "");
                            editor.apply();

                            Toast.makeText(KidsActivity.this,
                                    getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();

                            //Redirect Activity
                            Intent intent = new Intent(KidsActivity.this, IntroductionActivity.class);
                            // NEW_TASK with CLEAR_TASK starts the introduction screen as the root
                            // of a fresh task, so Back from it cannot reach any parent screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // The slide transition is set right after finish so that it applies to
                            // this screen's exit.
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                        } else {
                            // A valid JSON reply whose status does not match leaves all
                            // preferences untouched, so the user stays logged in.
                            AppUtils.showAlertDialog(KidsActivity.this,
                                    getString(R.string.logout_error),
                                    getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(KidsActivity.this,
                                getString(R.string.logout_error),
                                getString(R.string.error_while_logout));
                    }


                }
            }, new Response.ErrorListener() {
                // A network or HTTP failure only shows a toast. The stored flags are unchanged,
                // and the user can retry from the drawer.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // getMessage can be null, in which case the log line simply ends with "null".
                    ConsoleLogger.print("Logout up Error: " + volleyError.getMessage());
                    Toast.makeText(KidsActivity.this,
                            getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();


                }
            }) {
                // Called by Volley when it builds the request body. Both the outer and inner
                // lookups use the same key, so a missing user_id is sent as an empty string.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // the POST parameters:
                    params.put("user_id", preferences.getString("user_id",
                            preferences.getString("user_id", "")));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the URL-encoded form that Volley produces from getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(jsonRequest);

        } catch (Exception e) {
            // This only covers building and queuing the request. Failures inside the callbacks are
            // handled there, and a failure here can leave the progress dialog showing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver is registered only between
        // resume and pause.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count is re-read on every resume, since the notification screen or a broadcast may
        // have changed it while this screen was hidden.
        notificationCount = preferences.getInt("notification_count",0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));

        // For example, a stored count of 3 shows the badge with the text "3", while 0 or any
        // negative value hides it with GONE, so it takes no layout space.
        if(notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        }
        else {
            notificationCountView.setVisibility(View.GONE);
        }
    }
}
