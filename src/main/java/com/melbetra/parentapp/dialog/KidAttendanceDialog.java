/*
 * Shows a dialog listing kids waiting for evening pickup and lets the driver mark each one as
 * picked or not picked. The adapter reports each choice to onStatusChosen: "NOTPICKED" first opens
 * a reason dialog, while "PICKED" is posted at once, and both paths end in sendPickupStatus, which
 * queues a form POST through RequestManager. On a SUCCESS reply the kid is removed from the kids
 * list and added to static lists on both map activities, and statusListener is told the kid's
 * status. Two flags block a second choice of the same kind until the previous one ends. The
 * request body takes its place fields from setPickupPlace.
 */
package com.melbetra.parentapp.dialog;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melbetra.parentapp.DriverMapsActivity;
import com.melbetra.parentapp.OrganizedDriverMapActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.adapter.KidsEveningPickUpAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidsEveningPickUpDTO;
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
 * Uses the framework DialogFragment, with its data passed through the constructor rather than
 * through arguments.
 */
public class KidAttendanceDialog extends DialogFragment {

    private Context context;
    /**
     * Holds the same list object the caller passed in, so when entries are removed after a
     * successful reply, the caller's list loses them too.
     */
    private ArrayList<KidsEveningPickUpDTO> kids;
    private CheckBox attendanceCheckBox;
    private KidsEveningPickUpAdapter adapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private DataStoreHelper dataStore;
    /**
     * Set only by setPickupPlace and sent unchanged as the three evening_pickup_place parameters
     * of every request.
     */
    String eveningPickupPlace,pickupLatitude,pickupLongitude;
    private ProgressDialog progressDialog;
    /**
     * slotId is sent as slot_id; cancelReason takes the text of the reason last chosen in the
     * reason dialog.
     */
    private String slotId,cancelReason;
    /**
     * Created in onCreateView; on Android O and later it clears the in-progress flags 1000 ms
     * after a request ends.
     */
    private Handler handler;
    private MessageListener statusListener;
    /**
     * pickUpInProgress blocks a second PICKED request while one is pending, and
     * notPickedInProgress blocks opening a second reason dialog.
     */
    private Boolean pickUpInProgress=false,notPickedInProgress=false;

    /**
     * The context stored here is replaced in onAttach by the context the fragment is attached to.
     */
    public KidAttendanceDialog(ArrayList<KidsEveningPickUpDTO> kids, Context context,String slotId,MessageListener statusListener){
        this.kids=kids;
        this.context=context;
        this.slotId=slotId;
        this.statusListener=statusListener;
    }

    // Used by the framework when it re-creates the fragment; the kids list is not available then.
    public KidAttendanceDialog() {
    }

    /**
     * Builds a separate plain Dialog that asks why a kid was not picked up and offers call buttons
     * for the parent and the school. Only the done button sends the status; cancel just closes the
     * dialog, so in both cases notPickedInProgress is cleared and the adapter's open items are
     * closed.
     */
    private void showReasonDialog(final String kidId, final String status, final String parentPhoneNumber, final String schoolPhoneNumber){
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_reason_for_not_picking);
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        final Button done=(Button) dialog.findViewById(R.id.done);
        Button cancel=(Button)dialog.findViewById(R.id.cancel);
        Button call=(Button)dialog.findViewById(R.id.call);
        Button schoolContactNumber=(Button)dialog.findViewById(R.id.call_school_contact);
        // The first reason option is hidden, so the driver can only choose from the remaining
        // reasons.
        RadioButton radioButton=(RadioButton)dialog.findViewById(R.id.reason1);
        radioButton.setVisibility(View.GONE);
        schoolContactNumber.setVisibility(View.VISIBLE);
        final RadioGroup radioGroup=(RadioGroup)dialog.findViewById(R.id.cancelRadioGroup);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
                // Keeps the text of the checked button, such as the label of the second reason, in
                // cancelReason.
                cancelReason=radioButton.getText().toString();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parentPhoneNumber));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The call starts only when CALL_PHONE is already granted; otherwise the click
                // does nothing and no permission is requested.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(i);
                }
            }
        });

        schoolContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + schoolPhoneNumber));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(i);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adapter.closeAllItems();
                // Clearing the flag here lets a later NOTPICKED choice open the reason dialog
                // again.
                notPickedInProgress=false;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked, so the driver must
                // choose a reason before anything is sent.
                if(radioGroup.getCheckedRadioButtonId()==-1){
                    Toast.makeText(context,"Please select your reason",Toast.LENGTH_SHORT).show();
                }else {
                    // The request is only queued here, and Volley delivers its reply later on the
                    // main thread, so the local status set by the loop below is already in place
                    // when the response handler reads it.
                    sendPickupStatus(kidId, status);
                    try {
                        for (int i = 0; i < kids.size(); i++) {
                            if (kids.get(i).getKid_id().equals(kidId)) {
                                kids.get(i).setKid_status(status);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    // On O and later the flag is cleared 1000 ms later; on earlier versions it is
                    // cleared at once.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notPickedInProgress=false;
                            }
                        },1000);
                    }
                    else {
                        notPickedInProgress=false;
                    }
                    adapter.closeAllItems();
                }
            }

        });
        // Because an outside touch cannot close this dialog, only the done or cancel button ends
        // it, and both of them reset notPickedInProgress.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows a progress dialog and queues a POST with the kid's id and status; the listeners below
     * hide the progress dialog again and update the list from the reply.
     */
    public void sendPickupStatus(final String kidId, final String status){
        try {

            // progressDialog is created in onCreateView; if this runs earlier, the null access
            // throws, the outer catch prints it, and no request is queued.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/pickupfromschool", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        String status1;
                        JSONObject object=new JSONObject(response);
                        // A reply without a "status" key throws a JSONException, which clears
                        // pickUpInProgress in the catch below.
                        status1=object.getString("status");
                        ConsoleLogger.print("statussssss.........."+status1);
                        if(status1.equalsIgnoreCase("SUCCESS")) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pickUpInProgress=false;
                                    }
                                },1000);
                            }
                            else {
                                pickUpInProgress=false;
                            }
                            adapter.closeAllItems();
                            // An explicit iterator is used so that it.remove() can delete the
                            // matched kid during the loop; removing through the list inside a
                            // for-each would throw ConcurrentModificationException.
                            Iterator<KidsEveningPickUpDTO> it=kids.iterator();
                            while (it.hasNext()){
                                KidsEveningPickUpDTO dto=it.next();
                                if(dto.getKid_id().equalsIgnoreCase(kidId)){
                                    // The kid is added to the static lists of both map activities,
                                    // whichever one is hosting this dialog.
                                    OrganizedDriverMapActivity.attendedKids.add(dto);
                                    DriverMapsActivity.attendedKids.add(dto);
                                    it.remove();

                                    adapter.notifyDataSetChanged();
                                    // Once the last kid is removed, the shown flags of both
                                    // activities are reset so that the attendance dialog can be
                                    // offered again.
                                    if(kids.size()==0){
                                        DriverMapsActivity.attendanceDialogShown =false;
                                        OrganizedDriverMapActivity.attendanceDialogShown =false;
                                        // The driver may have closed the dialog before the reply came.
                                        if (getDialog() != null)
                                            getDialog().dismiss();
                                    }
                                    // Only a kid whose local status equals the picked string
                                    // resource counts toward both pickedCount values.
                                    if(dto.getKid_status().equalsIgnoreCase(context.getString(R.string.picked))){
                                        OrganizedDriverMapActivity.pickedCount++;
                                        DriverMapsActivity.pickedCount++;
                                        OrganizedDriverMapActivity.pickedKids.add(dto);
                                        DriverMapsActivity.pickedKids.add(dto);
                                    }
                                    // Reports the status held locally for the kid, such as
                                    // "PICKED", and not any value from the reply.
                                    statusListener.onResultMessage(kidId, dto.getKid_status());
                                    ConsoleLogger.print("succesfully removed.........>"+kids.size());
                                }
                            }
                            // The adapter is refreshed with the shortened list only while kids
                            // remain; with none left, the dialog has already been asked to close
                            // above.
                            if(kids.size()>0) {
                                adapter.setItems(kids);
                            }
                        } else {
                            // A reply other than SUCCESS leaves the list unchanged and only allows
                            // another PICKED request.
                            pickUpInProgress=false;
                        }

                    } catch (JSONException e) {
                        pickUpInProgress=false;
                        e.printStackTrace();
                    }catch (Exception e){
                        // Exceptions other than JSONException are only printed, so in that case
                        // pickUpInProgress stays as it was.
                        e.printStackTrace();
                    }

                    ConsoleLogger.print("evening picked or not picked response------------>" + response.toString());

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the list is left unchanged and the driver sees
                    // a toast.
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    pickUpInProgress=false;
                    adapter.closeAllItems();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print(" evening picked or not picked  error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields sent with the request; driver_id comes from default shared
                    // preferences and is "" when that key is absent.
                    Map<String, String> params=new HashMap<>();
                    params.put("driver_id",preferences.getString("driver_id",""));
                    params.put("kid_id",kidId);
                    params.put("evening_pickup_place",eveningPickupPlace);
                    params.put("evening_pickup_place_latitude",pickupLatitude);
                    params.put("evening_pickup_place_longitude",pickupLongitude);
                    params.put("evening_pickup_status",status);
                    params.put("slot_id",slotId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the form encoding that Volley uses for the map returned by
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            RequestManager.getInstance().addToRequestQueue(request);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stores the evening pickup place and its coordinates as given, with no check, for use by
     * every later request.
     */
    public void setPickupPlace(String pickupPlace, String pickupLatitude, String pickupLongitude){
        eveningPickupPlace = pickupPlace;
        this.pickupLatitude = pickupLatitude;
        this.pickupLongitude = pickupLongitude;
    }

    /**
     * Replaces the list; when the view already exists, the adapter is refreshed, and otherwise
     * onCreateView will use the new list.
     */
    public void setKids (ArrayList<KidsEveningPickUpDTO> kids){
        this.kids = kids;
        if(adapter != null) {
            adapter.setItems(kids);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // kids is null when the framework re-creates this fragment through the no-argument
        // constructor, so the dialog closes at once without building a view.
        if (kids == null) {
            dismiss();
            return null;
        }
        View v=inflater.inflate(R.layout.activity_kid_attendance_recyclerview, container);
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        handler=new Handler();
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the reason dialog, this one closes when the driver touches outside it.
        getDialog().setCanceledOnTouchOutside(true);
        preferencesEditor=preferences.edit();
        dataStore=new DataStoreHelper(context);
        progressDialog = new ProgressDialog(getActivity());

        // Window transitions exist only from Lollipop; setting them to null removes the enter and
        // exit animations.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setEnterTransition(null);
            getDialog().getWindow().setExitTransition(null);
        }

        final Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        RelativeLayout notification=(RelativeLayout)toolbar.findViewById(R.id.notification);
        title.setText(getResources().getString(R.string.evening_pickup_attendance));
        title.setTextSize(18);
        notification.setVisibility(View.GONE);

        // These attributes are applied to the dialog's window.
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width= LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);

        attendanceCheckBox=(CheckBox)v.findViewById(R.id.attendance_checkbox);
        // The attendance checkbox in the shared layout is not used in this dialog.
        attendanceCheckBox.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);

        // With an empty list, no adapter is created and the recycler view stays blank.
        if(kids.size()>0){
            adapter=new KidsEveningPickUpAdapter(context, kids, new KidsEveningPickUpAdapter.KidsEveningPickUpListener() {
                @Override
                public void onStatusChosen(KidsEveningPickUpDTO dto, String status) {

                    // Compared without regard to case, so a status of "notpicked" takes the same
                    // path.
                    if(status.equalsIgnoreCase("NOTPICKED")){
                        if(!notPickedInProgress) {
                            showReasonDialog(dto.getKid_id(), status, dto.getParent_mobile(), dto.getSchool_number());
                            // The flag is set after the reason dialog opens, and the done or
                            // cancel button clears it again.
                            notPickedInProgress=true;
                        }
                    }
                    else if(status.equalsIgnoreCase("PICKED")){
                        if(!pickUpInProgress) {
                            try {
                                sendPickupStatus(dto.getKid_id(), status);
                                // The flag is set right after the request is queued and is cleared
                                // by the response, by the error handler, or by the delayed
                                // runnable.
                                pickUpInProgress=true;
                                for (int i = 0; i < kids.size(); i++) {
                                    if (kids.get(i).getKid_id() == dto.getKid_id()) {
                                        kids.get(i).setKid_status(status);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // A grid layout with a span count of 1 lays the kids out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(context,1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return  v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Only OrganizedDriverMapActivity has its shown flag reset here; DriverMapsActivity's
            // flag is reset only when the list becomes empty.
            if (getActivity() instanceof OrganizedDriverMapActivity){
                OrganizedDriverMapActivity activity = (OrganizedDriverMapActivity)getActivity();
                OrganizedDriverMapActivity.attendanceDialogShown =false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
