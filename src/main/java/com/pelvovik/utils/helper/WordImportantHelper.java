/*
 * Highlights one keyword in a caption by giving the caption a single text style that spans that
 * keyword. The autoKeyPoint overloads either ask KeyWordExtractor for a keyword or take one from
 * the caller. All of them style through setKeywordStyle, which builds the style from a default
 * preset, optionally overridden by a KeywordStyleInfo.
 */
package com.pelvovik.utils.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.pelvovik.fragment.subtitle.helper.PresetHandler;
import com.pelvovik.model.KeywordStyleInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.keyword.KeyWordExtractor;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

public class WordImportantHelper {


    public static void autoKeyPoint(WordBaseExt wordBaseExt, String text) {
        autoKeyPoint(wordBaseExt, text, null);
    }

    /**
     * Only the first occurrence of keyword is styled, and the caption's existing styles are
     * replaced by this one-item list. The span runs from indexOf(keyword) to that index plus the
     * keyword length, so keyword is expected to occur in text.
     */
    public static void setKeywordStyle(WordBaseExt baseExt, String text, KeywordStyleInfo keywordStyleInfo, String keyword) {
        String fontFile = baseExt.getCaptionItem().getFontFile();

        List<CaptionTextStyle> styles = new ArrayList<>();
        int start = text.indexOf(keyword);
        CaptionTextStyle keyStyle = new CaptionTextStyle(start, keyword.length() + start);
        PresetStyle presetStyle = PresetHandler.defaultStyle();
        // Without style info the default preset is applied unchanged. With it, every color string
        // must be one that Color.parseColor accepts, or it throws IllegalArgumentException.
        if (keywordStyleInfo != null) {
            //颜色
            presetStyle.setTextColor(Color.parseColor(keywordStyleInfo.getColor()));
            presetStyle.setShadowValue((float) keywordStyleInfo.getShadowValue());
            presetStyle.setShadowColor(Color.parseColor(keywordStyleInfo.getShadowColor()));
            presetStyle.setBold(keywordStyleInfo.isBold());
            presetStyle.setItalic(keywordStyleInfo.isItalic());
            presetStyle.setAlpha((float) keywordStyleInfo.getAlpha());
            presetStyle.setStrokeColor(Color.parseColor(keywordStyleInfo.getStrokeColor()));
            presetStyle.setStrokeValue(keywordStyleInfo.getStroke());
        }
        PresetHandler.applyPreset(presetStyle, keyStyle);
        // The caption's own font file is carried over so the keyword keeps the caption typeface.
        if (!TextUtils.isEmpty(fontFile))
            keyStyle.setFontFile(fontFile);
        styles.add(keyStyle);
        baseExt.getCaptionItem().setTextStyles(styles);
    }

    public static void autoKeyPoint(WordBaseExt wordBaseExt, String text, KeywordStyleInfo keywordStyleInfo) {
        // Texts shorter than 3 characters get no keyword style.
        if (text.length() >= 3) {
            String keyword = KeyWordExtractor.keywordExtract(text);
            if (!TextUtils.isEmpty(keyword)) {
                setKeywordStyle(wordBaseExt, text, keywordStyleInfo, keyword);
            }
        }
    }

    public static void autoKeyPoint(WordBaseExt wordBaseExt, String text, String keyword, KeywordStyleInfo info) {
        // The caller's keyword is applied only when it is non-empty and occurs in text.
        if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
            setKeywordStyle(wordBaseExt, text, info, keyword);
        }

    }


}
