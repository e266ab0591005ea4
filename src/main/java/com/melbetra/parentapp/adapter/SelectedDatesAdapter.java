/*
 * Shows each string of the given list in its own row, in list order, with no click handling.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetra.parentapp.R;

import java.util.ArrayList;

public class SelectedDatesAdapter extends RecyclerView.Adapter<SelectedDatesAdapter.SelectedDateViewHolder>{

    /**
     * Held by reference, so changes to the caller's list appear once the adapter is notified of
     * them.
     */
    private ArrayList<String> items;

    public SelectedDatesAdapter(Context context,ArrayList<String> items) {

        this.items = items;

    }

    public class SelectedDateViewHolder extends RecyclerView.ViewHolder {

        private TextView selectedDate;

        public SelectedDateViewHolder(View itemView) {
            super(itemView);

            selectedDate = (TextView)itemView.findViewById(R.id.selectedDate);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * viewType is ignored because every row uses selected_dates_adapter.
     */
    public SelectedDateViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_dates_adapter, parent, false);
        SelectedDateViewHolder cavh = new SelectedDateViewHolder(v);
        return cavh;

    }


    @Override
    public SelectedDateViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent,i);
    }


    @Override
    public void onBindViewHolder(final SelectedDateViewHolder holder, final int position) {

        bindDate(holder, position);

    }

    public void bindDate(final SelectedDateViewHolder holder, final int position){
        // The string is shown unchanged, since toString on a String returns the same text.
        holder.selectedDate.setText(items.get(position).toString());
    }

}
