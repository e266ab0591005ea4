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
import com.google.android.gms.location.d;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.h;
import com.melbetra.parentapp.entity.GPSTracker;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Map picker screen. The save button returns the address text and the point's coordinates to the
 * caller, under result keys picked by the launch extras read in onCreate.
 */
public class TagGeoActivity extends android.support.v7.app.e implements com.google.android.gms.common.api.e.b_2,
        com.google.android.gms.common.api.e.c, d, c.a_2, c.b_2, com.google.android.gms.maps.e {
    private static final String TAG = TagGeoActivity.class.getSimpleName();
    private h markerOptions;
    private h pendingMarkerOptions;
    private GPSTracker gpsTracker;
    private double latitude;
    private double longitude;
    private Button saveButton;
    private double initialLatitude = 0, initialLongitude = 0, addressLatitude = 0, addressLongitude = 0;
    private ImageView markerImage;
    private AutoCompleteTextView addressField;
    private c map;
    private Intent intent;
    private g marker;
    //GoogleApi Client
    private com.google.android.gms.common.api.e googleApiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;

    /**
     * Reverse-geocodes one point, joins its address lines with commas and also writes the text
     * into the address field. On no result or an IOException it returns an empty string and leaves
     * the field as it was. Example: lines "Line A" and "Line B" give "Line A,Line B".
     */
    public String reverseGeocode(double lat, double lng) {
        String result = "";
        StringBuilder strReturnedAddress = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(TagGeoActivity.this, Locale.getDefault());
            // Asks for at most one result; only the first address is used.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                // The bound is inclusive, so every index from 0 through getMaxAddressLineIndex()
                // is read. That method returns -1 when there are no lines, and then the loop does
                // not run.
                for (int i = 0; i <= returnedAddress
                        .getMaxAddressLineIndex(); i++) {
                    // The comma goes only between lines, never after the last one.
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
    public void a(com.google.android.gms.common.a_2 connectionResult) {
    }


    @Override
    public void a(int i) {
    }

    @Override
    public void a(Location location) {
        lastLocation = location;
    }

    @Override
    public void a(Bundle bundle) {
        startLocationUpdates();
        // Caller-supplied coordinates win only when the parsed latitude is nonzero. A latitude of
        // exactly 0 or a failed parse falls back to the GPSTracker position from onCreate, which
        // is 0,0 if no location was available. Both branches use zoom 18.
        if (intent.hasExtra("address_latitude") && addressLatitude != 0) {
            LatLng latLng = new LatLng(addressLatitude, addressLongitude);
            addressField.setText(AppUtils.reverseGeocode(TagGeoActivity.this, addressLatitude, addressLongitude));
            map.a(com.google.android.gms.maps.b_2.a(latLng, 18.0F));
        } else {
            LatLng latLng = new LatLng(initialLatitude, initialLongitude);
            addressField.setText(AppUtils.reverseGeocode(TagGeoActivity.this, initialLatitude, initialLongitude));
            map.a(com.google.android.gms.maps.b_2.a(latLng, 18.0F));
        }
    }

    @Override
    public void a(c googleMap) {
        // Stores the map so other handlers can use it, registers this activity for both listener
        // types and sets the same flag call for either fine or coarse permission. With neither
        // granted the call is skipped, and no permission request is made from this screen.
        map = googleMap;
        map.c().a();
        map.c().b(true);
        map.a(true);
        map.b(true);
        map.c(true);
        map.c().a(false);
        map.a((c.a_2) TagGeoActivity.this);
        map.a(0, 180, 0, 0);
        map.a((c.b_2) TagGeoActivity.this);
        if ((android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.d(true);
        } else if (android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.d(true);
        }
    }

    @Override
    public void b_(int i) {
        // Only argument value 1 is handled. It clears the current marker and the address text,
        // shows the fetching placeholder image and recenters on the last location if one has
        // arrived.
        if (i == 1) {
            if (marker != null) {
                marker.a();
            }
            markerImage.setVisibility(View.VISIBLE);
            markerImage.setImageResource(R.drawable.fetch_marker);
            addressField.setText("");
            // lastLocation stays null until the first location callback, so the recenter is
            // skipped before then.
            if (lastLocation != null) {
                map.a(com.google.android.gms.maps.b_2.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18.0F));
            }
            addressField.setHint("Fetching Address......");
        }
    }

    protected void createLocationRequest() {
        // Built in onCreate before the client is created, so it exists by the time any handler
        // starts updates with it.
        locationRequest = new LocationRequest();
        locationRequest.a(10000L);
        locationRequest.a(100);
    }

    protected void startLocationUpdates() {
        // Without fine or coarse permission updates never start and lastLocation stays null.
        if ((android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            com.google.android.gms.location.e.b.a(googleApiClient, locationRequest, TagGeoActivity.this);
        }
    }

    protected void stopLocationUpdates() {
        com.google.android.gms.location.e.b.a(googleApiClient, TagGeoActivity.this);
    }


    @Override
    public void o_() {
        // Reads the map center, reverse-geocodes it (which also fills the address field), then
        // places a new marker there titled with that text. The latitude and longitude sent back on
        // save are set only here, so they stay 0 until this has run at least once.
        LatLng centerLatLng = map.a().a;
        latitude = centerLatLng.a;
        longitude = centerLatLng.b;
        reverseGeocode(latitude, longitude);
        markerOptions.a(centerLatLng);
        // Must come after reverseGeocode so the title uses the fresh text. If the lookup found
        // nothing, the previous field text is used.
        markerOptions.a(addressField.getText().toString());
        markerOptions.a(com.google.android.gms.maps.model.b_2.a(120.0F));
        if (this.marker != null) {
            this.marker.a();
        }
        this.marker = map.a(markerOptions);
        markerImage.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the autocomplete launch in onCreate. On RESULT_OK the marker is
        // replaced by the chosen place and the camera moves there at zoom 18. Result code 2 is
        // only logged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (this.marker != null) {
                    this.marker.a();
                }
                com.google.android.gms.location.places.a_2 place = com.google.android.gms.location.places.a.a_2.a(this, data);
                this.marker = map.a(markerOptions.a(place.b()).a(place.a().toString()));
                map.a(com.google.android.gms.maps.b_2.a(place.b(), 18.0F));
            } else if (resultCode == 2) {
                ConsoleLogger.print(com.google.android.gms.location.places.a.a_2.b(this, data).b());
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpsTracker = new GPSTracker(this, TagGeoActivity.this);
        // When no location is available the initial coordinates stay 0,0.
        if (gpsTracker.canGetLocation()) { // gps enabled
            initialLatitude = gpsTracker.getLatitude();
            initialLongitude = gpsTracker.getLongitude();
            ConsoleLogger.print(TAG + "directionLatitude: " + initialLatitude + " directionLongitude: " + initialLongitude);
        }
        // Must run before the client is built, because the connection handler starts updates with
        // locationRequest.
        createLocationRequest();
        googleApiClient = new com.google.android.gms.common.api.e.a_2(this)
                .a((com.google.android.gms.common.api.a_2) com.google.android.gms.location.e.a)
                .a((com.google.android.gms.common.api.e.b_2) TagGeoActivity.this)
                .a((com.google.android.gms.common.api.e.c) TagGeoActivity.this)
                .b();
        googleApiClient.e();
        setContentView(R.layout.activity_tag_geo);
        markerOptions = new h();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        RelativeLayout imageLayout = (RelativeLayout) toolbar.findViewById(R.id.notificationImageLayout);
        imageLayout.setVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.shareGeoButton);
        intent = getIntent();
        // The save button text set here is exactly what the save handler compares against to pick
        // the result keys, so the two must stay in step. is_pickup true selects pickup and false
        // selects drop. is_school_loc counts by presence alone, and home needs the flag to be
        // true. With none of these extras set, save does nothing past the empty-text check.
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
            // Coordinates arrive as strings. A parse failure is swallowed: if only the latitude
            // parses, the longitude stays 0, and if neither parses both stay 0.
            if (intent.hasExtra("address_latitude")) {
                try {
                    addressLatitude = Double.parseDouble(intent.getStringExtra("address_latitude"));
                    addressLongitude = Double.parseDouble(intent.getStringExtra("address_longitude"));
                } catch (Exception e) {
                }
            }
        }

        a(toolbar);
        g().b(true);
        g().c(false);
        pendingMarkerOptions = new h();
        ((SupportMapFragment) e().a(R.id.tag_geo_fragment)).a((com.google.android.gms.maps.e) TagGeoActivity.this);
        markerImage = (ImageView) findViewById(R.id.confirm_address_map_custom_marker);
        addressField = (AutoCompleteTextView) findViewById(R.id.tagLoaction);
        addressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restricts suggestions with filter value 1005 and country code "IN".
                AutocompleteFilter typeFilter = new AutocompleteFilter.a_2().a(1005).a("IN").a();
                try {
                    // Request code 1 must match the check in onActivityResult. If either exception
                    // is thrown, the tap has no visible effect.
                    Intent intent = new com.google.android.gms.location.places.a.a_2.a_3(2).a(typeFilter).a(TagGeoActivity.this);
                    startActivityForResult(intent, 1);
                } catch (com.google.android.gms.common.e e) {
                } catch (com.google.android.gms.common.d e) {
                }
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressField.setText("");
                addressField.setHint(R.string.enter_pickup_address);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty address text blocks saving. Otherwise the button's current text, compared
                // case-insensitively with the mode strings, decides which result keys are sent.
                // Latitude and longitude go back as doubles.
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
            // Failures while stopping updates are only logged, so pausing never throws from here.
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleApiClient.i()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.g();
    }
}
