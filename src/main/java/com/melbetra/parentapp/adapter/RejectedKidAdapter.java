/*
 * Lists rejected kids as swipeable rows showing name, school, the std value, trip type and a
 * profile picture loaded with Picasso. Tapping the row opens KidDetailsDialog2 on the whole list
 * at that position, and tapping the picture opens ViewImageActivity with the image URL and the
 * kid's name as title. Dragging a row open from its right edge reports the entry to the
 * RejectedActionListener as a delete request with its trip type. Each time a row is attached to
 * the window, its two arrow images start fading in and out in opposite phase.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.melbetra.parentapp.dialog.KidDetailsDialog2;
import com.melbetra.parentapp.entity.KidRejectedDTO;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

/**
 * RecyclerSwipeAdapter from the swipe library supplies mItemManger, which tracks open rows; each
 * row is registered with it at the end of binding.
 */
public class RejectedKidAdapter extends RecyclerSwipeAdapter<RejectedKidAdapter.RejectedKidViewHolder>{

    private ArrayList<KidRejectedDTO.RejectedData> rejectedKids;
    private Context context;
    private RejectedActionListener listener;
    /**
     * Used only to show the details dialog when a row is tapped.
     */
    private android.support.v4.app.FragmentManager fragmentManager;


    public RejectedKidAdapter(Context context, ArrayList<KidRejectedDTO.RejectedData> rejectedKids, android.support.v4.app.FragmentManager manager, RejectedActionListener listener) {
        this.context = context;
        this.rejectedKids = rejectedKids;
        this.listener = listener;
        this.fragmentManager = manager;
    }

    /**
     * Implements TouchableViewHolder so a caller can highlight the row while it is selected and
     * clear the highlight afterwards.
     */
    public class RejectedKidViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder{

        private ImageView kidImage,rightArrow,rightArrow1;
        private TextView kidName;
        private TextView schoolName;
        private TextView pickupLocation;
        private TextView tripType;
        private SwipeLayout swipeLayout;
        private Button deleteButton;
        private RelativeLayout kidLayout;
        /**
         * Remembers the listener added in the last bind so that rebinding this recycled holder can
         * remove it before adding a new one.
         */
        private SwipeLayout.SwipeListener swipeListener;

        public RejectedKidViewHolder(View itemView) {
            super(itemView);

            kidImage = (ImageView) itemView.findViewById(R.id.kidImageView);
            kidName = (TextView) itemView.findViewById(R.id.kidName);
            schoolName = (TextView) itemView.findViewById(R.id.schoolName);
            pickupLocation = (TextView) itemView.findViewById(R.id.kidPickUpLocation);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
            swipeLayout =  (SwipeLayout) itemView.findViewById(R.id.swipe);
            rightArrow = (ImageView) itemView.findViewById(R.id.rightarrow);
            rightArrow1 = (ImageView) itemView.findViewById(R.id.rightarrow1);
            kidLayout = (RelativeLayout)itemView.findViewById(R.id.kidLayout);
            tripType = (TextView)itemView.findViewById(R.id.tripType);

        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, which removes the gray selection highlight.
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }


    }

    @Override
    public int getItemCount() {
        return rejectedKids.size();
    }

    public RejectedKidViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_rejected_kid_adapter, parent, false);
        RejectedKidViewHolder cavh = new RejectedKidViewHolder(v);
        return cavh;

    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same SwipeLayout id, so the argument is ignored.
        return R.id.swipe;
    }


    @Override
    public RejectedKidViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }


    @Override
    public void onBindViewHolder(final RejectedKidViewHolder holder, final int position) {

        bindKidData(holder, position);

    }

    /**
     * Runs two endless fade loops in which each animation's end starts its partner on the same
     * arrow. The first arrow begins with fade-in and the second with fade-out, so while one
     * brightens the other dims. Four separate Animation objects are loaded because each carries
     * its own listener.
     */
    public void startBlinking(final RejectedKidViewHolder holder){
        final Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation in1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation out1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // Only in and out1 are started here; in1 first runs after out1 ends, bringing the second
        // arrow back.
        holder.rightArrow.startAnimation(in);
        holder.rightArrow1.startAnimation(out1);

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow.startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        in1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(out1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        out1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rightArrow1.startAnimation(in1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void bindKidData(final RejectedKidViewHolder holder, final int position){

        // A null last name shows the first name alone instead of appending the text null.
        if(rejectedKids.get(position).getLast_name()!=null){
            holder.kidName.setText(rejectedKids.get(position).getFirst_name()+" "+rejectedKids.get(position).getLast_name());
        }
        else{
            holder.kidName.setText(rejectedKids.get(position).getFirst_name());
        }
        holder.schoolName.setText(rejectedKids.get(position).getSchool_name());
        holder.pickupLocation.setText(rejectedKids.get(position).getStd());
        holder.tripType.setText(rejectedKids.get(position).getTrip_type());

        // Picasso shows the icon_kid placeholder until the picture named by the entry's
        // profileimage loads from the profile_pictures path.
        com.squareup.picasso.Picasso.with(context)
                .load("https://parent-portal.example/assets/profile_pictures/"+rejectedKids.get(position).getProfileimage())
                .placeholder(R.drawable.icon_kid)
                .into(holder.kidImage);

        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the full list plus the position rather than a single entry.
                new KidDetailsDialog2(context, rejectedKids,position).show(fragmentManager,null);
            }
        });

        holder.kidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a profile image name the tap does nothing.
                if(rejectedKids.get(position).getProfileimage()!=null){
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("imagePath", "https://parent-portal.example/assets/profile_pictures/"+
                            rejectedKids.get(position).getProfileimage());

                    if(rejectedKids.get(position).getLast_name()!=null){
                        intent.putExtra("title",
                                rejectedKids.get(position).getFirst_name()+" "+rejectedKids.get(position).getLast_name());
                    }
                    else{
                        intent.putExtra("title", rejectedKids.get(position).getFirst_name());
                    }

                    context.startActivity(intent);
                }

            }
        });




        //Drag From Right
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // The rightWrapper view is the panel revealed when dragging from the right edge; PullOut
        // mode slides it in beside the row content.
        View leftView = holder.swipeLayout.findViewById(R.id.rightWrapper);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, leftView);

        //Listening to swipe layout interface
        if (holder.swipeListener != null) {
            // Recycled holders keep their earlier listener; without removing it, opening the row
            // would also fire the old callback with the position it was first bound to, sending a
            // second delete request.
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int action, int offset) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Fires each time the row is swiped fully open, passing the entry at the bind-time
                // position, the action string delete and the entry's trip type.
                listener.onDeleteRequested(rejectedKids.get(position),"delete",rejectedKids.get(position).getTrip_type());
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

        // Register the row with the swipe adapter's item manager
        this.mItemManger.bindView(holder.itemView, position);

    }

    /**
     * Receives swipe-to-delete requests; this adapter always passes the action string delete.
     */
    public interface RejectedActionListener{
        void onDeleteRequested(KidRejectedDTO.RejectedData rejectedData, String action, String type);
    }

    @Override
    public void onViewAttachedToWindow(RejectedKidViewHolder holder) {
        // Starts the arrow loops each time a row is attached to the window, including recycled
        // rows being shown again.
        startBlinking(holder);
    }
}
