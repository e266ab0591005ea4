package com.melbetra.parentapp.utility;

/**
 * A list row that shows when SwipeDragCallback picks it up for dragging and when it lets go.
 */
public interface TouchableViewHolder {

    void onItemSelected();

    void onItemClear();
}
