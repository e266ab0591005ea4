/*
 * Shows one row per daily transport record of a child in a RecyclerView. onCreateViewHolder hands
 * off to inflateHolder, which inflates the row layout and caches its five text views in a
 * HistoryViewHolder. onBindViewHolder casts the holder back and passes it to bindHistory.
 * bindHistory reformats the record's date into three lines and fills the four pickup and drop
 * columns, using the recorded time, a -NA- placeholder for a missing time, or LEAVE for each leg
 * that the record's leave type covers. The adapter keeps the list reference given to its
 * constructor, not a copy.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.SearchParentHistoryDTO;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Get all the kid's history
 */

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Scratch fields that every bindHistory call overwrites with the leave type of the row being
     * bound, so they hold no state for any other row.
     */
    String leaveType, leaveTypeAlt;

    private Context context;
    /**
     * Positions passed to bindHistory index into this list, and getItemCount reports its size, so
     * it must be non-null before the RecyclerView asks for a count.
     */
    private ArrayList<SearchParentHistoryDTO.ParentHistoryStatusResponse> histories;

    public HistoryAdapter(Context context, ArrayList<SearchParentHistoryDTO.ParentHistoryStatusResponse> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Looks each column view up once when the holder is created, so that rebinding a recycled row
     * only sets text.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView morningPickupText;
        private TextView morningDropText;
        private TextView eveningPickupText;
        private TextView eveningDropText;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            morningPickupText = itemView.findViewById(R.id.morning_pickup);
            morningDropText = itemView.findViewById(R.id.morning_drop);
            eveningPickupText = itemView.findViewById(R.id.evening_pickup);
            eveningDropText = itemView.findViewById(R.id.evening_drop);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, and the parent is passed
     * only so the layout params resolve.
     */
    public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.histroy_adapter, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistory((HistoryViewHolder) holder, position);
    }

    /**
     * Fills one row from histories.get(position); the date is always set, and the leave type picks
     * which legs show times and which show LEAVE.
     */
    public void bindHistory(HistoryViewHolder holder, int position) {

        SimpleDateFormat simpleDateFormat;
        SimpleDateFormat finalFormat;
        Date date = null;

        // Parses the record's date string in year-month-day form; on a parse failure the stack
        // trace is printed and date stays null.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            date = simpleDateFormat.parse(histories.get(position).getThedate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pattern puts the weekday abbreviation, the month abbreviation with the day, and the
        // year on three lines, each line ending with a space before its newline, in the device's
        // default locale.
        finalFormat = new SimpleDateFormat("EEE \nMMM d \nyyyy");

        // An unparseable date leaves the date column empty instead of crashing
        String formattedDate = date != null ? finalFormat.format(date) : "";

        // A null or empty leave type means a normal day, and FULLDAY, ONLYDROP and ONLYPICKUP each
        // replace certain legs with LEAVE.
        leaveType = histories.get(position).getLeavetype();
        leaveTypeAlt = histories.get(position).getLeavetype();
        ConsoleLogger.print("leave---" + leaveType);
        holder.dateText.setText(formattedDate);

        // On a normal day all four columns show the recorded times, and each null time becomes
        // -NA- on its own.
        if (leaveType == null || leaveType.equals("")) {
            holder.dateText.setText(formattedDate);
            if (histories.get(position).getMorning_pickup_time() == null) {
                holder.morningPickupText.setText("-NA-");
            } else {
                holder.morningPickupText.setText(histories.get(position).getMorning_pickup_time());
            }
            if (histories.get(position).getMorning_drop_time() == null) {
                holder.morningDropText.setText("-NA-");
            } else {
                holder.morningDropText.setText(histories.get(position).getMorning_drop_time());
            }

            if (histories.get(position).getEvening_pickup_time() == null) {
                holder.eveningPickupText.setText("-NA-");
            } else {
                holder.eveningPickupText.setText(histories.get(position).getEvening_pickup_time());
            }
            if (histories.get(position).getEvening_drop_time() == null) {
                holder.eveningDropText.setText("-NA-");
            } else {
                holder.eveningDropText.setText(histories.get(position).getEvening_drop_time());
            }
        } else if (leaveType != null && !leaveType.equals("")) {

            // A non-empty leave type other than the three compared here only sets the date, so the
            // time columns keep whatever text the view already held.
            if (leaveType.equals("FULLDAY")) {

                holder.dateText.setText(formattedDate);
                holder.morningPickupText.setText("LEAVE");
                holder.morningDropText.setText("LEAVE");
                holder.eveningPickupText.setText("LEAVE");
                holder.eveningDropText.setText("LEAVE");

            } else if (leaveType.equals("ONLYDROP")) {
                // ONLYDROP keeps the morning pickup and drop times (or -NA-) and marks both
                // evening legs as LEAVE.
                holder.dateText.setText(formattedDate);

                if (histories.get(position).getMorning_pickup_time() == null) {
                    holder.morningPickupText.setText("-NA-");
                } else {
                    holder.morningPickupText.setText(histories.get(position).getMorning_pickup_time());
                }

                if (histories.get(position).getMorning_drop_time() == null) {
                    holder.morningDropText.setText("-NA-");
                } else {
                    holder.morningDropText.setText(histories.get(position).getMorning_drop_time());
                }


                holder.eveningPickupText.setText("LEAVE");
                holder.eveningDropText.setText("LEAVE");

            } else if (leaveType.equals("ONLYPICKUP")) {
                // ONLYPICKUP keeps the evening times (or -NA-) and marks both morning legs as
                // LEAVE.
                holder.dateText.setText(formattedDate);

                if (histories.get(position).getEvening_pickup_time() == null) {
                    holder.eveningPickupText.setText("-NA-");
                } else {
                    holder.eveningPickupText.setText(histories.get(position).getEvening_pickup_time());
                }
                if (histories.get(position).getEvening_drop_time() == null) {
                    holder.eveningDropText.setText("-NA-");
                } else {
                    holder.eveningDropText.setText(histories.get(position).getEvening_drop_time());
                }
                holder.morningPickupText.setText("LEAVE");
                holder.morningDropText.setText("LEAVE");
            }

        }
    }

    /**
     * The single row layout means the view type is not used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
