/*
 * Shows the parent's profile from values cached in the default shared preferences, and on create
 * refreshes that cache from the server. The preference keys are the state that links this screen,
 * the network callbacks and the edit screen. fetchParentDetails writes them from the server reply,
 * updateParentProfile sends them back, and the request-code-10 result path re-reads them into the
 * views. Picking a picture shows it at once, encodes it to Base64 and posts it with the cached
 * fields. A separate "switchsound" preferences file holds the sound switch state as "on" or "off".
 */
package com.melbetra.parentapp;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.EditParentsDetailsResponseDTO;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.ParentDetailsDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class EditParentProfileActivity extends AppCompatActivity {
    private ImageButton editButton;
    private LinearLayout changePasswordLayout;
    private SharedPreferences userPreferences;
    private TextView nameText, mobileText, emailText,versionText;
    /**
     * One editor shared by both network callbacks; queued puts reach storage only on apply, and
     * the update error path swaps in a fresh editor so half-written edits are discarded.
     */
    private SharedPreferences.Editor prefsEditor;
    private CircleImageView profileImage;
    private ProgressDialog progressDialog;
    private Button imageEditButton;
    private LinearLayout emailLayout;
    private Switch soundSwitch;
    private View emailDivider;
    private Bitmap profileBitmap;
    /**
     * Final and initialised with a constant, so it is a compile-time constant and can serve as a
     * case label in onActivityResult.
     */
    private final int pickImageRequestCode = 1;
    private Intent pickImageIntent;
    private Gson gson;
    AudioManager audioManager;
    /**
     * Starts empty and is set from the picked bitmap just before the only call to
     * updateParentProfile in this class, so each update sends the latest picked picture.
     */
    private String encodedImage = "";
    /**
     * Read once in onCreate: empty on first run, otherwise "on" or "off" as last written by the
     * switch listener.
     */
    private String switchState;
    SharedPreferences switchPreferences;

    /*
    This Method will fetch Parent Details
     */

    private void fetchParentDetails() {
        ConsoleLogger.print("url-edit->https://schoolbus.example/index.php/api/updateparentuser");
        try {
            // POSTs the cached user_id; Volley delivers onResponse and onErrorResponse on the main
            // thread, so the view changes in them need no thread hop.
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api/parentdetailsbyid", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ConsoleLogger.print("Parent Details " + response);
                    ParentDetailsDTO parentDetailsDTO;
                    // Uses the gson field, which onCreate creates before it calls this method;
                    // calling this earlier would fail on a null gson.
                    parentDetailsDTO = gson.fromJson(response, ParentDetailsDTO.class);
                    // Only the first entry of the result list is used; an empty or missing list
                    // goes to the else branch and leaves the cache untouched.
                    if (parentDetailsDTO != null && parentDetailsDTO.getResult() != null && parentDetailsDTO.getResult().size() > 0) {
                        // Unlike the other keys, first_name is stored without nullToEmpty; a null
                        // value passed to putString removes the key, so later reads with a default
                        // of "" yield "".
                        prefsEditor.putString("first_name", parentDetailsDTO.getResult().get(0).getFirst_name());
                        prefsEditor.putString("last_name", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getLast_name()));
                        prefsEditor.putString("address", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getParent_address()));
                        prefsEditor.putString("parent_alternatenumber", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getAlternate_mobile()));
                        prefsEditor.putString("parent_occupation", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getOccupation()));
                        prefsEditor.putString("parent_profile_image", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getProfileimage()));
                        prefsEditor.putString("email_id", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getEmail()));
                        prefsEditor.putString("mobile_no", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getMobile()));
                        prefsEditor.putString("home_location_latitude", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getParent_address_latitude()));
                        prefsEditor.putString("home_location_longitude", AppUtils.nullToEmpty(parentDetailsDTO.getResult().get(0).getParent_address_longitude()));
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so reads right after see the new values.
                        prefsEditor.apply();
                        // Hides the email row and its divider when the first result has a null or
                        // empty email, and shows both otherwise.
                        if (parentDetailsDTO != null && parentDetailsDTO.getResult() != null && parentDetailsDTO.getResult().get(0).getEmail() == null || parentDetailsDTO.getResult().get(0).getEmail().isEmpty()) {
                            emailLayout.setVisibility(View.GONE);
                            emailDivider.setVisibility(View.GONE);
                        } else {
                            emailLayout.setVisibility(View.VISIBLE);
                            emailDivider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no usable result only the email row is hidden; the divider keeps
                        // its current visibility.
                        emailLayout.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The snackbar is anchored to nameText; the cached values already on screen
                    // stay as they are.
                    Snackbar.make(nameText, getString(R.string.failed_to_fetch_data), Snackbar.LENGTH_LONG).show();
                    emailLayout.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Falls back to "" when no user_id is cached, and the request is still sent.
                    params.put("user_id", userPreferences.getString("user_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Form-encoded content type, so Volley sends the getParams map as key=value
                    // pairs in the body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    This Method will update Parent Details
    */

    private void updateParentProfile() {
        ConsoleLogger.print("url-edit->https://schoolbus.example/index.php/api/updateparentuser");
        try {
            // The dialog can't be dismissed by an outside touch; the success and error callbacks
            // each close it before doing anything else.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api/updateparentuser", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ConsoleLogger.print("Parent Edit Details " + response);
                    try {
                        Gson gson = new Gson();
                        EditParentsDetailsResponseDTO editParentsDetailsResponseDTO = gson.fromJson(response, EditParentsDetailsResponseDTO.class);
                        // Success means the status equals the parent_edit_success string, ignoring
                        // case; any other non-null status is shown verbatim in an alert.
                        if (editParentsDetailsResponseDTO != null && editParentsDetailsResponseDTO.getStatus() != null && editParentsDetailsResponseDTO.getStatus().equalsIgnoreCase(getString(R.string.parent_edit_success))) {
                            // Name, email and image come from getUserdata, while address,
                            // occupation, alternate number and coordinates come from getUser_data;
                            // if either block is null a NullPointerException lands in the catch
                            // below.
                            prefsEditor.putString("first_name", editParentsDetailsResponseDTO.getUserdata().getFirst_name());
                            prefsEditor.putString("last_name", editParentsDetailsResponseDTO.getUserdata().getLast_name());
                            prefsEditor.putString("email_id", editParentsDetailsResponseDTO.getUserdata().getEmail());
                            prefsEditor.putString("address", editParentsDetailsResponseDTO.getUser_data().getAddress());
                            prefsEditor.putString("parent_alternatenumber", editParentsDetailsResponseDTO.getUser_data().getAlternate_mobile());
                            prefsEditor.putString("parent_occupation", editParentsDetailsResponseDTO.getUser_data().getOccupation());
                            // The cached image filename is replaced only when the server returns
                            // one, so a reply without it keeps the old picture reference.
                            if (editParentsDetailsResponseDTO.getUserdata().getProfileimage() != null) {
                                prefsEditor.putString("parent_profile_image", editParentsDetailsResponseDTO.getUserdata().getProfileimage());
                            }
                            // The address is cached under both "address" and "home_address";
                            // getParams reads "home_address", so that key must stay in step.
                            prefsEditor.putString("home_address", editParentsDetailsResponseDTO.getUser_data().getAddress());
                            prefsEditor.putString("home_location_latitude", editParentsDetailsResponseDTO.getUser_data().getAddress_latitude());
                            prefsEditor.putString("home_location_longitude", editParentsDetailsResponseDTO.getUser_data().getAddress_longitude());
                            prefsEditor.apply();
                            Toast.makeText(EditParentProfileActivity.this, getString(R.string.updated_successfully), Toast.LENGTH_SHORT).show();
                        } else if (editParentsDetailsResponseDTO != null && editParentsDetailsResponseDTO.getStatus() != null) {
                            AppUtils.showAlertDialog(EditParentProfileActivity.this, getString(R.string.error), editParentsDetailsResponseDTO.getStatus());
                        } else {
                            Toast.makeText(EditParentProfileActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A malformed reply or a missing userdata block throws here; any edits
                        // queued so far are dropped. The dialog has already been dismissed.
                        e.printStackTrace();
                        prefsEditor = userPreferences.edit();
                        Toast.makeText(EditParentProfileActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ConsoleLogger.print("Parent Datails Error: " + volleyError.getMessage());
                    Toast.makeText(EditParentProfileActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Values are read from preferences when Volley builds the body, not from the
                    // views, so the request sends whatever the edit screen last saved.
                    Map<String, String> params = new HashMap<>();
                    params.put("first_name", userPreferences.getString("first_name", ""));
                    params.put("last_name", userPreferences.getString("last_name", ""));
                    params.put("email", userPreferences.getString("email_id", ""));
                    params.put("alternate_mobile", userPreferences.getString("parent_alternatenumber", ""));
                    params.put("occupation", userPreferences.getString("parent_occupation", ""));
                    params.put("address", userPreferences.getString("home_address", ""));
                    params.put("address_latitude", userPreferences.getString("home_location_latitude", ""));
                    params.put("address_longitude", userPreferences.getString("home_location_longitude", ""));
                    // The Base64 text from the picked bitmap, sent as a plain form field.
                    params.put("profileimage", encodedImage);
                    params.put("user_id", userPreferences.getString("user_id", ""));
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


    /*
  This Method will decide the interaction with activites and gallery pic
   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickImageRequestCode:
                    // A null bitmap leaves the current picture and sends no update.
                    profileBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (profileBitmap != null) {
                        profileImage.setImageBitmap(profileBitmap);
                        encodedImage = AppUtils.encodeBitmapToBase64(profileBitmap);
                        // The view already shows the new bitmap before the upload; if the upload
                        // fails the picture stays on screen while the cache keeps the old
                        // filename.
                        updateParentProfile();
                    }
                    break;
                // returned from editing the user details
                case 10:
                    // Code 10 is the one editButton uses; after a successful edit the cached
                    // values are re-read into the views, since the edit screen only writes them to
                    // preferences.
                    nameText.setText(userPreferences.getString("first_name", "") + " " + userPreferences.getString("last_name", ""));
                    if (userPreferences.getString("email_id", "").isEmpty()) {
                        emailLayout.setVisibility(View.GONE);
                        emailDivider.setVisibility(View.GONE);
                    } else {
                        emailLayout.setVisibility(View.VISIBLE);
                        emailDivider.setVisibility(View.VISIBLE);
                    }
                    emailText.setText(userPreferences.getString("email_id", ""));
                    mobileText.setText(userPreferences.getString("mobile_no", ""));
                    // The picture URL is the profile-pictures base path plus the cached filename;
                    // with no filename cached it is just the base path.
                    Picasso.with(EditParentProfileActivity.this)
                            .load("https://schoolbus.example/assets/profile_pictures/" + userPreferences.getString("parent_profile_image", "")).into(profileImage);
                    break;
            }
        }
    }

    /*
 This Method will execute when activity created
 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_edit_parent_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout)).setVisibility(View.GONE);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.profile));
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        soundSwitch = (Switch) findViewById(R.id.switch_sound);

        versionText = (TextView) findViewById(R.id.versionText);
        versionText.setText("Version : 1.2");

        switchPreferences = getSharedPreferences("switchsound", Context.MODE_PRIVATE);
        switchState = switchPreferences.getString("switch", "");

        // On first run no value exists, so "on" is stored synchronously with commit and the switch
        // starts checked.
        if (switchState.isEmpty()) {
            Toast.makeText(getApplicationContext(), "empty", Toast.LENGTH_SHORT);

            SharedPreferences.Editor editor = switchPreferences.edit();
            editor.putString("switch", "on");
            editor.commit();
            // The switch is set before its listener is attached below, so these initial setChecked
            // calls don't trigger a preference write.
            soundSwitch.setChecked(true);
        } else if (switchState.equals("on")) {
            Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_SHORT);
            soundSwitch.setChecked(true);

        } else {
            Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_SHORT);
            // Any stored value other than "on" is treated as off.
            soundSwitch.setChecked(false);
        }


        // Each toggle stores "on" or "off" synchronously with commit, which the next onCreate
        // reads back.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean on) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (on) {
                    SharedPreferences.Editor editor = switchPreferences.edit();
                    editor.putString("switch", "on");
                    editor.commit();
                    Log.d("onToggleIsChecked", "ToggleClick Is On");
                } else {
                    SharedPreferences.Editor editor = switchPreferences.edit();
                    editor.putString("switch", "off");
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_SHORT);
                    Log.d("onToggleIsChecked", "ToggleClick Is Off");
                }
            }
        });
        // userPreferences and prefsEditor must exist before fetchParentDetails and before any
        // click handler runs.
        userPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = userPreferences.edit();
        progressDialog = new ProgressDialog(this);
        editButton = (ImageButton) findViewById(R.id.user_details_edit);
        gson = new Gson();
        editButton = (ImageButton) findViewById(R.id.user_details_edit);
        changePasswordLayout = (LinearLayout) findViewById(R.id.change_password);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        emailDivider = findViewById(R.id.view);
        emailText = (TextView) findViewById(R.id.email);
        mobileText = (TextView) findViewById(R.id.mobile_number);
        nameText = (TextView) findViewById(R.id.name);
        profileImage = (CircleImageView) findViewById(R.id.ParentImageView);
        imageEditButton = (Button) findViewById(R.id.image_edit);
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        // The views are filled from the cache here; fetchParentDetails later refreshes the cache
        // and the email visibility but does not rewrite these texts.
        nameText.setText(userPreferences.getString("first_name", "") + " " + userPreferences.getString("last_name", ""));
        emailText.setText(userPreferences.getString("email_id", ""));
        mobileText.setText(userPreferences.getString("mobile_no", ""));
        Picasso.with(EditParentProfileActivity.this)
                .load("https://schoolbus.example/assets/profile_pictures/" + userPreferences.getString("parent_profile_image", "")).into(profileImage);
        fetchParentDetails();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "data" extra selects the mode of ParentDetailsEditActivity: "userDetails"
                // here, "changePassword" for the password row.
                Intent intent = new Intent(EditParentProfileActivity.this, ParentDetailsEditActivity.class);
                intent.putExtra("data", "userDetails");
                // Started for a result under code 10, so onActivityResult reloads the views on
                // return.
                startActivityForResult(intent, 10);
            }

        });
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ParentDetailsEditActivity.class);
                intent.putExtra("data", "changePassword");
                // Started without a result, so nothing on this screen is refreshed when it closes.
                startActivity(intent);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full-size viewer only when a non-empty image filename is cached;
                // otherwise the tap does nothing.
                if (!userPreferences.getString("parent_profile_image", "").equals("") && userPreferences.getString("parent_profile_image", null) != null) {
                    Intent intent = new Intent(EditParentProfileActivity.this, ViewImageActivity.class);
                    intent.putExtra("imagePath", "https://schoolbus.example/assets/profile_pictures/" + userPreferences.getString("parent_profile_image", ""));
                    intent.putExtra("title", userPreferences.getString("first_name", "") + " " + userPreferences.getString("last_name", ""));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the picture animates as a shared element named
                        // "robot"; older versions start the viewer with no transition.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditParentProfileActivity.this, profileImage, "robot");
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        imageEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back under pickImageRequestCode, where it is decoded, displayed
                // and uploaded.
                pickImageIntent = ImagePicker.getPickImageIntent(EditParentProfileActivity.this);
                startActivityForResult(pickImageIntent, pickImageRequestCode);
            }
        });
    }


    /*
 This Method will navigate to previous activity when home is pressed
  */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
