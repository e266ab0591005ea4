/*
 * Supplies a RecyclerView strip of kid profile pictures. The first and last items are padding
 * items set to a fixed column width, with their picture hidden; every inner item shows a kid's
 * photo. The position given to setSelectedPosition is drawn at the large image size and all other
 * inner items at the small size. Tapping a picture passes that kid and the holder's position, as a
 * string, to the click listener.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;

public class KidsListAdapter2 extends RecyclerView.Adapter {

    /**
     * Width in pixels given to the padding items; inner items keep the width defined in the
     * layout.
     */
    private int columnWidth = 0;
    private Context context;
    private ArrayList<KidsListDTO.KidArrayList> items;
    /**
     * A value of -1 means no item is enlarged.
     */
    private int selectedPosition = -1;
    private KidsListClickListener listener;

    public KidsListAdapter2(ArrayList<KidsListDTO.KidArrayList> items, int columnWidth, Context context, KidsListClickListener listener) {
        this.columnWidth = columnWidth;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public KidsListViewHolder createHolder(ViewGroup parent, int viewType) {
        KidsListAdapter2.KidsListViewHolder holder;
        View view;

        // Type 2 (an inner item) keeps the layout's own width; any other type (a padding item) is
        // forced to columnWidth.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kids_list_layout, parent, false);
            holder = new KidsListAdapter2.KidsListViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kids_list_layout, parent, false);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.width = columnWidth;
            view.setLayoutParams(layoutParams);

            holder = new KidsListAdapter2.KidsListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((KidsListViewHolder) viewHolder, position);
    }

    public void bindItem(final KidsListAdapter2.KidsListViewHolder holder, final int position) {

        if (getItemViewType(position) == 2) {
            // A missing list entry or image name falls back to the kid icon. The pending Picasso
            // request is cancelled first, so a late load meant for the recycled view cannot
            // overwrite the icon.
            if (items != null && items.get(position) != null && items.get(position).getProfileimage() != null) {
                com.squareup.picasso.Picasso.with(context).load("https://app.example/assets/profile_pictures/" + items.get(position).getProfileimage()).into(holder.kidImage);
            } else {
                com.squareup.picasso.Picasso.with(context).cancelRequest(holder.kidImage);
                holder.kidImage.setImageResource(R.drawable.icon_kid);
            }

            // The selected item uses the large dimensions and every other inner item uses the
            // small ones. Rebinding is what moves the enlargement from one item to another.
            if (position == selectedPosition) {

                holder.kidImage.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height);
                holder.kidImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.imageview_width);

                // Changing the existing layout params in place needs requestLayout before the new
                // size takes effect.
                holder.kidImage.requestLayout();

            } else {

                holder.kidImage.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_small);
                holder.kidImage.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.imageview_width_small);

                holder.kidImage.requestLayout();

            }

        } else {
            // INVISIBLE keeps the padding item's space. RecyclerView recycles holders by view
            // type, so this hidden image never ends up in an inner item.
            holder.kidImage.setVisibility(View.INVISIBLE);
        }

        holder.setClickListener(items.get(position), listener);

    }

    public void setItems(ArrayList<KidsListDTO.KidArrayList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // First and last positions are padding items whose image is hidden.
    @Override
    public int getItemViewType(int position) {

        // For 5 items, positions 0 and 4 are type 1 and positions 1 to 3 are type 2. A list with a
        // single item gives type 1.
        if (position == 0 || position == items.size() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setSelectedPosition(int position) {
        // Only stores the index. The caller has to notify the adapter before rows redraw at the
        // new sizes.
        selectedPosition = position;
    }

    public class KidsListViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView kidImage;
        public RelativeLayout rowLayout;

        public KidsListViewHolder(View itemView) {
            super(itemView);
            kidImage = (RoundedImageView) itemView.findViewById(R.id.kidImage);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }

        /**
         * Each bind sets a new click listener, replacing the one left from the row's previous
         * item. The position sent is read when the click happens.
         */
        public void setClickListener(final KidsListDTO.KidArrayList kid, final KidsListClickListener listener) {
            kidImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onKidClicked(kid, String.valueOf(getPosition()));
                }
            });
        }
    }

    public interface KidsListClickListener {

        void onKidClicked(KidsListDTO.KidArrayList item, String position);
    }

}
