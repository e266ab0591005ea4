// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served here): a row whose surface slides aside to show a view below.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A FrameLayout whose last child is the surface and whose other children are bottom views, each
 * bound to an edge with addDrag. A horizontal drag of the surface towards the side away from an
 * edge that has a bottom view shows that view; on release the row opens when it was pulled past
 * a quarter of the bottom view's width (or, when it was open, stays open past three quarters),
 * else it closes. Moves happen at once, without animation.
 */
public class SwipeLayout extends FrameLayout {
    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private DragEdge currentDragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private int offset;
    private int eventCount;
    private float downX, downY;
    private int startOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Binds a bottom view (a child of this layout) to the edge it is shown at.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        bottomViews.put(dragEdge, child);
        applyOffset();
    }

    /**
     * Unbinds the bottom views of every edge.
     */
    public void clearDragEdge() {
        bottomViews.clear();
        applyOffset();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    /**
     * The edge whose bottom view is shown, or was shown last.
     */
    public DragEdge getDragEdge() {
        return currentDragEdge;
    }

    /**
     * Opens towards the current edge. This stand-in moves at once, smooth or not; with notify
     * false the listeners are not told.
     */
    public void open(boolean smooth, boolean notify) {
        setOffset(currentDragEdge == DragEdge.Left ? bottomWidth() : -bottomWidth(), notify);
    }

    /**
     * Closes the row, at once whatever smooth says; with notify false the listeners are not told.
     */
    public void close(boolean smooth, boolean notify) {
        setOffset(0, notify);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        View bottom = bottomViews.get(currentDragEdge);
        return bottom == null || bottom.getVisibility() == GONE ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    /**
     * Places the surface at the offset, shows the current edge's bottom view while the row is not
     * closed (LayDown: resting at its edge; PullOut: next to the surface) and hides the others.
     */
    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            View bottom = entry.getValue();
            if (bottom == null || bottom == surface || bottom.getVisibility() == GONE) {
                continue;
            }
            bottom.setVisibility(entry.getKey() == currentDragEdge && offset != 0 ? VISIBLE : INVISIBLE);
            boolean left = entry.getKey() == DragEdge.Left;
            int x = left ? 0 : getWidth() - bottom.getWidth();
            if (showMode == ShowMode.PullOut) {
                x = left ? offset - bottom.getWidth() : getWidth() + offset;
            }
            bottom.setTranslationX(x - bottom.getLeft());
        }
    }

    /**
     * Moves the surface and tells the listeners as the library does: the first move of a swipe
     * starts opening or closing, each move is an update, and reaching either end opens or closes.
     */
    private void setOffset(int newOffset, boolean notify) {
        if (newOffset == offset) {
            return;
        }
        boolean opening = Math.abs(newOffset) > Math.abs(offset);
        offset = newOffset;
        applyOffset();
        if (!notify) {
            eventCount = 0;
            return;
        }
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        for (SwipeListener listener : listeners) {
            if (eventCount == 0) {
                if (opening) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
            listener.onUpdate(this, offset, 0);
        }
        eventCount++;
        if (offset == 0 || Math.abs(offset) == bottomWidth()) {
            eventCount = 0;
            for (SwipeListener listener : listeners) {
                if (offset == 0) {
                    listener.onClose(this);
                } else {
                    listener.onOpen(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /**
     * Follows a horizontal drag; returns true once the drag is this layout's.
     */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(event.getY() - downY)) {
                        return false;
                    }
                    DragEdge edge = offset != 0 ? currentDragEdge : dx > 0 ? DragEdge.Left : DragEdge.Right;
                    View bottom = bottomViews.get(edge);
                    if (bottom == null || bottom.getVisibility() == GONE || bottom.getWidth() == 0) {
                        return false;
                    }
                    currentDragEdge = edge;
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int width = bottomWidth();
                int moved = Math.round(startOffset + dx);
                setOffset(currentDragEdge == DragEdge.Left ? Math.max(0, Math.min(width, moved)) : Math.max(-width, Math.min(0, moved)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity(), yVelocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!wasDragging) {
                    return false;
                }
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onHandRelease(this, xVelocity, yVelocity);
                }
                float pulled = Math.abs(offset) / (float) bottomWidth();
                if (pulled > (startOffset == 0 ? 0.25f : 0.75f)) {
                    open(true, true);
                } else {
                    close(true, true);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The side a bottom view sits on; the surface is pulled away from it.
     */
    public enum DragEdge {
        Left, Right
    }

    /**
     * LayDown: bottom views rest under the surface; PullOut: they slide in beside it.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }
}
