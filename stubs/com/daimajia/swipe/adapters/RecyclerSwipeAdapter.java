// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served here): a RecyclerView adapter of SwipeLayout rows.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout; mItemManger remembers which row is open.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /**
     * Returns the id of the SwipeLayout in the row at the position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Closes every open row.
     */
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
