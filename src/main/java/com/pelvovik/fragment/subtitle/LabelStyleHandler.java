/*
 * Routes caption styling edits either to a whole caption item or to one styled character range
 * inside its text. The caption comes from the WordBaseExt passed to setWordInfo. openLabel or
 * reEditLabelStyle record a selection, and setEditChildStyle turns range mode on. Every style
 * setter and refreshEffect first calls applyChildStyle and then resolves its target through
 * getLabelStyle; in range mode that call creates the range style or moves it to the end of the
 * caption's list. A write to the whole caption is copied onto every range style, while flower and
 * font choices are also kept per range in a LabelStyleTag.
 */
package com.pelvovik.fragment.subtitle;

import android.text.TextUtils;

import com.pelvovik.fragment.subtitle.helper.LabelSortHelper;
import com.pelvovik.model.FontInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.caption.LabelStyleTag;
import com.pelvovik.model.flower.Flower;
import com.alvaza.models.caption.BaseCaptionTextStyle;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

public class LabelStyleHandler {
    private static final String TAG = "LabelStyleHandler";
    /**
     * Selection bounds in characters of the caption text, set by openLabel or reEditLabelStyle and
     * read by getLabelStyle when it finds or creates a range style.
     */
    private int mSelStart;
    private int mSelEnd;
    /**
     * While false, getLabelStyle returns the caption item whatever the selection is.
     */
    private boolean isEditChildStyle = false;
    /**
     * Range style most recently opened or resolved; cleared to null by setEditChildStyle(false).
     */
    private CaptionTextStyle mEditLabelStyle = null;
    /**
     * Must be set through setWordInfo before any getter, setter, fixLabelStyleList or textChanged,
     * which use it without a null check; only openLabel tolerates null.
     */
    private WordBaseExt mWordInfoExt;
    /**
     * Set by applyChildStyle and cleared only by setEditChildStyle(false). getLabelStyle creates
     * or reorders a range style only when both this flag and isEditChildStyle are true.
     */
    private boolean isApplyChildStyle = false;

    /**
     * Notified only from setFlower, and only when the target is a range style.
     */
    public interface Callback {
        void afterApply(BaseCaptionTextStyle captionTextStyle);
    }

    private Callback mCallback;

    /**
     * The callback may be null; callResult then does nothing.
     */
    public LabelStyleHandler(Callback callback) {
        mCallback = callback;
    }

    private void callResult(BaseCaptionTextStyle captionTextStyle) {
        if (mCallback != null) mCallback.afterApply(captionTextStyle);
    }

    /**
     * Resolves the target of a read or write. It returns the caption item unless both edit flags
     * are set. In that case it returns a range style for mSelStart..mSelEnd, first adding it to
     * the caption's list if needed, and records it in mEditLabelStyle.
     */
    private BaseCaptionTextStyle getLabelStyle() {
        List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
        // Only the end of a new range is clamped to this length, never the start.
        int textLength = mWordInfoExt.getCaptionItem().getTextContent().length();
        if (isEditChildStyle) {
            if (isApplyChildStyle) {//针对单独调节新选区
                if (textStyles != null) {
                    if (!textStyles.isEmpty()) {
                        // A null result means no existing style matched the selection, so a new
                        // one is built.
                        CaptionTextStyle captionTextStyle = LabelSortHelper.isExists(textStyles, mSelStart, mSelEnd);
                        if (captionTextStyle == null) {
                            // Example: text length 5 and selection 2..9 give a new style spanning
                            // 2..5. setValue is passed the caption item before the style is
                            // appended.
                            captionTextStyle = new CaptionTextStyle(mSelStart, Math.min(textLength, mSelEnd));
                            captionTextStyle.setValue(mWordInfoExt.getCaptionItem());
                            textStyles.add(captionTextStyle);
                            // The helper may return a different list, and the caption now holds
                            // that list. The next line therefore re-reads the caption's list and
                            // takes its last element, not the local instance created above.
                            fixLabelStyleList();
                            captionTextStyle = mWordInfoExt.getCaptionItem().getTextStyles().get(mWordInfoExt.getCaptionItem().getTextStyles().size() - 1);
                            mEditLabelStyle = captionTextStyle;
                            return captionTextStyle;
                        } else {
                            // Removing and re-adding the match moves it to the end, so the
                            // last-element read below returns it.
                            textStyles.remove(captionTextStyle);
                            textStyles.add(captionTextStyle);
                            mWordInfoExt.getCaptionItem().setTextStyles(textStyles);
                            captionTextStyle = mWordInfoExt.getCaptionItem().getTextStyles().get(mWordInfoExt.getCaptionItem().getTextStyles().size() - 1);
                            mEditLabelStyle = captionTextStyle;
                            return captionTextStyle;
                        }
                    } else {
                        CaptionTextStyle captionTextStyle = new CaptionTextStyle(mSelStart, Math.min(mSelEnd, textLength));
                        captionTextStyle.setValue(mWordInfoExt.getCaptionItem());
                        textStyles.add(captionTextStyle);
                        mWordInfoExt.getCaptionItem().setTextStyles(textStyles);
                        mEditLabelStyle = captionTextStyle;
                        return captionTextStyle;
                    }
                } else {
                    // With no list at all, a fresh one holding only the new style is stored on the
                    // caption.
                    textStyles = new ArrayList<>();
                    CaptionTextStyle captionTextStyle = new CaptionTextStyle(mSelStart, Math.min(mSelEnd, textLength));
                    captionTextStyle.setValue(mWordInfoExt.getCaptionItem());
                    textStyles.add(captionTextStyle);
                    mWordInfoExt.getCaptionItem().setTextStyles(textStyles);
                    mEditLabelStyle = captionTextStyle;
                    return captionTextStyle;
                }
            } else {
                return mWordInfoExt.getCaptionItem();
            }
        } else {
            return mWordInfoExt.getCaptionItem();
        }
    }

    //设置标签样式时、确保textStyle没有多余数据或是错误数据
    public void fixLabelStyleList() {
        // Does nothing when there is no caption item. Otherwise the helper's result replaces the
        // caption's list, so callers must re-read getTextStyles rather than keep a reference from
        // before.
        CaptionItem captionItem = mWordInfoExt.getCaptionItem();
        if (captionItem == null) return;
        List<CaptionTextStyle> textStyles = captionItem.getTextStyles();
        List<CaptionTextStyle> fixList = new LabelSortHelper().fixLabelStyleList(textStyles);
        captionItem.setTextStyles(fixList);
    }

    /**
     * Getters read through getLabelStyle, so once range mode and the apply flag are both on, even
     * a read can add or reorder a range style.
     */
    public float getAlpha() {
        return getLabelStyle().getAlpha();
    }

    /**
     * May be null if nothing has been opened, or after setEditChildStyle(false).
     */
    public CaptionTextStyle getEditLabelStyle() {
        return mEditLabelStyle;
    }

    /**
     * A range style yields the flower stored in its LabelStyleTag, or null if no tag was ever
     * attached through init. The caption item yields the flower kept on the WordBaseExt.
     */
    public Flower getFlower() {
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        if (captionTextStyle instanceof CaptionTextStyle) {
            Object tag = ((CaptionTextStyle) captionTextStyle).getTag();
            if (tag instanceof LabelStyleTag) {
                return ((LabelStyleTag) tag).flower;
            }
            return null;
        }
        return mWordInfoExt.getFlower();
    }

    public int getOutlineColor() {
        return getLabelStyle().getOutlineColor();
    }

    public int getShadowColor() {
        return getLabelStyle().getShadowColor();
    }

    public int getTextColor() {
        return getLabelStyle().getTextColor();
    }

    public boolean isApplyChildStyle() {
        return isApplyChildStyle;
    }

    public boolean isBold() {
        return getLabelStyle().isBold();
    }

    public boolean isEditChildStyle() {
        return isEditChildStyle;
    }

    public boolean isItalic() {
        return getLabelStyle().isItalic();
    }

    public boolean isShadow() {
        return getLabelStyle().isShadow();
    }

    /**
     * Returns null, leaving the selection untouched, when there is no word info, no caption item
     * or empty text. Otherwise it records the selection and returns the matching style. If none
     * matches, it returns a new style that is not added to the list and whose end is not clamped.
     * It does not change either edit flag.
     */
    public CaptionTextStyle openLabel(int selectStart, int selectEnd) {
        if (mWordInfoExt == null) return null;
        CaptionItem captionItem = mWordInfoExt.getCaptionItem();
        if (captionItem == null) return null;
        String content = captionItem.getTextContent();
        if (TextUtils.isEmpty(content)) return null;
        mSelStart = selectStart;
        mSelEnd = selectEnd;
        CaptionTextStyle currentLabel = LabelSortHelper.isExists(captionItem.getTextStyles(), mSelStart, mSelEnd);
        if (currentLabel != null) {
            mEditLabelStyle = currentLabel;
        } else {
            mEditLabelStyle = new CaptionTextStyle(selectStart, selectEnd);
            mEditLabelStyle.setValue(mWordInfoExt.getCaptionItem());
        }
        return mEditLabelStyle;
    }

    /**
     * Switches range mode on with the style's own bounds but leaves isApplyChildStyle alone. Until
     * a setter calls applyChildStyle, getLabelStyle keeps returning the caption item.
     */
    public void reEditLabelStyle(CaptionTextStyle captionTextStyle) {
        isEditChildStyle = true;
        mSelStart = captionTextStyle.getStart();
        mSelEnd = captionTextStyle.getEnd();
        mEditLabelStyle = captionTextStyle;
    }

    /**
     * All style setters below follow this shape. They set the apply flag, resolve the target, and
     * change it. When the target is the caption item, they also repeat the change on every range
     * style so no range keeps an older value. A range target is changed alone and the caption
     * item's select(0, 0, 0) is called.
     */
    public void refreshEffect() {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.refreshEffect();
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    style.refreshEffect();
                }
            }
        } else {
            // Reached only on the range path; the whole-caption path never calls select here.
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same as refreshEffect's shape, writing opacity to the target and, for the caption, to every
     * range.
     */
    public void setAlpha(float opacity) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setAlpha(opacity);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setAlpha(opacity);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape: the caption-wide path forces every range to the same bold value.
     */
    public void setBold(boolean bold) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setBold(bold);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    style.setBold(bold);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Turning the mode off also clears the edited style and the apply flag, so the next read or
     * write goes to the caption item. Turning it on keeps the current selection and
     * mEditLabelStyle.
     */
    public void setEditChildStyle(boolean editChildStyle) {
        isEditChildStyle = editChildStyle;
        if (!editChildStyle) {
            mEditLabelStyle = null;
            isApplyChildStyle = false;
        }
    }

    /**
     * For the caption, the flower is stored on the WordBaseExt rather than applied to the caption
     * item. Each range gets applyFlower plus its own copy in its tag, and a null flower clears the
     * tagged value.
     */
    public void setFlower(Flower flower) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        if (captionTextStyle instanceof CaptionItem) {
            mWordInfoExt.setFlower(flower);
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    WordBaseExt.applyFlower(style, flower);
                    LabelStyleTag mLabelStyleTag = init(style);
                    mLabelStyleTag.flower = flower != null ? flower.copy() : null;
                }
            }
        } else {
            // The cast holds because the only non-CaptionItem result getLabelStyle produces is a
            // CaptionTextStyle.
            WordBaseExt.applyFlower(captionTextStyle, flower);
            LabelStyleTag mLabelStyleTag = init((CaptionTextStyle) captionTextStyle);
            mLabelStyleTag.flower = flower != null ? flower.copy() : null;
            // The callback receives the changed range style before the caption's select(0, 0, 0)
            // runs.
            callResult(captionTextStyle);
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Mirrors setFlower for fonts, but no callback is fired on the range path.
     */
    public void setFont(FontInfo fontInfo) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        if (captionTextStyle instanceof CaptionItem) {
            // The caption-wide font goes onto the WordBaseExt; ranges each receive applyFont and a
            // copied FontInfo in their tags.
            mWordInfoExt.setFontInfo(fontInfo);
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    WordBaseExt.applyFont(style, fontInfo);
                    LabelStyleTag mLabelStyleTag = init(style);
                    mLabelStyleTag.mFontInfo = fontInfo != null ? fontInfo.copy() : null;
                }
            }
        } else {
            WordBaseExt.applyFont(captionTextStyle, fontInfo);
            LabelStyleTag mLabelStyleTag = init((CaptionTextStyle) captionTextStyle);
            mLabelStyleTag.mFontInfo = fontInfo != null ? fontInfo.copy() : null;
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Returns the style's existing LabelStyleTag, or attaches and returns a new one. Any other
     * kind of tag object is replaced, so each style carries at most one shared LabelStyleTag for
     * flower and font.
     */
    public static LabelStyleTag init(CaptionTextStyle captionTextStyle) {
        LabelStyleTag mLabelStyleTag;
        Object tag = captionTextStyle.getTag();
        if (tag instanceof LabelStyleTag) {
            mLabelStyleTag = (LabelStyleTag) tag;
        } else {
            mLabelStyleTag = new LabelStyleTag();
            captionTextStyle.setTag(mLabelStyleTag);
        }
        return mLabelStyleTag;
    }

    /**
     * Same shape as the other setters, applied to italic.
     */
    public void setItalic(boolean italic) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setItalic(italic);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setItalic(italic);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape: outline alpha goes to the target and, for the caption, to every range.
     */
    public void setOutLineAlpha(float outLineAlpha) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setOutLineAlpha(outLineAlpha);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setOutLineAlpha(outLineAlpha);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for the outline on/off flag.
     */
    public void setOutline(boolean outline) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setOutline(outline);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setOutline(outline);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for the outline color.
     */
    public void setOutlineColor(int outlineColor) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setOutlineColor(outlineColor);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setOutlineColor(outlineColor);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for the outline width.
     */
    public void setOutlineWidth(float outlineWidth) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setOutlineWidth(outlineWidth);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setOutlineWidth(outlineWidth);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Toggles shadow only; the four-argument overload below sets its parameters.
     */
    public void setShadow(boolean shadow) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setShadow(shadow);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setShadow(shadow);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for shadow alpha.
     */
    public void setShadowAlpha(float shadowAlpha) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setShadowAlpha(shadowAlpha);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setShadowAlpha(shadowAlpha);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for the text color.
     */
    public void setTextColor(int textColor) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setTextColor(textColor);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    style.setTextColor(textColor);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * The size is written through setFontSize on the target and, for the caption, on every range.
     */
    public void setTextSize(float textSize) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setFontSize(textSize);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    style.setFontSize(textSize);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Same shape, for underline.
     */
    public void setUnderline(boolean underline) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setUnderline(underline);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && textStyles.size() > 0) {
                for (CaptionTextStyle style : textStyles) {
                    style.setUnderline(underline);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }

    /**
     * Selection, edit flags and mEditLabelStyle are not reset, so the previous mode carries over
     * to the new word.
     */
    public void setWordInfo(WordBaseExt wordInfoExt) {
        mWordInfoExt = wordInfoExt;
    }

    /**
     * The flag stays on until setEditChildStyle(false). After the first setter runs, later getters
     * may also create or reorder range styles.
     */
    public void applyChildStyle() {
        isApplyChildStyle = true;
    }

    //内容更改时、修改标签样式
    public void textChanged() {
        // An empty text clears the list to null. Otherwise each range is checked against the new
        // length, for example length 4: a style 4..6 is removed, a style 2..7 becomes 2..4 and a
        // style 0..3 is kept.
        CaptionItem captionItem = mWordInfoExt.getCaptionItem();
        if (captionItem == null) return;
        String content = captionItem.getTextContent();
        if (TextUtils.isEmpty(content)) {
            captionItem.setTextStyles(null);
            return;
        }
        List<CaptionTextStyle> textStyles = captionItem.getTextStyles();
        if (textStyles == null || textStyles.isEmpty()) return;
        int textLength = captionItem.getTextContent().length();
        for (int i = 0; i < textStyles.size(); i++) {
            CaptionTextStyle labelStyle = textStyles.get(i);
            if (labelStyle.getStart() >= textLength) {//该标签超出内容数量，应该删除
                textStyles.remove(labelStyle);
                // The removal shifts later styles down by one, so the index steps back to visit
                // the element now at this position.
                i--;
                continue;
            }
            if (labelStyle.getStart() < textLength && textLength < labelStyle.getEnd()) {//该标签结束位置应该往前移位
                labelStyle.setEnd(Math.min(textLength, labelStyle.getEnd()));
            }
        }
    }

    /**
     * Sets shadow color, blur and both offsets in one call, copying them to every range when the
     * caption item is the target.
     */
    public void setShadow(int shadowColor, float shadowFuzzy, float shadowOffsetX, float shadowOffsetY) {
        applyChildStyle();
        BaseCaptionTextStyle captionTextStyle = getLabelStyle();
        captionTextStyle.setShadow(shadowColor, shadowFuzzy, shadowOffsetX, shadowOffsetY);
        if (captionTextStyle instanceof CaptionItem) {
            List<CaptionTextStyle> textStyles = mWordInfoExt.getCaptionItem().getTextStyles();
            if (textStyles != null && !textStyles.isEmpty()) {
                for (CaptionTextStyle style : textStyles) {
                    style.setShadow(shadowColor, shadowFuzzy, shadowOffsetX, shadowOffsetY);
                }
            }
        } else {
            mWordInfoExt.getCaptionItem().select(0, 0, 0);
        }
    }
}
