/*
 * Turns the list's own scroll steps into up to three callbacks on one listener: the first visible
 * item changing, a scroll backward while already at the start, and the last item being on screen.
 * Nothing is reported until setListener is called, and only while the layout manager is a
 * LinearLayoutManager.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that reports its first visible item while it scrolls, a pull past its start (push) and
 * reaching its end (load).
 */
public class ParallaxRecyclerView extends RecyclerView {
    private OnLoadListener listener;
    /**
     * Starts at -1, which matches no real position, so the first scroll step that shows any item
     * always reports it; after that only changes are reported.
     */
    private int firstVisible = -1;

    public ParallaxRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (listener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION && first != firstVisible) {
                    firstVisible = first;
                    listener.onFirstVisibleItem(first);
                }
                // Both axes must be at their start and the step must move backward, so onPush can
                // fire on several steps of one drag.
                if (!canScrollHorizontally(-1) && !canScrollVertically(-1) && (dx < 0 || dy < 0)) {
                    listener.onPush();
                }
                // Fires on every scroll step while the last item is visible, not once. With an
                // empty adapter, findLastVisibleItemPosition gives NO_POSITION (-1), which equals
                // 0 - 1, so onLoad fires then too.
                if (getAdapter() != null && manager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    listener.onLoad();
                }
            }
        });
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public interface OnLoadListener {
        void onPush();

        void onFirstVisibleItem(int position);

        void onLoad();
    }
}
