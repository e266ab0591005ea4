/*
 * Shows a driver the kid requests that still await a decision and lets the driver accept or reject
 * each one. onAttach stores the context, and onViewCreated binds the views, preferences and
 * progress dialog before it makes the first loadNewRequests call. Later loads come from a
 * pull-to-refresh or from a successful accept or reject. Each load posts the stored driver_id,
 * parses the reply with Gson and replaces the list adapter. Adapter actions pass through a
 * confirmation dialog to acceptKidRequest or rejectKidRequest. Those post the kid id and trip
 * type, and reload the list when the server answers with status UPDATED.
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
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.adapter.KidRequestAdapter;
import com.melbetra.parentapp.entity.KidNewRequestDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRequestsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each successful load, and the confirm dialogs call
     * closeAllItems on whichever instance is current.
     */
    private KidRequestAdapter adapter;
    private Context context;
    /**
     * Last parsed reply and its result list; both are overwritten by every load whose reply Gson
     * can read.
     */
    private ArrayList<KidNewRequestDTO.NewRequestData> requests;
    private KidNewRequestDTO response;
    private RelativeLayout activeTripsLayout;
    private RelativeLayout noKidsLayout;
    /**
     * Default shared preferences; every request reads driver_id from here and sends an empty
     * string when the key is absent.
     */
    private SharedPreferences prefs;
    /**
     * One dialog shared by accept and reject, which reset its message and show it; the load path
     * only dismisses it if it is showing.
     */
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    /**
     * Used only by the accept path, to raise the map-refresh flag.
     */
    private SharedPreferences.Editor editor;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups wait for onViewCreated, which runs once this
        // view exists.
        View rootView = inflater.inflate(R.layout.acitivity_new_requested_kids, container, false);
        return rootView;
    }


    /**
     * Posts the driver id and rebuilds the list from the reply. It needs onViewCreated to have
     * run: with a null swipeRefreshLayout the first line throws, and the outer catch only prints
     * the stack trace. Each call builds its own request and params map, so when refreshes overlap,
     * whichever reply arrives last sets the shown list.
     */
    public void loadNewRequests() {
        try {
            swipeRefreshLayout.setRefreshing(true);
            final Map<String, String> params = new HashMap<String, String>();
            StringRequest newKidDetailsArchRequest = new StringRequest(Request.Method.POST, "https://shuttle-app.example/index.php/api_service/newkidrequestfordriver", new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    // Both indicators are cleared before parsing, so they go away even when the
                    // reply cannot be read; the dialog is checked first because a plain refresh
                    // never shows it.
                    swipeRefreshLayout.setRefreshing(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Gson gSon = new Gson();
                    // Malformed JSON is turned into null, so the single check below covers both a
                    // parse failure and a body that Gson maps to null, such as an empty reply.
                    try {
                        response = gSon.fromJson(Response, KidNewRequestDTO.class);
                    } catch (JsonParseException e) {
                        response = null;
                    }
                    if (response == null) {
                        ConsoleLogger.print("new requested kids unreadable response------------>" + Response);
                        return;
                    }

                    requests = response.getResult();

                    // A fresh adapter for each load. Its listener routes actions by type without
                    // regard to letter case: "accept" or "ACCEPT" opens confirmAccept, "reject"
                    // opens confirmReject, and any other type is only logged.
                    adapter = new KidRequestAdapter(context, requests, fragmentManager, new KidRequestAdapter.RequestActionListener() {
                        @Override
                        public void onRequestAction(KidNewRequestDTO.NewRequestData requestData, String type, String tripType) {
                            ConsoleLogger.print("in activiy swipe type------->" + type);
                            if (type.equalsIgnoreCase("accept")) {
                                confirmAccept(requestData.getId(), tripType);
                            } else if (type.equalsIgnoreCase("reject")) {
                                confirmReject(requestData.getId(), tripType);
                            }
                        }
                    });

                    // The item count picks the view. For example, a result of three requests shows
                    // the list, and an empty result hides it behind the noKids layout.
                    if (adapter.getItemCount() > 0) {
                        activeTripsLayout.setVisibility(View.VISIBLE);
                        noKidsLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // A one-column grid, so each request takes a full row; the layout manager
                        // and animator are set again on every load along with the new adapter.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(gridLayoutManager);

                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        noKidsLayout.setVisibility(View.VISIBLE);
                        activeTripsLayout.setVisibility(View.GONE);
                    }


                    ConsoleLogger.print("new requested kids details------------>" + Response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or HTTP failure only stops the spinner. The list keeps what the
                    // last successful load showed, and the driver gets no message.
                    swipeRefreshLayout.setRefreshing(false);
                    ConsoleLogger.print("accepted error---->" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it encodes the request body, so driver_id is
                    // read from preferences at send time rather than when the request was built.
                    params.put("driver_id", prefs.getString("driver_id", ""));
                    ConsoleLogger.print("driver id --------" + prefs.getString("driver_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the form encoding that Volley applies to the getParams map.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // Queued on the shared queue from RequestManager; Volley delivers the listener
            // callbacks above on the main thread, which is why they can touch views directly.
            RequestManager.getInstance().addToRequestQueue(newKidDetailsArchRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onViewCreated runs, which needs it for the preferences, toasts, dialogs
        // and adapters.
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
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Created once per view; accept and reject set its message and show it, and it cannot be
        // dismissed by an outside tap.
        progressDialog = new ProgressDialog(getActivity());
        // Passed to each adapter built in loadNewRequests.
        fragmentManager = getFragmentManager();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.background);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network a refresh only shows a toast and sends no request.
                if (AppUtils.isNetworkAvailable(context)) {
                    loadNewRequests();
                } else {
                    Toast.makeText(context, getString(R.string.plz_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // First load, placed after every field that loadNewRequests touches has been assigned
        // above.
        loadNewRequests();


    }


    /**
     * Asks the server to reject one request. It shows the blocking progress dialog and the
     * spinner, then posts driver_id, kid_id and trip_type. The list reloads only when status is
     * UPDATED in any letter case, and any other status text is shown to the driver in an alert.
     */
    public void rejectKidRequest(final String id, final String tripType) {

        try {
            swipeRefreshLayout.setRefreshing(true);
            final Map<String, String> params = new HashMap<String, String>();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest rejectKidArchRequest = new StringRequest(Request.Method.POST, "https://shuttle-app.example/index.php/api_service/rejectkidrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {

                    // Both indicators are cleared before parsing. A body that is not JSON or lacks
                    // status throws JSONException below, which only prints the trace, and the
                    // screen is still left unblocked.
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {

                        JSONObject jObject = new JSONObject(Response);
                        String status = jObject.getString("status");
                        if (status.equalsIgnoreCase("UPDATED")) {
                            loadNewRequests();
                        } else {
                            AppUtils.showAlertDialog(context, "Message", status);
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                    ConsoleLogger.print("reject response------------>" + Response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    // Transport or HTTP errors bring a toast and leave the list unchanged.
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("reject error---->" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("kid_id", id);
                    params.put("trip_type", tripType);
                    ConsoleLogger.print("driver id --------" + prefs.getString("driver_id", ""));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            RequestManager.getInstance().addToRequestQueue(rejectKidArchRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same flow as rejectKidRequest, aimed at the accept endpoint, with one extra step on success.
     */
    public void acceptKidRequest(final String id, final String tripType) {

        try {
            swipeRefreshLayout.setRefreshing(true);
            final Map<String, String> params = new HashMap<String, String>();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest acceptKidArchRequest = new StringRequest(Request.Method.POST, "https://shuttle-app.example/index.php/api_service/acceptkidrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject jObject = new JSONObject(Response);
                        String status = jObject.getString("status");
                        if (status.equalsIgnoreCase("UPDATED")) {
                            // Raises the is_driver_map_refresh_required preference before the
                            // reload. apply makes the new value visible in memory at once and
                            // writes it to disk in the background.
                            editor.putBoolean("is_driver_map_refresh_required", true).apply();
                            loadNewRequests();
                        } else {
                            AppUtils.showAlertDialog(context, "Message", status);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ConsoleLogger.print("accept response------------>" + Response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("accepted error---->" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    params.put("driver_id", prefs.getString("driver_id", ""));
                    params.put("kid_id", id);
                    params.put("trip_type", tripType);
                    ConsoleLogger.print("driver id --------" + prefs.getString("driver_id", ""));
                    ConsoleLogger.print("kid Id in new request accept0--------->" + id);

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

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the driver must pick Yes or No.
     * Yes sends the accept. No calls closeAllItems on the adapter instead, and the Yes path never
     * calls it.
     */
    public void confirmAccept(final String id, final String tripType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.sure_to_accept_kid))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        acceptKidRequest(id, tripType);
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the dialog was opened through the listener built in loadNewRequests,
                // adapter is the instance that raised this action, so closeAllItems acts on the
                // rows currently shown.
                adapter.closeAllItems();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Mirrors confirmAccept for rejection: Yes sends the reject, and No calls closeAllItems.
     */
    public void confirmReject(final String id, final String tripType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.sure_to_rejec_kid))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rejectKidRequest(id, tripType);
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                adapter.closeAllItems();
            }
        });
        dialogBuilder.create().show();

    }
}
