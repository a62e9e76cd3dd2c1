/*
 * Draws a resource bitmap stretched to the view's size and scrolls it upward one pixel every 50
 * ms, jumping back to the top after it has moved about 54 percent of the view height. onMeasure
 * sizes dstRect and restarts the scroll loop, scrollRunnable shifts dstRect and requests a redraw,
 * and onDraw paints the bitmap into dstRect.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixmevik.bossip.R;

public class AnimatedView extends View {

    public Paint paint;
    public int offsetY;
    public int minOffset;
    public Bitmap bitmap;
    public Rect srcRect;
    public Rect dstRect;

    public AnimatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public AnimatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public final void initResources() {
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_login_bg);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        minOffset = (int) (-h + h * 0.459f);
        dstRect = new Rect(0, 0, getMeasuredWidth(), h);
        // Removing the pending callback first stops repeated measure passes from stacking several
        // loops, which would make the scroll faster.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, 50);
    }

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With h = 1000, minOffset is -541, so offsetY steps 0, -1, ... -541 and then resets
            // to 0, about 27 s per cycle at 50 ms a step.
            if (offsetY > minOffset){
                offsetY--;
            }else {
                offsetY = 0;
            }
            dstRect.top = offsetY;
            dstRect.bottom = offsetY + getMeasuredHeight();
            invalidate();
            postDelayed(this, 50);
        }
    };
}
