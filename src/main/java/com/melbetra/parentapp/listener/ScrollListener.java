package com.melbetra.parentapp.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Reports scroll position and direction, plus the index of the selected page.
 */
public interface ScrollListener {

    public void onScroll(int cur_scroll, int scroll_dir);

    public void onPageSelected(int pos);

    /**
     * Called when a row is picked up for dragging; does nothing unless overridden.
     */
    public default void onItemSelected(RecyclerView.ViewHolder viewHolder) {
    }

}
