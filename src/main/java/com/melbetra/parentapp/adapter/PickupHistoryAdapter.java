/*
 * Lists kids from an evening history record, one row per entry in the list given to the
 * constructor, showing name, school, evening pickup and drop times and a picture. Rows also take
 * the TouchableViewHolder selection highlight.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.MorningHistoryDetailsDTO;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

public class PickupHistoryAdapter extends RecyclerView.Adapter<PickupHistoryAdapter.PickupViewHolder> {

    private ArrayList<MorningHistoryDetailsDTO.EveningHistoryDetailsData> kidsList;
    private Context context;

    public PickupHistoryAdapter(ArrayList<MorningHistoryDetailsDTO.EveningHistoryDetailsData> kidsList, Context context) {
        this.kidsList = kidsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }

    @Override
    public PickupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_history_pickup_recyclerview, parent, false);
        return new PickupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PickupViewHolder holder, int position) {

        // Shows first and last name joined by a space when the last name is present, and the first
        // name alone when it is null.
        if(kidsList.get(position).getLast_name() != null) {
            holder.kidName.setText(kidsList.get(position).getFirst_name() + " " + kidsList.get(position).getLast_name());
        } else {
            holder.kidName.setText(kidsList.get(position).getFirst_name());
        }
        holder.schoolName.setText(kidsList.get(position).getSchool_name());
        // Each time follows a fixed spacing-and-colon prefix, and a null time shows "- -" after
        // the same prefix, so every row has the same shape; the drop time below uses the same
        // rule.
        if (kidsList.get(position).getEvening_pickup_time() != null) {
            holder.pickupTime.setText("  :   "+kidsList.get(position).getEvening_pickup_time());
        } else {
            holder.pickupTime.setText("  :   - -");
        }

        if (kidsList.get(position).getEvening_drop_time() != null) {
            holder.dropTime.setText("  :   "+kidsList.get(position).getEvening_drop_time());
        } else {
            holder.dropTime.setText("  :   - -");
        }

        // Unlike the other lists, no placeholder image is given to Picasso here.
        com.squareup.picasso.Picasso.with(context).load("https://transport.example/assets/profile_pictures/" + kidsList.get(position).getProfileimage()).into(holder.kidImage);
    }

    public class PickupViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {
        private ImageView kidImage;
        private TextView kidName, schoolName, pickupTime, dropTime;

        public PickupViewHolder(View itemView) {
            super(itemView);

            kidImage = (ImageView) itemView.findViewById(R.id.kidImageView);
            kidName = (TextView) itemView.findViewById(R.id.kidName);
            schoolName = (TextView) itemView.findViewById(R.id.schoolName);
            pickupTime = (TextView) itemView.findViewById(R.id.time);
            dropTime = (TextView) itemView.findViewById(R.id.dropTime);
        }

        /**
         * Light gray marks the row while selected, and onItemClear resets it with color 0, which
         * is fully transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
