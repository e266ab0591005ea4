/*
 * Shows one invited kid in a title-less dialog: the entry at the given index fills a profile
 * picture and text fields, with weekday and Saturday times, and tapping the parent's number opens
 * a confirmation that can dial it directly. The list and index come only from the three-argument
 * constructor; when the framework re-creates the fragment through the empty constructor the list
 * is null, so onCreateView dismisses straight away. The context is replaced in onAttach and is
 * then used for Picasso, the default preferences and the call confirmation.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.InviteKidsDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Every field is read through kids.get(position) at the time it is needed, so the list and index
 * must stay valid while the dialog or its call confirmation is open.
 */
public class InviteKidDetailsFragment extends DialogFragment {

    /**
     * Must be in 0..kids.size()-1, or each kids.get(position) throws IndexOutOfBoundsException.
     */
    private int position;
    private Context context;
    /**
     * Shared with the caller by reference; the number dialed is read from it again when Yes is
     * tapped.
     */
    private ArrayList<InviteKidsDTO.NewInviteKidData> kids;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Only this constructor supplies the data the view needs.
     */
    public InviteKidDetailsFragment(Context context, ArrayList<InviteKidsDTO.NewInviteKidData> kids, int position) {
        this.context = context;
        this.kids = kids;
        this.position = position;
    }

    // Used by the framework when it re-creates the fragment; the invite list is not available then.
    public InviteKidDetailsFragment() {
    }

    // Inflates the details layout and fills it from the selected kid
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created fragment has no list, so it closes itself and returns no view instead of
        // failing on kids.get(position).
        if (kids == null) {
            dismiss();
            return null;
        }
        View rl = inflater.inflate(R.layout.activity_invite_kid_details, container);

        // Has to precede the window's content being set; the dialog installs the returned view
        // only after this method returns, so the request is still allowed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Uses the context from onAttach, which runs before onCreateView.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        CircleImageView imageView = (CircleImageView) rl.findViewById(R.id.profileimage);
        TextView name = (TextView) rl.findViewById(R.id.name);
        TextView std = (TextView) rl.findViewById(R.id.standard);
        TextView parent = (TextView) rl.findViewById(R.id.parent);
        TextView school = (TextView) rl.findViewById(R.id.school);
        TextView pickuploc = (TextView) rl.findViewById(R.id.pickup_location);
        TextView pickuptime = (TextView) rl.findViewById(R.id.pickup_time);
        TextView droptime = (TextView) rl.findViewById(R.id.drop_time);
        TextView spickuptime = (TextView) rl.findViewById(R.id.saturday_pickup_time);
        TextView sdroptime = (TextView) rl.findViewById(R.id.saturday_drop_time);
        TextView droploc = (TextView) rl.findViewById(R.id.drop_location);
        TextView schoolloc = (TextView) rl.findViewById(R.id.school_location);
        TextView phno = (TextView) rl.findViewById(R.id.number);
        LinearLayout satStartLayout = (LinearLayout) rl.findViewById(R.id.saturdayStartTimeLayout);
        LinearLayout satEndLayout = (LinearLayout) rl.findViewById(R.id.saturdayEndTimeLayout);
        Button ok = (Button) rl.findViewById(R.id.ok);

        // The stored picture name is appended to a fixed base path, with the kid icon shown while
        // loading.
        Picasso.with(context).load("https://schoolbus.example/assets/profile_pictures/" + kids.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(imageView);

        // First and last names are joined with one space and no null check, so a null last name
        // appears as the text "null".
        name.setText(kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
        std.setText(kids.get(position).getStd());
        parent.setText(kids.get(position).getParent_firstname() + " " + kids.get(position).getParent_lastname());
        school.setText(kids.get(position).getSchool_name());
        // Pickup comes from the pickup location field, drop from the drop address, and the weekday
        // times from the school start and end times.
        pickuploc.setText(kids.get(position).getPickuplocation());
        droploc.setText(kids.get(position).getDrop_address());
        pickuptime.setText(kids.get(position).getSchool_start_time());
        droptime.setText(kids.get(position).getSchool_end_time());
        schoolloc.setText(kids.get(position).getSchool_address());

        // The same number is read again in showCallDialog for the tel: URI.
        phno.setText(kids.get(position).getParent_mobilenumber());
        phno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });

        // Saturday times come from the hd start and end fields; a null value shows "--", so a kid
        // with no Saturday start reads "--".
        if (kids.get(position).getSchool_hd_start_time() != null) {
            spickuptime.setText(kids.get(position).getSchool_hd_start_time());
        } else {
            spickuptime.setText("--");
        }
        if (kids.get(position).getSchool_hd_end_time() != null) {
            sdroptime.setText(kids.get(position).getSchool_hd_end_time());
        } else {
            sdroptime.setText("--");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this details dialog.
                getDialog().dismiss();
            }
        });

        return rl;
    }

    // Keeps the context the fragment is attached to
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the constructor's context with the attached one so UI calls use a live context.
        this.context = context;
    }

    public void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only Yes or No closes the confirmation.
        builder.setTitle("Alert")
                .setMessage("Are you sure want to call")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'Yes' Button

                                if (ActivityCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent new_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kids.get(position).getParent_mobilenumber()));
                                    // Opens the dialer in a new task.
                                    new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    dialog.dismiss();
                                    startActivity(new_intent);
                                }
                            }
                        });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
