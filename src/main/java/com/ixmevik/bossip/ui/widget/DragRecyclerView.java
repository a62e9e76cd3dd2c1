/*
 * RecyclerView whose items can be reordered by dragging, with an optional scale-up while an item
 * is held and a scale-down when it is released. Dragging goes through the ItemTouchHelper field,
 * which is attached in setItemChangeListener once a listener that is also the adapter is
 * installed. Moves and drop checks are then routed to that listener. Long-press drag is turned
 * off, so a drag starts only through startDrag. XML attributes read at construction decide whether
 * dragging and the animation are enabled.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.adapter.MaterialAdapter;

/**
 *  用途：支持拖拽与触摸事件的Rv
 */
public class DragRecyclerView extends RecyclerView {

    /**
     * Assigned in setItemChangeListener just before that method attaches the helper, so the
     * callback finds it set.
     */
    public OnItemChangeListener itemChangeListener;
    public boolean dragEnabled;
    public boolean animationEnabled;

    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView,
                                   @NonNull ViewHolder current, @NonNull ViewHolder target) {
            // Asks the listener whether the dragged item may land on the target's adapter
            // position; returning false makes ItemTouchHelper pass over that target.
            return itemChangeListener.canDropAt(target.getAdapterPosition());
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores full opacity in case the swipe branch of onChildDraw faded the view.
            viewHolder.itemView.setAlpha(1F);
            if (animationEnabled) {
                animateScaleDown(viewHolder.itemView);
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Returning 0 gives no movement directions, so ItemTouchHelper will not begin a drag
            // while dragEnabled is false.
            if (!dragEnabled) {
                return 0;
            }
            // GridLayoutManager is tested first because it extends LinearLayoutManager; a grid
            // allows dragging in all four directions.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).canScrollHorizontally()) {
                    // A horizontal list drags left and right and a vertical list drags up and
                    // down. The UP swipe flag is set, but isItemViewSwipeEnabled returns false, so
                    // a touch cannot start a swipe.
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP);
                }
            }

            // Any other layout manager gets all four drag directions and no swipe.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull ViewHolder current, @NonNull ViewHolder target) {
            int fromPosition = current.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // When the dragged holder leaves position 1 or arrives at it, headBgImage is hidden on
            // the holder moving away from that slot and shown on the holder taking it. For
            // example, dragging from 1 to 2 hides it on the dragged item and shows it on the item
            // that was at 2.
            if(fromPosition == 1 && current instanceof MaterialAdapter.MyHolder){
                ((MaterialAdapter.MyHolder) current).headBgImage.setVisibility(View.GONE);
                ((MaterialAdapter.MyHolder) target).headBgImage.setVisibility(View.VISIBLE);
            }else if(toPosition == 1 && current instanceof MaterialAdapter.MyHolder){
                ((MaterialAdapter.MyHolder) current).headBgImage.setVisibility(View.VISIBLE);
                ((MaterialAdapter.MyHolder) target).headBgImage.setVisibility(View.GONE);
            }
            // The listener receives both positions. Returning false means ItemTouchHelper does not
            // call onMoved, so any reordering of the data and adapter notification rests with
            // onItemMoved.
            itemChangeListener.onItemMoved(fromPosition, toPosition);
            return false;
        }


        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int position) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            // Any non-idle state (a drag or swipe starting) scales the picked item up when
            // animation is enabled; the release back to idle is handled by clearView instead.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && animationEnabled) {
                animateScaleUp(viewHolder.itemView);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // While swiping, opacity falls with the horizontal offset: for a 400 px wide item
                // at dX = -100, alpha = 1 - 100/400 = 0.75. Drags use the default translation from
                // super.
                float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                super.onChildDraw(canvas, recyclerView,
                        viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

    });

    /**
     * Both animations scale around the view's center (pivot 0.5, 0.5) between 1x and 1.1x. The two
     * instances are shared by every item this view animates.
     */
    public ScaleAnimation scaleUpAnimation = new ScaleAnimation(1F, 1.1F, 1F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    public ScaleAnimation scaleDownAnimation = new ScaleAnimation(1.1F, 1F, 1.1F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Both attributes default to true when missing from the XML, which matches the
            // no-attrs branch.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragRecyclerView);
            dragEnabled = typedArray.getBoolean(R.styleable.DragRecyclerView_drag_enable, true);
            animationEnabled = typedArray.getBoolean(R.styleable.DragRecyclerView_show_drag_animation, true);
            typedArray.recycle();
        } else {
            dragEnabled = true;
            animationEnabled = true;
        }
    }

    public final void animateScaleUp(View view) {
        // fillAfter keeps the item at 1.1x after the 200 ms animation ends, until clearView runs
        // the scale-down.
        view.setAnimation(scaleUpAnimation);
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setDuration(200);
        scaleUpAnimation.start();
    }

    public final void animateScaleDown(final View view) {
        view.setAnimation(scaleDownAnimation);
        scaleDownAnimation.setFillAfter(true);
        scaleDownAnimation.setDuration(400);
        // The listener is replaced on each call. Clearing the animation at its end drops the
        // filled state, so the view is no longer holding an animation.
        scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleDownAnimation.start();
    }

    /**
     * @see HoldTouchHelper#attach(RecyclerView, HoldTouchHelper.OnItemTouchEvent)
     */
    public DragRecyclerView setOnItemTouchEvent(HoldTouchHelper.OnItemTouchEvent listener) {
        // Each call creates a new HoldTouchHelper, which adds another item touch listener; earlier
        // ones stay registered.
        HoldTouchHelper.attach(this, listener);
        return this;
    }

    public DragRecyclerView setItemChangeListener(OnItemChangeListener onItemChangeListener) {
        // The listener must also be a RecyclerView.Adapter because it is installed as this view's
        // adapter below. Anything else throws IllegalArgumentException before any state changes.
        if (!(onItemChangeListener instanceof RecyclerView.Adapter)) {
            throw new IllegalArgumentException();
        }
        this.itemChangeListener = onItemChangeListener;
        itemTouchHelper.attachToRecyclerView(this);
        super.setAdapter((Adapter) this.itemChangeListener);
        return this;

    }

    public void startDrag(ViewHolder holder, int position) {
        // ItemTouchHelper checks getMovementFlags before dragging, so this does nothing while
        // dragEnabled is false.
        itemTouchHelper.startDrag(holder);

    }

    public DragRecyclerView setDragEnabled(boolean dragEnabled) {
        // Takes effect the next time ItemTouchHelper asks getMovementFlags for an item.
        this.dragEnabled = dragEnabled;
        return this;
    }

    public DragRecyclerView setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

}
