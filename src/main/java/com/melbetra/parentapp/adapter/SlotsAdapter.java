/*
 * Shows each slot as a button with its route name above its time, and keeps one slot highlighted.
 * Tapping a button stores its position in selectedPosition, rebinds every row so the colors move
 * to the new choice, and reports the slot to the listener with the type "slots". The highlight
 * comes from changing the fill color of each button's GradientDrawable background and swapping its
 * text color.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.SlotsDTO;

import java.util.ArrayList;

public class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.SlotViewHolder> {
    /**
     * Both start at 0, selectedPosition as an int field default and initialPosition explicitly, so
     * the first slot shows as chosen before any tap.
     */
    private int selectedPosition, initialPosition = 0;
    private ArrayList<SlotsDTO.Result> slots;
    private Context context;
    private SlotSelectionListener listener;

    public SlotsAdapter(Context context, ArrayList<SlotsDTO.Result> slots, SlotSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.slots = slots;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_slots, parent, false);
        return new SlotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        holder.slotButton.setText(slots.get(position).getRoute_name()+"\n"+slots.get(position).getSlot_time());
        holder.bindClickListener(slots.get(position),listener);

        // Sets the view's selected state on the row at initialPosition, for drawables that depend
        // on that state.
        if(position == initialPosition){
            holder.itemView.setSelected(true);
        }

        if (position == selectedPosition) {
            // mutate() gives this button its own copy of the background, so changing its fill does
            // not recolor every button that shares the resource. Both branches set colors because
            // holders are recycled: the chosen slot gets a dark fill and white text, and all
            // others get a white fill and dark text.
            GradientDrawable shape = (GradientDrawable)holder.slotButton.getBackground().mutate();
            shape.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            shape.invalidateSelf();
            holder.slotButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            GradientDrawable shape = (GradientDrawable)holder.slotButton.getBackground().mutate();
            shape.setColor(ContextCompat.getColor(context, R.color.white));
            shape.invalidateSelf();
            holder.slotButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder {
        public Button slotButton;

        public SlotViewHolder(View itemView) {
            super(itemView);

            slotButton = (Button) itemView.findViewById(R.id.slots);
        }

        public void bindClickListener(final SlotsDTO.Result slot, final SlotSelectionListener listener){

            slotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = getAdapterPosition();
                    // Rebinds all rows so the old choice returns to white and the new one turns
                    // dark, and only then calls the listener.
                    SlotsAdapter.this.notifyDataSetChanged();
                    listener.onSlotSelected(slot,"slots");
                }
            });
        }
    }

    public interface SlotSelectionListener{
        void onSlotSelected(SlotsDTO.Result slot, String type);
    }
}
