/*
 * Shows the accepted kid requests for the current driver and lets the driver untag a kid from that
 * list. onAttach stores the context, and onViewCreated binds the views, the progress dialog and
 * both preference stores before it calls fetchAcceptedKids, so the first fetch and every later one
 * rely on that order. fetchAcceptedKids posts the stored driver_id, parses the reply with Gson
 * into KidAcceptedDTO and rebuilds the adapter, whose listener sends "delete" actions to
 * confirmUntag. A "Yes" there calls deleteAcceptedKid, which on a "DELETED" status sets a
 * map-refresh flag in the default preferences and fetches the list again. A swipe also refetches
 * when a network is available.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.melbetra.parentapp.adapter.KidAcceptedAdapter;
import com.melbetra.parentapp.entity.KidAcceptedDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptedRequestsFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every successful fetch, so confirmUntag's "No" button calls closeAllItems on
     * whichever adapter is current at that moment.
     */
    private KidAcceptedAdapter adapter;
    private RelativeLayout activeTripsLayout, noKidsLayout;
    /**
     * Created once in onViewCreated and shared by both requests: deleteAcceptedKid shows it, and
     * the response listeners of either request dismiss it.
     */
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    private ArrayList<KidAcceptedDTO.AcceptedData> kidsList;
    /**
     * Holds the most recently parsed response; each fetch overwrites it, and a parse failure
     * leaves the previous one in place.
     */
    private KidAcceptedDTO acceptedKidsResponse;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * driverPreferences is the default shared-preferences store and supplies driver_id to both
     * requests; preferences is a separate file named "preference_file".
     */
    private SharedPreferences preferences, driverPreferences;
    private SharedPreferences.Editor preferencesEditor, driverPreferencesEditor;
    private Context context;
    private ArrayList<LatLng> locations = new ArrayList<LatLng>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up in
        // onViewCreated, not here.
        View view = inflater.inflate(R.layout.activity_accepted_kids, container, false);
        return view;
    }

    /**
     * Loads the list again from the server. The refresh spinner is turned on before the request is
     * queued and both listeners turn it off, so it stops whether the request succeeds or fails;
     * swipeRefreshLayout must already be bound, which means onViewCreated has to have run.
     */
    public void fetchAcceptedKids() {
        try {
            swipeRefreshLayout.setRefreshing(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/acceptedkidrequestfordriver", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Checked before dismissing because the initial load and swipe refreshes never
                    // show the dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // A reply that Gson cannot parse is logged and the method returns, so the list
                    // and both layouts stay as they were.
                    try {
                        acceptedKidsResponse = gson.fromJson(response, KidAcceptedDTO.class);
                    } catch (com.google.gson.JsonParseException e) {
                        ConsoleLogger.print("accepted parse error---->" + e);
                        return;
                    }
                    kidsList = acceptedKidsResponse.getResult();
                    // A new adapter is built for each response instead of updating the old one;
                    // its listener ignores every action except "delete", compared
                    // case-insensitively, and forwards the kid id and trip type for confirmation.
                    adapter = new KidAcceptedAdapter(kidsList, fragmentManager, context, new KidAcceptedAdapter.KidDeleteListener() {
                        @Override
                        public void onKidAction(KidAcceptedDTO.AcceptedData kid, String action, String tripType) {
                            if (action.equalsIgnoreCase("delete")) {
                                confirmUntag(kid.getId(), tripType);
                            }
                        }
                    });
                    // With at least one row, the list layout is shown and the recycler gets a
                    // fresh single-column grid manager and animator.
                    if (adapter.getItemCount() > 0) {
                        activeTripsLayout.setVisibility(View.VISIBLE);
                        noKidsLayout.setVisibility(View.GONE);
                        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        noKidsLayout.setVisibility(View.VISIBLE);
                        activeTripsLayout.setVisibility(View.GONE);
                        if (adapter != null) {
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    ConsoleLogger.print("accepted kids details------------>" + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error only stops the spinner and logs; the current list is kept and
                    // nothing is shown to the user.
                    swipeRefreshLayout.setRefreshing(false);
                    ConsoleLogger.print("accepted error---->" + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", driverPreferences.getString("driver_id", ""));
                    ConsoleLogger.print("accepted driver id" + driverPreferences.getString("driver_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onViewCreated, the dialogs and the toasts; each of those uses assumes the
        // fragment is attached.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        activeTripsLayout = (RelativeLayout) view.findViewById(R.id.active_trips);
        noKidsLayout = (RelativeLayout) view.findViewById(R.id.noKids);
        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getFragmentManager();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Uses the context stored by onAttach(Context).
        preferences = context.getSharedPreferences("preference_file", Context.MODE_PRIVATE);
        driverPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        driverPreferencesEditor = driverPreferences.edit();
        // Called only after the preference stores are set up, because getParams reads
        // driverPreferences.
        fetchAcceptedKids();
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.colorPrimaryDark,
                R.color.colorPrimaryDark,
                R.color.background);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is sent and the toast is shown instead.
                if (AppUtils.isNetworkAvailable(context)) {
                    fetchAcceptedKids();
                } else {
                    Toast.makeText(context, AcceptedRequestsFragment.this.getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipeRefreshLayout.isRefreshing();
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so one button must be
     * chosen. "Yes" sends the delete; "No" closes the dialog and also calls adapter.closeAllItems().
     */
    public void confirmUntag(final String kid_id, final String tripType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert").
                setMessage("Are you sure you want to untag kid").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // deleteAcceptedKid only queues the request and returns, so the dialog closes
                // while the delete is still running.
                deleteAcceptedKid(kid_id, tripType);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                adapter.closeAllItems();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Untags one kid for one trip type. It shows both the refresh spinner and a progress dialog
     * that a tap outside cannot close, and each listener clears both. The request sends driver_id,
     * kid_id and trip_type as a form body.
     */
    public void deleteAcceptedKid(final String kid_id, final String tripType) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/deleteacceptedkidrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Only a status of "DELETED", in any letter case, counts as success; any
                        // other status text is shown to the user as an alert message and the list
                        // is left as it is.
                        if (status.equalsIgnoreCase("DELETED")) {
                            // The flag is written with apply, which updates the in-memory
                            // preferences at once and saves in the background, before the list is
                            // reloaded.
                            driverPreferencesEditor.putBoolean("is_driver_map_refresh_required", true);
                            driverPreferencesEditor.apply();
                            fetchAcceptedKids();
                        } else {
                            AppUtils.showAlertDialog(context, "Message", status);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or has no status field, lands here; the user
                        // gets a toast and the list is reloaded to show the server's current
                        // state.
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        fetchAcceptedKids();
                    }
                    ConsoleLogger.print("delete response------------>" + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the success path, the error path checks the dialog before dismissing
                    // and does not reload the list.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("delete error---->" + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // driver_id defaults to an empty string when it is missing from the
                    // preferences.
                    params.put("driver_id", driverPreferences.getString("driver_id", ""));
                    params.put("kid_id", kid_id);
                    params.put("trip_type", tripType);
                    ConsoleLogger.print(" delete driver id --------" + driverPreferences.getString("driver_id", ""));
                    ConsoleLogger.print(" delete driver id --------" + driverPreferences.getString("kid_id", ""));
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
}
