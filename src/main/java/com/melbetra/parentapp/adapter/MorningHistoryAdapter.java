/*
 * Lists a kid's morning trip history in a RecyclerView, one row per record. onBindViewHolder
 * writes the name, school, pickup time and drop time into the row, using "- -" when a time is
 * missing, and loads the profile picture with Picasso. Each holder highlights itself in gray while
 * selected and clears that when released.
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

import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.MorningHistoryDetailsDTO;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

public class MorningHistoryAdapter extends RecyclerView.Adapter<MorningHistoryAdapter.MorningViewHolder> {

    /* ***********************************************************************
    FIELDS
    *********************************************************************** */

    private ArrayList<MorningHistoryDetailsDTO.MorningHistoryDetailsData> details;
    /**
     * Used by Picasso to load each row's profile picture.
     */
    private Context context;

    /**
     * Looks up its views once, so that every bind only sets text and images.
     */
    public class MorningViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {

        /* ***********************************************************************
        FIELDS
        *********************************************************************** */
        private TextView kidName;
        private TextView schoolName;
        private TextView pickupTime;
        private ImageView kidImage;
        private TextView dropTime;

        /* ***********************************************************************
        CONSTRUCTOR
        1) This will initialize fields and will be called on creation of adapter_view UI.
        *********************************************************************** */
        public MorningViewHolder(View itemView) {
            super(itemView);

            kidImage=(ImageView)itemView.findViewById(R.id.kidImageView);
            kidName=(TextView)itemView.findViewById(R.id.kidName);
            schoolName=(TextView)itemView.findViewById(R.id.schoolName);
            pickupTime=(TextView)itemView.findViewById(R.id.time);
            dropTime=(TextView)itemView.findViewById(R.id.dropTime);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row while it is selected.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent ARGB, which removes the highlight.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * The list is kept by reference, so the row count follows that list.
     */
    public MorningHistoryAdapter(ArrayList<MorningHistoryDetailsDTO.MorningHistoryDetailsData> details, Context context) {
        this.details = details;
        this.context = context;
    }

    /* ***********************************************************************
        LIFECYCLE METHODS
        1) onCreateViewHolder
        2) onBindViewHolder
        3) getItemCount
        *********************************************************************** */
    @Override
    public int getItemCount() {
        // One row per history record.
        return details.size();
    }

    @Override
    public void onBindViewHolder(MorningViewHolder holder, int position) {

        // A null last name shows only the first name, so no "null" text appears.
        if (details.get(position).getLast_name()!=null){
            holder.kidName.setText(details.get(position).getFirst_name()+" "+details.get(position).getLast_name());
        }
        else{
            holder.kidName.setText(details.get(position).getFirst_name());
        }
        holder.schoolName.setText(details.get(position).getSchool_name());
        if (details.get(position).getMorning_pickup_time()!=null){
            // Both time fields start with the same "  :   " separator, which lines the value up
            // after its label. For example, a pickup time of "07:45" shows as "  :   07:45".
            holder.pickupTime.setText("  :   "+details.get(position).getMorning_pickup_time());
        }
        else{
            // A missing time shows "- -" after the separator, so the row keeps its shape.
            holder.pickupTime.setText("  :   "+"- -");
        }

        if (details.get(position).getMorning_drop_time()!=null){
            holder.dropTime.setText("  :   "+details.get(position).getMorning_drop_time());
        }
        else{
            holder.dropTime.setText("  :   "+"- -");
        }

        // No placeholder is set, so a recycled row can show its previous picture until the new one
        // has loaded.
        Picasso.with(context).load("https://schooltransport.example/assets/profile_pictures/"+details.get(position).getProfileimage()).into(holder.kidImage);
    }

    @Override
    public MorningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // it.
        View v =  LayoutInflater.from(parent.getContext()). inflate(R.layout.activity_history_pickup_recyclerview, parent, false);
        return new MorningViewHolder(v);
    }

}
