/*
 * Pages a RecyclerView one item at a time with a PagerSnapHelper and reports page selection and
 * release to an OnViewPagerListener. Attaching to a window registers the manager as its own child
 * attach listener and hooks up the snap helper, and detaching undoes both. scrollVerticallyBy and
 * onScrollStateChanged record the last scroll delta and state, and the attach and detach callbacks
 * read them to choose what to report. setListener must be called before children attach, because
 * the attach, detach and idle callbacks call the listener directly.
 */
package com.dalrivio.publik.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnViewPagerListener;

public class LinearManager  extends LinearLayoutManager   implements  RecyclerView.OnChildAttachStateChangeListener   {

        public final  String TAG = "LinearManager";

        public OnViewPagerListener listener;

        /**
         * Last dy passed to scrollVerticallyBy, where a positive value means content moved toward
         * later items. Only vertical scrolls update it.
         */
        public int scrollDy = 0;

        public int scrollState = 0;

        public PagerSnapHelper snapHelper = new PagerSnapHelper();

        public LinearManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setListener(OnViewPagerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            view.addOnChildAttachStateChangeListener(this);
            snapHelper.attachToRecyclerView(view);
        }

        @Override
        public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            view.removeOnChildAttachStateChangeListener(this);
            snapHelper.attachToRecyclerView(null);
            super.onDetachedFromWindow(view, recycler);
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            int position = getPosition(view);
            // State 1 is SCROLL_STATE_DRAGGING. A child that attaches during a finger drag is not
            // reported here, because the idle branch of onScrollStateChanged reports the page once
            // it settles.
            if (scrollState != 1) {
                //自己加载的触发
                listener.onPageSelected(position, false);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            int position = getPosition(view);
            if (scrollDy > 0) {
                //上一个view隐藏的时候 触发
                listener.onPageRelease(true, position);
            } else {
                //下一个view隐藏的时候 触发
                listener.onPageRelease(false, position);
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
            scrollState = state;
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 5 items, settling on position 4 reports that page as the last one.
                int position = getPosition(snapHelper.findSnapView(this));
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
            super.onScrollStateChanged(state);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            scrollDy = dy;
            return super.scrollVerticallyBy(dy, recycler, state);
        }
    }
