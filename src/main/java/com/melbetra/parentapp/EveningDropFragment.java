/*
 * Lists the driver's evening drop stops and lets the driver drag them into a new order before
 * starting the trip. Once the view exists, loadEveningOrders posts the driver id and parses the
 * reply into trips, then into filteredTrips. Each drag rebuilds orderedList and the
 * comma-separated kidsOrderString through the adapter's listener. The preview button opens a map
 * with orderedList, or with filteredTrips if no drag has happened yet. The start button checks the
 * ends of the route, then sends kidsOrderString to updateDropOrder, which on success restarts the
 * task in DriverMapsActivity.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melbetra.parentapp.adapter.EveningPickupAdapter;
import com.melbetra.parentapp.entity.EveningTripsDTO;
import com.melbetra.parentapp.listener.EveningTripsListener;
import com.melbetra.parentapp.listener.ResultCallback;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.SwipeDragCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EveningDropFragment extends Fragment {

    /**
     * Set by the constructor, then replaced by the attached context in onAttach; it backs the
     * preferences, dialogs, toasts and intents.
     */
    private Context context;
    private SharedPreferences prefs, defaultPrefs;
    private SharedPreferences.Editor prefsEditor, defaultPrefsEditor;
    private ProgressDialog progressDialog;
    /**
     * Raw list parsed from the server; it is null when parsing fails, and then nothing else is
     * built.
     */
    private List<EveningTripsDTO> trips;
    /**
     * filteredTrips feeds the adapter and the start-button check. orderedList stays null until the
     * first drag, and the preview button uses that to choose its list.
     */
    private ArrayList<EveningTripsDTO> filteredTrips, orderedList;
    private EveningPickupAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout activeTripsLayout, noKidsLayout;
    /**
     * Built anew on every drag, so it holds only the latest order; it stays empty until the first
     * drag.
     */
    private String kidsOrderString = "";
    /**
     * Set on each call tap; the dialog's Yes handler dials this field.
     */
    public String phoneNumber;
    private Button startButton, previewButton;
    private TextView noKidsText;
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    /**
     * Told "visible" or "gone" depending on whether the list is shown.
     */
    public ResultCallback callback;
    private ItemTouchHelper touchHelper;

    public EveningDropFragment(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_evening_drop, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        activeTripsLayout = (RelativeLayout) view.findViewById(R.id.active_trips);
        noKidsLayout = (RelativeLayout) view.findViewById(R.id.noKids);
        startButton = (Button) view.findViewById(R.id.start_task);
        previewButton = (Button) view.findViewById(R.id.preview);
        noKidsText = (TextView) view.findViewById(R.id.noKidsText);
        // Both preference stores and their editors are set up here, because context is final only
        // after onAttach; the driver id comes from the default store.
        prefs = context.getSharedPreferences("preference_file", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefsEditor = defaultPrefs.edit();
        // One dialog is shared by both requests; each shows it before queueing and dismisses it in
        // both its success and error handlers.
        progressDialog = new ProgressDialog(context);

        noKidsText.setText("No kids tagged to you for drop");

        // Needs the views and defaultPrefs set above, since the response handlers and getParams
        // use them.
        loadEveningOrders();
    }

    /**
     * Shows a modal wait dialog and queues a form POST through the shared RequestManager queue.
     * The reply is handled later on Volley's delivery thread. The try only covers building and
     * queueing the request, not the callbacks.
     */
    public void loadEveningOrders() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            String end_point = "https://transport.example/index.php/api_transport/eveningdropordersofdriver";

            StringRequest jsonPost = new StringRequest(Request.Method.POST, end_point, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    ConsoleLogger.print("evening order response-----" + s);
                    // Checks isShowing so that a dialog already gone is left alone.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass keeps the generic type
                    // List<EveningTripsDTO>, which Gson needs to build typed elements.
                    Type listType = new TypeToken<List<EveningTripsDTO>>() {
                    }.getType();

                    try {
                        trips = gson.fromJson(s, listType);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON and a body Gson reads as null, such as an empty string,
                        // both end in the same failure toast with the list left unbuilt.
                        trips = null;
                    }
                    if (trips == null) {
                        Toast.makeText(context, context.getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only entries with a role type are shown
                    filteredTrips = new ArrayList<>();
                    // Entries with a null role type are left out. For example, [kids, null,
                    // school] gives a two-item list.
                    for (EveningTripsDTO obj : trips) {
                        if (obj.getRole_type() != null) {
                            filteredTrips.add(obj);

                        }
                    }

                    adapter = new EveningPickupAdapter(filteredTrips, context, new EveningTripsListener() {
                        @Override
                        public void onEveningTripsLoaded(ArrayList<EveningTripsDTO> trips, int from, int to) {
                            kidsOrderString = "";
                            ConsoleLogger.print("from position------------>" + from);
                            ConsoleLogger.print("to position------------>" + to);
                            adapter.notifyItemChanged(from);
                            adapter.notifyItemChanged(to);

                            orderedList = new ArrayList<EveningTripsDTO>();

                            for (int z = 0; z < trips.size(); z++) {

                                // A fresh DTO carries only the fields the map preview needs. Kids
                                // get name, school, image and drop and school coordinates; schools
                                // get name and school-location coordinates.
                                EveningTripsDTO dto = new EveningTripsDTO();


                                // Entries whose role is neither kids nor school, or is null, stay
                                // out of orderedList but still add their id to kidsOrderString
                                // below.
                                if (trips.get(z).getRole_type() != null) {
                                    if (trips.get(z).getRole_type().equalsIgnoreCase("kids")) {
                                        dto.setFirst_name(trips.get(z).getFirst_name());
                                        dto.setLast_name(trips.get(z).getLast_name());
                                        dto.setSchool_name(trips.get(z).getSchool_name());
                                        dto.setDrop_latitude(trips.get(z).getDrop_latitude());
                                        dto.setDrop_longitude(trips.get(z).getDrop_longitude());
                                        dto.setProfileimage(trips.get(z).getProfileimage());
                                        dto.setRole_type(trips.get(z).getRole_type());
                                        dto.setSchool_latitude(trips.get(z).getSchool_latitude());
                                        dto.setSchool_longitude(trips.get(z).getSchool_longitude());

                                        orderedList.add(dto);
                                    } else if (trips.get(z).getRole_type().equalsIgnoreCase("school")) {
                                        dto.setSchool_name(trips.get(z).getSchool_name());
                                        dto.setSchool_location_latitude(trips.get(z).getSchool_location_latitude());
                                        dto.setSchool_location_longitude(trips.get(z).getSchool_location_longitude());
                                        dto.setRole_type(trips.get(z).getRole_type());

                                        orderedList.add(dto);
                                    }
                                }


                                // Comma-separated ids in the new order
                                if (kidsOrderString.length() == 0) {
                                    kidsOrderString += trips.get(z).getU_id();
                                } else {
                                    kidsOrderString += ",";
                                    kidsOrderString += trips.get(z).getU_id();
                                }
                            }
                            ConsoleLogger.print("kid sorted string order--------->" + kidsOrderString);
                        }
                    }, new EveningPickupAdapter.CallListener() {
                        @Override
                        public void onCall(EveningTripsDTO obj, String strPhoneNumber) {
                            // Drops the first four characters of the number. For example, a
                            // 14-character string keeps its last 10. A string shorter than four
                            // characters throws StringIndexOutOfBoundsException.
                            phoneNumber = strPhoneNumber.substring(4);

                            showCallDialog(phoneNumber);
                        }
                    });

                    // The list is shown only when the adapter reports at least two items; zero or
                    // one item shows the no-kids layout instead.
                    if (adapter.getItemCount() > 1) {

                        activeTripsLayout.setVisibility(View.VISIBLE);
                        noKidsLayout.setVisibility(View.GONE);
                        // Here callback is still the ResultCallback field. The local
                        // SwipeDragCallback declared below hides that name for the rest of this
                        // block.
                        callback.onResult("visible");

                        // A one-column grid lays out as a single vertical list.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        SwipeDragCallback callback = new SwipeDragCallback(adapter);
                        // Dragging goes through SwipeDragCallback on the adapter, which reports
                        // each move back through onEveningTripsLoaded above.
                        touchHelper = new ItemTouchHelper(callback);
                        touchHelper.attachToRecyclerView(recyclerView);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // The bundle is built, but nothing in this method passes it on.
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("latlngs", latLngs);

                        // The check reads the filteredTrips field when the button is clicked. A
                        // list passed to updateTrips after loading is therefore the one checked.
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The route must not start with a kid or end with a school
                                if (filteredTrips.get(0).getRole_type().equalsIgnoreCase("kids") || filteredTrips.get(filteredTrips.size() - 1).getRole_type().equalsIgnoreCase("school")) {
                                    AppUtils.showAlertDialog(context, getString(R.string.error), getString(R.string.order_not_proper));
                                } else if (kidsOrderString != null) {
                                    updateDropOrder(kidsOrderString);
                                }

                            }
                        });


                        previewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // orderedList holds only kids and schools with trimmed fields.
                                // filteredTrips holds full entries in their loaded or updated
                                // order.
                                if (orderedList != null) {
                                    Intent intent = new Intent(context, DriverMapPreviewActivity.class);
                                    intent.putExtra("evening_ordered_list", orderedList);
                                    startActivity(intent);
                                } else if (filteredTrips != null) {
                                    Intent intent = new Intent(context, DriverMapPreviewActivity.class);
                                    intent.putExtra("evening_ordered_list", filteredTrips);
                                    startActivity(intent);
                                }
                            }
                        });

                    } else {
                        // Covers both an empty reply and one with a single stop left after
                        // filtering.
                        noKidsLayout.setVisibility(View.VISIBLE);
                        activeTripsLayout.setVisibility(View.GONE);
                        callback.onResult("gone");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or error status only shows a toast; the layouts keep their
                    // current visibility and no retry is made.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("evening error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> hashmap = new HashMap<>();
                    hashmap.put("driver_id", defaultPrefs.getString("driver_id", ""));
                    ConsoleLogger.print("evening driver id" + defaultPrefs.getString("driver_id", ""));
                    return hashmap;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the form encoding Volley uses for the getParams map.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(jsonPost);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the adapter a new list only when both are non-null. It still replaces filteredTrips
     * even when the list is null or no adapter exists yet.
     */
    public void updateTrips(final ArrayList<EveningTripsDTO> list) {
        if (adapter != null) {
            if (list != null) {
                adapter.setTrips(list);
            }
        }

        this.filteredTrips = list;
    }

    /**
     * Posts the new order with the driver id. Only a status of "updatesuccess", in any letter
     * case, moves on to DriverMapsActivity; any other status is toasted and the host activity
     * still closes.
     */
    public void updateDropOrder(final String kidString) {

        try {

            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            String end_point = "https://transport.example/index.php/api_transport/changeeveningdroporder";

            StringRequest jsonPost = new StringRequest(Request.Method.POST, end_point, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    // Unlike the load request, this checks only for null before dismissing.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    ConsoleLogger.print("evening order data response------------>" + s.toString());

                    try {
                        JSONObject result = new JSONObject(s);

                        // A reply without a "status" key, or one that is not a JSON object, goes
                        // to the JSONException branch. That shows a generic error and leaves the
                        // screen open.
                        String message = result.getString("status");

                        if (message.equalsIgnoreCase("updatesuccess")) {
                            Intent i = new Intent(context, DriverMapsActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts DriverMapsActivity as the
                            // root of a fresh task, removing the activities below it.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            // Finishing the host as well makes sure this screen is not left
                            // running.
                            getActivity().finish();
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A failed request leaves the screen open, so the driver can press start again
                    // with the same order.
                    Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("morning order error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> hashmap = new HashMap<>();
                    // The string goes out exactly as built by the last drag, for example "7,3,9".
                    hashmap.put("reorder", String.valueOf(kidString));
                    hashmap.put("driver_id", defaultPrefs.getString("driver_id", ""));
                    ConsoleLogger.print(" kids driver id --------" + kidString);
                    return hashmap;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(jsonPost);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before placing a call. Yes dials only when CALL_PHONE is already granted; this method
     * never requests the permission.
     */
    public void showCallDialog(final String phoneNumber) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Alert").setMessage("Are yo sure want to call").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // Dials the phoneNumber field, which onCall set just before showing this
                    // dialog, rather than the method parameter.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + EveningDropFragment.this.phoneNumber));
                    // NEW_TASK lets the dialer start from a context that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogInterface.dismiss();
                    startActivity(intent);
                }
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The builder is not cancelable, so the dialog closes only through Yes or No.
        alertDialog.create().show();
    }
}
