/*
 * Shows a driver's profile from the default SharedPreferences, including name, email, address,
 * mobile, vehicle and photo. Edits go either to an image picker or to
 * EditDriverProfileDataActivity, with a "data" extra naming the section to edit. A picked image
 * (request code 10) is shown at once, Base64-encoded into profileImageBase64 and posted by
 * uploadProfileImage. On success the returned file name is stored as profileimage; on failure
 * showImageUploadFailed reloads the stored picture. A successful result from the user-details
 * editor (request code 1) refreshes the visible fields from its extras without writing
 * preferences. Whether school_u_id is stored decides which edit controls are shown.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.ImageResponseDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class EditDriverProfileActivity extends AppCompatActivity {
    private CircleImageView profileImage;
    private ImageButton documentsEditButton, userDetailsEditButton;
    private LinearLayout documentsLayout, emailLayout, vehicleDetailsLayout, addressLayout;
    private LinearLayout changePasswordLayout;
    private TextView versionText, vehicleTypeText, vehicleNumberText, changeText, nameText, emailText, addressText, errorText, numberText;
    private View divider;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Intent built by ImagePicker when "change" is tapped and launched with request code 10.
     */
    private Intent pickImageIntent;
    /**
     * Last bitmap returned by the picker; it is shown and encoded before the upload starts.
     */
    Bitmap selectedImage;
    private ProgressDialog progressDialog;
    /**
     * uploadProfileImage sends whatever this holds, so onActivityResult assigns the encoded bitmap
     * before calling it.
     */
    private String profileImageBase64 = "";

    /**
     * Posts driver_id and the Base64 image behind a modal progress dialog. A reply carrying a
     * profileimage name is stored in preferences. A reply without one, a reply that fails to
     * parse, or a network error falls back to showImageUploadFailed.
     */
    public void uploadProfileImage() {

        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://parentapp.example/index.php/api/driversignupimages", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both listeners check isShowing before dismissing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Image upload response" + response);

                    Gson gson = new Gson();
                    ImageResponseDTO imageResponseDTO = null;
                    try {
                        imageResponseDTO = gson.fromJson(response, ImageResponseDTO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null DTO covers both a body Gson could not parse (the exception is caught
                    // above) and an empty body.
                    if (imageResponseDTO == null || imageResponseDTO.getProfileimage() == null) {
                        showImageUploadFailed();
                        return;
                    }
                    // This toast appears only once the reply holds an image name.
                    Toast.makeText(getApplicationContext(), "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                    // Uses the editor made in onCreate; the stored name is what later page loads
                    // and the full-screen viewer use to build the image URL.
                    preferencesEditor.putString("profileimage", imageResponseDTO.getProfileimage());
                    preferencesEditor.apply();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On error, the stored profileimage name keeps its old value and that image is
                    // shown again.
                    ConsoleLogger.print("Image upload Error: " + error.getMessage());
                    showImageUploadFailed();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // This screen sends the driver_id preference.
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    // The whole Base64 image is sent as one form field in the URL-encoded body.
                    params.put("profileimage", profileImageBase64);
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
     * Shows a toast and then reloads the stored picture over the bitmap that onActivityResult had
     * already shown, so the screen reverts to the image the server last accepted.
     */
    private void showImageUploadFailed() {
        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_upload), Toast.LENGTH_SHORT).show();
        Picasso.with(this).load("https://parentapp.example/assets/profile_pictures/" +
                preferences.getString("profileimage", "")).
                placeholder(R.drawable.icon_kid).into(profileImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // 10 is the code used when the image picker is launched from changeText.
            if (requestCode == 10) {
                selectedImage = ImagePicker.getImageFromResult(EditDriverProfileActivity.this, resultCode, intent);
                // When the picker result yields no bitmap, nothing is shown or uploaded.
                if (selectedImage != null) {
                    profileImage.setImageBitmap(selectedImage);
                    profileImageBase64 = AppUtils.encodeBitmapToBase64(selectedImage);
                    uploadProfileImage();
                }
            } else {
                if (intent != null) {
                    // The returned values are only displayed, not saved to preferences, so the
                    // next onCreate shows the stored values again.
                    nameText.setText(intent.getStringExtra("first_name") + " " +
                            intent.getStringExtra("last_name"));
                    vehicleTypeText.setText(intent.getStringExtra("vehicle_type"));
                    vehicleNumberText.setText(intent.getStringExtra("vehicle_number"));
                    addressText.setText(intent.getStringExtra("home_address"));
                    // The photo is reloaded only when the editor returned a new image name;
                    // otherwise the current picture stays.
                    if (intent.hasExtra("profile_image")) {
                        Picasso.with(this).load("https://parentapp.example/assets/profile_pictures/" +
                                intent.getStringExtra("profile_image")).placeholder(R.drawable.icon_kid)
                                .into(profileImage);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        RelativeLayout notificationLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        // The toolbar's notification icon is hidden on this screen.
        notificationLayout.setVisibility(View.GONE);

        versionText = (TextView) findViewById(R.id.versionText);
        versionText.setText("Version : 1.2");
        progressDialog = new ProgressDialog(this);
        profileImage = (CircleImageView) findViewById(R.id.profileimage);
        numberText = (TextView) findViewById(R.id.number);
        nameText = (TextView) findViewById(R.id.name);
        emailText = (TextView) findViewById(R.id.email);
        addressText = (TextView) findViewById(R.id.address);
        vehicleTypeText = (TextView) findViewById(R.id.vehicle_type);
        vehicleNumberText = (TextView) findViewById(R.id.vehicle_number);
        documentsEditButton = (ImageButton) findViewById(R.id.documents_edit);
        documentsLayout = (LinearLayout) findViewById(R.id.documents);
        userDetailsEditButton = (ImageButton) findViewById(R.id.user_details_edit);
        changePasswordLayout = (LinearLayout) findViewById(R.id.change_password);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        vehicleDetailsLayout = (LinearLayout) findViewById(R.id.vehicle_details);
        changeText = (TextView) findViewById(R.id.change);
        divider = findViewById(R.id.line);
        errorText = (TextView) findViewById(R.id.error_text);
        preferences = PreferenceManager.getDefaultSharedPreferences(EditDriverProfileActivity.this);
        preferencesEditor = preferences.edit();
        nameText.setText(preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
        emailText.setText(preferences.getString("email", ""));
        addressText.setText(preferences.getString("address", ""));
        numberText.setText(preferences.getString("mobile", ""));
        vehicleTypeText.setText(preferences.getString("drivervehicletype", ""));
        vehicleNumberText.setText(preferences.getString("drivervehiclenumber", ""));

        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);

        // An empty email hides both the email row and its divider line.
        if (preferences.getString("email", "").isEmpty()) {
            emailLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else {
            emailLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // An empty address hides the address row.
        if (preferences.getString("address", "").isEmpty()) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        // With no school_u_id stored, vehicle details and both edit buttons are shown and
        // errorText is hidden. With one stored, the reverse applies, and only the documents row
        // and the password row stay tappable.
        if (preferences.getString("school_u_id", null) == null) {
            vehicleDetailsLayout.setVisibility(View.VISIBLE);
            documentsEditButton.setVisibility(View.VISIBLE);
            userDetailsEditButton.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else {
            vehicleDetailsLayout.setVisibility(View.GONE);
            documentsEditButton.setVisibility(View.GONE);
            userDetailsEditButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        // The placeholder icon shows while the stored picture loads and stays if it cannot be
        // loaded.
        Picasso.with(this).load("https://parentapp.example/assets/profile_pictures/" +
                preferences.getString("profileimage", "")).
                placeholder(R.drawable.icon_kid).into(profileImage);

        // The viewer gets the server URL of the stored image, not a bitmap just picked and still
        // uploading.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDriverProfileActivity.this, ViewImageActivity.class);
                intent.putExtra("imagePath", "https://parentapp.example/assets/profile_pictures/" +
                        preferences.getString("profileimage", ""));
                intent.putExtra("title", preferences.getString("first_name", "") + " " + preferences.getString("last_name", ""));
                startActivity(intent);
            }
        });

        userDetailsEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConsoleLogger.print("school id---------->" + preferences.getString("school_u_id", ""));

                // Rechecked at tap time; the result comes back with request code 1 and is handled
                // in the else branch of onActivityResult.
                if (preferences.getString("school_u_id", null) == null) {

                    Intent intent = new Intent(EditDriverProfileActivity.this, EditDriverProfileDataActivity.class);
                    intent.putExtra("data", "userData");
                    startActivityForResult(intent, 1);
                }


            }
        });

        // This button is visible only when no school_u_id is stored. It always opens the documents
        // editor.
        documentsEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDriverProfileActivity.this, EditDriverProfileDataActivity.class);
                intent.putExtra("data", "documentsEdit");
                startActivity(intent);
            }
        });

        // Opens the documents editor only when school_u_id is stored, the case in which
        // documentsEditButton is hidden, so each state has one way in.
        documentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (preferences.getString("school_u_id", null) != null) {
                    Intent intent = new Intent(EditDriverProfileActivity.this, EditDriverProfileDataActivity.class);
                    intent.putExtra("data", "documentsEdit");
                    startActivity(intent);
                }
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDriverProfileActivity.this, EditDriverProfileDataActivity.class);
                intent.putExtra("data", "changePassword");
                startActivity(intent);
            }
        });

        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageIntent = ImagePicker.getPickImageIntent(EditDriverProfileActivity.this);
                // Request code 10 routes the picked image to the upload branch of
                // onActivityResult.
                startActivityForResult(pickImageIntent, 10);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes the activity; the event is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
