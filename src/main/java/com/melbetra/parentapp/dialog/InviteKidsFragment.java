/*
 * Lists the tagged kids the server returns for the parent id stored under user_id, and lets the
 * parent accept or reject each one. loadTaggedKids posts that id, parses the reply with Gson into
 * InviteKidsDTO and builds a fresh InviteKidsAdapter whose accept and reject actions open a
 * confirmation dialog. A confirmed choice goes to acceptKidRequest or rejectKidRequest. These show
 * the progress dialog and post the kid id; on any reply they set the "is_kid_refres_required"
 * preference and reload the list. The list loads when the view is created and again on each
 * swipe-to-refresh.
 */
package com.melbetra.parentapp.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.adapter.InviteKidsAdapter;
import com.melbetra.parentapp.entity.InviteKidsDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InviteKidsFragment extends Fragment {

    /**
     * preferences supply user_id for every request, and the editor records the refresh flag after
     * an accept or reject.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ProgressDialog progressDialog;
    private GridLayoutManager lLayout;
    private RecyclerView recyclerView;
    private InviteKidsAdapter invitesAdapter;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    /**
     * activeTripsLayout and recyclerView show a non-empty list, and noKidsLayout shows an empty
     * one; loadTaggedKids switches between them.
     */
    private RelativeLayout activeTripsLayout, noKidsLayout;



    /**
     * Both fields are replaced on each successfully parsed load.
     */
    private ArrayList<InviteKidsDTO.NewInviteKidData> newInvites;
    private InviteKidsDTO inviteKidsData;

    public InviteKidsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_invite_kids_fragments, container, false);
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
        // Uses the context stored in onAttach, which runs before onViewCreated.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor=preferences.edit();
        // Shared by the accept and reject calls. It is dismissed by the next list reply or by
        // their error handlers.
        progressDialog = new ProgressDialog(context);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.background);
        refreshLayout.isRefreshing();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTaggedKids();
            }
        });
        // Loads once on creation; later reloads come from swipes through the listener above.
        loadTaggedKids();
    }

    /**
     * Each call sends a fresh request, and each reply that parses builds a new adapter. A parse
     * failure or a null result only stops the refresh spinner and keeps whatever list is showing.
     */
    public void loadTaggedKids() {
        try {

            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_service/taggedkidslist",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // This dismisses the progress dialog left showing by accept or reject,
                            // whose success path ends in this reload.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Tagged Kids List " + response);

                            // Gson returns null for an empty body and throws JsonParseException or
                            // a subclass for malformed JSON; both cases end at the null check
                            // below.
                            InviteKidsDTO parsed = null;
                            try {
                                parsed = new Gson().fromJson(response, InviteKidsDTO.class);
                            } catch (JsonParseException e) {
                                ConsoleLogger.print("Tagged Kids List parse error " + e);
                            }
                            if (parsed == null) {
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            inviteKidsData = parsed;
                            newInvites = inviteKidsData.getTaggedkids();
                            // A new adapter is built on every load, so row state from an earlier
                            // list is not carried over.
                            invitesAdapter = new InviteKidsAdapter(context, newInvites, new InviteKidsAdapter.InviteActionListener() {
                                @Override
                                public void onInviteAction(InviteKidsDTO.NewInviteKidData newInviteKidData, String action) {
                                    // Actions are compared without case; any action other than
                                    // accept or reject does nothing.
                                    if (action.equalsIgnoreCase("accept")) {
                                        confirmAccept(newInviteKidData.getId());

                                    } else if (action.equalsIgnoreCase("reject")) {
                                        confirmReject(newInviteKidData.getId());

                                    }
                                }
                            });

                            // An empty list hides the active-trips layout and shows the no-kids
                            // layout instead.
                            if (invitesAdapter.getItemCount() > 0) {
                                activeTripsLayout.setVisibility(View.VISIBLE);
                                noKidsLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                lLayout = new GridLayoutManager(context, 1);

                                recyclerView.setLayoutManager(lLayout);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(invitesAdapter);
                                invitesAdapter.notifyDataSetChanged();
                            }else {
                                noKidsLayout.setVisibility(View.VISIBLE);
                                activeTripsLayout.setVisibility(View.GONE);

                            }
                            // Stops the spinner whether the list was empty or not.
                            refreshLayout.setRefreshing(false);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed load only stops the spinner; the current list stays on screen.
                    ConsoleLogger.print("accepted error---->" + error);
                    refreshLayout.setRefreshing(false);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    // parent_id is the stored user_id, or an empty string if none is stored.
                    params.put("parent_id", preferences.getString("user_id", ""));
                    ConsoleLogger.print("Parent id --------" + preferences.getString("user_id", ""));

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

    /*API call to reject*/
    public void rejectKidRequest(final String kidId) {
        // Shown before the request is queued and kept up until a reply or error arrives.
        // setCanceledOnTouchOutside(false) stops a tap outside from hiding it while the call runs.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {

            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_service/rejecttagkidrequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // The reply body is not inspected: any delivered response sets the
                            // flag and reloads the list. apply stores the flag without waiting for
                            // the write to finish.
                            preferencesEditor.putBoolean("is_kid_refres_required",true);
                            preferencesEditor.apply();
                            loadTaggedKids();
                            ConsoleLogger.print("reject response------------>" + response.toString());

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On failure the flag is not set and the list is not reloaded.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ConsoleLogger.print("reject error---->" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("parent_id", preferences.getString("user_id", ""));
                    params.put("kid_id", kidId);
                    ConsoleLogger.print("parent id --------" + preferences.getString("user_id", ""));
                    ConsoleLogger.print("kid id --------" + kidId);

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


    /*API call to accept*/
    public void acceptKidRequest(final String kidId) {
        // Same flow as rejectKidRequest but with the accept endpoint; its error handler also stops
        // the refresh spinner.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {

            StringRequest request = new StringRequest(Request.Method.POST, "https://schoolbus.example/index.php/api_service/accepttagkidrequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // The flag is stored before the reload starts, so it is kept even if
                            // that reload then fails.
                            preferencesEditor.putBoolean("is_kid_refres_required",true);
                            preferencesEditor.apply();
                            loadTaggedKids();
                            ConsoleLogger.print("accept response------------>" + response.toString());

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ConsoleLogger.print("accepted error---->" + error);
                    refreshLayout.setRefreshing(false);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    params.put("parent_id", preferences.getString("user_id", ""));
                    params.put("kid_id", kidId);
                    ConsoleLogger.print("kid id --------" + kidId);
                    ConsoleLogger.print("parent id --------" + preferences.getString("user_id", ""));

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
     * Asks for confirmation before accepting, and only the yes button sends the request. Because
     * of setCancelable(false), the back key cannot close the dialog without an answer.
     */
    public void confirmAccept(final String kid_id) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.sure_to_accept_kid))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // The request is queued before this dialog is dismissed, so the progress
                        // dialog it shows stays on screen afterwards.
                        acceptKidRequest(kid_id);
                        dialog.dismiss();

                    }
                });
        // Declining sends nothing; it only calls closeAllItems on the adapter.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                invitesAdapter.closeAllItems();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Same flow as confirmAccept, with the reject message and rejectKidRequest.
     */
    public void confirmReject(final String kid_id) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.sure_to_reject_kid))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rejectKidRequest(kid_id);
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                invitesAdapter.closeAllItems();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }





}
