/*
 * Shows accepted kids as swipeable rows with name, school, the getStd value in the pickup location
 * view, trip type and a picture. Tapping a row opens a KidDetailsFragment dialog, and tapping the
 * picture opens a full image view. When stored preferences show the driver has not started and no
 * school_u_id is set, the right edge of each row can be swiped open, and fully opening it reports
 * a "delete" action with the kid and trip type to the KidDeleteListener. Whenever a holder is
 * attached to the window, its two arrow images start a repeating fade cycle, and the inherited
 * item manager tracks which rows are open.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.dialog.KidDetailsFragment;
import com.melbetra.parentapp.entity.KidAcceptedDTO;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

/**
 * Adapter for accepted kids whose rows can swipe open; RecyclerSwipeAdapter is the parent class and takes the
 * KidViewHolder type.
 */
public class KidAcceptedAdapter extends RecyclerSwipeAdapter<KidAcceptedAdapter.KidViewHolder> {

    /**
     * Held by reference, and passed whole to KidDetailsFragment together with the tapped position.
     */
    private ArrayList<KidAcceptedDTO.AcceptedData> kids;
    private Context context;
    private android.support.v4.app.FragmentManager fragmentManager;
    private KidDeleteListener listener;

    /**
     * Both are assigned in onCreateViewHolder, which RecyclerView calls before a holder is first
     * bound, so they are set by the time onBindViewHolder reads preferences.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    public KidAcceptedAdapter(ArrayList<KidAcceptedDTO.AcceptedData> kids, android.support.v4.app.FragmentManager fragmentManager, Context context, KidDeleteListener listener){
        this.kids = kids;
        this.context = context;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return kids.size();
    }

    @Override
    public KidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_accepted_kids_list, parent, false);
        // Reassigned for every new holder; the values read during binding always come from the
        // app's default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        return new KidViewHolder(v);

    }

    @Override
    public void onBindViewHolder(KidViewHolder holder, final int position) {
        holder.kidName.setText(kids.get(position).getFirst_name()+" "+kids.get(position).getLast_name());
        holder.schoolName.setText(kids.get(position).getSchool_name());
        // The pickup location view is filled with getStd.
        holder.pickupLocation.setText(kids.get(position).getStd());
        holder.tripType.setText(kids.get(position).getTrip_type());

        com.squareup.picasso.Picasso.with(context).load("https://transport.example/assets/profile_pictures/" + kids.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(holder.kidImage);

        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment receives the whole list and the position rather than a single kid.
                KidDetailsFragment fragment = new KidDetailsFragment(context, kids, position);
                fragment.show(fragmentManager, null);
            }
        });
        holder.kidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image name there is nothing to show full size, so the tap does nothing.
                if (kids.get(position).getProfileimage() != null) {
                    Intent i = new Intent(context, ViewImageActivity.class);
                    i.putExtra("imagePath", "https://transport.example/assets/profile_pictures/" + kids.get(position).getProfileimage());
                    if (kids.get(position).getLast_name() != null) {
                        i.putExtra("title", kids.get(position).getFirst_name()+" "+kids.get(position).getLast_name());
                    } else {
                        i.putExtra("title", kids.get(position).getFirst_name());
                    }
                    context.startActivity(i);
                }
            }
        });

        // Swipe-to-untag is offered only while "is_driver_started" is false or missing and no
        // "school_u_id" is stored. For example, if the driver has started, the swipe area is
        // hidden and no drag edge is added, so the row cannot be swiped open.
        if ((!preferences.getBoolean("is_driver_started", false)) && (preferences.getString("school_u_id", null) == null)) {
            holder.rightWrapper.setVisibility(View.VISIBLE);
            holder.untagLayout.setVisibility(View.VISIBLE);
            // Registers the right-hand wrapper as the view revealed by dragging from the right
            // edge.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));
        } else {
            holder.rightWrapper.setVisibility(View.GONE);
            holder.untagLayout.setVisibility(View.GONE);
        }

        // The holder keeps the listener it last added so it can be removed here; without this a
        // recycled row would keep the listener from its earlier position, and one open would
        // report deletes for two kids.
        if (holder.swipeListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                ConsoleLogger.print("onOpen called------------->"+layout.getDragEdge());
                // Fully opening the swipe is what triggers the delete; the trip type is passed
                // separately as the third argument.
                listener.onKidAction(kids.get(position), "delete", kids.get(position).getTrip_type());
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int status, int dragEdge) {

            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);
        // lets the swipe item manager track the open/closed state of this row
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public class KidViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {
        private ImageView kidImage, rightArrow, rightArrow1;
        private TextView kidName, schoolName, pickupLocation, tripType;
        private RelativeLayout kidLayout, untagLayout;
        private SwipeLayout swipeLayout;
        private Button deleteButton;
        private LinearLayout rightWrapper;
        /**
         * The listener currently attached to swipeLayout, or null before the holder's first bind.
         */
        private SwipeLayout.SwipeListener swipeListener;

        public KidViewHolder(View itemView) {
            super(itemView);

            kidImage = (ImageView) itemView.findViewById(R.id.kidImageView);
            kidName = (TextView) itemView.findViewById(R.id.kidName);
            schoolName = (TextView) itemView.findViewById(R.id.schoolName);
            pickupLocation = (TextView) itemView.findViewById(R.id.kidPickUpLocation);
            kidLayout = (RelativeLayout) itemView.findViewById(R.id.kidLayout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
            rightArrow = (ImageView) itemView.findViewById(R.id.rightarrow);
            rightArrow1 = (ImageView) itemView.findViewById(R.id.rightarrow1);
            rightWrapper = (LinearLayout) itemView.findViewById(R.id.rightWrapper);
            untagLayout = (RelativeLayout) itemView.findViewById(R.id.untag);
            tripType = (TextView) itemView.findViewById(R.id.tripType);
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

    /**
     * Every call made from this adapter passes "delete" as the action.
     */
    public interface KidDeleteListener {
        void onKidAction(KidAcceptedDTO.AcceptedData kid, String action, String tripType);
    }

    // makes both arrows blink alternately by chaining fade-in and fade-out animations
    public void startFadeAnimations(final KidAcceptedAdapter.KidViewHolder holder) {

        // Four separate Animation objects are loaded because each arrow needs its own fade-in and
        // fade-out; a single Animation running on two views would share its timing and its
        // listener.
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // rightArrow starts on a fade-in and rightArrow1 on a fade-out, so the two stay in
        // opposite phase, with one brightening while the other dims.
        holder.rightArrow.startAnimation(anim);
        holder.rightArrow1.startAnimation(anim3);

        // The end of each animation starts the other one of its pair (anim with anim2, anim1 with
        // anim3), so each arrow cycles for as long as its animations keep reaching their end.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(anim3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(anim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs each time a row comes onto the window, so scrolling a row back into view starts a fresh
     * set of chained animations on its arrows.
     */
    @Override
    public void onViewAttachedToWindow(KidViewHolder holder) {
        startFadeAnimations(holder);
    }
}
