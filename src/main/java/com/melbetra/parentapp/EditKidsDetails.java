/*
 * Loads one kid's details with a form POST, fills the form with them, and posts the edited form
 * back, returning to the caller only after the server confirms the update. The reply chooses the
 * edit mode: a kid with a pickup route id gets route and point spinners whose choices set the
 * pickup and drop addresses and coordinates. Other kids tag their locations through TagGeoActivity
 * and keep editable school fields. Every request goes through post, which shares one progress
 * dialog and one error handler. routeListener and pointListener keep the route ids, point ids and
 * coordinates in step with the spinners, and validateKidForm must pass before saveKid reads the
 * spinner positions.
 */
package com.melbetra.parentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.DropResult;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.KidAllDetailDTO;
import com.melbetra.parentapp.entity.PickupPointData;
import com.melbetra.parentapp.entity.PickupPointsResponse;
import com.melbetra.parentapp.entity.PickupResult;
import com.melbetra.parentapp.entity.RouteResult;
import com.melbetra.parentapp.entity.StandardData;
import com.melbetra.parentapp.network.FormRequest;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Edits a kid: the fields CreateKidAccount sets (name, standard, birth date, blood group, photo,
 * pickup and drop locations or, for a school van, routes and points, and the school). Loads the
 * kid from kiddetails, saves to updatekid and returns RESULT_OK with "kidName".
 */
public class EditKidsDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * One dialog for every request made through post; each success listener dismisses it itself.
     */
    private ProgressDialog progressDialog;
    /**
     * kidId comes from the caller. schoolId becomes "0" when the caller sends none, and any other
     * value locks the school fields in showKid.
     */
    private String kidId, schoolId;
    private TextInputLayout firstNameLayout, lastNameLayout;
    private EditText firstNameField, lastNameField, dobField, pickupLocationField, dropLocationField, schoolNameField,
            schoolAddressField, schoolStartTimeField, schoolEndTimeField;
    private Spinner standardSpinner, bloodGroupSpinner, pickupRouteSpinner, dropRouteSpinner, pickupPointsSpinner,
            dropPointsSpinner;
    private ImageView kidImageView;
    /**
     * standards, routes and the two point lists line up with their spinners shifted by one,
     * because row 0 is the prompt: spinner position p maps to list index p - 1.
     */
    private ArrayList<StandardData> standards = new ArrayList<>();
    private ArrayList<RouteResult> routes = new ArrayList<>();
    private ArrayList<PickupPointData> pickupPoints = new ArrayList<>(), dropPoints = new ArrayList<>();
    /** A kid on a school van route picks routes and points instead of tagging its locations. */
    private boolean isSchoolVan;
    /** Base64 of a newly picked photo; empty keeps the kid's photo. */
    private String profileImage = "";
    /**
     * Coordinates are kept as strings and posted as they are. Loaded values pass through
     * nullToEmpty, tagged values through String.valueOf, and point values are copied from the
     * chosen point; ids stay empty until a spinner or the loaded kid sets them.
     */
    private String homeLatitude = "", homeLongitude = "", dropLatitude = "", dropLongitude = "", schoolLatitude = "",
            schoolLongitude = "", pickupRouteId = "", dropRouteId = "", pickupPointId = "", dropPointId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kids_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.edit_kid));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressDialog = new ProgressDialog(this);
        kidId = getIntent().getStringExtra("kid_id");
        schoolId = getIntent().hasExtra("school_id") ? getIntent().getStringExtra("school_id") : "0";
        kidImageView = (ImageView) findViewById(R.id.kidImage);
        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_input);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_input);
        firstNameField = (EditText) findViewById(R.id.kids_first_name);
        lastNameField = (EditText) findViewById(R.id.kids_last_name);
        dobField = (EditText) findViewById(R.id.date_birth);
        pickupLocationField = (EditText) findViewById(R.id.pickup_location);
        dropLocationField = (EditText) findViewById(R.id.drop_location);
        schoolNameField = (EditText) findViewById(R.id.school_name);
        schoolAddressField = (EditText) findViewById(R.id.tag_school_edittext);
        schoolStartTimeField = (EditText) findViewById(R.id.school_start_time);
        schoolEndTimeField = (EditText) findViewById(R.id.school_end_time);
        standardSpinner = (Spinner) findViewById(R.id.standard);
        bloodGroupSpinner = (Spinner) findViewById(R.id.blood_group);
        pickupRouteSpinner = (Spinner) findViewById(R.id.pickupRouteSpinner);
        dropRouteSpinner = (Spinner) findViewById(R.id.dropRouteSpinner);
        pickupPointsSpinner = (Spinner) findViewById(R.id.pickupPointsRouteSpinner);
        dropPointsSpinner = (Spinner) findViewById(R.id.dropPointsRouteSpinner);
        // All pickers and the save button share one click handler, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.profile_photo, R.id.date_birth, R.id.pickup_location, R.id.drop_location,
                R.id.tag_school_edittext, R.id.school_start_time, R.id.school_end_time, R.id.save}) {
            findViewById(id).setOnClickListener(this);
        }
        // Both route spinners share one listener and both point spinners another; each listener
        // tells pickup from drop by comparing the parent spinner.
        pickupRouteSpinner.setOnItemSelectedListener(routeListener);
        dropRouteSpinner.setOnItemSelectedListener(routeListener);
        pickupPointsSpinner.setOnItemSelectedListener(pointListener);
        dropPointsSpinner.setOnItemSelectedListener(pointListener);
        // Called after every view and listener exists, because showKid fills the spinners and sets
        // their selection, which in turn reaches the listeners.
        loadKid();
    }

    /**
     * Pickers as in CreateKidAccount: the photo (code 1), TagGeoActivity for the pickup (10), drop
     * (11) and school (15) locations, a date and the school times; and save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_photo:
                startActivityForResult(ImagePicker.getPickImageIntent(this), 1);
                break;
            case R.id.pickup_location:
                startActivityForResult(new Intent(this, TagGeoActivity.class).putExtra("is_pickup", true)
                        .putExtra("address_latitude", homeLatitude).putExtra("address_longitude", homeLongitude), 10);
                break;
            case R.id.drop_location:
                startActivityForResult(new Intent(this, TagGeoActivity.class).putExtra("is_pickup", false)
                        .putExtra("address_latitude", dropLatitude).putExtra("address_longitude", dropLongitude), 11);
                break;
            case R.id.tag_school_edittext:
                // The school pick passes no current coordinates to TagGeoActivity, unlike the
                // pickup and drop picks.
                startActivityForResult(new Intent(this, TagGeoActivity.class).putExtra("is_school_loc", true), 15);
                break;
            case R.id.date_birth:
                // The picker opens on today's date. The chosen date is written as dd-MM-yyyy; the
                // picker's zero-based month goes straight into Calendar.set, so 5 March 2012 shows
                // as 05-03-2012.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        calendar.set(year, month, day);
                        dobField.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after now cannot be picked.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
                break;
            case R.id.school_start_time:
            case R.id.school_end_time:
                // Both time fields share this case. The clicked view itself is the field to fill,
                // so it is cast to EditText.
                final EditText timeField = (EditText) v;
                final Calendar time = Calendar.getInstance();
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        // The dialog uses a 12-hour clock, and the field shows AM/PM, e.g. 14:05
                        // shows as 2:05 PM.
                        timeField.setText(new SimpleDateFormat("h:mm a", Locale.US).format(time.getTime()));
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
                break;
            case R.id.save:
                // Validation runs before the network check, so form errors show even when offline.
                if (validateKidForm()) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        saveKid();
                    } else {
                        Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field as it was; data is read only after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {
                    // Only a newly picked photo fills profileImage, so saving without a pick sends
                    // an empty string.
                    profileImage = AppUtils.encodeBitmapToBase64(bitmap);
                    kidImageView.setImageBitmap(bitmap);
                }
                break;
            case 10:
                pickupLocationField.setText(data.getStringExtra("pickup_location"));
                // A missing extra falls back to 0 and is stored as "0.0".
                homeLatitude = String.valueOf(data.getDoubleExtra("pickup_location_latitude", 0));
                homeLongitude = String.valueOf(data.getDoubleExtra("pickup_location_longitude", 0));
                break;
            case 11:
                dropLocationField.setText(data.getStringExtra("drop_location"));
                dropLatitude = String.valueOf(data.getDoubleExtra("drop_location_latitude", 0));
                dropLongitude = String.valueOf(data.getDoubleExtra("drop_location_longitude", 0));
                break;
            case 15:
                schoolAddressField.setText(data.getStringExtra("school_location"));
                // School coordinates follow the same rule as pickup and drop: a missing extra is
                // stored as "0.0".
                schoolLatitude = String.valueOf(data.getDoubleExtra("school_location_latitude", 0));
                schoolLongitude = String.valueOf(data.getDoubleExtra("school_location_longitude", 0));
                break;
        }
    }

    /**
     * A route picked by the parent loads its points; the prompt row empties them.
     */
    private final AdapterView.OnItemSelectedListener routeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            boolean isPickup = parent == pickupRouteSpinner;
            // Position 0 is the prompt and maps to an empty id; position p maps to routes[p - 1].
            String routeId = position > 0 ? routes.get(position - 1).getRouteid() : "";
            // A selection equal to the stored id is ignored, so the selection showKid sets keeps
            // the kid's loaded points instead of clearing them.
            if (!routeId.equals(isPickup ? pickupRouteId : dropRouteId)) {
                if (isPickup) {
                    pickupRouteId = routeId;
                } else {
                    dropRouteId = routeId;
                }
                // The old route's points are cleared before the fetch, so the spinner never offers
                // them for the new route while the reply is pending or after it fails.
                showPoints(isPickup, new ArrayList<PickupPointData>(), null);
                if (!routeId.isEmpty()) {
                    fetchPoints(routeId, isPickup);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * As in CreateKidAccount, a point's address and coordinates become the kid's pickup (home) or
     * drop location.
     */
    private final AdapterView.OnItemSelectedListener pointListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The prompt row changes nothing. Any spinner other than the pickup one is taken as
            // the drop spinner.
            if (position > 0 && parent == pickupPointsSpinner) {
                PickupPointData point = pickupPoints.get(position - 1);
                pickupLocationField.setText(point.getPickupPointsAddress());
                homeLatitude = point.getPickupPointLatitude();
                homeLongitude = point.getPickupPointLongitude();
                pickupPointId = point.getPickupPointId();
            } else if (position > 0) {
                PickupPointData point = dropPoints.get(position - 1);
                dropLocationField.setText(point.getPickupPointsAddress());
                dropLatitude = point.getPickupPointLatitude();
                dropLongitude = point.getPickupPointLongitude();
                dropPointId = point.getPickupPointId();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Posts kid_id and school_id to kiddetails and fills the form from the reply.
     */
    private void loadKid() {
        post("https://school-transport.example/index.php/api/kiddetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("kid details response " + response);
                KidAllDetailDTO details = new Gson().fromJson(response, KidAllDetailDTO.class);
                // Only a non-empty kid_result list fills the form, and showKid uses just its first
                // entry.
                if (details.getKid_result() != null && details.getKid_result().size() > 0) {
                    showKid(details);
                } else {
                    Toast.makeText(EditKidsDetails.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }
        }, "kid_id", kidId, "school_id", schoolId);
    }

    private void showKid(KidAllDetailDTO details) {
        KidAllDetailDTO.KidDetail kid = details.getKid_result().get(0);
        firstNameField.setText(kid.getFirst_name());
        lastNameField.setText(kid.getLast_name());
        dobField.setText(kid.getDob());
        // Selects the blood group whose spinner text equals the stored value; with no match the
        // spinner keeps its current row.
        for (int i = 0; i < bloodGroupSpinner.getCount(); i++) {
            if (bloodGroupSpinner.getItemAtPosition(i).equals(kid.getBlood_group())) {
                bloodGroupSpinner.setSelection(i);
            }
        }
        // A missing standard list becomes empty, so the spinner offers only the prompt.
        standards = details.getStandard() != null ? details.getStandard() : new ArrayList<StandardData>();
        ArrayList<String> names = new ArrayList<>();
        int selected = -1;
        for (StandardData standard : standards) {
            // The index is taken before the add, so it is the position among names. For example, a
            // match on the third standard gives 2, and fill selects row 3.
            selected = standard.getId().equals(kid.getStd()) ? names.size() : selected;
            names.add(standard.getSection());
        }
        fill(standardSpinner, R.string.select_standard, names, selected);
        pickupLocationField.setText(kid.getHome_address());
        dropLocationField.setText(kid.getDrop_address());
        homeLatitude = AppUtils.nullToEmpty(kid.getHome_latitude());
        homeLongitude = AppUtils.nullToEmpty(kid.getHome_longitude());
        dropLatitude = AppUtils.nullToEmpty(kid.getDrop_latitude());
        dropLongitude = AppUtils.nullToEmpty(kid.getDrop_longitude());
        schoolNameField.setText(kid.getSchool_name());
        schoolAddressField.setText(kid.getSchool_address());
        schoolStartTimeField.setText(kid.getSchool_start_time());
        schoolEndTimeField.setText(kid.getSchool_end_time());
        schoolLatitude = AppUtils.nullToEmpty(kid.getSchool_latitude());
        schoolLongitude = AppUtils.nullToEmpty(kid.getSchool_longitude());
        Picasso.with(this).load("https://school-transport.example/assets/profile_pictures/" + kid.getProfileimage())
                .placeholder(R.drawable.icon_kid).into(kidImageView);
        // School-van mode depends only on a non-empty pickup route id in the loaded kid.
        isSchoolVan = kid.getPickup_route_id() != null && !kid.getPickup_route_id().isEmpty();
        if (isSchoolVan) {
            findViewById(R.id.tagLocationLayout).setVisibility(View.GONE);
            findViewById(R.id.routeLayout).setVisibility(View.VISIBLE);
            routes = details.getRoute_result();
            // The route ids are stored before fill sets the selections, so routeListener sees a
            // match and does not refetch or clear the points.
            pickupRouteId = kid.getPickup_route_id();
            dropRouteId = AppUtils.nullToEmpty(kid.getDrop_route_id());
            names = new ArrayList<>();
            int pickupIndex = -1, dropIndex = -1;
            for (RouteResult route : routes) {
                // Same index rule as for standards; a route id found nowhere leaves -1, and fill
                // turns that into the prompt row.
                pickupIndex = route.getRouteid().equals(pickupRouteId) ? names.size() : pickupIndex;
                dropIndex = route.getRouteid().equals(dropRouteId) ? names.size() : dropIndex;
                names.add(route.getRoutename());
            }
            fill(pickupRouteSpinner, R.string.select_pickup_route, names, pickupIndex);
            fill(dropRouteSpinner, R.string.select_drop_route, names, dropIndex);
            ArrayList<PickupPointData> points = new ArrayList<>();
            for (PickupResult point : details.getPickup_result()) {
                points.add(point(point.getId(), point.getAddress(), point.getAddress_latitude(), point.getAddress_longitude()));
            }
            // Preselects the point whose address equals the kid's stored home address; with no
            // match the spinner shows its prompt.
            showPoints(true, points, kid.getHome_address());
            points = new ArrayList<>();
            for (DropResult point : details.getDrop_result()) {
                points.add(point(point.getId(), point.getAddress(), point.getAddress_latitude(), point.getAddress_longitude()));
            }
            showPoints(false, points, kid.getDrop_address());
        }
        // The school of a van kid, or of a kid the school added, stays as the school set it
        if (isSchoolVan || !"0".equals(schoolId)) {
            // Disabled fields are still read by saveKid, so their loaded values are sent back
            // unchanged.
            for (View field : new View[]{schoolNameField, schoolAddressField, schoolStartTimeField, schoolEndTimeField}) {
                field.setEnabled(false);
            }
        }
    }

    private static PickupPointData point(String id, String address, String latitude, String longitude) {
        // Copies either reply shape into PickupPointData, so pointListener and showPoints handle
        // loaded and fetched points alike.
        PickupPointData point = new PickupPointData();
        point.setPickupPointId(id);
        point.setPickupPointsAddress(address);
        point.setPickupPointLatitude(latitude);
        point.setPickupPointLongitude(longitude);
        return point;
    }

    /**
     * Puts the prompt and the names in the spinner and selects the name at index selected (-1:
     * the prompt).
     */
    private void fill(Spinner spinner, int prompt, List<String> names, int selected) {
        // The adapter starts empty with text1 as the text view, and the prompt is added first so
        // it is row 0.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.add(getString(prompt));
        adapter.addAll(names);
        spinner.setAdapter(adapter);
        // The + 1 skips the prompt, e.g. index 2 selects row 3.
        spinner.setSelection(selected + 1);
    }

    private void showPoints(boolean isPickup, ArrayList<PickupPointData> points, String address) {
        ArrayList<String> names = new ArrayList<>();
        for (PickupPointData point : points) {
            names.add(point.getPickupPointsAddress());
        }
        if (isPickup) {
            // The stored list is replaced together with the spinner, so pointListener indexes the
            // same list the user sees.
            pickupPoints = points;
        } else {
            dropPoints = points;
        }
        // indexOf returns -1 for a null or unmatched address, which fill turns into the prompt
        // row.
        fill(isPickup ? pickupPointsSpinner : dropPointsSpinner, isPickup ? R.string.select_pickup_point
                : R.string.select_drop_point, names, names.indexOf(address));
    }

    /**
     * Loads the points of a newly picked route from schoolpickuppoints.
     */
    private void fetchPoints(String routeId, final boolean isPickup) {
        post("https://school-transport.example/index.php/api/schoolpickuppoints", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("points response " + response);
                ArrayList<PickupPointData> points = new ArrayList<>();
                // Each reply entry goes through point(), so fetched points have the same shape as
                // the points loaded with the kid.
                for (PickupPointsResponse.Result point : new Gson().fromJson(response, PickupPointsResponse.class).getResult()) {
                    points.add(point(point.getId(), point.getAddress(), point.getAddress_latitude(), point.getAddress_longitude()));
                }
                // A null address opens the new list on its prompt, so the user must choose a
                // point.
                showPoints(isPickup, points, null);
            }
        }, "route_id", routeId);
    }

    /**
     * The checks of CreateKidAccount in its order, each failing with its message.
     */
    private boolean validateKidForm() {
        // Letters and whitespace only. The empty string also matches, so the last name may be
        // blank, while the first name is tested for emptiness separately.
        Pattern letters = Pattern.compile("^[a-zA-Z\\s]*$");
        // Clears errors left from the previous attempt before checking again.
        firstNameLayout.setError(null);
        lastNameLayout.setError(null);
        if (firstNameField.getText().toString().trim().isEmpty()) {
            firstNameLayout.setError(getString(R.string.kid_first_name_error));
            return false;
        } else if (!letters.matcher(firstNameField.getText()).matches()) {
            firstNameLayout.setError(getString(R.string.enter_valid_kidname));
            return false;
        } else if (!letters.matcher(lastNameField.getText()).matches()) {
            lastNameLayout.setError(getString(R.string.enter_valid_kidname));
            return false;
        }
        // The || chain stops at the first failing check, so each attempt shows a single toast; the
        // order is standard, date present, date valid, blood group.
        if (!check(standardSpinner.getSelectedItemPosition() > 0, R.string.select_standard_error)
                || !check(!isEmpty(dobField), R.string.select_date_error)
                || !check(CreateKidAccount.isDobValid(dobField.getText().toString()), R.string.select_correct_dob)
                || !check(bloodGroupSpinner.getSelectedItemPosition() > 0, R.string.select_blood_group_error)) {
            return false;
        }
        // Van kids are checked on routes and points only; their location and school fields are
        // skipped.
        if (isSchoolVan) {
            return check(pickupRouteSpinner.getSelectedItemPosition() > 0, R.string.select_pickup_route_error)
                    && check(dropRouteSpinner.getSelectedItemPosition() > 0, R.string.select_drop_route_error)
                    && check(pickupPointsSpinner.getSelectedItemPosition() > 0, R.string.select_pickup_point_error)
                    && check(dropPointsSpinner.getSelectedItemPosition() > 0, R.string.select_drop_point_error);
        }
        // Kids without a route need both tagged locations and all four school fields, checked in
        // this order.
        return check(!isEmpty(pickupLocationField), R.string.pickup_error) && check(!isEmpty(dropLocationField), R.string.drop_error)
                && check(!isEmpty(schoolNameField), R.string.school_name_error)
                && check(!isEmpty(schoolAddressField), R.string.tag_school_loc_error)
                && check(!isEmpty(schoolStartTimeField), R.string.school_time_error)
                && check(!isEmpty(schoolEndTimeField), R.string.school_time_end_error);
    }

    private static boolean isEmpty(EditText field) {
        // Text made only of spaces counts as empty.
        return field.getText().toString().trim().isEmpty();
    }

    /** Shows the message when the check fails. */
    private boolean check(boolean passed, int message) {
        if (!passed) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        }
        return passed;
    }

    /**
     * Posts the form to updatekid under addnewkid's field names; on R.string.updated returns the
     * kid's name to the caller.
     */
    private void saveKid() {
        // The outer trim drops the joining space when the last name is blank, so a first name
        // alone has no trailing space.
        final String kidName = (firstNameField.getText().toString().trim() + " " + lastNameField.getText().toString().trim()).trim();
        post("https://school-transport.example/index.php/api/updatekid", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("update kid response " + response);
                try {
                    // Success needs a status equal to the R.string.updated text, ignoring case;
                    // any other status or an unparsable reply falls through to the failure toast.
                    if (new JSONObject(response).getString("status").equalsIgnoreCase(getString(R.string.updated))) {
                        setResult(RESULT_OK, new Intent().putExtra("kidName", kidName));
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(EditKidsDetails.this, getString(R.string.failed_to_update_kid), Toast.LENGTH_SHORT).show();
            }
        }, "kid_id", kidId, "first_name", firstNameField.getText().toString().trim(),
                "last_name", lastNameField.getText().toString().trim(), "profileimage", profileImage,
                "std", standards.get(standardSpinner.getSelectedItemPosition() - 1).getId(), "dob", dobField.getText().toString(),
                "blood_group", bloodGroupSpinner.getSelectedItem().toString(),
                "home_address", pickupLocationField.getText().toString(), "home_latitude", homeLatitude,
                "home_longitude", homeLongitude, "drop_address", dropLocationField.getText().toString(),
                "drop_latitude", dropLatitude, "drop_longitude", dropLongitude,
                "school_name", schoolNameField.getText().toString(), "school_address", schoolAddressField.getText().toString(),
                "school_latitude", schoolLatitude, "school_longitude", schoolLongitude,
                "school_start_time", schoolStartTimeField.getText().toString(),
                "school_end_time", schoolEndTimeField.getText().toString(), "pickup_route_id", isSchoolVan ? pickupRouteId : "",
                "drop_route_id", isSchoolVan ? dropRouteId : "", "pickup_point_id", isSchoolVan ? pickupPointId : "",
                "drop_point_id", isSchoolVan ? dropPointId : "");
    }

    /**
     * Posts the form fields (name, value, ...) with the progress dialog up; an error dismisses it
     * and says so.
     */
    private void post(String url, Response.Listener<String> listener, final String... fields) {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // One error listener serves all three calls, so a failed save shows the same
        // failed_to_fetch message as a failed load.
        FormRequest request = new FormRequest(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("edit kid error: " + error.getMessage());
                Toast.makeText(EditKidsDetails.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
            }
        }, fields);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setting a result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
