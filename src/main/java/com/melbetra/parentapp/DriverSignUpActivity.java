/*
 * Runs a two-step driver sign-up screen. In step one the driver enters personal and vehicle
 * details, which are checked locally and posted as a form to the sign-up endpoint. On a "SIGNUP
 * SUCCESS" status the returned profile is written to the default shared preferences and
 * OTPVerificationActivity replaces this screen. Step two is shown when the screen is started with
 * fromSignIn "imageLayout": each picked document photo is Base64-encoded and posted on its own,
 * and the file name the server returns is kept in preferences so that onCreate can show it again
 * later. The sign-up button then checks the per-image flags and opens one of two map activities,
 * chosen by whether "school_u_id" is stored. Watchers on the mobile and e-mail fields ask the
 * server about duplicates while the user types, and every request goes through RequestManager's
 * queue.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.entity.DriverSignUpDTO;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the six photo buttons only; every other view gets its own
 * anonymous listener in onCreate.
 */
public class DriverSignUpActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * step1Layout and step2Layout are swapped to move between the two steps. Each *ImageLayout
     * holds a preview that replaces its photo button once an image is picked or restored.
     */
    private LinearLayout step1Layout, step2Layout, profileImageLayout, aadharImageLayout, licenseImageLayout, rcImageLayout,
            insuranceImageLayout, vehicleImageLayout, imagesLayout;
    /**
     * All fields are bound once in onCreate. Validation, the sign-up request and the
     * duplicate-check watchers read their text directly when they need it.
     */
    private EditText firstNameEdit, lastNameEdit, mobileEdit, emailEdit, passwordEdit, rePasswordEdit, vehicleNoEdit, homeAddressEdit;
    private Button profilePhotoButton, aadharPhotoButton, licensePhotoButton, rcPhotoButton, insurancePhotoButton, vehiclePhotoButton,
            signUpButton, nextButton;
    private ImageView profileImageView, aadharImageView, licenseImageView, rcImageView, insuranceImageView, vehicleImageView;
    private Spinner vehicleTypeSpinner;
    /**
     * Error messages from validateSignUpForm are shown on these wrappers, and the per-field
     * watchers in onCreate clear them again.
     */
    private TextInputLayout firstNameInput, lastNameInput, mobileInput, emailInput, passwordInput, rePasswordInput, vehicleNoInput;
    private TextView toolbarTitleText, profileTitleText, aadharTitleText, licenseTitleText, rcTitleText, insuranceTitleText,
            vehicleTitleText, termsText, loginLinkText;
    /**
     * One dialog, created in onCreate, is reused for every sign-up submission and dismissed by
     * both response listeners.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the next button before submitSignUp and cleared in both of its listeners, so a second
     * tap while a request is pending sends nothing.
     */
    private boolean submitting;
    /**
     * Allows at most one automatic resend per submission after a handshake failure. It is reset on
     * success and on the failure that follows a resend.
     */
    private boolean tlsRetried;
    /**
     * One spinner per image. Each is visible while that image's upload is pending and hidden on
     * success, on cancel in the retry dialog, or on restore.
     */
    private ProgressBar profileProgress, aadharProgress, licenseProgress, rcProgress, insuranceProgress, vehicleProgress;
    /**
     * homeLatitude and homeLongitude are set only by the location result (request 177), so they
     * stay null until an address has been picked.
     */
    private String fromSignIn = "", appKey, homeLatitude, homeLongitude;
    /**
     * Set to true by a successful upload or by the restore block in onCreate. They are read by
     * hasAllDriverImages and hasRequiredImages and cleared after sign-up succeeds.
     */
    private Boolean profileUploaded = false, aadharUploaded = false, rcUploaded = false, licenseUploaded = false,
            insuranceUploaded = false, vehicleUploaded = false;
    private Intent pickImageIntent;
    /**
     * Both are fetched again later in onCreate. The editor is shared by every listener, and each
     * write is finished with apply or commit.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The *Path fields hold the Base64 text from AppUtils.encodeBitmapToBase64, not a file
     * location. They are kept so the retry dialog can resend the same payload.
     */
    private String appToken, aadharPath, rcPath, profilePath, licensePath, insurancePath, vehiclePath;
    private View divider1, divider2, divider3;
    Bitmap profileBitmap, aadharBitmap, rcBitmap, licenseBitmap, insuranceBitmap, vehicleBitmap;
    /**
     * Filled by Gson from the sign-up response body. It is read only inside the success listener.
     */
    DriverSignUpDTO signUpResponse;

    /**
     * Runs the checks in a fixed order and stops at the first one that fails. It shows that
     * field's message, moves focus there, and returns false; true means every check passed.
     */
    private boolean validateSignUpForm() {

        Pattern pattern;
        Matcher matcher, lastNameMatcher, mobileMatcher;

        Boolean validEmail = false;
        // Accepts only ASCII letters and whitespace, and also the empty string because of the
        // star. That is why first name has its own emptiness test before the pattern test, while
        // an empty last name passes.
        String Name_PATTERN = "^[a-zA-Z\\s]*$";
        // An optional prefix ("+", up to two zeros followed by 91 with an optional dash, or a
        // single 0), then a 7, 8 or 9, then nine digits. "9876543210", "09876543210" and
        // "+91-9876543210" match; "6876543210" does not.
        String Mobile_PATTERN = "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$";

        pattern = Pattern.compile(new String(Name_PATTERN));
        matcher = pattern.matcher(firstNameEdit.getText().toString());
        lastNameMatcher = pattern.matcher(lastNameEdit.getText().toString());
        mobileMatcher = Pattern.compile(new String(Mobile_PATTERN)).matcher(mobileEdit.getText().toString());
        // validEmail becomes true only when a non-empty address fails Patterns.EMAIL_ADDRESS, so
        // it marks a bad entry, and an empty e-mail field is accepted.
        if (!emailEdit.getText().toString().isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
                validEmail = true;
            }
        }

        // The emptiness check must come first, because the name pattern alone would accept "".
        if (firstNameEdit.getText().toString() == null || firstNameEdit.getText().toString().equals("")) {
            firstNameInput.setErrorEnabled(true);
            firstNameInput.setError(getString(R.string.enter_first_name));
            firstNameEdit.requestFocus();
            return false;
        } else if (!matcher.matches()) {
            firstNameInput.setErrorEnabled(true);
            firstNameInput.setError(getString(R.string.enter_valid_name));
            firstNameEdit.requestFocus();
            return false;
        } else if (!lastNameMatcher.matches()) {
            lastNameInput.setErrorEnabled(true);
            lastNameInput.setError(getString(R.string.enter_valid_name));
            lastNameEdit.requestFocus();
            return false;
        } else if (homeAddressEdit.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.select_home_address), Toast.LENGTH_SHORT).show();
            homeAddressEdit.requestFocus();
            return false;
        } else if (mobileEdit.getText().toString() == null || mobileEdit.getText().toString().equals("")) {
            mobileInput.setErrorEnabled(true);
            mobileInput.setError(getString(R.string.enter_mobile_no));
            mobileEdit.requestFocus();
            return false;
        } else if (!mobileMatcher.matches()) {
            mobileInput.setErrorEnabled(true);
            mobileInput.setError(getString(R.string.enter_valid_number));
            mobileEdit.requestFocus();
            return false;
        } else if(mobileEdit.getText().toString().length()<10){
            mobileInput.setErrorEnabled(true);
            mobileInput.setError(getString(R.string.enter_valid_mobile_no));
            mobileEdit.requestFocus();
            return false;
        } else if (validEmail) {
            emailInput.setErrorEnabled(true);
            emailInput.setError(getString(R.string.enter_valid_email));
            emailEdit.requestFocus();
            return false;
        } else if (passwordEdit.getText().toString() == null || passwordEdit.getText().toString().equals("")) {
            passwordInput.setErrorEnabled(true);
            passwordInput.setError(getString(R.string.enter_password));
            passwordEdit.requestFocus();
            return false;

        } else if (passwordEdit.getText().toString().length()<5) {
            passwordInput.setErrorEnabled(true);
            passwordInput.setError(getString(R.string.password_size));
            passwordEdit.requestFocus();
            return false;


        } else if (rePasswordEdit.getText().toString() == null || rePasswordEdit.getText().toString().equals("")) {
            rePasswordInput.setErrorEnabled(true);
            rePasswordInput.setError(getString(R.string.enter_cnf_pwd));
            rePasswordEdit.requestFocus();
            return false;
        } else if (!passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())) {
            rePasswordInput.setErrorEnabled(true);
            rePasswordInput.setError(getString(R.string.confirmPassword_error));
            rePasswordEdit.requestFocus();
            return false;
        } else if (vehicleTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Vehicle type")) {
            AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.vehicle_type_error));
            return false;
        } else if (vehicleNoEdit.getText().toString() == null || vehicleNoEdit.getText().toString().equals("")) {
            vehicleNoInput.setErrorEnabled(true);
            vehicleNoInput.setError(getString(R.string.vehicle_error));
            vehicleNoEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Used when no "school_u_id" is stored. It checks all six upload flags in the order profile,
     * aadhar, license, RC, insurance, vehicle, and toasts only the first one that is missing.
     */
    private boolean hasAllDriverImages() {
        if (!profileUploaded) {
            Toast.makeText(this, getString(R.string.upload_image), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!aadharUploaded) {
            Toast.makeText(this, getString(R.string.upload_aadarcard), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!licenseUploaded) {
            Toast.makeText(this, getString(R.string.upload_license), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!rcUploaded) {
            Toast.makeText(this, getString(R.string.upload_rcbook), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!insuranceUploaded) {
            Toast.makeText(this, getString(R.string.upload_insurance), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!vehicleUploaded) {
            Toast.makeText(this, getString(R.string.upload_vehicle), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Used when "school_u_id" is stored. Only the profile, aadhar and license flags are required;
     * onCreate hides the RC controls in the same case.
     */
    private boolean hasRequiredImages() {
        if (!profileUploaded) {
            Toast.makeText(this, getString(R.string.upload_image), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!aadharUploaded) {
            Toast.makeText(this, getString(R.string.upload_aadarcard), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!licenseUploaded) {
            Toast.makeText(this, getString(R.string.upload_license), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * A non-cancelable dialog for a failed upload. OK resends the same Base64 payload under the
     * same type key. Cancel puts that image's photo button back and hides its preview and spinner,
     * so the user can pick again.
     */
    public void showUploadFailedDialog(String filePath, String imageType) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DriverSignUpActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.failed_to_upload)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        uploadImage(filePath, imageType);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // These type strings must match those passed to uploadImage from
                        // onActivityResult. An unknown type only dismisses the dialog.
                        if (imageType.equalsIgnoreCase("profileimage")) {
                            // The upload flag stays false here, so the sign-up button keeps
                            // reporting this image as missing.
                            profilePhotoButton.setVisibility(View.VISIBLE);
                            profileImageLayout.setVisibility(View.GONE);
                            profileProgress.setVisibility(View.GONE);
                        } else if (imageType.equalsIgnoreCase("aadharimage")) {
                            aadharPhotoButton.setVisibility(View.VISIBLE);
                            aadharImageLayout.setVisibility(View.GONE);
                            aadharProgress.setVisibility(View.GONE);
                        } else if (imageType.equalsIgnoreCase("RCbook")) {
                            rcPhotoButton.setVisibility(View.VISIBLE);
                            rcImageLayout.setVisibility(View.GONE);
                            rcProgress.setVisibility(View.GONE);
                        } else if (imageType.equalsIgnoreCase("licenseimage")) {
                            licensePhotoButton.setVisibility(View.VISIBLE);
                            licenseImageLayout.setVisibility(View.GONE);
                            licenseProgress.setVisibility(View.GONE);
                        } else if (imageType.equalsIgnoreCase("vehicle_insurance")) {
                            insurancePhotoButton.setVisibility(View.VISIBLE);
                            insuranceImageLayout.setVisibility(View.GONE);
                            insuranceProgress.setVisibility(View.GONE);
                        } else if (imageType.equalsIgnoreCase("vehicle_photo")) {
                            vehiclePhotoButton.setVisibility(View.VISIBLE);
                            vehicleImageLayout.setVisibility(View.GONE);
                            vehicleProgress.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts one image as a form with driver_id and one field whose name is imageType and whose
     * value is the Base64 text. The reply must be JSON containing a key equal to imageType; its
     * value is the stored file name. A parse failure or a network error opens
     * showUploadFailedDialog with the same arguments.
     */
    public void uploadImage(final String filePath, final String imageType) {

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/index.php/api_app/driversignupimages", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A body that is not JSON, or that lacks the expected key, throws
                        // JSONException. The flag is set last in each branch, so it becomes true
                        // only after the key was read.
                        JSONObject uploadImageJsonObj = new JSONObject(response);
                        if (imageType.equalsIgnoreCase("profileimage")) {
                            profileProgress.setVisibility(View.GONE);
                            profileTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            // Preference keys do not always match the type names: "RCbook" is
                            // stored as "rcbookimage", "vehicle_insurance" as "insuranceimage",
                            // "vehicle_photo" as "vehicleimage". onCreate reads these keys to
                            // restore previews.
                            prefsEditor.putString("profileimage", uploadImageJsonObj.getString("profileimage"));
                            prefsEditor.apply();
                            profileUploaded = true;
                        } else if (imageType.equalsIgnoreCase("aadharimage")) {
                            aadharProgress.setVisibility(View.GONE);
                            aadharTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            prefsEditor.putString("aadharimage", uploadImageJsonObj.getString("aadharimage"));
                            prefsEditor.apply();
                            aadharUploaded = true;
                        } else if (imageType.equalsIgnoreCase("RCbook")) {
                            rcProgress.setVisibility(View.GONE);
                            rcTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            prefsEditor.putString("rcbookimage", uploadImageJsonObj.getString("RCbook"));
                            prefsEditor.apply();
                            rcUploaded = true;
                        } else if (imageType.equalsIgnoreCase("licenseimage")) {
                            licenseProgress.setVisibility(View.GONE);
                            licenseTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            prefsEditor.putString("licenseimage", uploadImageJsonObj.getString("licenseimage"));
                            prefsEditor.apply();
                            licenseUploaded = true;
                        } else if (imageType.equalsIgnoreCase("vehicle_insurance")) {
                            insuranceProgress.setVisibility(View.GONE);
                            insuranceTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            prefsEditor.putString("insuranceimage", uploadImageJsonObj.getString("vehicle_insurance"));
                            prefsEditor.apply();
                            insuranceUploaded = true;
                        } else if (imageType.equalsIgnoreCase("vehicle_photo")) {
                            vehicleProgress.setVisibility(View.GONE);
                            vehicleTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                            prefsEditor.putString("vehicleimage", uploadImageJsonObj.getString("vehicle_photo"));
                            prefsEditor.apply();
                            vehicleUploaded = true;
                        }
                        ConsoleLogger.print("Image upload response" + response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showUploadFailedDialog(filePath, imageType);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any exception from building or showing the dialog is swallowed, so the log
                    // line below still runs.
                    try {
                        showUploadFailedDialog(filePath, imageType);
                    } catch (Exception e) {

                    }
                    ConsoleLogger.print("Image upload Error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // driver_id is written by submitSignUp on success; when it is absent the field
                    // is sent as "".
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    // The whole encoded image travels as one form field, and Volley URL-encodes it
                    // into the body using the content type below.
                    params.put(imageType, filePath);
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
     * Shows the progress dialog and queues the sign-up POST. The form values come from getParams,
     * which Volley calls when it builds the body, so they reflect the views at send time. Both
     * listeners dismiss the dialog and clear submitting.
     */
    public void submitSignUp() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/index.php/api_app/driversignup", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Cleared before the response is examined, so the next button works again
                    // whatever the status turns out to be.
                    submitting = false;
                    tlsRetried = false;
                    // The status string chooses the branch. Any other status, or a null parse
                    // result, leaves the screen on step one with no message.
                    signUpResponse = new com.google.gson.Gson().fromJson(response, DriverSignUpDTO.class);
                    if (signUpResponse != null && signUpResponse.getStatus().equalsIgnoreCase("SIGNUP SUCCESS")) {
                        // Step two is made visible with every photo button showing, although the
                        // screen is finished a few lines later when the OTP screen starts.
                        toolbarTitleText.setText(getString(R.string.driver_signup_step2));
                        step1Layout.setVisibility(View.GONE);
                        step2Layout.setVisibility(View.VISIBLE);
                        profilePhotoButton.setVisibility(View.VISIBLE);
                        profileImageLayout.setVisibility(View.GONE);
                        aadharPhotoButton.setVisibility(View.VISIBLE);
                        aadharImageLayout.setVisibility(View.GONE);
                        licensePhotoButton.setVisibility(View.VISIBLE);
                        licenseImageLayout.setVisibility(View.GONE);
                        insurancePhotoButton.setVisibility(View.VISIBLE);
                        insuranceImageLayout.setVisibility(View.GONE);
                        rcPhotoButton.setVisibility(View.VISIBLE);
                        rcImageLayout.setVisibility(View.GONE);
                        vehiclePhotoButton.setVisibility(View.VISIBLE);
                        vehicleImageLayout.setVisibility(View.GONE);

                        // Drops image names from an earlier registration so that a later visit to
                        // step two restores none. commit writes synchronously, before the apply
                        // calls that follow.
                        prefsEditor.remove("profileimage");
                        prefsEditor.remove("aadharimage");
                        prefsEditor.remove("licenseimage");
                        prefsEditor.remove("insuranceimage");
                        prefsEditor.remove("rcbookimage");
                        prefsEditor.remove("vehicleimage");
                        prefsEditor.commit();

                        // Resets these preference flags to false for the newly registered driver.
                        prefsEditor.putBoolean("accepted_overlay", false);
                        prefsEditor.putBoolean("rejected_overlay", false);
                        prefsEditor.putBoolean("new_request_overlay", false);
                        prefsEditor.putBoolean("morning_pickups_overlay", false);
                        prefsEditor.putBoolean("evening_pickups_overlay", false);
                        prefsEditor.putBoolean("is_from_no_kids_found_activity", false);
                        prefsEditor.apply();

                        // Cleared so that the in-memory flags agree with the image names just
                        // removed from preferences.
                        profileUploaded = false;
                        aadharUploaded = false;
                        rcUploaded = false;
                        licenseUploaded = false;
                        insuranceUploaded = false;
                        vehicleUploaded = false;

                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setDisplayShowTitleEnabled(false);

                        // The new id is stored under both "userid" and "driver_id"; uploadImage
                        // sends the latter.
                        prefsEditor.putString("userid", signUpResponse.getId());
                        prefsEditor.putString("driver_id", signUpResponse.getId());
                        prefsEditor.putString("first_name", signUpResponse.getFirst_name());
                        prefsEditor.putString("last_name", signUpResponse.getLast_name());
                        prefsEditor.putString("mobile", signUpResponse.getMobile());
                        prefsEditor.putString("email", signUpResponse.getEmail());
                        prefsEditor.putString("password", signUpResponse.getPassword());
                        prefsEditor.putString("roletype_id", signUpResponse.getRoletype_id());
                        prefsEditor.putString("drivervehicletype", signUpResponse.getVehicletype());
                        prefsEditor.putString("drivervehiclenumber", signUpResponse.getVehicle_number());
                        prefsEditor.putString("address", signUpResponse.getAddress());
                        prefsEditor.putString("address_latitude", signUpResponse.getAddress_latitude());
                        prefsEditor.putString("address_longitude", signUpResponse.getAddress_longitude());

                        // Putting null removes the key, so later reads of "school_u_id" return
                        // null and the sign-up button takes the six-image path.
                        prefsEditor.putString("school_u_id", null);
                        prefsEditor.putBoolean("r_status", false);
                        prefsEditor.apply();

                        ConsoleLogger.print("signup response---->" + signUpResponse.getStatus());

                        // NEW_TASK with CLEAR_TASK starts the OTP screen in a fresh task, so Back
                        // cannot return to this form; finish ends this instance as well.
                        Intent signInIntent = new Intent(DriverSignUpActivity.this, OTPVerificationActivity.class);
                        signInIntent.putExtra("isParent", false);
                        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(signInIntent);
                        finish();

                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else if (signUpResponse != null && signUpResponse.getStatus().equalsIgnoreCase("SIGNUP FAILS")) {
                        Toast.makeText(DriverSignUpActivity.this, "signup fails", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    submitting = false;
                    // A failed TLS handshake is retried once right away
                    if (!tlsRetried && error != null && error.getMessage() != null && error.getMessage().toString().contains("SSLHandshakeException")) {
                        tlsRetried = true;
                        submitSignUp();
                    } else {
                        tlsRetried = false;
                        Toast.makeText(DriverSignUpActivity.this, getString(R.string.sign_up_error), Toast.LENGTH_SHORT).show();
                    }
                    ConsoleLogger.print("driver details upload error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The keys are the form field names the endpoint reads. appKey and appToken
                    // come from preferences in onCreate, and the coordinates from the location
                    // result.
                    Map<String, String> params = new HashMap<>();

                    params.put("first_name", firstNameEdit.getText().toString());
                    params.put("last_name", lastNameEdit.getText().toString());
                    params.put("mobilenumber", mobileEdit.getText().toString());
                    params.put("email", emailEdit.getText().toString());
                    params.put("password", passwordEdit.getText().toString());
                    // Sends the spinner's display text as the vehicle type.
                    params.put("vehicletype", vehicleTypeSpinner.getSelectedItem().toString());
                    params.put("vehicle_number", vehicleNoEdit.getText().toString());
                    params.put("appkey_id", appKey);
                    params.put("apptoken_id", appToken);
                    params.put("address", homeAddressEdit.getText().toString());
                    params.put("address_latitude", homeLatitude);
                    params.put("address_longitude", homeLongitude);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Once ten digits are typed, asks the server whether the number is already registered
    private final TextWatcher mobileNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                // A lookup is sent only when the text is exactly ten characters, for example
                // "9876543210". Longer prefixed forms such as "+91-9876543210" pass validation but
                // never trigger it, and each return to ten characters sends another request.
                if (editable.toString().length() == 10) {

                    try {
                        StringRequest strReq = new StringRequest(Request.Method.POST, "https://service.example/index.php/api_app/checkmobileexists",
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        ConsoleLogger.print("Mobile No response " + response.toString());
                                        // Any reply whose text contains R.string.mobile_accepted
                                        // counts as free. Otherwise the error is set on the
                                        // EditText and the field is cleared; the empty text is
                                        // shorter than ten, so no new lookup follows.
                                        if (!response.toString().contains(DriverSignUpActivity.this.getString(R.string.mobile_accepted))) {
                                            mobileEdit.setError(DriverSignUpActivity.this.getString(R.string.number_already_registerd));
                                            mobileEdit.setText("");
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors are only logged, and the typed number stays in
                                // place.
                                ConsoleLogger.print("Mobile No Error: " + error.getMessage());
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // Reads the field when the request body is built, which may be
                                // after further typing.
                                params.put("mobilenumber", mobileEdit.getText().toString());
                                return params;
                            }

                            @Override
                            public String getBodyContentType() {
                                return "application/x-www-form-urlencoded; charset=UTF-8";
                            }
                        };
                        RequestManager.getInstance().addToRequestQueue(strReq);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    //Terms conditions
    public void showTermsDialog() {
        // Opens a title-less dialog that loads the driver terms page in a WebView, with JavaScript
        // enabled, and closes it through its own cancel button.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.termsandcondition_driver);
        final WebView webView = (WebView) dialog.findViewById(R.id.webview_terms);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        String url = "https://service.example/index.php/pages/driver_terms_conditions_app";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // A progress callback below 100 shows the bar (and the WebView) if it is hidden; 100 hides
        // the bar. The client is attached after loadUrl, so early callbacks may be missed.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);

                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Request codes 1–6 carry picked images: 1 profile, 2 aadhar, 3 RC, 4 license, 5 insurance, 6
     * vehicle. Code 177 carries the chosen home location. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    profileBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    // A null bitmap from ImagePicker leaves the photo button in place, and nothing
                    // is uploaded.
                    if (profileBitmap != null) {
                        profilePhotoButton.setVisibility(View.GONE);
                        profileImageLayout.setVisibility(View.VISIBLE);
                        profileProgress.setVisibility(View.VISIBLE);
                        profileImageView.setImageBitmap(profileBitmap);
                        // The encoded text is kept in a field so showUploadFailedDialog can resend
                        // it without encoding again.
                        profilePath = AppUtils.encodeBitmapToBase64(profileBitmap);
                        uploadImage(profilePath, "profileimage");
                    }
                    break;
                case 2:
                    aadharBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (aadharBitmap != null) {
                        aadharPhotoButton.setVisibility(View.GONE);
                        aadharImageLayout.setVisibility(View.VISIBLE);
                        aadharProgress.setVisibility(View.VISIBLE);
                        aadharImageView.setImageBitmap(aadharBitmap);
                        aadharPath = AppUtils.encodeBitmapToBase64(aadharBitmap);
                        uploadImage(aadharPath, "aadharimage");
                    }
                    break;
                case 3:
                    rcBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (rcBitmap != null) {
                        rcPhotoButton.setVisibility(View.GONE);
                        rcImageLayout.setVisibility(View.VISIBLE);
                        rcProgress.setVisibility(View.VISIBLE);
                        rcImageView.setImageBitmap(rcBitmap);
                        rcPath = AppUtils.encodeBitmapToBase64(rcBitmap);
                        uploadImage(rcPath, "RCbook");
                    }
                    break;
                case 4:
                    licenseBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (licenseBitmap != null) {
                        licensePhotoButton.setVisibility(View.GONE);
                        licenseImageLayout.setVisibility(View.VISIBLE);
                        licenseProgress.setVisibility(View.VISIBLE);
                        licenseImageView.setImageBitmap(licenseBitmap);
                        licensePath = AppUtils.encodeBitmapToBase64(licenseBitmap);
                        uploadImage(licensePath, "licenseimage");
                    }
                    break;
                case 5:
                    insuranceBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (insuranceBitmap != null) {
                        insurancePhotoButton.setVisibility(View.GONE);
                        insuranceImageLayout.setVisibility(View.VISIBLE);
                        insuranceProgress.setVisibility(View.VISIBLE);
                        insuranceImageView.setImageBitmap(insuranceBitmap);
                        insurancePath = AppUtils.encodeBitmapToBase64(insuranceBitmap);
                        uploadImage(insurancePath, "vehicle_insurance");
                    }
                    break;
                case 6:
                    vehicleBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (vehicleBitmap != null) {
                        vehiclePhotoButton.setVisibility(View.GONE);
                        vehicleImageLayout.setVisibility(View.VISIBLE);
                        vehicleProgress.setVisibility(View.VISIBLE);
                        vehicleImageView.setImageBitmap(vehicleBitmap);
                        vehiclePath = AppUtils.encodeBitmapToBase64(vehicleBitmap);
                        uploadImage(vehiclePath, "vehicle_photo");
                    }
                    break;

                // From TagGeoActivity. Missing coordinates default to 0 and become "0.0"; a
                // latitude of 12.97 becomes "12.97". The values go both into the fields that
                // submitSignUp sends and into preferences.
                case 177:
                    if (data != null) {
                        homeAddressEdit.setText(data.getStringExtra("home_location"));
                        homeLatitude = String.valueOf(data.getDoubleExtra("home_location_latitude", 0));
                        homeLongitude = String.valueOf(data.getDoubleExtra("home_location_longitude", 0));
                        prefsEditor.putString("address", data.getStringExtra("home_location"));
                        prefsEditor.putString("address_latitude", String.valueOf(data.getDoubleExtra("home_location_latitude", 0)));
                        prefsEditor.putString("address_longitude", String.valueOf(data.getDoubleExtra("home_location_longitude", 0)));
                        prefsEditor.apply();
                        ConsoleLogger.print("home LatLong " + homeLatitude + " " + homeLongitude);
                    }
                    break;
            }
        }
    }

    /**
     * Without a network connection only a toast appears. Otherwise the camera permission is
     * requested when missing (only from API 23), and the picker for the tapped button starts in
     * the same call without waiting for the answer.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(DriverSignUpActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        } else {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 5);
                }
            }
            switch (v.getId()) {
                case R.id.profile_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 1);
                    break;
                case R.id.aadhar_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 2);
                    break;
                // The license button uses request code 4 and the RC button code 3, matching the
                // cases in onActivityResult rather than the order of the buttons.
                case R.id.driving_license_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 4);
                    break;
                case R.id.rc_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 3);
                    break;
                case R.id.insurance_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 5);
                    break;
                case R.id.vehicle_photo:
                    pickImageIntent = ImagePicker.getPickImageIntent(this);
                    startActivityForResult(pickImageIntent, 6);
                    break;
            }
        }
    }

    /**
     * Binds the views, reads the stored app token and key, wires the listeners, chooses which step
     * to show from the intent, and restores previews for images whose names are still in
     * preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_signup);

        step1Layout = (LinearLayout) findViewById(R.id.step1);
        step2Layout = (LinearLayout) findViewById(R.id.step2);

        firstNameEdit = (EditText) findViewById(R.id.first_name);
        lastNameEdit = (EditText) findViewById(R.id.last_name);
        mobileEdit = (EditText) findViewById(R.id.mobile_number);
        emailEdit = (EditText) findViewById(R.id.email);
        passwordEdit = (EditText) findViewById(R.id.password);
        rePasswordEdit = (EditText) findViewById(R.id.re_enter_password);
        homeAddressEdit = (EditText) findViewById(R.id.homeAddress);

        profilePhotoButton = (Button) findViewById(R.id.profile_photo);
        aadharPhotoButton = (Button) findViewById(R.id.aadhar_photo);
        licensePhotoButton = (Button) findViewById(R.id.driving_license_photo);
        nextButton = (Button) findViewById(R.id.next);

        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        vehicleNoEdit = (EditText) findViewById(R.id.vehicle_no);

        rcPhotoButton = (Button) findViewById(R.id.rc_photo);
        insurancePhotoButton = (Button) findViewById(R.id.insurance_photo);
        vehiclePhotoButton = (Button) findViewById(R.id.vehicle_photo);
        signUpButton = (Button) findViewById(R.id.sign_up);

        profileImageLayout = (LinearLayout) findViewById(R.id.profile_image);
        aadharImageLayout = (LinearLayout) findViewById(R.id.aadhar_image);
        licenseImageLayout = (LinearLayout) findViewById(R.id.license_image);
        rcImageLayout = (LinearLayout) findViewById(R.id.rc_image);
        insuranceImageLayout = (LinearLayout) findViewById(R.id.insurance_image);
        vehicleImageLayout = (LinearLayout) findViewById(R.id.vehicle_image);
        imagesLayout = (LinearLayout) findViewById(R.id.images_layout);

        profileImageView = (ImageView) findViewById(R.id.profile);
        aadharImageView = (ImageView) findViewById(R.id.aadhar);
        licenseImageView = (ImageView) findViewById(R.id.license);
        rcImageView = (ImageView) findViewById(R.id.rc);
        insuranceImageView = (ImageView) findViewById(R.id.insurance);
        vehicleImageView = (ImageView) findViewById(R.id.vehicle);

        profileTitleText = (TextView) findViewById(R.id.profile_text);
        aadharTitleText = (TextView) findViewById(R.id.aadhar_text);
        licenseTitleText = (TextView) findViewById(R.id.license_text);
        rcTitleText = (TextView) findViewById(R.id.rc_text);
        insuranceTitleText = (TextView) findViewById(R.id.insurance_text);
        vehicleTitleText = (TextView) findViewById(R.id.vehicle_text);
        loginLinkText = (TextView) findViewById(R.id.alreadyHaveAccount);
        termsText = (TextView) findViewById(R.id.termscondidtions);

        firstNameInput = (TextInputLayout) findViewById(R.id.first_name_input);
        lastNameInput = (TextInputLayout) findViewById(R.id.last_name_input);
        mobileInput = (TextInputLayout) findViewById(R.id.mobile_input);
        emailInput = (TextInputLayout) findViewById(R.id.email_input);
        passwordInput = (TextInputLayout) findViewById(R.id.password_input);
        rePasswordInput = (TextInputLayout) findViewById(R.id.repassword_input);
        vehicleNoInput = (TextInputLayout) findViewById(R.id.vehicle_no_input);

        profileProgress = (ProgressBar) findViewById(R.id.progress);
        aadharProgress = (ProgressBar) findViewById(R.id.progress1);
        licenseProgress = (ProgressBar) findViewById(R.id.progress2);
        rcProgress = (ProgressBar) findViewById(R.id.progress3);
        insuranceProgress = (ProgressBar) findViewById(R.id.progress4);
        vehicleProgress = (ProgressBar) findViewById(R.id.progress5);

        divider1 = findViewById(R.id.view);
        divider2 = findViewById(R.id.view1);
        divider3 = findViewById(R.id.view2);

        // Created here and reused by every call to submitSignUp.
        progressDialog = new ProgressDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's own TextView carries the step title, so the action bar's default title is
        // turned off below.
        toolbarTitleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleText.setText(getResources().getString(R.string.driver_signup_step1));
        toolbarTitleText.setTextSize(18.0f);
        RelativeLayout notificationImageLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        notificationImageLayout.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Read once. A token or key stored later is not seen until the screen is created again; a
        // missing value is sent as "".
        appToken = prefs.getString("tokenId", "");
        appKey = prefs.getString("server_key", "");

        // Logs only whether each value is present, never the value itself.
        ConsoleLogger.print("token-driver-up-> " + (appToken.isEmpty() ? "empty" : "set"));
        ConsoleLogger.print("server_Key-up-> " + (appKey.isEmpty() ? "empty" : "set"));


        loginLinkText.setText(Html.fromHtml("Already have an account? <b>Login</b>"));
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog();
            }
        });

        // Moves to LoginActivity in driver mode. CLEAR_TASK removes this screen together with the
        // rest of the task.
        loginLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(DriverSignUpActivity.this, LoginActivity.class);
                loginIntent.putExtra("is_parent_or_driver", "driver");
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);

                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        profilePhotoButton.setOnClickListener(this);
        aadharPhotoButton.setOnClickListener(this);
        rcPhotoButton.setOnClickListener(this);
        licensePhotoButton.setOnClickListener(this);
        insurancePhotoButton.setOnClickListener(this);
        vehiclePhotoButton.setOnClickListener(this);
        // Fetches the same default preferences again. The new edit() call replaces the editor
        // created above, so later writes go through this second one.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, overwriting the "" default,
            // which is why it is checked before the comparison.
            fromSignIn = intent.getStringExtra("fromSignIn");
            if (fromSignIn != null) {
                if (fromSignIn.equalsIgnoreCase("imageLayout")) {
                    step1Layout.setVisibility(View.GONE);
                    step2Layout.setVisibility(View.VISIBLE);
                    toolbarTitleText.setText(getString(R.string.driver_signup_step2));
                    // With "school_u_id" stored, the RC button and preview, imagesLayout and two
                    // dividers are hidden, matching the three images that hasRequiredImages
                    // checks.
                    if (prefs.getString("school_u_id", null) != null) {
                        rcImageLayout.setVisibility(View.GONE);
                        rcPhotoButton.setVisibility(View.GONE);
                        imagesLayout.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                    }
                }
            }
        }

        vehicleTypeSpinner.setPadding(0, 0, 0, 0);
        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the address field opens the location picker; its answer arrives in
        // onActivityResult as request 177.
        homeAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverSignUpActivity.this, TagGeoActivity.class);
                intent.putExtra("is_home_location_request", true);
                startActivityForResult(intent, 177);
            }
        });

        // Order matters: local validation first, then the network check, then the submitting
        // guard, so only a valid form with a connection starts a request.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateSignUpForm()) {
                    if (AppUtils.isNetworkAvailable(DriverSignUpActivity.this)) {
                        if (!submitting) {
                            submitting = true;
                            submitSignUp();
                        }
                    } else {
                        AppUtils.showAlertDialog(DriverSignUpActivity.this, getString(R.string.error), getString(R.string.plz_connect_to_internet));
                    }
                }
            }
        });

        // Chooses the map screen by whether "school_u_id" is stored, checking six images or three.
        // The logged-in flags are written after finish(), which does not stop this method, so they
        // are still saved.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getString("school_u_id", null) == null) {
                    if (hasAllDriverImages()) {
                        Intent mapIntent = new Intent(DriverSignUpActivity.this, DriverMapsActivity.class);
                        startActivity(mapIntent);
                        finish();

                        prefsEditor.putBoolean("is_driver_logged_in", true);
                        prefsEditor.putBoolean("is_parent_logged_in", false);
                        prefsEditor.apply();
                    }
                } else if (prefs.getString("school_u_id", null) != null) {
                    if (hasRequiredImages()) {
                        Intent mapIntent = new Intent(DriverSignUpActivity.this, OrganizedDriverMapActivity.class);
                        startActivity(mapIntent);
                        finish();

                        prefsEditor.putBoolean("is_driver_logged_in", true);
                        prefsEditor.putBoolean("is_parent_logged_in", false);
                        prefsEditor.apply();
                    }
                }
            }
        });

        // Each of these watchers clears its wrapper's error on the first change, removing the
        // message set by validateSignUpForm as soon as the user edits that field.
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firstNameInput.setError(null);
                firstNameInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastNameInput.setError(null);
                lastNameInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileInput.setError(null);
                mobileInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailInput.setError(null);
                emailInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordInput.setError(null);
                passwordInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        rePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                rePasswordInput.setError(null);
                rePasswordInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        vehicleNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vehicleNoInput.setError(null);
                vehicleNoInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        // mobileEdit and emailEdit each carry two watchers: one clears the error, the other runs
        // the server lookup. emailWatcher is a field initialised at construction, so it is already
        // set when onCreate runs.
        mobileEdit.addTextChangedListener(mobileNumberWatcher);
        emailEdit.addTextChangedListener(emailWatcher);

        // Restore images that were already uploaded in an earlier session
        if (!prefs.getString("profileimage", "").equals("")) {
            // The stored file name is appended to the assets base URL and loaded by Picasso with a
            // placeholder. The flag is set so the sign-up check counts this image without
            // uploading it again.
            ConsoleLogger.print("profile sharedpreference path" + prefs.getString("profileimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("profileimage", ""))
                    .placeholder(R.drawable.icon_kid).into(profileImageView);
            profileUploaded = true;
            profilePhotoButton.setVisibility(View.GONE);
            profileImageLayout.setVisibility(View.VISIBLE);
            profileProgress.setVisibility(View.GONE);
            profileTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }
        // Same restore pattern for the aadhar image, using the key written by a successful upload.
        if (!prefs.getString("aadharimage", "").equals("")) {
            ConsoleLogger.print("aadhar sharedpreference path" + prefs.getString("aadharimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("aadharimage", ""))
                    .placeholder(R.drawable.icon_kid).into(aadharImageView);
            aadharUploaded = true;
            aadharPhotoButton.setVisibility(View.GONE);
            aadharImageLayout.setVisibility(View.VISIBLE);
            aadharProgress.setVisibility(View.GONE);
            aadharTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }
        // The RC image is read from "rcbookimage", the key uploadImage writes for type "RCbook".
        if (!prefs.getString("rcbookimage", "").equals("")) {
            ConsoleLogger.print("rc sharedpreference path" + prefs.getString("rcbookimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("rcbookimage", ""))
                    .placeholder(R.drawable.icon_kid).into(rcImageView);
            rcUploaded = true;
            rcPhotoButton.setVisibility(View.GONE);
            rcImageLayout.setVisibility(View.VISIBLE);
            rcProgress.setVisibility(View.GONE);
            rcTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }
        if (!prefs.getString("licenseimage", "").equals("")) {
            ConsoleLogger.print("license sharedpreference path" + prefs.getString("licenseimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("licenseimage", ""))
                    .placeholder(R.drawable.icon_kid).into(licenseImageView);
            licenseUploaded = true;
            licensePhotoButton.setVisibility(View.GONE);
            licenseImageLayout.setVisibility(View.VISIBLE);
            licenseProgress.setVisibility(View.GONE);
            licenseTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }
        // The insurance image is read from "insuranceimage", written for type "vehicle_insurance".
        if (!prefs.getString("insuranceimage", "").equals("")) {
            ConsoleLogger.print("insurance sharedpreference path" + prefs.getString("insuranceimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("insuranceimage", ""))
                    .placeholder(R.drawable.icon_kid).into(insuranceImageView);
            insuranceUploaded = true;
            insurancePhotoButton.setVisibility(View.GONE);
            insuranceImageLayout.setVisibility(View.VISIBLE);
            insuranceProgress.setVisibility(View.GONE);
            insuranceTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }
        // The vehicle image is read from "vehicleimage", written for type "vehicle_photo".
        if (!prefs.getString("vehicleimage", "").equals("")) {
            ConsoleLogger.print("vehicle sharedpreference path" + prefs.getString("vehicleimage", ""));
            Picasso.with(DriverSignUpActivity.this)
                    .load("https://service.example/assets/profile_pictures/" + prefs.getString("vehicleimage", ""))
                    .placeholder(R.drawable.icon_kid).into(vehicleImageView);
            vehicleUploaded = true;
            vehiclePhotoButton.setVisibility(View.GONE);
            vehicleImageLayout.setVisibility(View.VISIBLE);
            vehicleProgress.setVisibility(View.GONE);
            vehicleTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
        }

        // setFilters replaces any filters set in the layout with the single one from
        // AppUtils.noWhitespaceFilter(), on both password fields.
        passwordEdit.setFilters(new InputFilter[]{AppUtils.noWhitespaceFilter()});
        rePasswordEdit.setFilters(new InputFilter[]{AppUtils.noWhitespaceFilter()});
    }



    // Once a valid address is typed, asks the server whether the e-mail is already registered
    private final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                // Every edit that leaves a fully matching address sends a request, so typing extra
                // characters after a valid address sends several lookups.
                if (Patterns.EMAIL_ADDRESS.matcher(editable.toString()).matches()) {
                    try {
                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                "https://service.example/index.php/api_app/checkemailexists", new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                ConsoleLogger.print("Email response " + response.toString());
                                // Works like the mobile check: a reply without the text of
                                // R.string.email_accepted counts as taken and clears the field.
                                // The empty text does not match the pattern, so no further lookup
                                // follows.
                                if (!response.toString().contains(DriverSignUpActivity.this.getString(R.string.email_accepted))) {
                                    emailEdit.setError(DriverSignUpActivity.this.getString(R.string.email_already_registered));
                                    emailEdit.setText("");
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors are only logged, and the typed address stays in
                                // place.
                                ConsoleLogger.print("Email Error: " + error.getMessage());
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                // Reads the field when the body is built, which may differ from
                                // the text that started this request.
                                params.put("email", emailEdit.getText().toString());
                                return params;
                            }

                            @Override
                            public String getBodyContentType() {
                                return "application/x-www-form-urlencoded; charset=UTF-8";
                            }
                        };
                        RequestManager.getInstance().addToRequestQueue(strReq);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
