/*
 * Binds a list of kid records to card rows that show each kid's name, class, school and photo,
 * plus the state of the kid's pickup, drop or both-trip driver, and turns taps into calls on one
 * OnKidActionListener. onBindViewHolder reads each record's driver ids and statuses to choose
 * which action area is visible and how each driver button is labelled and coloured. The click
 * handlers later read those labels back to decide which action string to send, so the labels set
 * during binding also serve as the row's state. The context is used for resources and is also cast
 * to Activity and FragmentActivity when a row is tapped, so it has to be a FragmentActivity. The
 * list is kept by reference, so the adapter always reads whatever the caller's list holds at bind
 * or click time.
 */
package com.melbetra.parentapp.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.dialog.KidDetailsDialog;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;

/**
 * Row adapter for kid records; every user action leaves through listener.onKidAction as a set of
 * strings rather than being handled here, except photo viewing, the details dialog and the
 * school-added delete alert.
 */
public class KidsListAdapter extends RecyclerView.Adapter<KidsListAdapter.KidViewHolder>
{

    /**
     * Used for string, colour and drawable lookups while binding, and cast to an activity type by
     * the click handlers.
     */
    private Context context;
    /**
     * Caller-owned list; its size drives getItemCount and it is indexed by the bound position both
     * at bind time and later at click time.
     */
    private ArrayList<KidsListDTO.KidArrayList> kids;
    /**
     * Receives every kid action; handlers call it without a null check, so it must not be null.
     */
    private OnKidActionListener listener;
    /**
     * Written only by the edit menu item, just before it is passed on as the driverType argument;
     * it is shared by all rows, but it is always recomputed before use.
     */
    private String assignmentState;

    /**
     * Stores the three references as given; none are checked, and a null list would fail in
     * getItemCount.
     */
    public KidsListAdapter(Context context, ArrayList<KidsListDTO.KidArrayList> kids,
                           OnKidActionListener listener) {
        this.context = context;
        this.kids = kids;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so an empty list shows no rows.
        return kids.size();
    }

    /**
     * Caches the row's child views once per inflated row so binding does not repeat findViewById
     * calls.
     */
    public class KidViewHolder extends RecyclerView.ViewHolder {

        private TextView optionMenuText,addedBySchoolText;
        private Button pickupDriverButton,dropDriverButton;
        private RoundedImageView kidImageView;
        private TextView kidNameText;
        private TextView schoolNameText,kidClassText,bothTripsText;
        private ImageView taggedKidImageView;
        private RelativeLayout kidLayout;
        private LinearLayout actionsLayout,bothActionsLayout;

        /**
         * Each cast must match the widget type in the inflated layout, or construction throws
         * ClassCastException.
         */
        public KidViewHolder(View itemView) {
            super(itemView);
            optionMenuText = (TextView) itemView.findViewById(R.id.optionMenu);
            pickupDriverButton = (Button) itemView.findViewById(R.id.tagPickupDriver);
            dropDriverButton = (Button) itemView.findViewById(R.id.tagDropDriver);
            kidImageView = (RoundedImageView) itemView.findViewById(R.id.kidImageView);
            kidNameText = (TextView) itemView.findViewById(R.id.kidName);
            schoolNameText = (TextView) itemView.findViewById(R.id.schoolName);
            kidClassText = (TextView) itemView.findViewById(R.id.kidClass);
            taggedKidImageView = (ImageView) itemView.findViewById(R.id.taggedKidImageView);
            kidLayout = (RelativeLayout) itemView.findViewById(R.id.kid_layout);
            actionsLayout = (LinearLayout) itemView.findViewById(R.id.actions);
            bothTripsText = (TextView) itemView.findViewById(R.id.both_trips);
            bothActionsLayout = (LinearLayout) itemView.findViewById(R.id.both_actions);
            addedBySchoolText = (TextView) itemView.findViewById(R.id.added_by_school);
        }
    }

    @Override
    public KidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still lets the layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kids_datail_adapter, parent, false);
        return new KidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final KidViewHolder holder, final int position) {
        // A null last name shows only the first name, for example "Ana" rather than "Ana null".
        if (kids.get(position).getLast_name() == null)
            holder.kidNameText.setText(kids.get(position).getFirst_name());
        else
            holder.kidNameText.setText(kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
        holder.kidClassText.setText(kids.get(position).getStd());
        holder.schoolNameText.setText(kids.get(position).getSchool_name());

        // A tagged kid shows only the tag marker: the option menu and both action areas are
        // hidden.
        if (kids.get(position).getTaggedkid()!= null) {
            holder.taggedKidImageView.setVisibility(View.VISIBLE);
            holder.optionMenuText.setVisibility(View.GONE);
            holder.actionsLayout.setVisibility(View.GONE);
            holder.bothActionsLayout.setVisibility(View.GONE);
        }
        else {
            holder.taggedKidImageView.setVisibility(View.GONE);
            holder.optionMenuText.setVisibility(View.VISIBLE);
            holder.actionsLayout.setVisibility(View.VISIBLE);
        }

        // The school label shows only when added_by equals "school", ignoring case; null or any
        // other value hides it.
        if(kids.get(position).getAdded_by() != null) {
            if (kids.get(position).getAdded_by().equalsIgnoreCase("school")) {
                holder.addedBySchoolText.setVisibility(View.VISIBLE);
            } else {
                holder.addedBySchoolText.setVisibility(View.GONE);
            }
        }
        else
            holder.addedBySchoolText.setVisibility(View.GONE);
        // With no pickup, drop or both-trip driver, the separate pickup and drop buttons show,
        // unless the kid is tagged, in which case both action areas stay hidden.
        if(kids.get(position).getPickupdriverid() == null && kids.get(position).getDropdriverid() == null && kids.get(position).getBothdriverid() == null) {
            if(kids.get(position).getTaggedkid() == null) {
                holder.bothActionsLayout.setVisibility(View.GONE);
                holder.actionsLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.bothActionsLayout.setVisibility(View.GONE);
                holder.actionsLayout.setVisibility(View.GONE);
            }
        }
        // A pickup driver forces the both-trip area off. The status is dereferenced without a null
        // check, so a record with a pickup driver id must also carry a pickup status. Each
        // comparison ignores case and uses the localized string resource.
        if (kids.get(position).getPickupdriverid() != null) {
            holder.bothActionsLayout.setVisibility(View.GONE);
            // Accepted gives a green button labelled driver_accepted; the pickup click handler
            // matches this label to send untagDriver.
            if (kids.get(position).getPickupstatus().equalsIgnoreCase(context.getString(R.string.accepted))) {
                holder.pickupDriverButton.setText(context.getString(R.string.driver_accepted));
                holder.pickupDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.pickupDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.pickupDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_accept_white, 0, 0, 0);
            }
            else if (kids.get(position).getPickupstatus().equalsIgnoreCase(context.getString(R.string.waiting))) {
                // Waiting and waiting_for_school both give the same grey button with the
                // waiting_for_pickup_response label, so the click handler treats them alike and
                // sends inviteAgain.
                holder.pickupDriverButton.setText(context.getString(R.string.waiting_for_pickup_response));
                holder.pickupDriverButton.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.pickupDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.pickupDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if (kids.get(position).getPickupstatus().equalsIgnoreCase(context.getString(R.string.waiting_for_school))) {
                holder.pickupDriverButton.setText(context.getString(R.string.waiting_for_pickup_response));
                holder.pickupDriverButton.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.pickupDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.pickupDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if (kids.get(position).getPickupstatus().equalsIgnoreCase(context.getString(R.string.rejected))) {
                // A rejected pickup resets the button to the blue "tag driver" prompt, so the next
                // tap offers tagging again.
                holder.pickupDriverButton.setText(context.getString(R.string.tag_driver_pickup));
                holder.pickupDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.active));
                holder.pickupDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.pickupDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_white, 0, 0, 0);
            }
        }
        else {
            // No pickup driver: show the tag prompt, which the click handler treats as the
            // tagDriver case.
            holder.pickupDriverButton.setText(context.getString(R.string.tag_driver_pickup));
            holder.pickupDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.active));
            holder.pickupDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.pickupDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_white, 0, 0, 0);
        }
        // Mirrors the pickup block for the drop trip, including the status null-check requirement.
        if(kids.get(position).getDropdriverid() != null) {
            holder.bothActionsLayout.setVisibility(View.GONE);
            if (kids.get(position).getDropstatus().equalsIgnoreCase(context.getString(R.string.accepted))) {
                holder.dropDriverButton.setText(context.getString(R.string.driver_accepted));
                holder.dropDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.dropDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.dropDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_accept_white, 0, 0, 0);
            }
            else if (kids.get(position).getDropstatus().equalsIgnoreCase(context.getString(R.string.waiting))) {
                // The drop button also uses the waiting_for_pickup_response label for both waiting
                // states, and the drop click handler compares against that same string.
                holder.dropDriverButton.setText(context.getString(R.string.waiting_for_pickup_response));
                holder.dropDriverButton.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.dropDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.dropDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if (kids.get(position).getDropstatus().equalsIgnoreCase(context.getString(R.string.waiting_for_school))) {
                holder.dropDriverButton.setText(context.getString(R.string.waiting_for_pickup_response));
                holder.dropDriverButton.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.dropDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.dropDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if (kids.get(position).getDropstatus().equalsIgnoreCase(context.getString(R.string.rejected))) {
                // A rejected drop resets the button to the drop tag prompt.
                holder.dropDriverButton.setText(context.getString(R.string.tag_driver_drop));
                holder.dropDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.active));
                holder.dropDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.dropDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_white, 0, 0, 0);
            }
        }
        else {
            // No drop driver: show the drop tag prompt.
            holder.dropDriverButton.setText(context.getString(R.string.tag_driver_drop));
            holder.dropDriverButton.setBackgroundColor(ContextCompat.getColor(context, R.color.active));
            holder.dropDriverButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.dropDriverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car_white, 0, 0, 0);
        }
        // A single driver for both trips replaces the separate pickup/drop actions
        if(kids.get(position).getPickupdriverid() == null && kids.get(position).getDropdriverid() == null && kids.get(position).getBothdriverid() != null) {
            // In every status branch, the both-trip area replaces the separate buttons only when
            // the kid is untagged. The text set here is the label the both-trip click handler
            // reads back. bothstatus must be non-null whenever bothdriverid is set.
            if(kids.get(position).getBothstatus().equalsIgnoreCase(context.getString(R.string.accepted))) {
                if(kids.get(position).getTaggedkid() == null) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.bothActionsLayout.setVisibility(View.VISIBLE);
                }
                // The text and the whole both-trip area are coloured green, so the layout
                // background matches the label.
                holder.bothTripsText.setText(context.getString(R.string.driver_accepted));
                holder.bothTripsText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.bothTripsText.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.bothActionsLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.bothTripsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_accept_white, 0, 0, 0);
            }
            else if(kids.get(position).getBothstatus().equalsIgnoreCase(context.getString(R.string.waiting))) {
                if(kids.get(position).getTaggedkid() == null) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.bothActionsLayout.setVisibility(View.VISIBLE);
                }
                // Both waiting states use the waiting_for_response label, which differs from the
                // per-trip waiting label, so the both-trip click handler matches this one.
                holder.bothTripsText.setText(context.getString(R.string.waiting_for_response));
                holder.bothTripsText.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.bothTripsText.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothActionsLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothTripsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if(kids.get(position).getBothstatus().equalsIgnoreCase(context.getString(R.string.waiting_for_school))) {
                if(kids.get(position).getTaggedkid() == null) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.bothActionsLayout.setVisibility(View.VISIBLE);
                }
                holder.bothTripsText.setText(context.getString(R.string.waiting_for_response));
                holder.bothTripsText.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.bothTripsText.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothActionsLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothTripsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
            else if(kids.get(position).getBothstatus().equalsIgnoreCase(context.getString(R.string.rejected))) {
                if(kids.get(position).getTaggedkid() == null) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.bothActionsLayout.setVisibility(View.VISIBLE);
                }
                // A rejected both-trip driver is labelled with the rejected string itself, which
                // the both-trip click handler matches to send "rejected".
                holder.bothTripsText.setText(context.getString(R.string.rejected));
                holder.bothTripsText.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.bothTripsText.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothActionsLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.day_disabled_text_color));
                holder.bothTripsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.waiting_for_responce, 0, 0, 0);
            }
        }

        // The image path is the stored file name appended to a fixed base path, with no null
        // check; Java string concatenation turns a null name into the text "null". The image click
        // handler below does skip null names.
        com.squareup.picasso.Picasso.with(context).load("https://media.example/assets/profile_pictures/"+kids.get(position).getProfileimage()).into(holder.kidImageView);
        // Logs the same full image path that was requested.
        ConsoleLogger.print("images............https://media.example/assets/profile_pictures/"+kids.get(position).getProfileimage());

        // Each bind replaces the listeners. They capture this bind's position and read the record
        // at click time.
        holder.kidImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a profile image file name, tapping the photo does nothing.
                if(kids.get(position).getProfileimage() != null) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    // The viewer receives the full image path and a title built with the same
                    // null-last-name rule as the name text.
                    intent.putExtra("imagePath", "https://media.example/assets/profile_pictures/" + kids.get(position).getProfileimage());
                    if (kids.get(position).getLast_name() != null)
                        intent.putExtra("title", kids.get(position).getFirst_name() + " " + kids.get(position).getLast_name());
                    else
                        intent.putExtra("title", kids.get(position).getFirst_name());
                    // On API 21 and later, the photo opens with a shared-element transition from
                    // this image view under the transition name "robot", which needs context to be
                    // an Activity. Older versions just start the activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions
                                .makeSceneTransitionAnimation((Activity) context, holder.kidImageView, "robot");
                        context.startActivity(intent, options.toBundle());
                    } else
                        context.startActivity(intent);
                }
            }
        });

        // Pickup tap. Without a home latitude it sends updateDialog with a single-space done flag.
        // Otherwise the pickup button's current label picks the action: driver_accepted sends
        // untagDriver, the waiting label sends inviteAgain, and a rejected label sends "rejected".
        // Anything else is the tag prompt and sends tagDriver.
        holder.pickupDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(kids.get(position).getHome_latitude() != null) {
                    if (holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.driver_accepted))) {
                        listener.onKidAction(kids.get(position), "untagDriver", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), "notDone");
                    } else if (holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.waiting_for_pickup_response))) {
                        listener.onKidAction(kids.get(position), "inviteAgain", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), "notDone");
                    } else if (holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.rejected))) {
                        listener.onKidAction(kids.get(position), "rejected", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), "notDone");
                    } else if (holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.driver_accepted)) || holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.waiting_for_pickup_response)) || holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.rejected))) {
                        listener.onKidAction(kids.get(position), "tagDriver", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), "done");
                    } else {
                        listener.onKidAction(kids.get(position), "tagDriver", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), "notDone");
                    }
                }
                else
                    listener.onKidAction(kids.get(position), "updateDialog", "pickup", kids.get(position).getPickuptype(), kids.get(position).getPickupdriverid(), " ");
            }
        });

        // Drop tap mirrors the pickup tap. It uses the drop type and drop driver id, and it reads
        // the pickup button's label to set the done flag when tagging.
        holder.dropDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(kids.get(position).getHome_latitude() != null) {
                    if (holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.driver_accepted))) {
                        listener.onKidAction(kids.get(position), "untagDriver", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), "notDone");
                    } else if (holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.waiting_for_pickup_response))) {
                        listener.onKidAction(kids.get(position), "inviteAgain", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), "notDone");
                    } else if (holder.dropDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.rejected))) {
                        listener.onKidAction(kids.get(position), "rejected", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), "notDone");
                    } else if (holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.driver_accepted)) || holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.waiting_for_pickup_response)) || holder.pickupDriverButton.getText().toString().equalsIgnoreCase(context.getString(R.string.rejected))) {
                        listener.onKidAction(kids.get(position), "tagDriver", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), "done");
                    } else {
                        listener.onKidAction(kids.get(position), "tagDriver", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), "notDone");
                    }
                }
                else
                    listener.onKidAction(kids.get(position), "updateDialog", "drop", kids.get(position).getDroptype(), kids.get(position).getDropdriverid(), " ");
            }
        });

        // Both-trip tap. It maps driver_accepted, waiting_for_response and rejected labels to
        // untagDriver, inviteAgain and rejected; any other label sends nothing.
        holder.bothActionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.bothTripsText.getText().toString().equalsIgnoreCase(context.getString(R.string.driver_accepted))) {
                    listener.onKidAction(kids.get(position), "untagDriver", "both", kids.get(position).getBothtype(), kids.get(position).getBothdriverid(), "notDone");
                } else if (holder.bothTripsText.getText().toString().equalsIgnoreCase(context.getString(R.string.waiting_for_response))) {
                    listener.onKidAction(kids.get(position), "inviteAgain", "both", kids.get(position).getBothtype(), kids.get(position).getBothdriverid(), "notDone");
                } else if (holder.bothTripsText.getText().toString().equalsIgnoreCase(context.getString(R.string.rejected))) {
                    listener.onKidAction(kids.get(position), "rejected", "both", kids.get(position).getBothtype(), kids.get(position).getBothdriverid(), "notDone");
                }
            }
        });

        // Builds the edit/delete/invite popup for this row each time the menu text is tapped.
        holder.optionMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.optionMenuText);
                popup.inflate(R.menu.kid_edit_option);
                // Re-sets each item title as a span coloured white over its full length, so the
                // titles show in white.
                for (int i = 0; i < popup.getMenu().size(); i++) {
                    MenuItem mi = popup.getMenu().getItem(i);
                    SpannableString mNewTitle = new SpannableString(mi.getTitle().toString());
                    mNewTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mNewTitle.length(), 0);
                    mi.setTitle(mNewTitle);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each item sends its own action with trip "popup". The handler
                            // returns false for every item, including the handled ones.
                            switch (item.getItemId()) {
                                case R.id.edit:
                                    // A kid counts as assigned when any driver has not rejected it
                                    if(kids.get(position).getPickupdriverid() == null && kids.get(position).getDropdriverid() == null && kids.get(position).getBothdriverid() == null) {
                                        assignmentState = "notAssigned";
                                    }
                                    else if(kids.get(position).getPickupdriverid() != null) {
                                        // With a pickup driver, the kid is notAssigned only if
                                        // pickup is rejected and the drop driver is absent or also
                                        // rejected. For example, pickup Rejected with drop
                                        // Accepted gives assigned, and pickup Rejected with no
                                        // drop driver gives notAssigned.
                                        if (kids.get(position).getPickupstatus().equalsIgnoreCase("Rejected")
                                                && (kids.get(position).getDropdriverid() == null || kids.get(position).getDropstatus().equalsIgnoreCase("Rejected")))
                                            assignmentState = "notAssigned";
                                        else
                                            assignmentState = "assigned";
                                    }
                                    else if (kids.get(position).getDropdriverid() != null) {
                                        if (kids.get(position).getDropstatus().equalsIgnoreCase("Rejected"))
                                            assignmentState = "notAssigned";
                                        else
                                            assignmentState = "assigned";
                                    }
                                    else if (kids.get(position).getBothdriverid() != null) {
                                        if (kids.get(position).getBothstatus().equalsIgnoreCase("Rejected"))
                                            assignmentState = "notAssigned";
                                        else
                                            assignmentState = "assigned";
                                    }
                                    // The computed state travels in the driverType argument, with
                                    // a null driver id.
                                    listener.onKidAction(kids.get(position), "editKid", "popup", assignmentState, null, "notDone");
                                    break;
                                case R.id.delete:
                                    // Logs the added_by value before deciding whether deletion is
                                    // allowed.
                                    ConsoleLogger.print("added by..............>" + kids.get(position).getAdded_by());
                                    // Only records with a null added_by are passed on for
                                    // deletion. Any non-null value, not just "school", shows the
                                    // school alert and sends nothing.
                                    if (kids.get(position).getAdded_by() == null) {
                                        listener.onKidAction(kids.get(position), "deleteKid", "popup", null, null, "notDone");
                                    } else {
                                        AppUtils.showAlertDialog(context, "Alert", "This kid is added by school, Please contact school for further information!");
                                    }
                                    break;
                                case R.id.invite:
                                    // The invite item passes the kid with no driver details.
                                    listener.onKidAction(kids.get(position), "inviteParent", "popup", null, null, "notDone");
                                    break;
                            }
                            return false;
                        }
                });

                // The menu is shown through MenuPopupHelper, anchored to the same view, instead of
                // popup.show(); this relies on the support PopupMenu's menu being a MenuBuilder,
                // which the cast needs. setForceShowIcon makes item icons appear.
                MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), holder.optionMenuText);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });

        // Tapping the row body opens the details dialog with the whole list and this position. The
        // context must be a FragmentActivity for the cast to succeed.
        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                KidDetailsDialog fragment1 = new KidDetailsDialog(context, kids, position);
                fragment1.show(fragmentManager, null);
            }
        });
    }

    /**
     * Single callback for every row action. type is the action name, trip is "pickup", "drop",
     * "both" or "popup", and driverType holds the trip's type or, for editKid, the assignment
     * state. driverId may be null. done is "done", "notDone" or a single space for updateDialog.
     */
    public interface OnKidActionListener {
       void onKidAction(KidsListDTO.KidArrayList kidDetail, String type,
                        String trip, String driverType, String driverId, String done);
    }

}
