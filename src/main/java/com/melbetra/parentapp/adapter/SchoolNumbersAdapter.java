/*
 * Lists schools with their contact numbers and reports taps on a row's number icon to a
 * NumberClickListener, along with the whole list and the row position. Rows without a mobile
 * number hide the icon and show -NA- instead, so only rows with a number can produce a tap.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.SchoolNumbersDTO;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

public class SchoolNumbersAdapter extends RecyclerView.Adapter<SchoolNumbersAdapter.SchoolNumberViewHolder> {

    ArrayList<SchoolNumbersDTO.Result> schools = new ArrayList<>();
    private Context context;
    private NumberClickListener listener;
    /**
     * Overwritten on every bind, so it holds the number of the most recently bound row, not of any
     * chosen one.
     */
    private String mobile;

    public SchoolNumbersAdapter(Context context, ArrayList<SchoolNumbersDTO.Result> schools,
                                NumberClickListener listener) {
        this.schools = schools;
        this.context = context;
        this.listener=listener;
    }

    public class SchoolNumberViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder{

        TextView schoolName;
        ImageView numberImage ;
        RelativeLayout travellerLayout ;
        TextView numberText;


        public SchoolNumberViewHolder(View itemView) {
            super(itemView);

            schoolName = (TextView)itemView.findViewById(R.id.name);
            numberImage = (ImageView)itemView.findViewById(R.id.numberImage);
            travellerLayout = (RelativeLayout)itemView.findViewById(R.id.travellerRelative);
            numberText = (TextView)itemView.findViewById(R.id.number);
        }

        /**
         * Sets a new click listener on each bind, replacing the one from the holder's previous
         * position, so a recycled row reports its current position.
         */
        public void setClickListener(final ArrayList<SchoolNumbersDTO.Result> schooldatum
                , final int pos, final NumberClickListener listener){
            numberImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onNumberClick(schooldatum,pos);
                }
            });
        }

        @Override
        public void onItemClear() {
            // Color 0 is transparent, clearing the LTGRAY highlight set by onItemSelected.
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

    }

    @Override
    public int getItemCount() {
        return schools.size();
    }


    public SchoolNumberViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schools_list_view, parent, false);
        SchoolNumberViewHolder cavh = new SchoolNumberViewHolder(v);
        return cavh;

    }


    @Override
    public SchoolNumberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(final SchoolNumberViewHolder holder, final int position) {

        bindSchool(holder, position);

    }

    public void bindSchool(final SchoolNumberViewHolder holder, final int position){
        holder.schoolName.setText(schools.get(position).getSchool_name());
        // Null and empty numbers are treated alike; visibility is set in both branches because a
        // recycled row may carry the other state.
        if(schools.get(position).getMobile()==null||schools.get(position).getMobile().isEmpty()) {
            holder.numberImage.setVisibility(View.GONE);
            holder.numberText.setText("Contact : " + "-NA-");
        }else {
            holder.numberText.setText("Contact : " + schools.get(position).getMobile());
            holder.numberImage.setVisibility(View.VISIBLE);
        }
        mobile= schools.get(position).getMobile();

        // The listener receives the full list and the position and looks the school up itself.
        holder.setClickListener(schools,position,listener);
    }




    /**
     * schools is the same list reference the adapter was given, not a copy.
     */
    public interface NumberClickListener {
        void onNumberClick(ArrayList<SchoolNumbersDTO.Result> schools,int position);
    }
}
