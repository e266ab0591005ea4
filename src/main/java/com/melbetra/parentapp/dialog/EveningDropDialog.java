/*
 * Shows the driver a dialog listing the kids still waiting for evening drop-off and reports each
 * drop to the server. Choosing "DROPPED" on a row in KidsEveningDropAdapter calls dropKidAtHome,
 * which posts the kid, the place given to setDropPlace and the slot to the drop-at-home endpoint.
 * On a success reply the kid moves from kidsList into static attended and dropped lists held by
 * DriverMapsActivity and OrganizedDriverMapActivity, and the MessageListener is told the new
 * status. dropBusy makes the dialog ignore further drop choices until a reply is handled, and the
 * dialog closes itself once kidsList is empty. onCreateView must run before dropKidAtHome, because
 * it creates the handler, preferences and progress dialog that the request path uses.
 */
package com.melbetra.parentapp.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melbetra.parentapp.DriverMapsActivity;
import com.melbetra.parentapp.OrganizedDriverMapActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.adapter.KidsEveningDropAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.entity.KidsEveningDropDTO;
import com.melbetra.parentapp.listener.MessageListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EveningDropDialog extends DialogFragment {
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Context context;
    /**
     * The constructor stores the caller's list without copying it, so kids removed after a drop
     * also disappear from the caller's list.
     */
    private ArrayList<KidsEveningDropDTO> kidsList;
    private KidsEveningDropAdapter kidsAdapter;
    private DataStoreHelper dataStoreHelper;
    private ProgressDialog progressDialog;
    private String slotId;
    private CheckBox attendanceCheckbox;
    private MessageListener statusListener;
    /**
     * dropBusy is set when a drop request is sent and cleared when its reply or error is handled.
     * While it is true, further "DROPPED" choices are ignored.
     */
    private Boolean dropBusy=false,dropLocked = false;
    /**
     * These are the drop place name and coordinates sent with every drop request. They stay null
     * until setDropPlace is called.
     */
    String dropPlace,dropPlaceLatitude,dropPlaceLongitude;
    private Handler handler;

    /**
     * slotId is sent with each drop, and statusListener is called after each successful drop.
     */
    public EveningDropDialog(ArrayList<KidsEveningDropDTO> kidsList, Context context,String slotId, MessageListener statusListener) {
        this.kidsList = kidsList;
        this.context = context;
        this.slotId=slotId;
        this.statusListener = statusListener;
    }

    // Used by the framework when it re-creates the fragment; the kids list is not available then.
    public EveningDropDialog() {
    }

    /**
     * Posts one kid's drop status. Only a "SUCCESS" reply updates the local lists; any other
     * reply, a parse failure or a network error clears dropBusy and shows a toast instead.
     * Example: with three kids listed, dropping one leaves two in the adapter. Dropping the last
     * one empties the list, resets dropDialogShown on both activities and dismisses the dialog.
     */
    public void dropKidAtHome(final String kidId, final String status) {

        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest req = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_service/dropathome",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The progress dialog is dismissed before parsing, so it goes away
                                // even when the body is not valid JSON.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                JSONObject jsonObject = new JSONObject(response);
                                // This local shadows the status parameter, so inside this block
                                // status means the server's reply, not the value that was sent.
                                String status=jsonObject.getString("status");
                                ConsoleLogger.print("Response status.........."+ status);
                                if (status.equalsIgnoreCase("SUCCESS")) {

                                    // On Android O and later the flags are cleared one second
                                    // after success rather than at once, so a choice made during
                                    // that second is still ignored.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dropBusy = false;
                                                dropLocked = false;
                                            }
                                        }, 1000);
                                    } else {
                                        dropBusy = false;
                                        dropLocked = false;
                                    }
                                    kidsAdapter.closeAllItems();
                                    // Kids are removed through the iterator so the list can shrink
                                    // while it is being walked. Every kid whose id matches,
                                    // compared without case, is moved.
                                    Iterator<KidsEveningDropDTO> iterator = kidsList.iterator();
                                    while (iterator.hasNext()) {
                                        KidsEveningDropDTO kid = iterator.next();
                                        if (kid.getKid_id().equalsIgnoreCase(kidId)) {
                                            // The kid is added to the attended lists of both map
                                            // activities whatever its status is.
                                            OrganizedDriverMapActivity.attendedKids.add(kid);
                                            DriverMapsActivity.attendedKids.add(kid);
                                            iterator.remove();
                                            kidsAdapter.notifyDataSetChanged();
                                            // onStatusChosen set this status before the request
                                            // was sent. Only when it equals the dropped string
                                            // resource does the kid also go into both dropped
                                            // lists and counts.
                                            if(kid.getKid_status().equalsIgnoreCase(context.getString(R.string.dropped))){
                                                OrganizedDriverMapActivity.droppedCount++;
                                                DriverMapsActivity.droppedCount++;
                                                OrganizedDriverMapActivity.droppedKids.add(kid);
                                                DriverMapsActivity.droppedKids.add(kid);
                                            }
                                            // Once the last kid is handled, both activities may
                                            // show a drop dialog again, and this one closes.
                                            if (kidsList.size() == 0) {
                                                DriverMapsActivity.dropDialogShown=false;
                                                OrganizedDriverMapActivity.dropDialogShown=false;
                                                // The driver may have closed the dialog before the reply came.
                                                if (getDialog() != null)
                                                    getDialog().dismiss();

                                            }
                                            // Reports the status stored on the kid object, not the
                                            // server's reply status.
                                            statusListener.onResultMessage(kidId, kid.getKid_status());
                                        }
                                    }
                                    // setItems runs only when kids remain; an empty list has
                                    // already closed the dialog.
                                    if (kidsList.size() > 0) {
                                        kidsAdapter.setItems(kidsList);
                                    }
                                } else {
                                    // Only dropBusy is reset here, so the driver can choose again;
                                    // the kid stays in the list.
                                    dropBusy = false;
                                    kidsAdapter.closeAllItems();
                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                dropBusy = false;
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (Exception e) {
                                dropBusy = false;
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                            ConsoleLogger.print("evening droped or not droped response------------>" + response.toString());

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                    dropBusy = false;
                    kidsAdapter.closeAllItems();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print(" evening droped or not droped  error---->" + error);

                }
            }) {
                // Volley calls getParams when it builds the request body. The drop place fields
                // are therefore read when the request is sent, not when dropKidAtHome is called.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String,String>();

                    // driver_id falls back to an empty string when the preference is missing.
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    params.put("kid_id", kidId);
                    params.put("evening_drop_place", dropPlace);
                    params.put("evening_drop_place_latitude", dropPlaceLatitude);
                    params.put("evening_drop_place_longitude", dropPlaceLongitude);
                    params.put("evening_drop_status", status);
                    params.put("slot_id", slotId);



                    return params;
                }


                @Override
                public String getBodyContentType() {
                    // Declares the form encoding that Volley applies to the values returned by
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // RequestManager's queue sends the request, and the listeners above run when it
            // completes.
            RequestManager.getInstance().addToRequestQueue(req);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setDropPlace(String place, String lat, String lon){
        this.dropPlace = place;
        this.dropPlaceLatitude = lat;
        this.dropPlaceLongitude = lon;
    }

    /**
     * Replaces the list and refreshes the adapter if one has been built. Before onCreateView, or
     * when the first list was empty, only the field changes.
     */
    public void setKidsList(ArrayList<KidsEveningDropDTO> kidsList){

        this.kidsList = kidsList;
        if(kidsAdapter != null) {
            kidsAdapter.setItems(kidsList);
            kidsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the framework re-creates the fragment it uses the empty constructor, which leaves
        // kidsList null. The dialog then dismisses itself instead of showing an empty view.
        if (kidsList == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.activity_kid_attendance_recyclerview, container);
        // The title feature is removed here, before the window content is set, because
        // requestFeature is refused after that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        handler=new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        getDialog().setCanceledOnTouchOutside(true);  // setting outsideTouch
        preferencesEditor = preferences.edit();
        dataStoreHelper = new DataStoreHelper(context);
        // dropKidAtHome shows this dialog, so it exists only once onCreateView has run.
        progressDialog = new ProgressDialog(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {         //disabling window transitions
            getDialog().getWindow().setEnterTransition(null);
            getDialog().getWindow().setExitTransition(null);
        }

        //views initialisation
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        RelativeLayout notification = (RelativeLayout) toolbar.findViewById(R.id.notification);
        toolbarTitle.setText(getResources().getString(R.string.evening_drop_attendance));
        toolbarTitle.setTextSize(18);
        notification.setVisibility(view.GONE);

        KidLocationDataDTO kidDataDTO = new KidLocationDataDTO();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // These attributes are copied from, and written back to, the dialog's window.
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        attendanceCheckbox = (CheckBox) view.findViewById(R.id.attendance_checkbox);
        attendanceCheckbox.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With no kids, no adapter is created: kidsAdapter stays null and the list shows nothing.
        if (kidsList.size() > 0) {
            kidsAdapter = new KidsEveningDropAdapter(context, kidsList, new KidsEveningDropAdapter.KidsEveningDropListener() {
                @Override
                public void onStatusChosen(KidsEveningDropDTO kidsEveningDropDTO, final String status) {
                    // Only a "DROPPED" choice, compared without case, sends a request; other
                    // statuses are ignored here.
                    if (status.equalsIgnoreCase("DROPPED")) {
                        if (!dropBusy) {
                            try {
                                // The request is only queued here, and its reply is handled after
                                // this method returns. So dropBusy is already true and the local
                                // status already updated when the success handler runs.
                                dropKidAtHome(kidsEveningDropDTO.getKid_id(), status);
                                dropBusy=true;
                                // Every kid with the same id gets the chosen status, which the
                                // success handler later reads to decide whether the kid counts as
                                // dropped.
                                for (int i = 0; i < kidsList.size(); i++) {
                                    if (TextUtils.equals(kidsList.get(i).getKid_id(), kidsEveningDropDTO.getKid_id())) {
                                        kidsList.get(i).setKid_status(status);
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(kidsAdapter);
            kidsAdapter.notifyDataSetChanged();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only OrganizedDriverMapActivity's flag is reset on destroy. It is written through
            // the instance, though dropKidAtHome reaches the same field through the class.
            if (getActivity() instanceof OrganizedDriverMapActivity) {
                OrganizedDriverMapActivity organizedDriverMapActivity = (OrganizedDriverMapActivity) getActivity();
                organizedDriverMapActivity.dropDialogShown = false;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
