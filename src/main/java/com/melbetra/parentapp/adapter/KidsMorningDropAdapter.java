/*
 * Binds morning drop-off rows for a swipeable RecyclerView list. Each row shows a kid's name, an
 * order number one above the stored kid order, and the profile picture. Opening a row from its
 * right edge reports the kid as "DROPPED". The list and listener come from the constructor.
 * onCreateViewHolder inflates a row, onBindViewHolder fills it and swaps in a new swipe listener,
 * and onViewAttachedToWindow starts two alternating fade loops on the right-hand hint arrows.
 * setItems replaces the list and redraws.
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
import com.melbetra.parentapp.entity.KidsMorningDropDTO;

import java.util.ArrayList;

/**
 * Extends the swipe library's adapter base class, whose mItemManger is called at the end of
 * bindItem.
 */
public class KidsMorningDropAdapter extends RecyclerSwipeAdapter {

    private Context context;
    /**
     * Stored by reference, so outside changes show only after a notify call such as the one in
     * setItems.
     */
    private ArrayList<KidsMorningDropDTO> items;
    /**
     * Gets the kid and status each time a row is opened from its right edge.
     */
    private KidsMorningDropListener listener;

    public KidsMorningDropAdapter(Context context, ArrayList<KidsMorningDropDTO> items, KidsMorningDropListener listener) {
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
        // Identifies the SwipeLayout inside each row for the library; it must match the id the
        // holder uses.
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

    public KidsMorningDropViewHolder createHolder(ViewGroup parent, int viewType) {
        KidsMorningDropAdapter.KidsMorningDropViewHolder holder;
        // Inflated without attaching, so RecyclerView adds the row itself and the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kids_drop_attendance, parent, false);
        holder = new KidsMorningDropAdapter.KidsMorningDropViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((KidsMorningDropAdapter.KidsMorningDropViewHolder) viewHolder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        startFadeAnimations((KidsMorningDropAdapter.KidsMorningDropViewHolder) holder);
    }

    // Loops fade in/out on the swipe hint arrows.
    public void startFadeAnimations(final KidsMorningDropViewHolder holder) {

        // Each arrow gets separate Animation instances, because each listener restarts only the
        // arrow named inside it.
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation3 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeInAnimation4 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation3 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation fadeOutAnimation4 = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // The arrows start in opposite phases, one fading in and one fading out, so they
        // alternate.
        holder.rightArrow.startAnimation(fadeInAnimation);
        holder.rightArrow2.startAnimation(fadeOutAnimation4);

        // rightArrow loop: the end of each fade starts the opposite fade on the same arrow, so the
        // loop keeps going until the view's animation is replaced.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(fadeOutAnimation);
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
                holder.rightArrow.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // rightArrow2 loop: it enters through fadeOutAnimation4, which hands off to this fade-in
        // and gets it back in return.
        fadeInAnimation2.setAnimationListener(new Animation.AnimationListener() {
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
                holder.rightArrow2.startAnimation(fadeInAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void bindItem(final KidsMorningDropAdapter.KidsMorningDropViewHolder holder, int position) {

        // A null last name leaves just the first name; otherwise first and last name are joined by
        // a single space.
        if (items.get(position).getLast_name() != null) {
            holder.nameText.setText(items.get(position).getFirst_name() + " " + items.get(position).getLast_name());
        } else {
            holder.nameText.setText(items.get(position).getFirst_name());
        }

        // Shows the stored order plus one. For example, a kid_order of 0 is shown as "1" and 4 is
        // shown as "5".
        holder.countText.setText(String.valueOf(items.get(position).getKid_order()+1));

        // Builds the image URL from a fixed base path and the kid's image name, with the kid icon
        // as the placeholder.
        com.squareup.picasso.Picasso.with(context).load("https://app.example/assets/profile_pictures/" + items.get(position).getKid_image()).placeholder(R.drawable.icon_kid).into(holder.kidImage);

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Only the right edge is registered here, so a row can be opened from that side only.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));

        // Removes the listener from this holder's previous bind, so a recycled row does not report
        // for both its old and new binds.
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
                // A swipe from the right edge marks the kid as dropped.
                try {
                    if (layout.getDragEdge().toString().equals("Right")){
                        // Reads the kid at the holder's current adapter position, which stays
                        // correct if the row moved after binding. A position of -1 makes get
                        // throw, and the catch logs it.
                        listener.onStatusChosen(items.get(holder.getAdapterPosition()), "DROPPED");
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

        // Registers the row with the library's item manager under its current position, so the
        // library can track the row's open state.
        mItemManger.bindView(holder.itemView, position);
    }

    public void setItems(ArrayList<KidsMorningDropDTO> items) {
        // Swaps in the new list reference and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once at inflate time. swipeListener keeps the last bind's
     * listener so it can be removed on rebind.
     */
    public class KidsMorningDropViewHolder extends RecyclerView.ViewHolder {
        private ImageView kidImage;
        private TextView nameText;
        private ImageView rightArrow;
        private TextView countText;
        private ImageView rightArrow2;

        private Button droppedButton;
        private SwipeLayout swipeLayout;
        private SwipeLayout.SwipeListener swipeListener;

        public KidsMorningDropViewHolder(View itemView) {
            super(itemView);

            kidImage = (ImageView) itemView.findViewById(R.id.kidImageView);
            nameText = (TextView) itemView.findViewById(R.id.kidName);

            swipeLayout = itemView.findViewById(R.id.swipe);
            droppedButton = itemView.findViewById(R.id.droped);
            rightArrow = itemView.findViewById(R.id.rightarrow);
            rightArrow2 = itemView.findViewById(R.id.rightarrow1);

            countText = itemView.findViewById(R.id.kid_count);

        }
    }

    public interface KidsMorningDropListener {
        /**
         * Receives the kid and the status string "DROPPED", passed in the parameter named
         * position.
         */
        void onStatusChosen(KidsMorningDropDTO item, String position);
    }

}
