// Stands in for the video engine (renderer): one text block of a caption: its text, its style and styled ranges.
package com.alvaza.models.caption;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CaptionItem extends BaseCaptionTextStyle {
    private String textContent = "";
    private CharSequence hintContent;
    private int alignmentHor, alignmentVer, vertical, backgroundColor;
    private float lineSpacing, wordKerning, curvedDegree;
    private BackgroundConfig background;
    private GlowConfig glowConfig;
    private final RectF showRect = new RectF();
    private List<CaptionTextStyle> textStyles = new ArrayList<>();

    public CaptionItem() {
    }

    public CaptionItem(String text) {
        setTextContent(text);
    }

    public String getTextContent() { return textContent; }
    public void setTextContent(String text) { textContent = text == null ? "" : text; }
    public String getHintContent() { return hintContent == null ? null : hintContent.toString(); }
    public void setHintContent(CharSequence hint) { hintContent = hint; }
    public int getAlignmentHor() { return alignmentHor; }
    public int getAlignmentVer() { return alignmentVer; }

    public void setAlignment(int hor, int ver) {
        alignmentHor = hor;
        alignmentVer = ver;
    }

    /** 1: vertical text, 0: horizontal. */
    public int getVertical() { return vertical; }
    public void setVertical(int vertical) { this.vertical = vertical; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public float getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(float spacing) { lineSpacing = spacing; }
    public float getWordKerning() { return wordKerning; }
    public void setWordKerning(float kerning) { wordKerning = kerning; }
    public float getCurvedDegree() { return curvedDegree; }
    public void setCurvedDegree(float degree) { curvedDegree = degree; }
    public BackgroundConfig getBackground() { return background; }
    public void setBackground(BackgroundConfig config) { background = config; }
    public GlowConfig getGlowConfig() { return glowConfig; }
    public void setGlowConfig(GlowConfig config) { glowConfig = config; }

    private int selectStart, selectEnd, selectColor;

    /** Marks characters [start, end) as selected, drawn with a highlight of color; (0, 0) clears it. */
    public void select(int start, int end, int color) {
        selectStart = start;
        selectEnd = end;
        selectColor = color;
    }

    public int getSelectStart() { return selectStart; }
    public int getSelectEnd() { return selectEnd; }
    public int getSelectColor() { return selectColor; }

    /** Where the text block is drawn in its caption. */
    public RectF getShowRect() { return showRect; }

    public List<CaptionTextStyle> getTextStyles() { return textStyles; }

    public void setTextStyles(List<CaptionTextStyle> styles) {
        textStyles = styles == null ? new ArrayList<>() : new ArrayList<>(styles);
    }
}
