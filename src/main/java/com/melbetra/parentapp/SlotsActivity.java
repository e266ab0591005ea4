/*
 * Shows a driver's trip slots for the day and the kids booked in the selected slot, and starts a
 * trip for that slot. onCreate wires up the views and the drawer, then calls loadSlots. Unless the
 * day is a holiday or has no slots, loadSlots selects the first slot and calls loadSlotKids, and
 * tapping another slot repeats that call. loadSlotKids fills the kid list, rebuilds the
 * comma-joined kidIds, and sets the start button or the completed image from the slot's first trip
 * status. The start button is gated by the slot_status preference and leads through a confirmation
 * dialog to startSlotTrip, which posts selectedSlotId, kidIds and the last location, then opens
 * OrganizedDriverMapActivity. All requests share one progressDialog, and a receiver that is
 * registered only between onResume and onPause keeps the notification badge in step with a stored
 * count.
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
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.adapter.SlotDetailsAdapter;
import com.melbetra.parentapp.adapter.SlotsAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.SlotDetailsDTO;
import com.melbetra.parentapp.entity.SlotStartedResponseDTO;
import com.melbetra.parentapp.entity.SlotsDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.entity.GPSTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own drawer listener: onCreate registers it with the NavigationView, so menu taps
 * arrive in onNavigationItemSelected.
 */
public class SlotsActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * One editor is taken from prefs in onCreate and reused by logout and startSlotTrip. Each
     * batch of writes there ends with apply().
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created once in onCreate and reused by every request here. Each request shows it before
     * queueing and dismisses it in both its success and error callbacks.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private DataStoreHelper dataStoreHelper;
    private String emptyString = "";
    /**
     * Registered for the "myKidsVan" action in onResume and unregistered in onPause, so it only
     * fires while the screen is in the foreground.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * Mirrors the notification_count preference; it is refreshed in onResume and again on each
     * broadcast.
     */
    private int notificationCount;
    private TextView notificationCountView;
    private CircleImageView profileImageView;
    private TextView parentNameView, mobileNumberView,noSlotsView,noSlotDetailsView,holidayView;
    private RelativeLayout editDetailsLayout;
    private RecyclerView slotsRecyclerView,slotDetailsRecyclerView;
    private SlotsDTO slotsDto;
    private ArrayList<SlotsDTO.Result> slotsList;
    private SlotDetailsDTO slotDetailsDto;
    private ArrayList<SlotDetailsDTO.Result> slotDetailsList;
    private ArrayList<SlotDetailsDTO.TripStatus> tripStatusList;
    private SlotDetailsAdapter slotDetailsAdapter;
    private Button startTripButton;
    /**
     * Comma-joined kid ids of the slot shown last. It is rebuilt on each loadSlotKids response and
     * sent as kids_id by startSlotTrip. It stays empty until the first kid list arrives.
     */
    private String kidIds="";
    private RelativeLayout completedLayout;
    /**
     * Points at the first slot once slots load, and at the tapped slot after that. startSlotTrip
     * posts it as slot_id.
     */
    private String selectedSlotId;
    /**
     * Text forms of the GPSTracker fix taken when the start button is tapped. A tap while either
     * coordinate reads 0 leaves the previous values in place.
     */
    private String currentLatitude,currentLongitude;
    private String selectedKidName;
    private ImageView completedImageView;
    public SlotsActivity() {
        // The receiver reads prefs and notificationCountView, which are only assigned in onCreate.
        // It works because it is registered in onResume, which always runs after onCreate.
        this.notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The count comes from prefs, not from the intent, so the sender must store it
                // before broadcasting. The badge is made visible even when the stored count is 0,
                // unlike onResume, which hides it at 0.
                notificationCount = prefs.getInt(String.valueOf("notification_count"), 0);
                notificationCountView.setVisibility(View.VISIBLE);
                notificationCountView.setText("" + notificationCount);
            }
        };
    }
    /**
     * Logs out the driver id stored as user_id. Only a status matching the sign_out_success
     * string, case-insensitively, clears local state. Any other status, or a parse failure, shows
     * an error alert after the dialog has been dismissed.
     */
    private void logout() {
        // The whole setup is wrapped so that a failure while building the request is only printed.
        // Failures after queueing reach the listeners instead.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/userlogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed first so that the alert, toast or next activity
                    // below is not drawn under it.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up response " + response);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        // getString throws when the reply has no status key. That case lands in
                        // the catch below and shows the same error alert as a non-matching status.
                        if (object != null && object.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                            // Clears the logged-in flag and then wipes the four local kid tables,
                            // so a later login does not see this driver's kid lists.
                            prefsEditor.putBoolean("is_driver_logged_in", false);
                            prefsEditor.apply();
                            dataStoreHelper.deleteAllKids();
                            dataStoreHelper.deleteAllMorningDropKids();
                            dataStoreHelper.deleteAllEveningKids();
                            dataStoreHelper.deleteAllEveningDropKids();

                            // Resets the day-progress flags so that the next login starts the day
                            // from scratch.
                            prefsEditor.putBoolean("is_day_completed", false);
                            prefsEditor.putBoolean("is_morning_trips_clicked", false);
                            prefsEditor.putBoolean("is_morning_trips_completed", false);
                            prefsEditor.putBoolean("is_evening_trips_clciked", false);
                            prefsEditor.apply();
                            Toast.makeText(SlotsActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back
                            // from IntroductionActivity cannot return to this screen.
                            Intent intentSignOut = new Intent(SlotsActivity.this, IntroductionActivity.class);
                            intentSignOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentSignOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentSignOut);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left,
                                    R.anim.anim_slide_out_left);

                        } else {
                            AppUtils.showAlertDialog(SlotsActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(SlotsActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only shows a toast. No preference or table is cleared, so
                    // the driver stays logged in.
                    progressDialog.dismiss();
                    ConsoleLogger.print("Logout up Error: " + error.getMessage());
                    Toast.makeText(SlotsActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    ConsoleLogger.print("user id------>"+prefs.getString("driver_id", ""));
                    // The server field is user_id, but its value is the driver_id preference. It
                    // is sent as an empty string when that preference is missing.
                    params.put("user_id", prefs.getString("driver_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Form encoding makes Volley send getParams() as url-encoded form fields in
                    // the POST body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the driver's slots for the school and decides which of the holiday, no-slots or slot
     * list views to show. When slots exist, it selects the first slot and loads its kids.
     */
    private void loadSlots() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/schooldriverslot", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.printLong("slots response " + response);
                    // Gson maps the raw JSON onto SlotsDTO; the slot list is its result field.
                    slotsDto = new com.google.gson.Gson().fromJson(response, SlotsDTO.class);
                    slotsList = slotsDto.getResult();

                   // A null or empty result shows the no-slots text and hides both lists.
                   if(slotsList!=null && !slotsList.isEmpty())
                   {
                        // A holiday is signalled by the first entry's slot_time equalling
                        // "Holiday" in any case. Only the slot strip is hidden, and no kid list is
                        // requested.
                        if(slotsList.get(0).getSlot_time().equalsIgnoreCase("Holiday"))
                        {
                            holidayView.setVisibility(View.VISIBLE);
                            slotsRecyclerView.setVisibility(View.GONE);
                        }
                       else {

                            SlotsAdapter slotsAdapter = new SlotsAdapter(SlotsActivity.this, slotsList, new SlotsAdapter.SlotSelectionListener() {
                                @Override
                                public void onSlotSelected(SlotsDTO.Result result,String timeStatus) {
                                    // loadSlotKids takes the id as its argument and only queues a
                                    // request, so recording selectedSlotId on the next line still
                                    // happens well before any response. The timeStatus argument is
                                    // not used here.
                                    loadSlotKids(result.getSlot_id());
                                    selectedSlotId=result.getSlot_id();

                                }
                            });
                            // Auto-selects the first slot: its kids are requested and its id is
                            // stored, so the start button works without any tap on the slot strip.
                            if (slotsAdapter.getItemCount() > 0) {
                                holidayView.setVisibility(View.GONE);
                                slotsRecyclerView.setVisibility(View.VISIBLE);
                                loadSlotKids(slotsList.get(0).getSlot_id());
                                selectedSlotId=slotsList.get(0).getSlot_id();
                                slotsRecyclerView.setAdapter(slotsAdapter);

                            } else if (slotsAdapter.getItemCount() == 0) {
                                slotsRecyclerView.setVisibility(View.GONE);
                                slotDetailsRecyclerView.setVisibility(View.GONE);
                                holidayView.setVisibility(View.GONE);
                                noSlotsView.setVisibility(View.VISIBLE);

                            }

                        }
                    }
                   else
                   {
                       slotsRecyclerView.setVisibility(View.GONE);
                       slotDetailsRecyclerView.setVisibility(View.GONE);
                       holidayView.setVisibility(View.GONE);
                       noSlotsView.setVisibility(View.VISIBLE);
                   }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("slots Error: " + error.getMessage());
                    Toast.makeText(SlotsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Both ids come from login-time preferences; a missing one is sent as an empty
                    // string.
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("school_id", prefs.getString("school_u_id", ""));
                    return params;
                }

                // Overrides Request.getBodyContentType without the annotation, giving the same
                // form encoding as in logout.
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
     * Tells the server that the vehicle has started the selected slot, sending the driver, the
     * slot, the kid ids and the last captured location. On success it opens the map screen as a
     * fresh task.
     */
    private void startSlotTrip() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/slotvehiclestarted", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("slots response " + response);
                    SlotStartedResponseDTO slotStartedResponseDTO=new com.google.gson.Gson().fromJson(response, SlotStartedResponseDTO.class);
                    // Success is a status that contains "STARTED" as a case-sensitive substring.
                    // Any other reply only closes the dialog, with no message to the driver.
                    if(slotStartedResponseDTO!=null && slotStartedResponseDTO.getStatus()!=null && slotStartedResponseDTO.getStatus().contains("STARTED"))
                    {
                        // With slot_status false, the next loadSlotKids paints the start button
                        // gray, and its click handler stops opening the start dialog.
                        prefsEditor.putBoolean("slot_status", false);
                        // Putting null removes the trip_ended key from the preferences.
                        prefsEditor.putString("trip_ended",null);
                        prefsEditor.apply();
                        Intent intent1 = new Intent(SlotsActivity.this, OrganizedDriverMapActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    ConsoleLogger.print("slots Error: " + error.getMessage());
                    Toast.makeText(SlotsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("slot_id",selectedSlotId);
                    // The coordinates stay null until the button has been tapped with a nonzero
                    // fix, and are sent empty until then. After that they keep the last such fix.
                    params.put("current_latitude", currentLatitude != null ? currentLatitude : "");
                    params.put("current_longitude",currentLongitude != null ? currentLongitude : "");
                    // The status is always sent as "busy" when a trip starts.
                    params.put("current_status", "busy");
                    params.put("kids_id", kidIds);
                    return params;
                }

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
     * Returns the display size in pixels. API 13 and above fill the point through getSize; older
     * versions read the deprecated getWidth and getHeight.
     */
    public Point getDisplaySize(final Display display) {
        final Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Fetches the kids booked in one slot and rebuilds the kid list, kidIds and the trip-state
     * area for it. It is called for the first slot from loadSlots and for each slot tapped in the
     * strip.
     */
    public void loadSlotKids(final String slotId) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://schoolbus.example/index.php/api_schoolbus/slotkids",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // kidIds is cleared first so that ids from the previously shown slot
                            // are not appended to this slot's list.
                            kidIds = "";
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.printLong("slot kid details------------>" + response.toString());
                            slotDetailsDto = new com.google.gson.Gson().fromJson(response, SlotDetailsDTO.class);
                            // Gson returns null for an empty body. That case falls to the final
                            // else, which shows the no-details text.
                            if (slotDetailsDto != null) {
                                noSlotDetailsView.setVisibility(View.GONE);
                                slotDetailsRecyclerView.setVisibility(View.VISIBLE);
                                slotDetailsList = slotDetailsDto.getResult();
                                tripStatusList=slotDetailsDto.getTrip_status();
                                slotDetailsAdapter = new SlotDetailsAdapter(slotDetailsList, SlotsActivity.this, new SlotDetailsAdapter.SlotActionListener() {
                                    @Override
                                    public void onParentCall(SlotDetailsDTO.Result result, String tripStatus) {

                                        // The string passed by the adapter is used from its fifth
                                        // character on as selectedKidName, and is passed whole to
                                        // the call dialog as the number to dial. A string shorter
                                        // than four characters makes substring throw.
                                        selectedKidName=tripStatus.substring(4);
                                        showCallConfirmDialog(tripStatus);
                                    }


                                });
                                // The button's look follows slot_status: light gray while it is
                                // false, the rounded drawable while it is true. The click handler
                                // in onCreate applies the same flag.
                                if (!prefs.getBoolean("slot_status", false)) {
                                    startTripButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.light_gray));

                                } else {
                                    startTripButton.setBackgroundResource(R.drawable.rounded_corners);
                                }
                                // Joins the ids with commas and no trailing separator. For
                                // example, kids 4, 7 and 9 give "4,4,7" step by step as "4", then
                                // "4,7", then "4,7,9".
                                for (int i = 0; i <= slotDetailsList.size() - 1; i++) {
                                    if (kidIds.length() == 0) {
                                        kidIds = kidIds + slotDetailsList.get(i).getKid_id();
                                    } else {
                                        kidIds = kidIds + "," + slotDetailsList.get(i).getKid_id();

                                    }
                                }
                                // The kid list and start button are shown only when the adapter's
                                // getItemCount() is above 1. Otherwise the no-details view is shown and the
                                // button is hidden.
                                if (slotDetailsAdapter.getItemCount() > 1) {
                                    GridLayoutManager mLayoutManager = new GridLayoutManager(SlotsActivity.this, 1);
                                    slotDetailsRecyclerView.setLayoutManager(mLayoutManager);
                                    slotDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                    slotDetailsRecyclerView.setAdapter(slotDetailsAdapter);
                                    slotDetailsAdapter.notifyDataSetChanged();
                                    noSlotDetailsView.setVisibility(View.GONE);
                                    startTripButton.setVisibility(View.VISIBLE);
                                   // Only the first trip status entry decides what is shown. A
                                   // missing or empty list is treated like a slot that has not
                                   // started.
                                   if(tripStatusList!=null && tripStatusList.size()>0) {

                                       if(tripStatusList.get(0).getStatus()!=null && tripStatusList.get(0).getStatus().equalsIgnoreCase("STARTED")) {
                                               startTripButton.setVisibility(View.VISIBLE);
                                               completedLayout.setVisibility(View.GONE);
                                               // Only the label changes here. The button stays
                                               // tappable, and whether a tap opens the start dialog
                                               // still depends on slot_status.
                                               startTripButton.setText("In Progress");

                                       } else if(tripStatusList.get(0).getStatus()!=null && (tripStatusList.get(0).getStatus().equalsIgnoreCase("ENDED") ||
                                               tripStatusList.get(0).getStatus().equalsIgnoreCase("SCHOOLENDED")))
                                       {
                                           completedLayout.setVisibility(View.VISIBLE);
                                           Point size = getDisplaySize(getWindowManager().getDefaultDisplay());
                                           int width = size.x;
                                           // The image side is the geometric mean of the screen
                                           // sides, rounded up. On a 1080 by 1920 screen,
                                           // sqrt(2073600) = 1440, so a 1440-pixel square is
                                           // centre-cropped into the view.
                                           int imageWidth = (int) Math.ceil(Math.sqrt(width * size.y));
                                           Picasso.with(SlotsActivity.this).load(R.drawable.completed).resize(imageWidth, imageWidth).centerCrop().into(completedImageView);
                                           startTripButton.setVisibility(View.GONE);
                                       }
                                       else if(tripStatusList.get(0).getStatus()!=null && tripStatusList.get(0).getStatus().equalsIgnoreCase("SKIPPED"))
                                       {
                                           completedLayout.setVisibility(View.VISIBLE);
                                           Point size = getDisplaySize(getWindowManager().getDefaultDisplay());
                                           int width = size.x;
                                           int imageWidth = (int) Math.ceil(Math.sqrt(width * size.y));
                                           Picasso.with(SlotsActivity.this).load(R.drawable.skipped).resize(imageWidth, imageWidth).centerCrop().into(completedImageView);
                                           startTripButton.setVisibility(View.GONE);
                                       }
                                       else {
                                           startTripButton.setText(getString(R.string.start_trip));
                                           startTripButton.setVisibility(View.VISIBLE);
                                           completedLayout.setVisibility(View.GONE);
                                       }
                                   }
                                   else
                                       {
                                           startTripButton.setText(getString(R.string.start_trip));
                                           startTripButton.setVisibility(View.VISIBLE);
                                           completedLayout.setVisibility(View.GONE);
                                       }

                                } else {
                                    startTripButton.setVisibility(View.GONE);
                                    slotDetailsRecyclerView.setVisibility(View.GONE);
                                    noSlotDetailsView.setVisibility(View.VISIBLE);
                                    completedLayout.setVisibility(View.GONE);

                                }
                            } else {
                                noSlotDetailsView.setVisibility(View.VISIBLE);
                                slotDetailsRecyclerView.setVisibility(View.GONE);
                                completedLayout.setVisibility(View.GONE);

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dismiss is guarded, so an error arriving after the dialog has
                            // already closed does nothing to it.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(SlotsActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                            ConsoleLogger.print("morning error---->" + error);

                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Only the slot id is posted; the driver is not part of this request.
                    params.put("slot_id", slotId);
                    return params;
                }

                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every case except logout starts another screen and finishes this one. R.id.kids, which
        // marks this screen in the drawer, has no case, so selecting it only closes the drawer.
        switch (item.getItemId()) {
            case R.id.home:
                startActivity(new Intent(this, OrganizedDriverMapActivity.class));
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
                startActivity(new Intent(this, KidsListActivity.class));
                finish();
                break;
            case R.id.logOut:
                // Logout needs a network connection; without one, a toast is shown and no dialog
                // opens.
                if (AppUtils.isNetworkAvailable(this))
                    showLogoutDialog();
                else
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.add_point:
                startActivity(new Intent(this, AddPointActivity.class));
                finish();
                break;

        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning true lets the NavigationView mark the tapped item as selected. The drawer has
        // already been closed above for every item.
        return true;
    }
    /**
     * Asks before placing a call to the given string and dials it through ACTION_CALL. The dialog
     * cannot be dismissed by tapping outside it.
     */
    public void showCallConfirmDialog(final String phoneNumber) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.alert))
                .setMessage(getResources().getString(R.string.are_you_sure_make_call))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The call is placed only when CALL_PHONE is already granted. Otherwise
                        // Yes places no call, and no permission request is made here.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(SlotsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            startActivity(call);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertDialogBuilder.create().show();

    }
    /**
     * Confirms logout; Yes runs logout(), which posts to the server, while No only closes the
     * dialog.
     */
    protected void showLogoutDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.log_out)
                .setMessage(R.string.logout_message)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
    /**
     * Confirms the trip start and cannot be dismissed by tapping outside. Yes runs startSlotTrip
     * with the slot, kids and coordinates captured so far.
     */
    public void showStartTripDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.alert))
                .setMessage(getResources().getString(R.string.sure_to_start))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startSlotTrip();
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertDialogBuilder.create().show();

    }
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slots);
        // prefs, prefsEditor, dataStoreHelper and progressDialog must exist before loadSlots
        // further down, because every request callback and getParams reads them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        dataStoreHelper = new DataStoreHelper(this);
        progressDialog = new ProgressDialog(this);
        // The tracker is created once, and the start button's click handler reads its latest
        // coordinates on each tap.
        final  GPSTracker locationService = new GPSTracker(SlotsActivity.this, this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        View searchView = toolbar.findViewById(R.id.view);
        toolbarTitle.setText(getResources().getString(R.string.slots));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Marks the kids entry as the current screen; the lines below relabel it as slots and give
        // it the highlighted icon.
        navigationView.setCheckedItem(R.id.kids);
        // On KitKat and older, a separate text style is applied to the drawer items.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        Menu navMenu = navigationView.getMenu();
        navMenu.findItem(R.id.kids).setIcon(R.drawable.arrangeroute_blue);
        navMenu.findItem(R.id.kids).setTitle(getString(R.string.slots));
        navMenu.findItem(R.id.request).setTitle(R.string.kids_list);
        View headerView = navigationView.getHeaderView(0);
        profileImageView = (CircleImageView) headerView.findViewById(R.id.imageView);
        parentNameView = (TextView) headerView.findViewById(R.id.parentName);
        mobileNumberView = (TextView) headerView.findViewById(R.id.mobileNumber);
        editDetailsLayout = (RelativeLayout) headerView.findViewById(R.id.edit_details);
        slotsRecyclerView = (RecyclerView) findViewById(R.id.slots_recyclerview);
        slotDetailsRecyclerView = (RecyclerView) findViewById(R.id.slot_details_recyclerview);
        noSlotsView = (TextView) findViewById(R.id.no_slots);
        startTripButton = (Button) findViewById(R.id.start_trip);
        completedLayout=(RelativeLayout)findViewById(R.id.completed);
        completedImageView = (ImageView) findViewById(R.id.completed_img);
        noSlotDetailsView = (TextView) findViewById(R.id.no_slot_details);
        holidayView = (TextView) findViewById(R.id.holiday);
        // Slots scroll horizontally and kids vertically. loadSlotKids later replaces the kid
        // list's manager with a one-column grid whenever it has items to show.
        slotsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        slotsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        slotDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        slotDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        profileImageView.setBorderColor(android.support.v4.content.ContextCompat.getColor(this, R.color.yellow));
        profileImageView.setBorderWidth(8);
         notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        parentNameView.setText(prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
        mobileNumberView.setText(prefs.getString("mobile", ""));
        // The profile picture URL is the server folder plus the stored profileimage name. Until it
        // loads, or if it fails, the kid icon placeholder is shown.
        Picasso.with(this).load("https://schoolbus.example/assets/profile_pictures/" + prefs.getString("profileimage", "")).placeholder(R.drawable.icon_kid).into(profileImageView);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewImageIntent = new Intent(SlotsActivity.this, ViewImageActivity.class);
                viewImageIntent.putExtra("imagePath", "https://schoolbus.example/assets/profile_pictures/" + prefs.getString("profileimage", ""));
                viewImageIntent.putExtra("title", prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
                startActivity(viewImageIntent);
            }
        });
        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlotsActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);
            }
        });
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });
        // Runs after all views are bound, because its callbacks touch the lists, the labels and
        // the start button.
        loadSlots();
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fix is copied only when both coordinates are nonzero. A zero reading keeps the
                // previous fix, or leaves the values null if there has never been one.
                if (locationService.getLatitude() != 0 && locationService.getLongitude() != 0) {
                    currentLatitude = String.valueOf(locationService.getLatitude());
                    currentLongitude = String.valueOf(locationService.getLongitude());
                }
                // Taps do nothing while slot_status is false, which matches the gray button set in
                // loadSlotKids.
                if(prefs.getBoolean("slot_status", false)) {
                    showStartTripDialog();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume. Broadcasts sent while paused
        // are missed, and onResume makes up for them by rereading the stored count.
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is reread on every resume, so the badge reflects notifications that arrived
        // while this screen was paused.
        notificationCount = prefs.getInt("notification_count", 0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        } else
            notificationCountView.setVisibility(View.GONE);
    }

}
