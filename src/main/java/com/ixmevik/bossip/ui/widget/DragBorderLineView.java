/*
 * Draws up to two dashed green guide lines through the middle of the view: a horizontal one across
 * its full width and a vertical one down its full height. Each setter stores its flag and calls
 * invalidate, so onDraw repaints with the new choice. Both flags start false, so nothing is drawn
 * until a setter turns one on.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;

public class DragBorderLineView extends View {

    public Paint paint;
    // 间隔
    public float dashIntervals[] = new float[] {20, 10,20,10};
    //每根线的间隔
    public int lineSpacing = 20;
    public boolean horizontalLine = false ;
    public boolean verticalLine = false;

    public DragBorderLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        //设置虚线的颜色
        paint.setColor(Color.GREEN);
        //设置虚线的宽度
        paint.setStrokeWidth(2);
        //设置虚线的间隔和点的长度
        paint.setPathEffect(new DashPathEffect(dashIntervals, 0));

        lineSpacing = CoreUtils.dpToPixel(25);
    }

    public void setVerticalLine(boolean verticalLine) {
        this.verticalLine = verticalLine;
        invalidate();
    }

    public void setHorizontalLine(boolean horizontalLine) {
        this.horizontalLine = horizontalLine;
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        if(horizontalLine){
            // The center comes from integer division, so a view 101 px tall puts the horizontal
            // line at y = 50. The paint's 2 px stroke is centered on that coordinate.
            float horizontalY = getHeight() /2 ;
                float horizontalEndX = getWidth();
                canvas.drawLine(0 , horizontalY , horizontalEndX , horizontalY ,paint);
        }
        if(verticalLine){
                float verticalX = getWidth() /2;
                float verticalY = getHeight();
                canvas.drawLine(verticalX , 0 , verticalX , verticalY ,paint);
        }
    }

}
