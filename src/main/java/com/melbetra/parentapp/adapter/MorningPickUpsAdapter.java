/*
 * Displays the morning pick-up sequence as reorderable RecyclerView cards, each shown as either a
 * kid card or a school card depending on role_type. bind fills the chosen card, numbers it from
 * its position, and wires the parent-phone text to the PhoneCallListener through
 * MorningViewHolder.setupCallButton. onViewAttachedToWindow starts looping arrow animations
 * whenever a card is attached. Reordering arrives through onScroll, which swaps entries in the
 * backing list, reports the new order to the MorningPickUpsListener and then tells the
 * RecyclerView the item moved. updateList swaps in a new list and redraws every row.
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
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.entity.MorningPickUpsDTOs;
import com.melbetra.parentapp.listener.MorningPickUpsListener;
import com.melbetra.parentapp.listener.ScrollListener;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

public class MorningPickUpsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ScrollListener {

    private Context context;
    /**
     * Held by reference: onScroll swaps entries in place, and updateList may replace it entirely.
     */
    private ArrayList<MorningPickUpsDTOs> pickUps;
    /**
     * Overwritten by each kid-card bind, so it holds the mobile of whichever kid row was bound
     * last, not of any particular row.
     */
    private String parentPhone;
    /**
     * Receives the reordered list after every swap made in onScroll.
     */
    private MorningPickUpsListener orderUpdater;
    private PhoneCallListener callListener;

    public MorningPickUpsAdapter(ArrayList<MorningPickUpsDTOs> pickUps, Context context, MorningPickUpsListener orderUpdater, PhoneCallListener callListener) {
        this.pickUps = pickUps;
        this.context = context;
        this.orderUpdater = orderUpdater;
        this.callListener = callListener;
    }


    @Override
    public int getItemCount() {
        return pickUps.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the slot, so after a reorder the id follows the position rather than the
        // entry.
        return position;
    }

    public MorningViewHolder createMorningViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_morning_pickup_adapter, parent, false);
        return new MorningViewHolder(view);
    }


    // Each arrow loops endlessly between a fade-in and a fade-out animation
    public void animateArrows(final MorningViewHolder holder) {
        // All up* animations load fade_in and all down* ones load fade_out, whatever their In/Out
        // suffix. Each arrow chains two of them through end listeners: upArrow alternates
        // upFadeIn1/downFadeIn1, downArrow upFadeOut1/downFadeOut1, upArrow1
        // downFadeIn2/upFadeIn2, and downArrow1 downFadeOut2/upFadeOut2.
        final Animation upFadeIn1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation upFadeOut1 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation upFadeIn2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation upFadeOut2 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation downFadeIn1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation downFadeOut1 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation downFadeIn2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        final Animation downFadeOut2 = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // upArrow and downArrow begin with fade_in while upArrow1 and downArrow1 begin with
        // fade_out, so the two pairs blink in opposite phase.
        holder.upArrow.startAnimation(upFadeIn1);
        holder.upArrow1.startAnimation(downFadeIn2);
        holder.downArrow.startAnimation(upFadeOut1);
        holder.downArrow1.startAnimation(downFadeOut2);

        // Listeners are attached after the starts above; this still works because onAnimationEnd
        // fires only once an animation finishes.
        upFadeIn1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.upArrow.startAnimation(downFadeIn1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

       upFadeOut1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.downArrow.startAnimation(downFadeOut1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

       upFadeIn2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Restarts upArrow1's fade_out half, closing its loop with downFadeIn2 below.
                holder.upArrow1.startAnimation(downFadeIn2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


       upFadeOut2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.downArrow1.startAnimation(downFadeOut2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        downFadeIn1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Closes upArrow's cycle by returning to the fade_in animation it started with.
                holder.upArrow.startAnimation(upFadeIn1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        downFadeOut1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Closes downArrow's cycle back to its fade_in animation.
                holder.downArrow.startAnimation(upFadeOut1);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        downFadeIn2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.upArrow1.startAnimation(upFadeIn2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        downFadeOut2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Closes downArrow1's cycle back to upFadeOut2, which again restarts downFadeOut2
                // when it ends.
                holder.downArrow1.startAnimation(upFadeOut2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void bind(final MorningViewHolder holder, final int position) {

        // One-based number shown on both card types; for example, position 0 shows 1 and position
        // 4 shows 5.
        int count = position + 1;

        // With a single entry there is nothing to reorder, so the move handles are hidden. The
        // else branch is needed because recycled holders keep the previous row's visibility.
        if (pickUps.size() == 1)
            holder.moveLayout.setVisibility(View.GONE);
        else
            holder.moveLayout.setVisibility(View.VISIBLE);


        // Borders are set on every bind so that recycled holders always look the same.
        holder.schoolImage.setBorderColor(ContextCompat.getColor(context, R.color.white));
        holder.schoolImage.setBorderWidth(8);
        holder.avatarImage.setBorderColor(ContextCompat.getColor(context, R.color.yellow));
        holder.avatarImage.setBorderWidth(8);
        // role_type is matched case-insensitively against "kids" and "school". A null value hides
        // both cards. Any other non-null value changes neither card's visibility, leaving what the
        // recycled holder last showed.
        if(pickUps.get(position).getRole_type()!=null) {

            if (pickUps.get(position).getRole_type().equalsIgnoreCase("kids")) {

                holder.kidCard.setVisibility(View.VISIBLE);
                holder.schoolCard.setVisibility(View.GONE);
                if (pickUps.get(position).getLast_name() != null) {
                    holder.nameText.setText(pickUps.get(position).getFirst_name() + " " + pickUps.get(position).getLast_name());
                } else {
                    holder.nameText.setText(pickUps.get(position).getFirst_name());
                }
                holder.schoolNameText.setText(pickUps.get(position).getSchool_name());
                holder.parentPhoneText.setText(pickUps.get(position).getParent_mobile());
                holder.timeText.setText(pickUps.get(position).getSchool_start_time());
                holder.kidCountText.setText(String.valueOf(count));
                if (pickUps.get(position).getParent_last_name() != null) {
                    holder.parentNameText.setText(pickUps.get(position).getParent_first_name() + " " + pickUps.get(position).getParent_last_name());
                } else {
                    holder.parentNameText.setText(pickUps.get(position).getParent_first_name());
                }
                com.squareup.picasso.Picasso.with(context).load("https://app.example/assets/profile_pictures/" + pickUps.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(holder.avatarImage);
                parentPhone = pickUps.get(position).getParent_mobile();

                // The click reads the list at the position captured now, building the same URL and
                // name title used for the avatar.
                holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewImageActivity.class);
                        intent.putExtra("imagePath", "https://app.example/assets/profile_pictures/"+pickUps.get(position).getProfileimage());
                        intent.putExtra("title", pickUps.get(position).getLast_name() != null
                                ? pickUps.get(position).getFirst_name()+" "+pickUps.get(position).getLast_name()
                                : pickUps.get(position).getFirst_name());
                        context.startActivity(intent);
                    }
                });
            } else if (pickUps.get(position).getRole_type().equalsIgnoreCase("school")) {
                holder.kidCard.setVisibility(View.GONE);
                holder.schoolCard.setVisibility(View.VISIBLE);
                holder.schoolNameLabel.setText("School : " + pickUps.get(position).getSchool_name());
                holder.schoolTimeText.setText(pickUps.get(position).getSchool_start_time());
                holder.countText.setText(String.valueOf(count));
                // The schoolcnt value is appended as-is after the label text.
                holder.dropCountText.setText("Drops Count  : " + pickUps.get(position).getSchoolcnt());
            }
        }else{
            holder.kidCard.setVisibility(View.GONE);
            holder.schoolCard.setVisibility(View.GONE);
        }
        // Runs for every row, including school rows and rows with a null role_type, where the
        // phone text is not on a visible card.
        holder.setupCallButton(pickUps.get(position), callListener);
    }

    public void updateList(ArrayList<MorningPickUpsDTOs> dtos) {

        // A null argument keeps the current list but still triggers a full redraw.
        if (dtos != null) {
            pickUps = dtos;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMorningViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bind((MorningViewHolder) viewHolder, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every attach, such as a card scrolling back into view, builds new Animation objects and
        // restarts the arrow loops.
        animateArrows((MorningViewHolder) holder);
    }

    @Override
    public void onScroll(int srcPosition, int targetPosition) {

        // Swaps exactly two entries; for adjacent positions this matches a one-step move.
        Collections.swap(pickUps, srcPosition, targetPosition);

        // The listener is called after the swap, so it sees the new order. Note that the target
        // position is passed before the source.
        orderUpdater.onMorningPickUpsLoaded(pickUps, targetPosition, srcPosition);

        // Tells RecyclerView to animate the row from srcPosition to targetPosition without
        // rebinding every row.
        notifyItemMoved(srcPosition, targetPosition);
    }

    @Override
    public void onPageSelected(int position) {

    }

    public class MorningViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {

        private CircleImageView avatarImage,schoolImage;
        private ImageView upArrow,upArrow1,downArrow,downArrow1;
        private TextView nameText, parentNameText, parentPhoneText, timeText,schoolNameText,schoolNameLabel,schoolTimeText,countText,dropCountText,kidCountText;
        private LinearLayout moveLayout;
        private CardView kidCard,schoolCard;

        public MorningViewHolder(View parent) {
            super(parent);
            avatarImage = (CircleImageView) parent.findViewById(R.id.kidImageView);
            nameText = (TextView) parent.findViewById(R.id.kidName);
            schoolNameText=(TextView)parent.findViewById(R.id.schoolName);
            parentNameText = (TextView) parent.findViewById(R.id.name);
            parentPhoneText = (TextView) parent.findViewById(R.id.number);

            upArrow = (ImageView) parent.findViewById(R.id.uparrow);
            upArrow1 = (ImageView) parent.findViewById(R.id.uparrow1);
            downArrow = (ImageView) parent.findViewById(R.id.downarrow);
            downArrow1 = (ImageView) parent.findViewById(R.id.downarrow1);
            moveLayout = (LinearLayout) parent.findViewById(R.id.move);
            timeText = (TextView) parent.findViewById(R.id.time);
            kidCard = (CardView) parent.findViewById(R.id.kid_card_view);
            schoolCard  = (CardView)parent.findViewById(R.id.school_card_view);
            schoolNameLabel=(TextView) parent.findViewById(R.id.school_name);
            schoolTimeText=(TextView) parent.findViewById(R.id.school_time);
            schoolImage=(CircleImageView)parent.findViewById(R.id.school_image);
            dropCountText=(TextView)parent.findViewById(R.id.drop_count);
            kidCountText=(TextView)parent.findViewById(R.id.kid_count);
            countText=(TextView)parent.findViewById(R.id.count);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
        /**
         * Each bind replaces the click listener, so a tap reports the dto of the row bound most
         * recently. The string passed on is "call" immediately followed by the parent's mobile
         * value, with no separator.
         */
        public void setupCallButton(final MorningPickUpsDTOs dtos, final PhoneCallListener listener) {
            parentPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCall(dtos, "call" + dtos.getParent_mobile());
                }
            });
        }
    }

    /**
     * Implemented by the host to act on a tapped parent phone number, receiving the row's dto and
     * the "call"-prefixed number.
     */
    public interface PhoneCallListener {
        void onCall(MorningPickUpsDTOs dtos, String phoneNumberWithPrefix);
    }
}
