/*
 * Holds a list of text nodes and a line-wrapping routine for subtitle-style text. process walks
 * the nodes on a ThreadPoolUtils background task and reports completion through Callback.result in
 * onEnd. fixLongText stands alone: it turns manual break markers and over-wide lines into a
 * newline-separated string, measuring each line with a TextPaint against a share of a width limit.
 */
package com.pelvovik.utils.helper;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvovik.model.TextNode;
import com.pelvovik.utils.CommonStyleUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapHelper {

    /**
     * Fraction of mLimit a line may use before fixLongText splits it.
     */
    private static final float MAX_WIDTH = 0.85f;

    private static final String TAG = "AutoWrapHelper";

    //\\N 这种形式 表示手动换行
    private static final String Line = "\\N";
    /**
     * Both markers are two-character backslash sequences, not real newline characters. fixLongText
     * maps the N form to this n form before splitting.
     */
    private static final String LineKey = "\\n";

    private List<TextNode> list;
    private final int maxTextCount;
    private int previewW;
    private final float textSizePx;
    private Callback mCallback;

    public interface Callback {
        void result();
    }

    public AutoWrapHelper(Context context, List<TextNode> list, int previewW, int baseWidth, float textSize, Callback callback) {
        mCallback = callback;
        this.list = list;
        this.previewW = previewW;
        float ratio = previewW * 1.0f / baseWidth;
        // Previews at least baseWidth wide use a 12-character threshold; narrower ones use 7.
        // Example: previewW 540 and baseWidth 720 give ratio 0.75, so the threshold is 7.
        maxTextCount = ratio >= 1 ? 16 - 4 : 12 - 5;
        textSizePx = textSize * 1.0f;
    }

    public static int getTextSize() {
        return CommonStyleUtils.DEFAULT_SIZE;
    }

    public void process() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // Null or empty texts are skipped. Nodes whose length reaches maxTextCount have
                // setText called with their own text.
                for (TextNode info : list) {
                    String text = info.getText();
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    int count = text.length();
                    if (count >= maxTextCount) {
                        info.setText(text);
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The callback runs from onEnd, after the loop has finished.
                mCallback.result();
            }
        });
    }

    /**
     * 处理长字符串 超出限定宽度换行
     */
    public static String fixLongText(String string, TextPaint paint, int mLimit, int minCount) {
        // Normalizes both manual break markers to the backslash-n form. The regex then splits on
        // that literal two-character sequence, so a real newline character is not a split point.
        String str = string.replace(Line, LineKey);
        String[] lines = str.split("\\" + LineKey);
        final List<String> list = new ArrayList<>();
        if (null != lines && lines.length > 0) {
            float maxSize;
            maxSize = mLimit * MAX_WIDTH;
            for (String line : lines) {
                if (paint != null) {
                    // Lines shorter than minCount are kept whole, as is every line when paint is
                    // null.
                    if (line.length() < minCount) {
                        list.add(line);
                    } else {
                        //计算占比
                        float textWidth = paint.measureText(line);
                        int rawCount = Math.max(1, (int) Math.ceil(textWidth / maxSize));
                        float limitWidth = (float) ((textWidth / rawCount) + Math.ceil(textWidth / line.length() * 1.2f));
                        StringBuilder casted = new StringBuilder(line);
                        int builderLen = casted.length();
                        // Greedy fill: grow the prefix until it is wider than limitWidth and emit
                        // it minus its last character. Then restart on the remainder (i = 0, so
                        // the loop increment resumes at 1), and emit the rest whole once it fits.
                        for (int i = 1; i < builderLen + 1; i++) {
                            String temp = casted.substring(0, i);
                            if (paint.measureText(temp) > limitWidth) {
                                list.add(casted.substring(0, i - 1));
                                casted = new StringBuilder(casted.substring(i - 1));
                                builderLen = casted.length();
                                i = 0;
                            } else if (i == builderLen) {
                                list.add(temp);
                            }
                        }
                    }
                } else {
                    list.add(line);
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        int size = list.size();
        // Joins the pieces with real newlines and no trailing newline. An empty input gives one
        // empty line, so the result is an empty string when minCount is positive.
        for (int i = 0; i < size; i++) {
            final String e = list.get(i);
            sb.append(e);
            if (i != size - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
