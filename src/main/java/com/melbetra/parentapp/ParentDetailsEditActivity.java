/*
 * An Android screen lets a logged-in parent either edit their profile or change their password,
 * depending on the "data" extra it was started with. onCreate fills the profile inputs from
 * default SharedPreferences and shows only the section for the chosen mode. It attaches watchers
 * that clear field errors as the user types, and wires the save buttons to a validate-then-send
 * sequence. Profile edits and password changes are posted as form-encoded Volley requests through
 * the shared RequestManager queue. Server replies are parsed with Gson and written back to
 * preferences. The map picker and image picker return their values through onActivityResult into
 * fields that the profile request later reads.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.ChangePasswordDTO;
import com.melbetra.parentapp.entity.EditParentsDetailsResponseDTO;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that onClick below handles the image edit button and the home
 * address field; the save buttons and every text field get their own anonymous listeners inside
 * onCreate instead.
 */
public class ParentDetailsEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each EditText here has a matching TextInputLayout in the next declaration; validation writes
     * its message to the layout, and the field's TextWatcher clears it again on the next
     * keystroke.
     */
    private EditText firstNameEdit, emailEditText, homeAddressEdit, alternateNumberEdit, lastNameEdit,
            occupationEdit, oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextInputLayout firstNameLayout,lastNameLayout,homeAddressLayout,alternateNumberLayout,emailLayout,
            occupationLayout,oldPasswordLayout,newPasswordLayout,confirmPasswordLayout;
    private Button imageEditButton, saveProfileButton, savePasswordButton;
    private CircleImageView profileImageView;
    /**
     * One dialog is shared by updateProfile and changePassword; each shows it before queueing its
     * request and dismisses it in both the success and the error callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Which of these containers is visible is decided once in onCreate from the "data" extra:
     * profileLayout and editLayout for profile editing, changePasswordLayout for the password
     * form.
     */
    private LinearLayout profileLayout, editLayout, changePasswordLayout;

    /**
     * Holds the last bitmap returned by the image picker; it is only used to display the photo and
     * to produce profileImageData.
     */
    private Bitmap pickedBitmap;

    /**
     * homeLatitude and homeLongitude start as the stored values, are replaced when the map screen
     * returns, and are sent as address_latitude and address_longitude. profileImageData stays
     * empty unless an image is picked, so an unchanged photo is posted as an empty profileimage
     * value. The three password strings are filled with trimmed text by validatePasswordFields.
     */
    private String homeLatitude, profileImageData = "", homeLongitude , newPassword, confirmPassword, oldPassword;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they are
     * final constants so they can serve as switch case labels, and they must differ so the two
     * results can be told apart.
     */
    private final int homeLocationRequestCode = 177, pickImageRequestCode = 1;

    private Intent pickImageIntent;

    private Gson gson;

    /**
     * The same default preferences are the source of every pre-filled value and the target where a
     * successful profile update is stored.
     */
    private SharedPreferences preferences;
    /**
     * A single editor is created in onCreate and shared by both response handlers: the profile
     * path flushes it with apply, the password path with commit.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * The parent's primary number; validateProfileFields rejects an alternate number that is
     * exactly equal to it.
     */
    private String mobileNumber;

    /**
     * Builds the screen in a fixed order: toolbar, view lookups, pre-fill from preferences, mode
     * selection, then listeners. The listeners come last so the setText calls used for pre-filling
     * do not fire the email check or clear errors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.edit_profile));
        // Shows the toolbar's up arrow; pressing it reaches onOptionsItemSelected as
        // android.R.id.home, which closes the screen. The default title is hidden because
        // toolbarTitle is used instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The shared toolbar layout carries a notification icon that has no use on this screen, so
        // it is removed from the layout.
        RelativeLayout relativeLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        relativeLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        gson = new Gson();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        editLayout = (LinearLayout) findViewById(R.id.edittext_linearlayout);
        changePasswordLayout = (LinearLayout) findViewById(R.id.changepassword_linearlayout);
        profileLayout = (LinearLayout) findViewById(R.id.profilelayout_blue);

        saveProfileButton = (Button) findViewById(R.id.save_profile);
        savePasswordButton = (Button) findViewById(R.id.save_password);
        firstNameEdit = (EditText) findViewById(R.id.parent_first_name);
        lastNameEdit = (EditText) findViewById(R.id.parent_last_name);
        emailEditText = (EditText) findViewById(R.id.edit_email);
        homeAddressEdit = (EditText) findViewById(R.id.select_home_address);
        alternateNumberEdit = (EditText) findViewById(R.id.alternate_number);
        occupationEdit = (EditText) findViewById(R.id.occupation);

        profileImageView = (CircleImageView) findViewById(R.id.ParentImageView);
        imageEditButton = (Button) findViewById(R.id.image_edit);

        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);

        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_input);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_input);
        emailLayout = (TextInputLayout) findViewById(R.id.email_input);
        homeAddressLayout = (TextInputLayout) findViewById(R.id.homeAddress_input);
        alternateNumberLayout = (TextInputLayout) findViewById(R.id.alternate_number_input);
        occupationLayout = (TextInputLayout) findViewById(R.id.occupation_input);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.input1);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirmtextInputLayout);

        // Yellow border of width 8 around the round profile photo.
        profileImageView.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImageView.setBorderWidth(8);

        // Every input is pre-filled from preferences with an empty-string default, so a key that
        // was never stored leaves the field blank rather than failing.
        firstNameEdit.setText(preferences.getString("first_name", ""));
        lastNameEdit.setText(preferences.getString("last_name", ""));
        emailEditText.setText(preferences.getString("email_id", ""));
        homeAddressEdit.setText(preferences.getString("address", ""));
        alternateNumberEdit.setText(preferences.getString("parent_alternatenumber", ""));
        occupationEdit.setText(preferences.getString("parent_occupation", ""));
        mobileNumber = preferences.getString("mobile_no", "");
        // The email input is shown only when no email is stored. When one is stored the field is
        // hidden, but it still holds the stored value, so validateProfileFields and updateProfile
        // keep using it unchanged.
        if (preferences.getString("email_id", "").isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        ConsoleLogger.print("parent mobile number:" + mobileNumber);

        // Picasso loads the stored image file name, appended to the profile pictures path, into
        // the round view asynchronously; a newly picked bitmap later replaces it directly in
        // onActivityResult.
        Picasso.with(this).load("https://parentapp.example/assets/profile_pictures/" + preferences.getString("parent_profile_image", "")).into(profileImageView);
        homeLatitude = preferences.getString("home_location_latitude", "");
        homeLongitude = preferences.getString("home_location_longitude", "");

        // Chooses the mode by comparing the "data" extra, ignoring case, with "userDetails" or
        // "changePassword". If the extra matches neither value, no visibility is changed and the
        // layout's own defaults remain.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("data").equalsIgnoreCase("userDetails")) {
            editLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getString(R.string.edit_profile));

        } else if (intent != null && intent.getStringExtra("data").equalsIgnoreCase("changePassword")) {
            editLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getString(R.string.change_password));
            savePasswordButton.setText(getString(R.string.save_password));
            profileLayout.setVisibility(View.GONE);
        }

        // The button re-reads the same extra, so saving a profile works only in profile mode. The
        // request is sent only when validateProfileFields returns true, which means every check
        // passed.
        saveProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (intent != null && intent.getStringExtra("data").equalsIgnoreCase("userDetails")) {
                    if (validateProfileFields())
                        updateProfile();
                }
            }
        });

        // Same guard for the password form: changePassword runs only in password mode and only
        // after validatePasswordFields accepts the three inputs.
        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (intent != null && intent.getStringExtra("data").equalsIgnoreCase("changePassword")) {
                    if (validatePasswordFields())
                        changePassword();
                }

            }
        });

        // Each field's watcher clears its layout's error on any text change; disabling the error
        // also collapses the space the error text took. The same pattern repeats for every field
        // below.
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPasswordLayout.setError(null);
                oldPasswordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                newPasswordLayout.setError(null);
                newPasswordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                confirmPasswordLayout.setError(null);
                confirmPasswordLayout.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This activity's onClick handles both views, distinguishing them by view id.
        imageEditButton.setOnClickListener(this);
        // Tapping the address field opens the map screen; the field's text is set from that
        // screen's result in onActivityResult.
        homeAddressEdit.setOnClickListener(this);

        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                firstNameLayout.setError(null);
                firstNameLayout.setErrorEnabled(false);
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

                lastNameLayout.setError(null);
                lastNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailLayout.setError(null);
                emailLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                        // Ask the server whether the typed email is already registered
                        try {
                            // Posts the typed address to the check-email endpoint. Replies are
                            // handled on the main thread, so they can safely touch the views.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://parentapp.example/index.php/api_parentapp/checkemailexists",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            ConsoleLogger.print("Email response " + response.toString());
                                            // Any reply that does not contain the accepted marker
                                            // string is treated as "already registered": the error
                                            // is set on the EditText itself and the text is
                                            // cleared. Clearing fires this watcher again, but an
                                            // empty string fails the email pattern, so no further
                                            // request follows.
                                            if (!response.toString().contains(getString(R.string.email_accepted))) {
                                                emailEditText.setError(getString(R.string.email_already_registered));
                                                emailEditText.setText("");
                                                emailEditText.requestFocus();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            ConsoleLogger.print("Email Error: " + error.getMessage());
                                        }
                                    }) {
                                // Volley calls getParams when it builds the body, so the field is
                                // read at send time rather than when the watcher fired.
                                @Override
                                protected Map<String, String> getParams() {

                                    // Creating Map String Params.
                                    Map<String, String> params = new HashMap<String, String>();

                                    // Adding All values to Params.
                                    params.put("email", emailEditText.getText().toString());
                                    ConsoleLogger.print("input email " + emailEditText.getText().toString());
                                    return params;
                                }

                                @Override
                                public String getBodyContentType() {

                                    return "application/x-www-form-urlencoded; charset=UTF-8";
                                }

                            };

                            // The request only joins the shared queue here; the listeners above
                            // run later, once the response or an error arrives.
                            RequestManager.getInstance().addToRequestQueue(stringRequest);


                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }

            }
        });
        homeAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                homeAddressLayout.setError(null);
                homeAddressLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alternateNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                alternateNumberLayout.setError(null);
                alternateNumberLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        occupationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                occupationLayout.setError(null);
                occupationLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: it puts that message on the
     * field's layout, moves focus there, and returns false. The order is first name, last name,
     * email, address, then alternate number and occupation. It returns true only when no branch
     * failed. The matchers are prepared up front, but each is only tested in its own branch.
     */
    private boolean validateProfileFields() {

        String parentFirstName = firstNameEdit.getText().toString();
        String parentLastName = lastNameEdit.getText().toString();
        String occupation = occupationEdit.getText().toString();
        String parentAlternateNumber = alternateNumberEdit.getText().toString();

        // Letters and whitespace only, with "*" allowing zero characters, so an empty last name or
        // occupation passes; "Anne-Marie" fails because of the hyphen. Emptiness is rejected only
        // for the first name, by its own check below.
        Pattern namePattern = Pattern.compile("^[a-zA-Z\\s]*$");
        Matcher namematcher = namePattern.matcher(parentFirstName);

        Pattern lastnamePattern = Pattern.compile("^[a-zA-Z\\s]*$");
        Matcher lastnamematcher = lastnamePattern.matcher(parentLastName);

        Pattern occupationPattern = Pattern.compile("^[a-zA-Z\\s]*$");
        Matcher occupationmatcher = occupationPattern.matcher(occupation);

        // Optional prefix of "+91", "91" or "091"/"0091", with an optional dash that may be
        // surrounded by spaces, or a lone leading 0; then a digit 7, 8 or 9 and nine more digits.
        // For example, "+91-9000000000" and "09000000000" match, while "6000000000" fails on its
        // first digit.
        Pattern numberPattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$");
        Matcher numbermatcher = numberPattern.matcher(parentAlternateNumber);

        // An empty email is allowed; only a non-empty one must match the platform email pattern.
        Boolean emailError = false;
        if (!emailEditText.getText().toString().isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
                emailError = true;
            }
        }


        // The first name is the only field required to be non-empty, so it is checked before its
        // character pattern.
        if (firstNameEdit.getText().toString() == null || firstNameEdit.getText().toString().equals("")) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(this.getString(R.string.enter_firstname));
            firstNameEdit.requestFocus();
            return false;
        } else if (!namematcher.matches()) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.enter_valid_name));
            firstNameEdit.requestFocus();
            return false;
        } else if (!lastnamematcher.matches()) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(getString(R.string.enter_valid_name));
            lastNameEdit.requestFocus();
            return false;
        } else if (emailError) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.enter_valid_email));
            emailEditText.requestFocus();
            return false;
        } else if (homeAddressEdit.getText().toString().equals("")) {
            homeAddressLayout.setErrorEnabled(true);
            homeAddressLayout.setError(getString(R.string.select_home_address));
            homeAddressEdit.requestFocus();
            return false;
        } else if (!alternateNumberEdit.getText().toString().isEmpty()) {
            // The length check catches short input with a clearer message first; for example,
            // "98765" (5 characters) fails here before the pattern is tried.
            if (alternateNumberEdit.getText().toString().length() < 10) {
                alternateNumberLayout.setErrorEnabled(true);
                alternateNumberLayout.setError(getString(R.string.enter_valid_mobile_no));
                alternateNumberEdit.requestFocus();
                return false;
            } else if (!numbermatcher.matches()) {
                alternateNumberLayout.setErrorEnabled(true);
                alternateNumberLayout.setError(getString(R.string.enter_valid_number));
                alternateNumberEdit.requestFocus();
                return false;

            } else if (!occupationmatcher.matches()) {
                occupationLayout.setErrorEnabled(true);
                occupationLayout.setError(getString(R.string.enter_valid_occupation));
                occupationEdit.requestFocus();
                return false;

            } else if (mobileNumber.equals(alternateNumberEdit.getText().toString())) {
                alternateNumberLayout.setErrorEnabled(true);
                alternateNumberLayout.setError(getString(R.string.phonenumber_same));
                alternateNumberEdit.requestFocus();
                return false;
            }
        } else if (!occupationmatcher.matches()) {
            occupationLayout.setErrorEnabled(true);
            occupationLayout.setError(getString(R.string.enter_valid_occupation));
            occupationEdit.requestFocus();
            return false;

        }
        return true;
    }

    /**
     * Shows a non-cancellable progress dialog, posts every profile field, the coordinates, the
     * encoded photo and the stored user_id, and handles the reply in the listeners. On success it
     * stores the server's copy of the data in preferences, returns RESULT_OK and closes; otherwise
     * it stays open with an alert or toast.
     */
    private void updateProfile() {
        ConsoleLogger.print("url-edit->https://parentapp.example/index.php/api_parentapp/updateparentuser");
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://parentapp.example/index.php/api_parentapp/updateparentuser",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Parent Edit Details " + response);

                            try {
                                Gson gson = new Gson();
                                // A malformed body makes Gson throw, which lands in the catch
                                // below; an empty body yields null, which goes to the last else
                                // branch.
                                EditParentsDetailsResponseDTO editParentsDetailsResponseDTO = gson.fromJson(response, EditParentsDetailsResponseDTO.class);

                                // Success is recognised by comparing the status, ignoring case,
                                // with a localized resource string, not by an HTTP code.
                                if (editParentsDetailsResponseDTO != null && editParentsDetailsResponseDTO.getStatus() != null && editParentsDetailsResponseDTO.getStatus().equalsIgnoreCase(getString(R.string.parent_edit_success))) {

                                    // The values stored are the ones the server returned, not the
                                    // typed ones. Name and email come from getUserdata, and the
                                    // address, alternate number, occupation and coordinates come
                                    // from getUser_data.
                                    preferencesEditor.putString("first_name", editParentsDetailsResponseDTO.getUserdata().getFirst_name());
                                    preferencesEditor.putString("last_name", editParentsDetailsResponseDTO.getUserdata().getLast_name());
                                    preferencesEditor.putString("email_id", editParentsDetailsResponseDTO.getUserdata().getEmail());
                                    preferencesEditor.putString("address", editParentsDetailsResponseDTO.getUser_data().getAddress());
                                    preferencesEditor.putString("parent_alternatenumber", editParentsDetailsResponseDTO.getUser_data().getAlternate_mobile());
                                    preferencesEditor.putString("parent_occupation", editParentsDetailsResponseDTO.getUser_data().getOccupation());

                                    // The image name is replaced only when the server sends one,
                                    // so a null keeps the stored picture name.
                                    if (editParentsDetailsResponseDTO.getUserdata().getProfileimage() != null) {
                                        preferencesEditor.putString("parent_profile_image", editParentsDetailsResponseDTO.getUserdata().getProfileimage());
                                    }
                                    // The address is stored under both "address" and
                                    // "home_address", and both keys must be kept in step.
                                    preferencesEditor.putString("home_address", editParentsDetailsResponseDTO.getUser_data().getAddress());
                                    preferencesEditor.putString("home_location_latitude", editParentsDetailsResponseDTO.getUser_data().getAddress_latitude());
                                    preferencesEditor.putString("home_location_longitude", editParentsDetailsResponseDTO.getUser_data().getAddress_longitude());
                                    // apply writes to disk asynchronously; the in-memory values
                                    // are visible at once to any screen reading these preferences.
                                    preferencesEditor.apply();
                                    Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.updated_successfully), Toast.LENGTH_SHORT).show();

                                    // The result intent carries no extras; a caller waiting for
                                    // RESULT_OK learns only that the update succeeded and reads
                                    // the new values from preferences.
                                    Intent intent = new Intent(ParentDetailsEditActivity.this, EditParentProfileActivity.class);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (editParentsDetailsResponseDTO != null && editParentsDetailsResponseDTO.getStatus() != null) {
                                    AppUtils.showAlertDialog(ParentDetailsEditActivity.this, getString(R.string.error), editParentsDetailsResponseDTO.getStatus());
                                } else {
                                    Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A fresh editor replaces the shared one, so puts made before the
                                // exception are not flushed by a later apply or commit through
                                // this field.
                                preferencesEditor = preferences.edit();
                                Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors end here; the dialog is dismissed so the
                            // user can retry.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Parent Datails Error: " + error.getMessage());
                            Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                // Every value is read when Volley builds the body. homeLatitude and homeLongitude
                // come from preferences or the map result, and profileImageData is empty unless a
                // photo was picked.
                @Override
                protected Map<String, String> getParams() {

                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();

                    // Adding All values to Params.
                    params.put("first_name", firstNameEdit.getText().toString());
                    params.put("last_name", lastNameEdit.getText().toString());
                    params.put("email", emailEditText.getText().toString());
                    params.put("alternate_mobile", alternateNumberEdit.getText().toString());
                    params.put("occupation", occupationEdit.getText().toString());
                    params.put("address", homeAddressEdit.getText().toString());
                    params.put("address_latitude", homeLatitude);
                    params.put("address_longitude", homeLongitude);
                    params.put("profileimage", profileImageData);
                    params.put("user_id", preferences.getString("user_id", ""));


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
     * Posts the old and new passwords with the stored user_id. On an accepted status it marks the
     * parent as logged out and restarts at the login screen with the back stack cleared; any other
     * status shows an invalid-credentials toast.
     */
    private void changePassword() {

        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://parentapp.example/index.php/api_parentapp/changepassword",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            ConsoleLogger.print("Change Password response " + response.toString());

                            ChangePasswordDTO changePasswordDTO;
                            try {
                                // A body that cannot be parsed shows a toast and returns early, so
                                // changePasswordDTO is always assigned past this point.
                                changePasswordDTO = gson.fromJson(response, ChangePasswordDTO.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Success means the status equals the localized "updated" string,
                            // ignoring case; a null DTO or status falls to the invalid-credentials
                            // branch.
                            if (changePasswordDTO != null && changePasswordDTO.getStatus() != null && changePasswordDTO.getStatus().equalsIgnoreCase(getString(R.string.updated))) {

                                // commit writes synchronously, so the logged-out flag is on disk
                                // before the login screen starts and reads it.
                                preferencesEditor.putBoolean("is_parent_logged_in", false);
                                preferencesEditor.commit();


                                Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.password_cange_success), Toast.LENGTH_LONG).show();
                                // The extra tells the login screen which kind of user is signing
                                // in.
                                Intent intent = new Intent(ParentDetailsEditActivity.this, LoginActivity.class);
                                intent.putExtra("is_parent_or_driver", "parent");
                                // NEW_TASK together with CLEAR_TASK starts the login screen in a
                                // fresh task with every earlier activity removed, so the back
                                // button cannot return to the signed-in screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            } else {
                                Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.change_invalid_credentials), Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Change Password in Error: " + error.getMessage());
                            Toast.makeText(ParentDetailsEditActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {

                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();

                    // Adding All values to Params.
                    params.put("oldpassword", oldPasswordEdit.getText().toString());
                    params.put("newpassword", newPasswordEdit.getText().toString());
                    params.put("user_id", preferences.getString("user_id", preferences.getString("user_id", "")));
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
     * Trims the three inputs into fields and applies the checks in order, stopping at the first
     * failure with a message and focus on the failing field. The checks are: each input is
     * non-empty, the new password has at least 5 characters, the confirmation matches, and the new
     * password differs from the old one. It returns true only when all pass.
     */
    public boolean validatePasswordFields() {

        boolean isValid = false;
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        oldPassword = oldPasswordEdit.getText().toString().trim();


        if (oldPassword.length() == 0) {
            oldPasswordLayout.setErrorEnabled(true);
            oldPasswordLayout.setError("Please enter your old password");
            oldPasswordEdit.requestFocus();
        } else if (newPassword.length() == 0) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError("Please enter your new password");
            newPasswordEdit.requestFocus();
        } else if (confirmPassword.length() == 0) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError("Please enter your confirm password");
            confirmPasswordEdit.requestFocus();
        } else if (newPassword.length() < 5) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(getString(R.string.password_size));
            newPasswordEdit.requestFocus();
        } else if (!(newPassword.equals(confirmPassword))) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError(getString(R.string.confirmPassword_error));
            confirmPasswordEdit.requestFocus();
        } else if (oldPassword.equalsIgnoreCase(confirmPassword)) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(getString(R.string.different_new_password));
            newPasswordLayout.requestFocus();
        } else {

            isValid = true;
        }

        return isValid;
    }


    /**
     * Only RESULT_OK is handled, so a cancelled map or image pick leaves the address, coordinates
     * and photo unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case homeLocationRequestCode:
                    homeAddressEdit.setText(data.getStringExtra("home_location"));
                    // Coordinates arrive as doubles and are kept as strings for the request body;
                    // for example, 12.5 becomes "12.5", and a missing extra becomes "0.0".
                    homeLatitude = String.valueOf(data.getDoubleExtra("home_location_latitude", 0));
                    homeLongitude = String.valueOf(data.getDoubleExtra("home_location_longitude", 0));
                    ConsoleLogger.print("home LatLong " + homeLatitude + " " + homeLongitude);
                    break;
                case pickImageRequestCode:
                    // If the picker returns no bitmap, both the view and profileImageData keep
                    // their previous values.
                    pickedBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (pickedBitmap != null) {
                        profileImageView.setImageBitmap(pickedBitmap);
                        // The picked photo is sent as a Base64 string in the profileimage
                        // parameter of the next profile update.
                        profileImageData = AppUtils.encodeBitmapToBase64(pickedBitmap);
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches by view id. The image button opens the picker intent that ImagePicker builds, and
     * the address field opens the map screen; both results come back to onActivityResult under
     * their request codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_edit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, pickImageRequestCode);
                break;
            case R.id.select_home_address:
                // The current coordinates are passed as strings, along with a flag marking this as
                // a home location request; the map screen returns "home_location" and the two
                // coordinate doubles.
                Intent intent = new Intent(this, TagGeoActivity.class);
                intent.putExtra("address_latitude", homeLatitude);
                intent.putExtra("address_longitude", homeLongitude);
                intent.putExtra("is_home_location_request", true);
                startActivityForResult(intent, homeLocationRequestCode);
                break;
        }

    }

    /**
     * Only the toolbar up arrow is handled here; every item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
        }
        return super.onOptionsItemSelected(item);
    }

}
