/*
 * Shows a waiting screen for one kid's request to a driver, with the name, vehicle and photo of
 * the first driver in the list. From this screen the parent can untag the driver, resend an SMS
 * invite or call the driver. Untag and invite each send a Volley form POST through the
 * RequestManager queue. A single ProgressDialog, created in onCreateView, is shown before each
 * request and dismissed in both the response and the error callbacks. The untag outcome goes to
 * the UntagListener together with the stored tag. The invite reads the parent's name from the
 * default shared preferences. The progress dialog and the preferences exist only after
 * onCreateView has run, so untag and invite can run only from the built view.
 */
package com.melbetra.parentapp.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.DriverInfoDTO;
import com.melbetra.parentapp.listener.UntagListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingForResponseDialog extends android.support.v4.app.DialogFragment  {

    /**
     * Only the entry at index 0 is ever read: for display, the untag message, the call and the
     * invite's mobile number.
     */
    private ArrayList<DriverInfoDTO.DriverInfo> drivers;
    private String kidId;
    /**
     * Returned unchanged to the listener when the server answers an untag request; a network error
     * reports an empty tag instead.
     */
    private String tag;
    private String tripType;
    private String requestTripType;
    /**
     * Sent as driver_id in both the untag and the invite requests.
     */
    private String driverId;
    private Context context;
    /**
     * Created anew on each onCreateView and shared by both requests; the two callbacks of each
     * request dismiss it.
     */
    private ProgressDialog progressDialog;
    private UntagListener listener;
    private SharedPreferences preferences;

    /**
     * drivers must hold at least one entry, since index 0 is read everywhere. tripType goes only
     * into the untag request and requestTripType only into the invite. The context is not set
     * here, only by the onAttach(Context) override, so that must run before the view is built.
     */
    public WaitingForResponseDialog(ArrayList<DriverInfoDTO.DriverInfo> driverInfos, String kidId, String tag, String tripType, String driverId, String requestTripType, UntagListener listener) {
        this.drivers = driverInfos;
        this.kidId = kidId;
        this.tag = tag;
        this.listener = listener;
        this.tripType = tripType;
        this.driverId = driverId;
        this.requestTripType = requestTripType;
    }

    // Used by the framework when it re-creates the fragment; the driver list is not available then.
    public WaitingForResponseDialog() {
    }


    // Builds the dialog's content view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the framework re-creates the fragment through the no-argument constructor, drivers
        // is null, so the dialog closes itself and returns no view.
        if (drivers == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.waiting_for_response_dialog, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button untagButton=(Button)view.findViewById(R.id.untagButton);
        // Both objects need the context set in onAttach; building them here fixes the order noted
        // above.
        progressDialog=new ProgressDialog(context);
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
        untagButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The waiting dialog is passed along so the untag callbacks can close it
                        // once the server replies.
                        showUntagConfirmation(getDialog());
                    }
                }
        );
        final TextView sendRequestAgain =(TextView) view.findViewById(R.id.sendRequestAgain);
        sendRequestAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        // A tap on the right-hand drawable places a call, elsewhere it resends the invite
        sendRequestAgain.setOnTouchListener(
                new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            // The right-hand band, as wide as the total right padding (drawable
                            // plus padding), counts as the call icon. For example, with width =
                            // 600 and total right padding = 80, x ≥ 520 calls and anything less
                            // resends the invite.
                            if(event.getX() >= (sendRequestAgain.getWidth() - sendRequestAgain.getTotalPaddingRight()))
                            {
                                showCallConfirmation();
                                return true;
                            }
                            else {
                                sendInvite();
                                return true;
                            }
                        }
                        // Every event is consumed, including ACTION_DOWN. This keeps the gesture
                        // with this listener so the ACTION_UP that decides between calling and
                        // resending arrives here.
                        return true;
                    }
                }
        );

        TextView driverNameTv=(TextView)view.findViewById(R.id.driverNameTextView);
        TextView vehicleTypeTv=(TextView)view.findViewById(R.id.vehicleNameTextView);
        TextView vehicleNumTv=(TextView)view.findViewById(R.id.vehicleNumberTextView);
        RoundedImageView driverImg=(RoundedImageView)view.findViewById(R.id.driverImageView);
        ImageButton call=(ImageButton) view.findViewById(R.id.call);

        driverNameTv.setText(drivers.get(0).getFirst_name() + " " + drivers.get(0).getLast_name());
        vehicleTypeTv.setText(drivers.get(0).getVehicletype());
        vehicleNumTv.setText(drivers.get(0).getVehicle_number());
        Picasso.with(context)
                .load("https://school-transport.example/assets/profile_pictures/" + drivers.get(0).getProfileimage())
                .into(driverImg);
        call.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallConfirmation();
                    }
                }
        );

        final TextView driverDetaill =(TextView) view.findViewById(R.id.driverDetail);
        // A tap on the right-hand drawable closes the dialog
        driverDetaill.setOnTouchListener(
                new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            // The same right-padding band test as for sendRequestAgain. An
                            // ACTION_UP left of the band is still consumed and does nothing.
                            if(event.getX() >= (driverDetaill.getWidth() - driverDetaill.getTotalPaddingRight()))
                            {
                               getDialog().dismiss();
                                return true;
                            }
                        }
                        return true;
                    }
                }
        );
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the only place context is set, and every other method reads it.
        this.context = context;
    }

    /**
     * The message fills sure_to_untag with the first driver's full name. Yes closes the alert
     * before sending the request. The waiting dialog passed in stays open until the request
     * finishes.
     */
    private void showUntagConfirmation(final Dialog dialog) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.confirnm))
                .setMessage(getString(R.string.sure_to_untag, drivers.get(0).getFirst_name() + " " + drivers.get(0).getLast_name()))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.dismiss();
                        sendUntagRequest(dialog);
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();

    }

    /**
     * Shows the progress dialog and queues a POST of the kid, driver and trip type. The response
     * callback tells the listener whether the untag succeeded; the error callback sends a fixed
     * error text. Both callbacks close the waiting dialog.
     */
    private void sendUntagRequest(final Dialog dialog) {
        try {
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://school-transport.example/index.php/api_transport/deletekidrequest", new com.android.volley.Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("unTag kid response " + response.toString());
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Succeeds only when "status" equals R.string.deleted, ignoring case.
                            // Any other status, or a body that is not a JSON object or has no
                            // "status" key, reports failed_to_untag. Both outcomes carry the
                            // stored tag.
                            if (jsonObject.get("status").toString().equalsIgnoreCase(context.getString(R.string.deleted))) {
                                listener.onUntagFinished(context.getString(R.string.untaged_success), tag);

                            }
                            else {
                                listener.onUntagFinished(context.getString(R.string.failed_to_untag), tag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onUntagFinished(context.getString(R.string.failed_to_untag), tag);
                        }
                    }
                    // Runs whatever the outcome, so the waiting dialog always closes once the
                    // server has replied.
                    dialog.dismiss();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ConsoleLogger.print("unTag kid error: " + error.getMessage());
                    // A network failure sends a fixed text and an empty tag in place of the stored
                    // tag.
                    listener.onUntagFinished("Error occurred", "");
                    dialog.dismiss();
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("kid_id", kidId);
                    params.put("driver_id", driverId);
                    params.put("trip_type", tripType);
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
     * Yes checks CALL_PHONE and, when granted, dials the first driver's mobile with ACTION_CALL;
     * otherwise no call is started.
     */
    public void showCallConfirmation(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.alert))
                .setMessage(context.getString(R.string.are_you_sure_make_call))
                .setPositiveButton(context.getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {

                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + drivers.get(0).getMobile()));
                            // The flag lets context.startActivity start the call even when the
                            // context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            context.startActivity(intent);
                        }

                    }
                });

        alertDialogBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Shows the progress dialog and queues a POST that asks the server to text the driver an
     * invite. The reply only shows a toast; the dialog closes only on a success status.
     */
    private void sendInvite() {
        try{
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://school-transport.example/index.php/api_transport/invitedriverbysms", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("invite driver response " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.get throws JSONException when "status" is missing. That
                            // case lands in the catch below, prints the trace and shows no toast.
                            if (jsonObject.get("status") != null && jsonObject.get("status").toString().equalsIgnoreCase(context.getString(R.string.sms_sent))) {
                                Toast.makeText(context, context.getString(R.string.request_sms_sent), Toast.LENGTH_SHORT).show();
                                // The parent may have closed the dialog before the reply came.
                                if (WaitingForResponseDialog.this.getDialog() != null)
                                    WaitingForResponseDialog.this.getDialog().dismiss();
                            } else {
                                Toast.makeText(context, context.getString(R.string.failed_to_send_sms), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A network failure is only logged; no toast is shown and the waiting dialog
                    // stays open.
                    ConsoleLogger.print("invite driver error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    ConsoleLogger.print("trip type.........."+requestTripType);
                    params.put("driver_mobilenumber", drivers.get(0).getMobile());
                    // First and last name are joined with no separator: for example, first_name
                    // "Sam" and last_name "Roy" give "SamRoy". A missing key adds an empty string.
                    params.put("invitee_name", preferences.getString("first_name", "") + preferences.getString("last_name", ""));
                    params.put("kid_id", kidId);
                    params.put("driver_id", driverId);
                    // The invite uses requestTripType, while the untag request uses tripType.
                    params.put("trip_type",requestTripType);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(request);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
