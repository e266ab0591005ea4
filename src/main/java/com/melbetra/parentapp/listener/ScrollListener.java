package com.melbetra.parentapp.listener;

/**
 * Reports scroll position and direction, plus the index of the selected page.
 */
public interface ScrollListener {

    public void onScroll(int cur_scroll, int scroll_dir);

    public void onPageSelected(int pos);

}
