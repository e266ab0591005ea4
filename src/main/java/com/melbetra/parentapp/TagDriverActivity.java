/*
 * Shows the kid named in the starting intent, searches drivers by a typed keyword and, after the
 * parent taps one and confirms, posts a tag request and finishes with the reply. Control runs from
 * the search button to searchDrivers, whose reply fills drivers and the list. A list tap goes to
 * confirmRequest, and its yes button goes to tagDriver, whose reply becomes the activity result.
 * The drivers field is the state these steps share: the list rows are built from it in order, so a
 * row's position is also its index in drivers. One ProgressDialog serves both requests.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.entity.DriverSearchDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds drivers by name or mobile number and sends the kid's pickup or drop request to the one the
 * parent picks. Returns RESULT_OK with "status" (R.string.driver_requested on success, else the
 * server's words) and "kidName", which the callers show.
 */
public class TagDriverActivity extends AppCompatActivity {

    /**
     * Reused for both requests; each reply or error listener dismisses it.
     */
    private ProgressDialog progressDialog;
    private EditText searchField;
    private ListView driversListView;
    private TextView noDriversText;
    private CheckBox bothTripsCheckBox;
    /**
     * Replaced on each search reply. It starts empty, so the list has no rows to tap until a
     * search returns.
     */
    private ArrayList<DriverSearchDTO.DriverSearchResponse> drivers = new ArrayList<>();
    /**
     * Read once from the starting intent in onCreate. tagDriver later sends kidId and tripType,
     * and kidName goes into the confirm text and the result.
     */
    private String kidName, kidId, tripType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_driver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.request_driver));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        kidName = intent.getStringExtra("kidName");
        kidId = intent.getStringExtra("kidId");
        // KidsDetailActivity names the trip "triptype", the other callers "isPickupOrDrop"
        tripType = intent.hasExtra("isPickupOrDrop") ? intent.getStringExtra("isPickupOrDrop") : intent.getStringExtra("triptype");
        ((TextView) findViewById(R.id.kidName)).setText(kidName);
        ((TextView) findViewById(R.id.schoolName)).setText(intent.getStringExtra("schoolName"));
        ((TextView) findViewById(R.id.kidClass)).setText(intent.getStringExtra("class"));
        ((TextView) findViewById(R.id.tripText)).setText(getString("drop".equalsIgnoreCase(tripType)
                ? R.string.tag_driver_drop : R.string.tag_driver_pickup));
        Picasso.with(this).load(intent.getStringExtra("kidImageUrl")).placeholder(R.drawable.icon_kid)
                .into((ImageView) findViewById(R.id.kidImage));
        // Kept as a field because its state decides the trip_type that tagDriver sends.
        bothTripsCheckBox = (CheckBox) findViewById(R.id.bothTripsCheckBox);
        // "notDone": the other trip has no driver yet, so one request may cover both
        if ("notDone".equals(intent.getStringExtra("request"))) {
            bothTripsCheckBox.setVisibility(View.VISIBLE);
        }
        searchField = (EditText) findViewById(R.id.searchDriver);
        noDriversText = (TextView) findViewById(R.id.noDriversText);
        driversListView = (ListView) findViewById(R.id.driversList);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or space-only input sets an error on the field and sends nothing;
                // otherwise the trimmed text becomes the keyword.
                if (searchField.getText().toString().trim().isEmpty()) {
                    searchField.setError(getString(R.string.enter_driver_name_or_mobile));
                } else if (AppUtils.isNetworkAvailable(TagDriverActivity.this)) {
                    // Clears an error left by an earlier blank search.
                    searchField.setError(null);
                    searchDrivers(searchField.getText().toString().trim());
                } else {
                    Toast.makeText(TagDriverActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        driversListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes drivers directly, which holds because the adapter rows were
                // built from the same list in the same order.
                confirmRequest(drivers.get(position));
            }
        });
    }

    /**
     * Posts the keyword to searchdriver and lists the drivers found: name, mobile, vehicle and, for
     * a school's driver, the school.
     */
    private void searchDrivers(final String keyword) {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        // Touching outside does not dismiss it, so the screen stays covered until the reply or
        // error listener dismisses it.
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://school-transport.example/index.php/api/searchdriver", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("search driver response " + response);
                DriverSearchDTO result = new Gson().fromJson(response, DriverSearchDTO.class);
                // A reply with no result list becomes an empty list, so the no-drivers text shows
                // and drivers still matches the rows.
                drivers = result.getResult() != null ? result.getResult() : new ArrayList<DriverSearchDTO.DriverSearchResponse>();
                ArrayList<String> rows = new ArrayList<>();
                for (DriverSearchDTO.DriverSearchResponse driver : drivers) {
                    // Optional parts go through nullToEmpty. For example, first name Sam, no last
                    // name, mobile 555, vehicle type van and no number give "Sam " and then a line
                    // "555  van ", with a third line only when a school name is present.
                    rows.add(driver.getFirst_name() + " " + AppUtils.nullToEmpty(driver.getLast_name()) + "\n"
                            + driver.getMobile() + "  " + AppUtils.nullToEmpty(driver.getVehicletype()) + " "
                            + AppUtils.nullToEmpty(driver.getVehicle_number())
                            + (driver.getSchool_name() != null ? "\n" + driver.getSchool_name() : ""));
                }
                // A new adapter on each reply replaces the previous search's rows.
                driversListView.setAdapter(new ArrayAdapter<>(TagDriverActivity.this, android.R.layout.simple_list_item_1, rows));
                noDriversText.setVisibility(drivers.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("search driver error: " + error.getMessage());
                Toast.makeText(TagDriverActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; the keyword is the trimmed search
                // text.
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as form fields in UTF-8, matching that encoding.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The shared queue runs the request off the main thread, and Volley delivers both
        // listeners back on the main thread, so they may touch views.
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks before the request goes to the chosen driver.
     */
    private void confirmRequest(final DriverSearchDTO.DriverSearchResponse driver) {
        // The No button has no listener, so it only closes the dialog and nothing is sent.
        new AlertDialog.Builder(this).setTitle(getString(R.string.confirnm))
                .setMessage(getString(R.string.send_request_to, kidName, driver.getFirst_name() + " " + AppUtils.nullToEmpty(driver.getLast_name())))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again here because the connection may have dropped since the
                        // search.
                        if (AppUtils.isNetworkAvailable(TagDriverActivity.this)) {
                            tagDriver(driver.getId());
                        } else {
                            Toast.makeText(TagDriverActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * Posts the request (trip_type PICKUP, DROP or, when ticked, BOTH) to tagdriver and hands the
     * reply's status back to the caller.
     */
    private void tagDriver(final String driverId) {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://school-transport.example/index.php/api/tagdriver", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("tag driver response " + response);
                try {
                    Intent data = new Intent();
                    // The status text is passed on as the server wrote it. A reply that is not
                    // JSON or lacks "status" throws, lands in the catch, shows a toast and leaves
                    // the screen open for another try.
                    data.putExtra("status", new JSONObject(response).getString("status"));
                    data.putExtra("kidName", kidName);
                    // The result is set before finish so that the caller receives it.
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TagDriverActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("tag driver error: " + error.getMessage());
                Toast.makeText(TagDriverActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kid_id", kidId);
                params.put("driver_id", driverId);
                // A ticked box sends BOTH whatever the trip. Otherwise the trip type is
                // upper-cased, so "drop" becomes DROP and "pickup" becomes PICKUP. While the box
                // is hidden the parent cannot tick it.
                params.put("trip_type", bothTripsCheckBox.isChecked() ? "BOTH" : tripType.toUpperCase());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up arrow sets no result, so the caller gets RESULT_CANCELED and no
            // status.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
