/*
 * Lists pending kid requests as swipeable rows on top of the swipe library's RecyclerSwipeAdapter.
 * Each row shows the kid's name, school, the std value, the trip type and a profile picture loaded
 * by Picasso. Tapping the picture opens ViewImageActivity, and tapping the row opens
 * FullKidDetailsFragment. Swiping a row fully open from the left or right edge reports accept or
 * reject through RequestActionListener. Whenever a row is attached to the window, animateHolder
 * starts its four arrow hints fading in and out in an endless loop. The kid list, context,
 * fragment manager and listener are shared by every row.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.dialog.FullKidDetailsFragment;
import com.melbetra.parentapp.entity.KidNewRequestDTO;

import java.util.ArrayList;

/**
 * Adapter for showing the pending requests
 */

public class KidRequestAdapter extends RecyclerSwipeAdapter {

    /**
     * Every position handed to bindKid, the click handlers and the swipe callback indexes into
     * this list, and the details dialog receives the whole list.
     */
    private ArrayList<KidNewRequestDTO.NewRequestData> kids;
    private Context context;
    /**
     * Receives every accept or reject produced by a swipe; it is called directly from the swipe
     * callback, so it runs on the UI thread.
     */
    private RequestActionListener listener;
    /**
     * Used only to show the details dialog when a row is tapped.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * The public interface RequestActionListener contains callback that is for accept and reject
     */

    public interface RequestActionListener {
        /**
         * action is the literal "accept" or "reject", and tripType is the kid's own trip type,
         * passed again for convenience; it is called each time a row reaches the fully open state.
         */
        void onRequestAction(KidNewRequestDTO.NewRequestData kid, String action, String tripType);
    }

    /**
     * Stores references only, so the list must stay the one the RecyclerView is showing, and
     * changes to it need a notify call from the owner.
     */
    public KidRequestAdapter(Context context, ArrayList<KidNewRequestDTO.NewRequestData> kids, android.support.v4.app.FragmentManager fragmentManager, RequestActionListener listener) {
        this.context = context;
        this.kids = kids;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return kids.size();
    }

    /**
     * Caches the row's views, including the four arrow images that animateHolder loops and the
     * SwipeLayout that carries the accept and reject panels.
     */
    public class KidRequestViewHolder extends RecyclerView.ViewHolder {

        private ImageView kidImage;
        private TextView kidName;
        private TextView schoolName;
        private TextView pickupLocation;
        private SwipeLayout swipeLayout;
        private Button rejectButton;
        private Button acceptButton;
        private ImageView leftArrowFirst;
        private ImageView leftArrowSecond;
        private ImageView rightArrowFirst;
        private ImageView rightArrowSecond;
        private RelativeLayout kidLayout;
        private TextView tripType;
        /**
         * Remembers the swipe listener added on the last bind, so that a rebind of this recycled
         * holder can remove it before adding the new one.
         */
        private SwipeLayout.SwipeListener swipeListener;

        public KidRequestViewHolder(View itemView) {
            super(itemView);

            kidImage = itemView.findViewById(R.id.kidImageView);
            kidName = itemView.findViewById(R.id.kidName);
            schoolName = itemView.findViewById(R.id.schoolName);
            pickupLocation = itemView.findViewById(R.id.kidPickUpLocation);
            swipeLayout = itemView.findViewById(R.id.swipe);
            rejectButton = itemView.findViewById(R.id.reject);
            acceptButton = itemView.findViewById(R.id.accept_button);
            leftArrowFirst = itemView.findViewById(R.id.leftarrow);
            leftArrowSecond = itemView.findViewById(R.id.leftarrow1);
            rightArrowFirst = itemView.findViewById(R.id.rightarrow);
            rightArrowSecond = itemView.findViewById(R.id.rightarrow1);
            kidLayout = itemView.findViewById(R.id.kidLayout);
            tripType = itemView.findViewById(R.id.tripType);
        }
    }

    /**
     * The second argument is not used, and attachToRoot is false because RecyclerView adds the row
     * itself.
     */
    public KidRequestViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_requested_kids_list, parent, false);
        return new KidRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKid((KidRequestViewHolder) holder, position);
    }

    /**
     * Sets up an endless fade loop on the four arrow images of one row. Each arrow gets its own
     * fade-in and fade-out instance, because each instance carries a listener that restarts only
     * that arrow.
     */
    public void animateHolder(final KidRequestViewHolder holder) {

        final Animation leftFirstFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation rightFirstFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation leftSecondFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation rightSecondFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation leftFirstFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation rightFirstFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation leftSecondFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation rightSecondFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // The first arrow of each side starts by fading in while the second starts by fading out,
        // so the two alternate and do not blink together.
        holder.leftArrowFirst.startAnimation(leftFirstFadeIn);
        holder.leftArrowSecond.startAnimation(leftSecondFadeOut);
        holder.rightArrowFirst.startAnimation(rightFirstFadeIn);
        holder.rightArrowSecond.startAnimation(rightSecondFadeOut);

        // The listeners are attached in the same call right after startAnimation, before any frame
        // runs, so the first end event still reaches them.
        leftFirstFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrowFirst.startAnimation(leftFirstFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A fade-out that ends starts the fade-in again, and the fade-in's end starts the
        // fade-out, so the arrow pulses for as long as the view keeps these animations.
        leftFirstFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrowFirst.startAnimation(leftFirstFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        leftSecondFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrowSecond.startAnimation(leftSecondFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        leftSecondFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrowSecond.startAnimation(leftSecondFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The right arrows use the same two-step loop as the left ones, with their own animation
        // instances.
        rightFirstFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrowFirst.startAnimation(rightFirstFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rightFirstFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrowFirst.startAnimation(rightFirstFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rightSecondFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrowSecond.startAnimation(rightSecondFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rightSecondFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrowSecond.startAnimation(rightSecondFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Binds the row at position and rewires its click and swipe handlers; each handler captures
     * position and reads the kid from the shared list when it fires.
     */
    public void bindKid(KidRequestViewHolder holder, final int position) {
        // Assigning values to ui elements
        if (kids.get(position).getLast_name() != null) {
            // The last name is appended only when it is non-null; for example, first "A" and last
            // "B" give "A B", while a null last name gives just "A".
            holder.kidName.setText(kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
        } else {
            holder.kidName.setText(kids.get(position).getFirst_name());
        }
        holder.schoolName.setText(kids.get(position).getSchool_name());
        holder.pickupLocation.setText(kids.get(position).getStd());
        holder.tripType.setText(kids.get(position).getTrip_type());
        // The profile image name is appended to a fixed base path, and the kid icon is shown until
        // the download finishes.
        com.squareup.picasso.Picasso.with(context).load("https://schoolbus.example/assets/profile_pictures/" + kids.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(holder.kidImage);

        holder.kidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer opens only when an image name exists, and its title follows the same
                // first-and-last-name rule as the row text.
                if (kids.get(position).getProfileimage() != null) {
                    Intent i = new Intent(context, ViewImageActivity.class);
                    i.putExtra("imagePath", "https://schoolbus.example/assets/profile_pictures/" + kids.get(position).getProfileimage());
                    if (kids.get(position).getLast_name() != null) {
                        i.putExtra("title", kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
                    } else {
                        i.putExtra("title", kids.get(position).getFirst_name());
                    }
                    context.startActivity(i);
                }
            }
        });
        // To display full details dialog
        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the whole list plus the index and picks the kid itself.
                FullKidDetailsFragment fullKidDetailsFragment = new FullKidDetailsFragment(context, kids, position);
                fullKidDetailsFragment.show(fragmentManager, null);
            }
        });

        // Left Swipe to accept request
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Registers the left panel as the one revealed from the left edge and the right panel as
        // the one revealed from the right edge; the edge opened later decides accept or reject.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.leftWrapper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));

        // Holders are recycled, so without this removal the listener from an earlier bind would
        // still fire and report the kid at its old position as well.
        if (holder.swipeListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // The drag edge is compared by its enum name, so Left gives "accept" and Right
                // gives "reject"; any other edge does nothing.
                if (layout.getDragEdge().toString().equals("Left")) {
                    listener.onRequestAction(kids.get(position), "accept", kids.get(position).getTrip_type());
                } else if (layout.getDragEdge().toString().equals("Right")) {
                    listener.onRequestAction(kids.get(position), "reject", kids.get(position).getTrip_type());
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xOffset, float yOffset) {
            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

        // Hands the row to the base adapter's item manager, which tracks the open or closed state
        // of each position's swipe layout across recycling.
        this.mItemManger.bindView(holder.itemView, position);

    }

    /**
     * Every row uses the same layout, so the same SwipeLayout id is returned whatever the
     * position.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * The second argument is RecyclerView's view type despite its name, and it is passed through
     * unused.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateHolder(parent, position);
    }

    /**
     * Every attach starts fresh animation instances on the arrows, replacing whatever animations
     * those views were running, so a row scrolled back into view pulses again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        animateHolder((KidRequestViewHolder) holder);
    }
}
