/*
 * Turns raw touches on a RecyclerView into item-level long-press and tap callbacks. The
 * constructor builds a gesture detector and registers an item touch listener that feeds it events
 * without ever intercepting, so scrolling keeps working. A long press reports the item under the
 * finger. A single tap on a MaterialAdapter.MyHolder is hit-tested against three of its child
 * views and reported as area 0, 1 or 2. attach is the entry point, and the helper stays alive
 * through the listener it registers.
 */
package com.ixmevik.bossip.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.ui.adapter.MaterialAdapter;

/**
 * holding Touch Event Helper
 */
public class HoldTouchHelper {
    public RecyclerView recyclerView;
    public GestureDetectorCompat gestureDetector;

    public OnItemTouchEvent touchListener;

    public HoldTouchHelper(RecyclerView recyclerView, OnItemTouchEvent listener) {

        this.recyclerView = recyclerView;
        this.touchListener = listener;

        //上层UI展示Rv的手势操作
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            /**
             * 长按
             *
             * @param e
             */
            @Override
            public void onLongPress(MotionEvent e) {
                // findChildViewUnder works in RecyclerView coordinates; a press over empty space
                // gives null, and nothing is reported.
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    touchListener.onLongPress(recyclerView, holder, holder.getAdapterPosition());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                // Returning early here or later has no effect on the RecyclerView, because
                // onInterceptTouchEvent discards the detector's result.
                if (touchListener == null) {
                    return true;
                }
                View view = recyclerView.findChildViewUnder(x, y);
                if (view == null) {
                    return true;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if(holder instanceof MaterialAdapter.MyHolder){
                    float tx = view.getTranslationX();
                    float ty = view.getTranslationY();
                    // Converts the tap into the item view's own coordinates by removing its
                    // position and translation. For example, a tap at (250, 130) on an item at
                    // left 200, top 100 with no translation becomes (50, 30).
                    x -= view.getLeft() + tx;
                    y -= view.getTop() + ty;
                    // getLeft and getTop are relative to each child's own parent, so the hit test
                    // matches the local point when that parent is the item view. removeIcon is
                    // tested first and reports area 0.
                    Rect shanChuRect = new Rect(((MaterialAdapter.MyHolder) holder).removeIcon.getLeft() , ((MaterialAdapter.MyHolder) holder).removeIcon.getTop() ,
                            ((MaterialAdapter.MyHolder) holder).removeIcon.getRight(), ((MaterialAdapter.MyHolder) holder).removeIcon.getBottom() );
                    if(shanChuRect.contains((int)x , (int)y)){
                        touchListener.onItemClick(recyclerView , holder ,0 , holder.getAdapterPosition());
                        return true;
                    }else {
                        Rect addRect = new Rect(((MaterialAdapter.MyHolder) holder).addMaterialLayout.getLeft() , ((MaterialAdapter.MyHolder) holder).addMaterialLayout.getTop() ,
                                ((MaterialAdapter.MyHolder) holder).addMaterialLayout.getRight(), ((MaterialAdapter.MyHolder) holder).addMaterialLayout.getBottom() );
                        // addMaterialLayout is checked only when removeIcon missed, and reports
                        // area 1.
                        if(addRect.contains((int)x , (int)y)){
                            touchListener.onItemClick(recyclerView , holder ,1 , holder.getAdapterPosition());
                            return true;
                        }
                    }

                    // aiPeituLayout is reached when neither earlier area matched and reports area
                    // 2; a tap inside none of the three produces no callback.
                    Rect aiPeiRect = new Rect(((MaterialAdapter.MyHolder) holder).aiPeituLayout.getLeft() , ((MaterialAdapter.MyHolder) holder).aiPeituLayout.getTop() ,
                            ((MaterialAdapter.MyHolder) holder).aiPeituLayout.getRight(), ((MaterialAdapter.MyHolder) holder).aiPeituLayout.getBottom() );
                    if(aiPeiRect.contains((int)x , (int)y)){
                        touchListener.onItemClick(recyclerView , holder ,2 , holder.getAdapterPosition());
                        return true;
                    }
                }

                return true;  //返回 true，表示已处理该点击
            }
        };

        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), onGestureListener);

        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {


            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Feeds each event it sees to the detector and returns false, so the
                // RecyclerView's own scrolling and item handling still receive the events.
                gestureDetector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        recyclerView.addOnItemTouchListener(onItemTouchListener);
    }

    public static void attach(RecyclerView recyclerView, OnItemTouchEvent listener) {
        // The helper is not stored; it stays reachable through the item touch listener added to
        // recyclerView, and each call adds another.
        HoldTouchHelper helper = new HoldTouchHelper(recyclerView, listener);
    }

    /**
     * Area 0, 1 and 2 correspond to removeIcon, addMaterialLayout and aiPeituLayout as tested in
     * onSingleTapUp.
     */
    public interface OnItemTouchEvent {
        /**
         * ItemView 被触碰事件
         *
         * @param recyclerView Rv
         * @param holder       被触碰的Item视图VH
         * @param area         触碰Item视图的区域：0、1 或 2
         * @param position     触碰Item的位置
         */
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int area, int position);

        /**
         * ItemView 被长按的事件
         *
         * @param recyclerView Rv
         * @param holder       被触碰的Item视图VH
         * @param position     触碰Item的位置
         */
        void onLongPress(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position);
    }

}
