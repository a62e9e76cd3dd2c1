/*
 * Custom view that holds a stack of HighlightControlView layers (one full-size background plus
 * bitmap and text layers), draws them in list order and sends touch gestures to the topmost layer
 * under the finger. onSizeChanged creates the background once the view has a height, and the
 * create methods size new layers from the measured dimensions, so they need a completed layout. On
 * ACTION_DOWN, selectViewAt picks a layer and the touched handle and pointer are stored;
 * ACTION_MOVE then passes deltas to dragHandle until ACTION_UP. Selection changes and closed
 * layers are reported to the OnCropCurtainListener.
 */
package com.ixmevik.bossip.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;

public class PosterCurtainView extends View {
    /**
     * Paint order: index 0 is drawn first, and the last entry is drawn on top and hit-tested
     * first.
     */
    public ArrayList<HighlightControlView> views = new ArrayList<>();
    public HighlightControlView backgroundView;
    /**
     * The layer picked by the last ACTION_DOWN or by createTextView; null when the touch hit no
     * foreground layer.
     */
    public HighlightControlView selectedView;
    /**
     * When false, onTouchEvent returns false without selecting anything.
     */
    public boolean touchAble = true;
    public boolean initialized = false;
    public OnCropCurtainListener curtainListener;
    /**
     * Position of the previous event for the drag pointer, so each move applies only the change
     * since that event.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Id of the pointer that started the drag; moves reported for other pointers are ignored.
     */
    public int activePointerId;
    /**
     * Handle code from getTouchedHandle on the last ACTION_DOWN, passed back to dragHandle on
     * every move.
     */
    public int touchMode;

    public PosterCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterCurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addControlView(HighlightControlView controlView) {
        views.add(controlView);
        invalidate();
    }

    /**
     * The canvas and display rectangles are the same because the background covers the whole view;
     * selectViewAt skips it by its mode, so it is drawn but never selected.
     */
    public HighlightControlView createBackgroundView() {
        HighlightControlView backDrop = new HighlightControlView(this);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        backDrop.configureSimple(
                new RectF(0, 0, width, height),
                new RectF(0, 0, width, height),
                HighlightControlView.ViewMode.Background, false
        );
        addControlView(backDrop);
        invalidate();
        return backDrop;
    }

    /**
     * 根据传入的图片创建一个新的可编辑的视图
     */
    public HighlightControlView createBitmapView(Bitmap bitmap) {
        HighlightControlView view = new HighlightControlView(this); // 创建一个新的HighlightControlView对象
        view.setBitmap(bitmap); // 设置对象的图片内容
        int width = getMeasuredWidth(); // 获取视图的宽度
        int height = getMeasuredHeight(); // 获取视图的高度
        float pcx = width / 2F; // 计算视图宽度的中点
        float pcy = height / 2F; // 计算视图高度的中点
        RectF canvas = new RectF(0, 0, width, height); // 创建一个RectF对象，表示视图的大小

        RectF dispBitmap = null; // 声明一个RectF对象dispBitmap
        // An image strictly smaller than the view in both directions keeps its pixel size and is
        // centred; one that reaches or passes either edge takes the fit branch.
        if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
            // Means the image is smaller than the parent component.
            dispBitmap = new RectF(pcx - bitmap.getWidth() / 2F,
                    pcy - bitmap.getHeight() / 2F,
                    pcx + bitmap.getWidth() / 2F,
                    pcy + bitmap.getHeight() / 2F
            ); // 创建一个矩形，表示图片的大小，以视图中心为中心点
        } else {
            // Scale the image to fit inside the parent component.
            float scaleWidth = (float) width / bitmap.getWidth();
            float scaleHeight = (float) height / bitmap.getHeight();
            // The smaller ratio fits the whole image with bars on the other axis: a 2000x1000
            // bitmap in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it shows as 1080x540
            // centred at (540, 960), the rect (0, 690, 1080, 1230).
            float scale = Math.min(scaleWidth, scaleHeight);
            // A ratio of zero comes from an unmeasured view (width or height 0); falling back to 1
            // keeps the bitmap at its own size instead of shrinking it to nothing.
            if (scale <= 0) {
                scale = 1f;
            }
            float dispWidth = bitmap.getWidth() * scale;
            float dispHeight = bitmap.getHeight() * scale;
            dispBitmap = new RectF(pcx - dispWidth / 2F,
                    pcy - dispHeight / 2F,
                    pcx + dispWidth / 2F,
                    pcy + dispHeight / 2F
            ); // 创建一个矩形，表示图片的大小，以视图中心为中心点
        }
        view.configureSimple(canvas, dispBitmap, HighlightControlView.ViewMode.DigitalHuman, false); // 配置视图的属性
        addControlView(view); // 将新创建的视图添加到父视图中
        invalidate(); // 重绘视图
        return view; // 返回新创建的视图对象
    }

    /**
     * 创建一个新的文本视图，并返回该视图对象
     */
    public HighlightControlView createTextView() {
        HighlightControlView view = new HighlightControlView(this);
        view.setText("");
        view.setTextColor("#ffffff");
        view.setBaseTextSize(30);
        view.setActive(true);// 对于视图必须是激活状态
        int width = getMeasuredWidth(); // 获取视图的宽度
        int height = getMeasuredHeight(); // 获取视图的高度

        RectF canvas = new RectF(0, 0, width, height); // 创建一个RectF对象，表示视图的大小
        // The text box starts one third of the view wide and 20 dp tall, centred horizontally,
        // with its top a quarter of the way down the free height; in a 1080x1920 view where 20 dp
        // is 60 px it is (360, 465, 720, 525).
        int dispWidth = width / 3;
        int dispHeight = DensityUtils.dp2px(getContext(), 20);
        int dispX = (width - dispWidth) / 2;
        int dispY = (height - dispHeight) / 4;

        RectF dispRectF = new RectF(dispX, dispY, dispX + dispWidth, dispY + dispHeight);
        view.configureSimple(canvas, dispRectF, HighlightControlView.ViewMode.Text, false); // 配置视图的属性
        addControlView(view); // 将新创建的视图添加到父视图中

        invalidate(); // 重绘视图
        // The new text box becomes the selection here without a call to onSelectedChanged.
        selectedView = view; // 设置选中的视图
        return view; // 返回新创建的视图对象
    }

    /**
     * 选中移动到指定位置的视图
     */
    public final HighlightControlView selectViewAt(MotionEvent motion) {
        // Except on ACTION_DOWN, an existing selection is kept, so a drag stays on the same layer
        // even when the finger leaves it; with no selection, every event runs a fresh hit test.
        if (selectedView != null && motion.getAction() != MotionEvent.ACTION_DOWN) {
            return selectedView; // 返回当前选中的视图，不进行选择监听
        }
        HighlightControlView view = null; // 初始化视图对象为空
        // Going from the top of the stack down, the first non-background layer that contains the
        // point wins and is made active, and every other layer is made inactive, including lower
        // ones that also contain the point; so at most one layer is active.
        for (int i = views.size() - 1; i >= 0; i--) { // 从后往前遍历所有的视图
            HighlightControlView thisView = views.get(i); // 获取当前遍历的视图
            if (view == null && thisView.viewMode != HighlightControlView.ViewMode.Background && thisView.isInsideCrop(motion.getX(), motion.getY())) {
                // 如果没有视图被选中，而当前的视图不是背景视图，并且包含了触摸点，那么选中该视图
                thisView.setActive(true); // 设置该视图为激活状态
                view = thisView; // 记住被选中的视图
            } else {
                thisView.setActive(false); // 取消其他视图的激活状态
            }
        }
        // The listener hears only real changes, including a change to null when the touch lands on
        // empty space.
        if (selectedView != view) { // 如果最终选中的视图与之前选中的视图不同
            if (curtainListener != null) { // 如果有注册选择监听器
                invalidate(); // 重绘视图
                curtainListener.onSelectedChanged(view); // 调用选择监听器的onSelectedChanged方法
            }
        }
        selectedView = view; // 设置最终选中的视图

        return view; // 返回最终选中的视图
    }

    /**
     * Only a layer that is in the list is removed; if it was active, the listener is told that
     * nothing is selected now.
     */
    public void removeControlView(HighlightControlView view) {
        if (views.contains(view)) {
            views.remove(view);
            if (view.isActive()) {
                if (curtainListener != null)
                    curtainListener.onSelectedChanged(null);
            }
            invalidate();
        }
    }

    /**
     * Takes the current selection out of the stack and reports it through onChildViewClosed; with
     * no selection this does nothing.
     */
    public void removeSelectedView() {
        if (selectedView == null) {
            return;
        }
        views.remove(selectedView);
        if (curtainListener != null)
            curtainListener.onChildViewClosed(selectedView);
        invalidate();
    }

    public HighlightControlView getBackgroundView() {
        return backgroundView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing in list order puts later layers over earlier ones, the same top-down order that
        // selectViewAt uses for hit testing.
        for (HighlightControlView cropView : views) {
            cropView.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Waiting for a positive measured height means the background rectangles come from a real
        // layout size rather than 0 x 0.
        if (!initialized && getMeasuredHeight() > 0) {
            initialized = true;// 避免重复创建背景画布
            backgroundView = createBackgroundView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        if (!this.touchAble)
            return false;
        // Selection runs before the switch, so on ACTION_DOWN the close-icon and handle tests
        // apply to the layer that was just hit.
        HighlightControlView selectedView = selectViewAt(motion);
        if (selectedView != null) {
            switch (motion.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the close icon removes the layer and starts no drag.
                    if (selectedView.isOverCloseIcon(motion.getX(), motion.getY())) {
                        // 删除视图
                        removeSelectedView();
                    } else {
                        int handle = selectedView.getTouchedHandle(motion.getX(), motion.getY());
                        // 1 表示未触碰任何控制点，32 表示移动整个视图
                        if (handle != 1) {
                            // Any handle code other than 1 starts a drag: 32 moves the whole layer
                            // and other codes resize it, and the code is kept for every following
                            // move.
                            this.touchMode = handle;
                            lastTouchX = motion.getX();
                            lastTouchY = motion.getY();
                            // Storing the pointer id ties the drag to the finger that started it.
                            this.activePointerId = motion.getPointerId(motion.getActionIndex());
                            selectedView.setModifyMode(handle == 32 ?
                                    HighlightControlView.ModifyMode.Move : HighlightControlView.ModifyMode.Grow);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger ends the drag mode but leaves the layer selected.
                    selectedView.setModifyMode(HighlightControlView.ModifyMode.None);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = motion.getActionIndex();
                    int pointerId = motion.getPointerId(pointerIndex);
                    if (pointerId == this.activePointerId) {
                        // Example: a down at (100, 200) followed by a move to (110, 195) passes
                        // (10, -5) to dragHandle and stores (110, 195) as the new base.
                        float deltaX = motion.getX() - lastTouchX;
                        float deltaY = motion.getY() - lastTouchY;
                        selectedView.dragHandle(touchMode, deltaX, deltaY);
                        lastTouchX = motion.getX();
                        lastTouchY = motion.getY();
                    }
                    break;
            }
        } else {
            // When no foreground layer is hit, the event goes to the default View handling and its
            // result is returned.
            return super.onTouchEvent(motion);
        }
        return true;
    }

    public void setOnCropCurtainListener(OnCropCurtainListener onCurtainListener) {
        this.curtainListener = onCurtainListener;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

}
