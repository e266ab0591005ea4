/*
 * Shows the full details of one accepted kid in a support-library dialog, choosing the entry by
 * the position given to the constructor. onCreateView fills every text view from that entry and
 * loads the profile picture with Picasso, showing a placeholder until it arrives. Tapping the
 * parent's number opens a confirmation dialog, and a call starts only after Yes is chosen and only
 * if CALL_PHONE is already granted.
 */
package com.melbetra.parentapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.KidAcceptedDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class KidDetailsFragment extends DialogFragment{
    /**
     * position indexes acceptedKids and must be a valid index, because every get(position) call
     * below throws otherwise.
     */
    private ArrayList<KidAcceptedDTO.AcceptedData> acceptedKids;
    private int position;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Used by the framework when it re-creates the fragment; acceptedKids then stays null and
     * onCreateView closes the dialog.
     */
    public KidDetailsFragment(){

    }

    public KidDetailsFragment(Context context, ArrayList<KidAcceptedDTO.AcceptedData> acceptedKids, int position){
        this.context=context;
        this.acceptedKids=acceptedKids;
        this.position=position;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is re-created without its data, it dismisses itself instead of
        // building a view.
        if (acceptedKids == null) {
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.activity_full_kid_details,container);

        // The title feature must be removed before the dialog's content is set, which happens
        // after this method returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor=preferences.edit();

        CircleImageView profileImage=(CircleImageView)v.findViewById(R.id.profileimage);
        TextView name=(TextView)v.findViewById(R.id.name);
        TextView standard=(TextView)v.findViewById(R.id.standard);
        TextView parent=(TextView)v.findViewById(R.id.parent);
        TextView school=(TextView)v.findViewById(R.id.school);
        TextView pickupLocation=(TextView)v.findViewById(R.id.pickup_location);
        TextView pickuptime=(TextView)v.findViewById(R.id.pickup_time);
        TextView droptime=(TextView)v.findViewById(R.id.drop_time);
        TextView droplocation=(TextView)v.findViewById(R.id.drop_location);
        TextView schoollocation=(TextView)v.findViewById(R.id.school_location);
        TextView number=(TextView)v.findViewById(R.id.number);
        Button ok=(Button)v.findViewById(R.id.ok);

        // The image URL is a fixed base path plus the file name of the kid's profile image; the
        // kid icon is shown until the image loads.
        Picasso.with(context).load("https://schoolride.example/assets/profile_pictures/"+acceptedKids.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(profileImage);
        // A null last name is left out, so first name "Ana" with no last name shows "Ana" rather
        // than "Ana null".
        if(acceptedKids.get(position).getLast_name()!=null){
            name.setText(acceptedKids.get(position).getFirst_name()+" "+acceptedKids.get(position).getLast_name());
        }else{
            name.setText(acceptedKids.get(position).getFirst_name());
        }
        standard.setText(acceptedKids.get(position).getStd());
        // The parent's name follows the same rule, using the first name alone when the last name
        // is null.
        if(acceptedKids.get(position).getParent_lastname()!=null){
            parent.setText(acceptedKids.get(position).getParent_firstname()+" "+acceptedKids.get(position).getParent_lastname());
        }else{
            parent.setText(acceptedKids.get(position).getParent_firstname());
        }

        school.setText(acceptedKids.get(position).getSchool_name());
        pickupLocation.setText(acceptedKids.get(position).getHome_address());
        droplocation.setText(acceptedKids.get(position).getDrop_address());
        pickuptime.setText(acceptedKids.get(position).getSchool_start_time());
        droptime.setText(acceptedKids.get(position).getSchool_end_time());
        schoollocation.setText(acceptedKids.get(position).getSchool_address());
        number.setText(acceptedKids.get(position).getParent_mobile());
        // Tapping the number asks for confirmation before any call is made.
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallConfirmDialog();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KidDetailsFragment.this.getDialog().dismiss();
            }
        });


        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context given to the constructor with the context the fragment is attached
        // to.
        this.context=context;
    }

    /**
     * The alert cannot be cancelled with back or an outside touch, so the user must choose Yes or
     * No.
     */
    public void showCallConfirmDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Alert")
                .setMessage("Are you sure you want to call")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without CALL_PHONE already granted, choosing Yes dials nothing and no
                        // permission is requested.
                        if( android.support.v4.app.ActivityCompat.checkSelfPermission(KidDetailsFragment.this.getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +acceptedKids.get(position).getParent_mobile()));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            KidDetailsFragment.this.startActivity(i);
                        }
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }
}
