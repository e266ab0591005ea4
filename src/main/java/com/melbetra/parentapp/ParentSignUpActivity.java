/*
 * Runs a parent registration screen that collects name, mobile, email, password, an optional
 * profile photo, a home location and optional schools, then posts them as a form to the sign-up
 * endpoint. Text watchers ask the server, as the user types, whether the mobile number or email is
 * already taken, and clear the field when the reply lacks the expected acceptance text.
 * validateInputs gates every submit, and signUp then sends the form, stores the returned profile
 * in default SharedPreferences and moves on to OTP verification. Photo and home location come back
 * through onActivityResult into fields that getParams reads when the request is built. School ids
 * come from a spinner that loadOrganizedSchools fills whenever the van checkbox is ticked.
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.OrganizedSchoolResponseDTO;
import com.melbetra.parentapp.entity.ParentSignResponseDTO;
import com.melbetra.parentapp.listener.SchoolListListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.MultiSpinnerSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity holds all form state in fields. Callbacks from Volley, the spinner and child
 * activities write into these fields, and signUp's getParams reads them back.
 */
public class ParentSignUpActivity extends AppCompatActivity {
    private TextView loginLink,termsLink,schoolSelectLabel;
    private Button signUpButton,photoButton;
    private EditText phoneNumberInput,firstNameInput,lastNameInput,passwordInput,rePasswordInput,emailInput,homeAddressInput;
    private TextInputLayout firstNameLayout,lastNameLayout,mobileLayout,emailLayout,passwordLayout,rePasswordLayout;
    /**
     * profileImage stays empty until a photo is picked; it then holds the Base64 text of the
     * bitmap. tokenId and serverKey are read from preferences in onCreate with "" as the default,
     * so a missing key is sent as an empty parameter.
     */
    private String profileImage = "", tokenId, serverKey;
    /**
     * Empty until the location screen returns. They are then set from doubles, so a result without
     * coordinates gives "0.0".
     */
    private String  homeLatitude = "", homeLongitude = "";
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor preferencesEditor;
    private Gson gson;
    /**
     * Rebuilt by the spinner listener from the items flagged selected. It is cleared when schools
     * reload or the checkbox is unticked, and joined with commas into the school_id parameter.
     */
    private ArrayList<String> selectedSchoolIds = new ArrayList<>();
    private MultiSpinnerSearch schoolSpinner;
    private HashMap<String, String> schoolIdsByName = new HashMap<>();
    private CheckBox schoolVanCheckBox;
    private View schoolDivider;
    /**
     * Mirrors the van checkbox. While it is true, submit is refused until at least one school id
     * is selected.
     */
    private boolean schoolSelected = false;
    /**
     * Guards the single automatic retry in signUp's error listener. It is reset on any response
     * and after the retry's outcome, so each new submit can retry once again.
     */
    private boolean sslRetried = false;

    /**
     * Turns a possibly null response value into its toString text, or "" for null, so the
     * preference strings below get empty text rather than null.
     */
    private static String textOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Checks a mobile number with the server as soon as exactly ten characters are present. Length
     * 9 or 11 sends nothing, and neither does a pasted "+919876543210", which is 13 characters.
     */
    private final TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the exact length 10 triggers a check. Clearing the field below re-enters this
            // method with length 0, so the reset does not fire a second request.
            if (editable != null && editable.toString().length() == 10) {
                try {
                    StringRequest checkMobileNoRequest = new StringRequest(Request.Method.POST,
                            "https://schoolride.example/index.php/api_schoolride/checkmobileexists",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    ConsoleLogger.print("Mobile No response " + s.toString());
                                    // The reply is matched as plain text: any body without the
                                    // mobile_accepted string counts as a duplicate. A garbled or
                                    // empty body therefore also wipes the number.
                                    if(!s.toString().contains(getString(R.string.mobile_accepted))) {
                                        phoneNumberInput.setError(getString(R.string.number_already_registerd));
                                        phoneNumberInput.setText("");
                                        phoneNumberInput.requestFocus();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network failures are only logged, so the number stays in the field
                            // and the form can still be submitted.
                            ConsoleLogger.print("Mobile No Error: " + volleyError.getMessage());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // Volley calls getParams when it builds the body, so it reads whatever
                            // the field holds at that moment.
                            params.put("mobilenumber", phoneNumberInput.getText().toString());
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    RequestManager.getInstance().addToRequestQueue(checkMobileNoRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null && android.util.Patterns.EMAIL_ADDRESS.matcher(editable.toString()).matches()) {
                try {
                    StringRequest checkEmailRequest = new StringRequest(Request.Method.POST,
                            "https://schoolride.example/index.php/api_schoolride/checkemailexists",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    ConsoleLogger.print("Email response " + s.toString());
                                    // As with the mobile check, any reply without the
                                    // email_accepted string clears the field and shows the
                                    // duplicate error. Clearing leaves text that fails the
                                    // pattern, so it fires no new request.
                                    if(!s.toString().contains(getString(R.string.email_accepted))) {
                                        emailInput.setError(getString(R.string.email_already_registered));
                                        emailInput.setText("");
                                        emailInput.requestFocus();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ConsoleLogger.print("Email Error: " + volleyError.getMessage());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("email", emailInput.getText().toString());
                            ConsoleLogger.print("input email "+emailInput.getText().toString());
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    RequestManager.getInstance().addToRequestQueue(checkEmailRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Checks fields in a fixed order and stops at the first failure, so each call flags and
     * focuses at most one field. It returns false on that failure and true only if every branch is
     * passed. Errors are shown on the TextInputLayouts and are removed by the watchers added in
     * onCreate.
     */
    private boolean validateInputs() {
        boolean isValidated = true;

        // Letters and whitespace only. The star allows zero characters, so an empty last name
        // passes; the first name gets its own empty check first.
        final String firstAndLastNamePattern = "^[a-zA-Z\\s]*$";
        Pattern namePattern = Pattern.compile(new String(firstAndLastNamePattern));
        Matcher firstNameMatchFound = namePattern.matcher(firstNameInput.getText().toString());
        Matcher lastNameMatchFound = namePattern.matcher(lastNameInput.getText().toString());

        // Accepts an optional +91, 91 or 0091 prefix with an optional dash, or a single leading 0,
        // followed by a digit 6 to 9 and nine more digits. For example, "9876543210" and
        // "+91-9876543210" match, while "5876543210" does not.
        final String MOBILE_NO_REGEX = "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$";
        Pattern mobilePattern = Pattern.compile(new String(MOBILE_NO_REGEX));
        Matcher mobileMatchFound = mobilePattern.matcher(phoneNumberInput.getText().toString());

        /*
            Validation for Email
         */
        Boolean isEmailValid = false;
        // The flag becomes true only for a non-empty address that fails the pattern. The email is
        // therefore optional: empty passes, and "abc@" trips the email error further down.
        if ((!emailInput.getText().toString().isEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches())) {
            isEmailValid = true;
        }

        /*
            Validation for First Name
         */
        if (firstNameInput.getText().toString().equals("")) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.enter_firstname));
            isValidated = false;
            firstNameInput.requestFocus();
        } else if (!firstNameMatchFound.matches()) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.enter_valid_name));
            isValidated = false;
            firstNameInput.requestFocus();
        }
        /*
            Validation for Last Name
         */
        else if (!lastNameMatchFound.matches()) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(getString(R.string.enter_valid_name));
            isValidated = false;
            lastNameInput.requestFocus();
        }

        /*
            Validation for Mobile Number
         */
        else if (phoneNumberInput != null && phoneNumberInput.getText().toString().equals("")) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.enter_mobile_no));
            isValidated = false;
            phoneNumberInput.requestFocus();
        } else if (!mobileMatchFound.matches()) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.enter_valid_number));
            isValidated = false;
            phoneNumberInput.requestFocus();
        }else if (phoneNumberInput.getText().toString().length() < 10) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.enter_valid_mobile_no));
            isValidated = false;
            phoneNumberInput.requestFocus();
        }
        /*
            Validation for Email
         */
        else if (isEmailValid) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.enter_valid_email));
            isValidated = false;
            emailInput.requestFocus();
        }
        /*
            Validation for Password
         */
        else if (passwordInput.getText().toString().equals("")) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.enter_password));
            isValidated = false;
            passwordInput.requestFocus();
        } else if (passwordInput.getText().toString().length() < 5) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.password_size));
            isValidated = false;
            passwordInput.requestFocus();
        }
        /*
            Validation for Confirm Password
         */
        else if (rePasswordInput.getText().toString().equals("")) {
            rePasswordLayout.setErrorEnabled(true);
            rePasswordLayout.setError(getString(R.string.enter_re_password));
            isValidated = false;
            rePasswordInput.requestFocus();
        } else if (!passwordInput.getText().toString().equals(rePasswordInput.getText().toString())) {
            rePasswordLayout.setErrorEnabled(true);
            rePasswordLayout.setError(getString(R.string.cnf_pswd_mismatch));
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Shows a progress dialog and posts the form. On success it stores the returned profile and
     * opens OTP verification; otherwise it reports an error. It calls itself once more when the
     * failure message mentions an SSL handshake, and that second call shows the dialog again.
     */
    private void signUp() {
        ConsoleLogger.print("url-->https://schoolride.example/index.php/api_schoolride/parentsignup");
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest loginRequest = new StringRequest(Request.Method.POST,
                    "https://schoolride.example/index.php/api_schoolride/parentsignup",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("parent sign_up response " + s.toString());
                            // Any response ends the retry cycle, so the next submit may retry once
                            // again.
                            sslRetried = false;
                            ParentSignResponseDTO parentSignResponseDTOResponseDTO = null;
                            try {
                                // A body that is not valid JSON is only logged, and the DTO stays
                                // null, which falls to the error alert below.
                                parentSignResponseDTOResponseDTO = gson.fromJson(s, ParentSignResponseDTO.class);
                            } catch (JsonSyntaxException e) {
                                ConsoleLogger.print("parent sign_up parse error " + e.getMessage());
                            }
                            // Success requires a parsed result whose status equals "O", ignoring
                            // case. Any other status, a missing result or a parse failure shows
                            // the generic sign-up error.
                            if (parentSignResponseDTOResponseDTO != null && parentSignResponseDTOResponseDTO.getResult() != null && "O".equalsIgnoreCase(parentSignResponseDTOResponseDTO.getResult().getStatus())) {
                                preferencesEditor = preferences.edit();
                                // The user id is written under both "userid" and "user_id", so
                                // code reading either key finds the same value.
                                preferencesEditor.putString("userid", textOf(parentSignResponseDTOResponseDTO.getResult().getU_id()));
                                preferencesEditor.putString("user_id", textOf(parentSignResponseDTOResponseDTO.getResult().getU_id()));
                                preferencesEditor.putString("first_name", textOf(parentSignResponseDTOResponseDTO.getResult().getFirst_name()));
                                preferencesEditor.putString("last_name", textOf(parentSignResponseDTOResponseDTO.getResult().getLast_name()));
                                preferencesEditor.putString("password", textOf(parentSignResponseDTOResponseDTO.getResult().getPassword()));
                                preferencesEditor.putString("roletype_id", textOf(parentSignResponseDTOResponseDTO.getResult().getRoletype_id()));
                                preferencesEditor.putString("email_id", textOf(parentSignResponseDTOResponseDTO.getResult().getEmail()));
                                preferencesEditor.putString("mobile_no", textOf(parentSignResponseDTOResponseDTO.getResult().getMobile()));
                                preferencesEditor.putString("parent_profile_image", textOf(parentSignResponseDTOResponseDTO.getResult().getProfileimage()));
                                preferencesEditor.putString("address", textOf(parentSignResponseDTOResponseDTO.getResult().getAddress()));
                                // The coordinates are written as returned, without textOf. Unlike
                                // the fields above, a missing value is not turned into "".
                                preferencesEditor.putString("home_location_latitude", parentSignResponseDTOResponseDTO.getResult().getAddress_latitude());
                                preferencesEditor.putString("home_location_longitude", parentSignResponseDTOResponseDTO.getResult().getAddress_longitude());
                                preferencesEditor.apply();
                                // finish() removes the sign-up screen from the back stack, so Back
                                // from OTP verification does not return to this form.
                                Intent int_login = new Intent(ParentSignUpActivity.this, OTPVerificationActivity.class);
                                int_login.putExtra("isParent", true);
                                startActivity(int_login);
                                finish();
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            } else {
                                AppUtils.showAlertDialog(ParentSignUpActivity.this, getString(R.string.error), getString(R.string.sign_up_error));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Retry happens only when the flag is clear and the message text contains
                    // "SSLHandshakeException". For example, a first handshake failure sets the
                    // flag and resubmits. If that second attempt also fails, it lands in the else
                    // branch, which clears the flag and shows the toast.
                    if(!sslRetried && volleyError!=null && volleyError.getMessage()!=null && volleyError.getMessage().toString().contains("SSLHandshakeException")){
                        sslRetried = true;
                        signUp();
                    } else {
                        sslRetried = false;
                        Toast.makeText(ParentSignUpActivity.this,getString(R.string.sign_up_error),Toast.LENGTH_SHORT).show();
                    }
                    ConsoleLogger.print("Sign up Error: " + volleyError.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("first_name", firstNameInput.getText().toString());
                    params.put("last_name", lastNameInput.getText().toString());
                    params.put("password", passwordInput.getText().toString());
                    params.put("mobilenumber", phoneNumberInput.getText().toString());
                    params.put("email", emailInput.getText().toString());
                    params.put("profileimage", profileImage);
                    params.put("appkey_id", serverKey);
                    params.put("apptoken_id", tokenId);
                    params.put("address", homeAddressInput.getText().toString());
                    params.put("address_latitude", homeLatitude);
                    params.put("address_longitude", homeLongitude);
                    // The selected ids are joined with commas, for example ["3","7"] becomes
                    // "3,7". An empty list gives "", which is what is sent when the checkbox is
                    // off.
                    String submittedIds = TextUtils.join(",", selectedSchoolIds);
                    if(submittedIds==null) submittedIds = "";
                    params.put("school_id", submittedIds);
                    ConsoleLogger.print("selected Ids "+submittedIds);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            /**
             * Adding Volley request to Queue
             */
            RequestManager.getInstance().addToRequestQueue(loginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the school list and hands fresh, unselected copies to the spinner. The spinner's
     * listener then rewrites selectedSchoolIds from whichever items are flagged selected. Each
     * call clears any earlier selection.
     */
    private void loadOrganizedSchools() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest fetchSchoolsRequest = new StringRequest(Request.Method.GET,
                    "https://schoolride.example/index.php/api_schoolride/organizedschools",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("fetch school response " + s.toString());
                            // Clearing before the parse means a reload always starts from no
                            // selection, matching the unselected items handed to the spinner.
                            selectedSchoolIds.clear();
                            List<OrganizedSchoolResponseDTO> schoolsResponse = gson.fromJson(s,
                                    new TypeToken<List<OrganizedSchoolResponseDTO>>() {
                                    }.getType());
                            final List<OrganizedSchoolResponseDTO> items = new ArrayList<>();
                            if (schoolsResponse != null && schoolsResponse.size()>0) {
                                for(OrganizedSchoolResponseDTO i : schoolsResponse) {
                                    // Copies only id and name into new objects with selected
                                    // forced to false, so fields returned by the server do not
                                    // pre-select anything.
                                    OrganizedSchoolResponseDTO item = new OrganizedSchoolResponseDTO();
                                    item.setSchool_id(i.getSchool_id());
                                    item.setSchool_name(i.getSchool_name());
                                    item.setSelected(false);
                                    items.add(item);
                                }
                                // The listener rebuilds the whole id list from scratch on each
                                // callback, so deselecting a school drops its id rather than
                                // leaving it behind.
                                schoolSpinner.setItems(items, -1, new SchoolListListener() {
                                    @Override
                                    public void onSchoolsLoaded(List<OrganizedSchoolResponseDTO> selectedItems) {
                                        selectedSchoolIds.clear();
                                        for (OrganizedSchoolResponseDTO i : selectedItems) {
                                            ConsoleLogger.print("selected school "+i);
                                            if (i.isSelected()) {
                                                selectedSchoolIds.add(i.getSchool_id());
                                                ConsoleLogger.print("school and id "+i.getSchool_name() +" "+ i.getSchool_id());
                                            }
                                        }
                                    }
                                });
                            } else {
                                // An empty or null list shows an alert, but the checkbox stays
                                // ticked. Submit is then blocked by the school check until schools
                                // load.
                                AppUtils.showAlertDialog(ParentSignUpActivity.this, getString(R.string.no_school), getString(R.string.sign_up_error));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A failed fetch is only logged. The spinner keeps its previous items, while
                    // selectedSchoolIds remains as it was before this call.
                    ConsoleLogger.print("fetch school Error: " + volleyError.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            /**
             * Adding Volley request to Queue
             */
            RequestManager.getInstance().addToRequestQueue(fetchSchoolsRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a title-less dialog whose WebView loads the parent terms page with JavaScript enabled.
     * A progress bar tracks loading, and a cancel button closes the dialog.
     */
    public void showTermsDialog(){
        final Dialog termsDialog = new Dialog(this);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.termsandcondition_driver);

        final WebView webView =(WebView)termsDialog.findViewById(R.id.webview_terms);
        final ProgressBar progressBar = (ProgressBar)termsDialog.findViewById(R.id.progressBar1);

        Button cancelButton = (Button)termsDialog.findViewById(R.id.cancel);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://schoolride.example/index.php/pages/parent_terms_conditions_app");

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar is made visible again only when it was hidden, so it reappears if the
                // page starts a new load after reaching 100.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                // At 100 the bar is hidden, which marks the page as fully loaded.
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsDialog.cancel();
            }
        });
        termsDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent photoPickerIntent) {
        super.onActivityResult(requestCode, resultCode, photoPickerIntent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bitmap imageBitmap = ImagePicker.getImageFromResult(this, resultCode, photoPickerIntent);
                    if (imageBitmap != null) {
                        // The Base64 text is kept in profileImage and sent as the profileimage
                        // parameter. A null bitmap leaves any earlier photo and the tick
                        // unchanged.
                        profileImage = AppUtils.encodeBitmapToBase64(imageBitmap);
                        // A green tick is placed at the button's right edge to show that a photo
                        // is attached.
                        photoButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.green_tick,0);
                    }
                    break;
                case 177:
                    homeAddressInput.setText(photoPickerIntent.getStringExtra("home_location"));
                    // The coordinates arrive as doubles, with 0 as the default when absent. For
                    // example, 12.97 becomes "12.97", and a missing extra becomes "0.0".
                    homeLatitude = String.valueOf(photoPickerIntent.getDoubleExtra("home_location_latitude", 0));
                    homeLongitude = String.valueOf(photoPickerIntent.getDoubleExtra("home_location_longitude", 0));
                    // The same address and coordinates are also saved to preferences under the
                    // home keys, so they outlast this screen.
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("home_address", photoPickerIntent.getStringExtra("home_location"));
                    preferencesEditor.putString("home_location_latitude", String.valueOf(photoPickerIntent.getDoubleExtra("home_location_latitude", 0)));
                    preferencesEditor.putString("home_location_longitude", String.valueOf(photoPickerIntent.getDoubleExtra("home_location_longitude", 0)));
                    preferencesEditor.apply();
                    ConsoleLogger.print("home LatLong "+homeLatitude+" "+homeLongitude);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, photoPickerIntent);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_signup);

        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        TextView pageTitle = (TextView) t.findViewById(R.id.toolbar_title);
        pageTitle.setText(getResources().getString(R.string.parent_signup));
        RelativeLayout notificationImage = (RelativeLayout) t.findViewById(R.id.notificationImageLayout);
        notificationImage.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        progressDialog = new ProgressDialog(this);

        loginLink = (TextView) findViewById(R.id.login);
        signUpButton = (Button) findViewById(R.id.signup);
        photoButton = (Button) findViewById(R.id.photo);

        phoneNumberInput = (EditText) findViewById(R.id.phoneNumber);
        emailInput = (EditText) findViewById(R.id.edit_email);
        firstNameInput = (EditText) findViewById(R.id.first_name);
        lastNameInput = (EditText) findViewById(R.id.last_name);
        passwordInput = (EditText) findViewById(R.id.password);
        rePasswordInput = (EditText) findViewById(R.id.repassword);
        homeAddressInput = (EditText) findViewById(R.id.homeAddress);
        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_input);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_input);
        mobileLayout = (TextInputLayout) findViewById(R.id.mobile_input);
        emailLayout = (TextInputLayout) findViewById(R.id.email_input);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_input);
        rePasswordLayout = (TextInputLayout) findViewById(R.id.re_password_input);

        termsLink = (TextView)findViewById(R.id.termscondidtions);
        // Both values are sent with the sign-up form. They are logged only as present or missing,
        // never by value.
        tokenId = preferences.getString("tokenId", "");
        serverKey = preferences.getString("server_key", "");
        schoolSelectLabel = (TextView) findViewById(R.id.schoolSelectTextView);
        schoolSpinner  = (MultiSpinnerSearch) findViewById(R.id.schoolSelectSpinner);
        schoolVanCheckBox = (CheckBox) findViewById(R.id.schoolVanCheckbox);
        schoolDivider = findViewById(R.id.view);


        // Both password fields share a filter that blocks whitespace, so validation never sees
        // spaces in a password.
        passwordInput.setFilters(new InputFilter[]{ AppUtils.noWhitespaceFilter() });
        rePasswordInput.setFilters(new InputFilter[]{ AppUtils.noWhitespaceFilter() });

        ConsoleLogger.print("token-up-> " + (TextUtils.isEmpty(tokenId) ? "missing" : "present"));
        ConsoleLogger.print("server_Key-up-> " + (TextUtils.isEmpty(serverKey) ? "missing" : "present"));

        gson = new Gson();

        schoolVanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking the box shows the school views and reloads the list each time, which
                // also resets any earlier selection. Unticking hides them and clears the ids, so
                // nothing is sent for schools.
                if(b) {
                    schoolSelectLabel.setVisibility(View.VISIBLE);
                    schoolSpinner.setVisibility(View.VISIBLE);
                    schoolDivider.setVisibility(View.VISIBLE);
                    schoolSelected = true;
                    loadOrganizedSchools();
                } else {
                    schoolSelected = false;
                    schoolSelectLabel.setVisibility(View.GONE);
                    schoolSpinner.setVisibility(View.GONE);
                    schoolDivider.setVisibility(View.GONE);
                    selectedSchoolIds.clear();
                }
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermsDialog();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = ImagePicker.getPickImageIntent(ParentSignUpActivity.this);
                // Request code 1 routes the picked image to the photo branch of onActivityResult.
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) { /* Check Inputs fields  */
                    if (AppUtils.isNetworkAvailable(ParentSignUpActivity.this)) {
                        // When schools are required but none are chosen, a toast is shown and
                        // signUp is not called. This check runs after validation and after the
                        // network check.
                        if(schoolSelected && (selectedSchoolIds==null || selectedSchoolIds.size()==0)) {
                            Toast.makeText(ParentSignUpActivity.this, getString(R.string.plz_select_school), Toast.LENGTH_SHORT).show();
                        }
                        else signUp();
                    } else {
                        AppUtils.showAlertDialog(ParentSignUpActivity.this, getString(R.string.error), getString(R.string.plz_connect_to_internet));
                    }
                }
            }
        });

        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { /* Change Activity page to Login Activity */
                Intent int_login = new Intent(ParentSignUpActivity.this, LoginActivity.class);
                int_login.putExtra("is_parent_or_driver", "parent");
                // These flags together start login in a fresh task and clear the existing task, so
                // Back from login does not return here. Unlike a successful sign-up, this screen
                // does not call finish() itself.
                int_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(int_login);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard or the Done action runs the same checks as the
                // sign-up button. Returning false lets the default editor handling go on as well.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateInputs()) { /** Check Inputs fields  */
                        if (AppUtils.isNetworkAvailable(ParentSignUpActivity.this)) {
                            if(schoolSelected && (selectedSchoolIds==null || selectedSchoolIds.size()==0)) {
                                Toast.makeText(ParentSignUpActivity.this, getString(R.string.plz_select_school), Toast.LENGTH_SHORT).show();
                            }
                            else signUp();
                        } else {
                            AppUtils.showAlertDialog(ParentSignUpActivity.this, getString(R.string.error), getString(R.string.plz_connect_to_internet));
                        }
                    }
                }
                return false;
            }
        });

        homeAddressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeAddress = new Intent(ParentSignUpActivity.this, TagGeoActivity.class);
                homeAddress.putExtra("is_home_location_request", true);
                // Request code 177 routes the chosen location to the address branch of
                // onActivityResult.
                startActivityForResult(homeAddress, 177);
            }
        });

        // The phone and email fields each get two watchers: the availability check here, and an
        // error-clearing watcher added below. Both run on every edit.
        phoneNumberInput.addTextChangedListener(mobileWatcher);
        emailInput.addTextChangedListener(emailWatcher);
        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit removes the layout error that validateInputs set, so a stale message
                // does not linger while the user corrects the field.
                firstNameLayout.setError(null);
                firstNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastNameLayout.setError(null);
                lastNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobileLayout.setError(null);
                mobileLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                emailLayout.setError(null);
                emailLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordLayout.setError(null);
                passwordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

        rePasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rePasswordLayout.setError(null);
                rePasswordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {  }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen. The event still goes to super, which is why
        // the result of super is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
