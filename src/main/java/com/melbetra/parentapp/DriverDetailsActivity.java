/*
 * Shows one driver's profile and documents, looked up by the "driverId" intent extra. onCreate
 * binds the views and sends a form-encoded POST with driver_id through the shared request queue.
 * The success callback fills the text views, builds six image URLs from a single base folder and
 * loads them with Picasso, hiding the RC book, insurance and vehicle layouts when those fields are
 * null. Until that callback runs, driverMobile and the URL fields stay null: the call icon then
 * does nothing, and image taps open ViewImageActivity with a null path. Image taps pass a URL and
 * a title, and a call needs a confirmation plus the CALL_PHONE permission.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.entity.DriverInfoDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class DriverDetailsActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private TextView driverNameView;
    private TextView driverMobileView;
    private TextView vehicleTypeView;
    private TextView vehicleNumberView;
    private TextView driverEmailView;
    private ImageView callImageView;
    private ImageView driverImageView;
    private ImageView adharImageView;
    private ImageView drivingLicenseImageView;
    private ImageView rcBookImageView;
    private ImageView insuranceImageView;
    private ImageView vehicleImageView;
    private ProgressDialog progressDialog;
    /**
     * Set from the first result's mobile field; stays null until a successful response, and
     * onClick uses that null check to decide whether the call dialog may open.
     */
    private String driverMobile;
    private RelativeLayout vehicleLayout, rcLayout, insuranceLayout;
    /**
     * All six are assigned together in onResponse and read only by onClick, which hands them to
     * ViewImageActivity as "imagePath".
     */
    private String profileImageUrl, adharImageUrl, licenseImageUrl, rcBookImageUrl, insuranceImageUrl, vehiclePhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws; this enables the content transitions used by the image taps.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_driver_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textTitle = toolbar.findViewById(R.id.toolbar_title);
        textTitle.setText(getResources().getString(R.string.driver_details));
        progressDialog = new ProgressDialog(this);
        // getSupportActionBar() is non-null here because setSupportActionBar was called just above
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The shared toolbar layout has a notification icon that this screen hides.
        findViewById(R.id.notificationImageLayout).setVisibility(View.GONE);
        driverNameView = findViewById(R.id.driver_name);
        driverMobileView = findViewById(R.id.driver_mobile_number);
        vehicleTypeView = findViewById(R.id.vehicle_type);
        vehicleNumberView = findViewById(R.id.vehicle_number);
        driverEmailView = findViewById(R.id.driver_email);
        callImageView = findViewById(R.id.callImage);
        driverImageView = findViewById(R.id.driver_image);
        adharImageView = findViewById(R.id.adhar_image);
        drivingLicenseImageView = findViewById(R.id.driving_license_image);
        rcBookImageView = findViewById(R.id.rcbook_image);
        insuranceImageView = findViewById(R.id.insurance_image);
        vehicleImageView = findViewById(R.id.vehicle_image);
        insuranceLayout = findViewById(R.id.insuranceLayout);
        rcLayout = findViewById(R.id.rcLayout);
        vehicleLayout = findViewById(R.id.vehicleLayout);
        // All seven clickable views route to this activity's onClick, which tells them apart by
        // view id.
        driverImageView.setOnClickListener(this);
        adharImageView.setOnClickListener(this);
        drivingLicenseImageView.setOnClickListener(this);
        rcBookImageView.setOnClickListener(this);
        insuranceImageView.setOnClickListener(this);
        vehicleImageView.setOnClickListener(this);
        callImageView.setOnClickListener(this);
        Intent intent = getIntent();
        // Without the extra, no request is made and every view keeps its layout defaults.
        if (intent != null && intent.hasExtra("driverId")) {
            String driverId = intent.getStringExtra("driverId");
            loadDriverDetails(driverId);
        }
    }

    /**
     * The progress dialog is shown before the request is queued, and both callbacks dismiss it;
     * the try/catch only covers building and queuing, since the callbacks run later.
     */
    private void loadDriverDetails(final String driverId) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            String driverDetailsUrl = "https://transport.example/index.php/api_transport/getdriverdetailsbyid";
            // POST request
            StringRequest driverDetailsRequest = new StringRequest(Request.Method.POST, driverDetailsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        ConsoleLogger.print("driver details " + response);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        DriverInfoDTO driverInfoDTO;
                        try {
                            // A malformed body yields null, and the screen then stays unfilled
                            // with no toast, since the dialog is already gone.
                            driverInfoDTO = gson.fromJson(response, DriverInfoDTO.class);
                        } catch (com.google.gson.JsonParseException e) {
                            driverInfoDTO = null;
                        }
                        // The status is compared case-insensitively against the localized
                        // R.string.success value, so that resource must match what the server
                        // sends.
                        if (driverInfoDTO != null && driverInfoDTO.getStatus().equalsIgnoreCase(getString(R.string.success))) {
                            ArrayList<DriverInfoDTO.DriverInfo> data = driverInfoDTO.getResult();
                            // Only the first element is used; an empty or missing result list
                            // leaves the views untouched.
                            if (data != null && data.size() > 0) {
                                driverMobile = data.get(0).getMobile();
                                driverNameView.setText(data.get(0).getFirst_name() + " " + data.get(0).getLast_name());
                                driverMobileView.setText(driverMobile);
                                vehicleTypeView.setText(data.get(0).getVehicletype());
                                vehicleNumberView.setText(data.get(0).getVehicle_number());
                                // Every URL is the same base folder plus the stored file name, for
                                // example a profileimage of "d12.jpg" gives
                                // ".../profile_pictures/d12.jpg".
                                profileImageUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getProfileimage();
                                adharImageUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getAadhar_card();
                                licenseImageUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getLicense();
                                rcBookImageUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getRCbook();
                                insuranceImageUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getVehicle_insurance();
                                vehiclePhotoUrl = "https://transport.example/assets/profile_pictures/" + data.get(0).getVehicle_photo();
                                // The profile, address-proof and licence images load
                                // unconditionally; the next three are loaded only when their field
                                // is non-null, and otherwise their whole layout is hidden so there
                                // is nothing to tap.
                                Picasso.with(DriverDetailsActivity.this).load(profileImageUrl).into(driverImageView);
                                Picasso.with(DriverDetailsActivity.this).load(adharImageUrl).into(adharImageView);
                                Picasso.with(DriverDetailsActivity.this).load(licenseImageUrl).into(drivingLicenseImageView);
                                if (data.get(0).getRCbook() != null) {
                                    Picasso.with(DriverDetailsActivity.this).load("https://transport.example/assets/profile_pictures/" + data.get(0).getRCbook()).into(rcBookImageView);
                                } else {
                                    rcLayout.setVisibility(View.GONE);
                                }
                                if (data.get(0).getVehicle_insurance() != null) {
                                    Picasso.with(DriverDetailsActivity.this).load("https://transport.example/assets/profile_pictures/" + data.get(0).getVehicle_insurance()).into(insuranceImageView);
                                } else {
                                    insuranceLayout.setVisibility(View.GONE);
                                }
                                if (data.get(0).getVehicle_photo() != null) {
                                    Picasso.with(DriverDetailsActivity.this).load("https://transport.example/assets/profile_pictures/" + data.get(0).getVehicle_photo()).into(vehicleImageView);
                                } else {
                                    vehicleLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is dismissed on errors too, so it never blocks the screen after a
                    // failure.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Driver detail error: " + error.getMessage());
                    Toast.makeText(DriverDetailsActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> loginParams = new HashMap<>();
                    loginParams.put("driver_id", driverId);
                    return loginParams;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(driverDetailsRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes this screen; the call still falls through to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void showCallConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert)).setMessage(getString(R.string.are_you_sure_make_call))
                .setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only checks the permission: if CALL_PHONE is not granted, tapping "call"
                        // starts nothing and no permission request is made here.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(DriverDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                            // ACTION_CALL dials the stored number directly rather than opening the
                            // dialer; driverMobile is non-null because onClick only opens this
                            // dialog after that check.
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverMobile));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            startActivity(callIntent);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Each image case sends the same two extras, "imagePath" and "title", to ViewImageActivity;
     * NewApi is suppressed because every transition call sits behind the LOLLIPOP version check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callImage:
                // Guards against tapping before the details have loaded.
                if (driverMobile != null) {
                    showCallConfirmationDialog();
                }
                break;
            case R.id.driver_image:
                Intent driverImage = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                driverImage.putExtra("imagePath", profileImageUrl);
                driverImage.putExtra("title", "Driver Profile Image");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The shared-element name "robot" must match a view's transition name in
                    // ViewImageActivity's layout for the tapped image to animate into place; below
                    // API 21 the activity just starts without it.
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, driverImageView, "robot");
                    startActivity(driverImage, transitionActivityOptions.toBundle());
                } else {
                    startActivity(driverImage);
                }
                break;
            case R.id.adhar_image:
                Intent adharImage = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                adharImage.putExtra("imagePath", adharImageUrl);
                // The titles are fixed English strings, not resources, so they are not localized.
                adharImage.putExtra("title", "Address Proof");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, adharImageView, "robot");
                    startActivity(adharImage, transitionActivityOptions.toBundle());
                } else {
                    startActivity(adharImage);
                }
                break;
            case R.id.driving_license_image:
                Intent drivingLicence = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                drivingLicence.putExtra("imagePath", licenseImageUrl);
                drivingLicence.putExtra("title", "Driving License");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, drivingLicenseImageView, "robot");
                    startActivity(drivingLicence, transitionActivityOptions.toBundle());
                } else {
                    startActivity(drivingLicence);
                }
                break;
            case R.id.rcbook_image:
                Intent rcbook = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                rcbook.putExtra("imagePath", rcBookImageUrl);
                rcbook.putExtra("title", "RC Book");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, rcBookImageView, "robot");
                    startActivity(rcbook, transitionActivityOptions.toBundle());
                } else {
                    startActivity(rcbook);
                }
                break;
            case R.id.insurance_image:
                Intent insurance = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                insurance.putExtra("imagePath", insuranceImageUrl);
                insurance.putExtra("title", "Insurance");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, insuranceImageView, "robot");
                    startActivity(insurance, transitionActivityOptions.toBundle());
                } else {
                    startActivity(insurance);
                }
                break;
            case R.id.vehicle_image:
                Intent vehicle = new Intent(DriverDetailsActivity.this, ViewImageActivity.class);
                vehicle.putExtra("imagePath", vehiclePhotoUrl);
                vehicle.putExtra("title", "Vehicle");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(DriverDetailsActivity.this, vehicleImageView, "robot");
                    startActivity(vehicle, transitionActivityOptions.toBundle());
                } else {
                    startActivity(vehicle);
                }
                break;

        }
    }
}
