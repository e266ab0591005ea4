/*
 * Shows the first driver of a list (name, vehicle, photo) in a dialog with a button labelled untag
 * or remove, a call icon and a close tap area. The button opens a confirmation alert; Yes shows a
 * progress dialog and queues a POST through RequestManager. The reply's JSON status becomes a
 * success or failure message, passed with the request tag to UntagListener, after which the dialog
 * is dismissed. Context comes from onAttach and is used for strings, alerts and the call intent.
 */
package com.melbetra.parentapp.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class UntagDriverDialog extends android.support.v4.app.DialogFragment {
    /**
     * Only the first entry is ever read; null when the fragment was made through the empty
     * constructor.
     */
    private ArrayList<DriverInfoDTO.DriverInfo> drivers;
    private String kidId, driverId;
    private String tripType, action;
    /**
     * Handed back to the listener after a server reply, so the caller can tell which request
     * finished.
     */
    private String requestTag;
    private ProgressDialog progressDialog;
    private UntagListener listener;
    private Context context;

    /**
     * drivers must hold at least one entry, as every use reads index 0; action "untagDriver" picks
     * the untag label and any other value the remove label.
     */
    public UntagDriverDialog(ArrayList<DriverInfoDTO.DriverInfo> drivers, String kidId, String requestTag, String action, String tripType, String driverId,
                             UntagListener untagListener) {
        this.drivers = drivers;
        this.kidId = kidId;
        this.requestTag = requestTag;
        listener = untagListener;
        this.action = action;
        this.tripType = tripType;
        this.driverId = driverId;
    }

    // Used by the framework when it re-creates the fragment; the driver list is not available then.
    public UntagDriverDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Without drivers the dialog closes at once and no view is built.
        if (drivers == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.untag_driver_dilog, container);
        // Must run before the fragment's view becomes the dialog content, since requestFeature
        // fails once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Button untagButton = (Button) rootView.findViewById(R.id.untagButton);
        // Created here, so sendUntagRequest relies on onCreateView having run, which the untag
        // button ensures.
        progressDialog = new ProgressDialog(context);

        // Only the button label depends on action; the request sent is the same either way.
        if (action.equals("untagDriver")) {
            untagButton.setText(context.getString(R.string.untag_driver));
        } else {
            untagButton.setText(context.getString(R.string.remove_driver));
        }

        untagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's dialog is passed down so it can be closed after the server
                // replies.
                showConfirmDialog(getDialog());
            }
        });

        ImageView callImage = (ImageView) rootView.findViewById(R.id.callImage);
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });

        TextView driverNameTextView = (TextView) rootView.findViewById(R.id.driverNameTextView);
        TextView vehicleNameTextView = (TextView) rootView.findViewById(R.id.vehicleNameTextView);
        TextView vehicleNumberTextView = (TextView) rootView.findViewById(R.id.vehicleNumberTextView);
        RoundedImageView profileImage = (RoundedImageView) rootView.findViewById(R.id.driverImageView);

        driverNameTextView.setText(drivers.get(0).getFirst_name() + " " + drivers.get(0).getLast_name());
        vehicleNameTextView.setText(drivers.get(0).getVehicletype());
        vehicleNumberTextView.setText(drivers.get(0).getVehicle_number());
        // Photo loaded by Picasso from a fixed base path plus the driver's image file name.
        Picasso.with(context).load("https://schoolride.example/assets/profile_pictures/" + drivers.get(0).getProfileimage()).
                into(profileImage);

        final TextView driverDetail = (TextView) rootView.findViewById(R.id.driverDetail);
        driverDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the right-hand drawable closes the dialog
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getTotalPaddingRight includes the right compound drawable, so this tests
                    // whether the finger lifted over that drawable.
                    if (event.getX() >= driverDetail.getWidth() - driverDetail
                            .getTotalPaddingRight()) {
                        getDialog().dismiss();
                    }
                }
                // Returning true consumes every touch, so the text view gets no normal click
                // handling.
                return true;
            }
        });
        return rootView;
    }

    private void showConfirmDialog(final Dialog dialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.confirnm)).setMessage(getString(R.string.sure_to_untag, drivers.get(0).getFirst_name() + " " +
                drivers.get(0).getLast_name()))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The confirmation alert closes at once; the driver dialog stays open
                        // until a reply or error arrives.
                        dialogInterface.dismiss();
                        sendUntagRequest(dialog);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void showCallDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getString(R.string.alert))
                .setMessage(context.getString(R.string.are_you_sure_make_call))
                .setPositiveButton(context.getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without CALL_PHONE permission the tap starts no call and asks for
                        // nothing.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + drivers.get(0).getMobile()));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            context.startActivity(callIntent);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void sendUntagRequest(final Dialog dialog) {
        try {
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            // Shown before queueing; both callbacks hide it.
            progressDialog.show();

            ConsoleLogger.print("url https://schoolride.example/index.php/api_schoolride/deletekidrequest");
            // getParams() supplies kid_id, driver_id and trip_type, and getBodyContentType() declares a form-encoded UTF-8
            // body.
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://schoolride.example/index.php/api_schoolride/deletekidrequest",
                    new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("unTag kid response " + response.toString());
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String status = json.get("status").toString();
                            // Success only when status equals the deleted string, ignoring case;
                            // any other status gives the failure message.
                            if (status.equalsIgnoreCase(context.getString(R.string.deleted))) {
                                listener.onUntagFinished(context.getString(R.string.untaged_success), requestTag);
                            } else {
                                listener.onUntagFinished(context.getString(R.string.failed_to_untag), requestTag);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no status is reported as a failure.
                            e.printStackTrace();
                            listener.onUntagFinished(context.getString(R.string.failed_to_untag), requestTag);
                        }
                    }
                    // Closes the driver dialog after any successful HTTP reply, whatever its
                    // status.
                    dialog.dismiss();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("unTag kid error: " + error.getMessage());
                    // Network errors report a fixed message with an empty tag instead of
                    // requestTag.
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
                    ConsoleLogger.print("tag request " + kidId + " " + driverId);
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
}
