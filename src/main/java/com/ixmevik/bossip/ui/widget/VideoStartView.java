/*
 * Draws an image and, on top of it, scaled copies of the HighlightControlView overlays passed to
 * setHighlights. The copies are built lazily on the first onDraw after layout, because only then
 * is the view's size known, and they are redrawn on every later frame. init stops once drawViews
 * has entries, so new controls take effect only after clearHighlights empties it.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixmevik.bossip.ui.crop.HighlightControlView;

import java.util.ArrayList;

public class VideoStartView extends AppCompatImageView {
    /**
     * Overlay copies built by init and drawn by onDraw; once it is non-empty, init does nothing.
     */
    public ArrayList drawViews = new ArrayList<HighlightControlView>();
    /**
     * Source overlays, null until setHighlights; only idle ones are copied.
     */
    public ArrayList controls;
    /**
     * Factor from source coordinates to this view's pixels, applied to offsets, sizes and font
     * size.
     */
    public float scale;

    public VideoStartView(Context context) {
        super(context);
    }

    public VideoStartView(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoStartView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init()
    {
        int width = getWidth();
        int height = getHeight();
        // A width of 0 means the view is not laid out yet, so building waits for a later draw.
        if(width == 0)
            return;
        if(drawViews.size()>0)
            return;
        if(controls == null)
            return;
        float ox, oy, rix, riy, idx, idy, idw, idh;
        RectF clip;
        RectF crop;
        ox=oy=0;
        RectF baseRect = new RectF(0, 0, width, height);
        for(HighlightControlView control : (ArrayList<HighlightControlView>)controls)
        {
            if(control.isIdle()==false)
                continue;
            clip = control.clipRect;
            rix = clip.right - clip.left;
            riy = clip.bottom - clip.top;
            crop = control.cropRect;
            idx = crop.left-clip.left;
            idy = crop.top - clip.top;
            idw = crop.right-crop.left;
            idh = crop.bottom-crop.top;
            // Title overlays shift right by an eighth of the clip width; the shift only applies in
            // the cropped branch.
            float addX = 0.0f;
            if(control.viewMode == HighlightControlView.ViewMode.Title)
                addX = rix/8;
            float fontsize = control.getBaseTextSize();
            fontsize *= scale;
            // Truncated toward zero, e.g. base size 25 at scale 0.5 gives 12.5, drawn as 12.
            int fontsize2 = (int)fontsize;
            // Cropped case example: clip (0,0,800,600), crop (100,50,500,350), scale 0.5 gives the
            // target (50,25,250,175). An uncropped control fills the whole view.
            if(rix!=idw || riy!=idh)
            {
                ox = (idx+addX) * scale;
                oy = idy * scale;
                rix = idw * scale;
                riy = idh * scale;
            }
            else
            {
                ox = 0;
                oy = 0;
                rix = width;
                riy = height;
            }
            HighlightControlView newView = new HighlightControlView(this);
            newView.setBitmap(control.bitmap);
            newView.setBackgroundColor(control.getBackgroundColor());
            newView.setBackgroundBitmap(control.getBackgroundBitmap());
            newView.setDefaultText(control.getDefaultText());
            newView.setText(control.getText());
            newView.setBaseTextSize(fontsize2);
            newView.setFont(control.getFontId(), control.getFontName(), control.getTypeface());
            newView.setTextStrokeWidth(control.getTextStrokeWidth());
            newView.setStrokeColor(control.getStrokeColor());
            newView.setTextAlignment(control.getTextAlignment());
            newView.setLineSpacing(control.getLineSpacing());
            newView.setTextColor(control.getTextColor());
            newView.setTextWidth(width);
            RectF tRect = new RectF(ox, oy, ox+rix, oy+riy);
            newView.configureSimple(baseRect, tRect, control.viewMode, false);
            drawViews.add(newView);
        }
    }

    /**
     * Nothing is drawn over the image until setHighlights is called again; the next draw after
     * that rebuilds the copies.
     */
    public void clearHighlights()
    {
        drawViews.clear();
        controls = null;
    }

    /**
     * Neither clears drawViews nor requests a redraw; existing copies stay until clearHighlights
     * is called.
     */
    public void setHighlights(ArrayList controls, float scale)
    {
        this.controls = controls;
        this.scale = scale;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first so the overlays appear above it.
        super.onDraw(canvas);
        init();
        for(HighlightControlView control : (ArrayList<HighlightControlView>)drawViews)
        {
            control.draw(canvas);
        }
    }

}
