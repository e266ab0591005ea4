/*
 * Lists invite status entries, each showing a parent's name, tag status and picture, and reports
 * untag taps through UntagListener. onCreateViewHolder inflates a row, StatusViewHolder looks up
 * its four views once, and onBindViewHolder passes each row to bindStatus. bindStatus builds the
 * parent name, sets the status text, loads the picture, and gives the untag text a click handler
 * that sends the entry's tag id and name to the listener.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.InviteKidsStatusDTO;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;

public class InviteKidsStatusAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Held by reference; the list is read at bind time and read again when untag is tapped.
     */
    private ArrayList<InviteKidsStatusDTO.InviteStatusResponse> statuses;

    /**
     * Receives the tag id to untag and the parent's display name.
     */
    public interface UntagListener {
        void onUntag(String tagId,String parentName);
    }

    private UntagListener listener;

    public InviteKidsStatusAdapter(Context context, ArrayList<InviteKidsStatusDTO.InviteStatusResponse> statuses, UntagListener listener) {
        this.context = context;
        this.statuses = statuses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return statuses.size();

    }

    public InviteKidsStatusAdapter.StatusViewHolder createStatusViewHolder(
            ViewGroup parentViewGroup, int type) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View inviteKidsListRow = LayoutInflater.from(
                parentViewGroup.getContext()).inflate(
                R.layout.activity_invite_kids_status_adapter, parentViewGroup, false);
        InviteKidsStatusAdapter.StatusViewHolder statusViewHolder = new InviteKidsStatusAdapter.StatusViewHolder(
                inviteKidsListRow);
        return statusViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only builds StatusViewHolder rows.
        InviteKidsStatusAdapter.StatusViewHolder viewHolderItem = (InviteKidsStatusAdapter.StatusViewHolder) viewHolder;
        bindStatus(viewHolderItem, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatusViewHolder(parent, viewType);
    }

    public void bindStatus(final InviteKidsStatusAdapter.StatusViewHolder holder, final int position) {

        // The parent's last name is appended only when it is not null, so the row never shows
        // "null".
        if(this.statuses.get(position).getParent_lastname()!=null ){
            holder.parentNameText.setText(this.statuses.get(position).getParent_name()+" "+this.statuses.get(position).getParent_lastname());
        }
        else{
            holder.parentNameText.setText(this.statuses.get(position).getParent_name());
        }

        holder.statusText.setText(this.statuses.get(position).getTag_status());

        // A new click listener replaces the earlier one on each bind, so a recycled row reports
        // only the entry it was bound to last.
        holder.untagButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // The tag id and name are read through the position captured at bind time. This
                // name matches the one shown in the row.
                listener.onUntag(statuses.get(position).getTag_id(),statuses.get(position).getParent_lastname()!=null ? statuses.get(position).getParent_name()+" "+statuses.get(position).getParent_lastname() : statuses.get(position).getParent_name());
            }
        });

        // Picasso fills the rounded image from a fixed profile-picture path plus the image name,
        // showing the kid icon until the picture loads.
        com.squareup.picasso.Picasso.with(context)
                .load("https://schoolbus.example/assets/profile_pictures/" +this.statuses.get(position).getParent_image())
                .placeholder(R.drawable.icon_kid)
                .into(holder.parentImage);
    }

    /**
     * Looks up the row's status, name, picture and untag views once per inflated row.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        private TextView statusText;
        private TextView parentNameText;
        private RoundedImageView parentImage;
        private TextView untagButton;

        public StatusViewHolder(View view) {
            super(view);

            statusText = (TextView) view.findViewById(R.id.status);
            parentNameText = (TextView) view.findViewById(R.id.parent_name);
            parentImage = (RoundedImageView) view.findViewById(R.id.parent_image);
            untagButton = (TextView) view.findViewById(R.id.untagParent);
        }
    }

}
