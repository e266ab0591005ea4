/*
 * Shows the full details of one rejected kid entry, picked from a list by position, in a dialog
 * with no title bar. onCreateView fills the text fields from that entry and loads the profile
 * picture with Picasso. Tapping the phone number opens a yes/no alert through confirmCall, which
 * dials the parent when the app holds the CALL_PHONE permission. The OK button closes the dialog.
 * The context passed to the constructor is replaced in onAttach, which runs before onCreateView,
 * so the view, the preferences and the alerts all use the host's context.
 */
package com.melbetra.parentapp.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.KidRejectedDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class KidDetailsDialog2 extends android.support.v4.app.DialogFragment {
    private Context context;
    private ArrayList<KidRejectedDTO.RejectedData> kidList;
    /**
     * Every field shown and the number dialled are read with kidList.get(position), so position
     * must be a valid index; an index out of range throws when the view is built.
     */
    private int position;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    public KidDetailsDialog2(Context context, ArrayList<KidRejectedDTO.RejectedData> kidList,int position) {
        this.context = context;
        this.kidList = kidList;
        this.position = position;
    }

    // Used by the framework when it re-creates the fragment; the kids list is not available then.
    public KidDetailsDialog2() {
    }

    // Builds the dialog's content view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the framework re-creates the fragment through the no-argument constructor, kidList
        // is null, so the dialog closes itself and returns no view instead of failing on the get
        // calls.
        if (kidList == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.activity_full_kid_details, container);
        // Window features must be requested before the dialog's content is set, which is why this
        // runs here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor=preferences.edit();

        CircleImageView driverImage=(CircleImageView)view.findViewById(R.id.profileimage);
        TextView name=(TextView)view.findViewById(R.id.name);
        TextView standard=(TextView)view.findViewById(R.id.standard);
        TextView cleanerName=(TextView)view.findViewById(R.id.parent);
        TextView schoolName=(TextView)view.findViewById(R.id.school);
        TextView pickupLocation=(TextView)view.findViewById(R.id.pickup_location);
        TextView pickupTime=(TextView)view.findViewById(R.id.pickup_time);
        TextView dropTime=(TextView)view.findViewById(R.id.drop_time);
        TextView dropLocation=(TextView)view.findViewById(R.id.drop_location);
        TextView schoolLocation=(TextView)view.findViewById(R.id.school_location);
        TextView number=(TextView)view.findViewById(R.id.number);
        final Button ok=(Button)view.findViewById(R.id.ok);
        // The URL is a fixed base with the entry's profile image file name appended; icon_kid is
        // shown until the picture loads.
        Picasso.with(context)
                .load("https://school-transport.example/assets/profile_pictures/" +kidList.get(position).getProfileimage())
                .placeholder(R.drawable.icon_kid)
                .into(driverImage);
        // The space and last name are added only when the last name is non-null, so an entry with
        // only a first name shows just that name and never the text "null".
        if(kidList.get(position).getLast_name() != null ) {
            name.setText(kidList.get(position).getFirst_name() +" "+ kidList.get(position).getLast_name());
        }
        else{
            name.setText(kidList.get(position).getFirst_name());
        }
        standard.setText(kidList.get(position).getStd());

        // The parent's name goes into the view held as cleanerName (id parent), with the same null
        // rule for the last name.
        if(kidList.get(position).getParent_lastname() != null) {
            cleanerName.setText(kidList.get(position).getParent_firstname() + " " + kidList.get(position).getParent_lastname());
        }
        else{
            cleanerName.setText(kidList.get(position).getParent_firstname());
        }
        schoolName.setText(kidList.get(position).getSchool_name());
        pickupLocation.setText(kidList.get(position).getHome_address());
        dropLocation.setText(kidList.get(position).getDrop_address());
        // The pickup time shows the school start time, and the drop time shows the school end
        // time.
        pickupTime.setText(kidList.get(position).getSchool_start_time());
        dropTime.setText(kidList.get(position).getSchool_end_time());
        schoolLocation.setText(kidList.get(position).getSchool_address());
        number.setText(kidList.get(position).getParent_mobile());
        number.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmCall();
                    }
                }
        );
        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                    }
                }
        );
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Builds an alert that cannot be cancelled by back or outside taps. Yes checks CALL_PHONE
     * against the host activity; when the permission is granted it dials the parent mobile of the
     * same entry with ACTION_CALL. When it is not granted, no call is started and no permission
     * request is made.
     */
    public void confirmCall() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Alert")
                .setMessage("Are you sure want to call")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kidList.get(position).getParent_mobile()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            // The fragment's startActivity runs through the host activity, so the
                            // fragment must still be attached when Yes is tapped.
                            startActivity(intent);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

}
