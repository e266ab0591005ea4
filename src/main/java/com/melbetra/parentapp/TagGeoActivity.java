/*
 * Lets the user pick a location on a map and returns its address and coordinates to the calling
 * activity. The picked point is the map center: each time the camera stops, onCameraIdle stores
 * the center in latitude and longitude, reverse geocodes it into the address field and places one
 * green marker, while the start of a gesture clears them and shows a placeholder image. The first
 * camera position waits for both the map and the Google API client; either onMapReady or
 * onConnected may come first, both lead to onConnected, and it runs the placement once. Intent
 * extras choose the save button's label in onCreate, and that label later chooses the result keys.
 * Location updates only feed lastLocation, used to recenter on a gesture, and follow the
 * lifecycle: started on connect and resume, stopped on pause, with the client disconnected on stop
 * and connected again on start.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melbetra.parentapp.entity.GPSTracker;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TagGeoActivity extends android.support.v7.app.AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, com.google.android.gms.maps.OnMapReadyCallback {
    private static final String TAG = TagGeoActivity.class.getSimpleName();
    /**
     * Shared by onCameraIdle and onActivityResult; each call overwrites its position and title,
     * and the green icon set in onCameraIdle stays on it afterwards.
     */
    private MarkerOptions markerOptions;
    private MarkerOptions pendingMarkerOptions;
    private GPSTracker gpsTracker;
    /**
     * Written only by onCameraIdle from the camera center and read by the save button, so the
     * saved coordinates are always the last idle center.
     */
    private double latitude;
    private double longitude;
    private Button saveButton;
    /**
     * initialLatitude and initialLongitude come from GPSTracker in onCreate and stay 0 when it
     * cannot get a location; addressLatitude and addressLongitude come from the intent and stay 0
     * when absent or unparseable.
     */
    private double initialLatitude = 0, initialLongitude = 0, addressLatitude = 0, addressLongitude = 0;
    private ImageView markerImage;
    private AutoCompleteTextView addressField;
    private GoogleMap map;
    /**
     * The launching intent, kept so onConnected can check for the address_latitude extra.
     */
    private Intent intent;
    /**
     * The single marker on the map; every path that adds one removes the previous one first.
     */
    private Marker marker;
    //GoogleApi Client
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Latest fix from the fused location provider; null until the first update arrives.
     */
    private Location lastLocation;
    /**
     * Set by the first camera placement so later onConnected calls, such as after onStart
     * reconnects, leave the camera alone.
     */
    private boolean initialCameraSet;

    public String reverseGeocode(double lat, double lng) {
        String result = "";
        StringBuilder strReturnedAddress = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(TagGeoActivity.this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                for (int i = 0; i <= returnedAddress
                        .getMaxAddressLineIndex(); i++) {
                    if (i == returnedAddress
                            .getMaxAddressLineIndex())
                        strReturnedAddress.append(returnedAddress
                                .getAddressLine(i));
                    else
                        strReturnedAddress.append(returnedAddress
                                .getAddressLine(i)).append(",");
                }
                result = strReturnedAddress.toString();
                ConsoleLogger.print("result--- " + result);
                addressField.setText(result);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return strReturnedAddress.toString();
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Also reached from onMapReady with a null bundle, which is unused here. Updates start
        // before the map check so they run even while the map is still loading.
        startLocationUpdates();
        // The first camera placement waits for the map and is done only once.
        if (map == null || initialCameraSet) {
            return;
        }
        initialCameraSet = true;
        // The address extras win only when present and the parsed latitude is not 0; otherwise the
        // GPSTracker position from onCreate is used, which is 0,0 when no fix was available. The
        // text here comes from AppUtils.reverseGeocode, not this class's method.
        if (intent.hasExtra("address_latitude") && addressLatitude != 0) {
            LatLng latLng = new LatLng(addressLatitude, addressLongitude);
            addressField.setText(AppUtils.reverseGeocode(TagGeoActivity.this, addressLatitude, addressLongitude));
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18.0F));
        } else {
            LatLng latLng = new LatLng(initialLatitude, initialLongitude);
            addressField.setText(AppUtils.reverseGeocode(TagGeoActivity.this, initialLatitude, initialLongitude));
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18.0F));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The idle and move-start callbacks both point at this activity. The 180-pixel top padding
        // shifts the map's controls and its effective center down.
        map = googleMap;
        map.getUiSettings().isCompassEnabled();
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnCameraIdleListener(TagGeoActivity.this);
        map.setPadding(0, 180, 0, 0);
        map.setOnCameraMoveStartedListener(TagGeoActivity.this);
        // The my-location layer is turned on when either fine or coarse permission is already
        // granted; no permission is requested here.
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
        } else if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // If the client connected before the map was ready, onConnected returned early, so the
        // first camera placement is done from here instead.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Only a user gesture is handled. It clears the current marker and the address text,
        // shows the fetching placeholder image and recenters on the last location if one has
        // arrived while no point other than 0,0 has been picked yet.
        if (i == REASON_GESTURE) {
            if (marker != null) {
                marker.remove();
            }
            markerImage.setVisibility(View.VISIBLE);
            markerImage.setImageResource(R.drawable.fetch_marker);
            addressField.setText("");
            // latitude and longitude are written only by onCameraIdle, so both being 0 means no
            // idle center has been recorded yet or the center was exactly 0,0.
            if (lastLocation != null && latitude == 0 && longitude == 0) {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18.0F));
            }
            addressField.setHint("Fetching Address......");
        }
    }

    protected void createLocationRequest() {
        // Ten-second interval at high accuracy. Built in onCreate before connect, because
        // onConnected passes locationRequest to requestLocationUpdates.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // Without either permission no updates are requested, so lastLocation stays null and the
        // gesture recenter never happens.
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, TagGeoActivity.this);
        }
    }

    protected void stopLocationUpdates() {
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, TagGeoActivity.this);
    }


    @Override
    public void onCameraIdle() {
        // Runs after the camera stops moving and turns the new center into the picked point.
        LatLng centerLatLng = map.getCameraPosition().target;
        latitude = centerLatLng.latitude;
        longitude = centerLatLng.longitude;
        // Called for its effect on addressField; the marker title is read from that field, so it
        // is the new address, or the previous field text when geocoding found nothing, which after
        // a gesture is empty.
        reverseGeocode(latitude, longitude);
        markerOptions.position(centerLatLng);
        markerOptions.title(addressField.getText().toString());
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN));
        // Removing the old marker first keeps exactly one marker on the map.
        if (this.marker != null) {
            this.marker.remove();
        }
        this.marker = map.addMarker(markerOptions);
        // Hides the placeholder image that onCameraMoveStarted showed.
        markerImage.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the autocomplete launch in onCreate. On RESULT_OK the marker is
        // replaced by the chosen place and the camera moves there at zoom 18. RESULT_ERROR is
        // only logged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (this.marker != null) {
                    this.marker.remove();
                }
                com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);
                // The marker takes the place name as its title, but latitude, longitude and the
                // address field are not set here; they change only when onCameraIdle runs for the
                // new camera position.
                this.marker = map.addMarker(markerOptions.position(place.getLatLng()).title(place.getName().toString()));
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18.0F));
            } else if (resultCode == com.google.android.gms.location.places.ui.PlaceAutocomplete.RESULT_ERROR) {
                ConsoleLogger.print(com.google.android.gms.location.places.ui.PlaceAutocomplete.getStatus(this, data).getStatusMessage());
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpsTracker = new GPSTracker(this, TagGeoActivity.this);
        if (gpsTracker.canGetLocation()) { // gps enabled
            initialLatitude = gpsTracker.getLatitude();
            initialLongitude = gpsTracker.getLongitude();
            ConsoleLogger.print(TAG + "directionLatitude: " + initialLatitude + " directionLongitude: " + initialLongitude);
        }
        createLocationRequest();
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(TagGeoActivity.this)
                .addOnConnectionFailedListener(TagGeoActivity.this)
                .build();
        googleApiClient.connect();
        setContentView(R.layout.activity_tag_geo);
        markerOptions = new MarkerOptions();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        RelativeLayout imageLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        imageLayout.setVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.shareGeoButton);
        intent = getIntent();
        // The first matching extra sets the label: is_pickup (pickup or drop by its value), then
        // is_school_loc, then a true is_home_location_request. The save button later compares its
        // own label, so this choice also selects the result keys.
        if (intent != null) {
            if (intent.hasExtra("is_pickup")) {
                if (intent.getBooleanExtra("is_pickup", false)) {
                    saveButton.setText(getString(R.string.save_pickup_location));
                    toolbarTitle.setText(getString(R.string.confirm_morning_pickup));
                    toolbarTitle.setTextSize(18);
                } else {
                    saveButton.setText(getString(R.string.save_drop_locatin));
                    toolbarTitle.setText(getResources().getString(R.string.confirm_drop_pickup));
                    toolbarTitle.setTextSize(18);
                }
            } else if (intent.hasExtra("is_school_loc")) {
                saveButton.setText(getString(R.string.save_school_location));
                toolbarTitle.setText(getResources().getString(R.string.confirm_school_loc));
                toolbarTitle.setTextSize(18);
            }else if(intent.getBooleanExtra("is_home_location_request",false)){
                saveButton.setText(getString(R.string.save_home_location));
                toolbarTitle.setText(getResources().getString(R.string.home_location));
                toolbarTitle.setTextSize(18);
            }
            if (intent.hasExtra("address_latitude")) {
                // A missing or unparseable value leaves its field at 0, and a latitude of 0 makes
                // onConnected fall back to the GPSTracker position.
                try {
                    addressLatitude = Double.parseDouble(intent.getStringExtra("address_latitude"));
                    addressLongitude = Double.parseDouble(intent.getStringExtra("address_longitude"));
                } catch (Exception e) {
                }
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        pendingMarkerOptions = new MarkerOptions();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tag_geo_fragment)).getMapAsync(TagGeoActivity.this);
        markerImage = (ImageView) findViewById(R.id.confirm_address_map_custom_marker);
        addressField = (AutoCompleteTextView) findViewById(R.id.tagLoaction);
        addressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restricts suggestions to country code "IN".
                AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setCountry("IN").build();
                try {
                    // Request code 1 must match the check in onActivityResult. If either exception
                    // is thrown, a Play services prompt or message is shown.
                    Intent intent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(com.google.android.gms.location.places.ui.PlaceAutocomplete.MODE_OVERLAY).setFilter(typeFilter).build(TagGeoActivity.this);
                    startActivityForResult(intent, 1);
                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    Toast.makeText(TagGeoActivity.this, "Please update Google Play services", Toast.LENGTH_SHORT).show();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(TagGeoActivity.this, "Google Play services is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text keeps latitude and longitude, but the save button refuses
                // until the field has text again.
                addressField.setText("");
                addressField.setHint(R.string.enter_pickup_address);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address blocks saving. Otherwise the button's label decides the result:
                // with is_pickup true the label is save_pickup_location, so the result carries
                // pickup_location with the address text and pickup_location_latitude and
                // pickup_location_longitude as doubles. A label matching none of the four does
                // nothing.
                if (addressField.getText().toString().equals("")) {
                    Toast.makeText(TagGeoActivity.this, getString(R.string.plz_select_location), Toast.LENGTH_SHORT).show();
                } else if (saveButton.getText().toString().equalsIgnoreCase(getString(R.string.save_pickup_location))) {
                    Intent intent = new Intent();
                    intent.putExtra("pickup_location", addressField.getText().toString());
                    intent.putExtra("pickup_location_latitude", latitude);
                    intent.putExtra("pickup_location_longitude", longitude);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (saveButton.getText().toString().equalsIgnoreCase(getString(R.string.save_drop_locatin))) {
                    Intent intent = new Intent();
                    intent.putExtra("drop_location", addressField.getText().toString());
                    intent.putExtra("drop_location_latitude", latitude);
                    intent.putExtra("drop_location_longitude", longitude);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (saveButton.getText().toString().equalsIgnoreCase(getString(R.string.save_school_location))) {
                    Intent intent = new Intent();
                    intent.putExtra("school_location", addressField.getText().toString());
                    intent.putExtra("school_location_latitude", latitude);
                    intent.putExtra("school_location_longitude", longitude);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else if (saveButton.getText().toString().equalsIgnoreCase(getString(R.string.save_home_location))) {
                    Intent intent = new Intent();
                    intent.putExtra("home_location", addressField.getText().toString());
                    intent.putExtra("home_location_latitude", latitude);
                    intent.putExtra("home_location_longitude", longitude);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing without setResult returns RESULT_CANCELED to the caller.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from removing updates is printed instead of escaping from onPause.
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the client is not yet connected, onConnected starts the updates once the connection
        // completes.
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects after onStop's disconnect; onConnected then restarts updates but leaves the
        // camera, because initialCameraSet is already true.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }
}
