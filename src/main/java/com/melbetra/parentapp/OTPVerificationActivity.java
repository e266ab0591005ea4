/*
 * Both buttons go through send, which posts a form to the API with the stored user id and the
 * current text of the code field. It then branches on the status in the JSON reply: VERIFIED moves
 * on through openNextScreen, OTP SENT shows a toast, and anything else, including a reply that
 * cannot be parsed, shows an error alert. openNextScreen either resumes a driver's registration or
 * writes the login flags and asks SplashActivity.homeIntent for the home screen, clearing the task
 * so Back cannot return here.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.entity.OTPResponseDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP step after sign-up, or after signing in to an account not yet verified: the user types the
 * code the server sent to the mobile, or asks for a new one. The callers have already stored the
 * profile. Extra "isParent" (absent on the driver sign-in path) picks the next screen.
 */
public class OTPVerificationActivity extends AppCompatActivity {
    /**
     * Read when Volley builds the request body in getParams, so the value sent is whatever the
     * field holds at that moment.
     */
    private EditText otpInput;
    /**
     * One dialog is reused by every request; send shows it and both listeners dismiss it only if
     * it is still showing.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * Defaults to false when the extra is missing, so the driver path applies unless a caller sets
     * it.
     */
    private boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.verify_mobile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressDialog = new ProgressDialog(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isParent = getIntent().getBooleanExtra("isParent", false);
        otpInput = (EditText) findViewById(R.id.edit_otp);
        ((TextView) findViewById(R.id.otp_sent_to)).setText(getString(R.string.otp_sent_to,
                preferences.getString(isParent ? "mobile_no" : "mobile", "")));
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endpoint name also picks the failure text: only "verifyotp" yields
                // invalid_otp.
                send("verifyotp");
            }
        });
        findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend posts the same two fields, including whatever is currently typed in the
                // code box.
                send("resendotp");
            }
        });
    }

    /**
     * Posts the user's id (and the typed code) to verifyotp or resendotp. A wrong code shows an
     * alert and the screen stays.
     */
    private void send(final String endpoint) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The endpoint name is appended directly to the API base, so the two buttons differ
            // only in this path segment.
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api/" + endpoint,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ConsoleLogger.print(endpoint + " response " + response);
                    OTPResponseDTO responseDTO = null;
                    try {
                        // Malformed JSON throws a JsonParseException subclass, which is caught and
                        // leaves responseDTO null; Gson also returns null for an empty body.
                        responseDTO = new Gson().fromJson(response, OTPResponseDTO.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A missing reply object is treated as having no status.
                    String status = responseDTO == null ? null : responseDTO.getStatus();
                    // Calling equalsIgnoreCase on the constant means a null status simply fails
                    // both tests and reaches the alert branch without an exception.
                    if ("VERIFIED".equalsIgnoreCase(status)) {
                        openNextScreen();
                    } else if ("OTP SENT".equalsIgnoreCase(status)) {
                        Toast.makeText(OTPVerificationActivity.this, getString(R.string.otp_resent), Toast.LENGTH_SHORT).show();
                    } else {
                        // For example, verifyotp answering with any status other than VERIFIED or
                        // OTP SENT shows invalid_otp, while resendotp in the same case shows
                        // something_went_wrong.
                        AppUtils.showAlertDialog(OTPVerificationActivity.this, getString(R.string.error),
                                getString(endpoint.equals("verifyotp") ? R.string.invalid_otp : R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Covers network and HTTP failures; getMessage can be null and is then logged
                    // as "null".
                    ConsoleLogger.print(endpoint + " Error: " + error.getMessage());
                    AppUtils.showAlertDialog(OTPVerificationActivity.this, getString(R.string.error),
                            getString(R.string.something_went_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The id is read under the key "userid"; if nothing is stored, an empty id is
                    // posted.
                    params.put("user_id", preferences.getString("userid", ""));
                    params.put("otp", otpInput.getText().toString());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // This form encoding makes Volley send the getParams map as a URL-encoded
                    // body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley delivers both listeners on the main thread, which is why they can touch the
            // dialog and views directly.
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A driver whose registration is not completed goes on to the documents step, as after such
     * a sign-in; anyone else is now logged in and goes to the home screen.
     */
    private void openNextScreen() {
        Intent intent;
        // A driver whose r_status was never stored counts as not registered and is sent to the
        // documents step.
        if (!isParent && !preferences.getBoolean("r_status", false)) {
            intent = new Intent(this, DriverSignUpActivity.class);
            // DriverSignUpActivity reads this extra; the value is passed exactly as the sign-in
            // path passes it.
            intent.putExtra("fromSignIn", "imageLayout");
        } else {
            // apply updates the in-memory preferences at once, so homeIntent on the next line
            // already sees the new flags and picks the parent or driver home.
            preferences.edit().putBoolean("is_parent_logged_in", isParent)
                    .putBoolean("is_driver_logged_in", !isParent).apply();
            intent = SplashActivity.homeIntent(this, preferences);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back cannot lead to this
        // screen or the sign-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Called right after finish so the slide animation applies to this exit.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
