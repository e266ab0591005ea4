/*
 * Shows evening pickup trips in a RecyclerView, where each row is either a kid card or a school
 * card depending on the trip's role type. onBindViewHolder fills the chosen card from the trip at
 * that position. It also makes the kid photo open ViewImageActivity and sends taps on the parent
 * number to the CallListener. When onScroll reports two indices, the adapter swaps them in the
 * shared list, passes the new order to the EveningTripsListener and animates the move. Selecting a
 * row starts looping fade animations on its arrow icons, and setTrips replaces the list and
 * redraws every row.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.entity.EveningTripsDTO;
import com.melbetra.parentapp.listener.EveningTripsListener;
import com.melbetra.parentapp.listener.ScrollListener;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implementing ScrollListener lets whoever holds this adapter as a ScrollListener report reorders
 * through onScroll and row selection through onItemSelected.
 */
public class EveningPickupAdapter extends RecyclerView.Adapter<EveningPickupAdapter.EveningViewHolder> implements ScrollListener{

    /* ***********************************************************************
    FIELDS
    *********************************************************************** */
    private ArrayList<EveningTripsDTO> trips;
    /**
     * Used for loading resources, animations and images, and for starting ViewImageActivity from a
     * click.
     */
    private Context context;
    /**
     * Receives the whole list and the two swapped indices after every reorder, so it can keep the
     * new order.
     */
    private EveningTripsListener orderStore;
    /**
     * Gets the parent-number taps of every row, through bindCallAction.
     */
    private CallListener listener;
    /**
     * Overwritten on each kid-row bind, so it holds the mobile number of whichever kid row was
     * bound last.
     */
    private String parentMobile;

    /**
     * Holds both card layouts, the kid card and the school card; onBindViewHolder shows one of
     * them or neither, so one holder type serves every row.
     */
    public class EveningViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {

        /* ***********************************************************************
        FIELDS
        *********************************************************************** */
        private TextView kidName;
        private TextView schoolName;
        private RelativeLayout kidLayout;
        private CircleImageView kidImage;
        private TextView parentName;
        private TextView parentNumber;
        private ImageView downArrow;
        private ImageView downArrowSecond;
        private ImageView upArrow;
        private ImageView upArrowSecond;
        private LinearLayout moveLayout;
        private TextView time;
        private CardView schoolCard;
        private CardView kidCard;
        private TextView schoolTitle;
        private TextView schoolTime;
        private CircleImageView schoolImage;
        private TextView dropCount;
        private TextView kidCount;
        private TextView index;

        /* ***********************************************************************
        CONSTRUCTOR
        1) This will initialize fields and will be called on creation of adapter_view UI.
        *********************************************************************** */
        public EveningViewHolder(View itemView) {
            // Every view is looked up once here so that later binds and animations reuse the
            // references instead of searching the layout again.
            super(itemView);
            kidImage=(CircleImageView)itemView.findViewById(R.id.kidImageView);
            kidName=(TextView)itemView.findViewById(R.id.kidName);
            schoolName=(TextView)itemView.findViewById(R.id.schoolName);
            kidLayout=(RelativeLayout)itemView.findViewById(R.id.kidLayout);
            parentName=(TextView)itemView.findViewById(R.id.name);
            parentNumber=(TextView)itemView.findViewById(R.id.number);
            upArrow=(ImageView)itemView.findViewById(R.id.uparrow);
            upArrowSecond=(ImageView)itemView.findViewById(R.id.uparrow1);
            downArrow=(ImageView)itemView.findViewById(R.id.downarrow);
            downArrowSecond=(ImageView)itemView.findViewById(R.id.downarrow1);
            moveLayout=(LinearLayout)itemView.findViewById(R.id.move);
            time=(TextView)itemView.findViewById(R.id.time);
            kidCard=(CardView)itemView.findViewById(R.id.card_view);
            schoolCard=(CardView)itemView.findViewById(R.id.school_card_view);
            schoolTitle=(TextView)itemView.findViewById(R.id.school_name);
            schoolTime=(TextView)itemView.findViewById(R.id.school_time);
            schoolImage=(CircleImageView)itemView.findViewById(R.id.school_image);
            dropCount=(TextView)itemView.findViewById(R.id.drop_count);
            kidCount=(TextView)itemView.findViewById(R.id.kid_count);
            index=(TextView)itemView.findViewById(R.id.count);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row while it is being dragged or selected.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // The colour 0 is fully transparent ARGB, so this removes the highlight rather than
            // painting a colour.
            itemView.setBackgroundColor(0);
        }

        /**
         * Sets the tap handler again on each bind, so a recycled holder always calls back with the
         * trip it currently shows; the number passed on is the text "call" followed by the
         * parent's mobile.
         */
        public void bindCallAction(final EveningTripsDTO trips, final CallListener listener){
            parentNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCall(trips,"call"+trips.getParent_mobile());
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns this adapter, which decides what to do with a tapped
     * parent number.
     */
    public interface CallListener{

        void onCall(EveningTripsDTO trips,String phoneNumber);
    }

    /**
     * The list is kept by reference, so the swaps in onScroll also reorder the caller's list.
     */
    public EveningPickupAdapter(ArrayList<EveningTripsDTO> trips, Context context, EveningTripsListener orderStore, CallListener listener) {
        this.trips = trips;
        this.context = context;
        this.orderStore = orderStore;
        this.listener = listener;
    }

    /* ***********************************************************************
        LIFECYCLE METHODS
        1) onCreateViewHolder
        2) onBindViewHolder
        3) getItemCount
        4) getItemId
        *********************************************************************** */
    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a trip's id changes when its row is swapped with
        // another.
        return position;
    }

    @Override
    public void onBindViewHolder(EveningViewHolder holder, final int position) {
        // Rows are numbered from one: the trip at position 0 shows "1" in either the kid or the
        // school card.
        int count=position +1;
        // With only one trip there is nothing to reorder, so the move arrows are hidden; otherwise
        // they are shown again, because a recycled view may have hidden them.
        if (trips.size()==1){
            holder.moveLayout.setVisibility(View.GONE);
        } else {
            holder.moveLayout.setVisibility(View.VISIBLE);
        }
        // Borders are set on every bind: white around the school image, yellow around the kid
        // image.
        holder.schoolImage.setBorderColor(ContextCompat.getColor(context, R.color.white));
        holder.schoolImage.setBorderWidth(8);
        holder.kidImage.setBorderColor(ContextCompat.getColor(context,R.color.yellow));
        holder.kidImage.setBorderWidth(8);
        // The role type picks the card. "kids" and "school" are compared ignoring case, and a null
        // role hides both cards.
        if (trips.get(position).getRole_type()!=null) {
            if (trips.get(position).getRole_type().equalsIgnoreCase("kids")) {
                holder.kidCard.setVisibility(View.VISIBLE);
                holder.schoolCard.setVisibility(View.GONE);
                // A null last name shows only the first name, so no "null" text appears.
                if (trips.get(position).getLast_name() != null) {
                    holder.kidName.setText(trips.get(position).getFirst_name() + " " + trips.get(position).getLast_name());
                } else {
                    holder.kidName.setText(trips.get(position).getFirst_name());
                }
                holder.schoolName.setText(trips.get(position).getSchool_name());
                holder.parentNumber.setText(trips.get(position).getParent_mobile());
                holder.kidCount.setText(String.valueOf(count));
                if (trips.get(position).getParent_last_name() != null) {
                    holder.parentName.setText(trips.get(position).getParent_first_name() + " " + trips.get(position).getParent_last_name());
                } else {
                    holder.parentName.setText(trips.get(position).getParent_first_name());
                }
                holder.time.setText(trips.get(position).getSchool_end_time());
                // Only kid rows update this field; school rows leave it unchanged.
                parentMobile = trips.get(position).getParent_mobile();
                // The placeholder kid icon shows until the profile picture finishes loading.
                Picasso.with(context).load("https://schooltransport.example/assets/profile_pictures/" + trips.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(holder.kidImage);
                // A tap opens ViewImageActivity with the same picture address and the kid's full
                // name as the title. The trip is read from the list at tap time, using the
                // position captured at bind.
                holder.kidImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewImageActivity.class);
                        intent.putExtra("imagePath", "https://schooltransport.example/assets/profile_pictures/" + trips.get(position).getProfileimage());
                        intent.putExtra("title", trips.get(position).getLast_name() != null ? trips.get(position).getFirst_name() + " " + trips.get(position).getLast_name() : trips.get(position).getFirst_name());
                        context.startActivity(intent);

                    }
                });
                holder.kidImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewImageActivity.class);
                        intent.putExtra("imagePath", "https://schooltransport.example/assets/profile_pictures/" + trips.get(position).getProfileimage());
                        intent.putExtra("title", trips.get(position).getLast_name() != null ? trips.get(position).getFirst_name() + " " + trips.get(position).getLast_name() : trips.get(position).getFirst_name());
                        context.startActivity(intent);
                    }
                });
            } else if (trips.get(position).getRole_type().equalsIgnoreCase("school")) {
               // School rows show the school name, its end time and how many pickups belong to
               // that school.
               holder.kidCard.setVisibility(View.GONE);
               holder.schoolCard.setVisibility(View.VISIBLE);
               holder.index.setText(String.valueOf(count));
               holder.schoolTitle.setText("School : "+trips.get(position).getSchool_name());
               holder.schoolTime.setText(trips.get(position).getSchool_end_time());
               holder.dropCount.setText("Pickups Count  : "+trips.get(position).getSchoolcnt());
            }
        }
        else{
            // With no role type both cards are hidden, which leaves the row empty.
            holder.kidCard.setVisibility(View.GONE);
            holder.schoolCard.setVisibility(View.GONE);
        }
        // Runs for every row, whatever its role, so the number view always has a current handler.
        holder.bindCallAction(trips.get(position), listener);
    }

    // Each arrow keeps looping between fading in and fading out.
    public void startAnimations(final EveningViewHolder holder){
        // Eight separate Animation objects are loaded because each arrow needs its own fade-in and
        // fade-out, and each listener restarts its partner on the same view.
        final Animation upIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation downIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation upInSecond=AnimationUtils.loadAnimation(context,R.anim.fade_in);
        final Animation downInSecond=AnimationUtils.loadAnimation(context,R.anim.fade_in);
        final Animation upOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation downOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation upOutSecond=AnimationUtils.loadAnimation(context,R.anim.fade_out);
        final Animation downOutSecond=AnimationUtils.loadAnimation(context,R.anim.fade_out);
        // The first arrows start by fading in while the second arrows start by fading out, so each
        // pair blinks in opposite phase.
        holder.upArrow.startAnimation(upIn);
        holder.upArrowSecond.startAnimation(upOutSecond);
        holder.downArrow.startAnimation(downIn);
        holder.downArrowSecond.startAnimation(downOutSecond);

        // Each fade-in's end starts the matching fade-out and each fade-out's end starts the
        // fade-in again, so the blinking repeats until the views get another animation. The
        // listeners are attached right after starting, before any animation can end on the UI
        // thread.
        upIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {

            }
            @Override public void onAnimationEnd(Animation animation) {
               holder.upArrow.startAnimation(upOut);
            }
        });

        upOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.upArrow.startAnimation(upIn);
            }
        });

        upInSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {

            }
            @Override public void onAnimationEnd(Animation animation) {
                holder.upArrowSecond.startAnimation(upOutSecond);
            }
        });

        upOutSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.upArrowSecond.startAnimation(upInSecond);
            }
        });

        downIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.downArrow.startAnimation(downOut);
            }
        });

        downOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.downArrow.startAnimation(downIn);
            }
        });

        downInSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.downArrowSecond.startAnimation(downOutSecond);
            }
        });

        downOutSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                holder.downArrowSecond.startAnimation(downInSecond);
            }
        });
    }

    /* ***********************************************************************
        SETTER METHODS
        1) setTrips
        *********************************************************************** */
    public void setTrips(ArrayList<EveningTripsDTO> trips) {
        // A null list keeps the current one, but the full refresh below still runs.
        if(trips != null)
            this.trips = trips;
        // Redraws every row, because any number of items may have changed.
        notifyDataSetChanged();
    }

    @Override
    public EveningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so layout params apply, but not attached; RecyclerView
        // attaches the view itself.
        View v =  LayoutInflater.from(parent.getContext()). inflate(R.layout.activity_evening_pickup_adapter, parent, false);
        return new EveningViewHolder(v);
    }

    @Override
    public void onScroll(int firstIndex, int secondIndex) {
        // The list is reordered first, so the listener sees the new order and later binds read the
        // swapped items.
        Collections.swap(trips,firstIndex,secondIndex);
        orderStore.onEveningTripsLoaded(trips, firstIndex, secondIndex);
        // Animates the row from the first index to the second instead of redrawing the whole list.
        notifyItemMoved(firstIndex, secondIndex);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // The cast holds because onCreateViewHolder only creates EveningViewHolder instances.
        startAnimations((EveningViewHolder) viewHolder);
    }
}
