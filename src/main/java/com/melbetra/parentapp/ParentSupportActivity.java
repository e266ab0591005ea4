/*
 * Shows a parent's support screen inside the shared navigation drawer. It offers fixed helpline,
 * police, fire, ambulance and child-line numbers, a support e-mail link, and a collapsible list of
 * school numbers fetched from the server. onCreate binds the views, fills the drawer header from
 * SharedPreferences, wires each number to a confirm-then-call dialog, and finally starts the
 * school-number request, whose response builds the RecyclerView adapter. Logout is a confirmed
 * POST whose success clears the login flags and restarts at the introduction screen. A broadcast
 * receiver, registered in onResume and unregistered in onPause, keeps the toolbar notification
 * badge in step with the count stored in preferences.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.SchoolNumbersAdapter;
import com.melbetra.parentapp.entity.SchoolNumbersDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own drawer item listener; onCreate registers this instance on the
 * NavigationView, and onNavigationItemSelected routes each tap.
 */
public class ParentSupportActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Tappable number and e-mail views bound in onCreate; notificationCountView is the toolbar
     * badge that onResume and the receiver show or hide.
     */
    private TextView helplineNumberView, policeNumberView, fireNumberView,
            ambulanceNumberView, childLineNumberView, emailView,notificationCountView;
    /**
     * Default shared preferences, set in onCreate before anything reads them; they supply the
     * drawer header text, the user id sent in both POSTs and the notification count.
     */
    private SharedPreferences preferences;
    /**
     * One dialog shared by logout and the school-number request; each shows it before queueing and
     * dismisses it in both the response and the error callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Reassigned to a fresh editor in the logout success path, which writes and applies the
     * cleared login state.
     */
    private SharedPreferences.Editor editor;
    /**
     * Drawer header views; tapping either the edit icon or the profile row closes the drawer and
     * opens the profile editor.
     */
    private LinearLayout profileEditLayout;
    private ImageView editProfileIcon,downArrow;
    /**
     * Filled in onCreate from the stored first_name, last_name and mobile_no values.
     */
    private TextView parentNameView, mobileNumberView;
    private CircleImageView profileImage;
    /**
     * Expanded state of the school list, where 0 means collapsed and 1 means shown; the toggle in
     * onCreate flips it together with the arrow icon and the list visibility. It starts at 0, so
     * the first tap expands the list.
     */
    int schoolsExpanded=0;
    /**
     * Parsed server response; its result list is copied into schoolResults, which is set to null
     * when parsing fails.
     */
    private SchoolNumbersDTO schoolNumbers;
    private ArrayList<SchoolNumbersDTO.Result> schoolResults;
    /**
     * Rebuilt on every successful school-number response and attached to schoolsRecyclerView,
     * which the toggle layout shows or hides.
     */
    private SchoolNumbersAdapter schoolsAdapter;
    private RecyclerView schoolsRecyclerView;
    private RelativeLayout schoolsToggleLayout;
    /**
     * Last count read from preferences, refreshed in onResume and on each broadcast.
     */
    private int notificationCount;

    /**
     * Asks before dialing the support helpline. The resource string is parsed as the complete call
     * URI, unlike callSchoolNumber, which prepends the tel: scheme itself. The next four
     * confirmCall methods follow the same steps and differ only in their message and number
     * resources.
     */
    private void confirmCallSupport(final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(getString(R.string.alert)).setMessage(
                getString(R.string.are_sure_make_call))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // FLAG_ACTIVITY_NEW_TASK lets the dialer start as its own task.
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.support_number)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        // ACTION_CALL needs CALL_PHONE at runtime. Without it the dialog is
                        // already dismissed, the method returns without calling, and nothing here
                        // requests the permission.
                        if (ActivityCompat.checkSelfPermission(ParentSupportActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The context passed in is the activity, which an AlertDialog needs for its window.
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Same confirm-then-call steps as confirmCallSupport, using the police message and number
     * resources.
     */
    private void confirmCallPolice(final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(getString(R.string.alert)).setMessage(
                getString(R.string.are_sure_make_call_police))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.police_number)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ParentSupportActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Same confirm-then-call steps as confirmCallSupport, using the fire-station message and
     * number resources.
     */
    private void confirmCallFireStation(final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(getString(R.string.alert)).setMessage(
                getString(R.string.are_sure_make_call_firestation))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.firestation_number)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ParentSupportActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Same confirm-then-call steps as confirmCallSupport, using the ambulance message and number
     * resources.
     */
    private void confirmCallAmbulance(final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(getString(R.string.alert)).setMessage(
                getString(R.string.are_sure_make_call_ambulence))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.ambulence_number)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ParentSupportActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Same confirm-then-call steps as confirmCallSupport, using the child-line message and number
     * resources.
     */
    private void confirmCallChildline(final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(getString(R.string.alert)).setMessage(
                getString(R.string.are_sure_make_call_childline))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.childline_number)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ParentSupportActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Only the Yes button starts the logout request, and No just dismisses. The drawer reaches
     * this only after its network check passes.
     */
    private void confirmLogout() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle(getString(R.string.log_out)).setMessage(getString(R.string.logout_message))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Posts the stored user id to the logout endpoint. Only a success status clears local login
     * state and leaves for the introduction screen; every other outcome keeps this screen and
     * reports the error.
     */
    private void logout() {
        try {
            // Blocks the screen while the request runs; touches outside don't close it, so the
            // user waits for one of the two callbacks.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://transport-app.example/index.php/api_transportapp/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            // Success is decided only by the status field matching the
                            // sign_out_success string, ignoring case. Any other status shows the
                            // logout error, and a missing status makes getString throw a
                            // JSONException into the catch, which shows the same error.
                            if (jsonObject.getString("status") != null &&
                                    jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                                // Clears both login flags and the two optional profile fields.
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                editor = preferences.edit();
                                editor.putBoolean("is_driver_logged_in", false);
                                editor.putBoolean("is_parent_logged_in", false);
                                editor.putString("parent_alternatenumber", "");
                                editor.putString("parent_occupation", "");
                                editor.apply();
                                Toast.makeText(ParentSupportActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                                // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                // Back from the introduction screen can't return to this or any
                                // other logged-in screen.
                                Intent intent = new Intent(ParentSupportActivity.this, IntroductionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // Finishing and then overriding the transition gives the exit a
                                // slide-left animation instead of the default.
                                finish();
                                overridePendingTransition(R.anim.anim_slide_in_left,
                                        R.anim.anim_slide_out_left);
                            } else
                                AppUtils.showAlertDialog(ParentSupportActivity.this, getString(R.string.logout_error),
                                        getString(R.string.error_while_logout));
                        }
                    } catch (Exception e) {
                        // A malformed or non-JSON response prints the trace and shows the logout
                        // error. The progress
                        // dialog was already dismissed above, so the screen stays usable.
                        e.printStackTrace();
                        AppUtils.showAlertDialog(ParentSupportActivity.this, getString(R.string.logout_error),
                                getString(R.string.error_while_logout));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport or HTTP failure only shows a toast; the stored login state is
                    // left untouched.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(ParentSupportActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", preferences.getString("user_id", preferences.getString("user_id", "")));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the form-encoded body Volley builds from getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Queued on the shared RequestManager queue; the listeners above run when it
            // completes.
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the school contact numbers for this parent and fills the collapsible list. It is
     * called once, at the end of onCreate. The list stays hidden until the toggle is tapped, so
     * results may arrive before the user ever expands it.
     */
    private void loadSupportNumbers() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://transport-app.example/index.php/api_transportapp/schoolsupport", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("school support numbers response " + response);
                    try {
                        // Any parse failure lands in the catch and sets schoolResults to null.
                        // This includes Gson returning null for an empty body, which then fails on
                        // getResult.
                        schoolNumbers = new Gson()
                                .fromJson(response, SchoolNumbersDTO.class);
                        schoolResults = schoolNumbers.getResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        schoolResults = null;
                    }
                    // A null list, whether from parsing or from a response without a result, shows
                    // a toast and leaves the list without an adapter.
                    if (schoolResults == null) {
                        Toast.makeText(ParentSupportActivity.this, "support error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The click listener gets the adapter's list and the tapped position, and
                    // passes the mobile at that position to callSchoolNumber. The activity, not
                    // the application context given to the adapter, is passed for the dialog,
                    // because an AlertDialog needs an activity window.
                    schoolsAdapter = new SchoolNumbersAdapter(getApplicationContext(), schoolResults, new SchoolNumbersAdapter.NumberClickListener() {
                        @Override
                        public void onNumberClick(ArrayList<SchoolNumbersDTO.Result> item, int position) {
                            callSchoolNumber(item.get(position).getMobile(),ParentSupportActivity.this);
                        }
                    });
                    schoolsRecyclerView.setAdapter(schoolsAdapter);
                    // Each successful response creates a new adapter rather than updating the old
                    // one, and the layout manager is attached right after it.
                    schoolsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("support Error: " + error.getMessage());
                    Toast.makeText(ParentSupportActivity.this, "support error", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent under the key parent_id, but the value is read from the stored user_id.
                    params.put("parent_id", preferences.getString("user_id", preferences.getString("user_id", "")));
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
     * Confirms, then dials a school number. For example, number 12345 becomes the URI tel:12345.
     * setCancelable(false) means Back or an outside tap can't close the dialog; only Yes or No
     * can.
     */
    public void callSchoolNumber(final String number, final Context context) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle("Alert").setMessage(
                "Are you sure want to call").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permission is checked before the intent is built; when CALL_PHONE is
                        // missing, the Yes click places no call.
                        if (ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.CALL_PHONE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            ConsoleLogger.print("schooll number...........>" + number);
                            final Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + number));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                });

        confirmDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Each destination except log out starts its screen and finishes this one, so the drawer
     * screens don't pile up in the back stack. The support item has no case, so picking it only
     * closes the drawer. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (item.getItemId()) {
            case R.id.home:
                startActivity(new Intent(this, ParentMapActivity.class));
                finish();
                break;
            case R.id.driver:
                startActivity(new Intent(this, DriversListActivity.class));
                finish();
                break;
            case R.id.kids:
                startActivity(new Intent(this, KidsActivity.class));
                finish();
                break;
            case R.id.history:
                startActivity(new Intent(this, ParentHistoryActivity.class));
                finish();
                break;
            case R.id.logOut:
                // Connectivity is checked before asking, so an offline user gets a toast instead
                // of a request that would fail.
                if (AppUtils.isNetworkAvailable(this))
                confirmLogout();
                else
                Toast.makeText(this, getString(R.string.connect_to_internet),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.applyLeave:
                startActivity(new Intent(this, CalendarActivity.class));
                finish();
                break;
        }
        // Runs after every case, including log out, which leaves this activity open while its
        // dialog shows.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer; only a press with the drawer closed leaves the screen.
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
        // Order matters here. The progress dialog and preferences are created before anything
        // reads them, and the views are bound before their listeners and the final
        // loadSupportNumbers call. onResume, which runs after onCreate, depends on preferences and
        // notificationCountView being set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_support);
        progressDialog = new android.app.ProgressDialog(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.support));
        setSupportActionBar(toolbar);
        // The title goes into the custom toolbar_title view, so the built-in action bar title is
        // hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState sets the icon to
        // match whether the drawer is open.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.support);
        // A null tint list keeps the menu icons in their own colours, so the blue support icon set
        // below shows as drawn.
        navigationView.setItemIconTintList(null);
        // On API 19 and lower, the drawer item text gets an explicit style.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        navigationView.getMenu().findItem(R.id.support).setIcon(R.drawable.support_blue);
        // The drawer header is the first header view, index 0; its children are looked up from it
        // rather than from the activity layout.
        final View navHeaderView = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) navHeaderView.findViewById(R.id.imageView);
        parentNameView = (TextView) navHeaderView.findViewById(R.id.parentName);
        mobileNumberView = (TextView) navHeaderView.findViewById(R.id.mobileNumber);
        editProfileIcon = (ImageView) navHeaderView.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) navHeaderView.findViewById(R.id.profileedit);
        notificationCountView = (TextView)toolbar.findViewById(R.id.notificationCountTextView);
        schoolsRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_schools);
        schoolsToggleLayout = (RelativeLayout)findViewById(R.id.numOfSchoolsRelative);
        downArrow = (ImageView)findViewById(R.id.downArrow);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);

        parentNameView.setText(preferences.getString("first_name", "") + " " +
                preferences.getString("last_name", ""));
        mobileNumberView.setText(preferences.getString("mobile_no", ""));

        // The stored profile image file name is appended to the picture base path, and Picasso
        // loads the image asynchronously into the circle view.
        Picasso.with(this).load("https://transport-app.example/assets/profile_pictures/"
                + preferences.getString("parent_profile_image", "")).into(profileImage);

        // Closes the drawer before opening the profile editor; this activity stays in the back
        // stack.
        editProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(ParentSupportActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });
        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(ParentSupportActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });
        // The toolbar bell opens the notification list without finishing this screen.
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });
        helplineNumberView = (TextView) findViewById(R.id.helpline_number);
        policeNumberView = (TextView) findViewById(R.id.police_number);
        fireNumberView = (TextView) findViewById(R.id.fire_number);
        ambulanceNumberView = (TextView) findViewById(R.id.ambulence_number);
        childLineNumberView = (TextView) findViewById(R.id.child_line_number);
        emailView = (TextView) findViewById(R.id.e_mail);
        helplineNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallSupport(ParentSupportActivity.this);
            }
        });
        policeNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallPolice(ParentSupportActivity.this);
            }
        });

        fireNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallFireStation(ParentSupportActivity.this);
            }
        });
        ambulanceNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallAmbulance(ParentSupportActivity.this);
            }
        });
        childLineNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallChildline(ParentSupportActivity.this);
            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String to = getString(R.string.support_mail);
                String subject = getString(R.string.support);
                String message = getString(R.string.support_message);

                // Builds a send intent with the support address, subject and message from string
                // resources.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);

                // The message/rfc822 type limits the chooser to apps that handle e-mail.
                email.setType("message/rfc822");

                startActivity(Intent.createChooser(email, "Choose an Email client :"));

            }
        });
        // Each tap swaps between expanded and collapsed using schoolsExpanded; a collapsed list is
        // GONE, so it takes no space.
        schoolsToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (schoolsExpanded==0){
                downArrow.setImageResource(R.drawable.up_arrow);
                schoolsRecyclerView.setVisibility(View.VISIBLE);
                schoolsExpanded=1;
            }else {
                downArrow.setImageResource(R.drawable.down_arrow);
                schoolsRecyclerView.setVisibility(View.GONE);
                schoolsExpanded=0;
            }
            }
        });
        // Started last, after every view it touches, notably schoolsRecyclerView, has been bound.
        loadSupportNumbers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item closes this screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Unregisters the receiver registered in onResume. The pair must stay balanced, because
     * unregistering a receiver that isn't registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }
    /**
     * On each broadcast of the action registered in onResume, rereads the stored count and shows
     * the badge with it. Only onResume hides the badge for a zero count; this handler always makes
     * it visible.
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
     * Reads the count before registering, so the badge is right even if no broadcast arrives. For
     * example, a count of 3 shows "3", while 0 hides the badge.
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
}
