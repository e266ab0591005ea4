/*
 * Shows the morning-pickup attendance list and lets the driver mark each kid picked or not picked,
 * sending each mark to the server as a form POST. The constructor or setKids supplies the list,
 * which is shared with the adapter built in onCreateView. The adapter's PickListener sends PICKED
 * straight to sendPickupStatus. It sends NOTPICKED through showReasonDialog, whose Done button
 * then calls sendPickupStatus. The success handler removes the kid from the list and adds it to
 * the static lists and counters of both map activities. The progress dialog, handler and
 * preferences are created in onCreateView, so setPickupPlace and sendPickupStatus are only useful
 * after the view exists.
 */
package com.melbetra.parentapp.dialog;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melbetra.parentapp.DriverMapsActivity;
import com.melbetra.parentapp.OrganizedDriverMapActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.adapter.KidsAttendanceAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.listener.MessageListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Morning-pickup attendance list. Each kid is marked picked or not picked, and a successful mark
 * moves that kid out of this list into the static attendedKids of both map activities. The dialog
 * closes once the list is empty.
 */
public class KidAttendanceDialog2 extends DialogFragment {

    /**
     * Sent as slot_id with every status request.
     */
    private String slotId;
    private KidsAttendanceAdapter adapter;
    /**
     * Created in onCreateView; sendPickupStatus shows it before queuing and both Volley callbacks
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    // Guards so that only one not-picked dialog and one picked request are active at a time
    private Boolean notPickedDialogShown=false,pickedRequestPending=false;
    /**
     * The same list object is handed to the adapter, so removing a kid here changes what the
     * adapter shows after it is notified.
     */
    private ArrayList<KidLocationDataDTO> kids;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set whenever a radio button in the reason dialog is checked.
     */
    private String selectedReason;
    /**
     * Read when Volley builds the request body, so setPickupPlace must have run before a mark is
     * sent.
     */
    String pickupPlace, pickupLongitude, pickupLatitude;
    private DataStoreHelper dataStoreHelper;
    /**
     * Told the kid id and resulting status after each successful mark.
     */
    private MessageListener statusListener;
    private CheckBox attendanceCheckBox;
   private Context context;
   /**
    * Created in onCreateView and used to clear the guards after a one-second delay on Android O
    * and later.
    */
   private Handler handler;
    /**
     * The framework recreates fragments through this no-argument constructor; kids stays null
     * then, so onCreateView dismisses at once.
     */
    public KidAttendanceDialog2() {

    }

    /**
     * The context given here is replaced by the one passed to onAttach.
     */
    public KidAttendanceDialog2(ArrayList<KidLocationDataDTO> kids, Context context, String slotId,MessageListener statusListener){
        this.kids=kids;
        this.context=context;
        this.slotId=slotId;
        this.statusListener=statusListener;
    }

    /**
     * Builds a full-width, untitled dialog for a NOTPICKED mark, with a reason group, a call
     * button for the parent's number, Cancel and Done. The school-contact button is hidden.
     */
    private void showReasonDialog(final String kidid, final String status, final String mobileNumber) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_reason_for_not_picking);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        final Button done = (Button) dialog.findViewById(R.id.done);
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final Button call = (Button) dialog.findViewById(R.id.call);
        final Button callSchoolContact = (Button) dialog.findViewById(R.id.call_school_contact);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.cancelRadioGroup);
        // Reasons are picked from the radio group and stored in selectedReason.
        callSchoolContact.setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
                selectedReason=radioButton.getText().toString();
            }
        });

        ConsoleLogger.print("mobile number--------"+mobileNumber);
        // ACTION_CALL dials directly and needs CALL_PHONE. If that permission has not been
        // granted, the tap does nothing.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if (checkPermission == PackageManager.PERMISSION_GRANTED)
                    startActivity(intent);

            }
        });
        // Cancel sends nothing and clears the not-picked guard so another NOTPICKED tap can open
        // the dialog again.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adapter.closeAllItems();
                notPickedDialogShown=false;

            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no reason is chosen, so Done then only
                // shows a toast and the dialog stays open.
                if (radioButtonId == -1) {
                    Toast.makeText(context, "Please select your reason", Toast.LENGTH_SHORT).show();
                }else {
                    // The request is queued first. The local status update that follows runs
                    // before any reply, because Volley delivers responses on the main thread
                    // later.
                    sendPickupStatus(kidid, status);
                    try {
                        for (int i = 0; i < kids.size(); i++) {
                            if (kids.get(i).getKid_id() == kidid) {
                                kids.get(i).setKid_status(status);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dialog.dismiss();

                    // On Android O and later the guard stays set for one more second, so NOTPICKED
                    // taps in that window are still ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notPickedDialogShown=false;
                            }
                        },1000);
                    else
                        notPickedDialogShown=false;

                    adapter.closeAllItems();

                }

            }
        });

        // Only Cancel or Done can close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Posts one kid's morning pickup status and, on a SUCCESS reply, moves that kid out of this
     * list. If it runs before onCreateView, progressDialog is null and the exception is caught by
     * the outer handler, so no request is queued.
     */
    public void sendPickupStatus(final String kidId, final String status) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Method 1 is Volley's POST. The body comes from getParams below.
            com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(
                    1, "https://transport-service.example/index.php/api/pickupfromhome",
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {

                            if (progressDialog!=null&&progressDialog.isShowing())
                                progressDialog.dismiss();
                            try
                            {
                                // A reply without a "status" key throws JSONException, which only
                                // clears the PICKED guard.
                                JSONObject jObj = new JSONObject(s);
                                String message = jObj.getString("status");

                                ConsoleLogger.print("statussssss.........."+message);

                                // Only a "SUCCESS" status, in any case, updates the lists. Any
                                // other status only closes the progress dialog and clears the
                                // PICKED guard.
                                if (message.equalsIgnoreCase("SUCCESS")) {

                                    // Same one-second delay as in showReasonDialog, here for
                                    // pickedRequestPending.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                pickedRequestPending=false;
                                            }
                                        },1000);
                                    else
                                        pickedRequestPending=false;

                                    adapter.closeAllItems();
                                    // An Iterator is used so the matching kid can be removed while
                                    // the list is being walked without a
                                    // ConcurrentModificationException.
                                    Iterator<KidLocationDataDTO> iterator=kids.iterator();

                                    while (iterator.hasNext()){
                                        KidLocationDataDTO data=iterator.next();
                                        if (data.getKid_id().equals(kidId))
                                        {
                                            // Every successfully marked kid, picked or not picked,
                                            // is added to attendedKids in both activities.
                                            OrganizedDriverMapActivity.attendedKids.add(data);
                                            DriverMapsActivity.attendedKids.add(data);
                                            iterator.remove();
                                            // Removing the last kid clears attendanceDialogShown
                                            // in both activities and closes the dialog.
                                            // notifyDataSetChanged still runs afterwards.
                                            if (kids.size()==0)
                                            {
                                                DriverMapsActivity.attendanceDialogShown=false;
                                                OrganizedDriverMapActivity.attendanceDialogShown=false;
                                                // The driver may have closed the dialog before the reply came.
                                                if (getDialog() != null)
                                                    getDialog().dismiss();
                                            }

                                            adapter.notifyDataSetChanged();

                                            // Only kids whose stored status equals the picked
                                            // string resource raise pickedCount and join
                                            // pickedKids. For example, with three kids where one
                                            // is marked picked, kids drops to 2, attendedKids and
                                            // pickedKids each gain that kid, and pickedCount rises
                                            // by 1 in both activities.
                                            if (data.getKid_status().equalsIgnoreCase(context.getString(R.string.picked))) {
                                                OrganizedDriverMapActivity.pickedCount++;
                                                DriverMapsActivity.pickedCount++;

                                                OrganizedDriverMapActivity.pickedKids.add(data);
                                                DriverMapsActivity.pickedKids.add(data);
                                            }

                                            // Called after the lists are updated, with the status
                                            // the kid had when it was removed.
                                            statusListener.onResultMessage(kidId,data.getKid_status());
                                            ConsoleLogger.print("succesfully removed........."+">"+kids.size());

                                        }
                                    }

                                    // When the last kid has gone, the dialog was already dismissed
                                    // above and the adapter is left as is.
                                    if (kids.size()>0)
                                        adapter.setKids(kids);

                                } else {
                                    // Any other reply leaves the kid in the list with its row
                                    // still shown.
                                    pickedRequestPending=false;
                                }

                            }
                            catch (JSONException e) {
                                pickedRequestPending=false;
                                e.printStackTrace();
                            }
                            catch (Exception e)
                            {pickedRequestPending=false;
                                e.printStackTrace();}
                            ConsoleLogger.print("morning picked or not picked response------------>"+s.toString());
                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {

                            // On a network or server error the kid stays listed, rows are reset
                            // through closeAllItems and the PICKED guard is cleared at once, with
                            // no delay.
                            if (progressDialog!=null&&progressDialog.isShowing())
                                progressDialog.dismiss();
                            adapter.closeAllItems();
                            pickedRequestPending=false;
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            ConsoleLogger.print(" morning picked or not picked  error---->"+err);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to the pickup url
                    Map<String, String> params = new HashMap<String, String>();
                    // The driver id comes from the default shared preferences, or an empty string
                    // if none is stored.
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("kid_id", kidId);
                    params.put("morning_pickup_place", pickupPlace);
                    params.put("morning_pickup_place_latitude", pickupLatitude);
                    params.put("morning_pickup_place_longitude", pickupLongitude);
                    params.put("morning_pickup_status", status);
                    params.put("slot_id",slotId);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the key/value form that getParams produces.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

// Adding request to request queue
            RequestManager.getInstance().addToRequestQueue(strReq);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the place and coordinates sent with every later status request.
     */
    public void setPickupPlace(String pickupPlace, String pickupLatitude, String pickupLongitude){
        this.pickupPlace=pickupPlace;
        this.pickupLatitude=pickupLatitude;
        this.pickupLongitude=pickupLongitude;
    }
    /**
     * Replaces the list. The adapter is refreshed only if onCreateView has already built it.
     */
    public void setKids(ArrayList<KidLocationDataDTO> kids){
        this.kids=kids;

        if (adapter!=null) {
            adapter.setKids(kids);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null list (as after recreation through the no-argument constructor) closes the dialog
        // without inflating a view.
        if (kids == null) {
            dismiss();
            return null;
        }
        View view=inflater.inflate(R.layout.activity_kid_attendance_recyclerview,container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The handler, preferences and progress dialog must exist before any mark is sent, since
        // the callbacks and getParams use them.
        handler=new Handler();
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        getDialog().setCanceledOnTouchOutside(true);
        prefsEditor=prefs.edit();
        dataStoreHelper=new DataStoreHelper(context);
        progressDialog=new ProgressDialog(getActivity());

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the enter and exit transitions makes the dialog appear and close without
            // animation on Lollipop and later.
            getDialog().getWindow().setEnterTransition(null);
            getDialog().getWindow().setExitTransition(null);
        }

        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        RelativeLayout rl = (RelativeLayout)toolbar.findViewById(R.id.notification);
        tvToolbarTitle.setText(getResources().getString(R.string.morning_pickup_attendance));
        tvToolbarTitle.setTextSize(18);
        rl.setVisibility(View.GONE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);

        attendanceCheckBox=(CheckBox)view.findViewById(R.id.attendance_checkbox);
        // The attendance checkbox from the shared layout is hidden in this dialog.
        attendanceCheckBox.setVisibility(View.GONE);

        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);

        // An empty list gets no adapter, so the recycler view stays blank and setKids will not
        // refresh it later.
        if (kids.size()>0){

            adapter=new KidsAttendanceAdapter(context, kids, new KidsAttendanceAdapter.PickListener() {
                @Override
                public void onPick(final KidLocationDataDTO data, String status) {

                    // Status strings from the adapter are compared without regard to case. Any
                    // status other than NOTPICKED or PICKED is ignored.
                    if (status.equalsIgnoreCase("NOTPICKED")) {

                        // The guard is set after the dialog is shown, and a second tap while it is
                        // true is dropped.
                        if (!notPickedDialogShown) {
                            showReasonDialog(data.getKid_id(), status, data.getParent_mobile());
                            notPickedDialogShown=true;
                        }
                    }
                    else if (status.equalsIgnoreCase("PICKED"))
                    {
                        // Only one PICKED request is in flight at a time. Taps on other kids are
                        // ignored until the reply or error clears the guard.
                        if (!pickedRequestPending){
                            try {
                                sendPickupStatus(data.getKid_id(),status);
                                pickedRequestPending=true;
                                for (int i = 0; i < kids.size(); i++) {
                                    if (kids.get(i).getKid_id() == data.getKid_id()) {
                                        kids.get(i).setKid_status(status);
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });

            // A one-column grid gives a plain vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(context,1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() instanceof OrganizedDriverMapActivity){
                OrganizedDriverMapActivity activity=((OrganizedDriverMapActivity)getActivity());
                activity.attendanceDialogShown=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
