/*
 * Connects ItemTouchHelper to a ScrollListener. Drags start on a long press and move only up or
 * down, and each move step is forwarded as a from and to position. Rows that implement
 * TouchableViewHolder are told when a drag picks them up and when it ends.
 */
package com.melbetra.parentapp.utility;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.melbetra.parentapp.listener.ScrollListener;

/**
 * Lets the user long-press a row and drag it up or down; each step moves the row through the
 * adapter's onScroll(from, to). Swiping is left to the rows' own swipe layouts.
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback {

    private final ScrollListener adapter;

    public SwipeDragCallback(ScrollListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down drag flags with zero swipe flags, so no horizontal gesture is claimed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onScroll(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true reports the move as done, so the next step's source is the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // At release the state is idle and the holder is null, so only the start of a drag reaches
        // the row and the adapter.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            if (viewHolder instanceof TouchableViewHolder) {
                ((TouchableViewHolder) viewHolder).onItemSelected();
            }
            adapter.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the drag has ended and super has reset the row's view; it is where
        // the row learns it was let go.
        if (viewHolder instanceof TouchableViewHolder) {
            ((TouchableViewHolder) viewHolder).onItemClear();
        }
    }
}
