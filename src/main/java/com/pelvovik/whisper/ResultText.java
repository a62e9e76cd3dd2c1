/*
 * Holds one recognized subtitle segment (id, start and end time, text, text size, effect and
 * keyword ids) and turns it into caption objects for the video editor. A segment comes from a
 * pipe-separated recognition line, from explicit values, or from a Parcel, and writeToParcel and
 * the Parcel constructor must keep the same field order. The preview-based getSubtitle wraps the
 * text to the preview width and builds one caption. getSubtitles splits long text into two
 * staggered captions, and the size-based getSubtitle builds an unwrapped caption for a given
 * parent size. toTextNode exports id, text and times to a TextNode.
 */
package com.pelvovik.whisper;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvovik.model.TextNode;
import com.pelvovik.model.TextWordInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.AutoWrapHelper;
import com.pelvovik.utils.helper.WordImportantHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 每一段识别的结果
 */
public class ResultText implements Parcelable {

    private static final String TAG = "ResultText";
    /**
     * id
     */
    private int nId;
    /**
     * 起始位置
     */
    private int start;
    /**
     * 终止位置
     */
    private int end;
    /**
     * 文字内容
     */
    public String content;

    /**
     * Default text size; it is used both to measure the wrapping width in getSubtitle and
     * getSubtitles and as the caption size passed to initDefault.
     */
    private float nTextSize = CommonStyleUtils.DEFAULT_SIZE;

    /**
     * 特殊效果
     */
    private int specialEffectId;
    /**
     * 关键词动画 id
     */
    private int keyWordAnimId;
    /**
     * 关键词声音 id
     */
    private int keyWordSoundId;
    /**
     * 关键词
     */
    private String keyWord;
    /**
     * 每个字的时间
     */
    private ArrayList<TextWordInfo> words;

    public String getKeyWord() {
        return keyWord;
    }

    public int getKeyWordAnimId() {
        return keyWordAnimId;
    }

    public int getKeyWordSoundId() {
        return keyWordSoundId;
    }

    public int getSpecialEffectId() {
        return specialEffectId;
    }

    /**
     * Parses "start|end|text", scaling both numbers by 10 before storing them, e.g. "12|345|hi"
     * gives start 120 and end 3450. Input that is empty or has fewer than three pieces leaves
     * start and end at 0 and content null. Pieces past the third are dropped, so text containing
     * '|' is cut at the first one.
     */
    public ResultText(String s) {
        if (!TextUtils.isEmpty(s)) {
            String[] strs = s.split("\\|");
            if (strs.length >= 3) {
                try {
                    start = Integer.parseInt(strs[0]) * 10;
                    end = Integer.parseInt(strs[1]) * 10;
                    try {
                        // If this call throws IOException, the raw third piece is kept as content
                        // instead.
                        content = JChineseConvertor.a().e(strs[2]);
                    } catch (IOException e) {
                        content = strs[2];
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric start or end resets all three fields, so a half-parsed time is
                    // never kept; with content "" every getSubtitle variant returns null for this
                    // segment.
                    start = 0;
                    end = 0;
                    content = "";
                }
            }
        }
    }

    /**
     * Takes start and end as given, with no scaling, unlike the string constructor.
     */
    public ResultText(int id, String str, int start, int end) {
        this.nId = id;
        this.start = start;
        this.end = end;
        this.content = str;
    }

    public ResultText(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other shifts every later value.
        nId = in.readInt();
        start = in.readInt();
        end = in.readInt();
        content = in.readString();
        nTextSize = in.readFloat();
        specialEffectId = in.readInt();
        keyWordAnimId = in.readInt();
        keyWordSoundId = in.readInt();
        keyWord = in.readString();
        words = in.createTypedArrayList(TextWordInfo.CREATOR);
    }

    /**
     * 获取字幕Ext 类
     *
     * @param vvNode vv node
     * @param view   视频预览
     */
    public WordBaseExt getSubtitle(VirtualVideo vvNode, VirtualVideoView view, boolean bLocal, boolean bKey) {
        // Returns null unless there is text and a positive, non-empty time range (start < end and
        // end > 0).
        if (!TextUtils.isEmpty(content) && start < end && end > 0) {
            int width = 7;
            // Picks the wrap limit from the preview aspect ratio: a 1920x1080 preview gives 1.78,
            // so 12; a 720x1280 preview gives 0.56, so 7.
            if (1.0f * view.getPreviewWidth() / view.getPreviewHeight() >= 1f) { //如果视频的宽比高大的话使用横屏的最大的范围
                width = 12;
            }
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(TemplateUtils.getTextSize(nTextSize, view.getPreviewWidth()));
            // Overwrites the content field with the wrapped text, so later calls, toString,
            // toTextNode and parceling all see the wrapped version.
            content = AutoWrapHelper.fixLongText(content, textPaint, view.getPreviewWidth(), width);
            WordBaseExt ext;
            // bLocal selects WordCaptionInfoExt, otherwise WordInfoExt; both are set up through
            // the same WordBaseExt calls.
            if (bLocal) {
                ext = new WordCaptionInfoExt();
            } else {
                ext = new WordInfoExt();
            }
            ext.getCaption().setEnableCenterPosition(true);
            ext.setId(nId);
            ext.setWordType(1);
            ext.setIsExtractWord(true);
            ext.setVirtualVideo(vvNode, view);
            ext.setTimeline(start, end);
            ext.initDefault(content, content, nTextSize, Color.WHITE, 1.0f);
            ext.refreshMeasuring();
            ext.registeredCaption();
            // Keyword highlighting is applied after the caption is registered and before the final
            // refresh(true).
            if (bKey) {
                WordImportantHelper.autoKeyPoint(ext, content);
            }
            ext.refresh(true);
            ext.bMeasureImmediately = false;
            // Copies the effect and keyword settings onto the caption so they travel with it.
            ext.specialEffectId = specialEffectId;
            ext.keyWordAnimId = keyWordAnimId;
            ext.keyWordSoundId = keyWordSoundId;
            ext.keyWord = keyWord;
            return ext;
        }
        return null;
    }

    /**
     * 切分字幕的  只考虑两句的的情况
     *
     * @param vvNode vv node
     * @param view   视频预览
     */
    public List<WordBaseExt> getSubtitles(VirtualVideo vvNode, VirtualVideoView view, boolean bLocal, boolean bKey) {
        // Same guard as getSubtitle: null for empty text or an invalid range, otherwise a list.
        if (!TextUtils.isEmpty(content) && start < end && end > 0) {
            List<WordBaseExt> list = new ArrayList<>();
            int width = 7;
            if (1f * view.getPreviewWidth() / view.getPreviewHeight() >= 1f) { //如果视频的宽比高大的话使用横屏的最大的范围
                width = 12;
            }
            // Text longer than 14 characters becomes exactly two captions; 14 or fewer goes
            // through getSubtitle as a single caption.
            if (content.length() > 14) {//长度大于两倍
                for (int i = 0; i < 2; i++) {
                    // The first piece is characters 0 to 6 and the second is everything from index
                    // 7, so 20 characters split into 7 and 13; the second piece has no length cap.
                    String str = content.substring(i * 7, i == 0 ? 7 : content.length());
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(TemplateUtils.getTextSize(nTextSize, view.getPreviewWidth()));
                    // This local shadows the field, so unlike getSubtitle the stored content stays
                    // unwrapped here.
                    String content = AutoWrapHelper.fixLongText(str, textPaint, view.getPreviewWidth(), width);
                    WordBaseExt ext;
                    if (bLocal) {
                        ext = new WordCaptionInfoExt();
                    } else {
                        ext = new WordInfoExt();
                    }
                    ext.getCaption().setEnableCenterPosition(true);
                    // The pieces get ids nId and nId + 1 and share the full start-to-end timeline,
                    // so both show at the same time.
                    ext.setId(nId + i);
                    ext.setWordType(1);
                    ext.setIsExtractWord(true);
                    ext.setVirtualVideo(vvNode, view);
                    ext.setTimeline(this.start, this.end);
                    // The initial anchor height falls with text length: a 7-character piece starts
                    // at y = 0.85 - 7 * 0.03 = 0.64.
                    ext.initDefault(content, content, nTextSize, new PointF(0.5f, 0.85f - content.length() * 0.03f), null, new RectF(0.4f, 0.45f, 0.6f, 0.55f), true, Color.WHITE, 1.0f);
                    ext.refreshMeasuring();
                    ext.registeredCaption();
                    if (bKey) {
                        WordImportantHelper.autoKeyPoint(ext, content);
                    }
                    // The measured show rectangle supplies the width and height used to reposition
                    // the piece below.
                    RectF pathRect = ext.getShowRectF();
                    // The first piece is left-aligned at x 0.25 and y 0.7. The second is
                    // right-aligned to x 0.7 at y 0.8, staggered below the first.
                    if (i == 0) {
                        RectF rect = new RectF(0.25f, 0.7f, 0.25f + pathRect.width(), 0.7f + pathRect.height());
                        ext.refreshShow(rect);
                    } else {
                        RectF rect = new RectF(0.7f - pathRect.width(), 0.8f, 0.7f, 0.8f + pathRect.height());
                        ext.refreshShow(rect);
                    }
                    ext.refresh(true);
                    ext.bMeasureImmediately = false;
                    ext.specialEffectId = specialEffectId;
                    ext.keyWordAnimId = keyWordAnimId;
                    ext.keyWordSoundId = keyWordSoundId;
                    ext.keyWord = keyWord;
                    list.add(ext);
                }
            } else {
                // Delegates to getSubtitle, which also rewrites the content field; a null result
                // leaves the list empty.
                WordBaseExt ext = getSubtitle(vvNode, view, bLocal, bKey);
                if (ext != null) {
                    list.add(ext);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 获取字幕Ext 类
     *
     * @param width  视频的宽
     * @param height 视频的高
     */
    public WordBaseExt getSubtitle(int width, int height) {
        // Builds a caption against a fixed parent size instead of a preview: always WordInfoExt,
        // with no wrapping, no word type, no keyword pass and no final refresh(true). The content
        // field is not modified.
        if (!TextUtils.isEmpty(content) && start < end && end > 0) {
            WordInfoExt ext = new WordInfoExt();
            ext.getCaption().setEnableCenterPosition(true);
            ext.setId(nId);
            ext.setIsExtractWord(true);
            ext.setParentSize(width, height);
            ext.setTimeline(start, end);
            ext.initDefault(content, content, nTextSize, Color.WHITE, 1.0f);
            ext.refreshMeasuring();
            ext.registeredCaption();
            ext.specialEffectId = specialEffectId;
            ext.keyWordAnimId = keyWordAnimId;
            ext.keyWordSoundId = keyWordSoundId;
            ext.keyWord = keyWord;
            return ext;
        }
        return null;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setKeyWordAnimId(int keyWordAnimId) {
        this.keyWordAnimId = keyWordAnimId;
    }

    public void setKeyWordSoundId(int keyWordSoundId) {
        this.keyWordSoundId = keyWordSoundId;
    }

    public void setSpecialEffectId(int specialEffectId) {
        this.specialEffectId = specialEffectId;
    }

    public void setTextSize(float nTextSize) {
        this.nTextSize = nTextSize;
    }

    @Override
    public String toString() {
        return "ResultText{" +
                "nId=" + nId +
                ", start=" + start +
                ", end=" + end +
                ", content='" + content + '\'' +
                ", nTextSize=" + nTextSize +
                '}';
    }

    /**
     * Has no guard, so empty text or a zero range is exported as is; start and end go through
     * Utils.ms2s.
     */
    public TextNode toTextNode() {
        TextNode node = new TextNode();
        node.setId(nId);
        node.setText(content);
        node.setBegin(Utils.ms2s(start));
        node.setEnd(Utils.ms2s(end));
        return node;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, field for field.
        dest.writeInt(nId);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeString(content);
        dest.writeFloat(nTextSize);
        dest.writeInt(specialEffectId);
        dest.writeInt(keyWordAnimId);
        dest.writeInt(keyWordSoundId);
        dest.writeString(keyWord);
        // 始终写入，null 时写入 -1，与读取时的 createTypedArrayList 对应
        dest.writeTypedList(words);
    }

    public static final Creator<ResultText> CREATOR = new Creator<ResultText>() {
        @Override
        public ResultText createFromParcel(Parcel in) {
            return new ResultText(in);
        }

        @Override
        public ResultText[] newArray(int size) {
            return new ResultText[size];
        }
    };
}
