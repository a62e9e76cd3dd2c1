package com.pelvovik.model.subtitle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A text template's layout as its config.json gives it: the template's frame (0..1 of the
 * preview) and its text lines (text, font size, colour, place in the frame).
 */
public class SubTemplateInfo {
    private final String localPath;
    private final RectF showRectF;
    private final List<Text> texts = new ArrayList<>();

    public SubTemplateInfo(String localPath, RectF showRectF) {
        this.localPath = localPath;
        this.showRectF = showRectF;
    }

    public String getLocalPath() {
        return localPath;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public List<Text> getTexts() {
        return texts;
    }

    /** Gives every line the font size. */
    public void setAllTextFontSize(float size) {
        for (Text text : texts) {
            text.fontSize = size;
        }
    }

    /** One line of the template. */
    public static class Text {
        public String text;
        public float fontSize;
        public int color;
        public RectF rectF;
        public String fontFile;

        public Text(String text, float fontSize, int color, RectF rectF, String fontFile) {
            this.text = text;
            this.fontSize = fontSize;
            this.color = color;
            this.rectF = rectF;
            this.fontFile = fontFile;
        }
    }
}
