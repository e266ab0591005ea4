/*
 * Shows the signed-in parent's kids in a pull-to-refresh list loaded from a server, and turns each
 * row action into a screen launch or a network call. loadKidsList posts the parent id, parses the
 * JSON with Gson and builds a fresh adapter whose callback dispatches on an action string. Some
 * actions start activities with request codes 10 to 13, whose results come back through
 * onActivityResult. Untag, reject and invite-again actions first fetch driver details, then open a
 * dialog. After a change the code sets the "is_kid_refres_required" preference, reloads the list
 * and shows a timed sliding banner; the context and progress dialog from onAttach and the views
 * and preferences from onViewCreated must exist before any of this runs.
 */
package com.melbetra.parentapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melbetra.parentapp.CreateKidAccount;
import com.melbetra.parentapp.EditKidsDetails;
import com.melbetra.parentapp.InviteActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.TagDriverActivity;
import com.melbetra.parentapp.adapter.KidsListAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.DriverInfoDTO;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.listener.UntagListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KidsListFragment extends android.support.v4.app.Fragment {
    /**
     * Host context captured in onAttach; every toast, dialog, intent and color lookup below goes
     * through it.
     */
    private Context context;
    /**
     * Latest parsed server reply. On a Gson parse failure it is set to null and the visible list
     * is left as it was.
     */
    private KidsListDTO kidsListResponse;
    /**
     * Rows of the latest successful reply, handed to a new KidsListAdapter on every load.
     */
    private ArrayList<KidsListDTO.KidArrayList> kidsList;
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private RelativeLayout noKidsLayout;
    /**
     * userFullName is "first last" read from preferences in onViewCreated and used only in the
     * invite-sent banner. selectedDriverId holds the driver id from the last untag, reject or
     * invite-again action.
     */
    private String userFullName, selectedDriverId = "";
    private SharedPreferences.Editor prefsEditor;
    private RecyclerView kidsRecyclerView;
    private TextView statusTextView;
    /**
     * Guards the single SSL retry in loadKidsList. It is set before the retry and cleared on any
     * success or on the next failure, so each load gets at most one extra attempt.
     */
    private boolean sslRetried = false;
    /**
     * Shared by every showStatusMessage timer so that only the first tick of a banner runs the
     * slide-in animation.
     */
    private boolean isStatusShowing = false ;

    /**
     * Snapshot of the kid chosen through the "updateDialog" action. The fields are written just
     * before showUpdateKidDialog opens and are read only when its Update button is tapped, so the
     * most recent updateDialog action decides which kid is edited.
     */
    private String updatingAddedBy;
    private String updatingKidId;
    private String updatingSchoolId;
    private String updatingHomeLatitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Views are bound in onViewCreated, which also starts the first
        // load.
        return inflater.inflate(R.layout.activity_kids_details_fragments, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the four screens launched here: 10 tag driver, 11 invite parent, 12
        // edit kid, 13 create kid. Results that are not RESULT_OK are ignored, and so are unknown
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 10:
                    if (data != null && data.hasExtra("status")) {
                        // Success is recognised by comparing the returned "status" text with the
                        // driver_requested string resource, ignoring case. Any other status is
                        // shown lowercased in red as the failure text.
                        if (data.getStringExtra("status").equalsIgnoreCase(getString(R.string.driver_requested))) {
                            showStatusMessage(getString(R.string.req_to_tag_sent, data.getStringExtra("kidName")), ContextCompat.getColor(context, R.color.drop_color));
                            // The refresh flag is written before loadKidsList runs, so the
                            // preference already records the change by the time the list reloads.
                            prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("is_kid_refres_required", true);
                            prefsEditor.apply();
                            loadKidsList();
                        } else {
                            showStatusMessage(data.getStringExtra("status").toLowerCase(), ContextCompat.getColor(context, R.color.red));
                        }
                    }
                    break;
                case 11:
                    if (data != null && data.hasExtra("status")) {
                        if (data.getStringExtra("status").equalsIgnoreCase(getString(R.string.requested))) {
                            // The success banner names the signed-in parent (userFullName), while
                            // the failure banner names the kid from the result.
                            showStatusMessage(getString(R.string.invitation_to_parent_sent, userFullName), ContextCompat.getColor(context, R.color.drop_color));
                        } else {
                            showStatusMessage(getString(R.string.failed_to_invite, data.getStringExtra("kidName")), ContextCompat.getColor(context, R.color.red));
                        }
                    }
                    break;
                case 12:
                    // Edits count as done only when the result carries "kidName". Without it
                    // nothing happens: no reload and no message.
                    if (data != null && data.hasExtra("kidName")) {
                        loadKidsList();
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("is_kid_refres_required", true);
                        prefsEditor.apply();
                        showStatusMessage(getString(R.string.kid_updated_success, data.getStringExtra("kidName")), ContextCompat.getColor(context, R.color.drop_color));
                    }
                    break;
                case 13:
                    // For a new kid, a RESULT_OK without "kidName" is treated as a failed add and
                    // shown in red.
                    if (data != null && data.hasExtra("kidName")) {
                        loadKidsList();
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("is_kid_refres_required", true);
                        prefsEditor.apply();
                        showStatusMessage(getString(R.string.kid_added_success, data.getStringExtra("kidName")), ContextCompat.getColor(context, R.color.drop_color));
                    }else {
                        showStatusMessage(getString(R.string.failed_to_add_kid), ContextCompat.getColor(context, R.color.red));

                    }
                    break;
            }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that callbacks arriving after network replies can build toasts and intents from
        // it.
        this.context = context;
        // Made once per attach and reused by deleteKid and fetchDriverDetails, which show and
        // dismiss it around their requests.
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Builds a non-cancelable prompt that leads to the edit screen for the kid stored in the
     * updating* fields. The result returns with request code 12, like an edit started from a row.
     */
    public void showUpdateKidDialog(final Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The network check runs at tap time, so a dialog opened while online
                        // still refuses to launch if the connection has since dropped.
                        if (AppUtils.isNetworkAvailable(context)) {

                            Intent intent = new Intent(context, EditKidsDetails.class);
                            intent.putExtra("kid_id", updatingKidId);

                            // The school id is passed only when the kid has an added-by value;
                            // otherwise the string "0" is sent. This is the same rule the
                            // "editKid" action applies.
                            if (updatingAddedBy != null) {
                                intent.putExtra("school_id", updatingSchoolId);
                            } else {
                                intent.putExtra("school_id", "0");
                            }

                            // A kid with no home latitude is opened with is_from_parent set to
                            // true. Otherwise the extra is simply absent.
                            if (updatingHomeLatitude == null) {
                                intent.putExtra("is_from_parent", true);
                            }
                            startActivityForResult(intent, 12);
                        } else {
                            Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusTextView = (TextView) view.findViewById(R.id.statusTextView);
        // Preferences must be bound here before loadKidsList runs, because its request body reads
        // "user_id" from them.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing names fall back to empty strings, so with neither stored the name is a single
        // space.
        userFullName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
        noKidsLayout = (RelativeLayout) view.findViewById(R.id.noKidsFoundLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshKidListLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.grey, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh listener checks connectivity first; when offline it only shows a
                // toast and does not start a load.
                if (AppUtils.isNetworkAvailable(KidsListFragment.this.context)) {
                    loadKidsList();
                } else {
                    Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        FloatingActionButton addNewKidBtn = (FloatingActionButton) view.findViewById(R.id.fab);
        addNewKidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // The create screen reports back through request code 13, which either reloads
                    // the list or shows the add-failed banner.
                    startActivityForResult(new Intent(context, CreateKidAccount.class), 13);
                } else {
                    Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        kidsRecyclerView = (RecyclerView) view.findViewById(R.id.kidsDetailRecyclerView);
        kidsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        kidsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs last so that the refresh layout, recycler view and empty-state layout it touches
        // are already bound.
        loadKidsList();
    }

    /**
     * Posts the parent id as a form body and, on reply, either fills the recycler with a new
     * adapter or shows the no-kids layout. The refresh spinner turns on here and turns off in both
     * the response and the error callbacks. Any exception thrown while the request is built is
     * printed and swallowed.
     */
    private void loadKidsList() {
        try {
            swipeRefreshLayout.setRefreshing(true);
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://school-transport.example/index.php/api/kidslist", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A successful reply resets the SSL retry guard, so a later load may retry
                    // once again.
                    sslRetried = false;
                    if (response != null) {
                        ConsoleLogger.printLong("kids List " + response);
                        try {
                            // Malformed JSON is caught and treated the same as a null parse. The
                            // method then returns without changing the visible rows or the
                            // empty-state layout.
                            kidsListResponse = new com.google.gson.Gson().fromJson(response, KidsListDTO.class);
                        } catch (com.google.gson.JsonParseException e) {
                            kidsListResponse = null;
                        }
                        if (kidsListResponse == null) {
                            return;
                        }
                        kidsList = kidsListResponse.getResult();
                        // A null or empty result hides the list and shows the no-kids layout. One
                        // or more rows shows the list and hides the empty-state layout.
                        if (kidsList != null && kidsList.size() > 0) {
                            KidsListAdapter kidsListAdapter = new KidsListAdapter(context, kidsList, new KidsListAdapter.OnKidActionListener() {
                                @Override
                                public void onKidAction(KidsListDTO.KidArrayList kid, String action, String pickupOrDrop, String assignedOrNot, String driverId, String reqKey) {

                                    // Action names are matched ignoring case. An action that
                                    // matches no branch is silently ignored.
                                    if (action.equalsIgnoreCase("tagDriver")) {
                                        Intent intent = new Intent(context, TagDriverActivity.class);

                                        // A null last name falls back to the first name alone, so
                                        // the extra never contains a literal "null".
                                        if (kid.getLast_name() != null) {
                                            intent.putExtra("kidName", kid.getFirst_name() + " " + kid.getLast_name());
                                        } else {
                                            intent.putExtra("kidName", kid.getFirst_name());
                                        }

                                        intent.putExtra("schoolName", kid.getSchool_name());
                                        intent.putExtra("class", kid.getStd());
                                        intent.putExtra("kidId", kid.getId());
                                        intent.putExtra("addedBy", kid.getAdded_by());
                                        intent.putExtra("schoolId", kid.getSchool_id());
                                        intent.putExtra("isPickupOrDrop", pickupOrDrop);
                                        intent.putExtra("request", reqKey);
                                        intent.putExtra("parentName", kid.getParent_firstname() + " " + kid.getParent_lastname());
                                        // The kid's image URL is built by appending the profile
                                        // image file name from the row to a fixed base path.
                                        intent.putExtra("kidImageUrl", "https://school-transport.example/assets/profile_pictures/" + kid.getProfileimage());

                                        // Code 10 returns to onActivityResult, where a
                                        // driver_requested status sets the refresh flag and
                                        // reloads.
                                        startActivityForResult(intent, 10);
                                    } else if (action.equalsIgnoreCase("deleteKid")) {

                                        // The name passed to the confirmation joins first and last
                                        // names directly, with no null check on the last name.
                                        // Deletion itself happens only after the user confirms.
                                        confirmDeleteKid(kid.getFirst_name() + " " + kid.getLast_name(), kid.getId());

                                    } else if (action.equalsIgnoreCase("inviteParent")) {
                                        Intent intent = new Intent(context, InviteActivity.class);

                                        if (kid.getLast_name() != null) {
                                            intent.putExtra("kidName", kid.getFirst_name() + " " + kid.getLast_name());
                                        } else {
                                            intent.putExtra("kidName", kid.getFirst_name());
                                        }

                                        intent.putExtra("schoolName", kid.getSchool_name());
                                        intent.putExtra("class", kid.getStd());
                                        intent.putExtra("kidId", kid.getId());
                                        intent.putExtra("parentName", kid.getParent_firstname() + " " + kid.getParent_lastname());
                                        intent.putExtra("kidImageUrl", "https://school-transport.example/assets/profile_pictures/" + kid.getProfileimage());

                                        startActivityForResult(intent, 11);
                                    } else if (action.equalsIgnoreCase("untagDriver")) {
                                        // The untag, reject and invite-again branches all store
                                        // the row's driver id before fetching driver details. They
                                        // differ only in the driver name and the action string
                                        // they pass on.
                                        selectedDriverId = driverId;
                                        if (AppUtils.isNetworkAvailable(context)) {
                                            fetchDriverDetails(kid.getId(), " ", "untagDriver", assignedOrNot, selectedDriverId, pickupOrDrop);
                                        } else {
                                            Toast.makeText(context, KidsListFragment.this.getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (action.equalsIgnoreCase("rejected")) {
                                        selectedDriverId = driverId;
                                        if (AppUtils.isNetworkAvailable(context)) {
                                            // Only the reject path passes the real driver name.
                                            // The untag and invite-again paths pass a single space
                                            // instead.
                                            fetchDriverDetails(kid.getId(), kid.getDriver_firstname() + " " + kid.getDriver_lastname(), "rejected", assignedOrNot, selectedDriverId, pickupOrDrop);
                                        } else {
                                            Toast.makeText(context, KidsListFragment.this.getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (action.equalsIgnoreCase("inviteAgain")) {
                                        selectedDriverId = driverId;
                                        if (AppUtils.isNetworkAvailable(context)) {
                                            fetchDriverDetails(kid.getId(), " ", "inviteAgain", assignedOrNot, selectedDriverId, pickupOrDrop);
                                        } else {
                                            Toast.makeText(context, KidsListFragment.this.getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (action.equalsIgnoreCase("editKid")) {

                                        // Editing from a row uses the same school-id and latitude
                                        // rules as showUpdateKidDialog, and also passes
                                        // assignedOrNot.
                                        if (AppUtils.isNetworkAvailable(context)) {
                                            Intent intent = new Intent(context, EditKidsDetails.class);
                                            intent.putExtra("kid_id", kid.getId());

                                            if (kid.getAdded_by() != null) {
                                                intent.putExtra("school_id", kid.getSchool_id());
                                            } else {
                                                intent.putExtra("school_id", "0");
                                            }

                                            if (kid.getHome_latitude() == null) {
                                                intent.putExtra("is_from_parent", true);
                                            }

                                            intent.putExtra("assignedOrNot", assignedOrNot);
                                            startActivityForResult(intent, 12);
                                        } else {
                                            Toast.makeText(context, KidsListFragment.this.getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                        }

                                    } else if (action.equalsIgnoreCase("updateDialog")) {

                                        // The kid's details are copied into fields, not passed to
                                        // the dialog, because the dialog's button callback reads
                                        // them later.
                                        updatingKidId = kid.getId();

                                        updatingAddedBy = kid.getAdded_by();
                                        updatingSchoolId = kid.getSchool_id();
                                        updatingHomeLatitude = kid.getHome_latitude();

                                        showUpdateKidDialog(context, "Alert", "Please update your kid details to tag driver.");
                                    }

                                }
                            });

                            // A new adapter is created on every load instead of updating the old
                            // one, so each reload rebinds all rows and their action callback.
                            kidsRecyclerView.setAdapter(kidsListAdapter);
                            kidsRecyclerView.setVisibility(View.VISIBLE);
                            noKidsLayout.setVisibility(View.GONE);

                        } else {
                            kidsRecyclerView.setVisibility(View.GONE);
                            noKidsLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // retry once on SSL handshake failures
                    if (!sslRetried && error != null && error.getMessage() != null && error.getMessage().toString().contains("SSLHandshakeException")) {
                        sslRetried = true;
                        loadKidsList();
                    } else {
                        sslRetried = false;
                        android.support.v4.app.FragmentActivity activity = getActivity();
                        // The toast is shown only while the fragment is attached to an activity,
                        // since the callback can arrive after the user has left.
                        if (activity!=null && isAdded()) {
                            Toast.makeText(activity, KidsListFragment.this.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                        }
                    }
                    ConsoleLogger.print("Kid list error: " + error.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The parent id is read from preferences each time the request is sent. It
                    // falls back to an empty string when no "user_id" is stored.
                    params.put("parent_id", prefs.getString("user_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declaring a form-urlencoded body makes Volley encode the getParams map as
                    // key=value pairs.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows msg on the colored banner for about four seconds. The timer's ticks keep reapplying
     * the text and color, and the finish callback slides the banner out. If a second call arrives
     * while a banner is showing, it only swaps the text and color. Whichever timer finishes first
     * hides the view and clears isStatusShowing, and a later tick from the other timer then slides
     * it back in.
     */
    private void showStatusMessage(final String msg, final int color) {
        new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {

                statusTextView.setText(msg);
                statusTextView.setBackgroundColor(color);
                if (!isStatusShowing) {
                    isStatusShowing = true;
                    // Slides in from 1200 pixels to the left over 500 ms. The view is made visible
                    // in the same step so the animation plays as it appears.
                    TranslateAnimation animate = new TranslateAnimation(-1200, 0, 0, 0);
                    animate.setDuration(500);
                    statusTextView.setAnimation(animate);
                    statusTextView.setVisibility(View.VISIBLE);
                }

            }

            public void onFinish() {
                isStatusShowing = false;
                // Mirrors the slide-in: the banner moves 1200 pixels left over 500 ms and is set
                // to GONE.
                TranslateAnimation animate = new TranslateAnimation(0, -1200, 0, 0);
                animate.setDuration(500);
                statusTextView.setAnimation(animate);
                statusTextView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Posts kid_id and kid_name to the delete endpoint behind the shared progress dialog. Success
     * is decided by the raw reply containing "DELETE SUCCESS", with no JSON parsing. A network
     * error dismisses the dialog and only logs the error, without a toast.
     */
    private void deleteKid(final String kidId, final String kidName) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://school-transport.example/index.php/api/deletekid", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed only if it is still showing, which also covers the
                    // case where it was closed some other way.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("delete kid response " + response.toString());
                    if (response.contains("DELETE SUCCESS")) {
                        // On success, the refresh flag is written first, then the kid's local
                        // scheduler rows are removed, and then the list is reloaded from the
                        // server.
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("is_kid_refres_required", true);
                        prefsEditor.apply();
                        DataStoreHelper dataStoreHelper = new DataStoreHelper(context);
                        // A failure to delete local scheduler rows is printed and ignored, so the
                        // success banner and the reload still happen.
                        try {
                            dataStoreHelper.deleteSchedulerRowByKid(kidId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showStatusMessage(context.getString(R.string.deleted_successfully, kidName), ContextCompat.getColor(context, R.color.drop_color));
                        loadKidsList();

                    } else {
                        Toast.makeText(context, context.getString(R.string.failed_to_delete_kid), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Delete Kid: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("kid_id", kidId);
                    params.put("kid_name", kidName);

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
     * Looks up a driver by id, then opens a dialog fragment chosen by the action. "untagDriver"
     * and "rejected" open UntagDriverDialog, and any other action, such as "inviteAgain", opens
     * WaitingForResponseDialog with pickupOrDrop. Both dialogs report back through an
     * UntagListener that sets the refresh flag and reloads the list on success. The action is
     * compared case-sensitively here, which works because the dispatch in loadKidsList passes
     * these exact literals.
     */
    private void fetchDriverDetails(final String kidId, final String driverName, final String action, final String assignedOrNot, final String driverId, final String pickupOrDrop) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://school-transport.example/index.php/api/getdriverdetailsbyid", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        ConsoleLogger.print("driver details " + response);
                        DriverInfoDTO driverInfoDTO;
                        try {
                            // As in loadKidsList, malformed JSON is treated as no reply. In that
                            // case nothing is shown after the progress dialog closes.
                            driverInfoDTO = new com.google.gson.Gson().fromJson(response, DriverInfoDTO.class);
                        } catch (com.google.gson.JsonParseException e) {
                            driverInfoDTO = null;
                        }
                        if (driverInfoDTO != null) {
                            ArrayList<DriverInfoDTO.DriverInfo> driverDetails = driverInfoDTO.getResult();
                            if (driverDetails != null && driverDetails.size() > 0) {
                                if (action.equals("untagDriver") || action.equals("rejected")) {
                                    UntagDriverDialog dialog = new UntagDriverDialog(driverDetails, kidId, driverName, action, assignedOrNot, driverId, new UntagListener() {
                                        @Override
                                        public void onUntagFinished(String result, String name) {
                                            ConsoleLogger.print("MorningPickupDTOs : " + result);
                                            // The listener recognises only two outcomes, matched
                                            // against the untaged_success and failed_to_untag
                                            // string resources. Any other result text is logged
                                            // and otherwise ignored.
                                            if (result.equalsIgnoreCase(context.getString(R.string.untaged_success))) {
                                                // The same success result produces "Removed" wording
                                                // for a rejected request and "Untagged" wording for
                                                // an untag.
                                                if (action.equalsIgnoreCase("rejected")) {
                                                    showStatusMessage(name + " Removed successfully", ContextCompat.getColor(context, R.color.drop_color));
                                                } else {
                                                    showStatusMessage(name + " Untagged successfully", ContextCompat.getColor(context, R.color.drop_color));
                                                }
                                                prefsEditor = prefs.edit();
                                                prefsEditor.putBoolean("is_kid_refres_required", true);
                                                prefsEditor.apply();
                                                loadKidsList();
                                            } else if (result.equalsIgnoreCase(context.getString(R.string.failed_to_untag))) {

                                                // The failure banner joins the result text and the
                                                // name with a space, and it does not reload the
                                                // list.
                                                showStatusMessage(result + " " + name, ContextCompat.getColor(context, R.color.red));

                                            }

                                        }
                                    });
                                    // The dialog is shown through the fragment manager with no
                                    // tag.
                                    dialog.show(getFragmentManager(), null);
                                } else {
                                    WaitingForResponseDialog dialog = new WaitingForResponseDialog(driverDetails, kidId, driverName, assignedOrNot, driverId, pickupOrDrop, new UntagListener() {
                                        @Override
                                        public void onUntagFinished(String result, String name) {

                                            ConsoleLogger.print("MorningPickupDTOs : " + result);
                                            if (result.equalsIgnoreCase(context.getString(R.string.untaged_success))) {

                                                showStatusMessage(name + " Untagged successfully", ContextCompat.getColor(context, R.color.drop_color));
                                                prefsEditor = prefs.edit();
                                                prefsEditor.putBoolean("is_kid_refres_required", true);
                                                prefsEditor.apply();
                                                loadKidsList();
                                            } else if (result.equalsIgnoreCase(context.getString(R.string.failed_to_untag))) {

                                                showStatusMessage(result + " " + name, ContextCompat.getColor(context, R.color.red));

                                            }
                                        }
                                    });
                                    dialog.show(getFragmentManager(), null);
                                }
                            } else if (driverInfoDTO != null) {
                                // An empty or missing driver list produces a toast only when the
                                // status equals the no_result_found string. Any other status shows
                                // nothing.
                                if (driverInfoDTO.getStatus() != null && driverInfoDTO.getStatus().equalsIgnoreCase(context.getString(R.string.no_result_found))) {
                                    Toast.makeText(context, context.getString(R.string.driver_details_not_found), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Driver detail error: " + error.getMessage());
                    // Unlike the delete request, a driver lookup failure does tell the user,
                    // through a toast.
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the driver id is sent. The kid id, action and names stay on the client
                    // and go to the dialog that opens next.
                    params.put("driver_id", driverId);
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
     * Asks the user before deleting. Yes runs deleteKid only when a network is available; when
     * offline it shows a toast instead and does not dismiss the dialog itself. No just dismisses
     * the dialog.
     */
    private void confirmDeleteKid(final String kidName, final String kidId) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.confirnm))
                .setMessage(getString(R.string.sure_to_delete, kidName))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            dialog.dismiss();
                            deleteKid(kidId, kidName);
                        } else {
                            Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                        }

                    }
                })

                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

}
