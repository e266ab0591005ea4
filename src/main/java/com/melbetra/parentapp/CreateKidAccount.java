/*
 * Runs a two-step form that registers a child with the backend. The first step collects the
 * child's details and transport choices, the second collects the school, and saving posts
 * everything as form-encoded Volley requests. The school-van checkbox switches between two modes.
 * In van mode the school, routes and stops come from server lists, loaded in a chain of school,
 * then slots and standards, then points. Otherwise the parent types a school name with live
 * suggestions, tags places on a map screen and picks times. Listeners store each choice in
 * activity fields, and addKid reads those fields; a save may first create the school with
 * addSchool, whose reply feeds its id to addKid.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbetra.parentapp.adapter.SchoolListAdapter;
import com.melbetra.parentapp.entity.ImagePicker;
import com.melbetra.parentapp.entity.KidDataDTO;
import com.melbetra.parentapp.entity.OrganizedSchoolResponseDTO;
import com.melbetra.parentapp.entity.PickupPointData;
import com.melbetra.parentapp.entity.PickupPointsResponse;
import com.melbetra.parentapp.entity.SchoolListDTO;
import com.melbetra.parentapp.entity.SchoolSlotResponseDTO;
import com.melbetra.parentapp.entity.SlotDataDTO;
import com.melbetra.parentapp.entity.StandardData;
import com.melbetra.parentapp.entity.UnOrganizedSectionResponse;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.SearchableSpinner;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the profile photo button, handled in onClick.
 * Every other view gets an anonymous listener set up in onCreate.
 */
public class CreateKidAccount extends AppCompatActivity implements View.OnClickListener {
    private Button nextButton;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText dobField;
    private EditText pickupLocationField;
    private EditText dropLocationField;
    private Spinner bloodGroupSpinner;
    private Spinner standardSpinner;
    private Button profilePhotoButton;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout startTimeLayout;
    private TextInputLayout endTimeLayout;
    private TextInputLayout schoolAddressLayout;
    /**
     * Base64 text of the chosen photo, set only by a successful image result. Both branches of
     * validateKidForm refuse to continue while it is null, and addKid sends it as profileimage.
     */
    private String profileImage;
    /**
     * Text of the blood-group spinner's current item. The literal "Blood Group" counts as nothing
     * chosen when validateKidForm checks it.
     */
    private String bloodGroup;
    private NestedScrollView scrollView;
    private LinearLayout schoolDetailsLayout;
    private ProgressDialog progressDialog;
    /**
     * dd-MM-yyyy text written by the date picker's OK button. While it is null, validateKidForm
     * skips the age check.
     */
    private String dateOfBirth;
    /**
     * Holds the prompt text until a standard backed by a loaded list entry is picked, then that
     * standard's id, which addKid sends as std. Both validation branches compare it with the
     * select-standard prompt.
     */
    private String selectedStandard;
    /**
     * Parsed HH:mm times of day, used only by the start-after-end check in validateSchoolForm.
     * They come from the time picker or from a chosen standard's school times.
     */
    private Date endDate;
    private Date startDate;
    /**
     * Raw 24-hour picks written as hour:minute without zero padding; for example, 9 and 5 give
     * "9:5". validateSchoolForm rejects the form when the two strings are equal.
     */
    private String startTimeValue;
    private String endTimeValue;
    private SharedPreferences sharedPreferences;
    /**
     * Twelve-hour text last shown in the end-time field, for example "2:30 PM".
     */
    private String endTimeDisplay = "";
    /**
     * Set once addSchool succeeds, so that a later save skips creating the school again and goes
     * to addKid. An addSchool network error clears it.
     */
    private boolean isSchoolAdded = false;
    /**
     * Guard against overlapping save chains. It is set before addSchool or addKid is queued and
     * cleared in their reply handlers, so taps on save while it is true queue nothing.
     */
    private boolean isSaving;
    /**
     * School coordinates taken from a suggestion, an organized school or the map screen, and reset
     * to zero when van mode is turned off. addSchool and addKid send them as text via
     * String.valueOf.
     */
    private double schoolLatitude;
    private double schoolLongitude;
    private EditText schoolAddressField;
    private EditText schoolStartTimeField;
    private EditText schoolEndTimeField;
    /**
     * Latest suggestion list from searchSchools, replaced on every response. Both the suggestion
     * click and the save button index into it.
     */
    private ArrayList<SchoolListDTO> schoolList;
    /**
     * Server id of the school chosen from suggestions or returned by addSchool. It is copied into
     * schoolIdSelected, which is what addKid actually sends.
     */
    private String schoolIdFromSearch = "";
    private AutoCompleteTextView schoolNameField;
    private SchoolListAdapter schoolSearchAdapter;
    /**
     * Pickup coordinates as strings. They come from the map screen, the saved home location or the
     * chosen pickup stop, and addKid sends them as home_latitude and home_longitude.
     */
    private String homeLatitude;
    private String homeLongitude;
    /**
     * Address text sent as drop_address and home_address. In van mode these hold the chosen stop's
     * spinner text; in manual mode validateKidForm copies them from the typed location fields.
     */
    private String dropAddress = "";
    private String pickupAddress = "";
    private String dropLatitude;
    private String dropLongitude;
    private CheckBox sameAddressCheckBox;
    private TextView schoolSelectLabel;
    private TextView toolbarTitle;
    private ArrayAdapter<String> schoolAdapter;
    private SearchableSpinner schoolSelectSpinner; // Select school
    private CheckBox schoolVanCheckBox; // school van option
    private boolean isSchoolVan; // save school van selection
    ArrayList<OrganizedSchoolResponseDTO> organizedSchools; // list of school
    private String selectedSchoolName = ""; // selected school name
    /**
     * Sent as school_id by addKid. It is filled by the organized-school spinner, a suggestion
     * click, a name match at save time, or the id in addSchool's reply.
     */
    private String schoolIdSelected = ""; // putting id selected
    private View dividerView;
    private ArrayAdapter<String> pickupRouteAdapter;
    private ArrayAdapter<String> dropRouteAdapter;
    private Spinner pickupRouteSpinner; // morning route select spinner
    private Spinner dropRouteSpinner; // evening route select spinner
    private LinearLayout routeLayout; // morning/evening route layout
    private String pickupRouteName = ""; // store selected pickup route value
    private String dropRouteName = ""; // store selected drop route value
    /**
     * Both lists are filled from one slot response and hold the same objects. Route spinner
     * position p maps to entry p - 1, because position 0 is the prompt.
     */
    private ArrayList<SlotDataDTO> pickupSlots; // School slot list
    private ArrayList<SlotDataDTO> dropSlots; // School slot list
    private LinearLayout tagLocationLayout;
    private LinearLayout pointsLayout; // pick and drop point route layout
    private Spinner pickupPointsSpinner; // pick point points spinner
    private Spinner dropPointsSpinner; // drop point points spinner
    private ArrayAdapter<String> pickupPointsAdapter;
    private ArrayAdapter<String> dropPointsAdapter;
    /**
     * Standards behind standardSpinner, where spinner position p maps to entry p - 1. The list is
     * replaced either by the generic list from fetchStandards or by a school's own list from
     * fetchSchoolSlots.
     */
    private ArrayList<StandardData> standardList;
    /**
     * Stops of the chosen drop and pickup routes, held in the same order as their spinner entries
     * after the prompt.
     */
    private ArrayList<PickupPointData> dropPointsList;
    private ArrayList<PickupPointData> pickupPointsList;
    /**
     * Ids of the chosen routes and stops. They stay empty until chosen, are reset when van mode is
     * turned off, and addKid sends them as they are, so manual mode posts empty strings.
     */
    private String pickupRouteId = "";
    private String dropRouteId = "";
    private String pickupPointId = "";
    private String dropPointId = "";
    private ArrayAdapter<String> standardAdapter;

    /**
     * Loads the stops of one route and fills either the pickup or the drop stop spinner, as chosen
     * by isPickup. The route spinner listeners call it right after resetting the matching adapter
     * to just its prompt. A progress dialog stays up until the reply or error arrives.
     */
    private void fetchPickupPoints(final String route_id, final boolean isPickup) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://app.example/index.php/api/schoolpickuppoints",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("PickupPoint response " + response.toString());
                            Gson gson = new Gson();
                            // A null result list ends the handler here, leaving the prompt-only
                            // adapter the route listener set.
                            PickupPointsResponse routesResponse = gson.fromJson(response, PickupPointsResponse.class);
                            if (routesResponse != null && routesResponse.getResult() != null) {
                                List<PickupPointsResponse.Result> results = routesResponse.getResult();
                                // Only a non-empty result replaces the stop list and rebuilds the
                                // adapter. An empty one keeps the prompt-only adapter and shows a
                                // toast.
                                if (results.size() > 0) {
                                    if (isPickup) {
                                        pickupPointsList = new ArrayList<>();
                                    } else {
                                        dropPointsList = new ArrayList<>();
                                    }
                                    if (isPickup) {
                                        pickupPointsAdapter.clear();
                                        // The prompt goes in first, so spinner position p maps to
                                        // list entry p - 1 in the stop listeners.
                                        pickupPointsAdapter.add(getString(R.string.select_pickup_point));
                                    } else {
                                        dropPointsAdapter.clear();
                                        dropPointsAdapter.add(getString(R.string.select_drop_point));
                                    }
                                    for (PickupPointsResponse.Result result : results) {
                                        // Entries with a null id are skipped in both the list and
                                        // the adapter. This keeps adapter position p aligned with
                                        // list entry p - 1 after the prompt.
                                        if (result.getId() != null) {
                                            PickupPointData data = new PickupPointData();
                                            data.setPickupPointId(result.getId());
                                            data.setRouteId(result.getRoute_id());
                                            data.setPickupPointsAddress(result.getAddress());
                                            data.setPickupPointLatitude(result.getAddress_latitude());
                                            data.setPickupPointLongitude(result.getAddress_longitude());
                                            if (isPickup) {
                                                pickupPointsList.add(data);
                                                pickupPointsAdapter.add(AppUtils.nullToEmpty(result.getAddress()));
                                            } else {
                                                dropPointsList.add(data);
                                                dropPointsAdapter.add(AppUtils.nullToEmpty(result.getAddress()));
                                            }


                                        }
                                    }
                                    if (isPickup) {
                                        pickupPointsSpinner.setAdapter(pickupPointsAdapter);
                                        try {
                                            // Reaches the spinner's private popup field by
                                            // reflection to cap the dropdown height at 190 px per
                                            // entry; five entries give 950 px. Past 1500 px, that
                                            // is at eight or more entries including the prompt,
                                            // the popup falls back to wrap content. If the field
                                            // is missing, not a ListPopupWindow, or inaccessible,
                                            // the error is printed and the default height stays.
                                            Field popup = Spinner.class.getDeclaredField("mPopup");
                                            popup.setAccessible(true);
                                            ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(pickupPointsSpinner);
                                            int count = pickupPointsAdapter.getCount();
                                            int size = count * 190;
                                            if (size <= 1500) {
                                                listPopupWindow.setHeight(size);
                                            } else {
                                                listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                            }

                                        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Same height rule as the pickup branch, applied to the
                                        // drop stop spinner.
                                        dropPointsSpinner.setAdapter(dropPointsAdapter);
                                        try {
                                            Field popup = Spinner.class.getDeclaredField("mPopup");
                                            popup.setAccessible(true);
                                            ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(dropPointsSpinner);
                                            int count = dropPointsAdapter.getCount();
                                            int size = count * 190;
                                            if (size <= 1500) {
                                                listPopupWindow.setHeight(size);
                                            } else {
                                                listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                            }

                                        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(CreateKidAccount.this, "Points not available for selected route", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Failures are only logged, so the stop spinner keeps the prompt-only
                            // adapter set before the request and validation will refuse the
                            // unchosen stop.
                            ConsoleLogger.print("Point Error: " + error.getMessage());
                        }

                    }) {


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The route id is the only form field sent.
                    params.put("route_id", route_id);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Queued on the shared request queue; the listeners above run when the request
            // completes.
            RequestManager.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, builds empty adapters, starts the generic standards load and wires every
     * listener. The choices the listeners store in fields are what the validators and addKid read
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kid_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.create_kids_step1));
        toolbarTitle.setTextSize(16);

        RelativeLayout notificationImageLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        notificationImageLayout.setVisibility(View.GONE);
        Intent startIntent = getIntent();
        // A start from the parent map screen hides the up arrow, so the toolbar offers no way back
        // to it.
        if (startIntent.hasExtra("isFromParentMap")
                && startIntent.getBooleanExtra("isFromParentMap", false)) {
            //Don't Show the back Button
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // One progress dialog is shared by all requests. Each request sets its message and shows
        // it, and the reply handlers dismiss it.
        progressDialog = new ProgressDialog(CreateKidAccount.this);
        schoolDetailsLayout = (LinearLayout) findViewById(R.id.schoolDetailsLayout);
        scrollView = (NestedScrollView) findViewById(R.id.kidsDetailLayout);
        nextButton = (Button) findViewById(R.id.next);
        firstNameField = (EditText) findViewById(R.id.kids_first_name);
        lastNameField = (EditText) findViewById(R.id.kids_last_name);
        dobField = (EditText) findViewById(R.id.date_birth);
        pickupLocationField = (EditText) findViewById(R.id.pickup_location);
        dropLocationField = (EditText) findViewById(R.id.drop_location);

        bloodGroupSpinner = (Spinner) findViewById(R.id.blood_group);
        standardSpinner = (Spinner) findViewById(R.id.standard);
        profilePhotoButton = (Button) findViewById(R.id.profile_photo);
        firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_input);
        lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_input);
        startTimeLayout = (TextInputLayout) findViewById(R.id.school_starttime_input);
        endTimeLayout = (TextInputLayout) findViewById(R.id.school_endtime_input);
        schoolAddressLayout = (TextInputLayout) findViewById(R.id.tag_school_input);
        pickupRouteSpinner = (Spinner) findViewById(R.id.pickupRouteSpinner);
        dropRouteSpinner = (Spinner) findViewById(R.id.dropRouteSpinner);
        profilePhotoButton.setOnClickListener(this);

        //School van point views

        pointsLayout = (LinearLayout) findViewById(R.id.pointsLayout);
        pickupPointsSpinner = (Spinner) findViewById(R.id.pickupPointsRouteSpinner);
        dropPointsSpinner = (Spinner) findViewById(R.id.dropPointsRouteSpinner);

        // Preferences supply user_id for the posts, plus the saved home address and coordinates
        // for the same-address shortcut and the is_kid_created flag read after a kid is added.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        schoolNameField = (AutoCompleteTextView) findViewById(R.id.school_name_autocomplete);
        schoolStartTimeField = (EditText) findViewById(R.id.school_start_time);
        schoolEndTimeField = (EditText) findViewById(R.id.school_end_time);
        schoolAddressField = (EditText) findViewById(R.id.tag_school_edittext);

        // A threshold of zero lets suggestions drop down without a minimum number of typed
        // characters.
        schoolNameField.setThreshold(0);
        schoolNameField.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        sameAddressCheckBox = (CheckBox) findViewById(R.id.sameAddressCheckBox);
        schoolSelectLabel = (TextView) findViewById(R.id.schoolSelectTextView);
        schoolSelectSpinner = (SearchableSpinner) findViewById(R.id.schoolSelectSpinner);
        schoolVanCheckBox = (CheckBox) findViewById(R.id.schoolVanCheckbox);
        dividerView = findViewById(R.id.view);
        routeLayout = (LinearLayout) findViewById(R.id.routeLayout);
        tagLocationLayout = (LinearLayout) findViewById(R.id.tagLocationLayout);

        // All six adapters start empty. The network handlers fill them with a prompt followed by
        // the server entries.
        schoolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        pickupRouteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dropRouteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        standardAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        pickupPointsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        dropPointsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        // The same-address shortcut is hidden when no home latitude is saved, since it copies that
        // saved location.
        if (sharedPreferences.getString("home_location_latitude", "").isEmpty()) {
            sameAddressCheckBox.setVisibility(View.GONE);
        }
        // Starting at the prompt text makes validation fail until a real standard is picked. The
        // generic standards load is started right after.
        selectedStandard = getString(R.string.select_standard);
        //Call standards
        fetchStandards();
        // Checking the box switches to van mode: it shows the school spinner, hides the manual
        // time fields and loads the organized schools, whose reply then shows the route and stop
        // spinners. Unchecking undoes the layout and clears every school, route and stop choice,
        // so ids from van mode are not sent with a manually typed school.
        schoolVanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    schoolSelectLabel.setVisibility(View.VISIBLE);
                    schoolSelectSpinner.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                    isSchoolVan = true; // Need this for validations related to school
                    //call api for fetching organized schools list
                    fetchOrganizedSchools();
                } else {
                    isSchoolVan = false;
                    schoolSelectLabel.setVisibility(View.GONE);
                    schoolSelectSpinner.setVisibility(View.GONE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                    toolbarTitle.setText(getString(R.string.create_kids_step1));
                    toolbarTitle.setTextSize(16);
                    nextButton.setText(getResources().getString(R.string.next));
                    routeLayout.setVisibility(View.GONE);
                    pointsLayout.setVisibility(View.GONE);
                    tagLocationLayout.setVisibility(View.VISIBLE);
                    schoolAddressLayout.setEnabled(true);
                    schoolNameField.setEnabled(true);
                    // Clears the choices made in van mode before the manual form is used again.
                    selectedSchoolName = "";
                    schoolIdSelected = "";
                    pickupRouteId = "";
                    dropRouteId = "";
                    pickupPointId = "";
                    dropPointId = "";
                    schoolNameField.setText("");
                    schoolAddressField.setText("");
                    schoolLatitude = 0;
                    schoolLongitude = 0;
                    schoolStartTimeField.setText("");
                    schoolEndTimeField.setText("");
                    // The standard choice is emptied here, and the generic standards reload below
                    // refills the spinner.
                    selectedStandard = "";
                    // The slot and stop lists may still be null if van data never loaded, hence
                    // the checks; otherwise they are cleared in place.
                    if (pickupSlots != null) {
                        pickupSlots.clear();
                    }
                    if (dropSlots != null) {
                        dropSlots.clear();
                    }
                    if(pickupPointsList != null) {
                        pickupPointsList.clear();
                    }
                    if(dropPointsList != null) {
                        dropPointsList.clear();
                    }
                    // call fetch standards
                    fetchStandards();
                }
            }
        });

        schoolSelectSpinner.setPadding(0, 0, 0, 0);
        // Position 0 is the select-school prompt added by fetchOrganizedSchools, so
        // organizedSchools entry p - 1 backs position p. A real pick fills the name, address and
        // coordinates, loads that school's slots and standards, and records its name and id for
        // validation and addKid. The size check ignores the selection the spinner reports before
        // any list exists.
        schoolSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (organizedSchools != null && organizedSchools.size() > 0) {
                    if (position > 0) {

                        ConsoleLogger.print("selected school name array:: " + organizedSchools.get(position - 1).getSchool_name() + " id: " + organizedSchools.get(position - 1).getSchool_id());
                        // Setting the name fires the name watcher, which starts a suggestion
                        // search and reenables the address field. The address is therefore
                        // disabled again only after this.
                        schoolNameField.setText(organizedSchools.get(position - 1).getSchool_name());
                        schoolAddressField.setText(organizedSchools.get(position - 1).getSchool_address());
                        schoolLatitude = Double.parseDouble(organizedSchools.get(position - 1).getSchool_latitude());
                        schoolLongitude = Double.parseDouble(organizedSchools.get(position - 1).getSchool_longitude());
                        //Call school slots
                        fetchSchoolSlots(String.valueOf(organizedSchools.get(position - 1).getSchool_id()));
                        selectedSchoolName = organizedSchools.get(position - 1).getSchool_name();
                        schoolIdSelected = organizedSchools.get(position - 1).getSchool_id();
                        schoolAddressField.setEnabled(false);
                    } else {
                        //Prompt item selected
                        Toast.makeText(CreateKidAccount.this, "Please select school", Toast.LENGTH_SHORT).show();
                        // Emptying the name makes validateKidForm stop at the school check until a
                        // real school is picked.
                        selectedSchoolName = "";
                        schoolIdSelected = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pickupRouteSpinner.setPadding(0, 0, 0, 0);
        // Stores the shown route text, which validateKidForm compares with the prompt. For a real
        // route it resets the pickup stop spinner to just its prompt before fetchPickupPoints
        // refills it, and keeps the route id for addKid. Selecting the prompt clears the id.
        pickupRouteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConsoleLogger.print("morning root :: " + adapterView.getSelectedItem().toString());
                pickupRouteName = adapterView.getSelectedItem().toString(); //saving selected route name
                if (i > 0 && pickupSlots != null) {
                    ConsoleLogger.print("Pickup Route name " +pickupSlots.get(i-1).getRoutename() + " id " + pickupSlots.get(i-1).getRouteid());
                    pickupPointsAdapter.clear();
                    pickupPointsAdapter.add(getString(R.string.select_pickup_point));
                    pickupPointsSpinner.setAdapter(pickupPointsAdapter);
                    fetchPickupPoints(pickupSlots.get(i-1).getRouteid(), true);
                    // The id is taken from the same slot entry whose route id was just sent to
                    // fetchPickupPoints.
                    pickupRouteId = pickupSlots.get(i - 1).getRouteid();
                } else {
                    pickupRouteId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                pickupRouteName = "";
            }
        });

        dropRouteSpinner.setPadding(0, 0, 0, 0);
        // Mirrors the pickup route listener for the drop side, using dropSlots, the drop stop
        // spinner and dropRouteId. Because both slot lists share entries, the same route can be
        // chosen for both trips.
        dropRouteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConsoleLogger.print("evening root :: " + adapterView.getSelectedItem().toString());
                dropRouteName = adapterView.getSelectedItem().toString();
                if (i > 0 && dropSlots != null) {
                    ConsoleLogger.print("Drop Route name" + dropSlots.get(i-1).getRoutename() + " id " + dropSlots.get(i-1).getRouteid());
                    dropPointsAdapter.clear();
                    dropPointsAdapter.add(getString(R.string.select_drop_point));
                    dropPointsSpinner.setAdapter(dropPointsAdapter);
                    fetchPickupPoints(dropSlots.get(i-1).getRouteid(), false);
                    dropRouteId = dropSlots.get(i - 1).getRouteid();
                } else {
                    dropRouteId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                dropRouteName = "";
            }
        });
        // Pickup Point selection
        pickupPointsSpinner.setPadding(0, 0, 0, 0);
        // The selected stop's text becomes pickupAddress, prompt included, so validation can spot
        // a stop that was not chosen. A real stop also supplies the pickup coordinates and its id.
        // Picking the prompt again leaves the earlier coordinates and id in place.
        pickupPointsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConsoleLogger.print("Pickup point :: " + adapterView.getSelectedItem().toString());
                pickupAddress = adapterView.getSelectedItem().toString();
                if (i > 0 && pickupPointsList != null) {
                   // The stop's coordinates replace any from the map screen, since addKid sends
                   // these fields as the home location.
                   homeLatitude = pickupPointsList.get(i-1).getPickupPointLatitude();
                    homeLongitude = pickupPointsList.get(i-1).getPickupPointLongitude();
                    pickupPointId = pickupPointsList.get(i-1).getPickupPointId();
                    ConsoleLogger.print("pickup Lat " + homeLatitude);
                    ConsoleLogger.print("pickup Long " + homeLongitude);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                pickupAddress = adapterView.getSelectedItem().toString();
            }
        });

        // Drop Point selection
        dropPointsSpinner.setPadding(0, 0, 0, 0);
        // Drop stop listener, the same as the pickup one but filling dropAddress, the drop
        // coordinates and dropPointId from dropPointsList.
        dropPointsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConsoleLogger.print("Drop point :: " + adapterView.getSelectedItem().toString());
                dropAddress = adapterView.getSelectedItem().toString();
                if (i > 0 && dropPointsList != null) {
                    dropLatitude = dropPointsList.get(i-1).getPickupPointLatitude();
                    dropLongitude = dropPointsList.get(i-1).getPickupPointLongitude();
                    dropPointId = dropPointsList.get(i-1).getPickupPointId();
                    ConsoleLogger.print("drop Lat " + dropLatitude);
                    ConsoleLogger.print("drop Long " + dropLongitude);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                dropAddress = adapterView.getSelectedItem().toString();
            }
        });

        // Touching the spinner hides the soft keyboard first. Returning false leaves the touch
        // unconsumed, so the spinner still opens as usual.
        bloodGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(CreateKidAccount.this);
                return false;
            }
        });

        standardSpinner.setPadding(0, 0, 0, 0);
        // Same keyboard hiding for the standard spinner.
        standardSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(CreateKidAccount.this);
                return false;
            }
        });
        //Blood Group
        bloodGroupSpinner.setPadding(0, 0, 0, 0);
        // Stores whatever item is shown, including the prompt, which validateKidForm rejects by
        // its literal text.
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bloodGroup = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                bloodGroup = parent.getSelectedItem().toString();
            }
        });
        // Keeps the shown text until a real entry backed by a loaded list is chosen, then replaces
        // it with that standard's id. When the standard carries school times, they fill the time
        // fields and the parsed dates used by the start-after-end check.
        standardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStandard = parent.getSelectedItem().toString();
                if (position > 0 && standardList != null) {
                    ConsoleLogger.print("School_u_id " +standardList.get(position-1).getSchool_u_id());
                    ConsoleLogger.print("Section " +standardList.get(position-1).getSection());
                    selectedStandard = standardList.get(position-1).getId();
                    // The start time is copied only when both times exist, while the end time
                    // below needs just its own value.
                    if (standardList.get(position - 1).getSchool_start_time() != null && standardList.get(position - 1).getSchool_end_time() != null) {
                        schoolStartTimeField.setText(standardList.get(position - 1).getSchool_start_time());
                        // HH:mm parse. Text in another shape throws ParseException, which is
                        // printed and leaves the earlier date in place.
                        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                        try {
                            startDate = time.parse(standardList.get(position - 1).getSchool_start_time());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (standardList.get(position - 1).getSchool_end_time() != null) {
                        schoolEndTimeField.setText(standardList.get(position - 1).getSchool_end_time());
                        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                        try {
                            endDate = time.parse(standardList.get(position - 1).getSchool_end_time());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedStandard = parent.getSelectedItem().toString();
                AppUtils.hideKeyboard(CreateKidAccount.this);
            }
        });
        // Moves to step two only when every step-one check passes: the kid form scroll view is
        // hidden, the school layout shown and the title changed. The back key and the up arrow
        // reverse this.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateKidForm()) {
                    scrollView.setVisibility(View.GONE);
                    schoolDetailsLayout.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(getResources().getString(R.string.create_kids_step2));
                }
            }
        });
        // Opens the map screen to tag the pickup place. Request code 10 routes the reply to the
        // pickup branch of onActivityResult.
        pickupLocationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CreateKidAccount.this, TagGeoActivity.class);
                intent.putExtra("is_pickup", true);
                startActivityForResult(intent, 10);
            }
        });

        // Request code 11 routes the tagged place to the drop branch of onActivityResult.
        dropLocationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateKidAccount.this, TagGeoActivity.class);
                intent.putExtra("is_pickup", false);
                startActivityForResult(intent, 11);
            }
        });
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        schoolStartTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker("startTime");
            }
        });
        schoolEndTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker("endTime");
            }
        });
        // Request code 15 routes the tagged place to the school branch of onActivityResult. A
        // suggestion click or an organized-school pick disables this field, so it cannot open
        // again until the name is edited.
        schoolAddressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateKidAccount.this, TagGeoActivity.class);
                intent.putExtra("is_school_loc", true);
                startActivityForResult(intent, 15);
            }
        });
        // Every change to the name sends a new suggestion request and reenables the address field,
        // including text set in code, such as the organized-school pick and the reset when van
        // mode is turned off. Clearing the name also clears the address.
        schoolNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchSchools();
                schoolAddressField.setEnabled(true);
                if (s != null && s.length() == 0) {
                    schoolAddressField.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                schoolNameField.setError(null);

            }
        });

        // The position indexes schoolList, the list the current suggestion adapter was built from.
        // The pick fills the id, address and parsed coordinates, and locks the address field until
        // the name is edited again.
        schoolNameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsoleLogger.print("school id " + schoolList.get(position).getU_id() + " position " + position);

                schoolIdFromSearch = schoolList.get(position).getU_id();
                schoolIdSelected = schoolIdFromSearch; // putting id selected
                schoolAddressField.setText(schoolList.get(position).getSchool_location());
                schoolLatitude = Double.parseDouble(schoolList.get(position).getSchool_location_latitude());
                schoolLongitude = Double.parseDouble(schoolList.get(position).getSchool_location_longitude());
                schoolAddressField.setError(null);
                schoolAddressField.setEnabled(false);
            }
        });

        // Runs only after validateSchoolForm passes. In manual mode it reuses a suggested school
        // whose name matches, or else creates the school before adding the kid. In van mode it
        // adds the kid to the organized school directly.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateSchoolForm()) {
                    if (isSchoolVan == false) {
                        // add school if needed and proceed for adding kid
                        if (schoolList != null && schoolList.size() > 0) {
                            for (int i = 0; i < schoolList.size(); i++) {
                                // The loop stops at the first suggestion whose name equals the
                                // typed name, ignoring case, and adds the kid to that school.
                                // Otherwise the school is added first. Once isSchoolAdded is set,
                                // a later save skips addSchool and goes straight to addKid.
                                if (schoolList.get(i).getSchool_name().equalsIgnoreCase(schoolNameField.getText().toString())
                                        && !isSaving) {
                                    // isSaving blocks repeated taps while a request is in flight.
                                    // addKid's listeners and addSchool's listeners clear it.
                                    isSaving = true;
                                    schoolIdSelected = schoolList.get(i).getU_id();
                                    addKid();
                                    return;
                                }
                            }
                            // No suggestion matched the typed name, so the school is created,
                            // unless an earlier save already created it.
                            if (!isSaving) {
                                isSaving = true;
                                if (!isSchoolAdded) {
                                    addSchool();
                                } else {
                                    addKid();
                                }
                            }
                            // Returning here keeps the no-suggestions path below from starting a
                            // second chain.
                            return;
                        }
                        // With no suggestion list at all, the school is created first and
                        // addSchool's reply starts addKid.
                        if (!isSaving) {
                            isSaving = true;
                            addSchool();
                        }
                    } else {
                        // call kids add
                        if (!isSaving) {
                            isSaving = true;
                            //Adding kid to selected school from spinner
                            addKid();
                        }
                    }

                }
            }
        });

        // Checking copies the saved home address and coordinates into both the pickup and drop
        // fields and clears their errors.
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pickupLocationField.setText(sharedPreferences.getString("address", ""));
                    homeLatitude = sharedPreferences.getString("home_location_latitude", "");
                    homeLongitude = sharedPreferences.getString("home_location_longitude", "");
                    pickupLocationField.setError(null);
                    dropLocationField.setText(sharedPreferences.getString("address", ""));
                    dropLatitude = sharedPreferences.getString("home_location_latitude", "");
                    dropLongitude = sharedPreferences.getString("home_location_longitude", "");
                    dropLocationField.setError(null);

                } else {
                    pickupLocationField.setText("");
                    // Unchecking blanks both fields and sets the coordinates to "0.0", rather than
                    // leaving the saved values.
                    homeLatitude = "0.0";
                    homeLongitude = "0.0";
                    dropLocationField.setText("");
                    dropLatitude = "0.0";
                    dropLongitude = "0.0";
                }
            }
        });

        // Each of these watchers clears its field's error as soon as the text changes.
        firstNameField.addTextChangedListener(new TextWatcher() {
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

        lastNameField.addTextChangedListener(new TextWatcher() {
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
                lastNameField.setError(null);

            }
        });
        schoolAddressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                schoolAddressLayout.setError(null);
                schoolAddressLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameField.setError(null);

            }
        });
        schoolStartTimeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                startTimeLayout.setError(null);
                startTimeLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameField.setError(null);

            }
        });
        schoolEndTimeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endTimeLayout.setError(null);
                endTimeLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameField.setError(null);

            }
        });
        schoolAddressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                schoolAddressLayout.setError(null);
                schoolAddressLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameField.setError(null);

            }
        });
    }

    /**
     * Loads the routes and standards of one organized school in a single POST keyed by school_id.
     * Every slot feeds both the pickup and drop route spinners with the same object, after a
     * prompt at position 0. The standards in the same reply replace standardList and the standard
     * spinner, or leave them unchanged with a toast when there are none.
     */
    private void fetchSchoolSlots(final String id) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://app.example/index.php/api/schooladdressslots",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("address slots response " + response.toString());
                            Gson gson = new Gson();
                            SchoolSlotResponseDTO schoolslotData = gson.fromJson(response, SchoolSlotResponseDTO.class);
                            if (schoolslotData != null && schoolslotData.getResult() != null) {
                                List<SchoolSlotResponseDTO.Result> results = schoolslotData.getResult();
                                if (results.size() > 0) {
                                    // Fresh lists are built for each reply, so slots from a
                                    // previously chosen school do not carry over.
                                    pickupSlots = new ArrayList<>();
                                    dropSlots = new ArrayList<>();
                                    pickupRouteAdapter.clear();
                                    dropRouteAdapter.clear();
                                    pickupRouteAdapter.add(getString(R.string.select_pickup_route));
                                    dropRouteAdapter.add(getString(R.string.select_drop_route));
                                    // Each slot is added to both sides. Route position p in either
                                    // spinner maps to slot p - 1 in either list, and the same
                                    // route can be picked twice.
                                    for (SchoolSlotResponseDTO.Result result : results) {
                                        SlotDataDTO data = new SlotDataDTO();
                                        data.setRouteid(result.getRouteid());
                                        data.setRoutename(AppUtils.nullToEmpty(result.getRoutename()));
                                        data.setSlot_id(AppUtils.nullToEmpty(result.getSlot_id()));
                                        data.setSlot_time(AppUtils.nullToEmpty(result.getSlot_time()));
                                        pickupSlots.add(data);
                                        pickupRouteAdapter.add(AppUtils.nullToEmpty(result.getRoutename()));
                                        dropSlots.add(data);
                                        dropRouteAdapter.add(AppUtils.nullToEmpty(result.getRoutename()));
                                    }
                                    // Same 190 px per entry rule as for the stop spinners: six
                                    // entries give 1140 px, and eight or more fall back to wrap
                                    // content.
                                    pickupRouteSpinner.setAdapter(pickupRouteAdapter);
                                    try {
                                        Field popup = Spinner.class.getDeclaredField("mPopup");
                                        popup.setAccessible(true);
                                        ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(pickupRouteSpinner);
                                        int count = pickupRouteAdapter.getCount();
                                        int size = count * 190;
                                        if (size <= 1500) {
                                            listPopupWindow.setHeight(size);
                                        } else {
                                            listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                        }

                                    } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                    dropRouteSpinner.setAdapter(dropRouteAdapter);
                                    try {
                                        Field popup = Spinner.class.getDeclaredField("mPopup");
                                        popup.setAccessible(true);
                                        ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(dropRouteSpinner);
                                        int count = dropRouteAdapter.getCount();
                                        int size = count * 190;
                                        if (size <= 1500) {
                                            listPopupWindow.setHeight(size);
                                        } else {
                                            listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                        }
                                    } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With no slots, both route adapters are emptied completely,
                                    // prompt included, before the toast.
                                    pickupRouteAdapter.clear();
                                    dropRouteAdapter.clear();
                                    pickupRouteSpinner.setAdapter(pickupRouteAdapter);
                                    dropRouteSpinner.setAdapter(dropRouteAdapter);
                                    Toast.makeText(CreateKidAccount.this, "Slots not available for selected school", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Standards are read whether the slot part was empty, missing or
                            // filled.
                            if (schoolslotData != null && schoolslotData.getStandard() != null) {

                                ArrayList<StandardData> standardDatas = schoolslotData.getStandard();
                                if (standardDatas != null && standardDatas.size() > 0) {
                                    standardList = new ArrayList<>();
                                    // The empty list made on the line above is dropped at once;
                                    // standardList now refers to the parsed reply list.
                                    standardList = standardDatas;
                                    standardAdapter.clear();
                                    standardAdapter.add(getString(R.string.select_standard));
                                    for (StandardData data : standardDatas) {
                                        standardAdapter.add(data.getSection());
                                    }
                                    standardSpinner.setAdapter(standardAdapter);
                                    try {

                                        Field popup = Spinner.class.getDeclaredField("mPopup");
                                        popup.setAccessible(true);
                                        ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(standardSpinner);
                                        int count = standardAdapter.getCount();
                                        int size = count * 190;
                                        if (size <= 1500) {
                                            listPopupWindow.setHeight(size);
                                        } else {
                                            listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                        }

                                    } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CreateKidAccount.this, "Standards not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("fetch school Error: " + error.getMessage());
                        }

                    }) {


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", id);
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

    /**
     * Checks step one in a fixed order and stops at the first failure, showing a field error or
     * toast and usually scrolling to the field. It returns true only when every check passes. Van
     * mode first needs a chosen school and ends with the route and stop checks; manual mode ends
     * with the typed pickup and drop places instead.
     */
    private boolean validateKidForm() {
        // Allows letters and whitespace only. The pattern also matches empty text, so blankness is
        // checked separately: "ab cd" passes, "ab-cd" and "ab2" fail.
        @SuppressWarnings("CheckStyle") String check = "^[a-zA-Z\\s]*$";
        final Pattern pattern = Pattern.compile(check);

        Matcher matcher = pattern.matcher(firstNameField.getText().toString());
        Matcher matcherLastName = pattern.matcher(lastNameField.getText().toString());
        if (isSchoolVan == true) {
            // The school name is empty or still the prompt text when no real organized school has
            // been picked.
            if (selectedSchoolName.isEmpty() || selectedSchoolName.equalsIgnoreCase(getString(R.string.select_school))) {
                scrollToView(schoolSelectSpinner);
                Toast.makeText(getApplicationContext(), getString(R.string.select_school_error), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (firstNameField.getText().toString().trim().equalsIgnoreCase("")) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(getString(R.string.kid_first_name_error));
                firstNameField.requestFocus();
                scrollToView(firstNameField);
                return false;
            } else if (!matcher.matches()) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(getString(R.string.enter_valid_kidname));
                firstNameField.requestFocus();
                scrollToView(firstNameField);
                return false;
            } else if (!lastNameField.getText().toString().trim().equalsIgnoreCase("") && !matcherLastName.matches()) {
                lastNameLayout.setErrorEnabled(true);
                lastNameLayout.setError(getString(R.string.enter_valid_kidname));
                lastNameField.requestFocus();
                scrollToView(lastNameField);
                return false;
            }
            //Standard selected
            if (selectedStandard.equalsIgnoreCase(getString(R.string.select_standard))) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_standard_error), Toast.LENGTH_SHORT).show();
                scrollToView(standardSpinner);
                return false;
            }
            //DOB Selected
            if (dobField.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_date_error), Toast.LENGTH_SHORT).show();
                dobField.requestFocus();
                scrollToView(dobField);
                return false;
            }
            // isDobValid needs a birth year at least two calendar years back. dateOfBirth is set
            // by the picker together with the field text.
            if ((dateOfBirth != null) && !isDobValid(dateOfBirth)) {
                dobField.requestFocus();
                Toast.makeText(getApplicationContext(), "Please select correct Date of Birth", Toast.LENGTH_SHORT).show();
                scrollToView(dobField);
                return false;
            }
            // Blood Selected
            if (bloodGroup.equalsIgnoreCase("Blood Group")) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_blood_group_error), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (profileImage == null) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.selet_or_pick), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The route and stop names hold the shown spinner text, so both empty text and the
            // prompt count as nothing chosen. These checks come last in van mode, after the photo.
            if (pickupRouteName.equals("") || pickupRouteName.equalsIgnoreCase(getString(R.string.select_pickup_route))) {
                pickupRouteSpinner.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.select_pickup_route_error), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (dropRouteName.equals("") || dropRouteName.equalsIgnoreCase(getString(R.string.select_drop_route))) {
                dropRouteSpinner.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.select_drop_route_error), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (pickupAddress.equals("") || pickupAddress.equalsIgnoreCase(getString(R.string.select_pickup_point))) {
                pickupPointsSpinner.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.select_pickup_point_error), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (dropAddress.equals("") || dropAddress.equalsIgnoreCase(getString(R.string.select_drop_point))) {
                dropPointsSpinner.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.select_drop_point_error), Toast.LENGTH_SHORT).show();
                return false;
            }


        } else {
            // Manual mode sends the typed place text, so it is copied here before any check can
            // fail.
            pickupAddress = pickupLocationField.getText().toString().trim();
            dropAddress = dropLocationField.getText().toString().trim();
            if (firstNameField.getText().toString().trim().equalsIgnoreCase("")) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(getString(R.string.kid_first_name_error));
                firstNameField.requestFocus();
                scrollToView(firstNameField);
                return false;
            } else if (!matcher.matches()) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(getString(R.string.enter_valid_kidname));
                firstNameField.requestFocus();
                scrollToView(firstNameField);
                return false;
            } else if (!lastNameField.getText().toString().trim().equalsIgnoreCase("") && !matcherLastName.matches()) {
                lastNameLayout.setErrorEnabled(true);
                lastNameLayout.setError(getString(R.string.enter_valid_kidname));
                lastNameField.requestFocus();
                scrollToView(lastNameField);
                return false;
            }
            //Standard selected
            if (selectedStandard.equalsIgnoreCase(getString(R.string.select_standard))) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_standard_error), Toast.LENGTH_SHORT).show();
                scrollToView(standardSpinner);
                return false;
            }
            //DOB Selected
            if (dobField.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_date_error), Toast.LENGTH_SHORT).show();
                dobField.requestFocus();
                scrollToView(dobField);
                return false;
            }
            if ((dateOfBirth != null) && !isDobValid(dateOfBirth)) {
                dobField.requestFocus();
                Toast.makeText(getApplicationContext(), "Please select correct Date of Birth", Toast.LENGTH_SHORT).show();
                scrollToView(dobField);
                return false;
            }
            // Blood Selected
            if (bloodGroup.equalsIgnoreCase("Blood Group")) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_blood_group_error), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (profileImage == null) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.selet_or_pick), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The pickup and drop places are needed only in manual mode; in van mode the chosen
            // stops stand in for them.
            if (pickupLocationField.getText().toString().trim().equalsIgnoreCase("")) {
                pickupLocationField.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.pickup_error), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (dropLocationField.getText().toString().trim().equalsIgnoreCase("")) {
                dropLocationField.requestFocus();
                Toast.makeText(getApplicationContext(), getString(R.string.drop_error), Toast.LENGTH_SHORT).show();
                return false;
            }


        }
        return true;
    }

    /**
     * Posts the scroll so that it runs after any pending layout, then scrolls the form so that the
     * target's bottom edge, measured in its own parent, becomes the scroll offset.
     */
    private void scrollToView(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * Checks step two in order and stops at the first failure. Both modes need a valid name and an
     * address that differs, ignoring case, from the pickup and drop text. Only manual mode also
     * needs both times, a start not after the end, and two different raw picks.
     */
    private boolean validateSchoolForm() {
        @SuppressWarnings("CheckStyle") String check = "^[a-zA-Z\\s]*$";
        Pattern pattern = Pattern.compile(check);
        // The school name follows the same letters-and-spaces rule as the kid names, so a name
        // with a digit or a period fails.
        Matcher matcherSchoolName = pattern.matcher(schoolNameField.getText().toString());
        if (isSchoolVan == true) {
            if (schoolNameField.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.school_name_error), Toast.LENGTH_SHORT).show();
                schoolNameField.requestFocus();
                return false;
            } else if (!matcherSchoolName.matches()) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.enter_valid_schoolname), Toast.LENGTH_SHORT).show();
                schoolNameField.requestFocus();
                return false;
            }else if (schoolAddressField.getText().toString().equalsIgnoreCase("")) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_loc_error));
                schoolAddressField.requestFocus();
                return false;
            } else if (schoolAddressField.getText().toString().equalsIgnoreCase(pickupLocationField.getText().toString())) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_pickup_error));
                schoolAddressField.requestFocus();
                return false;
            }else if (schoolAddressField.getText().toString().equalsIgnoreCase(dropLocationField.getText().toString())) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_drop_error));
                schoolAddressField.requestFocus();
                return false;
            }
        } else {
            if (schoolNameField.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.school_name_error), Toast.LENGTH_SHORT).show();
                schoolNameField.requestFocus();
                return false;
            } else if (!matcherSchoolName.matches()) {
                Toast.makeText(CreateKidAccount.this, getString(R.string.enter_valid_schoolname), Toast.LENGTH_SHORT).show();
                schoolNameField.requestFocus();
                return false;
            } else if (schoolAddressField.getText().toString().equalsIgnoreCase("")) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_loc_error));
                schoolAddressField.requestFocus();
                return false;
            } else if (schoolAddressField.getText().toString().equalsIgnoreCase(pickupLocationField.getText().toString())) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_pickup_error));
                schoolAddressField.requestFocus();
                return false;
            }else if (schoolAddressField.getText().toString().equalsIgnoreCase(dropLocationField.getText().toString())) {
                schoolAddressLayout.setErrorEnabled(true);
                schoolAddressLayout.setError(getString(R.string.tag_school_drop_error));
                schoolAddressField.requestFocus();
                return false;
            } else if (schoolStartTimeField.getText().toString().equalsIgnoreCase("")) {
                startTimeLayout.setErrorEnabled(true);
                startTimeLayout.setError(getString(R.string.school_time_error));
                schoolStartTimeField.requestFocus();
                return false;
            } else if (schoolEndTimeField.getText().toString().equalsIgnoreCase("")) {
                endTimeLayout.setErrorEnabled(true);
                endTimeLayout.setError(getString(R.string.school_time_end_error));
                schoolEndTimeField.requestFocus();
                return false;
            } else if (startDate != null && endDate != null && startDate.after(endDate)) {
                endTimeLayout.setErrorEnabled(true);
                endTimeLayout.setError(getString(R.string.school_greater_error));
                schoolEndTimeField.requestFocus();
                return false;
            } else if (startTimeValue != null && endTimeValue != null && startTimeValue.equals(endTimeValue)) {
                schoolEndTimeField.requestFocus();
                endTimeLayout.setErrorEnabled(true);
                endTimeLayout.setError(getString(R.string.school_equal_error));
                return false;
            }
        }
        return true;
    }

    /**
     * Shows an inflated DatePicker inside an alert dialog, capped at today. OK writes the chosen
     * day as dd-MM-yyyy to both the field and dateOfBirth. The age check here is run only for
     * logging; validateKidForm repeats it.
     */
    private void showDatePicker() {

        LayoutInflater inflater = getLayoutInflater();
        final View customView = inflater.inflate(R.layout.custom_date_picker, null);
        final DatePicker datePicker = (DatePicker) customView.findViewById(R.id.datePicker);
        // The maximum is the current moment in milliseconds, so future days cannot be picked.
        datePicker.setMaxDate(Calendar.getInstance().getTime().getTime());
        // Blocking descendant focus stops the picker's inner views from taking focus, so its text
        // fields cannot be typed into.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        final Calendar calendar = Calendar.getInstance();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the date parts are set, and the time of day stays at now; the dd-MM-yyyy
                // format drops it anyway.
                calendar.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                dobField.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
                dobField.setError(null);
                dateOfBirth = (new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime())).toString();

                boolean test = isDobValid((new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime())).toString());
                ConsoleLogger.print("date boolean value------->" + test);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Compares calendar years only: the birth year must be no later than the current year minus
     * two. In year Y, any day in Y - 2, even late in that year, passes, and any day in Y - 1
     * fails. Text that does not parse as dd-MM-yyyy returns false.
     */
    public static boolean isDobValid(String date) {
        Date dates = null;
        SimpleDateFormat formatss = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dates = formatss.parse(date);

            Calendar c2 = Calendar.getInstance();
            c2.add(Calendar.YEAR, -2);
            ConsoleLogger.print("parse dtate--->" + dates.getYear());
            ConsoleLogger.print("c2 dtate--->" + c2.getTime().getYear());
            // Date.getYear counts from 1900 on both sides, so the offset cancels and only the year
            // difference matters.
            if (dates.getYear() <= c2.getTime().getYear()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Handles only the profile photo button. Without camera permission it asks for it on API level
     * M and later with request code 5, but it launches the image picker in the same call without
     * waiting for the answer.
     */
    @Override
    public void onClick(View v) {

        if (ContextCompat.checkSelfPermission(CreateKidAccount.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 5);
            }
        }

        switch (v.getId()) {
            case R.id.profile_photo:
                AppUtils.hideKeyboard(CreateKidAccount.this);
                // Request code 1 routes the picked image to the photo branch of onActivityResult.
                startActivityForResult(ImagePicker.getPickImageIntent(this), 1);

                break;
            default:
                break;
        }
    }

    /**
     * Ignores any result other than RESULT_OK, so a cancelled picker or map screen leaves the
     * fields unchanged. The request codes match the launches: 1 is the photo, 10 pickup, 11 drop
     * and 15 the school place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // for profile picture
                    Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    if (bitmap != null) {
                        // The bitmap is kept only as Base64 text for the form post. The button
                        // gains a tick to show that a photo is set.
                        profileImage = AppUtils.encodeBitmapToBase64(bitmap);
                        profilePhotoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera, 0, R.drawable.green_tick, 0);
                    }
                    break;
                case 10:
                    //for pickup location
                    pickupLocationField.setText(data.getStringExtra("pickup_location"));
                    // A missing coordinate extra reads as 0 and is stored as "0.0".
                    homeLatitude = String.valueOf(data.getDoubleExtra("pickup_location_latitude", 0));
                    homeLongitude = String.valueOf(data.getDoubleExtra("pickup_location_longitude", 0));
                    pickupLocationField.setError(null);
                    ConsoleLogger.print("Pick up LatLong " + homeLatitude + " " + homeLongitude);
                    break;
                case 11:
                    //for drop location
                    dropLocationField.setText(data.getStringExtra("drop_location"));
                    dropLatitude = String.valueOf(data.getDoubleExtra("drop_location_latitude", 0));
                    dropLongitude = String.valueOf(data.getDoubleExtra("drop_location_longitude", 0));
                    dropLocationField.setError(null);
                    ConsoleLogger.print("Drop LatLong " + dropLatitude + " " + dropLongitude);
                    break;
                case 15:
                    // for school add location
                    schoolAddressField.setText(data.getStringExtra("school_location"));
                    // School coordinates stay numeric here, unlike the pickup and drop ones, and
                    // are converted to text only in the post parameters.
                    schoolLatitude = data.getDoubleExtra("school_location_latitude", 0);
                    schoolLongitude = data.getDoubleExtra("school_location_longitude", 0);
                    schoolAddressField.setError(null);
                    ConsoleLogger.print("School LatLong " + schoolLatitude + " " + schoolLongitude);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows a 12-hour time dialog that starts at the current time; timeType decides whether the
     * pick fills the start or the end fields. Each pick stores the raw 24-hour value, its parsed
     * date and a 12-hour display string.
     */
    private void showTimePicker(final String timeType) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(CreateKidAccount.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (timeType.equalsIgnoreCase("startTime")) {
                    // Built without zero padding, so 7 and 5 give "7:5", which the HH:mm parser
                    // still reads as 07:05.
                    startTimeValue = selectedHour + ":" + selectedMinute;

                    String startTime = "";
                    SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                    try {
                        startDate = time.parse(startTimeValue);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ConsoleLogger.print("time selected in 24 hours start time:" + startTimeValue);
                    // Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12, so 14:30
                    // shows as "2:30 PM". Minutes are always zero-padded to two digits.
                    String amPm = " AM";
                    if (selectedHour >= 12) {
                        amPm = " PM";
                        if (selectedHour >= 13 && selectedHour < 24) {
                            selectedHour -= 12;
                        } else {
                            selectedHour = 12;
                        }
                    } else if (selectedHour == 0) {
                        selectedHour = 12;
                    }
                    startTime = selectedHour + ":" + String.format("%02d", selectedMinute) + amPm;
                    ConsoleLogger.print("time start time---" + startTime);
                    schoolStartTimeField.setText(selectedHour + ":" + String.format("%02d", selectedMinute) + amPm);
                    schoolStartTimeField.setError(null);
                } else if (timeType.equalsIgnoreCase("endTime")) {
                    // The end side follows the same steps as the start side, but also keeps its
                    // display text in endTimeDisplay.
                    endTimeValue = selectedHour + ":" + selectedMinute;
                    SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                    try {
                        endDate = time.parse(endTimeValue);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ConsoleLogger.print("time selected in 24 hours end :" + endTimeValue);
                    String amPm = " AM";
                    if (selectedHour >= 12) {
                        amPm = " PM";
                        if (selectedHour >= 13 && selectedHour < 24) {
                            selectedHour -= 12;
                        } else {
                            selectedHour = 12;
                        }
                    } else if (selectedHour == 0) {
                        selectedHour = 12;
                    }
                    endTimeDisplay = selectedHour + ":" + String.format("%02d", selectedMinute) + amPm;
                    schoolEndTimeField.setText(endTimeDisplay);
                    schoolEndTimeField.setError(null);
                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle("Select Time");
        // Not cancelable, so the dialog closes only through its buttons.
        mTimePicker.setCancelable(false);
        mTimePicker.show();

    }

    /**
     * Posts the current school name as the keyword and replaces schoolList and the suggestion
     * adapter with the reply. It runs on every text change and shows no progress dialog, so typing
     * is never blocked.
     */
    private void searchSchools() {
        try {
            StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/index.php/api/suggestschool", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    ConsoleLogger.print("Search school response " + s);
                    Gson gson = new Gson();
                    // The body must be a JSON array of schools; it is wrapped in a mutable list so
                    // that the adapter and the click handlers share one list.
                    SchoolListDTO[] results = gson.fromJson(s, SchoolListDTO[].class);
                    schoolList = new ArrayList<>(Arrays.asList(results));
                    schoolSearchAdapter = new SchoolListAdapter(CreateKidAccount.this,
                            R.layout.simple_text_view, schoolList);
                    // A new adapter is set for each reply, rather than updating the old one in
                    // place.
                    schoolNameField.setAdapter(schoolSearchAdapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ConsoleLogger.print("Search school Error: " + volleyError.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The field is read when the request body is built, not when the text changed.
                    params.put("keyword", schoolNameField.getText().toString());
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

    /**
     * API to store new school
     */
    private void addSchool() {
        // Creates the typed school from the field values and coordinates. A status equal to the
        // school-added string sets isSchoolAdded, takes school_id from the reply and goes straight
        // to addKid with isSaving still set. Any other status or a JSON error clears isSaving, so
        // save can be tried again.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/index.php/api/addschool", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (progressDialog != null) {
                        //dismiss progress dialog
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Add school response " + response);
                    try {
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status is compared, ignoring case, with a string resource rather
                            // than with a fixed literal.
                            if (jsonObject.get("status").toString().equalsIgnoreCase(getString(R.string.school_add_succes))) {
                                isSchoolAdded = true;
                                // The new id becomes the id that addKid sends, so the kid is
                                // linked to the school just created.
                                schoolIdFromSearch = jsonObject.get("school_id").toString();
                                schoolIdSelected = schoolIdFromSearch; // putting id selected
                                addKid();
                            } else {
                                isSaving = false;
                            }
                        }
                    } catch (JSONException e) {
                        isSaving = false;
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        //dismiss progress dialog
                        progressDialog.dismiss();
                    }
                    // A network error also clears isSchoolAdded, so the next save tries to create
                    // the school again.
                    isSaving = false;
                    isSchoolAdded = false;
                    ConsoleLogger.print("Add school error: " + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("address", schoolAddressField.getText().toString());
                    params.put("school_name", schoolNameField.getText().toString());
                    params.put("school_start_time", schoolStartTimeField.getText().toString());
                    params.put("school_end_time", schoolEndTimeField.getText().toString());
                    params.put("address_latitude", String.valueOf(schoolLatitude));
                    params.put("address_longitude", String.valueOf(schoolLongitude));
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

    /**
     * API to store new kids
     */
    private void addKid() {
        // Posts every collected field with the current school id. On a success status the screen
        // closes; on any other status or a network error it shows the failure toast. isSaving is
        // cleared on every reply, so save can be tapped again.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            ConsoleLogger.print("url : https://app.example/index.php/api/addnewkid");

            StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/index.php/api/addnewkid", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //dismiss progress dialog
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    isSaving = false;
                    ConsoleLogger.print("Add Kid response " + response);
                    Gson gson = new Gson();
                    KidDataDTO kidData = gson.fromJson(response, KidDataDTO.class);
                    if (kidData != null && kidData.getStatus().equalsIgnoreCase(getString(R.string.add_success))) {
                        // If the preference is true, or absent, the caller receives RESULT_OK with
                        // the child's full name. Only an explicit false opens the parent map
                        // screen instead.
                        if (sharedPreferences.getBoolean("is_kid_created", true)) {
                            Intent intent = new Intent();
                            intent.putExtra("kidName", kidData.getFirst_name() + " " + kidData.getLast_name());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(CreateKidAccount.this, ParentMapActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(CreateKidAccount.this, getString(R.string.failed_to_add_kid), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        //dismiss progress dialog
                        progressDialog.dismiss();
                    }
                    isSaving = false;
                    ConsoleLogger.print("Add Kid error: " + error.getMessage());
                    Toast.makeText(CreateKidAccount.this, getString(R.string.failed_to_add_kid), Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // In manual mode the route and stop ids go out as empty strings; in van mode
                    // the pickup and drop addresses are the chosen stops' text.
                    params.put("parent_id", sharedPreferences.getString("user_id", ""));
                    params.put("first_name", firstNameField.getText().toString());
                    params.put("last_name", lastNameField.getText().toString());
                    params.put("profileimage", profileImage);
                    params.put("std", selectedStandard);
                    params.put("dob", dobField.getText().toString());
                    params.put("home_address", pickupAddress);
                    params.put("home_latitude", homeLatitude);
                    params.put("home_longitude", homeLongitude);
                    params.put("school_name", schoolNameField.getText().toString());
                    params.put("school_address", schoolAddressField.getText().toString());
                    params.put("school_latitude", String.valueOf(schoolLatitude));
                    params.put("school_longitude", String.valueOf(schoolLongitude));
                    params.put("school_start_time", schoolStartTimeField.getText().toString());
                    params.put("school_end_time", schoolEndTimeField.getText().toString());
                    params.put("school_id", schoolIdSelected);
                    params.put("blood_group", bloodGroup);
                    params.put("drop_address", dropAddress);
                    params.put("drop_latitude", dropLatitude);
                    params.put("drop_longitude", dropLongitude);
                    params.put("pickup_route_id", pickupRouteId);
                    params.put("drop_route_id", dropRouteId);
                    params.put("pickup_point_id",pickupPointId);
                    params.put("drop_point_id",dropPointId);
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

    /**
     * API's to fetch Organized Schools details
     */
    private void fetchOrganizedSchools() {
        // Loads the organized-school list with a GET when van mode is turned on. On success it
        // first clears the route data and switches the layout to van mode, then fills the school
        // spinner with a prompt and the school names. An empty list shows an alert and unchecks
        // the van box, whose listener restores the manual layout; a network error unchecks it too.
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest request = new StringRequest(Request.Method.GET, "https://app.example/index.php/api/organizedschools", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //dismiss progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("fetch school response " + response.toString());
                    if (pickupSlots != null) {
                        pickupSlots.clear();
                    }
                    if (dropSlots != null) {
                        dropSlots.clear();
                    }
                    // Detaching the adapters empties both route spinners until a school's slots
                    // arrive.
                    pickupRouteSpinner.setAdapter(null);
                    dropRouteSpinner.setAdapter(null);
                    if (pickupRouteAdapter != null) {
                        pickupRouteAdapter.notifyDataSetChanged();
                    }
                    if (dropRouteAdapter != null) {
                        dropRouteAdapter.notifyDataSetChanged();
                    }
                    routeLayout.setVisibility(View.VISIBLE);
                    pointsLayout.setVisibility(View.VISIBLE);
                    tagLocationLayout.setVisibility(View.GONE);
                    // In van mode the school name and address come only from the organized-school
                    // pick, so the manual inputs are disabled.
                    schoolAddressLayout.setEnabled(false);
                    schoolNameField.setEnabled(false);
                    schoolAdapter.clear();
                    organizedSchools = new ArrayList<>();
                    // Gson builds a fresh list of the type given by the TypeToken, replacing the
                    // empty list created just above.
                    organizedSchools = new Gson().fromJson(response, new TypeToken<List<OrganizedSchoolResponseDTO>>() {
                    }.getType());

                    if (organizedSchools != null && organizedSchools.size() > 0) {
                        schoolAdapter.add(getString(R.string.select_school));
                        // Starting the name at the prompt makes validateKidForm refuse until a
                        // real school is picked.
                        selectedSchoolName = getString(R.string.select_school);
                        for (OrganizedSchoolResponseDTO school : organizedSchools) {
                            schoolAdapter.add(school.getSchool_name());
                        }
                        schoolSelectSpinner.setAdapter(schoolAdapter);
                    } else {
                        // Unchecking the box triggers its listener, which clears the van choices
                        // and reloads the generic standards.
                        AppUtils.showAlertDialog(CreateKidAccount.this, getString(R.string.no_school), getString(R.string.sign_up_error));
                        schoolVanCheckBox.setChecked(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The listener that unchecking triggers also resets the layouts; the explicit
                    // settings here give the same result.
                    schoolVanCheckBox.setChecked(false);
                    routeLayout.setVisibility(View.GONE);
                    pointsLayout.setVisibility(View.GONE);
                    tagLocationLayout.setVisibility(View.VISIBLE);
                    //dismiss progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("fetch school Error: " + error.getMessage());
                }
            }
            ) {


                // Only the content type is overridden; the GET sends no form parameters.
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

    /**
     * API to get standards for school_id 0
     */
    private void fetchStandards() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://app.example/index.php/api/getstandards",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("OrganizedStandards response " + response.toString());
                            Gson gson = new Gson();
                            UnOrganizedSectionResponse standardResponse = gson.fromJson(response, UnOrganizedSectionResponse.class);
                            if (standardResponse != null && standardResponse.getResult() != null) {
                                ArrayList<StandardData> results = standardResponse.getResult();
                                if (results != null && results.size() > 0) {
                                    standardList = new ArrayList<>();
                                    // standardList now refers to the reply list itself, so
                                    // standard spinner position p maps to entry p - 1.
                                    standardList = results;
                                    standardAdapter.clear();
                                    standardAdapter.add(getString(R.string.select_standard));
                                    for (StandardData data : results) {
                                        standardAdapter.add(data.getSection());
                                    }
                                    standardSpinner.setAdapter(standardAdapter);
                                    try {
                                        Field popup = Spinner.class.getDeclaredField("mPopup");
                                        popup.setAccessible(true);
                                        ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(standardSpinner);
                                        int count = standardAdapter.getCount();
                                        int size = count * 190;
                                        if (size <= 1500) {
                                            listPopupWindow.setHeight(size);
                                        } else {
                                            listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                        }

                                    } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(CreateKidAccount.this, getString(R.string.std_na), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //dismiss progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("OrganizedStandards Error: " + error.getMessage());
                        }

                    }) {


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", "0");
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

    /**
     * On step two, back returns to step one instead of leaving; on step one it leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (schoolDetailsLayout.getVisibility() == View.VISIBLE) {
            schoolDetailsLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getResources().getString(R.string.create_kids_step1));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow works like back, but on step one it closes the screen with finish.
        if (item.getItemId() == android.R.id.home) {
            if (schoolDetailsLayout.getVisibility() == View.VISIBLE) {
                schoolDetailsLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                toolbarTitle.setText(getResources().getString(R.string.create_kids_step1));
            } else {
                finish();
            }
        }

        // The call to super runs for every item, including after the home handling above.
        return super.onOptionsItemSelected(item);
    }
}
