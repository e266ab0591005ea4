/*
 * Shows read-only details for one kid, chosen by its position in a list, and closes when OK is
 * pressed. onCreateView fills in the name, std, school, addresses and times, and loads the profile
 * picture with Picasso behind a placeholder. It also decides which driver rows to show. When a
 * combined driver is set, one row replaces the separate pickup and drop rows. Otherwise each row
 * shows "--" while that leg has no driver or its status matches a waiting string. The rows for the
 * hd start and end times appear only when the added_by field is set.
 */
package com.melbetra.parentapp.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.melbetra.parentapp.entity.KidsListDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class KidDetailsDialog extends DialogFragment {
    private Context context;
    private int kidPosition;
    private ArrayList<KidsListDTO.KidArrayList> kids;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Stores the list reference and the index; an index outside the list throws
     * IndexOutOfBoundsException when onCreateView first reads it.
     */
    public KidDetailsDialog(Context context, ArrayList<KidsListDTO.KidArrayList> kids, int position) {
        this.context = context;
        this.kids = kids;
        this.kidPosition = position;
    }

    // Used by the framework when it re-creates the fragment; the kids list is not available then.
    public KidDetailsDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dismisses and returns no view when there is no list, as happens after the framework
        // re-creates the fragment.
        if (kids == null) {
            dismiss();
            return null;
        }

        View rootView = inflater.inflate(R.layout.activity_parent_full_kid_details, container);
        // Removes the title bar before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();

        CircleImageView profileImage = (CircleImageView) rootView.findViewById(R.id.profileimage);
        TextView name = (TextView) rootView.findViewById(R.id.name);
        TextView standard = (TextView) rootView.findViewById(R.id.standard);
        TextView school = (TextView) rootView.findViewById(R.id.school);
        TextView pickup = (TextView) rootView.findViewById(R.id.pickup_location);
        TextView pickupTime = (TextView) rootView.findViewById(R.id.pickup_time);
        TextView dropTime = (TextView) rootView.findViewById(R.id.drop_time);
        TextView hdStartTimes = (TextView) rootView.findViewById(R.id.saturday_pickup_time);
        TextView hdEndTime = (TextView) rootView.findViewById(R.id.saturday_drop_time);

        TextView drop = (TextView) rootView.findViewById(R.id.drop_location);
        TextView school_location = (TextView) rootView.findViewById(R.id.school_location);
        TextView pickupName = (TextView) rootView.findViewById(R.id.pick_driver);
        TextView pickupContact = (TextView) rootView.findViewById(R.id.pickup_driver_contact);
        TextView dropName = (TextView) rootView.findViewById(R.id.drop_name);
        TextView dropContact = (TextView) rootView.findViewById(R.id.drop_number);
        TextView bothName = (TextView) rootView.findViewById(R.id.both_name);
        TextView bothContact = (TextView) rootView.findViewById(R.id.both_number);
        LinearLayout pickupLayout = (LinearLayout) rootView.findViewById(R.id.pickup_driver_layout);
        LinearLayout dropLayout = (LinearLayout) rootView.findViewById(R.id.drop_driver_layout);
        LinearLayout bothLayout = (LinearLayout) rootView.findViewById(R.id.both_driver_layout);
        LinearLayout saturdayStartTimeLayout = (LinearLayout) rootView.findViewById(R.id.saturdayStartTimeLayout);
        LinearLayout saturdayEndTimeLayout = (LinearLayout) rootView.findViewById(R.id.saturdayEndTimeLayout);
        Button ok = (Button) rootView.findViewById(R.id.ok);

        // The picture is loaded asynchronously by file name, and the kid icon is shown until the
        // image arrives.
        Picasso.with(context)

                .load("https://schoolbus.example/assets/profile_pictures/" + kids.get(kidPosition).getProfileimage())
                .placeholder(R.drawable.icon_kid).into(profileImage);
        // A null last name shows the first name alone rather than appending the text "null".
        if (kids.get(kidPosition).getLast_name() == null)

            name.setText(kids.get(kidPosition).getFirst_name());
        else
            name.setText(kids.get(kidPosition).getFirst_name() + " " + kids.get(kidPosition).getLast_name());

        standard.setText(kids.get(kidPosition).getStd());
        school.setText(kids.get(kidPosition).getSchool_name());
        pickup.setText(kids.get(kidPosition).getHome_address());
        drop.setText(kids.get(kidPosition).getDrop_address());
        pickupTime.setText(kids.get(kidPosition).getSchool_start_time());
        dropTime.setText(kids.get(kidPosition).getSchool_end_time());
        school_location.setText(kids.get(kidPosition).getSchool_address());

        // A null combined driver id means the separate pickup and drop rows are shown and the
        // combined row is hidden.
        if (kids.get(kidPosition).getBothdriverid() == null) {
            bothLayout.setVisibility(View.GONE);
            pickupLayout.setVisibility(View.VISIBLE);
            dropLayout.setVisibility(View.VISIBLE);

            // The pickup driver is shown only when its id is set and the pickup status matches
            // neither waiting string, ignoring case; a status equal to the waiting string puts
            // "--" in both fields.
            if (kids.get(kidPosition).getPickupdriverid() == null || kids.get(kidPosition).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting)) || kids.get(kidPosition).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                pickupName.setText("--");
                pickupContact.setText("--");
            } else {
                pickupName.setText(kids.get(kidPosition).getPickupdriverfirst_name());
                pickupContact.setText(kids.get(kidPosition).getPickupmobile());
            }

            // Applies the same rule to the drop leg, using the drop driver id and drop status.
            if (kids.get(kidPosition).getDropdriverid() == null || kids.get(kidPosition).getDropstatus().equalsIgnoreCase(getString(R.string.waiting)) || kids.get(kidPosition).getDropstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                dropName.setText("--");
                dropContact.setText("--");
            } else {
                dropName.setText(kids.get(kidPosition).getDropdriverfirst_name());
                dropContact.setText(kids.get(kidPosition).getDropmobile());
            }

        } else {
            pickupLayout.setVisibility(View.GONE);
            dropLayout.setVisibility(View.GONE);
            bothLayout.setVisibility(View.VISIBLE);
            bothName.setText(kids.get(kidPosition).getBothdriverfirst_name());
            bothContact.setText(kids.get(kidPosition).getBothmobile());

        }

        // A non-null added_by shows both hd time rows, and each missing time there is shown as
        // "--"; otherwise both rows are hidden.
        if (kids.get(kidPosition).getAdded_by() != null)

        {
            saturdayStartTimeLayout.setVisibility(View.VISIBLE);
            saturdayEndTimeLayout.setVisibility(View.VISIBLE);
            if (kids.get(kidPosition).getSchool_hd_start_time() != null)
                hdStartTimes.setText(kids.get(kidPosition).getSchool_hd_start_time());
            else
                hdStartTimes.setText("--");
            if (kids.get(kidPosition).getSchool_hd_end_time() != null)
                hdEndTime.setText(kids.get(kidPosition).getSchool_hd_end_time());
            else
                hdEndTime.setText("--");

        } else {
            saturdayStartTimeLayout.setVisibility(View.GONE);
            saturdayEndTimeLayout.setVisibility(View.GONE);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes through the dialog owned by this fragment.
                KidDetailsDialog.this.getDialog().dismiss();
            }
        });
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
