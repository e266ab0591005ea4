/*
 * Shows a driver the kid requests that were rejected and lets the driver delete one. onAttach
 * keeps the context, and onViewCreated binds views and preferences, then runs the first
 * loadRejectedKids. A pull-to-refresh or a successful delete runs it again. Each load posts
 * driver_id, parses the reply with Gson into a KidRejectedDTO and replaces the adapter. A delete
 * action from the adapter goes through confirmDelete to deleteKidRequest, which posts the kid id
 * and trip type and reloads when the server reports DELETED.
 */
package com.melbetra.parentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.RejectedKidAdapter;
import com.melbetra.parentapp.entity.KidRejectedDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectedKidsFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt on every successful load, and confirmDelete's No path calls closeAllItems on the
     * current instance.
     */
    private RejectedKidAdapter adapter;
    private Context context;
    private ArrayList<KidRejectedDTO.RejectedData> rejectedKids;
    private KidRejectedDTO response;
    private RelativeLayout activeTripsLayout;
    private RelativeLayout noKidsLayout;
    /**
     * Every request takes driver_id from here and sends an empty string when the key is missing.
     */
    private SharedPreferences prefs;
    /**
     * Shown only by deleteKidRequest; loads dismiss it if they find it showing.
     */
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_rejected_kids, container, false);
        return rootView;
    }


    /**
     * Needs onViewCreated to have run first for swipeRefreshLayout and prefs; otherwise the
     * exception is caught and printed. Each call makes its own request and params map, so the last
     * reply to arrive decides what is shown.
     */
    public void loadRejectedKids() {
        try {
            swipeRefreshLayout.setRefreshing(true);

            final Map<String, String> params = new HashMap<String, String>();
            StringRequest rejectedKidDetailsArchRequest = new StringRequest(Request.Method.POST, "https://shuttle-app.example/index.php/api_service/rejectedkidrequestfordriver", new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    // Indicators are cleared before parsing, so the parse-failure return below
                    // still leaves the screen usable.
                    swipeRefreshLayout.setRefreshing(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    Gson gSon = new Gson();
                    // Malformed JSON is logged and ends the callback, and the previous list and
                    // adapter stay in place.
                    try {
                        response = gSon.fromJson(Response, KidRejectedDTO.class);
                    } catch (com.google.gson.JsonParseException e) {
                        ConsoleLogger.print("rejected parse error---->" + e);
                        return;
                    }

                    rejectedKids = response.getResult();

                    // Only a "delete" type, in any letter case, leads to confirmDelete; other
                    // action types are ignored.
                    adapter = new RejectedKidAdapter(context, rejectedKids, fragmentManager, new RejectedKidAdapter.RejectedActionListener() {
                        @Override
                        public void onDeleteRequested(KidRejectedDTO.RejectedData requestData, String type, String tripType) {
                            if (type.equalsIgnoreCase("delete")) {
                                confirmDelete(requestData.getId(),tripType);
                            }
                        }
                    });

                    // A non-empty result shows the list, and zero items show the noKids layout
                    // instead.
                    if (adapter.getItemCount() > 0) {
                        activeTripsLayout.setVisibility(View.VISIBLE);
                        noKidsLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // A single-column grid; the manager, animator and adapter are all reset on
                        // each load.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(gridLayoutManager);

                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        noKidsLayout.setVisibility(View.VISIBLE);
                        activeTripsLayout.setVisibility(View.GONE);
                    }

                    ConsoleLogger.print("rejected kids details------------>" + Response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Failures are only logged and stop the spinner, so the driver gets no message
                    // and the old list remains.
                    ConsoleLogger.print("rejected error---->" + error);
                    swipeRefreshLayout.setRefreshing(false);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley reads this map when it encodes the form body, so driver_id is
                    // whatever value is stored at send time.
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    ConsoleLogger.print("rejected driver id" + prefs.getString("driver_id", ""));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(rejectedKidDetailsArchRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onViewCreated, which uses it for preferences and toasts, as do the callbacks.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        activeTripsLayout = (RelativeLayout) view.findViewById(R.id.active_trips);
        noKidsLayout = (RelativeLayout) view.findViewById(R.id.noKids);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getFragmentManager();

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.background);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the driver gets a toast instead of a request.
                if (AppUtils.isNetworkAvailable(context)) {
                    loadRejectedKids();
                } else {
                    Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // First load, run once every field it touches has been assigned.
        loadRejectedKids();


    }

    /**
     * The dialog is not cancelable, so the driver must choose. Yes sends the delete, and No hands
     * the row back to the adapter through closeAllItems.
     */
    public void confirmDelete( final String id,final String tripType) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                context);
        dialogBuilder.setTitle("Alert")
                .setMessage("Are you sure you want to delete kid")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                deleteKidRequest(id, tripType);

                                dialog.dismiss();

                            }
                        });
        dialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        // Called on the adapter built by the last successful load, whose listener
                        // opened this dialog.
                        adapter.closeAllItems();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Posts driver_id, kid_id and trip_type to the delete endpoint under the blocking progress
     * dialog. A status of DELETED, in any letter case, reloads the list, and any other status is
     * shown as alert text.
     */
    public void deleteKidRequest(final String id, final String tripType) {

        try {
            swipeRefreshLayout.setRefreshing(true);
            final Map<String, String> params = new HashMap<String, String>();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest acceptKidArchRequest = new StringRequest(Request.Method.POST, "https://shuttle-app.example/index.php/api_service/deleteacceptedkidrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    // Both indicators clear before parsing, so the success, alert and catch paths
                    // all leave the screen unblocked.
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject jObject = new JSONObject(Response);
                        String status = jObject.getString("status");
                        if (status.equalsIgnoreCase("DELETED")) {
                            loadRejectedKids();
                        } else {
                            AppUtils.showAlertDialog(context, "Message", status);

                        }

                    } catch (JSONException e) {
                        // A reply without a "status" field ends here with a toast and a reload.
                        // The log line below still runs.
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        loadRejectedKids();
                    }
                    ConsoleLogger.print("delete response------------>" + Response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    // A network or HTTP failure brings a toast only, with no reload, so the row
                    // stays listed.
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("delete error---->" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Read when Volley builds the body; id and tripType are the values captured
                    // when the driver confirmed the delete.
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("kid_id", id);
                    params.put("trip_type", tripType);
                    ConsoleLogger.print(" delete driver id --------" + prefs.getString("driver_id", ""));
                    ConsoleLogger.print(" delete driver id --------" + prefs.getString("kid_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(acceptKidArchRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
