/*
 * Shows kids in a swipeable RecyclerView list, where swiping a row reports through PickListener
 * whether the kid was picked. onCreateViewHolder inflates a row, and onBindViewHolder passes it to
 * bindKid, which fills in the name, picture and order number, enables both drag edges and
 * registers one swipe listener per holder. Opening a row from the left edge sends "NOTPICKED" and
 * from the right edge sends "PICKED". setKids swaps the list and redraws every row, and
 * startFadeAnimations sets each attached row's arrows pulsing.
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
import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;

/**
 * Extends RecyclerSwipeAdapter so that the inherited mItemManger and getSwipeLayoutResourceId tie
 * each row's SwipeLayout to its position.
 */
public class KidsAttendanceAdapter extends RecyclerSwipeAdapter {

    private Context context;

    /**
     * Replaced as a whole by setKids. The swipe listener reads whichever list is current at the
     * moment of the swipe.
     */
    private ArrayList<KidLocationDataDTO> kids;

    /**
     * Becomes true when any row's swipe layout opens; this class never sets it back to false.
     */
    private Boolean opened = false;

    /**
     * action is "NOTPICKED" or "PICKED", chosen by the drag edge the row opened from.
     */
    public interface PickListener {
        void onPick(KidLocationDataDTO kid, String action);
    }

    private PickListener listener;

    public KidsAttendanceAdapter(Context context, ArrayList<KidLocationDataDTO> kids, PickListener listener) {
        this.context = context;
        this.kids = kids;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; the list must not be null.
        return kids.size();

    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which returns RecyclerView.NO_ID for every position.
        return super.getItemId(position);
    }

    public KidsAttendanceAdapter.AttendanceViewHolder createAttendanceViewHolder(
            ViewGroup parentViewGroup, int type) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View attendanceListRow = LayoutInflater.from(
                parentViewGroup.getContext()).inflate(
                R.layout.activity_kids_attendance, parentViewGroup, false);
        KidsAttendanceAdapter.AttendanceViewHolder attendanceViewHolder = new KidsAttendanceAdapter.AttendanceViewHolder(
                attendanceListRow);
        return attendanceViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only builds AttendanceViewHolder rows.
        KidsAttendanceAdapter.AttendanceViewHolder attendanceViewHolder = (KidsAttendanceAdapter.AttendanceViewHolder) viewHolder;
        bindKid(attendanceViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttendanceViewHolder(parent, viewType);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the inherited item manager uses to find
        // the swipe layout inside a row.
        return R.id.swipe;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs on every attach, recycled rows included, so a fresh set of animations starts each
        // time a row comes on screen.
        startFadeAnimations((AttendanceViewHolder) holder);
    }

    // Each arrow loops endlessly between fading in and fading out.
    public void startFadeAnimations(final AttendanceViewHolder holder) {
        // Each Animation instance carries its own timing and listener, so the four arrows need
        // eight instances.
        Animation fadeInLeft1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInLeft2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInRight1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInRight2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeOutLeft1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeOutLeft2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeOutRight1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeOutRight2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // The first arrow on each side starts fading in while the second starts fading out, so
        // each side's pair pulses out of phase.
        holder.leftArrow.startAnimation(fadeInLeft1);
        holder.leftArrow1.startAnimation(fadeOutLeft2);
        holder.rightArrow.startAnimation(fadeInRight1);
        holder.rightArrow1.startAnimation(fadeOutRight2);

        // Each fade-in's end starts its fade-out and each fade-out's end restarts the fade-in. The
        // listeners are set before any frame runs, so they catch the first pass.
        fadeInLeft1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow.startAnimation(fadeOutLeft1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutLeft1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow.startAnimation(fadeInLeft1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInLeft2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow1.startAnimation(fadeOutLeft2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutLeft2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.leftArrow1.startAnimation(fadeInLeft2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInRight1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(fadeOutRight1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutRight1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(fadeInRight1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInRight2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(fadeOutRight2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutRight2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(fadeInRight2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void bindKid(final AttendanceViewHolder holder, final int position) {

        // The last name is appended only when it is present, so the row never shows "null".
        if (kids.get(position).getLast_name()!=null)
            holder.kidName.setText(kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
        else
            holder.kidName.setText(kids.get(position).getFirst_name());

        // The image name is appended to a fixed profile-picture path, and the kid icon shows until
        // Picasso loads the picture.
        com.squareup.picasso.Picasso.with(context)
                .load("https://schoolbus.example/assets/profile_pictures/" + kids.get(position).getKid_image())
                .placeholder(R.drawable.icon_kid)
                .into(holder.kidImage);

        // The order number is turned into a string so it shows as text; passing an int to setText
        // would look it up as a string resource id.
        holder.kidCount.setText(String.valueOf(kids.get(position).getKid_order()));

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Both edges are added on every bind: left opens toward not picked and right toward
        // picked.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.leftWrapper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));

        // The listener reads the kid through the holder, so one registration per holder is enough.
        if (!holder.swipeListenerAdded) {
        // The flag is set on the holder, and a holder is reused across many binds, so later binds
        // of the same row skip this block.
        holder.swipeListenerAdded = true;
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {

                // Set before the edge check, so it becomes true even if the listener call below
                // fails.
                opened = true;

                ConsoleLogger.print("onopen show layout called---------" + layout.getDragEdge());

                try {
                    // the drag edge decides whether the kid is marked picked or not picked
                    if (layout.getDragEdge().toString().equals("Left")) {
                        // getAdapterPosition gives the row's position at swipe time rather than at
                        // bind time, which keeps a recycled holder pointing at its current kid. If
                        // the row has no position it returns -1, kids.get throws, and the catch
                        // only prints the stack trace, so no pick is sent.
                        listener.onPick(kids.get(holder.getAdapterPosition()), "NOTPICKED");
                    } else if (layout.getDragEdge().toString().equals("Right")) {
                        listener.onPick(kids.get(holder.getAdapterPosition()), "PICKED");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }
        });
        }

        // Registers this row and its position with the inherited item manager, which tracks open
        // rows by position.
        mItemManger.bindView(holder.itemView, position);

    }

    /**
     * Because the swipe listener looks kids up at swipe time, swipes after this call read from the
     * new list.
     */
    public void setKids(ArrayList<KidLocationDataDTO> kids){
        this.kids = kids;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row and records whether its swipe listener has
     * been added.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private ImageView kidImage;
        private TextView kidName;
        private TextView kidCount;
        private SwipeLayout swipeLayout;
        private Button notPickedButton;
        private Button pickedButton;
        private ImageView leftArrow;
        private ImageView leftArrow1;
        private ImageView rightArrow;
        private ImageView rightArrow1;
        /**
         * False for a new holder; bindKid sets it on the first bind so the swipe listener is added
         * to this SwipeLayout only once.
         */
        private boolean swipeListenerAdded;

        public AttendanceViewHolder(View view) {
            super(view);

            kidImage = (ImageView) view.findViewById(R.id.kidImageView);
            kidName = (TextView) view.findViewById(R.id.kidName);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            notPickedButton = (Button) view.findViewById(R.id.not_picked);
            pickedButton = (Button) view.findViewById(R.id.picked);
            leftArrow = (ImageView) view.findViewById(R.id.leftarrow);
            leftArrow1 = (ImageView) view.findViewById(R.id.leftarrow1);
            rightArrow = (ImageView) view.findViewById(R.id.rightarrow);
            rightArrow1 = (ImageView) view.findViewById(R.id.rightarrow1);
            kidCount = (TextView) view.findViewById(R.id.kid_count);
        }
    }

}
