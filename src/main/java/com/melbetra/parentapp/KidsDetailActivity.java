/*
 * Shows the signed-in parent's kids in a pull-to-refresh list and routes each row action either to
 * another screen or to a server request. loadKidsList posts the parent id from default shared
 * preferences and builds a KidsListAdapter. The adapter's action callback starts child screens
 * with request codes 10 to 13, or calls deleteKid or untagDriverFromKid. onActivityResult,
 * deleteKid and the untag dialogs then show a sliding status banner and usually reload the list.
 * The callbacks share preferences, progressDialog, selectedDriverId and the banner state, so
 * onCreate must run first to assign them.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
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
import android.view.animation.TranslateAnimation;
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
import com.melbetra.parentapp.adapter.KidsListAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.dialog.UntagDriverDialog;
import com.melbetra.parentapp.dialog.WaitingForResponseDialog;
import com.melbetra.parentapp.entity.DriverInfoDTO;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.listener.UntagListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own navigation drawer listener, so onNavigationItemSelected below handles taps on
 * the drawer menu.
 */
public class KidsDetailActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Holds the parent id, profile names and notification count; it is assigned in onCreate, so
     * the receiver and every request callback depend on onCreate having run.
     */
    private SharedPreferences preferences;

    private TextView statusTextView;
    /**
     * True while the banner is on screen, so later timer ticks refresh its text without replaying
     * the slide-in animation.
     */
    private boolean statusShowing = false;
    /**
     * One dialog instance shared by deleteKid and untagDriverFromKid; each listener dismisses it
     * only if it is still showing.
     */
    private ProgressDialog progressDialog;

    private RecyclerView kidsRecyclerView;
    private RelativeLayout noKidsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the row callback just before untagDriverFromKid runs, and read later in that
     * request's getParams; it stays an empty string until a row action sets it.
     */
    private String selectedDriverId ="";

    /**
     * Result list from the last list response; it is null when the parsed body or its result is
     * null.
     */
    private ArrayList<KidsListDTO.KidArrayList> kids;
    private KidsListDTO kidsList;

    //Drawer layout elements
    private RoundedImageView profileImageView;
    private TextView parentNameText;
    private TextView mobileNumberText;
    private TextView notificationCountText;
    private ImageView editProfileButton;
    private LinearLayout profileEditLayout;
    /**
     * Mirror of the stored count, refreshed in onResume and in the broadcast receiver.
     */
    private int notificationCount;

    /**
     * updates the notification count badge when a notification broadcast arrives
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the count from preferences, not from the intent. Unlike onResume there is no
            // zero check, so the badge is made visible for any stored count, including 0.
            notificationCount = preferences.getInt(String.valueOf("notification_count"), 0);
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(notificationCount + "");
        }
    };


    /**
     * slides in a status banner with the given message and background colour for a few seconds
     */
    private void showStatus(final String msg, final int backgroundColor){
        // With a 4000 ms duration and 1000 ms interval the banner stays about four seconds;
        // CountDownTimer delivers a first tick as soon as it starts, so the banner appears at
        // once.
        new CountDownTimer(4000, 1000) {
            @Override
            public void onFinish() {
                // Clearing the flag here lets the next showStatus call animate the banner in
                // again.
                statusShowing = false;
                // Slides the banner 1200 px to the left over 500 ms, then sets it GONE.
                TranslateAnimation animate = new TranslateAnimation(
                        0,                 // fromXDelta
                        -1200,                 // toXDelta
                        0,             // fromYDelta
                        0);               // toYDelta
                animate.setDuration(500);
                statusTextView.setAnimation(animate);
                statusTextView.setVisibility(View.GONE);
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Text and colour are reset on every tick. If two calls overlap, the newer timer's
                // ticks overwrite the text, the older timer's finish hides the banner and clears
                // the flag, and the newer timer's next tick slides it back in.
                statusTextView.setText(msg);
                statusTextView.setBackgroundColor(backgroundColor);
                // Only the first tick of a showing period runs the slide-in animation.
                if (!statusShowing){
                    statusShowing = true;
                    TranslateAnimation animate = new TranslateAnimation(
                            -1200,                 // fromXDelta
                            0,                 // toXDelta
                            0,             // fromYDelta
                            0);               // toYDelta
                    animate.setDuration(500);
                    statusTextView.setAnimation(animate);
                    statusTextView.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * request for delete kid and handles the request response
     */
    private void deleteKid(final String kidId, final String fullName){
        // The try only covers building and queueing the request; the listeners run later on the
        // main thread, outside it.
        try {

            // Touches outside the dialog do not cancel it; both listeners below dismiss it.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            // The kid to delete is identified only by the kid_id form field built in getParams.
            StringRequest request =  new StringRequest(Request.Method.POST, "https://api.example/index.php/api/deletekid",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // The body is only logged, not inspected, so any response that reaches
                            // this listener takes the success path.
                            ConsoleLogger.print("delete kid response "+ s.toString());

                            // Removes the kid's rows from the local scheduler store. A failure
                            // there is printed and ignored, so the banner and reload below still
                            // happen.
                            DataStoreHelper dataStoreHelper = new DataStoreHelper(KidsDetailActivity.this);
                            try {
                                dataStoreHelper.deleteSchedulerRowForKid(kidId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The deleted_successfully resource is a format string filled with the
                            // kid's full name.
                            showStatus(getString(R.string.deleted_successfully, fullName), ContextCompat.getColor(KidsDetailActivity.this, R.color.drop_color));
                            loadKidsList();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // On error the dialog is dismissed and the message is logged; no
                            // banner or reload follows, so the list stays as it was.
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Delete Kid: " + volleyError.getMessage());
                        }
                    }){
                @Override
                protected Map<String, String> getParams() {

                    // Volley encodes this map as the form POST body, with kid_id as the single
                    // field.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("kid_id",kidId);

                    return headers;
                }

                @Override
                public String getBodyContentType(){
                    // Matches the form encoding Volley uses for the getParams body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // Queued on the shared RequestManager queue; the network call runs asynchronously and
            // the method returns at once.
            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fetches the selected driver's details, then shows the untag dialog (isTapped)
     * or the waiting-for-response dialog
     */
    private void untagDriverFromKid(final String kid_id,final String kid_name, final boolean isTapped, final String tripType){
        // Makes its request about the driver in selectedDriverId, not the kid; the kid id, name
        // and trip type are only passed on to the dialog opened after the response.
        try {

            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            // Fetches the details of the driver whose id is sent as driver_id.
            StringRequest request =  new StringRequest(Request.Method.POST, "https://api.example/index.php/api/getdriverdetailsbyid",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            // A null body skips everything, leaving only the dismissed progress
                            // dialog.
                            if (s != null) {

                                ConsoleLogger.print("driver details "+ s);

                                Gson gson = new Gson();

                                DriverInfoDTO driverInfoDTO;
                                try {
                                    // A parse failure becomes null, so the method ends with no
                                    // dialog and no message.
                                    driverInfoDTO = gson.fromJson(s, DriverInfoDTO.class);
                                } catch (com.google.gson.JsonParseException e) {
                                    driverInfoDTO = null;
                                }

                                if (driverInfoDTO != null) {

                                    ArrayList<DriverInfoDTO.DriverInfo> driverInfo = driverInfoDTO.getResult();

                                    // An empty or missing driver list also ends silently.
                                    if (driverInfo!= null && driverInfo.size() > 0) {
                                        // isTapped is true for the untagDriver and rejected row
                                        // actions and false for inviteAgain, which chooses between
                                        // the untag dialog and the waiting-for-response dialog.
                                        if (isTapped){
                                            // The untag dialog receives the driver list, kid, the
                                            // mode string untagDriver, the trip type and the
                                            // driver id; its listener reports back a message and a
                                            // name.
                                            new UntagDriverDialog(driverInfo, kid_id, kid_name,"untagDriver", tripType, selectedDriverId, new UntagListener() {
                                                @Override
                                                public void onUntagFinished(String msg, String name) {
                                                    ConsoleLogger.print("MorningPickupDTOs : "+ msg);
                                                    // The message is compared case-insensitively with
                                                    // the localized untaged_success and failed_to_untag
                                                    // strings, so any other message shows no banner.
                                                    // Success prints the name before the message and
                                                    // reloads the list; failure prints the message
                                                    // before the name, in red, with no reload.
                                                    if (msg.equalsIgnoreCase(getString(R.string.untaged_success))){
                                                        showStatus(name +" "+msg, ContextCompat.getColor(KidsDetailActivity.this, R.color.drop_color));
                                                        loadKidsList();
                                                    }
                                                    else if (msg.equalsIgnoreCase(getString(R.string.failed_to_untag))){
                                                        showStatus(msg +" "+name, ContextCompat.getColor(KidsDetailActivity.this, R.color.red));
                                                    }
                                                }
                                            }).show(getSupportFragmentManager(), null);

                                        }else {
                                            // Same listener handling as the untag dialog; the trip
                                            // type value is passed in two argument positions.
                                            new WaitingForResponseDialog(driverInfo, kid_id, kid_name, tripType, selectedDriverId, tripType, new UntagListener() {
                                                @Override
                                                public void onUntagFinished(String msg, String name) {
                                                    ConsoleLogger.print("MorningPickupDTOs : "+ msg);
                                                    if (msg.equalsIgnoreCase(getString(R.string.untaged_success))){
                                                        showStatus(name +" "+msg, ContextCompat.getColor(KidsDetailActivity.this, R.color.drop_color));
                                                        loadKidsList();
                                                    }
                                                    else if (msg.equalsIgnoreCase(getString(R.string.failed_to_untag))){
                                                        showStatus(msg +" "+name, ContextCompat.getColor(KidsDetailActivity.this, R.color.red));
                                                    }
                                                }
                                            }).show(getSupportFragmentManager(), null);

                                        }
                                    }
                                }

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            ConsoleLogger.print("Driver detail error: " + volleyError.getMessage());
                            // Unlike the delete error path, a toast tells the user that the fetch
                            // failed.
                            Toast.makeText(KidsDetailActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                        }
                    }){
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> headers = new HashMap<String, String>();
                    // Evaluated when Volley builds the body, which reads the selectedDriverId that
                    // the row callback stored before calling this method.
                    headers.put("driver_id", selectedDriverId);

                    return headers;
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
     * asks the user to confirm before deleting the kid account
     */
    private void confirmDeleteKid(final String kidName, final String kidId){
        // Nothing is deleted unless the user presses yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(KidsDetailActivity.this);
        builder.setTitle(getString(R.string.confirnm)).setMessage(getString(R.string.sure_to_delete, kidName))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The confirm dialog is dismissed before deleteKid shows the progress
                        // dialog.
                        deleteKid(kidId, kidName);
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        // Create the AlertDialog object
        builder.create().show();
    }

    /**
     * to get kids list linked to user and handles the response
     */
    private void loadKidsList(){
        try {

            // Turns the spinner on for both pull-to-refresh and code-started loads; both listeners
            // turn it off.
            swipeRefreshLayout.setRefreshing(true);


            StringRequest request =  new StringRequest(Request.Method.POST, "https://api.example/index.php/api/kidslist",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            swipeRefreshLayout.setRefreshing(false);

                            if (s != null) {

                                ConsoleLogger.print("kids List "+ s);

                                Gson gson = new Gson();

                                // Each response replaces kidsList and kids entirely; the old list
                                // is not merged.
                                kidsList = gson.fromJson(s, KidsListDTO.class);

                                kids = kidsList != null ? kidsList.getResult() : null;

                                // A null or empty result hides the list and shows the no-kids
                                // layout.
                                if (kids != null && kids.size() > 0){

                                    // A new adapter is built on each load. The action type string
                                    // from the adapter picks a branch below, compared
                                    // case-insensitively; types that match no branch do nothing.
                                    KidsListAdapter kidsListAdapter = new KidsListAdapter(KidsDetailActivity.this, kids, new KidsListAdapter.OnKidActionListener() {
                                        @Override
                                        public void onKidAction(KidsListDTO.KidArrayList kid, String type, String triptype, String id, String driver_id, String employee_id) {
                                            if (type.equalsIgnoreCase("tagDriver")){
                                                // Request code 10; the tag screen's result is
                                                // handled in onActivityResult.
                                                Intent intent = new Intent(KidsDetailActivity.this, TagDriverActivity.class);
                                                intent.putExtra("kidName", kid.getFirst_name() +" "+ kid.getLast_name());
                                                intent.putExtra("schoolName", kid.getSchool_name());
                                                intent.putExtra("class", kid.getStd());
                                                intent.putExtra("kidId", kid.getId());
                                                intent.putExtra("addedBy", kid.getAdded_by());
                                                intent.putExtra("schoolId", kid.getSchool_id());
                                                intent.putExtra("triptype", triptype);
                                                // The image address is a fixed base followed by the
                                                // kid's stored profile image file name.
                                                intent.putExtra("kidImageUrl",  "https://api.example/assets/profile_pictures/"+
                                                        kid.getProfileimage());
                                                startActivityForResult(intent, 10);
                                            }
                                            else if (type.equalsIgnoreCase("deleteKid")){
                                                // Goes to a confirmation dialog first; there is no
                                                // network check on this path.
                                                confirmDeleteKid(kid.getFirst_name() + " "+ kid.getLast_name(), kid.getId());
                                            }
                                            else if (type.equalsIgnoreCase("inviteParent")){
                                                Intent intent = new Intent(KidsDetailActivity.this, InviteActivity.class);
                                                intent.putExtra("kidName", kid.getFirst_name() +" "+ kid.getLast_name());
                                                intent.putExtra("schoolName", kid.getSchool_name());
                                                intent.putExtra("class", kid.getStd());
                                                intent.putExtra("kidId", kid.getId());
                                                intent.putExtra("kidImageUrl",  "https://api.example/assets/profile_pictures/"+
                                                        kid.getProfileimage());
                                                // Request code 11, handled in onActivityResult as an
                                                // invitation result.
                                                startActivityForResult(intent, 11);
                                            }
                                            else if (type.equalsIgnoreCase("untagDriver")){
                                                // The driver id must be stored before the request,
                                                // because getParams reads the field rather than a
                                                // parameter.
                                                selectedDriverId = driver_id;
                                                boolean isNetworkAvail = AppUtils.isNetworkAvailable(KidsDetailActivity.this);
                                                if (isNetworkAvail){
                                                    // Passes a single space as the kid name, while the
                                                    // rejected and inviteAgain branches pass the full
                                                    // name.
                                                    untagDriverFromKid(kid.getId(), " ", true,id);
                                                }else {
                                                    Toast.makeText(KidsDetailActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else if (type.equalsIgnoreCase("rejected")) {
                                                selectedDriverId = driver_id;

                                                boolean isNetworkAvail = AppUtils.isNetworkAvailable(KidsDetailActivity.this);
                                                if (isNetworkAvail) {
                                                    untagDriverFromKid(kid.getId(), kid.getFirst_name() + " " + kid.getLast_name(),true,id);
                                                } else {
                                                    Toast.makeText(KidsDetailActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else if (type.equalsIgnoreCase("inviteAgain")){

                                                selectedDriverId = driver_id;

                                                boolean isNetworkAvail = AppUtils.isNetworkAvailable(KidsDetailActivity.this);
                                                if (isNetworkAvail) {
                                                    // Passes false, so the waiting-for-response dialog
                                                    // opens instead of the untag dialog.
                                                    untagDriverFromKid(kid.getId(), kid.getFirst_name() + " " + kid.getLast_name(),false,id);
                                                } else {
                                                    Toast.makeText(KidsDetailActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else if (type.equalsIgnoreCase("editKid")){

                                                Intent intent = new Intent(KidsDetailActivity.this, EditKidsDetails.class);
                                                intent.putExtra("kid_id", kid.getId());
                                                intent.putExtra("school_id", kid.getSchool_id());
                                                ConsoleLogger.print("school id..............>"+kid.getSchool_id());
                                                // Request code 12, handled in onActivityResult as an
                                                // edit result.
                                                startActivityForResult(intent, 12);
                                            }

                                        }
                                    });

                                    // Replaces any adapter from an earlier load.
                                    kidsRecyclerView.setAdapter(kidsListAdapter);

                                    kidsRecyclerView.setVisibility(View.VISIBLE);
                                    noKidsLayout.setVisibility(View.GONE);
                                }
                                else {
                                    noKidsLayout.setVisibility(View.VISIBLE);
                                    kidsRecyclerView.setVisibility(View.GONE);
                                }

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ConsoleLogger.print("Kid list error: " + volleyError.getMessage());
                            // On error the previous list stays on screen; only the toast and log
                            // report it.
                            Toast.makeText(KidsDetailActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }){
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> headers = new HashMap<String, String>();
                    // Sends the stored user_id as parent_id, or an empty string if none is stored.
                    headers.put("parent_id", preferences.getString("user_id", ""));

                    return headers;
                }

                @Override
                public String getBodyContentType(){
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true so the tapped item shows as selected. Each destination other than kids starts
     * its screen and finishes this one, so back does not return here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The kids item only closes the drawer, since this screen is already shown.
        if (id == R.id.kids) {
            // Already on the kids screen
        }
        else if (id == R.id.driver) {
            startActivity(new Intent(this, DriversListActivity.class));
            finish();
        }
        else if (id == R.id.applyLeave) {
            startActivity(new Intent(this, CalendarActivity.class));
            finish();
        }
        else if (id == R.id.history) {
            startActivity(new Intent(this, ParentHistoryActivity.class));
            finish();
        }
        else if (id == R.id.support) {
            startActivity(new Intent(this, ParentSupportActivity.class));
            finish();
        }

        // The drawer is closed for every item, including after finish has been called.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK results are handled; a cancelled child screen changes nothing here.
        if (resultCode == RESULT_OK){
            switch (requestCode) {

                //kid added
                case 13: {
                    // Request 13 comes from the create-kid screen opened by the floating button; a
                    // result without kidName is shown as a failure to add.
                    if (data != null && data.hasExtra("kidName")) {
                        loadKidsList();
                        showStatus(getString(R.string.kid_added_success, data.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.drop_color));
                    }
                    else {
                        showStatus(getString(R.string.failed_to_add_kid), ContextCompat.getColor(this, R.color.red));
                    }
                    break;
                }

                // Request 12 is the edit screen; without kidName there is no banner and no reload.
                case 12: {
                    if (data != null && data.hasExtra("kidName")) {
                        loadKidsList();
                        showStatus(getString(R.string.kid_updated_success, data.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.drop_color));
                    }
                    break;
                }


                // Request 10 is the tag-driver screen. Only a status equal to driver_requested
                // reloads the list; any other status is shown lowercased in red.
                case 10: {
                    if (data != null && data.hasExtra("status")){
                        if (data.getStringExtra("status").equalsIgnoreCase(getString(R.string.driver_requested))){
                            showStatus(getString(R.string.req_to_tag_sent, data.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.drop_color));
                            loadKidsList();
                        }
                        else {
                            showStatus(data.getStringExtra("status").toLowerCase(), ContextCompat.getColor(this, R.color.red));
                        }
                    }
                    break;
                }

                // Request 11 is the invite screen; neither outcome reloads, since an invitation
                // does not change the kids list.
                case 11: {
                    if (data != null && data.hasExtra("status")){
                        if (data.getStringExtra("status").equalsIgnoreCase(getString(R.string.requested))){
                            showStatus(getString(R.string.invitation_to_parent_sent, data.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.drop_color));
                        }
                        else {
                            showStatus(getString(R.string.parent_already_requested, data.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.red));
                        }
                    }
                    break;
                }

            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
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

        Window window = getWindow();
        // requestFeature must come before setContentView; Android throws if a window feature is
        // requested after content is set.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_kids_detail);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.kids_list));
        setSupportActionBar(toolbar);

        // The up indicator is supplied by the drawer toggle set up below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Kept in a field because onResume and the broadcast receiver update this badge.
        notificationCountText = (TextView) toolbar.findViewById(R.id.notificationCountTextView);

        // Notification button click action
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(getApplicationContext(),NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });


        // Both are created before any request or receiver can use them.
        progressDialog = new ProgressDialog(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar icon; syncState sets the indicator to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        // Navigation Header
        View header =  navigationView.getHeaderView(0);
        profileImageView = (RoundedImageView) header.findViewById(R.id.imageView);
        parentNameText = (TextView) header.findViewById(R.id.parentName);
        mobileNumberText = (TextView) header.findViewById(R.id.mobileNumber);
        editProfileButton = (ImageView) header.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) header.findViewById(R.id.profileedit);

        // Missing stored names become empty strings, so the header reads a single space when
        // neither name is stored.
        parentNameText.setText(preferences.getString("first_name", "") +" "+ preferences.getString("last_name", ""));
        mobileNumberText.setText(preferences.getString("mobile_no", ""));

        // Picasso loads the parent's picture from the fixed base address followed by the stored
        // file name.
        Picasso.with(this).load("https://api.example/assets/profile_pictures/"
                + preferences.getString("parent_profile_image",""))
                .into(profileImageView);

        // The edit icon and the whole profile row open the same edit-profile screen.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent editParentProfileActivity = new Intent(KidsDetailActivity.this, EditParentProfileActivity.class);
                startActivity(editParentProfileActivity);
            }
        });

        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editParentProfileActivity = new Intent(KidsDetailActivity.this, EditParentProfileActivity.class);
                startActivity(editParentProfileActivity);
            }
        });


        statusTextView = (TextView) findViewById(R.id.statusTextView);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        noKidsLayout = (RelativeLayout) findViewById(R.id.noKidsFoundLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshKidListLayout);

        // The four colours cycle on the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.grey, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull refresh loads only when a network is available; otherwise a toast asks
                // the user to connect.
                boolean isNetworkAvail = AppUtils.isNetworkAvailable(KidsDetailActivity.this);
                if (isNetworkAvail){
                    loadKidsList();
                }else {
                    Toast.makeText(KidsDetailActivity.this, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 13 links this screen's result to the kid-added case in
                // onActivityResult.
                startActivityForResult(new Intent(KidsDetailActivity.this, CreateKidAccount.class), 13);
            }
        });



        Intent intent = getIntent();
        // A caller can pass kidName to show the kid-added banner on arrival.
        if (intent != null && intent.hasExtra("kidName")){
            showStatus(getString(R.string.kid_added_success, intent.getStringExtra("kidName")), ContextCompat.getColor(this, R.color.drop_color));
        }
        kidsRecyclerView = (RecyclerView) findViewById(R.id.kidsDetailRecyclerView);
        // The layout manager must be set before the first adapter arrives from loadKidsList.
        kidsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        kidsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Called last, after the recycler view and no-kids layout are assigned, because the
        // response handler uses both.
        loadKidsList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the badge receiver is active only while
        // this screen is in the foreground.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so the badge reflects any count change made while this screen was
        // paused.
        notificationCount = preferences.getInt("notification_count",0);

        // The receiver fires for broadcasts with this fixed action and re-reads the stored count
        // itself.
        registerReceiver(notificationReceiver, new IntentFilter(
                "myKidsVan"));


        // A count of zero or less hides the badge; any positive count shows it as text.
        if (notificationCount > 0)
        {
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(notificationCount + "");
        }
        else{
            notificationCountText.setVisibility(View.GONE);

        }
    }
}
