/*
 * Converts one caption between the editor's runtime object (a WordInfoExt and its
 * CaptionExtObject) and a template form that is stored as JSON. setData and setMask fill the
 * inherited template fields (timeline, angle, scale, showInfo, style folder and ids, itemList of
 * WordItem, animateKeyList) from a caption. toJson and toDraftJson write those fields through the
 * shared json helper, and readJson reads them back. getData turns the fields into a WordInfoExt
 * only on its first call and caches the result, so changes to the fields after that call do not
 * reach the returned object. moveFile copies the style folder and the item files into a new
 * folder, then points folderPath at the local copy.
 */
package com.pelvovik.model.template.bean;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelvovik.database.WordData;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.caption.CaptionItemStyle;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.ResultInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.TemplateHelper;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both directions share the inherited fields, so readJson, setData and setMask each clear itemList
 * before refilling it instead of appending to it.
 */
public class TemplateWordExt extends BaseTemplateWordTemplate implements BaseInfo<WordInfoExt> {
    /**
     * setData builds the identifier as this prefix plus the caption id, and isSameId rebuilds it
     * the same way, so id 5 gives "subtitle_5" on both sides.
     */
    public static final String IDENTIFIER_TAG = "subtitle_";
    private static final String TAG = "TemplateWordExt";
    /**
     * These legacy preview keys are only read, in readJson, where they fill parentSize; json never
     * writes them.
     */
    @Deprecated
    private static final String KEY_PREVIEW = "previewSize";
    @Deprecated
    private static final String KEY_PREVIEW_WIDTH = "width";
    @Deprecated
    private static final String KEY_PREVIEW_HEIGHT = "height";

    /**
     * The three mask keys are written by json and read back in readJson, so a mask caption keeps
     * its colour, alpha and flag across a save.
     */
    private static final String KEY_MASK = "mask";
    private static final String KEY_MASK_ALPHA = "maskAlpha";
    private static final String KEY_MASK_COLOR = "maskColor";
    /**
     * Only setMask sets this to true; setData leaves it unchanged, and readJson restores it from
     * the saved JSON.
     */
    public boolean mIsMask = false;
    public float mMaskAlpha;
    public int mMaskColor;
    /**
     * Built lazily by getData; once it is non-null, every later call returns the same object
     * whatever filePath is passed.
     */
    private WordInfoExt mWordInfoExt;
    /**
     * Stays true after a completed moveFile so repeated calls return at once; any failure resets
     * it to false so the next call runs the whole move again.
     */
    private boolean mSuccess;
    /**
     * Copied from the caption in setData but never written to JSON, so readJson leaves it false.
     */
    private boolean mIsExtractWord = false;

    /**
     * Chooses between the text-template branch and the bubble branch in setData and getData; it is
     * not saved in JSON and must be set again through setTextTemplate after readJson.
     */
    private boolean isTextTemplate = false;

    public boolean isExtractWord() {
        return mIsExtractWord;
    }

    public boolean isSameId(WordInfoExt wordInfoExt) {
        return TextUtils.equals(IDENTIFIER_TAG + wordInfoExt.getId(), identifier);
    }

    public boolean isTextTemplate() {
        return isTextTemplate;
    }

    /**
     * Moves each WordItem first, then copies the style folder into newFolder, and only after both
     * steps succeed rewrites the paths to point under localFolder.
     */
    @Override
    public ResultInfo moveFile(String oldFolder, String newFolder, String localFolder) {
        if (mSuccess)
            return new ResultInfo();
        // Set to true before the work starts because the copy's onError callback and the item loop
        // both report failure by clearing it.
        mSuccess = true;

        for (WordItem wordItem : itemList) {
            ResultInfo resultInfo = wordItem.moveFile(oldFolder, newFolder, localFolder);
            // The loop stops at the first failing item, so later items are not moved; mSuccess is
            // false again, so the next call retries from the first item.
            if (resultInfo.isFail()) {
                mSuccess = false;
                return resultInfo;
            }
        }

        // senderPath holds only the last segment of folderPath, so "/x/y/style1" is copied to
        // newFolder/style1.
        String senderPath = null;
        if (!TextUtils.isEmpty(folderPath)) {
            File sender = new File(folderPath);
            senderPath = sender.getName();
            File file = new File(newFolder, senderPath);
            // onError clears mSuccess, and the check right after this call reads that flag to
            // decide whether the copy failed.
            FileUtils.syncCopyFolder(sender, file, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int position, int count) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
            if (!mSuccess) {
                // The message is folderPath with "move error" appended directly, with no separator
                // between them.
                return new ResultInfo(folderPath + "move error");
            }
        }

        // folderPath is rebuilt from localFolder rather than newFolder, and each item gets both
        // the new and the old folder so that it can rewrite its own paths.
        if (!TextUtils.isEmpty(senderPath)) {
            String oldPath = folderPath;
            folderPath = localFolder + "/" + senderPath;

            for (WordItem wordItem : itemList) {
                wordItem.fixUnMovePath(folderPath, oldPath);
            }
        }
        return new ResultInfo();
    }

    /**
     * Writes every saved field except level and asp, which only toDraftJson adds. pipType is
     * always 3, and the keyframe array is left out when that list is null or empty. A
     * JSONException is printed and leaves the object only partly filled.
     */
    private void json(JSONObject jsonObject) {
        try {
            jsonObject.put("pipType", 3);
            jsonObject.put("identifier", identifier);
            jsonObject.put("identifierScene", identifierScene);
            jsonObject.put("groupId", groupId);
            jsonObject.put("timelineFrom", timelineFrom);
            jsonObject.put("timelineTo", timelineTo);
            jsonObject.put("angle", angle);
            jsonObject.put("scale", scale);
            jsonObject.put("showRectF", showInfo.toJson());
            jsonObject.put("folderPath", folderPath);
            jsonObject.put("networkCategoryId", networkCategoryId);
            jsonObject.put("networkResourceId", networkResourceId);

            if (itemList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (WordItem wordItem : itemList) {
                    jsonArray.put(wordItem.toJson());
                }
                jsonObject.put("wordItem", jsonArray);
            }

            if (animateKeyList != null && !animateKeyList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (AnimKeyframe keyframe : animateKeyList) {
                    jsonArray.put(keyframe.toJson());
                }
                jsonObject.put("keyFrameAnimates", jsonArray);
            }
            jsonObject.put("speechPath", speechPath);
            jsonObject.put(KEY_MASK_ALPHA, mMaskAlpha);
            jsonObject.put(KEY_MASK_COLOR, mMaskColor);
            jsonObject.put(KEY_MASK, mIsMask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this object's state with the saved values and returns false only for a null object.
     * Items and keyframes whose own readJson returns false are dropped silently.
     */
    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return false;

        identifier = jsonObject.optString("identifier");
        identifierScene = jsonObject.optString("identifierScene");
        groupId = jsonObject.optInt("groupId");
        timelineFrom = (float) jsonObject.optDouble("timelineFrom");
        // A negative start time is clamped to zero, while the end time is taken as stored.
        if (timelineFrom < 0) timelineFrom = 0;
        timelineTo = (float) jsonObject.optDouble("timelineTo");
        angle = jsonObject.optInt("angle");
        scale = (float) jsonObject.optDouble("scale");
        showInfo.readJson(jsonObject.optJSONObject("showRectF"));
        folderPath = jsonObject.optString("folderPath");
        networkCategoryId = jsonObject.optString("networkCategoryId");
        networkResourceId = jsonObject.optString("networkResourceId");


        // Clearing first keeps items from an earlier read or setData from mixing with the loaded
        // ones.
        itemList.clear();
        JSONArray jsonArray = jsonObject.optJSONArray("wordItem");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                WordItem wordItem = new WordItem(false);
                if (wordItem.readJson(jsonArray.optJSONObject(i))) {
                    itemList.add(wordItem);
                }
            }
        }

        // A new list is created on every read, so animateKeyList is non-null after readJson even
        // when the key is missing.
        animateKeyList = new ArrayList<>();
        JSONArray jsonArray1 = jsonObject.optJSONArray("keyFrameAnimates");
        if (jsonArray1 != null && jsonArray1.length() > 0) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                AnimKeyframe wordItem = new AnimKeyframe();
                if (wordItem.readJson(jsonArray1.optJSONObject(i))) {
                    animateKeyList.add(wordItem);
                }
            }
        }
        speechPath = jsonObject.optString("speechPath");
        mMaskAlpha = (float) jsonObject.optDouble(KEY_MASK_ALPHA);
        mMaskColor = jsonObject.optInt(KEY_MASK_COLOR);
        // level and asp are written only by toDraftJson. When asp is missing, optDouble gives NaN,
        // which fails the asp > 0 test in getData, so level and aspect are then not applied.
        level = jsonObject.optInt("level");
        asp = (float) jsonObject.optDouble("asp");
        mIsMask = jsonObject.optBoolean(KEY_MASK);
        // parentSize changes only when the legacy object is present; otherwise it keeps its
        // previous value.
        JSONObject jsonPreview = jsonObject.optJSONObject(KEY_PREVIEW);
        if (jsonPreview != null) {
            int width = jsonPreview.optInt(KEY_PREVIEW_WIDTH);
            int height = jsonPreview.optInt(KEY_PREVIEW_HEIGHT);
            parentSize = new Point(width, height);
        }

        // When the content array is missing or empty, contentList stays empty, and getData in a
        // text template then fills it from the caption texts.
        contentList.clear();
        JSONArray jsonArray2 = jsonObject.optJSONArray("content");
        if (jsonArray2 != null && jsonArray2.length() > 0) {
            for (int i = 0; i < jsonArray2.length(); i++) {
                contentList.add(jsonArray2.optString(i));
            }
        }

        return true;
    }

    /**
     * 将相对于父区域的显示区域还原为绝对坐标
     */
    public void restoreMask(RectF rectF) {
        // For example, a parent with left 100 and width 500 turns x 0.2 into 0.2 * 500 + 100 =
        // 200, and width 0.5 into 250.
        showInfo.x = showInfo.x * rectF.width() + rectF.left;
        showInfo.y = showInfo.y * rectF.height() + rectF.top;
        showInfo.width *= rectF.width();
        showInfo.height *= rectF.height();
    }

    public void setExtractWord(boolean isExtractWord) {
        this.mIsExtractWord = isExtractWord;
    }

    /**
     * Stores a mask caption relative to the parent rectangle: each edge becomes a fraction of the
     * parent's size, so a left edge at 200 in a parent with left 100 and width 500 becomes 0.2.
     * The parent must have non-zero width and height, and a null caption leaves every field
     * unchanged.
     */
    public void setMask(CaptionExtObject captionObject, String mid, RectF parent) {
        if (captionObject == null)
            return;

        this.identifier = mid;

        timelineFrom = captionObject.getStartTimeline();
        timelineTo = captionObject.getEndTimeline();
        // The rotation is negated and cut to an int, so 30.7 is stored as -30; getData negates it
        // again.
        angle = (int) -captionObject.getRotateCaption();
        scale = captionObject.getScale();
        RectF rectF = new RectF(captionObject.getShowRectF());

        rectF.set((rectF.left - parent.left) / parent.width(),
                (rectF.top - parent.top) / parent.height(),
                (rectF.right - parent.left) / parent.width(),
                (rectF.bottom - parent.top) / parent.height());
        showInfo.setShowRectF(rectF);

        //设置默认样式
        StyleInfo defaultInfo = SubUtils.getInstance().getDefault();
        folderPath = defaultInfo.mlocalpath;
        networkCategoryId = defaultInfo.category;
        networkResourceId = defaultInfo.resourceId;

        itemList.clear();
        ArrayList<CaptionItem> item = captionObject.getCaptionAll();
        if (item != null && !item.isEmpty()) {
            for (CaptionItem captionItem : item) {
                // Each CaptionItem becomes one WordItem that shares the caption's auto-size flag,
                // in the caption's own order.
                WordItem wordItem = new WordItem(captionObject.isAutoSize());
                wordItem.setData(captionItem);
                itemList.add(wordItem);
            }
        }

        // A new id is taken on every call, so calling this twice on the same object changes its
        // id.
        id = Utils.getId();

        mMaskColor = captionObject.getMaskColor();
        mMaskAlpha = captionObject.getMaskAlpha();
        mIsMask = true;
    }

    public void setTextTemplate(boolean is) {
        this.isTextTemplate = is;
    }

    /**
     * Writes level and asp first, then the common fields. With no items it returns an empty
     * object, without level and asp either.
     */
    public JSONObject toDraftJson() {
        JSONObject jsonObject = new JSONObject();
        if (itemList.isEmpty())
            return jsonObject;

        try {
            jsonObject.put("level", level);
            jsonObject.put("asp", asp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json(jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject toJson() {
        // Same as toDraftJson without level and asp, so readJson of this output leaves level at 0
        // and asp at NaN.
        JSONObject jsonObject = new JSONObject();
        if (itemList.isEmpty())
            return jsonObject;
        json(jsonObject);
        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        return "TemplateWordExt{" +
                "identifier='" + identifier + '\'' +
                ", id=" + id +
                ", groupId=" + groupId +
                ", identifierScene='" + identifierScene + '\'' +
                ", timelineFrom=" + timelineFrom +
                ", timelineTo=" + timelineTo +
                ", angle=" + angle +
                ", scale=" + scale +
                ", showInfo=" + showInfo +
                ", folderPath='" + folderPath + '\'' +
                ", networkCategoryId='" + networkCategoryId + '\'' +
                ", networkResourceId='" + networkResourceId + '\'' +
                ", itemList=" + itemList +
                ", animateKeyList=" + animateKeyList +
                ", speechPath='" + speechPath + '\'' +
                ", level=" + level +
                ", asp=" + asp +
                ", mWordInfoExt=" + mWordInfoExt +
                ", mSuccess=" + mSuccess +
                '}';
    }

    /**
     * Rebuilds the caption in a fixed order: the items with their animations and flowers, then the
     * bubble or text-template style, rotation and rect, keyframes, scale, and finally the parent
     * size. Only the first call does this work.
     */
    @Override
    public WordInfoExt getData(String filePath) {
        if (mWordInfoExt == null) {
            mWordInfoExt = new WordInfoExt();
            mWordInfoExt.getCaption().setEnableCenterPosition(true);
            mWordInfoExt.setTimeline(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));

            int len = itemList.size();
            float scaleTemplate = 1;
            // The width comes from parentSize, or previewSize when that is null, or 1080 when both
            // are null; every item gets it as previewW before its getData.
            Point parentSize2 = parentSize;
            if (parentSize2 == null) {
                parentSize2 = previewSize;
            }
            int w = parentSize2 == null ? 1080 : parentSize2.x;

            for (int i = 0; i < len; i++) {
                WordItem wordItem = itemList.get(i);
                wordItem.previewW = w;

                CaptionItem captionItem = wordItem.getData(filePath);
                // Each pass overwrites scaleTemplate, so only the last item's diffScale reaches
                // the scale step below; with no items it stays 1.
                scaleTemplate = wordItem.diffScale;
                mWordInfoExt.getCaption().addLabel(captionItem);
                mWordInfoExt.getCaption().setIndex(i);

                ArrayList<AnimCustom> list = wordItem.animCustomList;
                if (list != null && !list.isEmpty()) {
                    AnimInfo animIn = null, animOut = null, animGroup = null;
                    // Types 1, 2 and 3 become the in, out and group animations; when two share a
                    // type the later one wins, and other types are ignored.
                    for (AnimCustom animCustom : list) {
                        AnimInfo animInfo = animCustom.getData(filePath);
                        if (animInfo != null) {
                            if (animInfo.getAnimType() == 1) {
                                animIn = animInfo;
                            } else if (animInfo.getAnimType() == 2) {
                                animOut = animInfo;
                            } else if (animInfo.getAnimType() == 3) {
                                animGroup = animInfo;
                            }
                        }
                    }
                    mWordInfoExt.setAnim(i, animIn, animOut, animGroup, false);
                }

                //花字
                Flower flower = null;
                if (!TextUtils.isEmpty(wordItem.flowerPath)) {
                    // The text colour is read before setFlower and written back after it, so
                    // applying the flower leaves the caption's colour as it was.
                    int color = mWordInfoExt.getCaption().getCaptionItem().getTextColor();
                    String senderPath = TemplateUtils.getPath(filePath, wordItem.flowerPath);
                    flower = new Flower(wordItem.flowerCategoryId, wordItem.flowerResourceId, senderPath);
                    mWordInfoExt.setFlower(flower);
                    mWordInfoExt.getCaption().getCaptionItem().setTextColor(color);
                }
                // Every index gets a style entry, with a null flower when the item has none, so
                // the map always has one entry per item.
                mWordInfoExt.getCaptionStyleMap().put(i, new CaptionItemStyle(-1, flower, null));
            }

            // Index 0 is made current again after the loop has moved it to the last item.
            mWordInfoExt.getCaption().setIndex(0);
            // Only null triggers these fallback ids; the empty strings that readJson produces for
            // missing keys pass through unchanged.
            if (networkCategoryId == null || networkResourceId == null) {
                networkCategoryId = "76362999";
                networkResourceId = "1007864";
            }

            if (isTextTemplate) {
                String mTemplateLocalPath = TemplateUtils.getPath(filePath, folderPath);
                mWordInfoExt.setTextTemplateSource(networkCategoryId, networkResourceId);
                mWordInfoExt.setTextTemplateLocalPath(mTemplateLocalPath);
                // When no content was saved, each caption's text is used, or its hint when the
                // text is empty.
                if (contentList.isEmpty()) {
                    contentList.clear();
                    for (CaptionItem captionItem : mWordInfoExt.getCaption().getCaptionAll()) {
                        String content = captionItem.getTextContent();
                        contentList.add(TextUtils.isEmpty(content) ? captionItem.getHintContent() : content);
                    }
                }
                mWordInfoExt.setTemplate(showInfo.getShowRectF(), contentList);
            } else if (!TextUtils.isEmpty(folderPath)) {
                String localPath = TemplateUtils.getPath(filePath, folderPath);
                File config = new File(localPath, "config.json");
                if (!FileUtils.isExist(config)) {
                    // 未找到气泡文件时，设置默认的
                    StyleInfo defaultInfo = SubUtils.getInstance().getDefault();
                    config = new File(defaultInfo.mlocalpath);
                    if (FileUtils.isExist(config)) {
                        localPath = config.getParent();
                    }
                }
                // When a config exists, the style is registered with SubUtils and WordData under a
                // pid from the folder path's hash. setBubble below runs either way.
                if (localPath != null && FileUtils.isExist(config)) {
                    StyleInfo styleInfo = new StyleInfo(true, true);
                    styleInfo.pid = localPath.hashCode();
                    styleInfo.mlocalpath = config.getParent();
                    styleInfo.category = networkCategoryId;
                    styleInfo.resourceId = networkResourceId;
                    styleInfo.isdownloaded = true;
                    SubUtils.getInstance().putStyleInfo(styleInfo);
                    WordData.getInstance().replace(styleInfo);
                    for (int i = 0; i < len; i++) {
                        WordItem wordItem = itemList.get(i);
                        // Only items with isVertical -1 take the vertical value from the style's
                        // config.json, which is read again for each such item.
                        if (wordItem.isVertical == -1) {
                            CommonStyleUtils.getConfig(new File(styleInfo.mlocalpath, "config.json"), styleInfo);
                            wordItem.reSetVertical(styleInfo.vertical);
                        }
                    }
                }
                mWordInfoExt.setBubble(networkCategoryId, networkResourceId, localPath);
            }

            CaptionExtObject captionObject = mWordInfoExt.getCaption();
            // Undoes the negation that setData and setMask apply to the stored angle.
            captionObject.setRotateCaption(-angle);
            captionObject.setOriginalRectF(null, showInfo.getShowRectF());
            if (animateKeyList != null) {
                List<AnimationObject> wordAnimList = new ArrayList<>();
                for (AnimKeyframe animKeyframe : animateKeyList) {
                    AnimationObject animationObject = animKeyframe.getData(filePath);
                    if (animationObject != null)
                        wordAnimList.add(animationObject);
                }
                mWordInfoExt.getCaption().setKeyAnimate(wordAnimList);
            }

            // Below version 8, the scale is recovered from the item's diffScale: scale 2 and
            // diffScale 0.5 give 4. When diffScale is not positive, each font size is recomputed
            // for the preview size instead.
            if (TemplateUtils.tempVersion < 8) {//这个版本以上 字号都按照模板方式取值
                if (scaleTemplate > 0) {
                    mWordInfoExt.setRecoverScale(scale / scaleTemplate);
                } else {
                    for (int i = 0; i < itemList.size(); i++) {
                        WordItem wordItem = itemList.get(i);
                        CaptionItem captionItem = wordItem.getData(null);
                        String content = captionItem.getTextContent();
                        w = wordItem.previewW;
                        // previewSize must be non-null here; with a 1080 x 1920 preview and w
                        // 1080, h = 1080 / 0.5625 = 1920.
                        Point parentSize1 = this.previewSize;
                        float h = w / ((parentSize1.x * 1.0f) / parentSize1.y);
                        float size = TemplateHelper.customSize(content, w, h, captionObject.getShowRectF(), captionItem.getShowRect(), captionItem.getFontFile(),
                                wordItem.wordKerning, captionItem.getVertical() == 1, wordItem.lineSpacing);

                        // The measured size is divided by scale because the recover scale set
                        // below applies scale again.
                        size /= scale;
                        captionItem.setFontSize(TemplateUtils.fixTextSize(size, w));
                    }
                    mWordInfoExt.setRecoverScale(scale);
                }
            } else {
                mWordInfoExt.setRecoverScale(scale);
            }
            mWordInfoExt.setIdentifier(identifier);
            mWordInfoExt.setIdentifierScene(identifierScene);
            mWordInfoExt.setGroupId(groupId);
            mWordInfoExt.getCaption().setMaskAlpha(mMaskAlpha);
            mWordInfoExt.getCaption().setMaskColor(mMaskColor);

            // A non-empty speechPath marks the caption as CV and passes the path on.
            if (!TextUtils.isEmpty(speechPath)) {
                mWordInfoExt.setCV(true);
                mWordInfoExt.setSpeechPath(speechPath);
            }
            // Level and aspect are applied only when asp is positive, which excludes 0 and the NaN
            // from a missing key.
            if (asp > 0) {
                mWordInfoExt.setLevel(level);
                mWordInfoExt.setPreviewAsp(asp);
            }
            mWordInfoExt.setTemplate(true);
            // A copy of previewSize is used when parentSize is null, so later changes to the
            // caption's point do not reach previewSize; both may be null.
            Point parentSize1 = parentSize;
            if (parentSize1 == null && previewSize != null) {
                parentSize1 = new Point(previewSize);
            }
            mWordInfoExt.setParentSize(parentSize1);
            // Bubble recovery runs only for bubble captions, after all the other fields are set.
            if (!isTextTemplate) {
                mWordInfoExt.recoverBubble();
            }
            applyPreviewSize(parentSize1);
        }
        return mWordInfoExt;
    }

    /**
     * Does nothing for a null size, so a caption without a known parent keeps its default parent
     * size.
     */
    private void applyPreviewSize(Point target) {
        if (target != null) {
            mWordInfoExt.getCaption().setParentSize(target.x, target.y, false);
        }
    }

    /**
     * The reverse of getData: it copies a caption into the template fields and returns false only
     * for null data.
     */
    @Override
    public boolean setData(WordInfoExt data) {
        if (data == null)
            return false;

        mIsExtractWord = data.getIsExtractWord();

        CaptionExtObject captionObject = data.getCaption();
        this.identifier = IDENTIFIER_TAG + data.getId();
        // The caption's times are in milliseconds and the template's are in seconds, which getData
        // converts back with s2ms.
        timelineFrom = Utils.ms2s(data.getStart());
        timelineTo = Utils.ms2s(data.getEnd());
        angle = (int) -data.getAngle();
        scale = captionObject.getScale();
        showInfo.setShowRectF(captionObject.getShowRectF());

        isTextTemplate = data.isTextTemplate();
        // A text template takes its source from the template fields and a bubble caption from the
        // bubble fields; both are stored in the same three fields.
        if (isTextTemplate) {
            folderPath = data.getTemplateLocalPath();
            networkCategoryId = data.getTemplateCategory();
            networkResourceId = data.getTemplateResourceId();
        } else {
            folderPath = data.getBubblePath();
            networkCategoryId = data.getBubbleCategory();
            networkResourceId = data.getBubbleResourceId();
        }

        itemList.clear();
        ArrayList<CaptionItem> item = captionObject.getCaptionAll();
        if (item != null && !item.isEmpty()) {
            int size = item.size();
            // A flower is set only when the style map has an entry for the index; every item gets
            // folderPath as its bubble path, in both branches.
            Map<Integer, CaptionItemStyle> styleMap = data.getCaptionStyleMap();
            for (int i = 0; i < size; i++) {
                CaptionItem itemI = item.get(i);
                WordItem wordItem = new WordItem(data.getCaption().isAutoSize());
                wordItem.setData(itemI);

                CaptionItemStyle itemStyle = styleMap.get(i);
                if (itemStyle != null)
                    wordItem.setFlower(itemStyle.getFlower());
                wordItem.setBubblePath(folderPath);

                //动画
                ArrayList<AnimCustom> customList = new ArrayList<>();

                // A group animation overrides the in and out animations for this item. The type
                // numbers are written onto the caption's own AnimInfo objects, and a custom paint,
                // when present, is stored in its place with the same type.
                AnimInfo groupInfo = data.getAnimGroupList().get(i);
                if (groupInfo == null) {
                    AnimInfo animInfo = data.getAnimInList().get(i);
                    if (animInfo != null) {
                        animInfo.setAnimType(1);
                        AnimInfo info = animInfo.getCustomPaint();
                        AnimCustom animCustom = new AnimCustom();
                        if (info != null) {
                            info.setAnimType(animInfo.getAnimType());
                            animCustom.setData(info);
                        } else {
                            animCustom.setData(animInfo);
                        }
                        customList.add(animCustom);
                    }

                    AnimInfo animOut = data.getAnimOutList().get(i);
                    if (animOut != null) {
                        animOut.setAnimType(2);
                        AnimInfo info = animOut.getCustomPaint();
                        AnimCustom animCustom = new AnimCustom();
                        if (info != null) {
                            info.setAnimType(animOut.getAnimType());
                            animCustom.setData(info);
                        } else {
                            animCustom.setData(animOut);
                        }

                        customList.add(animCustom);
                    }
                } else {
                    groupInfo.setAnimType(3);
                    AnimCustom animCustom = new AnimCustom();
                    animCustom.setData(groupInfo);
                    customList.add(animCustom);
                }

                wordItem.setAnim(customList);
                itemList.add(wordItem);
            }
        }

        // Keyframes are replaced only when the caption has some; otherwise animateKeyList keeps
        // its earlier value.
        List<AnimationObject> keyFrameAnimateList = captionObject.getKeyFrameAnimateList();
        if (keyFrameAnimateList != null && !keyFrameAnimateList.isEmpty()) {
            animateKeyList = new ArrayList<>();
            for (AnimationObject animationObject : keyFrameAnimateList) {
                AnimKeyframe keyframe = new AnimKeyframe();
                keyframe.setData(animationObject);
                keyframe.setMedia(false);
                animateKeyList.add(keyframe);
            }
        }
        mMaskColor = captionObject.getMaskColor();
        mMaskAlpha = captionObject.getMaskAlpha();
        // speechPath is updated only for CV captions; for others the earlier value is kept.
        if (data.isCV()) {
            speechPath = data.getSpeechPath();
        }

        id = data.getId();
        identifierScene = data.getIdentifierScene();
        level = data.getLevel();
        asp = data.getPreviewAsp();
        return true;
    }

    /**
     * Leaves previewSize null, which the version-below-8 font path in getData cannot handle.
     */
    private TemplateWordExt() {

    }

    /**
     * Filled only from the legacy preview JSON; getData prefers it over previewSize when it is
     * non-null.
     */
    @Deprecated
    public Point parentSize;

    /**
     * Set only by the public constructor, which gives the fallback parent size and the aspect used
     * when font sizes are recomputed.
     */
    private Point previewSize;

    public TemplateWordExt(int w, int h) {
        previewSize = new Point(w, h);
    }
}
