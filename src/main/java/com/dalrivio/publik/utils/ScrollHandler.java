/*
 * Reports the item a RecyclerView comes to rest on after each scroll through a Callback. A single
 * scroll listener is added by attach and removed by detach. Whenever the scroll state turns idle,
 * the listener asks the layout manager for a position.
 */
package com.dalrivio.publik.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list's scrolling: when it comes to rest, the first fully visible position is
 * reported.
 */
public class ScrollHandler {

    /**
     * Told the position the list came to rest on.
     */
    public interface Callback {
        void onPosition(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Callback callback;
    /**
     * The listener is kept in a field so that detach removes the same instance that attach added.
     */
    private final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The first fully visible item is preferred. When none is fully visible, such as
                // with an item taller than the list, the first partly visible one is used.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    position = layoutManager.findFirstVisibleItemPosition();
                }
                // An empty list yields NO_POSITION, and in that case the callback is not called.
                if (position != RecyclerView.NO_POSITION) {
                    callback.onPosition(position);
                }
            }
        }
    };

    public ScrollHandler(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                         RecyclerView.Adapter adapter, Callback callback) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.callback = callback;
    }

    /**
     * Each attach should be paired with a detach so the list stops calling back.
     */
    public void attach() {
        recyclerView.addOnScrollListener(listener);
    }

    public void detach() {
        recyclerView.removeOnScrollListener(listener);
    }
}
