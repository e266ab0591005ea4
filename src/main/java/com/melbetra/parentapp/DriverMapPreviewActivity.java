/*
 * Shows a read-only map preview of a driver's ordered stop list, which arrives as a serialized
 * morning list or evening list in the intent. onCreate reads both extras and asks the map fragment
 * for its map; onMapReady then walks the list that is present, taking the morning one when both
 * are set. Each stop that has coordinates gets a numbered marker and a point on a polyline, and
 * its position widens a bounds box. The camera is fitted to that box only after the map reports
 * that it has loaded.
 */
package com.melbetra.parentapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melbetra.parentapp.entity.EveningTripsDTO;
import com.melbetra.parentapp.entity.MorningPickUpsDTOs;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;

/**
 * Shows a driver's ordered morning pickup or evening drop route before the trip starts: one
 * numbered marker per stop, a line through them in order, and the camera fitted to them all.
 */
public class DriverMapPreviewActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Usually only one of the two lists is set. Each stays null when its extra is absent, and when
     * both are present onMapReady uses only the morning one.
     */
    private ArrayList<MorningPickUpsDTOs> morningOrders;
    private ArrayList<EveningTripsDTO> eveningOrders;

    /**
     * getSerializableExtra returns a plain Serializable, so the casts to generic ArrayLists below
     * cannot be checked at runtime; that is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The two extra keys are spelled differently ("order" and "ordered"). A caller must use
        // exactly these keys, or the list stays null and the map shows no stops.
        morningOrders = (ArrayList<MorningPickUpsDTOs>) getIntent().getSerializableExtra("morning_order_list");
        eveningOrders = (ArrayList<EveningTripsDTO>) getIntent().getSerializableExtra("evening_ordered_list");
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.preview_map)).getMapAsync(this);
    }

    /**
     * Adds the stops in route order. Kids are at home in the morning and at their drop point in the
     * evening; schools at their school location. A stop without coordinates keeps its number but
     * gets no marker.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        PolylineOptions route = new PolylineOptions();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // The morning list's size comes first, then the evening list's, then 0. For example, with
        // no morning list and an evening list of 5, the loop runs 5 times; with neither list it
        // never runs, and nothing is drawn.
        int stops = morningOrders != null ? morningOrders.size() : eveningOrders != null ? eveningOrders.size() : 0;
        int placed = 0;
        for (int i = 0; i < stops; i++) {
            // The role decides which coordinates, which label and which icon a stop gets. "kids"
            // matches in any letter case, and every other role is drawn as a school.
            String latitude, longitude, name, role;
            if (morningOrders != null) {
                MorningPickUpsDTOs stop = morningOrders.get(i);
                role = stop.getRole_type();
                boolean kid = role.equalsIgnoreCase("kids");
                latitude = kid ? stop.getHome_latitude() : stop.getSchool_location_latitude();
                longitude = kid ? stop.getHome_longitude() : stop.getSchool_location_longitude();
                name = kid ? stop.getFirst_name() + " " + stop.getLast_name() : stop.getSchool_name();
            } else {
                EveningTripsDTO stop = eveningOrders.get(i);
                role = stop.getRole_type();
                boolean kid = role.equalsIgnoreCase("kids");
                latitude = kid ? stop.getDrop_latitude() : stop.getSchool_location_latitude();
                longitude = kid ? stop.getDrop_longitude() : stop.getSchool_location_longitude();
                name = kid ? stop.getFirst_name() + " " + stop.getLast_name() : stop.getSchool_name();
            }
            // A stop with no coordinates is skipped, but i still counts it. If the third of four
            // stops has no coordinates, the markers read 1, 2 and 4, so the numbers keep matching
            // the route order.
            if (latitude == null || longitude == null) {
                continue;
            }
            LatLng point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // The title joins the 1-based position and the name; the third entry for a kid named
            // Ann Lee reads "3. Ann Lee".
            map.addMarker(new MarkerOptions().position(point).title((i + 1) + ". " + name)
                    .icon(BitmapDescriptorFactory.fromResource(role.equalsIgnoreCase("kids")
                            ? R.drawable.home_blue : R.drawable.school_icon)));
            // Points join the polyline in list order, so the line follows the planned route rather
            // than the shortest path.
            route.add(point);
            bounds.include(point);
            placed++;
        }
        ConsoleLogger.print("preview stops------->" + placed + " of " + stops);
        // LatLngBounds.Builder.build throws when no point was included, so the line and the camera
        // fit happen only when at least one marker was placed.
        if (placed > 0) {
            map.addPolyline(route);
            final GoogleMap shown = map;
            final LatLngBounds fit = bounds.build();
            // A bounds-with-padding camera update needs the map view to have its size. The move
            // therefore waits for the map-loaded callback, and then fits every placed stop with
            // 100 pixels of padding.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    shown.moveCamera(CameraUpdateFactory.newLatLngBounds(fit, 100));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the call to super still runs after finish.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
