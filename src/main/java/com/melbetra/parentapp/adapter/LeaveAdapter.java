/*
 * Shows one row per leave entry with a formatted date, the kid's first name, a label chosen from
 * the leave type, and a delete icon shown for leaves dated today or later. Each bind reads the
 * entry at its position from the shared leaves list. Tapping the icon packs the entry's fields
 * into one '@'-separated string and hands it, with the entry id, to the UntagListener that the
 * host context must implement.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.Leave_result;
import com.melbetra.parentapp.listener.UntagListener;
import com.melbetra.parentapp.utility.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.LeaveViewHolder>{

    private List<Leave_result> leaves;
    private Context context;
    /**
     * Formats parsed dates for display in the device locale's medium style; the parser below
     * expects the stored attendance date as yyyy-MM-dd.
     */
    private DateFormat dateFormatter=DateFormat.getDateInstance(DateFormat.MEDIUM);
    private DateFormat parseFormatter=new SimpleDateFormat("yyyy-MM-dd");
    private UntagListener listener;

    public LeaveAdapter(Context context, List<Leave_result> leaves) {
        this.context = context;
        // The context is cast to UntagListener, so building this adapter from a context that does
        // not implement it throws ClassCastException.
        listener = (UntagListener) context;
        this.leaves = leaves;
    }

    public class LeaveViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTitle;
        private TextView leaveText;
        private TextView kidName;
        private ImageView deleteImage;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            dateTitle = (TextView)itemView.findViewById(R.id.dateTitle);
            leaveText = (TextView) itemView.findViewById(R.id.leave_text);
            kidName = (TextView) itemView.findViewById(R.id.kidName);
            deleteImage = (ImageView) itemView.findViewById(R.id.deleteImageView);
        }
    }


    @Override
    public int getItemCount() {
        return leaves.size();
    }


    public LeaveViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scheduler_adapter, parent, false);
        LeaveViewHolder cavh = new LeaveViewHolder(v);
        return cavh;

    }


    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent,i);
    }


    @Override
    public void onBindViewHolder(final LeaveViewHolder holder, final int position) {

        bindLeave(holder, position);

    }

    public void bindLeave(final LeaveViewHolder holder, final int position){
        // A date that does not match yyyy-MM-dd only prints a stack trace; the row still gets its
        // name, label and delete icon.
        try {
            holder.dateTitle.setText(dateFormatter.format(parseFormatter.parse(leaves.get(position).getAttendance_date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.kidName.setText(leaves.get(position).getFirst_name());
        // Leave types are compared ignoring case; any value other than ONLYPICKUP or ONLYDROP gets
        // the full-day label.
        if(leaves.get(position).getLeavetype().equalsIgnoreCase("ONLYPICKUP")){
            holder.leaveText.setText(context.getResources().getString(R.string.driver_drop_only));
        }else if(leaves.get(position).getLeavetype().equalsIgnoreCase("ONLYDROP")) {
            holder.leaveText.setText(context.getResources().getString(R.string.driver_pickup_only));
        }else {
            holder.leaveText.setText(context.getResources().getString(R.string.full_day_leave));
        }

        try {
            SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");
            Date temp1 = sdfr.parse(leaves.get(position).getAttendance_date());
            // Formatting today and parsing it back through the same pattern drops the time of day,
            // so an entry dated today compares equal (0) and keeps the delete icon visible.
            Date temp2 = sdfr.parse(sdfr.format(new Date()));
            if(temp1.compareTo(temp2) >= 0){
                holder.deleteImage.setVisibility(View.VISIBLE);
            }else if(temp1.compareTo(temp2) < 0){
                holder.deleteImage.setVisibility(View.GONE);
            }

        }catch (Exception ex){
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are joined in the order leave type, date, extra key, first name,
                // separated by '@', with the extra key passed through AppUtils.nullToEmpty;
                // position is the one captured when the row was bound.
                String type=leaves.get(position).getLeavetype()+"@"+leaves.get(position).getAttendance_date()+
                        "@"+ AppUtils.nullToEmpty(leaves.get(position).getExtrakey())+"@"+leaves.get(position).getFirst_name();
                listener.onUntagFinished(leaves.get(position).getId(),type);
            }
        });


    }
}
