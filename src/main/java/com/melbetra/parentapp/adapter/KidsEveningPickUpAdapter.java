/*
 * Binds evening pick-up rows for a swipeable RecyclerView list. Opening a row from the left
 * reports the kid as "NOTPICKED", and opening it from the right reports "PICKED". Each row shows
 * the kid's name, an order number one below the stored kid order, and the profile picture. The
 * list and listener come from the constructor. onCreateViewHolder inflates a row, onBindViewHolder
 * fills it and replaces its swipe listener, and onViewAttachedToWindow restarts four fade loops,
 * two on each side's hint arrows. setItems swaps the list and redraws every row.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.KidsEveningPickUpDTO;

import java.util.ArrayList;

/**
 * Extends the swipe library's RecyclerView adapter, which provides the mItemManger that bindItem
 * uses last.
 */
public class KidsEveningPickUpAdapter extends RecyclerSwipeAdapter {

    private Context context;
    /**
     * Held by reference, so outside edits only appear once the adapter is notified, for example
     * through setItems.
     */
    private ArrayList<KidsEveningPickUpDTO> items;
    /**
     * Gets one call for each row opened from the left or right edge, carrying the kid and the
     * chosen status.
     */
    private KidsEveningPickUpListener listener;

    public KidsEveningPickUpAdapter(Context context, ArrayList<KidsEveningPickUpDTO> items, KidsEveningPickUpListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout inside each row for the library; this id must match the one the
        // holder looks up.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public KidsEveningPickUpViewHolder createHolder(ViewGroup parent, int viewType) {
        KidsEveningPickUpViewHolder holder;
        // The row is inflated without attaching, so RecyclerView can add it itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kids_attendance, parent, false);
        holder = new KidsEveningPickUpViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((KidsEveningPickUpViewHolder) viewHolder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        startFadeAnimations((KidsEveningPickUpAdapter.KidsEveningPickUpViewHolder) holder);
    }

    // Loops fade in/out on the swipe hint arrows on both sides.
    public void startFadeAnimations(final KidsEveningPickUpViewHolder holder) {

        // All eight instances are used here: two loops on the left arrows and two on the right,
        // each loop with its own fade-in and fade-out pair.
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation3 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation4 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation3 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation4 = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // Within each side, one arrow starts fading in and the other starts fading out, so the two
        // arrows of a pair alternate.
        holder.leftArrow.startAnimation(fadeInAnimation);
        holder.leftArrow2.startAnimation(fadeOutAnimation3);
        holder.rightArrow.startAnimation(fadeInAnimation2);
        holder.rightArrow2.startAnimation(fadeOutAnimation4);

        // Loop for leftArrow: fadeInAnimation's end starts fadeOutAnimation, whose end starts
        // fadeInAnimation again, so it runs until another animation replaces it.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Loop for leftArrow2: it enters through fadeOutAnimation3, whose end starts this fade-in,
        // which in turn restarts fadeOutAnimation3.
        fadeInAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow2.startAnimation(fadeOutAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow2.startAnimation(fadeInAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Loop for rightArrow, using the second fade-in and fade-out pair the same way as the
        // leftArrow loop.
        fadeInAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(fadeOutAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(fadeInAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Loop for rightArrow2: it starts with fadeOutAnimation4, then alternates with
        // fadeInAnimation4, which puts it opposite rightArrow.
        fadeInAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow2.startAnimation(fadeOutAnimation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow2.startAnimation(fadeInAnimation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void bindItem(final KidsEveningPickUpViewHolder holder, int position) {

        // With a null last name only the first name is shown; otherwise first and last name are
        // joined by one space.
        if (items.get(position).getLast_name() != null) {
            holder.nameText.setText(items.get(position).getFirst_name() + " " + items.get(position).getLast_name());
        } else {
            holder.nameText.setText(items.get(position).getFirst_name());
        }

        // Shows the stored order minus one. For example, a kid_order of 3 is shown as "2", and a
        // kid_order of 0 is shown as "-1".
        holder.countText.setText(String.valueOf(items.get(position).getKid_order()-1));

        // The image URL is a fixed base path plus the kid's image name, and the kid icon is the
        // placeholder until the load finishes.
        com.squareup.picasso.Picasso.with(context).load("https://app.example/assets/profile_pictures/" + items.get(position).getKid_image()).placeholder(R.drawable.icon_kid).into(holder.kidImage);

        // PullOut mode moves the hidden wrapper in next to the surface as the row is dragged.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Both edges are registered, because onOpen below gives each edge its own status.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.leftWrapper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));

        // Because holders are recycled, the listener from this holder's previous bind is removed,
        // so only the newest listener reacts to a swipe.
        holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int x, int y) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // The drag edge decides whether the kid was picked up or not.
                try {
                    // The drag edge's enum name picks the status: Left means "NOTPICKED" and Right
                    // means "PICKED". Any other edge sends nothing.
                    if (layout.getDragEdge().toString().equals("Left")){
                        // The kid is read from the holder's current adapter position, so a row
                        // that moved after binding still reports the right kid. A position of -1
                        // makes get throw, which the catch logs.
                        listener.onStatusChosen(items.get(holder.getAdapterPosition()), "NOTPICKED");
                    }else if (layout.getDragEdge().toString().equals("Right")){
                        listener.onStatusChosen(items.get(holder.getAdapterPosition()), "PICKED");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

        // Hands the row to the library's item manager for its current position, so the library can
        // keep track of which row is open.
        mItemManger.bindView(holder.itemView, position);
    }

    public void setItems(ArrayList<KidsEveningPickUpDTO> items) {
        // Replaces the list reference and redraws all rows at once.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once when the row is inflated. swipeListener lets the next bind
     * remove the listener added by the last one.
     */
    public class KidsEveningPickUpViewHolder extends RecyclerView.ViewHolder {
        private ImageView kidImage;
        private TextView nameText;
        private TextView countText;
        private ImageView leftArrow;
        private ImageView leftArrow2;
        private ImageView rightArrow2;

        private ImageView rightArrow;

        private Button notPickedButton;
        private Button pickedButton;
        private SwipeLayout swipeLayout;
        private SwipeLayout.SwipeListener swipeListener;

        public KidsEveningPickUpViewHolder(View itemView) {
            super(itemView);

            kidImage = (ImageView) itemView.findViewById(R.id.kidImageView);
            nameText = (TextView) itemView.findViewById(R.id.kidName);

            swipeLayout = itemView.findViewById(R.id.swipe);
            notPickedButton = itemView.findViewById(R.id.not_picked);
            pickedButton = itemView.findViewById(R.id.picked);

            leftArrow = itemView.findViewById(R.id.leftarrow);
            leftArrow2 = itemView.findViewById(R.id.leftarrow1);

            rightArrow = itemView.findViewById(R.id.rightarrow);
            rightArrow2 = itemView.findViewById(R.id.rightarrow1);

            countText = itemView.findViewById(R.id.kid_count);

        }
    }

    public interface KidsEveningPickUpListener {
        /**
         * Receives the kid and a status string, "NOTPICKED" or "PICKED", in the parameter named
         * position.
         */
        void onStatusChosen(KidsEveningPickUpDTO item, String position);
    }

}
