// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served here): tracks which row of a RecyclerSwipeAdapter is open.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers the open row of an adapter (one at a time, the library's default mode: a row that
 * starts opening closes the others) and shows rebound rows open or closed as their position was.
 */
public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Map<SwipeLayout, int[]> shownLayouts = new HashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Tracks the row's SwipeLayout (found by the adapter's id) for the position it now shows.
     */
    public void bindView(View view, int position) {
        final SwipeLayout layout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            throw new IllegalStateException("no swipe layout with the adapter's id in this row");
        }
        final int[] boundPosition = shownLayouts.containsKey(layout) ? shownLayouts.get(layout) : new int[1];
        if (!shownLayouts.containsKey(layout)) {
            shownLayouts.put(layout, boundPosition);
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    for (SwipeLayout other : new ArrayList<>(shownLayouts.keySet())) {
                        if (other != layout) {
                            other.close(true, true);
                        }
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    openPositions.clear();
                    openPositions.add(boundPosition[0]);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    openPositions.remove(boundPosition[0]);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });
        }
        boundPosition[0] = position;
        if (openPositions.contains(position)) {
            layout.open(false, false);
        } else {
            layout.close(false, false);
        }
    }

    /**
     * Closes every shown row.
     */
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(shownLayouts.keySet())) {
            layout.close(true, true);
        }
    }
}
