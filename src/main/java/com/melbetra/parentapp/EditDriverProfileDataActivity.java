/*
 * Screen where a logged-in driver edits one of three things, picked by the "data" intent extra:
 * profile details, document images, or the password. onCreate fills the fields from the default
 * SharedPreferences, shows one of the three panels and wires the listeners. Each save button runs
 * its validate method and, only if that passes, posts a form-encoded Volley request. Image pickers
 * and a location picker come back through onActivityResult, keyed by request code: document images
 * are uploaded at once, while the profile photo and home coordinates stay in fields until
 * updateProfile sends them. Successful replies are written back to the preference keys onCreate
 * reads, so later screens show the new values.
 */
package com.melbetra.parentapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.ChangePasswordDTO;
import com.melbetra.parentapp.entity.EditUserDataDTO;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.ImageResponseDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own click listener for the photo "change" link and the five document edit buttons;
 * onClick gives each one a request code, and onActivityResult uses that code to tell the results
 * apart.
 */
public class EditDriverProfileDataActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private EditText firstNameEditText, lastNameEditText, homeAddressEditText;
    private Spinner vehicleTypeSpinner;
    private TextView mobileNumberText;
    private EditText vehicleNumberEditText;
    private Button saveProfileButton;
    private EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;
    private Button savePasswordButton;
    /**
     * Each image view here pairs with the edit button on the next line in the same order, except
     * that the license button pairs with drivingLicenseImageView.
     */
    private ImageView aadharImageView, drivingLicenseImageView, rcBookImageView, insuranceImageView, vehicleImageView;
    private ImageButton aadharEditButton, licenseEditButton, rcBookEditButton, insuranceEditButton, vehicleEditButton;
    /**
     * Only one of these three panels is made visible in onCreate, depending on the "data" extra.
     */
    private RelativeLayout documentsLayout, passwordLayout, userDetailsLayout;
    private CircleImageView profileImageView;
    private TextView changeTextView;
    private LinearLayout documentsRowTwoLayout,documentsRowThreeLayout;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Created once in onCreate and shared by the upload and profile callbacks, which write through
     * it and then call apply; changePassword replaces it with a fresh editor.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Stays empty until a new profile photo is picked with request code 1; updateProfile always
     * sends it as "profileimage", so an empty value means no new photo.
     */
    private String profileImageEncoded = "";
    private TextInputLayout firstNameLayout, lastNameLayout, homeAddressLayout, vehicleNumberLayout,
            oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    /**
     * Hold the last decoded pick for each slot; only the Base64 text derived from them is sent to
     * the server.
     */
    Bitmap photoBitmap, aadharBitmap, rcBookBitmap, licenseBitmap, insuranceBitmap, vehicleBitmap;
    private Intent pickImageIntent;
    /**
     * Despite the names, these hold the Base64 text of the picked bitmap, not a file path, and are
     * the exact value passed to uploadDocumentImage.
     */
    private String aadharImagePath, rcBookImagePath, licenseImagePath, insuranceImagePath, vehicleImagePath;
    /**
     * Filled, trimmed, by validatePasswordInput; changePassword's getParams reads oldPassword and
     * newPassword from here, so validation must run first.
     */
    private String oldPassword, newPassword, confirmPassword;
    /**
     * Kept as strings because they go straight into form parameters; they start from the stored
     * preferences and are replaced when the location picker returns.
     */
    private String homeLatitude,homeLongitude;

    /**
     * Checks the profile fields in a fixed order and stops at the first failure, showing only that
     * one error and focusing its field; returns true only when every check passes.
     */
    private boolean validateProfileInput() {
        boolean validInput = false;
        // Letters and whitespace only, and the star also accepts the empty string: "Ann Lee"
        // matches, while "Ann2" or "O'Neil" fail.
        Pattern p = Pattern.compile(new String("^[a-zA-Z\\s]*$"));
        Matcher mFirstName = p.matcher(firstNameEditText.getText().toString());
        Matcher mLastName = p.matcher(lastNameEditText.getText().toString());

        // The regex accepts an empty string, so the first name needs this separate emptiness
        // check; the last name has none, so an empty last name is accepted.
        if (firstNameEditText.getText().toString() == null || firstNameEditText.getText().toString().equals("")) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.first_name_error));
            firstNameEditText.requestFocus();
        } else if (!mFirstName.matches()) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.enter_valid_name));
            firstNameEditText.requestFocus();
        }  else if (!mLastName.matches()) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(getString(R.string.enter_valid_name));
            lastNameEditText.requestFocus();
        } else if (vehicleTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Vehicle type")) {
            AppUtils.showAlertDialog(this, "Alert", getString(R.string.vehicle_type_error));
        } else if (vehicleNumberEditText.getText().toString() == null || vehicleNumberEditText.getText().toString().equals("")) {
            vehicleNumberLayout.setErrorEnabled(true);
            vehicleNumberLayout.setError(getString(R.string.vehicle_error));
            vehicleNumberEditText.requestFocus();
        } else {
            validInput = true;
        }

        return validInput;
    }

    /**
     * Sends the old and new passwords to the server; only call this after validatePasswordInput
     * returns true, since the form values come from the fields it sets.
     */
    private void changePassword() {
        try {
            // The progress dialog is closed by both the success and the error listener, so each
            // path below must keep that dismiss step.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/index.php/api_app/changepassword", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ConsoleLogger.print("Change Password response " + response.toString());

                    Gson gson = new Gson();
                    ChangePasswordDTO changePasswordDTO;
                    try {
                        // A reply that is not valid JSON for ChangePasswordDTO ends here with a
                        // toast, and the password fields are left as typed.
                        changePasswordDTO = gson.fromJson(response, ChangePasswordDTO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(EditDriverProfileDataActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Success is recognised by matching the status, case-insensitively, against
                    // the text of the R.string.updated resource, so that resource must match what
                    // the server sends back.
                    if (changePasswordDTO != null && changePasswordDTO.getStatus() != null && changePasswordDTO.getStatus().equalsIgnoreCase(getString(R.string.updated))) {
                        prefsEditor = prefs.edit();
                        // Clearing the logged-in flag makes the driver sign in again with the new
                        // password; commit writes it synchronously before the login screen starts.
                        prefsEditor.putBoolean("is_driver_logged_in", false);
                        prefsEditor.commit();

                        Toast.makeText(EditDriverProfileDataActivity.this, getString(R.string.password_cange_success), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(EditDriverProfileDataActivity.this, LoginActivity.class);
                        intent.putExtra("is_parent_or_driver", "driver");
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the login screen cannot return to this or earlier screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else if (changePasswordDTO != null && changePasswordDTO.getStatus() != null && changePasswordDTO.getStatus().equalsIgnoreCase("OLD PASSWORD MISMATCHING")) {
                        oldPasswordLayout.setErrorEnabled(true);
                        oldPasswordLayout.setError(changePasswordDTO.getStatus());
                        oldPasswordEditText.requestFocus();
                    } else {
                        Toast.makeText(EditDriverProfileDataActivity.this, getString(R.string.change_invalid_credentials), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog is closed, the error is logged and a toast
                    // says so. The fields keep their contents.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Change Password in Error: " + error.getMessage());
                    Toast.makeText(EditDriverProfileDataActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                }
            }) {
                /**
                 * Form parameters sent with the request
                 * */
                @Override
                protected Map<String, String> getParams() {

                    // confirmPassword is not sent; the match with newPassword is enforced only on
                    // the device by validatePasswordInput.
                    Map<String, String> params = new HashMap<>();
                    params.put("oldpassword", oldPassword);
                    params.put("newpassword", newPassword);
                    // The user id is the stored "driver_id"; when it is missing, an empty string
                    // is sent.
                    params.put("user_id", prefs.getString("driver_id", ""));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the same form encoding Volley uses when it builds the body from
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches picker results by request code; codes 1 to 6 come from onClick and 177 from the
     * home-address click listener in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Any result other than RESULT_OK, such as the user backing out of a picker, is ignored,
        // and the earlier image or address stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The profile photo is only shown and encoded here; it is uploaded later with the
                // other profile fields when Save is pressed.
                case 1:
                    photoBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (photoBitmap != null) {
                        profileImageView.setImageBitmap(photoBitmap);
                        profileImageEncoded = AppUtils.encodeBitmapToBase64(photoBitmap);
                    }
                    break;
                // Codes 2 to 6 upload at once; the second argument of each uploadDocumentImage
                // call is the form key the server expects and must match one of the branches in
                // the upload success handler.
                case 2:
                    aadharBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (aadharBitmap != null) {
                        aadharImagePath = AppUtils.encodeBitmapToBase64(aadharBitmap);
                        uploadDocumentImage(aadharImagePath, "aadharimage");
                    }
                    break;
                case 3:
                    rcBookBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (rcBookBitmap != null) {
                        rcBookImagePath = AppUtils.encodeBitmapToBase64(rcBookBitmap);
                        uploadDocumentImage(rcBookImagePath, "RCbook");
                    }
                    break;
                case 4:
                    licenseBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (licenseBitmap != null) {
                        licenseImagePath = AppUtils.encodeBitmapToBase64(licenseBitmap);
                        uploadDocumentImage(licenseImagePath, "licenseimage");
                    }
                    break;
                case 5:
                    insuranceBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (insuranceBitmap != null) {
                        insuranceImagePath = AppUtils.encodeBitmapToBase64(insuranceBitmap);
                        uploadDocumentImage(insuranceImagePath, "vehicle_insurance");
                    }
                    break;
                case 6:
                    vehicleBitmap = ImagePicker.getImageFromResult(this, resultCode, imageReturnedIntent);
                    if (vehicleBitmap != null) {
                        vehicleImagePath = AppUtils.encodeBitmapToBase64(vehicleBitmap);
                        uploadDocumentImage(vehicleImagePath, "vehicle_photo");
                    }
                    break;
                // The location picker returns an address string and two double extras; a missing
                // coordinate defaults to 0, so it becomes "0.0".
                case 177:
                    if (imageReturnedIntent != null) {
                        homeAddressEditText.setText(imageReturnedIntent.getStringExtra("home_location"));
                        // String.valueOf on the double gives the decimal text, for example 12.5
                        // becomes "12.5", which is what updateProfile sends.
                        homeLatitude = String.valueOf(imageReturnedIntent.getDoubleExtra("home_location_latitude", 0));
                        homeLongitude = String.valueOf(imageReturnedIntent.getDoubleExtra("home_location_longitude", 0));
                        ConsoleLogger.print("home LatLong " + homeLatitude+" "+homeLongitude);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one document image as Base64 under the key documentType together with the driver id;
     * on success it stores the returned file name in preferences and reloads that image view, and
     * on any failure it offers a retry.
     */
    public void uploadDocumentImage(final String imageBase64, final String documentType) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            // Touching outside cannot close the progress dialog, so the user cannot start a second
            // upload while this one is running.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Post params to be sent to the server
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/index.php/api_app/driversignupimages", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ConsoleLogger.print("Image upload response" + response);

                    Gson gson = new Gson();
                    ImageResponseDTO imageResponse = null;
                    try {
                        // The reply names the stored file under the form key that was sent.
                        if (gson.fromJson(response, com.google.gson.JsonObject.class).has(documentType)) {
                            imageResponse = gson.fromJson(response, ImageResponseDTO.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null here covers three cases: the reply was not JSON, it lacked the
                    // documentType key, or the DTO mapping failed; all three offer a retry with
                    // the same image.
                    if (imageResponse == null) {
                        showUploadRetryDialog(imageBase64, documentType);
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "Image uploaded successfully", Toast.LENGTH_SHORT).show();

                    // Maps each form key to its preference key: "aadharimage" stays "aadharimage",
                    // "RCbook" becomes "rcbookimage", "licenseimage" stays "licenseimage",
                    // "vehicle_insurance" becomes "insuranceimage", and "vehicle_photo" becomes
                    // "vehicleimage". onCreate reads these same keys to load the images.
                    if (documentType.equalsIgnoreCase("aadharimage")) {
                        prefsEditor.putString("aadharimage", imageResponse.getAadharimage());
                        // The image URL is the profile_pictures base path plus the returned file
                        // name, the same form onCreate uses.
                        Picasso.with(getApplicationContext()).load("https://app-backend.example/assets/profile_pictures/" + imageResponse.getAadharimage()).placeholder(R.drawable.icon_kid).into(aadharImageView);
                    } else if (documentType.equalsIgnoreCase("RCbook")) {
                        prefsEditor.putString("rcbookimage", imageResponse.getRCbook());
                        Picasso.with(getApplicationContext()).load("https://app-backend.example/assets/profile_pictures/" + imageResponse.getRCbook()).placeholder(R.drawable.icon_kid).into(rcBookImageView);
                    } else if (documentType.equalsIgnoreCase("licenseimage")) {
                        prefsEditor.putString("licenseimage", imageResponse.getLicenseimage());
                        Picasso.with(getApplicationContext()).load("https://app-backend.example/assets/profile_pictures/" + imageResponse.getLicenseimage()).placeholder(R.drawable.icon_kid).into(drivingLicenseImageView);
                    } else if (documentType.equalsIgnoreCase("vehicle_insurance")) {
                        prefsEditor.putString("insuranceimage", imageResponse.getVehicle_insurance());
                        Picasso.with(getApplicationContext()).load("https://app-backend.example/assets/profile_pictures/" + imageResponse.getVehicle_insurance()).placeholder(R.drawable.icon_kid).into(insuranceImageView);
                    } else if (documentType.equalsIgnoreCase("vehicle_photo")) {
                        prefsEditor.putString("vehicleimage", imageResponse.getVehicle_photo());
                        Picasso.with(getApplicationContext()).load("https://app-backend.example/assets/profile_pictures/" + imageResponse.getVehicle_photo()).placeholder(R.drawable.icon_kid).into(vehicleImageView);
                    }
                    // Saved asynchronously; a key is only written when documentType matched one of
                    // the branches above.
                    prefsEditor.apply();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        // The retry dialog needs a live window, so it is skipped when the activity
                        // is already closing; any exception in this block is swallowed.
                        if (!isFinishing())
                            showUploadRetryDialog(imageBase64, documentType);
                        ConsoleLogger.print("Image upload Error: " + error.getMessage());
                    } catch (Exception e) {

                    }
                }
            }) {
                /**
                 * Form parameters sent with the request
                 * */
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    // The image is sent under the document type itself as the key, and the success
                    // handler then expects that same key in the reply.
                    params.put(documentType, imageBase64);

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
     * Non-cancelable dialog, so the user must choose: OK starts the same upload again with the
     * same Base64 data and type, and Cancel drops it. Repeated failures show the dialog again each
     * time, with no limit.
     */
    public void showUploadRetryDialog(final String imageBase64, final String documentType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.failed_to_upload))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        uploadDocumentImage(imageBase64, documentType);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts every profile field together with profileImageEncoded and the home coordinates. On any
     * parsed reply it returns RESULT_OK with the values the server sent back and closes the
     * screen.
     */
    public void updateProfile() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/index.php/api_app/updatedriveruser", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    EditUserDataDTO editUserDataDTO = gson.fromJson(response, EditUserDataDTO.class);
                    // Only the "UPDATE SUCCESS" status, compared without case, refreshes the
                    // stored preferences; any other status leaves them untouched but still closes
                    // the screen.
                    if (editUserDataDTO.getStatus().equalsIgnoreCase("UPDATE SUCCESS")) {
                        // Names and the profile image come from getUserdata, while vehicle and
                        // address values come from getUser_data, so the reply must carry both
                        // objects.
                        prefsEditor.putString("first_name", editUserDataDTO.getUserdata().getFirst_name());
                        prefsEditor.putString("last_name", editUserDataDTO.getUserdata().getLast_name());
                        prefsEditor.putString("drivervehicletype", editUserDataDTO.getUser_data().getVehicletype());
                        prefsEditor.putString("drivervehiclenumber", editUserDataDTO.getUser_data().getVehicle_number());
                        prefsEditor.putString("address", editUserDataDTO.getUser_data().getAddress());
                        prefsEditor.putString("address_latitude", editUserDataDTO.getUser_data().getAddress_latitude());
                        prefsEditor.putString("address_longitude", editUserDataDTO.getUser_data().getAddress_longitude());
                        // The stored profile image name is replaced only when the reply includes
                        // one, so a null keeps the old picture.
                        if (editUserDataDTO.getUserdata().getProfileimage() != null) {
                            prefsEditor.putString("profileimage", editUserDataDTO.getUserdata().getProfileimage());

                        }
                        prefsEditor.apply();

                        Toast.makeText(getApplicationContext(), getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show();
                        // The result intent carries the values the server sent back rather than
                        // the typed text, so the caller shows what was actually saved.
                        Intent mResultIntent = new Intent(EditDriverProfileDataActivity.this, EditDriverProfileActivity.class);
                        mResultIntent.putExtra("first_name", editUserDataDTO.getUserdata().getFirst_name());
                        mResultIntent.putExtra("last_name", editUserDataDTO.getUserdata().getLast_name());
                        mResultIntent.putExtra("vehicle_type", editUserDataDTO.getUser_data().getVehicletype());
                        mResultIntent.putExtra("vehicle_number", editUserDataDTO.getUser_data().getVehicle_number());
                        mResultIntent.putExtra("home_address",editUserDataDTO.getUser_data().getAddress());
                        if (editUserDataDTO.getUserdata().getProfileimage() != null) {
                            mResultIntent.putExtra("profile_image", editUserDataDTO.getUserdata().getProfileimage());
                        }

                        setResult(Activity.RESULT_OK, mResultIntent);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_changes), Toast.LENGTH_SHORT).show();
                        Intent mResultIntent = new Intent(EditDriverProfileDataActivity.this, EditDriverProfileActivity.class);
                        mResultIntent.putExtra("first_name", editUserDataDTO.getUserdata().getFirst_name());
                        mResultIntent.putExtra("last_name", editUserDataDTO.getUserdata().getLast_name());
                        mResultIntent.putExtra("vehicle_type", editUserDataDTO.getUser_data().getVehicletype());
                        mResultIntent.putExtra("vehicle_number", editUserDataDTO.getUser_data().getVehicle_number());
                        mResultIntent.putExtra("home_address",editUserDataDTO.getUser_data().getAddress());
                        if (editUserDataDTO.getUserdata().getProfileimage() != null) {
                            mResultIntent.putExtra("profile_image", editUserDataDTO.getUserdata().getProfileimage());
                        }
                        setResult(Activity.RESULT_OK, mResultIntent);
                        finish();
                    }

                    ConsoleLogger.print("response update driver details:" + response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog closes and the error is only logged; the
                    // screen stays open with the typed values, so the user can press Save again.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("update driver details upload error: " + error.getMessage());
                }
            }) {
                /**
                 * Form parameters sent with the request
                 */

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    // Empty unless a new photo was picked in this session.
                    params.put("profileimage", profileImageEncoded);
                    params.put("first_name", firstNameEditText.getText().toString());
                    params.put("last_name", lastNameEditText.getText().toString());
                    params.put("vehicletype", vehicleTypeSpinner.getSelectedItem().toString());
                    params.put("vehicle_number", vehicleNumberEditText.getText().toString());
                    params.put("address",homeAddressEditText.getText().toString());
                    // These are either the stored preference values or the last picker result,
                    // possibly empty strings when neither exists.
                    params.put("address_latitude",homeLatitude);
                    params.put("address_longitude",homeLongitude);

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                //Start Activity for the intent and retrieve result in onActivityResult
                startActivityForResult(pickImageIntent, 1);
                break;
            case R.id.aadharEdit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, 2);
                break;
            case R.id.licenseEdit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, 4);
                break;
            case R.id.rcBookEdit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, 3);
                break;
            case R.id.insuranceEdit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, 5);
                break;
            case R.id.vehicleEdit:
                pickImageIntent = ImagePicker.getPickImageIntent(this);
                startActivityForResult(pickImageIntent, 6);
                break;
        }

    }

    /**
     * Trims the three inputs into the fields changePassword sends, then checks them in order and
     * stops at the first failure, which gets its error and focus; returns true only when all
     * checks pass.
     */
    public boolean validatePasswordInput() {
        boolean validInput = false;
        oldPassword = oldPasswordEditText.getText().toString().trim();
        newPassword = newPasswordEditText.getText().toString().trim();
        confirmPassword = confirmPasswordEditText.getText().toString().trim();
        // Because the values are trimmed first, input made only of spaces counts as empty.
        if (oldPassword.length() == 0) {
            oldPasswordLayout.setErrorEnabled(true);
            oldPasswordLayout.setError(getString(R.string.enter_old_pwd));
            oldPasswordEditText.requestFocus();
        } else if (newPassword.length() == 0) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(getString(R.string.enter_new_pwd));
            newPasswordEditText.requestFocus();
        } else if (confirmPassword.length() == 0) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError(getString(R.string.enter_cnf_pwd));
            confirmPasswordEditText.requestFocus();
        } else if (newPassword.length() < 5) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(getString(R.string.password_size));
            newPasswordEditText.requestFocus();
        } else if (oldPassword.equals(newPassword)) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(getString(R.string.new_mismatch));
            newPasswordEditText.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError(getString(R.string.confirmPassword_error));
            confirmPasswordEditText.requestFocus();
        } else {
            validInput = true;
        }
        return validInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_edit_profile_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        RelativeLayout notificationImageLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        notificationImageLayout.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        firstNameEditText = (EditText) findViewById(R.id.first_name);
        lastNameEditText = (EditText) findViewById(R.id.last_name);
        homeAddressEditText = (EditText) findViewById(R.id.homeAddress);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        mobileNumberText = (TextView) findViewById(R.id.number);
        vehicleNumberEditText = (EditText) findViewById(R.id.vehicle_no);
        saveProfileButton = (Button) findViewById(R.id.saveProfile);
        oldPasswordEditText = (EditText) findViewById(R.id.old_password);
        newPasswordEditText = (EditText) findViewById(R.id.new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password);
        savePasswordButton = (Button) findViewById(R.id.savePassword);
        aadharImageView = (ImageView) findViewById(R.id.aadharImage);
        drivingLicenseImageView = (ImageView) findViewById(R.id.drivingLicenseImage);
        rcBookImageView = (ImageView) findViewById(R.id.rcBookImage);
        insuranceImageView = (ImageView) findViewById(R.id.insuranceImage);
        vehicleImageView = (ImageView) findViewById(R.id.vehicleImage);
        aadharEditButton = (ImageButton) findViewById(R.id.aadharEdit);
        licenseEditButton = (ImageButton) findViewById(R.id.licenseEdit);
        rcBookEditButton = (ImageButton) findViewById(R.id.rcBookEdit);
        insuranceEditButton = (ImageButton) findViewById(R.id.insuranceEdit);
        vehicleEditButton = (ImageButton) findViewById(R.id.vehicleEdit);
        documentsLayout = (RelativeLayout) findViewById(R.id.documentsLayout);
        passwordLayout = (RelativeLayout) findViewById(R.id.passwordLayout);
        userDetailsLayout = (RelativeLayout) findViewById(R.id.userDetailsLayout);
        profileImageView = (CircleImageView) findViewById(R.id.profileimage);
        changeTextView = (TextView) findViewById(R.id.change);
        firstNameLayout = (TextInputLayout) findViewById(R.id.fname);
        lastNameLayout = (TextInputLayout) findViewById(R.id.lname);
        homeAddressLayout = (TextInputLayout) findViewById(R.id.homeAddress_input);
        vehicleNumberLayout = (TextInputLayout) findViewById(R.id.vehiclenum_input);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.old_input);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.new_input);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_input);
        documentsRowTwoLayout= (LinearLayout) findViewById(R.id.layout2);
        documentsRowThreeLayout= (LinearLayout) findViewById(R.id.layout3);


        // The editor created here is the shared one the upload and profile callbacks write
        // through.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(this);

        firstNameEditText.setText(prefs.getString("first_name", ""));
        lastNameEditText.setText(prefs.getString("last_name", ""));
        mobileNumberText.setText(prefs.getString("mobile", ""));
        // Sets the left padding to zero and keeps the other three sides as they were.
        vehicleTypeSpinner.setPadding(0, vehicleTypeSpinner.getPaddingTop(), vehicleTypeSpinner.getPaddingRight(), vehicleTypeSpinner.getPaddingBottom());

        // Restores the stored vehicle type by position: Car 1, Van 2, Bus 3, compared without
        // case; any other stored value leaves the spinner's default selection.
        if (prefs.getString("drivervehicletype", "").equalsIgnoreCase("Car")) {
            vehicleTypeSpinner.setSelection(1);
        } else if (prefs.getString("drivervehicletype", "").equalsIgnoreCase("Van")) {
            vehicleTypeSpinner.setSelection(2);
        } else if (prefs.getString("drivervehicletype", "").equalsIgnoreCase("Bus")) {
            vehicleTypeSpinner.setSelection(3);
        }

        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selection listener only logs the position; the chosen item is read again
                // when validating and sending.
                ConsoleLogger.print("item position--------->" + vehicleTypeSpinner.getSelectedItemPosition());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Start with the stored coordinates so that saving without opening the location picker
        // resends the current ones.
        homeLatitude=prefs.getString("address_latitude","");
        homeLongitude=prefs.getString("address_longitude","");

        // Tapping the address opens the location picker with the current coordinates; its answer
        // comes back under request code 177 and replaces the address text and both coordinates.
        homeAddressEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDriverProfileDataActivity.this, TagGeoActivity.class);
                intent.putExtra("address_latitude",homeLatitude);
                intent.putExtra("address_longitude",homeLongitude);
                intent.putExtra("is_home_location_request", true);
                startActivityForResult(intent, 177);
            }
        });
        profileImageView.setBorderColor(ContextCompat.getColor(this,R.color.yellow));
        profileImageView.setBorderWidth(8);
        vehicleNumberEditText.setText(prefs.getString("drivervehiclenumber", ""));

        ConsoleLogger.print("driver address--------->"+prefs.getString("address",""));

        homeAddressEditText.setText(prefs.getString("address","").toString());

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDriverProfileDataActivity.this, ViewImageActivity.class);
                // Opens the stored profile image full size, titled with the stored first and last
                // name; a photo picked but not yet saved is not shown here.
                intent.putExtra("imagePath", "https://app-backend.example/assets/profile_pictures/" + prefs.getString("profileimage", ""));
                intent.putExtra("title", prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
                startActivity(intent);
            }
        });

        // Each image loads from the base path plus the stored file name, with the placeholder
        // drawable shown in the meantime.
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("profileimage", "")).placeholder(R.drawable.icon_kid).into(profileImageView);
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("aadharimage", "")).placeholder(R.drawable.icon_kid).into(aadharImageView);
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("licenseimage", "")).placeholder(R.drawable.icon_kid).into(drivingLicenseImageView);
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("rcbookimage", "")).placeholder(R.drawable.icon_kid).into(rcBookImageView);
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("insuranceimage", "")).placeholder(R.drawable.icon_kid).into(insuranceImageView);
        Picasso.with(this).load("https://app-backend.example/assets/profile_pictures/" + prefs.getString("vehicleimage", "")).placeholder(R.drawable.icon_kid).into(vehicleImageView);

        Intent intent = getIntent();
        // The "data" extra picks the panel: "userData" shows the profile form, "documentsEdit" the
        // documents and "changePassword" the password form, compared without case; any other value
        // changes no visibility.
        if (intent.getStringExtra("data").equalsIgnoreCase("userData")) {
            userDetailsLayout.setVisibility(View.VISIBLE);
            documentsLayout.setVisibility(View.GONE);
            mTitle.setText(getResources().getString(R.string.edit_profile));
            passwordLayout.setVisibility(View.GONE);
        } else if (intent.getStringExtra("data").equalsIgnoreCase("documentsEdit")) {
            userDetailsLayout.setVisibility(View.GONE);
            documentsLayout.setVisibility(View.VISIBLE);
            // Without a stored "school_u_id" the documents can be edited, so the five edit buttons
            // and the second and third rows are shown.
            if(prefs.getString("school_u_id",null)==null){
                mTitle.setText(getResources().getString(R.string.edit_documents));
                aadharEditButton.setVisibility(View.VISIBLE);
                licenseEditButton.setVisibility(View.VISIBLE);
                rcBookEditButton.setVisibility(View.VISIBLE);
                insuranceEditButton.setVisibility(View.VISIBLE);
                vehicleEditButton.setVisibility(View.VISIBLE);
                //documents Two
                documentsRowTwoLayout.setVisibility(View.VISIBLE);
                //documents Three
                documentsRowThreeLayout.setVisibility(View.VISIBLE);
            }else{
                // With a "school_u_id" stored, the documents panel is view-only: the edit buttons
                // and the second and third rows are hidden, and the title is the fixed text
                // "Documents".
                mTitle.setText("Documents");
                aadharEditButton.setVisibility(View.GONE);
                licenseEditButton.setVisibility(View.GONE);
                rcBookEditButton.setVisibility(View.GONE);
                insuranceEditButton.setVisibility(View.GONE);
                vehicleEditButton.setVisibility(View.GONE);
                //documents Two
                documentsRowTwoLayout.setVisibility(View.GONE);
                //documents Three
                documentsRowThreeLayout.setVisibility(View.GONE);
            }

            passwordLayout.setVisibility(View.GONE);
        } else if (intent.getStringExtra("data").equalsIgnoreCase("changePassword")) {
            userDetailsLayout.setVisibility(View.GONE);
            documentsLayout.setVisibility(View.GONE);
            mTitle.setText(getResources().getString(R.string.change_password));
            passwordLayout.setVisibility(View.VISIBLE);
        }

        // Attached in every mode, but the edit buttons can only be clicked when they are visible.
        aadharEditButton.setOnClickListener(this);
        licenseEditButton.setOnClickListener(this);
        rcBookEditButton.setOnClickListener(this);
        insuranceEditButton.setOnClickListener(this);
        vehicleEditButton.setOnClickListener(this);
        changeTextView.setOnClickListener(this);

        // Each watcher clears its field's error as soon as the text changes, so an error from
        // validation disappears once the user starts fixing that field.
        firstNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                firstNameLayout.setError(null);
                firstNameLayout.setErrorEnabled(false);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                lastNameLayout.setError(null);
                lastNameLayout.setErrorEnabled(false);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
        // The address error is only ever cleared here; validateProfileInput never sets it.
        homeAddressEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                homeAddressLayout.setError(null);
                homeAddressLayout.setErrorEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vehicleNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                vehicleNumberLayout.setError(null);
                vehicleNumberLayout.setErrorEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        oldPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                oldPasswordLayout.setError(null);
                oldPasswordLayout.setErrorEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        newPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                newPasswordLayout.setError(null);
                newPasswordLayout.setErrorEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                confirmPasswordLayout.setError(null);
                confirmPasswordLayout.setErrorEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // The profile is sent only when validateProfileInput passes; otherwise its error stays on
        // screen and nothing is sent.
        saveProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateProfileInput()) {
                    updateProfile();
                }
            }
        });

        // The validation step also fills oldPassword and newPassword, which changePassword needs.
        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validatePasswordInput()) {
                    changePassword();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
