/*
 * Shows stored notifications in a RecyclerView, each row with a date, a time, the message, a
 * profile picture and a delete icon. Rows are created by inflateHolder and filled by
 * bindNotification. Tapping the delete icon removes the record through DataStoreHelper, reloads
 * the list for the user id held in the default shared preferences, redraws the list, and then
 * calls refreshCallback so the owner can react. updateNotifications lets the owner swap in a new
 * list at any time.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.database.NotificationDTO;
import com.melbetra.parentapp.listener.ActionListener;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;

/**
 * This notification adapter is used to show the stored notification messages
 */

public class NotificationAdapter extends RecyclerView.Adapter {

    private ArrayList<NotificationDTO> notifications;
    private Context context;
    /**
     * Built once in the constructor and shared by the delete action of every row.
     */
    private DataStoreHelper dataStore;
    /**
     * Assigned only in inflateHolder; the delete handler can rely on it, because a row must be
     * created before its icon can be tapped.
     */
    private SharedPreferences prefs;
    /**
     * Called after each successful delete and reload, so the owner can update any state it derives
     * from the notifications.
     */
    private ActionListener refreshCallback;

    public NotificationAdapter(Context context, ArrayList<NotificationDTO> notifications, ActionListener refreshCallback) {
        this.context = context;
        this.notifications = notifications;
        dataStore = new DataStoreHelper(context);
        this.refreshCallback=refreshCallback;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView notificationText;
        private TextView dateText;
        private TextView timeText;
        private RoundedImageView profileImage;
        private ImageView deleteImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            notificationText = itemView.findViewById(R.id.notification_text);
            dateText = itemView.findViewById(R.id.text_date);
            timeText = itemView.findViewById(R.id.text_time);
            profileImage = itemView.findViewById(R.id.notification_profile);
            deleteImage = itemView.findViewById(R.id.deleteImageView);
        }
    }

    public NotificationViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter, parent, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotification((NotificationViewHolder) holder, position);
    }

    public void bindNotification(final NotificationViewHolder holder, final int position) {
        holder.dateText.setText(notifications.get(position).getDate());
        holder.timeText.setText(notifications.get(position).getTime());
        holder.notificationText.setText(notifications.get(position).getNotificationMessage());

        // To delete the notification
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dataStore.deleteNotificationById(notifications.get(position).getNotificationId());
                    // Reloading from the store, rather than removing the item from the current
                    // list, keeps the rows in step with what was actually deleted; a missing user
                    // id is read as the empty string.
                    notifications=dataStore.retrieveNotifications(prefs.getString("userid", ""));
                    notifyDataSetChanged();
                    refreshCallback.onAction();
                }catch (Exception e){
                    // If the delete, the reload or the callback throws, the error is printed and
                    // skipped, so a delete that fails leaves the list as it was.
                    e.printStackTrace();
                }
            }
        });

        // Every row loads the same fixed image name, whatever notification the row holds.
        com.squareup.picasso.Picasso.with(context).load("https://schoolbus.example/assets/profile_pictures/" + "parent_profile_image").into(holder.profileImage);
    }

    /**
     * Replaces the list reference and redraws every row; the delete handlers bound afterwards
     * index into the new list.
     */
    public void updateNotifications(ArrayList<NotificationDTO> notifications) {
        this.notifications=notifications;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
