/*
 * Shows one day of trips for the signed-in driver. onCreate reads the trip type and date from the
 * intent extras, puts the date in the toolbar and sets up the list, then calls loadHistoryDetails
 * only when a network is available. That request reads the driver id from default shared
 * preferences, and the type and date fields set in onCreate, so those fields must be set before it
 * is queued. The response handler uses type to choose both the adapter and the count shown.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.MorningHistoryAdapter;
import com.melbetra.parentapp.adapter.PickupHistoryAdapter;
import com.melbetra.parentapp.entity.MorningHistoryDetailsDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * One day of a driver's history: the kids of the morning or evening trips (extra "type") on the
 * date (extra "date") with their pickup and drop times.
 */
public class HistoryDetailsActivity extends AppCompatActivity {

    /**
     * Default shared preferences; the driver id posted with the request is read from here.
     */
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private TextView countView;
    /**
     * Both are filled from intent extras in onCreate and posted as the "type" and "date" fields;
     * type also decides which half of the response is shown.
     */
    private String type, date;

    /**
     * Posts the driver id, date and trip type, then lists the morning rows in MorningHistoryAdapter
     * or the evening rows in PickupHistoryAdapter, with the day's pickup count above them.
     */
    private void loadHistoryDetails() {
        // The dialog can't be closed by touching outside it, so it stays up until one of the two
        // listeners below dismisses it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://transport.example/index.php/api/driverhistorydetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print("history details response-------->" + response);
                // Gson maps the whole body onto one DTO that holds the morning and evening lists
                // and counts; only the half matching type is used.
                MorningHistoryDetailsDTO details = new Gson().fromJson(response, MorningHistoryDetailsDTO.class);
                // Only an exact, case-sensitive "morning" picks the morning adapter; every other
                // type value falls through to the evening branch.
                if (type.equals("morning")) {
                    // The count fills the placeholder in R.string.pickups_count.
                    countView.setText(getString(R.string.pickups_count, details.getMorningpickupscount()));
                    recyclerView.setAdapter(new MorningHistoryAdapter(details.getDrivermorninghistory(), HistoryDetailsActivity.this));
                } else {
                    countView.setText(getString(R.string.pickups_count, details.getEveningpickupscount()));
                    recyclerView.setAdapter(new PickupHistoryAdapter(details.getDrivereveninghistory(), HistoryDetailsActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ConsoleLogger.print("history details error---->" + error);
                Toast.makeText(HistoryDetailsActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // An empty string is posted when no driver id is stored.
                params.put("driver_id", preferences.getString("driver_id", ""));
                params.put("date", date);
                params.put("type", type);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Volley sends the getParams map as a form-encoded body, so the declared content
                // type matches that encoding.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Queued on the shared RequestManager; the call returns at once and the result arrives in
        // one of the two listeners above.
        RequestManager.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        // Read before any request, because getParams and onResponse both use these fields.
        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(date);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        progressDialog = new ProgressDialog(this);
        countView = (TextView) findViewById(R.id.pickups_count);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a network no request is made and the list stays empty; nothing retries later.
        if (AppUtils.isNetworkAvailable(this)) {
            loadHistoryDetails();
        } else {
            Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
