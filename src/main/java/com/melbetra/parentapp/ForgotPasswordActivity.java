/*
 * Lets a user request a password reset by entering an email or mobile number. The send button
 * hides the keyboard, checks that the field is not blank and that a network is available, then
 * posts the entered value with the current time. The reply's status decides the outcome: the form
 * is swapped for the sent confirmation, a not-found alert appears, or a server error alert
 * appears. Both callbacks dismiss the progress dialog shown before the request.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.entity.ForgotPasswordDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailInput;
    private ProgressDialog progressDialog;
    private TextInputLayout emailInputLayout;
    private LinearLayout emailSentLayout, forgotPasswordLayout;

    /**
     * Blank means empty after trimming, so "   " fails: the layout shows the error, the field
     * takes focus and false is returned.
     */
    private boolean validateEmailInput() {
        boolean isValid;
        if (emailInput.getText().toString().trim().length() == 0) {
            emailInputLayout.setError(getString(R.string.enter_email_or_moile_no));
            emailInput.requestFocus();
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.forgot_password));
        ((RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout)).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressDialog = new ProgressDialog(this);
        emailInput = (EditText) findViewById(R.id.edit_email);
        emailSentLayout = (LinearLayout) findViewById(R.id.emailSentLayout);
        forgotPasswordLayout = (LinearLayout) findViewById(R.id.forgotPasswordLayout);
        emailInputLayout = (TextInputLayout) findViewById(R.id.input_oldpwd);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error on the first keystroke, so a stale message doesn't stay under
                // the field while the user types.
                emailInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(ForgotPasswordActivity.this);
                if (validateEmailInput()) {
                    // The network check runs only after validation passes; without a connection an
                    // alert appears and no request is queued.
                    if (AppUtils.isNetworkAvailable(ForgotPasswordActivity.this)) {
                        sendResetRequest();
                    } else {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), getString(R.string.plz_connect_to_internet));
                    }
                }
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever screen opened it.
                finish();
            }
        });
    }

    /*
  This Method will send reset request
   */
    private void sendResetRequest() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api/forgotpassword", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ConsoleLogger.print("Forgot Password response " + s.toString());
                    Gson gson = new Gson();
                    ForgotPasswordDTO forgotPasswordDTO;
                    // A non-JSON reply throws JsonParseException, and a null DTO then falls
                    // through to the server-error alert.
                    try {
                        forgotPasswordDTO = gson.fromJson(s, ForgotPasswordDTO.class);
                    } catch (JsonParseException e) {
                        forgotPasswordDTO = null;
                    }

                    // The status is compared to string resources ignoring case: success hides the
                    // form and shows the sent message, no_record reports an unknown email or
                    // mobile, and anything else is a server error.
                    if (forgotPasswordDTO != null && forgotPasswordDTO.getStatus() != null && forgotPasswordDTO.getStatus().equalsIgnoreCase(getString(R.string.success))) {
                        emailSentLayout.setVisibility(View.VISIBLE);
                        forgotPasswordLayout.setVisibility(View.GONE);
                    } else if (forgotPasswordDTO != null && forgotPasswordDTO.getStatus() != null && forgotPasswordDTO.getStatus().equalsIgnoreCase(getString(R.string.no_record))) {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), getString(R.string.email_mobile_not_found));
                    } else {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), getString(R.string.server_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport failure closes the dialog, logs and shows a server error; the
                    // form stays open.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ConsoleLogger.print("Forgot Password in Error: " + volleyError.getMessage());
                    AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), getString(R.string.server_error));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The current time in epoch milliseconds, sent as a decimal string.
                    params.put("forgottime", String.valueOf(System.currentTimeMillis()));
                    // The text is sent untrimmed; the trim in validateEmailInput only decides
                    // whether the field counts as blank.
                    params.put("userid", emailInput.getText().toString());
                    return params;
                }
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Queued on the shared RequestManager queue; the catch below only logs errors thrown
            // while building or queuing the request.
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   This Method will navigate to previous activity when home is pressed
    */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, the same as the login link.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
