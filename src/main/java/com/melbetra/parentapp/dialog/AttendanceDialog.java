/*
 * Shows a dialog listing kids waiting for a morning drop at school, and lets the driver mark one
 * kid as dropped or, through a checkbox, mark them all. A single choice goes through sendDrop; the
 * checkbox goes through confirmDropAll and then sendMultipleDrop. Each posts a form request
 * carrying the drop place from setDropPlace and the driver id from default shared preferences. On
 * a successful reply the kid leaves the list, is added to static attended and dropped collections
 * on both driver map activities, and is reported through the MessageListener, and an empty list
 * closes the dialog. onCreateView must run before either send method, because it creates the
 * progress dialog, handler, preferences and adapter they use.
 */
package com.melbetra.parentapp.dialog;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.melbetra.parentapp.DriverMapsActivity;
import com.melbetra.parentapp.OrganizedDriverMapActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.adapter.KidsMorningDropAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.entity.KidsMorningDropDTO;
import com.melbetra.parentapp.entity.MultipleDropDTO;
import com.melbetra.parentapp.listener.MessageListener;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDialog extends DialogFragment {
    private KidsMorningDropAdapter adapter;
    private Context context;
    private DataStoreHelper dataStoreHelper;
    private MessageListener dropCallback;
    private CheckBox attendanceCheckbox;
    /**
     * Drop place name and coordinates posted with every request; they stay null until setDropPlace
     * is called.
     */
    String dropPlace, dropLatitude, dropLongitude;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ArrayList<KidsMorningDropDTO> kids;
    /**
     * Set once a single-kid request is queued, so that further status choices are ignored until a
     * reply clears it; on Android O and newer a successful reply clears it one second later.
     */
    private Boolean dropInProgress = false;
    /**
     * kidIds is the comma-separated id list posted by the drop-all request; slotId is posted by
     * both kinds of request.
     */
    private String kidIds = "", slotId;
    private Handler handler;
    private Boolean busy = false;

    /**
     * Stores the given list reference rather than a copy, so kids removed after a successful drop
     * also disappear from the caller's list.
     */
    public AttendanceDialog(ArrayList<KidsMorningDropDTO> kids, Context context, String slotId, MessageListener messageListener) {
        this.kids = kids;
        this.context = context;
        this.slotId = slotId;
        this.dropCallback = messageListener;

    }

    // Used by the framework when it re-creates the fragment; the kids list is not available then.
    public AttendanceDialog() {
    }

    /**
     * Posts every id in kidIds with status DROPPED in one request. It relies on onCreateView
     * having created progressDialog; without it the first call throws, and the outer catch only
     * prints the error.
     */
    public void sendMultipleDrop() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/multipledropatschool", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    try {
                        // The reply holds a result list with a status and a kid_u_id per entry; a
                        // null result list skips every step below, including the callback.
                        MultipleDropDTO dto = new com.google.gson.Gson().fromJson(s, MultipleDropDTO.class);
                        if (dto.getResult() != null) {
                            for (int a = 0; a < dto.getResult().size(); a++) {
                                if (dto.getResult().get(a).getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // On Android O and newer the flags are cleared one second
                                    // later on the main-thread handler; older versions clear them
                                    // at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dropInProgress = false;
                                                busy = false;
                                            }
                                        }, 1000);
                                    } else {
                                        dropInProgress = false;
                                        busy = false;
                                    }
                                    adapter.closeAllItems();
                                    // Finds the listed kid whose id matches the entry, ignoring
                                    // case; the break right after the removal stops the scan, so
                                    // the shifted indices are never read.
                                    for (int k = 0; k < kids.size(); k++) {
                                        if (kids.get(k).getKid_id().equalsIgnoreCase(dto.getResult().get(a).getKid_u_id())) {

                                            // confirmDropAll sets the dropped string on every kid
                                            // before sending, so a matched kid normally counts
                                            // here unless its status was changed in between.
                                            if (kids.get(k).getKid_status().equalsIgnoreCase(context.getString(R.string.dropped))) {

                                                OrganizedDriverMapActivity.droppedCount++;
                                                DriverMapsActivity.droppedCount++;
                                                OrganizedDriverMapActivity.droppedKids.add(kids.get(k));
                                                DriverMapsActivity.droppedKids.add(kids.get(k));

                                            }
                                            OrganizedDriverMapActivity.attendedKids.add(kids.get(k));
                                            DriverMapsActivity.attendedKids.add(kids.get(k));
                                            kids.remove(kids.get(k));
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            // Runs once after the loop with fixed arguments, even when no entry in
                            // the reply was a success.
                            dropCallback.onResultMessage("23", "DROPPEd");
                            // An empty list resets dropDialogShown on both map activities before
                            // the dialog closes; otherwise the adapter is given the shortened
                            // list.
                            if (kids.size() == 0) {
                                DriverMapsActivity.dropDialogShown = false;
                                OrganizedDriverMapActivity.dropDialogShown = false;
                                // The driver may have closed the dialog before the reply came.
                                if (getDialog() != null)
                                    getDialog().dismiss();
                            } else
                                adapter.setItems(kids);

                        }
                    } catch (Exception e) {
                        // A parse failure or an entry with a null status lands here, and the list
                        // is left as it was at that point.
                        e.printStackTrace();
                    }

                    ConsoleLogger.printLong("morning droped or not droped response------------>" + s.toString());
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    // Only dropInProgress is cleared on a network error; the kids stay listed and
                    // the checkbox keeps its checked state.
                    dropInProgress = false;

                    adapter.closeAllItems();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print(" morning droped or not droped  error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The driver id falls back to an empty string when none is stored in
                    // preferences.
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    params.put("kids_id", kidIds);
                    params.put("morning_drop_place", dropPlace);
                    params.put("morning_drop_place_latitude", dropLatitude);
                    params.put("morning_drop_place_longitude", dropLongitude);
                    params.put("morning_drop_status", "DROPPED");
                    params.put("slot_id", slotId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one kid with the given status; the adapter listener only calls it for DROPPED.
     */
    public void sendDrop(final String kidId, final String status) {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_schoolbus/dropatschool", new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    try {
                        JSONObject object = new JSONObject(s);
                        // A response without "status" throws here. The list is left unchanged and
                        // the in-progress flag is cleared in the catch below.
                        String stat = object.getString("status");
                        ConsoleLogger.print("statussssss.........." + stat);
                        // Any status other than SUCCESS clears dropInProgress and keeps the kid in
                        // the list.
                        if (stat.equalsIgnoreCase("SUCCESS")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dropInProgress = false;
                                        busy = false;
                                    }
                                }, 1000);
                            } else {
                                dropInProgress = false;
                                busy = false;
                            }
                            adapter.closeAllItems();
                            // An explicit iterator lets the kid be removed during the loop without
                            // a ConcurrentModificationException.
                            Iterator<KidsMorningDropDTO> iterator = kids.iterator();
                            while (iterator.hasNext()) {
                                KidsMorningDropDTO kid = iterator.next();

                                if (kid.getKid_id().equals(kidId)) {
                                    OrganizedDriverMapActivity.attendedKids.add(kid);
                                    DriverMapsActivity.attendedKids.add(kid);
                                    iterator.remove();
                                    if (kids.size() == 0) {
                                        DriverMapsActivity.dropDialogShown = false;
                                        OrganizedDriverMapActivity.dropDialogShown = false;
                                        // The driver may have closed the dialog before the reply came.
                                        if (getDialog() != null)
                                            getDialog().dismiss();

                                    }
                                    adapter.notifyDataSetChanged();

                                    // onStatusChosen copied the chosen status onto this kid when
                                    // the request was queued, and that status is compared with the
                                    // dropped string resource here.
                                    if (kid.getKid_status().equalsIgnoreCase(context.getString(R.string.dropped))) {

                                        OrganizedDriverMapActivity.droppedCount++;
                                        DriverMapsActivity.droppedCount++;
                                        OrganizedDriverMapActivity.droppedKids.add(kid);
                                        DriverMapsActivity.droppedKids.add(kid);
                                    }
                                    // Called once for each removed kid, with its id and current
                                    // status.
                                    dropCallback.onResultMessage(kidId, kid.getKid_status());

                                    ConsoleLogger.print("succesfully removed.........>" + kids.size());
                                }
                            }

                            // Refreshes the adapter only while kids remain; the empty case has
                            // already dismissed the dialog above.
                            if (kids.size() > 0)
                                adapter.setItems(kids);
                        } else {
                            dropInProgress = false;
                        }
                    } catch (JSONException e) {
                        dropInProgress = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ConsoleLogger.print("morning droped or not droped response------------>" + s.toString());
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    dropInProgress = false;

                    adapter.closeAllItems();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    ConsoleLogger.print(" morning droped or not droped  error---->" + error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("driver_id", preferences.getString("driver_id", ""));
                    params.put("kid_id", kidId);
                    params.put("morning_drop_place", dropPlace);
                    params.put("morning_drop_place_latitude", dropLatitude);
                    params.put("morning_drop_place_longitude", dropLongitude);
                    params.put("morning_drop_status", status);
                    params.put("slot_id", slotId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Must be called before either send method, because both read these three values when the
     * request builds its form.
     */
    public void setDropPlace(String dropPlace, String latitude, String longitude) {
        this.dropPlace = dropPlace;
        this.dropLatitude = latitude;
        this.dropLongitude = longitude;
    }

    /**
     * Replaces the list; the adapter is refreshed only if onCreateView has already created it.
     */
    public void setKids(ArrayList<KidsMorningDropDTO> kids) {
        this.kids = kids;
        if (adapter != null) {
            adapter.setItems(kids);
        }
    }

    /**
     * Asks for confirmation before dropping all kids; setCancelable(false) means only Yes or No
     * closes the alert.
     */
    public void confirmDropAll() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert").setMessage("Are you sure want to drop all kids?")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Comma-separated ids of all kids, rebuilt on every confirmation
                kidIds = "";
                // Builds kidIds and marks each kid dropped; for ids 4, 7 and 9 it produces
                // "4,7,9".
                for (int a = 0; a < kids.size(); a++) {
                    // The last id gets no trailing comma.
                    if (a == (kids.size() - 1))
                        kidIds = kidIds.concat(kids.get(a).getKid_id());
                    else
                        kidIds = kidIds.concat(kids.get(a).getKid_id()) + ",";
                    kids.get(a).setKid_status(getString(R.string.dropped));
                }

                ConsoleLogger.print("kids id.................>" + kidIds);
                sendMultipleDrop();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Unchecking does not reopen this alert, because the checkbox listener acts only
                // on a checked state.
                attendanceCheckbox.setChecked(false);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dismisses and returns no view when there is no list to show.
        if (kids == null) {
            dismiss();
            return null;
        }

        View rootView = inflater.inflate(R.layout.activity_kid_attendance_recyclerview, container);
        // Removes the title bar; it has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Created on the main thread and used only for the delayed flag clearing after a
        // successful reply.
        handler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        getDialog().setCanceledOnTouchOutside(true);

        preferencesEditor = preferences.edit();
        dataStoreHelper = new DataStoreHelper(context);
        // Both send methods show and dismiss this progress dialog, so it must exist before they
        // run.
        progressDialog = new ProgressDialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setEnterTransition(null);
            getDialog().getWindow().setExitTransition(null);
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        TextView bus_number_kd = (TextView) toolbar.findViewById(R.id.toolbar_title);
        RelativeLayout notification = toolbar.findViewById(R.id.notification);
        bus_number_kd.setText(getResources().getString(R.string.morning_drop_attendance));
        bus_number_kd.setTextSize(18);
        notification.setVisibility(View.GONE);

        KidLocationDataDTO parentMapKidLocationDataDTO = new KidLocationDataDTO();

        // Copies the current window attributes so that only width, height and gravity change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        attendanceCheckbox = (CheckBox) rootView.findViewById(R.id.attendance_checkbox);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The drop-all checkbox is hidden only when exactly one kid is listed.
        if (kids.size() == 1)
            attendanceCheckbox.setVisibility(View.GONE);
        else
            attendanceCheckbox.setVisibility(View.VISIBLE);
        // No adapter is created for an empty list.
        if (kids.size() > 0) {
            adapter = new KidsMorningDropAdapter(context, kids, new KidsMorningDropAdapter.KidsMorningDropListener() {
                @Override
                public void onStatusChosen(KidsMorningDropDTO kidsMorningDropDTO, String status) {
                    // Only DROPPED choices do anything, and only while no single-kid request is
                    // waiting for its reply.
                    if (status.equalsIgnoreCase("DROPPED") && !dropInProgress) {
                        try {
                            sendDrop(kidsMorningDropDTO.getKid_id(), status);
                            // Volley delivers replies on the main thread, so this flag is set
                            // before any reply handler for the request can run.
                            dropInProgress = true;
                            // Copies the chosen status onto the kid entry whose id compares equal,
                            // which the reply handler in sendDrop later checks.
                            for (int i = 0; i < kids.size(); i++) {
                                if (kids.get(i).getKid_id() == kidsMorningDropDTO.getKid_id()) {
                                    kids.get(i).setKid_status(status);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // A grid with one span lays the kids out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // Only a change to checked opens the confirmation; unchecking does nothing.
        attendanceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    confirmDropAll();

                }
            }
        });
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() instanceof OrganizedDriverMapActivity) {
                OrganizedDriverMapActivity organizedDriverMapActivity = (OrganizedDriverMapActivity) getActivity();
                organizedDriverMapActivity.dropDialogShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
