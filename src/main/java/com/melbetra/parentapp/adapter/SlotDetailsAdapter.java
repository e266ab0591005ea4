/*
 * Shows the entries of one slot as numbered cards: entries with role type kid get a kid card with
 * names, parent phone, trip time and picture, and entries with role type school get a school card
 * with its time and the number of other entries. The number on each card is its position plus one.
 * Tapping the parent phone hands the entry and number to a SlotActionListener, and tapping a kid
 * picture opens ViewImageActivity.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.entity.SlotDetailsDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SlotDetailsAdapter extends RecyclerView.Adapter<SlotDetailsAdapter.SlotViewHolder> {


    private ArrayList<SlotDetailsDTO.Result> slots;
    /**
     * Used for colors, for Picasso and for starting ViewImageActivity.
     */
    private Context context;
    private SlotActionListener listener;

    public SlotDetailsAdapter(ArrayList<SlotDetailsDTO.Result> slots, Context context,SlotActionListener listener) {
        this.slots = slots;
        this.context = context;
        this.listener = listener;
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView kidImage;
        private TextView kidName;
        private TextView parentName;
        private TextView parentMobile;
        private TextView tripTime;
        private CardView kidCard;
        private CardView schoolCard;
        private TextView schoolName;
        private TextView schoolTime;
        private CircleImageView schoolImage;

        private TextView dropCount;
        private TextView kidCount;
        private TextView count;




        /**
         * Looks up both the kid card and the school card views; bindSlot decides which of them is
         * visible for the entry.
         */
        public SlotViewHolder(View itemView) {
            super(itemView);

            kidImage = (CircleImageView) itemView.findViewById(R.id.kidImageView);
            kidName = (TextView)itemView.findViewById(R.id.kidName);
            parentName = (TextView) itemView.findViewById(R.id.name);
            parentMobile = (TextView) itemView.findViewById(R.id.number);
            tripTime = (TextView) itemView.findViewById(R.id.time);
            kidCard = (CardView)itemView.findViewById(R.id.kid_card_view);
            schoolCard = (CardView)itemView.findViewById(R.id.school_card_view);
            schoolName = (TextView)itemView.findViewById(R.id.school_name);
            schoolTime = (TextView)itemView.findViewById(R.id.school_time);
            schoolImage = (CircleImageView)itemView.findViewById(R.id.school_image);
            dropCount = (TextView)itemView.findViewById(R.id.drop_count);
            kidCount = (TextView)itemView.findViewById(R.id.kid_count);
            count = (TextView)itemView.findViewById(R.id.count);

        }


    }

    @Override
    public int getItemCount() {
        return slots.size();
    }


    public SlotViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view type is ignored; every entry uses slot_details_adapter, which holds both cards.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_details_adapter, parent, false);
        SlotViewHolder cavh = new SlotViewHolder(v);
        return cavh;

    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent,i);
    }

    @Override
    public void onBindViewHolder(final SlotViewHolder holder, final int position) {
        bindSlot(holder, position);
    }

    public void bindSlot(SlotViewHolder holder, final int position){

        // One-based index shown on either card; for example the third entry shows 3.
        int count = position + 1;

        // Borders are reset on every bind: white for the school image and yellow for the kid
        // image, both 8 wide.
        holder.schoolImage.setBorderColor(ContextCompat.getColor(context, R.color.white));
        holder.schoolImage.setBorderWidth(8);

        holder.kidImage.setBorderColor(ContextCompat.getColor(context,R.color.yellow));
        holder.kidImage.setBorderWidth(8);

        // Both cards are hidden when the entry has no role type or the list holds only one entry;
        // role types are compared ignoring case.
        if(slots.get(position).getRole_type()!=null&&slots.size()>1) {

            if(slots.get(position).getRole_type().equalsIgnoreCase("kid")){

                holder.kidCard.setVisibility(View.VISIBLE);
                holder.schoolCard.setVisibility(View.GONE);
                // A null last name shows the first name alone.
                if(slots.get(position).getKid_lastname()!=null) {
                    holder.kidName.setText(slots.get(position).getKid_firstname() + " " + slots.get(position).getKid_lastname());
                }else{
                    holder.kidName.setText(slots.get(position).getKid_firstname());
                }
                holder.parentMobile.setText(slots.get(position).getParent_mobile());

                // MORNING and SATURDAYMORNING show the school start time, EVENING and
                // SATURDAYEVENING the end time; any other trip type does not set the time text.
                if (slots.get(position).getTrip_type().equalsIgnoreCase("MORNING")||
                        slots.get(position).getTrip_type().equalsIgnoreCase("SATURDAYMORNING")) {

                    holder.tripTime.setText(slots.get(position).getSchool_start_time());
                }else if(slots.get(position).getTrip_type().equalsIgnoreCase("EVENING")||
                        slots.get(position).getTrip_type().equalsIgnoreCase("SATURDAYEVENING")){
                    holder.tripTime.setText(slots.get(position).getSchool_end_time());
                }

                holder.kidCount.setText(String.valueOf(count));

                if(slots.get(position).getParent_lastname()!=null) {
                    holder.parentName.setText(slots.get(position).getParent_firstname() + " " + slots.get(position).getParent_lastname());
                }else{
                    holder.parentName.setText(slots.get(position).getParent_firstname());
                }

                // The kid picture URL is the profile_pictures path plus the entry's image name,
                // with icon_kid shown until it loads.
                com.squareup.picasso.Picasso.with(context)
                        .load("https://parent-portal.example/assets/profile_pictures/"+slots.get(position).getKid_profileimage())
                        .placeholder(R.drawable.icon_kid)
                        .into(holder.kidImage);



                // Click listeners are set only on kid rows and read the entry at the position
                // captured when bound.
                holder.parentMobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onParentCall(slots.get(position),slots.get(position).getParent_mobile());
                    }
                });

                holder.kidImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing opens when the kid has no image name; otherwise the title is the
                        // kid's full name, or the first name alone when the last name is null.
                        if(slots.get(position).getKid_profileimage()!=null){
                            Intent intent = new Intent(context, ViewImageActivity.class);
                            intent.putExtra("imagePath", "https://parent-portal.example/assets/profile_pictures/"+
                                    slots.get(position).getKid_profileimage());
                            if(slots.get(position).getKid_lastname()!=null) {
                                intent.putExtra("title",
                                        slots.get(position).getKid_firstname()+" "+
                                                slots.get(position).getKid_lastname());
                            }else{
                                intent.putExtra("title", slots.get(position).getKid_firstname());
                            }
                            context.startActivity(intent);
                        }
                    }
                });

            }else if(slots.get(position).getRole_type().equalsIgnoreCase("school")){

                // Showing the school card hides the kid card, so a recycled row does not show
                // both.
                holder.kidCard.setVisibility(View.GONE);
                holder.schoolCard.setVisibility(View.VISIBLE);
                holder.schoolName.setText("School : "+slots.get(position).getSchool_name());
                holder.schoolTime.setText(slots.get(position).getSlot_time());
                holder.count.setText(String.valueOf(count));
                // Counts every entry but one: a list of five entries shows "Kids Count  : 4".
                holder.dropCount.setText("Kids Count  : "+String.valueOf(slots.size()-1));

            }
        }else{
            holder.kidCard.setVisibility(View.GONE);
            holder.schoolCard.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tapped entry together with its parent's mobile number.
     */
    public interface SlotActionListener{
        void onParentCall(SlotDetailsDTO.Result result,String number);
    }
}
