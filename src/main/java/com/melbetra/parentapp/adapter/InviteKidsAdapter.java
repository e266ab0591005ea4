/*
 * Shows kid invites in a swipeable RecyclerView list and reports the parent's choice through
 * InviteActionListener. onCreateViewHolder inflates a row, InviteKidsViewHolder looks up its views
 * once, and onBindViewHolder hands each row to bindKid. bindKid fills in the name, status, parent
 * label and picture, chooses which edges can be dragged, and wires the swipe, button and tap
 * handlers. Opening a row from the left edge or pressing the accept button sends "accept"; opening
 * it from the right edge or pressing reject sends "reject". Each time a row is attached to the
 * window, startFadeAnimations sets its four arrow images fading in and out in a loop.
 */
package com.melbetra.parentapp.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import com.melbetra.parentapp.dialog.InviteKidDetailsFragment;
import com.melbetra.parentapp.entity.InviteKidsDTO;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.ArrayList;

/**
 * Extends RecyclerSwipeAdapter so that the inherited mItemManger and getSwipeLayoutResourceId tie
 * each row's SwipeLayout to its adapter position.
 */
public class InviteKidsAdapter extends RecyclerSwipeAdapter {

    /**
     * Used for colors, animations, image loading and starting activities. The tap handlers cast it
     * to Activity and FragmentActivity, so it must be an activity of that kind.
     */
    private Context context;

    /**
     * Held by reference, not copied, so changes the caller makes show up on the next bind. The
     * same list object is also handed to InviteKidDetailsFragment.
     */
    private ArrayList<InviteKidsDTO.NewInviteKidData> kids;

    /**
     * Scratch value rebuilt in each bindKid call and used there only to set the row's parent text.
     * It is shared by all rows, so it holds only the label of the row bound last.
     */
    private String parentLabel="";

    /**
     * Called from both swipes and buttons with the kid and an action string, which is "accept" or
     * "reject".
     */
    public interface InviteActionListener {
        void onInviteAction(InviteKidsDTO.NewInviteKidData kid, String action);
    }

    private InviteActionListener listener;

    public InviteKidsAdapter(Context context, ArrayList<InviteKidsDTO.NewInviteKidData> kids, InviteActionListener listener) {
        this.context = context;
        this.kids = kids;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; the list must not be null.
        return kids.size();

    }

    public InviteKidsAdapter.InviteKidsViewHolder createInviteViewHolder(
            ViewGroup parentViewGroup, int type) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View inviteKidsListRow = LayoutInflater.from(
                parentViewGroup.getContext()).inflate(
                R.layout.activity_invite_kids_list, parentViewGroup, false);
        InviteKidsAdapter.InviteKidsViewHolder inviteKidsViewHolder = new InviteKidsAdapter.InviteKidsViewHolder(
                inviteKidsListRow);
        return inviteKidsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only builds InviteKidsViewHolder rows.
        InviteKidsAdapter.InviteKidsViewHolder inviteKidsViewHolder = (InviteKidsAdapter.InviteKidsViewHolder) viewHolder;
        bindKid(inviteKidsViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInviteViewHolder(parent, viewType);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, and the inherited item manager uses it to find
        // the swipe layout inside a row.
        return R.id.swipe;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs each time a row comes on screen, recycled rows included, so a fresh set of eight
        // animations is created and started on every attach.
        startFadeAnimations((InviteKidsViewHolder) holder);
    }

    // Each arrow loops endlessly between fading in and fading out.
    public void startFadeAnimations(final InviteKidsViewHolder holder) {
        // Each Animation instance carries its own timing and listener, so the four arrows need
        // eight instances: one fade-in and one fade-out each.
        Animation fadeInLeft1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInLeft2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInRight1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeInRight2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeOutLeft1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeOutLeft2 = AnimationUtils.loadAnimation(context,R.anim.fade_out);
        Animation fadeOutRight1 = AnimationUtils.loadAnimation(context,R.anim.fade_out);
        Animation fadeOutRight2 = AnimationUtils.loadAnimation(context,R.anim.fade_out);

        // The first arrow on each side starts by fading in while the second starts by fading out,
        // so the two arrows on a side pulse out of phase. fadeInLeft2 and fadeInRight2 first run
        // only when the second arrows' fade-out ends.
        holder.leftArrow.startAnimation(fadeInLeft1);
        holder.leftArrow1.startAnimation(fadeOutLeft2);
        holder.rightArrow.startAnimation(fadeInRight1);
        holder.rightArrow1.startAnimation(fadeOutRight2);

        // The listeners are set right after startAnimation on the same thread, before any frame
        // runs, so they are in place when the first pass ends.
        fadeInLeft1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the fade-in starts the fade-out, and ending the fade-out restarts the
                // fade-in, which closes the loop for this arrow.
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

    public void bindKid(final InviteKidsAdapter.InviteKidsViewHolder holder, final int position) {

        // A null last name shows the first name alone, so the row never reads "Name null".
        if(kids.get(position).getLast_name()==null)
            holder.kidName.setText(kids.get(position).getFirst_name());
        else
            holder.kidName.setText(kids.get(position).getFirst_name()+" "+kids.get(position).getLast_name());

        // The status is compared ignoring case: "waiting" turns orange and "accepted" gets the
        // accept color, while any other value leaves the text color as it was. getTagstatus() must
        // not be null, because toString() is called on it.
        if(kids.get(position).getTagstatus().toString().equalsIgnoreCase("waiting")){
            holder.taggedStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }
        else if(kids.get(position).getTagstatus().toString().equalsIgnoreCase("accepted")){
            holder.taggedStatus.setTextColor(ContextCompat.getColor(context, R.color.accept));
        }

        holder.taggedStatus.setText(kids.get(position).getTagstatus());

        // The parent label follows the same rule as the kid name: the last name is appended only
        // when it is present.
        if(kids.get(position).getParent_lastname()!=null) {
            parentLabel = kids.get(position).getParent_firstname() + " " + kids.get(position).getParent_lastname();
        }
        else {
            parentLabel = kids.get(position).getParent_firstname();
        }
        holder.schoolName.setText("Parent : "+parentLabel);
        // Kept on the holder so that the edge choice below reads the same status that was just
        // shown.
        holder.tagStatus = kids.get(position).getTagstatus();

        ConsoleLogger.print("tag_status--------->"+holder.tagStatus);

        // An accepted invite can only be swiped to the right.
        if(holder.tagStatus.equalsIgnoreCase("ACCEPTED")){
            // Hiding the left wrapper and clearing every drag edge first leaves only the right
            // (reject) edge registered, so a swipe can no longer send "accept" for this kid. The
            // tick takes the place of the accept arrow.
            holder.leftWrapper.setVisibility(View.GONE);
            holder.swipeLayout.clearDragEdge();
            holder.acceptArrow.setVisibility(View.GONE);
            holder.tick.setVisibility(View.VISIBLE);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));
        }
        else{
            // A status other than accepted gets both edges: left opens toward accept and right
            // toward reject, matching onOpen below.
            holder.leftWrapper.setVisibility(View.VISIBLE);
            holder.acceptArrow.setVisibility(View.VISIBLE);
            holder.tick.setVisibility(View.GONE);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.leftWrapper));
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.rightWrapper));
        }

        // The image file name is appended to a fixed profile-picture path, and the kid icon shows
        // while Picasso loads the picture into the row.
        com.squareup.picasso.Picasso.with(context)
                .load("https://schoolbus.example/assets/profile_pictures/" +kids.get(position).getProfileimage())
                .placeholder(R.drawable.icon_kid)
                .into(holder.kidImage);

        // Rebinding the buttons on every bind replaces their earlier click listeners, so a
        // recycled row's buttons act on its current kid.
        holder.bindButtons(kids.get(position), listener);

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // The earlier listener is removed before the new one is added because each listener
        // captures its own bind's position. Without the removal, a recycled row would keep
        // listeners for earlier positions and one swipe would report several kids.
        holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SwipeLayout.SwipeListener() {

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
                // the drag edge decides whether the invite is accepted or rejected
                if(layout.getDragEdge().toString().equals("Left")){
                    // DragEdge is an enum, so toString() gives its name: "Left" maps to accept and
                    // "Right" to reject. The kid is looked up by the position captured when this
                    // row was bound.
                    listener.onInviteAction(kids.get(position),"accept");
                }
                else if(layout.getDragEdge().toString().equals("Right")){
                    listener.onInviteAction(kids.get(position),"reject");
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

       // Registers this row and its position with the item manager inherited from
       // RecyclerSwipeAdapter, which tracks open rows by position.
       mItemManger.bindView(holder.itemView, position);

        holder.kidImage.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // A tap does nothing when the kid has no profile image name.
                if(kids.get(position).getProfileimage()!=null) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("imagePath", "https://schoolbus.example/assets/profile_pictures/" + kids.get(position).getProfileimage());
                    // The title follows the same name rule as the row: the first name alone when
                    // the last name is null.
                    intent.putExtra("title", kids.get(position).getLast_name()==null ? kids.get(position).getFirst_name() : kids.get(position).getFirst_name()+" "+kids.get(position).getLast_name());

                    // Scene transitions match shared views by name, so the image on the opened
                    // screen must carry this same name to animate out of the row.
                    String transitionName = "robot";

                    // Scene transitions exist only from Lollipop on; older versions simply start
                    // the activity. The cast needs context to be an Activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, holder.kidImage, transitionName);
                        context.startActivity(intent, transitionActivityOptions.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be a FragmentActivity for this cast. The details dialog gets the
                // whole list and this row's position rather than a single kid, and it is shown
                // with a null tag.
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                InviteKidDetailsFragment inviteKidDetailsFragment = new InviteKidDetailsFragment(context,kids, position);
                inviteKidDetailsFragment.show(fm, null);
            }
        });

    }

    /**
     * Looks up the row's views once per inflated row and keeps per-row state: the status that was
     * shown and the swipe listener that bindKid must remove on the next bind.
     */
    public class InviteKidsViewHolder extends RecyclerView.ViewHolder {
        private ImageView kidImage;
        private TextView kidName;
        private TextView schoolName;
        private TextView taggedStatus;
        private String tagStatus;
        private Button rejectButton;
        private Button acceptButton;
        private SwipeLayout swipeLayout;
        /**
         * The listener added by the last bindKid call, or null before the first bind.
         */
        private SwipeLayout.SwipeListener swipeListener;
        private LinearLayout leftWrapper;
        /**
         * Two arrows per side, animated by startFadeAnimations.
         */
        private ImageView leftArrow;
        private ImageView leftArrow1;
        private ImageView rightArrow;
        private ImageView rightArrow1;
        private RelativeLayout acceptArrow;
        private ImageView tick;
        private RelativeLayout kidLayout;
        public InviteKidsViewHolder(View view) {
            super(view);

            // R.id.swipe looked up here must match the id returned by getSwipeLayoutResourceId.
            kidImage = (ImageView) view.findViewById(R.id.kidImageView);
            kidName = (TextView) view.findViewById(R.id.kidName);
            schoolName = (TextView) view.findViewById(R.id.schoolName);
            taggedStatus = (TextView) view.findViewById(R.id.tagged_status);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            rejectButton = (Button) view.findViewById(R.id.reject);
            acceptButton = (Button) view.findViewById(R.id.accept_button);
            leftWrapper = (LinearLayout) view.findViewById(R.id.leftWrapper);
            leftArrow = (ImageView)view.findViewById(R.id.leftarrow);
            leftArrow1 = (ImageView)view.findViewById(R.id.leftarrow1);
            rightArrow = (ImageView)view.findViewById(R.id.rightarrow);
            rightArrow1 = (ImageView)view.findViewById(R.id.rightarrow1);
            acceptArrow = (RelativeLayout) view.findViewById(R.id.acceptarrow);
            tick = (ImageView)view.findViewById(R.id.tick);
            kidLayout = (RelativeLayout)view.findViewById(R.id.kid_layout);

        }

        /**
         * Each button reports the kid passed in rather than a position, so a tap acts on the kid
         * this holder was bound to last.
         */
        public void bindButtons(final InviteKidsDTO.NewInviteKidData kid, final InviteActionListener listener) {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInviteAction(kid, "reject");
                }
            });
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInviteAction(kid, "accept");
                }
            });
        }
    }

}
