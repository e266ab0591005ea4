/*
 * Shows a driver's morning pickup route as a draggable list of kid and school stops, fetched for
 * the driver id kept in default shared preferences. onViewCreated binds the views and calls
 * loadMorningPickups, whose Volley response builds the adapter and wires the buttons. Each drag
 * reported by the adapter rebuilds sortedOrders and the comma-separated sortedOrderIds string from
 * the adapter's current list. The start button checks the route's first and last stops and then
 * passes sortedOrderIds to changeOrder, which posts the new order and opens the live map on
 * success. The preview button opens a map preview, and tapping a phone number in a row goes
 * through confirmCall before dialing.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbetra.parentapp.adapter.MorningPickUpsAdapter;
import com.melbetra.parentapp.entity.MorningPickUpsDTOs;
import com.melbetra.parentapp.entity.MorningPickupKidListDTO;
import com.melbetra.parentapp.listener.MorningPickUpsListener;
import com.melbetra.parentapp.listener.ResultCallback;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.SwipeDragCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host passes a ResultCallback that receives "visible" or "gone", so it can follow whether a
 * route with more than one row was found.
 */
public class MorningPickupFragment extends Fragment {

    private RelativeLayout activeTripsLayout, noKidsLayout;
    private RecyclerView recyclerView;
    private Button startTaskButton, previewButton;
    /**
     * The raw list from the parsed response, kept only so it can be filtered into orderList.
     */
    private List<MorningPickUpsDTOs> orders;
    /**
     * Rows whose role type is not null; updateOrders can replace it, and the start button
     * validates whichever list is held here.
     */
    private ArrayList<MorningPickUpsDTOs> orderList;
    /**
     * Stays null until the first drag, which decides whether preview shows the reordered copy or
     * orderList.
     */
    private ArrayList<MorningPickUpsDTOs> sortedOrders;

    private Context context;
    private MorningPickupKidListDTO kidListResponse;
    private MorningPickUpsAdapter adapter;
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    private android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    private ResultCallback visibilityListener;
    /**
     * sortedOrderIds starts empty and is filled only by the drag callback, so pressing start
     * without any drag posts an empty reorder value. selectedPhone is what the call dialog dials.
     */
    private String sortedOrderIds = "", selectedPhone;

    /**
     * Stores the context for the dialogs, toasts and intents; onAttach later overwrites it with
     * the context the fragment is attached to.
     */
    public MorningPickupFragment(Context context, ResultCallback visibilityListener) {
        this.visibilityListener = visibilityListener;
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_morning_pickup, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView=(RecyclerView) view.findViewById(R.id.recycler_view);
        activeTripsLayout=(RelativeLayout) view.findViewById(R.id.active_trips);
        noKidsLayout=(RelativeLayout) view.findViewById(R.id.noKids);
        startTaskButton=(Button) view.findViewById(R.id.start_task);
        previewButton=(Button) view.findViewById(R.id.preview);
        // Preferences and the progress dialog must exist before loadMorningPickups runs, since it
        // shows the dialog first and its getParams reads the driver id from preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        progressDialog = new ProgressDialog(context);
        loadMorningPickups();
    }
    /**
     * Posts the driver id, parses the reply with Gson and, when it holds rows, builds the adapter,
     * the drag handling and both button handlers inside the response callback.
     */
    public void loadMorningPickups() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest morningPickUp = new StringRequest(Request.Method.POST, "https://app.example/index.php/api_app/morningpickupordersofdriver", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing so the dialog closes whatever the outcome,
                    // including an empty or unreadable reply.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    try {
                        // A reply that Gson cannot parse is treated as no data: kidListResponse
                        // becomes null, orders becomes null and the "No data Found" toast is
                        // shown.
                        kidListResponse = gson.fromJson(response, MorningPickupKidListDTO.class);
                    } catch (com.google.gson.JsonParseException e) {
                        kidListResponse = null;
                    }
                    orders = kidListResponse != null ? kidListResponse.getFinalvalues() : null;
                    if (orders != null && orders.size() > 0) {
                        // Rows with a null role type are dropped, so five rows with one null role
                        // type give an orderList of four.
                        orderList = new ArrayList<>();
                        for (MorningPickUpsDTOs order : orders) {
                            if (order.getRole_type() != null) {
                                orderList.add(order);
                            }
                        }
                        // The first listener fires after a drag with the adapter's reordered list
                        // and the two swapped positions; the second fires when a phone number in a
                        // row is tapped.
                        adapter = new MorningPickUpsAdapter(orderList,context, new MorningPickUpsListener() {
                            @Override
                            public void onMorningPickUpsLoaded(ArrayList<MorningPickUpsDTOs> morningPickUpsDTOS,
                                                               int fromPosition, int toPosition) {
                                // Both are reset on every drag so they describe only the latest
                                // order, not an accumulation of earlier drags.
                                sortedOrderIds = "";
                                sortedOrders = new ArrayList<>();
                                // Only the two swapped rows are rebound, not the whole list.
                                adapter.notifyItemChanged(fromPosition);
                                adapter.notifyItemChanged(toPosition);
                                // Kid rows copy names, school name, home and school coordinates,
                                // image and role; school rows copy the school name, the
                                // school_location coordinates and role. Rows of any other role are
                                // left out of sortedOrders, yet their u_id is still appended
                                // because the id step sits outside the role check.
                                for (int i = 0; i < morningPickUpsDTOS.size(); i++) {
                                    MorningPickUpsDTOs dto = new MorningPickUpsDTOs();
                                    if (morningPickUpsDTOS.get(i).getRole_type() != null) {
                                        if (morningPickUpsDTOS.get(i).getRole_type().equalsIgnoreCase("kids")) {
                                            dto.setFirst_name(morningPickUpsDTOS.get(i).getFirst_name());
                                            dto.setLast_name(morningPickUpsDTOS.get(i).getLast_name());
                                            dto.setSchool_name(morningPickUpsDTOS.get(i).getSchool_name());
                                            dto.setHome_latitude(morningPickUpsDTOS.get(i).getHome_latitude());
                                            dto.setHome_longitude(morningPickUpsDTOS.get(i).getHome_longitude());
                                            dto.setProfileimage(morningPickUpsDTOS.get(i).getProfileimage());
                                            dto.setRole_type(morningPickUpsDTOS.get(i).getRole_type());
                                            dto.setSchool_latitude(morningPickUpsDTOS.get(i).getSchool_latitude());
                                            dto.setSchool_longitude(morningPickUpsDTOS.get(i).getSchool_longitude());
                                            sortedOrders.add(dto);
                                        } else if (morningPickUpsDTOS.get(i).getRole_type()
                                                .equalsIgnoreCase("school")) {
                                            dto.setSchool_name(morningPickUpsDTOS.get(i).getSchool_name());
                                            dto.setSchool_location_latitude(morningPickUpsDTOS.get(i).getSchool_location_latitude());
                                            dto.setSchool_location_longitude(morningPickUpsDTOS.get(i).getSchool_location_longitude());
                                            dto.setRole_type(morningPickUpsDTOS.get(i).getRole_type());
                                            sortedOrders.add(dto);
                                        }
                                    }
                                    // The first id is written without a comma; for ids 7, 3 and 9
                                    // the string grows as "7", then "7,3", then "7,3,9".
                                    if (sortedOrderIds.length() == 0)
                                        sortedOrderIds = sortedOrderIds + morningPickUpsDTOS.get(i).getU_id();
                                    else
                                        sortedOrderIds = sortedOrderIds + "," + morningPickUpsDTOS.get(i).getU_id();
                                }
                                for (MorningPickUpsDTOs order : sortedOrders) {
                                    ConsoleLogger.print("ordered data------>" + order.getRole_type());
                                }
                                ConsoleLogger.print("kid sorted string order--------->" + sortedOrderIds);
                            }
                        }, new MorningPickUpsAdapter.PhoneCallListener() {
                            // Drops the first four characters of the tapped number and stores the
                            // rest in selectedPhone, which the Yes button in confirmCall dials.
                            @Override
                            public void onCall(MorningPickUpsDTOs order, String phoneNo) {
                                // Call number
                                selectedPhone = phoneNo.substring(4);
                                confirmCall(selectedPhone);
                            }
                        });
                        // More than one row is required to show the route; a single row or none
                        // shows the no-kids layout and reports "gone" instead.
                        if (adapter.getItemCount() > 1) {
                            activeTripsLayout.setVisibility(View.VISIBLE);
                            noKidsLayout.setVisibility(View.GONE);
                            visibilityListener.onResult("visible");
                            // A grid with a span count of 1 lays the rows out as a single vertical
                            // column.
                            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // SwipeDragCallback wraps the adapter, so drags made through the
                            // ItemTouchHelper reach the adapter, which in turn calls
                            // onMorningPickUpsLoaded above.
                            SwipeDragCallback swipeDragCallback = new SwipeDragCallback(adapter);
                            itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(swipeDragCallback);
                            itemTouchHelper.attachToRecyclerView(recyclerView);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            startTaskButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the role types of the first and last rows of orderList
                                    // are checked before the order is sent.
                                    if (orderList != null) {
                                        ConsoleLogger.print("first order data---------->" + orderList.get(0).getRole_type());
                                        ConsoleLogger.print("last order data---------->" + orderList.get(orderList.size() - 1).getRole_type());
                                        // The route may neither start at a school nor end with a kid
                                        if (orderList.get(0).getRole_type().equalsIgnoreCase("school") ||
                                                orderList.get(orderList.size() - 1).getRole_type().equalsIgnoreCase("kids")) {
                                            AppUtils.showAlertDialog(context,
                                                    MorningPickupFragment.this.getString(R.string.error),
                                                    MorningPickupFragment.this.getString(R.string.order_not_proper));
                                        } else {
                                            // Sends the id string built by the last drag callback.
                                            if (sortedOrderIds != null)
                                                changeOrder(sortedOrderIds);
                                        }
                                    }
                                }
                            });
                            previewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // After any drag the reordered copies are previewed; before
                                    // one, the filtered server list is shown as it arrived.
                                    if (sortedOrders != null) {
                                        Intent intent = new Intent(context, DriverMapPreviewActivity.class);
                                        intent.putExtra("morning_order_list", sortedOrders);
                                        MorningPickupFragment.this.startActivity(intent);
                                    }else if(orderList != null){
                                        Intent intent = new Intent(context, DriverMapPreviewActivity.class);
                                        intent.putExtra("morning_order_list", orderList);
                                        MorningPickupFragment.this.startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            // Reached when the adapter holds one row or none.
                            noKidsLayout.setVisibility(View.VISIBLE);
                            activeTripsLayout.setVisibility(View.GONE);
                            visibilityListener.onResult("gone");
                        }
                        ConsoleLogger.print("morning kids details------------>" + response.toString());
                    } else {
                        // Covers both an unparseable reply and an empty or missing list; the
                        // layouts and host callback are left unchanged.
                        Toast.makeText(context, "No data Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors only close the dialog and show a toast; no layout
                    // is changed and nothing is retried.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("morning error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent form-encoded as set by getBodyContentType; when no driver_id is stored,
                    // an empty string is posted.
                    Map<String, String> paramas = new HashMap<>();
                    paramas.put("driver_id", preferences.getString("driver_id", ""));
                    ConsoleLogger.print("morning driver id" + preferences.getString("driver_id", ""));
                    return paramas;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley delivers the response and error callbacks on the main thread, so they can
            // touch views directly.
            RequestManager.getInstance().addToRequestQueue(morningPickUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Ignored until loadMorningPickups has built the adapter, and ignored for a null list.
     * orderList is replaced too, so the start button checks the new list; sortedOrders and
     * sortedOrderIds keep their values until the next drag.
     */
    public void updateOrders(ArrayList<MorningPickUpsDTOs> upsDTOS) {
        if(adapter != null){
            if(upsDTOS != null){
                adapter.updateList(upsDTOS);
                orderList = upsDTOS;
            }
        }
    }
    /**
     * Posts the comma-separated reorder string with the driver id; the reply's status decides
     * whether the live map opens.
     */
    public void changeOrder(final String sortedIds) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest changeOrder = new StringRequest(Request.Method.POST, "https://app.example/index.php/api_app/changemorningpickuporder", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before the status is read so the dialog closes even when the reply
                    // cannot be parsed.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    try {
                        // A reply that is not JSON or lacks a status field throws JSONException,
                        // which shows an error toast and leaves the hosting activity open.
                        JSONObject object = new JSONObject(response);
                        String data = object.getString("status");
                        // Only the status "updatesuccess" opens the map screen. Any other status
                        // is shown as a toast, and getActivity().finish() is called in both branches.
                        if (data.equalsIgnoreCase("updatesuccess")) {
                            Intent intent = new Intent(context, DriverMapsActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task, so the
                            // map screen becomes its only activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MorningPickupFragment.this.startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    ConsoleLogger.print("morning order response------------>" + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A failed request keeps the current screen open, so the driver can press
                    // start again.
                    Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print("morning order error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Holds the drag order as ids joined by commas, or an empty string if no drag
                    // happened.
                    params.put("reorder", String.valueOf(sortedIds));
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    ConsoleLogger.print(" kids driver id --------" + sortedIds);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(changeOrder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The Yes handler dials the selectedPhone field rather than the parameter; onCall sets that
     * field to the same value it passes here.
     */
    public void confirmCall(final String selectedPhoneNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setTitle("Alert")
                .setMessage("Are you sure want to call")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call is placed only when CALL_PHONE is already granted; no
                        // permission request is made here, so without it Yes places no call.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedPhone));
                            // Marks the call activity to start in a new task.
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            startActivity(callIntent);
                        }
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
