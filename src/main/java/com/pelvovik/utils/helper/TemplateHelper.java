/*
 * Computes a font size at which the widest line of a caption fits its box. customSize derives the
 * available width from the region and scales, then picks the widest line by measuring each one at
 * a fixed size with a single shared static paint. It turns that line's character count into a size
 * cap and hands both to getBeastSize, which shrinks the size until the line fits.
 */
package com.pelvovik.utils.helper;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

public class TemplateHelper {
    private static final String TAG = "TemplateHelper";
    /**
     * Shared by all calls and reset before each measurement, so settings from a previous call do
     * not carry over.
     */
    private static TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);


    public static float customSize(String text, float widthScale, float heightScale, RectF region, RectF scaleRegion, String fontPath, float lwScale, boolean landscape, float lhScale) {
        float width;
        // Landscape measures along the region height, since lines run vertically; in that case
        // widthScale is later rebuilt from the region width and the line count.
        if (landscape) {
            width = region.height() * heightScale * scaleRegion.height();
        } else {
            width = region.width() * widthScale * scaleRegion.width();
        }
        String[] textLines = text.split("\\n");
        int lineCount = textLines.length;

        mPaint.reset();
        mPaint.setTextSize(10);
        float maxLineWidth = 0f, w = 1;
        String line;
        for (int i = 0, l = textLines.length; i < l; i++) {
            line = textLines[i].trim();
            float textWidth = getTextWidth(mPaint, line);
            if (textWidth > maxLineWidth) {
                maxLineWidth = textWidth;
                text = line;
                // w is half the character count, so a 6-character line gives 3. A non-zero lwScale
                // widens it: 0.5 makes it 1 + 2 × 1.5 = 4. If every line measures zero, w stays 1
                // and text stays the full input.
                w = line.length() * 0.5f;
            }
        }
        if (lwScale != 0) {
            if (w >= 2) {
                w = 1 + (w - 1) * (1 + lwScale);
            }
        }
        float max = 0.3f;

        // 竖排时按行数限制字号
        if (landscape) {
            float maxWidth = region.width() * widthScale * scaleRegion.width();
            float lines = lineCount;
            if (lhScale != 0 && lineCount >= 2) {
                // Example: 3 lines with lhScale 0.5 count as 2 × 1.5 + 1 = 4 lines, so widthScale
                // becomes maxWidth / 4.3.
                lines = (lineCount - 1) * (lhScale + 1) + 1;
            }
            widthScale = maxWidth / (lines + max);
        }

        //找到最大  最大宽度/w
        float maxClipSize = Math.min(width / (w + max), widthScale);

        mPaint.reset();
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                mPaint.setTypeface(Typeface.createFromFile(fontPath));
                mPaint.setTextSize(maxClipSize);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // The starting size is width / (w + 0.3), capped by widthScale: width 300 and w 3 give
        // about 90.9. The typeface is applied only when fontPath is set.
        return getBeastSize(mPaint, text, width, maxClipSize);
    }

    /**
     * Cuts the size by 10% per step until the text measures within maxW, e.g. 40, 36, 32.4. A size
     * that already fits is returned unchanged.
     */
    private static float getBeastSize(Paint mPaint, String text, float maxW, float fontSize) {
        mPaint.setTextSize(fontSize);
        boolean next = true;
        while (next) {
            if (mPaint.measureText(text) <= maxW) {
                next = false;
            } else {
                fontSize = fontSize - 0.1f * fontSize;
                mPaint.setTextSize(fontSize);
            }
        }
        return mPaint.getTextSize();
    }


    private static float getTextWidth(Paint mPaint, String text) {

        // 计算中英文混合字符串的宽度
        return mPaint.measureText(text);
    }


}
