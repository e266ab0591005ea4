/*
 * Signs a parent or a driver in with a mobile number or email and a password, then sends the user
 * to the screen that matches the server's reply. onCreate reads the stored token and key from the
 * default shared preferences and the role from the launching intent. It then wires both the
 * sign-in button and the keyboard Done action to validateInput, followed by signInAsParent or
 * signInAsDriver. Each sign-in method posts a form request through RequestManager, parses the JSON
 * reply with Gson and copies the first result record into shared preferences. It then opens the
 * map, OTP or sign-up screen on a cleared task. Each role has its own flag, which allows one
 * automatic resend after a handshake failure.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.entity.DriverSignInResponseDTO;
import com.melbetra.parentapp.entity.ParentSignInResponseDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen's behaviour depends on userType, which onCreate fixes once. The same instance's
 * fields are shared by the click handlers, the request bodies and the Volley listeners.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mobileInput;
    private EditText passwordInput;
    private TextView forgotPasswordLink;
    private Button signInButton;
    private TextView signUpLink;
    private ProgressDialog progressDialog;
    private Gson gson;
    private SharedPreferences preferences;
    /**
     * A single editor taken in onCreate and reused for every write. Each apply() commits whatever
     * has been put on it since the previous apply.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Read from the "tokenId" preference in onCreate and sent as apptoken_id. It is an empty
     * string when the preference has never been stored.
     */
    private String tokenId;
    /**
     * Read from the "server_key" preference in onCreate and sent as appkey_id, with the same
     * empty-string default as tokenId.
     */
    private String serverKey;
    /**
     * Compared case-insensitively with "parent" and "driver". When it is neither, sign-in sends
     * nothing and the sign-up link opens the driver sign-up screen.
     */
    private String userType = "";
    private TextView showPasswordToggle;
    /**
     * Set to true only between a first handshake failure and the outcome of the resend. Any reply
     * or final error sets it back to false, so the next tap gets its own retry.
     */
    private boolean parentSslRetried;
    /**
     * Driver counterpart of parentSslRetried, set and cleared by signInAsDriver's listeners in the
     * same way.
     */
    private boolean driverSslRetried;

    /**
     * Checks the mobile field first and the password only if the mobile field is filled. Only the
     * first empty field gets a toast and focus. For example, with both fields empty, only the
     * mobile or email message is shown and the method returns false.
     */
    private boolean validateInput() {
        boolean isValid = true;

        // equalsIgnoreCase("") acts as an emptiness test, so a mobile field holding only spaces
        // passes this check.
        if (mobileInput.getText().toString() == null || mobileInput.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_mobile_no_or_email), Toast.LENGTH_LONG).show();
            mobileInput.requestFocus();
            isValid = false;
        }
        else if (passwordInput.getText().toString() == null || passwordInput.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_password), Toast.LENGTH_LONG).show();
            passwordInput.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Shows the progress dialog, builds a POST to the parent sign-in endpoint and enqueues it. The
     * two listeners below run later, when the queue delivers a reply or an error, so this method
     * returns before any result is known.
     */
    private void signInAsParent() {
        ConsoleLogger.print("url-->https://transport.example/index.php/api_transport/parentsignin");
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            // Touching outside does not dismiss the dialog, so it stays up until one of the
            // listeners dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest parentSignIn = new StringRequest(StringRequest.Method.POST, "https://transport.example/index.php/api_transport/parentsignin", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    ConsoleLogger.print("Parent sign in response " + response.toString());
                    // Any reply ends the retry cycle, so a later failure is again allowed one
                    // resend.
                    parentSslRetried = false;

                    // If Gson cannot parse the body, responseDTO stays null and the reply falls
                    // through to the invalid-credentials alert at the end.
                    ParentSignInResponseDTO responseDTO = null;
                    try {
                        responseDTO = gson.fromJson(response, ParentSignInResponseDTO.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // The status is matched case-insensitively against string resources, and the
                    // branches are tried in order: success, OTP required, inactive, anything else.
                    if (responseDTO != null && responseDTO.getStatus() != null && responseDTO
                            .getStatus().equalsIgnoreCase(getString(R.string.singin_success))) {
                        // The same id is written under both "userid" and "user_id". All fields are
                        // taken from the first element of the result list.
                        preferencesEditor.putString("userid",responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("user_id", responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("first_name", responseDTO.getResult().get(0).getFirst_name());
                        preferencesEditor.putString("last_name", responseDTO.getResult().get(0).getLast_name());
                        preferencesEditor.putString("email_id", responseDTO.getResult().get(0).getEmail());
                        preferencesEditor.putString("mobile_no", responseDTO.getResult().get(0).getMobile());
                        preferencesEditor.putString("parent_profile_image", responseDTO.getResult().get(0).getProfileimage());
                        preferencesEditor.putString("address", responseDTO.getResult().get(0).getParent_address());
                        preferencesEditor.putString("home_location_latitude", responseDTO.getResult().get(0).getParent_address_latitude());
                        preferencesEditor.putString("home_location_longitude", responseDTO.getResult().get(0).getParent_address_longitude());
                        // Success marks the parent as logged in and the driver as not, so the two
                        // role flags never both read true after this write.
                        preferencesEditor.putBoolean("is_parent_logged_in", true);
                        preferencesEditor.putBoolean("is_driver_logged_in",false);
                        // Optional fields are written only when present. Putting null into
                        // SharedPreferences removes the key, so skipping null keeps any value
                        // stored earlier.
                        if (responseDTO.getResult().get(0).getOccupation() != null) {
                            preferencesEditor.putString("parent_occupation", responseDTO.getResult().get(0).getOccupation());
                        }
                        if (responseDTO.getResult().get(0).getAlternate_mobile() != null) {
                            preferencesEditor.putString("parent_alternatenumber", responseDTO.getResult().get(0).getAlternate_mobile());
                        }
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the next activity already sees these values.
                        preferencesEditor.apply();


                        Intent intent = new Intent(LoginActivity.this, ParentMapActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts the map screen on a fresh task.
                        // Pressing back there does not return to the login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        // The slide animation is set after finish() so that it applies to this
                        // exit transition.
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                    else if (responseDTO != null && responseDTO.getStatus() != null && responseDTO
                            .getStatus().equalsIgnoreCase(getString(R.string.verify_otp_status))) {

                        // The OTP branch stores the same profile fields but leaves both logged-in
                        // flags unchanged, so the user is not treated as signed in until
                        // verification.
                        preferencesEditor.putString("userid",responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("user_id", responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("first_name", responseDTO.getResult().get(0).getFirst_name());
                        preferencesEditor.putString("last_name", responseDTO.getResult().get(0).getLast_name());
                        preferencesEditor.putString("email_id", responseDTO.getResult().get(0).getEmail());
                        preferencesEditor.putString("mobile_no", responseDTO.getResult().get(0).getMobile());
                        preferencesEditor.putString("parent_profile_image", responseDTO.getResult().get(0).getProfileimage());
                        preferencesEditor.putString("address", responseDTO.getResult().get(0).getParent_address());
                        preferencesEditor.putString("home_location_latitude", responseDTO.getResult().get(0).getParent_address_latitude());
                        preferencesEditor.putString("home_location_longitude", responseDTO.getResult().get(0).getParent_address_longitude());
                        preferencesEditor.apply();

                        Intent intent = new Intent(LoginActivity.this, OTPVerificationActivity.class);
                        // isParent=true tells OTPVerificationActivity that this is the parent
                        // flow. The driver OTP branch sends no such extra.
                        intent.putExtra("isParent",true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                    else if (responseDTO != null && responseDTO.getStatus() != null && responseDTO
                            .getStatus().equalsIgnoreCase(getString(R.string.inactive))) {
                        // An inactive account gets its own message, and no preferences are
                        // written.
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.deactivated_acc));
                    } else {
                        // Covers a null DTO, a null status and every status not matched above.
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.invalid_credentials));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Retry once when the SSL handshake failed
                    if (!parentSslRetried && error != null && error.getMessage() != null && error.getMessage().toString().contains("SSLHandshakeException")) {
                        parentSslRetried = true;
                        signInAsParent();
                    } else {
                        // Final failure: the flag is cleared for the next attempt, the dialog is
                        // dismissed and a generic error is shown.
                        parentSslRetried = false;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.something_went_wrong));
                    }
                    // Runs after both branches, so a retried failure is logged as well.
                    ConsoleLogger.print("Parent sign in Error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("password", passwordInput.getText().toString());
                    params.put("username", mobileInput.getText().toString());
                    params.put("appkey_id", serverKey);
                    params.put("apptoken_id", tokenId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // The body is sent form-encoded, matching the map returned by getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Any exception thrown while building or enqueuing the request is printed and not
            // rethrown.
            RequestManager.getInstance().addToRequestQueue(parentSignIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and retry shape as signInAsParent, sent to the driver endpoint. The reply
     * carries two lists, result for personal data and driver_result for vehicle data, plus an
     * r_status string that decides where a successful sign-in goes.
     */
    private void signInAsDriver() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest driverSignIn = new StringRequest(StringRequest.Method.POST, "https://transport.example/index.php/api_transport/driversignin", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    ConsoleLogger.print("Driver sign in response " + response.toString());
                    // Any reply ends the driver retry cycle, as in the parent flow.
                    driverSslRetried = false;
                    DriverSignInResponseDTO responseDTO = null;
                    try {
                        responseDTO = gson.fromJson(response, DriverSignInResponseDTO.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    if (responseDTO != null && responseDTO.getStatus() != null && responseDTO.getStatus().equalsIgnoreCase(getString(R.string.singin_success))) {
                        // The id is stored as both "userid" and "driver_id". The driver keys
                        // differ from the parent keys, for example "email" and "mobile" instead of
                        // "email_id" and "mobile_no".
                        preferencesEditor.putString("userid",responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("driver_id", responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("first_name", responseDTO.getResult().get(0).getFirst_name());
                        preferencesEditor.putString("last_name", responseDTO.getResult().get(0).getLast_name());
                        preferencesEditor.putString("profileimage", responseDTO.getResult().get(0).getProfileimage());
                        preferencesEditor.putString("email", responseDTO.getResult().get(0).getEmail());
                        preferencesEditor.putString("mobile", responseDTO.getResult().get(0).getMobile());


                        // Vehicle, document, address and school data come from the first element
                        // of driver_result, not from result.
                        preferencesEditor.putString("drivervehicletype", responseDTO.getDriver_result().get(0).getVehicletype());
                        preferencesEditor.putString("drivervehiclenumber", responseDTO.getDriver_result().get(0).getVehicle_number());
                        preferencesEditor.putString("aadharimage", responseDTO.getDriver_result().get(0).getAadhar_card());
                        preferencesEditor.putString("licenseimage", responseDTO.getDriver_result().get(0).getLicense());
                        preferencesEditor.putString("rcbookimage", responseDTO.getDriver_result().get(0).getRCbook());
                        preferencesEditor.putString("insuranceimage", responseDTO.getDriver_result().get(0).getVehicle_insurance());
                        preferencesEditor.putString("vehicleimage", responseDTO.getDriver_result().get(0).getVehicle_photo());
                        preferencesEditor.putString("address", responseDTO.getDriver_result().get(0).getAddress());
                        preferencesEditor.putString("address_latitude", responseDTO.getDriver_result().get(0).getAddress_latitude());
                        preferencesEditor.putString("address_longitude", responseDTO.getDriver_result().get(0).getAddress_longitude());
                        preferencesEditor.putString("school_u_id", responseDTO.getDriver_result().get(0).getSchool_u_id());
                        // r_status maps to a boolean preference. Any value other than these two
                        // phrases leaves an earlier r_status preference unchanged.
                        if (responseDTO.getR_status().equalsIgnoreCase("REGISTRATION COMPLETED"))
                            preferencesEditor.putBoolean("r_status", true);
                        else if (responseDTO.getR_status().equalsIgnoreCase("REGISTRATION NOT COMPLETED"))
                            preferencesEditor.putBoolean("r_status", false);
                        preferencesEditor.apply();

                        // An incomplete registration opens driver sign-up with
                        // fromSignIn="imageLayout" instead of a map, and leaves the logged-in
                        // flags untouched.
                        if (responseDTO.getR_status().equalsIgnoreCase("REGISTRATION NOT COMPLETED")) {
                            Intent intent = new Intent(LoginActivity.this, DriverSignUpActivity.class);
                            intent.putExtra("fromSignIn", "imageLayout");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            // Reached for every r_status other than "REGISTRATION NOT COMPLETED".
                            // Only here is the driver marked as logged in, with the parent flag
                            // cleared.
                            preferencesEditor.putBoolean("is_driver_logged_in", true);
                            preferencesEditor.putBoolean("is_parent_logged_in", false);
                            preferencesEditor.apply();

                            // Reads back the school_u_id just put. apply() made it visible in
                            // memory already. If the server sent null, putString removed the key,
                            // getString returns null, and the driver goes to DriverMapsActivity;
                            // any value leads to OrganizedDriverMapActivity.
                            if (preferences.getString("school_u_id", null) != null) {
                                Intent intent = new Intent(LoginActivity.this, OrganizedDriverMapActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, DriverMapsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }

                    } else if (responseDTO != null && responseDTO.getStatus() != null && responseDTO
                            .getStatus().equalsIgnoreCase(getString(R.string.verify_otp_status))) {

                        // The driver OTP branch clears the driver logged-in flag and sets
                        // is_from_sign_in. It then stores the same profile and vehicle fields as
                        // the success branch before opening OTP verification.
                        preferencesEditor.putBoolean("is_driver_logged_in",false);
                        preferencesEditor.putBoolean("is_from_sign_in",true);
                        preferencesEditor.putString("userid",responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("driver_id", responseDTO.getResult().get(0).getId());
                        preferencesEditor.putString("first_name", responseDTO.getResult().get(0).getFirst_name());
                        preferencesEditor.putString("last_name", responseDTO.getResult().get(0).getLast_name());
                        preferencesEditor.putString("profileimage", responseDTO.getResult().get(0).getProfileimage());
                        preferencesEditor.putString("email", responseDTO.getResult().get(0).getEmail());
                        preferencesEditor.putString("mobile", responseDTO.getResult().get(0).getMobile());


                        preferencesEditor.putString("drivervehicletype", responseDTO.getDriver_result().get(0).getVehicletype());
                        preferencesEditor.putString("drivervehiclenumber", responseDTO.getDriver_result().get(0).getVehicle_number());
                        preferencesEditor.putString("aadharimage", responseDTO.getDriver_result().get(0).getAadhar_card());
                        preferencesEditor.putString("licenseimage", responseDTO.getDriver_result().get(0).getLicense());
                        preferencesEditor.putString("rcbookimage", responseDTO.getDriver_result().get(0).getRCbook());
                        preferencesEditor.putString("insuranceimage", responseDTO.getDriver_result().get(0).getVehicle_insurance());
                        preferencesEditor.putString("vehicleimage", responseDTO.getDriver_result().get(0).getVehicle_photo());
                        preferencesEditor.putString("address", responseDTO.getDriver_result().get(0).getAddress());
                        preferencesEditor.putString("address_latitude", responseDTO.getDriver_result().get(0).getAddress_latitude());
                        preferencesEditor.putString("address_longitude", responseDTO.getDriver_result().get(0).getAddress_longitude());
                        preferencesEditor.putString("school_u_id", responseDTO.getDriver_result().get(0).getSchool_u_id());
                        if (responseDTO.getR_status().equalsIgnoreCase("REGISTRATION COMPLETED"))
                            preferencesEditor.putBoolean("r_status", true);
                        else if (responseDTO.getR_status().equalsIgnoreCase("REGISTRATION NOT COMPLETED"))
                            preferencesEditor.putBoolean("r_status", false);
                        preferencesEditor.apply();

                        Intent intent = new Intent(LoginActivity.this, OTPVerificationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                    }
                    else if (responseDTO != null && responseDTO.getStatus() != null && responseDTO
                            .getStatus().equalsIgnoreCase(getString(R.string.inactive))) {
                        // Same inactive and fallback handling as the parent flow.
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.deactivated_acc));
                    } else {
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.invalid_credentials));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the parent error listener, this one dismisses the dialog before
                    // deciding. A resend then shows it again through signInAsDriver.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Retry once when the SSL handshake failed
                    if (!driverSslRetried && error != null && error.getMessage() != null && error.getMessage().toString().contains("SSLHandshakeException")) {
                        // The first handshake failure triggers one resend; a second failure
                        // reaches the else branch and shows the generic error.
                        driverSslRetried = true;
                        signInAsDriver();
                    } else {
                        driverSslRetried = false;
                        AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.login_error),
                                getString(R.string.something_went_wrong));
                    }

                    ConsoleLogger.print("Driver sign in Error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Built at send time from the current fields, like the parent request body.
                    Map<String, String> params = new HashMap<>();
                    params.put("password", passwordInput.getText().toString());
                    params.put("username", mobileInput.getText().toString());
                    params.put("appkey_id", serverKey);
                    params.put("apptoken_id", tokenId);
                    ConsoleLogger.print("appkey id in driver sign in--------->"+serverKey);
                    ConsoleLogger.print("apptoken id in driver sign in--------->"+tokenId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(driverSignIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        forgotPasswordLink = findViewById(R.id.text_account);
        mobileInput = findViewById(R.id.edit_mobile);
        passwordInput = findViewById(R.id.edit_pasword);
        showPasswordToggle = findViewById(R.id.show);
        signInButton = findViewById(R.id.sign_in);
        signUpLink = findViewById(R.id.signup);
        progressDialog = new ProgressDialog(LoginActivity.this);
        gson = new Gson();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        tokenId = preferences.getString("tokenId", "");
        serverKey = preferences.getString("server_key", "");

        // The role comes only from the "is_parent_or_driver" extra. Without that extra it stays
        // empty and neither sign-in method can be reached.
        if (getIntent() != null && getIntent().hasExtra("is_parent_or_driver"))
            userType = getIntent().getStringExtra("is_parent_or_driver");

        ConsoleLogger.print("token- in-> " + tokenId);
        ConsoleLogger.print("server_Key-in-> " + serverKey);
        ConsoleLogger.print("parent0rdriver-->" + userType);

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgot-password screen without finishing this one, so back returns to
                // the login form.
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "parent" (any case) opens parent sign-up. Every other role, including an
                // empty one, opens driver sign-up.
                if (userType.equalsIgnoreCase("parent")) {
                    Intent intent = new Intent(LoginActivity.this, ParentSignUpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    Intent intent = new Intent(LoginActivity.this, DriverSignUpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsoleLogger.print("username-->" + mobileInput.getText().toString());
                // The button path checks connectivity before validating. The keyboard path below
                // goes straight to validation.
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    if (validateInput()) {
                        if (userType.equalsIgnoreCase("parent"))
                            signInAsParent();
                        else if (userType.equalsIgnoreCase("driver"))
                            signInAsDriver();
                    }
                } else
                    AppUtils.showAlertDialog(LoginActivity.this, getString(R.string.error),
                            getString(R.string.plz_connect_to_internet));
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on a hardware Enter key event or on the IME Done action. The null check
                // is needed because soft-keyboard actions can arrive without a KeyEvent.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (validateInput()) {
                        if (userType.equalsIgnoreCase("parent"))
                            signInAsParent();
                        else if (userType.equalsIgnoreCase("driver"))
                            signInAsDriver();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false;
            }
        });

        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle state is read from the label itself: "Show" reveals the password by
                // removing the transformation, and "Hide" masks it again. Any other label text
                // makes a tap do nothing.
                if (showPasswordToggle.getText().toString().equals("Show")) {
                    passwordInput.setTransformationMethod(null);
                    showPasswordToggle.setText("Hide");
                } else if (showPasswordToggle.getText().toString().equals("Hide")) {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordToggle.setText("Show");
                }
            }
        });
        
        // setFilters replaces every filter already on the password field with the single filter
        // returned by AppUtils.noWhitespaceFilter.
        passwordInput.setFilters(new InputFilter[] { AppUtils.noWhitespaceFilter() });
    }
}
