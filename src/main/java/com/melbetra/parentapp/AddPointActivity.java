/*
 * Lets a signed-in driver choose a spot on a map, give it a landmark name and a school route, and
 * post it to the backend as a pickup point. onCreate reads a starting position from GPSTracker,
 * connects a fused-location client, loads the map asynchronously and requests the school's routes
 * to fill a spinner whose first entry is a placeholder. A drag gesture shows a centre pin and
 * clears the address; when the camera settles, onCameraIdle stores its target as the pickup
 * coordinates, reverse-geocodes them into the address field and drops a green marker. The add
 * button runs validateForm, then a confirmation dialog, then addPickupPoint. A navigation drawer,
 * a notification badge and a logout request share the same preferences and progress dialog.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melbetra.parentapp.entity.GPSTracker;
import com.melbetra.parentapp.entity.SchoolRoutesDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPointActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener,
        OnMapReadyCallback {

    /**
     * Tag for the Log.e call in reverseGeocode and for the startup coordinate log in onCreate.
     */
    private static final String logTag = TagGeoActivity.class.getSimpleName();
    /**
     * Null until onMapReady runs; onConnected checks for that before moving the camera.
     */
    private GoogleMap googleMap;
    /**
     * The one placed marker; every new placement removes the previous marker first, so at most one
     * is on the map.
     */
    private Marker marker;
    private SupportMapFragment mapFragment;
    /**
     * Filled in onCreate from GPSTracker when it can get a location; otherwise both stay 0.0 and
     * the camera is centred on latitude 0, longitude 0 at zoom 18.
     */
    private double currentLatitude = 0.0, currentLongitude = 0.0;
    private double savedLatitude = 0.0, savedLongitude = 0.0;
    /**
     * One MarkerOptions instance reused for every marker: each use overwrites position and title,
     * and the green icon set in onCameraIdle stays on it for later markers too.
     */
    private MarkerOptions markerOptions;
    /**
     * Shared by the logout, add-point and route requests; each response or error handler dismisses
     * it only if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Built by createLocationRequest in onCreate, before the client connects, because
     * startLocationUpdates passes it to the fused location API.
     */
    private LocationRequest locationRequest;
    /**
     * Connected in onCreate and disconnected in onStop; onConnected, onMapReady and onResume all
     * depend on its connected state.
     */
    private GoogleApiClient apiClient;
    private ImageView centerMarkerImage, currentLocationButton;
    private Location lastLocation;
    /**
     * Stays null until onMapReady finds the built-in button, and it is looked up only when a
     * location permission is granted.
     */
    private View mapMyLocationButton;
    private AutoCompleteTextView addressText;
    private Button addPointButton;
    private EditText landmarkText;
    private Spinner routeSpinner;
    /**
     * Text of the spinner's current item; empty until the spinner first reports a selection, and
     * validateForm rejects both empty and the placeholder text.
     */
    private String selectedRouteName = "";
    /**
     * Set only when a real route (position above 0) is chosen; choosing the placeholder again
     * leaves the old id, but validateForm then blocks the send by route name.
     */
    private String selectedRouteId = "";
    private ArrayAdapter<String> routeAdapter;
    /**
     * Holds the routes in the same order as the adapter, shifted by one because the adapter starts
     * with the placeholder: for adapter [placeholder, A, B] this list is [A, B], so spinner
     * position 2 maps to index 1, route B.
     */
    private ArrayList<SchoolRoutesDTO.Route_result> routeResults = new ArrayList<>();
    private GPSTracker gpsTracker;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private NavigationView navigationView;
    /**
     * Only written in onCameraIdle from the camera target; addPickupPoint sends these values, not
     * the current GPS position.
     */
    private double pickupLatitude, pickupLongitude;
    private TextView notificationCountView, parentNameView, mobileNumberView;
    private int notificationCount;
    private CircleImageView profileImage;
    private RelativeLayout editDetailsLayout;
    private MarkerOptions secondaryMarkerOptions;
    /**
     * Allows one automatic logout retry after an SSL handshake error; the Yes button of the logout
     * dialog resets it so each confirmed logout gets its own single retry.
     */
    private boolean logoutRetried;

    /**
     * Registered in onResume and unregistered in onPause, so it updates the badge only while the
     * screen is in front; on each broadcast it re-reads the count from preferences and shows it,
     * even when the count is 0.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationCount = prefs.getInt(String.valueOf("notification_count"), 0);
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        }
    };

    /**
     * Reached only from the drawer's logOut item, and only when AppUtils reports a network
     * connection; No just closes the dialog.
     */
    private void showLogoutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPointActivity.this);
        builder.setTitle(R.string.log_out).setMessage(R.string.logout_message).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutRetried = false;
                logoutUser();
            }
        });
        builder.create().show();
    }

    /**
     * Posts the driver id from preferences as form field user_id; the driver is signed out only
     * when the response's status equals the sign_out_success string, compared ignoring case.
     */
    private void logoutUser() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://transit-app.example/index.php/api_transit/userlogout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The dialog is closed before parsing so it goes away whether the
                            // response counts as success or not.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Logout up response " + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws when "status" is missing or the body is not
                                // JSON; the catch below then shows the same error dialog as a
                                // status that does not match.
                                if (jsonObject != null && jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {

                                    // Clears the logged-in flag and the day and trip flags; the
                                    // first apply writes the logged-in flag, the second writes the
                                    // remaining four.
                                    prefsEditor.putBoolean("is_driver_logged_in", false);
                                    prefsEditor.apply();
                                    prefsEditor.putBoolean("is_day_completed", false);
                                    prefsEditor.putBoolean("is_morning_trips_clicked", false);
                                    prefsEditor.putBoolean("is_morning_trips_completed", false);
                                    prefsEditor.putBoolean("is_evening_trips_clciked", false);
                                    prefsEditor.apply();

                                    Toast.makeText(AddPointActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();

                                    // NEW_TASK together with CLEAR_TASK empties the task, so the
                                    // introduction screen is left alone and Back cannot return to
                                    // this signed-in screen.
                                    Intent intent = new Intent(AddPointActivity.this, IntroductionActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                                } else {

                                    AppUtils.showAlertDialog(AddPointActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                AppUtils.showAlertDialog(AddPointActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // retry the logout once when the SSL handshake failed
                            if (error != null && error.getMessage() != null && error.getMessage().toString().contains("SSLHandshakeException") && !logoutRetried) {
                                logoutRetried = true;
                                logoutUser();
                            } else {

                                Toast.makeText(AddPointActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                            }
                            ConsoleLogger.print("Logout up Error: " + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    ConsoleLogger.print("user id------>" + prefs.getString("driver_id", ""));
                    params.put("user_id", prefs.getString("driver_id", ""));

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
     * Sends the stored pickup coordinates with the address text, landmark, selected route id and
     * the driver and school ids from preferences.
     */
    private void addPickupPoint() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://transit-app.example/index.php/api_transit/insertpickuppoint",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only two statuses get a message: "POINT ADDED" clears the
                                // landmark and puts the spinner back on the placeholder, so
                                // another add needs a route chosen again; "POINT IS ALREADY EXIST"
                                // leaves the form as it is. Any other status, or a body that is
                                // not JSON, shows nothing and is only logged.
                                if (jsonObject != null && jsonObject.getString("status") != null && jsonObject.getString("status").equalsIgnoreCase("POINT ADDED")) {
                                    landmarkText.setText("");
                                    routeSpinner.setSelection(0);
                                    Toast.makeText(AddPointActivity.this, "Point added successfully", Toast.LENGTH_SHORT).show();
                                } else if (jsonObject != null && jsonObject.getString("status") != null && jsonObject.getString("status").equalsIgnoreCase("POINT IS ALREADY EXIST")) {
                                    Toast.makeText(AddPointActivity.this, "This point is already added", Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ConsoleLogger.print("add point response......... " + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Every network or server error gives the same toast; the form keeps
                            // its values so the user can try again.
                            Toast.makeText(AddPointActivity.this, "Unable to add point, please try again", Toast.LENGTH_SHORT).show();
                            ConsoleLogger.print("add point Error: " + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Values are read when the request is sent: the address is whatever the text
                    // field holds, and the coordinates come from the last onCameraIdle, written by
                    // String.valueOf, so 12.5 is sent as "12.5".
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("school_id", prefs.getString("school_u_id", ""));
                    params.put("pickuppoint_address", addressText.getText().toString());
                    params.put("pickuppoint_latitude", String.valueOf(pickupLatitude));
                    params.put("pickuppoint_longitude", String.valueOf(pickupLongitude));
                    params.put("pickuppoint_name", landmarkText.getText().toString());
                    params.put("route_id", selectedRouteId);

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
     * Called once, from onCreate, after routeAdapter and routeSpinner exist, because the response
     * handler fills both.
     */
    private void fetchSchoolRoutes() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://transit-app.example/index.php/api_transit/routesofschool",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A body that Gson cannot parse leaves schoolRoutesDTO null, so the
                            // spinner stays empty and only the raw response is logged.
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            SchoolRoutesDTO schoolRoutesDTO = null;
                            try {
                                schoolRoutesDTO = gson.fromJson(response, SchoolRoutesDTO.class);
                            } catch (com.google.gson.JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (schoolRoutesDTO != null && schoolRoutesDTO.getRoute_result() != null) {
                                List<SchoolRoutesDTO.Route_result> route_result = schoolRoutesDTO.getRoute_result();
                                int x = 0;
                                // The placeholder goes in first so that adapter position i lines
                                // up with routeResults index i - 1; the adapter and the list are
                                // appended to, not cleared.
                                routeAdapter.add("-- Select Your Route --");
                                for (SchoolRoutesDTO.Route_result result : route_result) {
                                    x++;
                                    routeResults.add(result);
                                    routeAdapter.add(result.getRoutename());
                                }
                                // Once the adapter is set the spinner shows position 0, and the
                                // listener set in onCreate records the placeholder as the selected
                                // route name.
                                routeSpinner.setAdapter(routeAdapter);
                            }
                            ConsoleLogger.print("school routes response......... " + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Errors are only logged; the spinner stays empty, so validateForm
                            // keeps asking for a route because selectedRouteName stays "".
                            ConsoleLogger.print("school routes Error: " + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", prefs.getString("school_u_id", ""));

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
     * Checks route, then landmark, then address, and stops at the first failure, which gets focus
     * and a toast. Example: route chosen and landmark blank, so the landmark field gets focus and
     * false is returned without the address being checked.
     */
    private boolean validateForm() {
        boolean valid = false;
        if (selectedRouteName.equals("") || selectedRouteName.equalsIgnoreCase("-- Select Your Route --")) {
            routeSpinner.requestFocus();
            Toast.makeText(getApplicationContext(), "Select Your Route", Toast.LENGTH_SHORT).show();
        } else if (landmarkText.getText().toString() == null || landmarkText.getText().toString().equalsIgnoreCase("")) {
            landmarkText.requestFocus();
            Toast.makeText(getApplicationContext(), "Please enter landmark", Toast.LENGTH_SHORT).show();
        } else if (addressText.getText().toString().equals("") || addressText.getText().toString() == null) {
            addressText.requestFocus();
            Toast.makeText(getApplicationContext(), "Add the location", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Yes sends the point through addPickupPoint; No only closes the dialog.
     */
    private void showAddPointConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPointActivity.this);
        builder.setTitle("Alert").setMessage("Are you sure want to add point?").setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addPickupPoint();
            }
        });
        builder.create().show();
    }

    /**
     * Asks Geocoder for one result and joins its address lines from index 0 to
     * getMaxAddressLineIndex with commas and no trailing comma: lines "A" and "B" give "A,B". It
     * writes the text into the address field as well as returning it; with no result the field is
     * left alone and "" is returned, and an IOException is logged and returns what was built so
     * far.
     */
    public String reverseGeocode(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList.size() > 0) {
                Address address = addressList.get(0);

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i == address.getMaxAddressLineIndex()) {
                        result.append(address.getAddressLine(i));
                    } else {
                        result.append(address.getAddressLine(i) + ",");
                    }
                }
                ConsoleLogger.print("result--- " + result.toString());
                addressText.setText(result.toString());
            }
        } catch (IOException e) {
            Log.e(logTag, e.getMessage());
        }
        return result.toString();
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
        LatLng latLng = new LatLng(currentLatitude, currentLongitude);
        addressText.setText(AppUtils.reverseGeocode(this, currentLatitude, currentLongitude));
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The location is only stored here.
        lastLocation = location;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().isCompassEnabled();
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Without this listener pickupLatitude and pickupLongitude would never be set, and the
        // point would be sent with 0.0 coordinates.
        googleMap.setOnCameraIdleListener(this);

        googleMap.setPadding(0, 0, 0, 0);
        googleMap.setOnCameraMoveStartedListener(this);
        // If the client connected first, onConnected found googleMap null and could not move the
        // camera, so the map is centred here.
        if (apiClient.isConnected()) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 18));
        }

        // setMyLocationEnabled needs a location permission, so both it and the built-in button
        // lookup run only when fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(AddPointActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(AddPointActivity.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // the map's built-in my-location button is hidden; the custom button clicks it instead
            mapMyLocationButton = ((View) mapFragment.getView().
                    findViewById(Integer.parseInt("1")).getParent()).findViewById(
                    Integer.parseInt("2"));
            // The button is hidden only when the lookup found it; otherwise mapMyLocationButton
            // stays null and the custom button does nothing.
            if (mapMyLocationButton != null) {
                mapMyLocationButton.setVisibility(View.GONE);

            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                startActivity(new Intent(this, OrganizedDriverMapActivity.class));
                finish();
                break;

            case R.id.history:
                startActivity(new Intent(this, DriverHistoryActivity.class));
                finish();
                break;
            case R.id.kids:
                // The same school_u_id check in onCreate chose this item's title, so the title and
                // the screen opened stay matched.
                if (prefs.getString("school_u_id", null) != null) {

                    startActivity(new Intent(this, SlotsActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, KidPickUpDetailsActivity.class));
                    finish();
                }
                break;
            case R.id.support:
                startActivity(new Intent(this, DriverSupportActivity.class));
                finish();
                break;
            case R.id.request:
                startActivity(new Intent(this, KidsListActivity.class));
                finish();
                break;
            case com.melbetra.parentapp.R.id.logOut:

                if (AppUtils.isNetworkAvailable(this)) {
                    showLogoutConfirmation();
                } else {

                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(com.melbetra.parentapp.R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCameraMoveStarted(int i) {
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (marker != null) {
                marker.remove();
            }
            centerMarkerImage.setVisibility(View.VISIBLE);
            centerMarkerImage.setImageResource(com.melbetra.parentapp.R.drawable.fetch_marker);
            addressText.setText("");

            addressText.setHint("Fetching Address......");
        }
    }

    /**
     * Asks for high-accuracy fixes every 10,000 ms (10 seconds); it must run before
     * startLocationUpdates, and onCreate calls it before connecting.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Needs a connected client, so it is called only from onConnected and from onResume after an
     * isConnected check; without a location permission it does nothing.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(AddPointActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(AddPointActivity.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    apiClient, locationRequest, this);
        }
    }

    /**
     * The fused location API can throw when the client is not connected, which is why onPause
     * wraps this call in a try block.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                apiClient, this);
    }

    @Override
    public void onCameraIdle() {
        LatLng latLng = googleMap.getCameraPosition().target;
        pickupLatitude = latLng.latitude;
        pickupLongitude = latLng.longitude;
        reverseGeocode(pickupLatitude, pickupLongitude);
        markerOptions.position(latLng);
        // The title comes from the address field after reverseGeocode; when geocoding finds
        // nothing, the field keeps its earlier text, which is "" after a drag gesture cleared it.
        markerOptions.title(addressText.getText().toString());
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        if (this.marker != null) {
            this.marker.remove();
        }
        this.marker = googleMap.addMarker(markerOptions);

        // Hides the centre pin that onCameraMoveStarted showed during the drag, now that the
        // marker stands in for it.
        centerMarkerImage.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                if (this.marker != null) {
                    this.marker.remove();
                }
                Place place = PlaceAutocomplete.getPlace(this, data);
                this.marker = googleMap.addMarker(
                        markerOptions
                                .position(place.getLatLng()).title(place.getName().toString()));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18));

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                ConsoleLogger.print(status.getStatusMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(com.melbetra.parentapp.R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melbetra.parentapp.R.layout.activity_add_point);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(this);
        gpsTracker = new GPSTracker(this, this);
        if (gpsTracker.canGetLocation()) {
            currentLatitude = gpsTracker.getLatitude();
            currentLongitude = gpsTracker.getLongitude();
            ConsoleLogger.print(logTag + "directionLatitude: " + currentLatitude + " directionLongitude: " + currentLongitude);
        }
        createLocationRequest();
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; onConnected runs later on success, and the empty failure
        // callbacks do nothing.
        apiClient.connect();
        markerOptions = new MarkerOptions();
        secondaryMarkerOptions = new MarkerOptions();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.melbetra.parentapp.R.id.tag_geo_fragment);
        // getMapAsync calls onMapReady later, so googleMap cannot be used until then.
        mapFragment.getMapAsync(this);

        Toolbar toolbar = (Toolbar) findViewById(com.melbetra.parentapp.R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Add Point");
        centerMarkerImage = (ImageView) findViewById(com.melbetra.parentapp.R.id.confirm_address_map_custom_marker);
        addressText = (AutoCompleteTextView) findViewById(com.melbetra.parentapp.R.id.tagLoaction);
        addPointButton = (Button) findViewById(com.melbetra.parentapp.R.id.add_point_button);
        landmarkText = (EditText) findViewById(com.melbetra.parentapp.R.id.land_mark_text);
        routeSpinner = (Spinner) findViewById(com.melbetra.parentapp.R.id.school_route);
        currentLocationButton = (ImageView) findViewById(R.id.current_location);
        // The adapter starts empty and is filled by the fetchSchoolRoutes response.
        routeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);

        final DrawerLayout drawer = (DrawerLayout) findViewById(com.melbetra.parentapp.R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, com.melbetra.parentapp.R.string.navigation_drawer_open, com.melbetra.parentapp.R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(com.melbetra.parentapp.R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(com.melbetra.parentapp.R.id.add_point);
        navigationView.setItemIconTintList(null);


        // The custom text appearance is applied only on KitKat and older.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            navigationView.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.add_point).setIcon(R.drawable.location_point);
        menu.findItem(com.melbetra.parentapp.R.id.request).setTitle(R.string.kids_list);
        if (prefs.getString("school_u_id", null) != null) {
            menu.findItem(com.melbetra.parentapp.R.id.kids).setTitle(getString(R.string.slots));
        } else {
            menu.findItem(com.melbetra.parentapp.R.id.kids).setTitle(getString(R.string.arrange_route));
        }

        View hView = navigationView.getHeaderView(0);
        profileImage = (CircleImageView) hView.findViewById(R.id.imageView);
        parentNameView = (TextView) hView.findViewById(R.id.parentName);
        mobileNumberView = (TextView) hView.findViewById(R.id.mobileNumber);
        editDetailsLayout = (RelativeLayout) hView.findViewById(R.id.edit_details);
        notificationCountView = (TextView) toolbar.findViewById(R.id.notificationCountTextView);

        parentNameView.setText(prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
        mobileNumberView.setText(prefs.getString("mobile", ""));
        profileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        profileImage.setBorderWidth(8);
        // The profile picture is loaded by the file name saved in preferences, with the kid icon
        // shown while it loads or when it fails.
        Picasso.with(AddPointActivity.this)
                .load("https://transit-app.example/assets/profile_pictures/" + prefs.getString("profileimage", ""))
                .placeholder(R.drawable.icon_kid).into(profileImage);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPointActivity.this, ViewImageActivity.class);
                intent.putExtra("imagePath", "https://transit-app.example/assets/profile_pictures/" + prefs.getString("profileimage", ""));
                intent.putExtra("title", prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
                startActivity(intent);
            }
        });

        editDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(AddPointActivity.this, EditDriverProfileActivity.class);
                startActivity(intent);
            }
        });

        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });

        // Opens the place search as an overlay with request code 1; the choice comes back through
        // onActivityResult.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Suggestions are limited to addresses in India ("IN").
                AutocompleteFilter pickUpAddress = new AutocompleteFilter.Builder()
                        .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                        .setCountry("IN")
                        .build();
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).
                            setFilter(pickUpAddress).
                            build(AddPointActivity.this);
                    startActivityForResult(intent, 1);
                } catch (GooglePlayServicesRepairableException e) {
                    Toast.makeText(AddPointActivity.this, "Please update Google Play services", Toast.LENGTH_SHORT).show();
                } catch (GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(AddPointActivity.this, "Google Play services is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Clears only the text and restores the hint; the pickup coordinates keep their last
        // values, and validateForm rejects the empty address until a new one is set.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressText.setText("");
                addressText.setHint(R.string.enter_pickup_address);
            }
        });
        addPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    showAddPointConfirmation();
                }
            }
        });

        // Called after routeAdapter and routeSpinner are set up because its response handler adds
        // to the adapter and sets it on the spinner.
        fetchSchoolRoutes();
        routeSpinner.setPadding(0, 0, 0, 0);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConsoleLogger.print("morning root :: " + adapterView.getSelectedItem().toString());
                selectedRouteName = adapterView.getSelectedItem().toString();
                // position 0 is the "-- Select Your Route --" placeholder
                if (i > 0 && routeResults != null) {
                    ConsoleLogger.print("Pickup Route name " + routeResults.get(i - 1).getRoutename() + " id " + routeResults.get(i - 1).getRouteid());
                    selectedRouteId = String.valueOf(routeResults.get(i - 1).getRouteid());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                selectedRouteName = adapterView.getSelectedItem().toString();

            }
        });

        // Forwards the click to the built-in button that onMapReady hid; does nothing until that
        // button has been found.
        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapMyLocationButton != null) {
                    mapMyLocationButton.callOnClick();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationCount = prefs.getInt("notification_count", 0);
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        if (notificationCount > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + notificationCount);
        } else {
            notificationCountView.setVisibility(View.GONE);
        }

        if (apiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }
}
