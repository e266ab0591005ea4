/*
 * Fills a RecyclerView with one row per driver history entry, showing a reformatted date and the
 * morning and evening pickup and drop values as text. onCreateViewHolder inflates the row layout
 * and builds a holder that looks up the five text views once. onBindViewHolder then fills those
 * views from the entry at that position and hands the entry to the holder, so taps on the row
 * reach the listener given to the constructor. The list is read by position on every bind, so its
 * size and order must match what the RecyclerView was last told.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.DriverHistoryDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DriverHistoryAdapter extends RecyclerView.Adapter<DriverHistoryAdapter.DriverHistoryViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read this list directly.
     */
    private ArrayList<DriverHistoryDTO.DriverHistoryInfo> histories;
    private Context context;
    private HistoryClickListener listener;

    public DriverHistoryAdapter(Context context, ArrayList<DriverHistoryDTO.DriverHistoryInfo> histories,
                                HistoryClickListener listener){
        this.context = context;
        this.histories = histories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public DriverHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_driver_history_recyclerview, parent, false);
        return new DriverHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DriverHistoryViewHolder holder, int position) {

        // Reads the stored date as year-month-day and rewrites it as abbreviated weekday, then
        // month and day, then year, each on its own line.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails the exception is only printed, date stays null and the stored text
        // is shown as it is.
        Date date = null;
        try {
            date = inputFormat.parse(histories.get(position).getThedate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE \nMMM d \nyyyy");
        String dateTime = date != null ? outputFormat.format(date) : histories.get(position).getThedate();

        holder.date.setText(dateTime);
        holder.morningPickup.setText(histories.get(position).getMorningpickups());
        holder.morningDrop.setText(histories.get(position).getMorningdrops());
        holder.eveningPickup.setText(histories.get(position).getEveningpickups());
        holder.eveningDrop.setText(histories.get(position).getEveningdrops());
        // Listeners are set again on every bind because a recycled holder would otherwise still
        // report the entry it showed before.
        holder.setClickListeners(histories.get(position), listener);
    }

    public class DriverHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView date, morningPickup, morningDrop, eveningPickup, eveningDrop;

        public DriverHistoryViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            morningPickup = (TextView) itemView.findViewById(R.id.morning_pickup);
            morningDrop = (TextView) itemView.findViewById(R.id.morning_drop);
            eveningPickup = (TextView) itemView.findViewById(R.id.evening_pickup);
            eveningDrop = (TextView) itemView.findViewById(R.id.evening_drop);
        }

        /**
         * Both morning cells report the trip as "morning" and both evening cells as "evening", so
         * the listener learns the entry and the half of the day but not whether pickup or drop was
         * tapped.
         */
        public void setClickListeners(final DriverHistoryDTO.DriverHistoryInfo info, final HistoryClickListener listener){

            morningPickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryClick(info, "morning");
                }
            });

            morningDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryClick(info, "morning");
                }
            });

            eveningPickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryClick(info, "evening");
                }
            });

            eveningDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryClick(info, "evening");
                }
            });

        }
    }


    /**
     * This adapter only ever passes "morning" or "evening" as the trip string.
     */
    public interface HistoryClickListener{
        void onHistoryClick(DriverHistoryDTO.DriverHistoryInfo info, String trip);
    }
}
