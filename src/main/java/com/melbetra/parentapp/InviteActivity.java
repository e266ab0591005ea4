/*
 * Shares one kid with other parents. onCreate fills the kid's header from intent extras and loads
 * the current shares with loadInvitedParents; the invite button checks the number and the network
 * before calling post. post serves two actions: a null parentName marks an invite, whose status
 * goes back to the caller before the screen closes, while a name marks an untag, which shows a
 * toast and reloads the list on success. kidId from the intent is sent with every request.
 */
package com.melbetra.parentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melbetra.parentapp.adapter.InviteKidsStatusAdapter;
import com.melbetra.parentapp.entity.InviteKidsStatusDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Invites another parent, by mobile number, to share a kid, and lists the parents the kid is
 * shared with; untag removes a share. An invite returns RESULT_OK with "status"
 * (R.string.requested on success, else the server's words) and "kidName".
 */
public class InviteActivity extends AppCompatActivity {

    /**
     * Used by both post actions; the list load in loadInvitedParents shows no dialog.
     */
    private ProgressDialog progressDialog;
    private EditText mobileField;
    private TextInputLayout mobileLayout;
    private RecyclerView invitedParentsView;
    /**
     * Set from the intent in onCreate before any request; kidId is posted with every request, and
     * kidName is returned with invite results.
     */
    private String kidName, kidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.invite_parent));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        kidName = intent.getStringExtra("kidName");
        kidId = intent.getStringExtra("kidId");
        ((TextView) findViewById(R.id.kidName)).setText(kidName);
        ((TextView) findViewById(R.id.schoolName)).setText(intent.getStringExtra("schoolName"));
        ((TextView) findViewById(R.id.kidClass)).setText(intent.getStringExtra("class"));
        // Picasso shows the kid icon until the remote image has loaded.
        Picasso.with(this).load(intent.getStringExtra("kidImageUrl")).placeholder(R.drawable.icon_kid)
                .into((ImageView) findViewById(R.id.kidImage));
        mobileField = (EditText) findViewById(R.id.mobileNumber);
        mobileLayout = (TextInputLayout) findViewById(R.id.mobile_input);
        invitedParentsView = (RecyclerView) findViewById(R.id.invitedParentsList);
        invitedParentsView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length of the trimmed text is checked: " 1234567890 " trims to 10
                // characters and passes, while any other length shows the field error and sends
                // nothing.
                if (mobileField.getText().toString().trim().length() != 10) {
                    mobileLayout.setError(getString(R.string.enter_valid_number));
                } else if (AppUtils.isNetworkAvailable(InviteActivity.this)) {
                    // Clears an error left by an earlier bad entry.
                    mobileLayout.setError(null);
                    // A null parentName tells post that this is an invite, so its response closes
                    // the screen.
                    post("invitekid", "mobile", mobileField.getText().toString().trim(), null);
                } else {
                    Toast.makeText(InviteActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs on every creation without a network check; on failure it only logs, so the list
        // stays empty.
        loadInvitedParents();
    }

    /**
     * Lists the kid's shares from invitedkidstatus; untag on a row posts untaginvite.
     */
    private void loadInvitedParents() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://school-transport.example/index.php/api/invitedkidstatus", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ConsoleLogger.print("invited parents response " + response);
                // Gson maps the body to the DTO, and getKidtaggedwith supplies the rows for the
                // adapter.
                InviteKidsStatusDTO statuses = new Gson().fromJson(response, InviteKidsStatusDTO.class);
                invitedParentsView.setAdapter(new InviteKidsStatusAdapter(InviteActivity.this, statuses.getKidtaggedwith(),
                        new InviteKidsStatusAdapter.UntagListener() {
                            @Override
                            public void onUntag(String tagId, String parentName) {
                                // Passing the parent's name makes post treat the response as an
                                // untag.
                                post("untaginvite", "tag_id", tagId, parentName);
                            }
                        }));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors here are only logged; no dialog was shown, so there is none to dismiss.
                ConsoleLogger.print("invited parents error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kid_id", kidId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts kid_id and one field to invitekid (the status goes back to the caller) or to
     * untaginvite (with the parent's name: a toast, then the list again).
     */
    private void post(final String endpoint, final String field, final String value, final String parentName) {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://school-transport.example/index.php/api/" + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ConsoleLogger.print(endpoint + " response " + response);
                try {
                    // The body is read as a JSON object with a "status" string; a body that isn't
                    // JSON or lacks that key throws and lands in the catch below.
                    String status = new JSONObject(response).getString("status");
                    // Invite path: the status goes back as received, whatever it says, and the
                    // caller decides what to show.
                    if (parentName == null) {
                        Intent data = new Intent();
                        data.putExtra("status", status);
                        data.putExtra("kidName", kidName);
                        // setResult comes before finish so the caller receives this result.
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (status.equalsIgnoreCase(getString(R.string.deleted))) {
                        Toast.makeText(InviteActivity.this, getString(R.string.removed_from_kid, parentName), Toast.LENGTH_SHORT).show();
                        loadInvitedParents();
                    } else {
                        Toast.makeText(InviteActivity.this, getString(R.string.failed_to_untag), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InviteActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on failure too, so the dialog doesn't stay up after the request ends.
                progressDialog.dismiss();
                ConsoleLogger.print(endpoint + " error: " + error.getMessage());
                Toast.makeText(InviteActivity.this, getString(R.string.failed_to_fetch), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kid_id", kidId);
                // For an invite this is "mobile" with the trimmed number; for an untag it is
                // "tag_id" with the row's tag id.
                params.put(field, value);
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
        // Leaving by the up arrow sets no result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
