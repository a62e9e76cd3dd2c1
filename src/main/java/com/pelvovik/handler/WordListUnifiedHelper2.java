/*
 * Copies one source caption's look onto a list of other captions in bulk, by the mode passed to
 * apply: full style, style only, centre position, animation, text size, a single-caption angle
 * reset, or the first child text style. Most bulk work runs inside a ThreadPoolUtils runnable:
 * onBackground loops over the list, skips the source by id and publishes progress, and onEnd hides
 * the ILoading indicator. The full-style path copies template or bubble, flower, text settings,
 * effects, mask and labels, then may create separate keyword captions and cue sounds. applyBubble
 * and applyTemplate switch a caption between bubble and template modes and carry its old
 * background over.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.style.StyleHandler;
import com.pelvovik.handler.caption.AnimApplyHelper;
import com.pelvovik.handler.caption.LabelApplyHelper;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.KeywordStyleInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.WordImportantHelper;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.keyword.KeyWordExtractor;
import com.alvaza.models.caption.BackgroundConfig;
import com.alvaza.models.caption.BaseCaptionTextStyle;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 字幕 列表统一工具类
 * 一键包装、批量操作
 * Lable动画、一键包装、特效统一 三类统一
 */
public class WordListUnifiedHelper2 {

    private static final String TAG = "WordListUnifiedHelper2";

    /**
     * Mode values for apply's applyType. ALL and ALL_STYLE both go through applyAllStyle and
     * differ only in whether animation, scale and font size are also copied.
     */
    public static final int ALL = 0; // 所有的都是一样的
    public static final int ALL_STYLE = 1; // 所有样式一样
    public static final int ALL_CENTER = 2; // 所有位置一样
    public static final int ANGLE_ALIGN = 3; // 角度回正
    public static final int ALL_ANIM = 4; // 所有动画一样
    public static final int ALL_TEXT_SIZE = 5; // 所有字体大小一样

    /**
     * One shared generator that setKeywordHighlight uses to pick where each new keyword caption is
     * placed.
     */
    private static final Random mRandom = new Random();
    /**
     * Dispatches on applyType. ALL and ALL_STYLE delegate to applyAllStyle. ANGLE_ALIGN changes
     * only the source, on the caller thread, with no loading indicator. Every other value runs the
     * background loop, and a value matching none of its three branches changes nothing but still
     * shows progress. mListener is read only for ANGLE_ALIGN.
     */
    public static void apply(int applyType, final Context context,
                             final WordBaseExt wordInfoExt, final List<WordBaseExt> list,
                             final VideoHandlerListener listener, OnMenuHandleListener mListener,
                             final ILoading iLoadingView) {
        if(applyType == ALL) {
            applyAllStyle(context,listener,wordInfoExt,list,iLoadingView, true);
        } else if (applyType == ALL_STYLE) {
            applyAllStyle(context,listener,wordInfoExt,list,iLoadingView,false);
        } else if (applyType == ANGLE_ALIGN) {
            wordInfoExt.setAngle(0);
            wordInfoExt.refresh(false);
            // The drag handle's angle is set from the caption so the on-screen handle matches the
            // zeroed caption.
            mListener.getDragHandle().mDragView.setAngle(wordInfoExt.getAngle());
        } else {
            // Uses the same "value/100" text that onprogressUpdate later shows, so the indicator
            // starts at zero before any item is handled.
            showLoading(iLoadingView, "0/100");
            final long st = System.currentTimeMillis();
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    // Each item's share of the progress. With four items per is 0.25, so the
                    // published values are 0, 25, 50 and 75.
                    final float per = 1f / list.size();
                    WordBaseExt item = null;
                    for (int i = 0; i < list.size(); i++) {
                        item = list.get(i);
                        // Items are matched to the source by id only, so any item sharing the
                        // source's id is left untouched.
                        if (item.getId() != wordInfoExt.getId()) {
                            if (applyType == ALL_CENTER) {
                                RectF logiRectF = item.getCaption().getShowRectF();
                                RectF rectF = wordInfoExt.getCaption().getShowRectF();
                                // Both centres are compared, so an item that differs from the
                                // source in either direction is moved.
                                if (logiRectF.centerX() != rectF.centerX() || logiRectF.centerY() != rectF.centerY()) {
                                    // Only the centre of the source's show rect is copied, so each
                                    // target keeps its own width and height.
                                    item.getCaption().setCenter(new PointF(rectF.centerX(), rectF.centerY()));
                                    item.refresh(false);
                                }
                            } else if (applyType == ALL_ANIM) {
                                item.copyAnim(wordInfoExt);
                                // After the source's animation is copied, the target's key animate
                                // is set to null.
                                item.getCaption().setKeyAnimate(null);
                                item.refresh(false);
                            } else if (applyType == ALL_TEXT_SIZE) {
                                // Scale is always copied, but the font size is written only when
                                // it differs from the target's.
                                item.setScale(wordInfoExt.getScale());
                                float fontSize = wordInfoExt.getCaptionItem().getFontSize();
                                if (fontSize != item.getCaptionItem().getFontSize()) {
                                    item.getCaptionItem().setFontSize(fontSize);
                                }
                                item.refresh(false);
                            }
                        }
                        // Progress is published for every index, including the skipped source. It
                        // is computed before the index moves on, so it never reaches 100; onEnd
                        // closes the indicator instead.
                        publishProgress((int) (i * per * 100));
                    }
                }

                @Override
                public void onprogressUpdate(int value) {
                    super.onprogressUpdate(value);
                    showLoading(iLoadingView, value + "/100");
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // Logs the elapsed milliseconds, the list size and the mode, timed from before
                    // the task was queued.
                    Log.e(TAG, "apply: " + (System.currentTimeMillis() - st) + " ms, " + list.size() + " " + applyType);
                    hideLoading(iLoadingView);
                }
            });
        }
    }

    /**
     * Runs the full-style copy with no keyword styles. setKeywordHighlight then creates no keyword
     * captions, although keyword extraction can still run for each item.
     */
    public static void applyAllStyle(final Context context, final VideoHandlerListener mVideoListener,
                                     final WordBaseExt wordInfoExt, final List<WordBaseExt> list,
                                     final ILoading iLoading, final boolean isAllParam) {
        applyAllStyle(context, mVideoListener, wordInfoExt, list, iLoading, isAllParam, null, null);
    }

    /**
     * Main bulk copy. It returns before showing any loading indicator when the list is null or
     * empty. The mask colour and alpha are read from the source on the caller thread before the
     * background task starts.
     */
    public static void applyAllStyle(final Context context, final VideoHandlerListener mVideoListener,
                                     final WordBaseExt wordInfoExt, final List<WordBaseExt> list,
                                     final ILoading iLoading, final boolean isAllParam,
                                     final KeywordStyleInfo keywordStyleInfo, final KeywordStyleInfo keywordStyleInfo2) {
        if (list == null || list.isEmpty())
            return;
        final long st = System.currentTimeMillis();
        showLoading(iLoading, "0%\n一键包装中...");
        final int maskColor = wordInfoExt.getCaption().getMaskColor();
        final float maskAlpha = wordInfoExt.getCaption().getMaskAlpha();
        // createKeyword gives each keyword caption word type 3, so deleting that type first stops
        // keyword captions from piling up when the copy is run more than once.
        mVideoListener.getParamHandler().deleteWordByType(3);//删除重点字
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // Every sound is removed, not only keyword cues, because addAudioMusic adds a
                // fresh cue for each keyword caption created in the loop.
                mVideoListener.getParamHandler().deleteAllSound();
                mVideoListener.onDeleteAllAudio();
                final float per = 1f / list.size();
                WordBaseExt item = null;
                for (int i = 0; i < list.size(); i++) {
                    item = list.get(i);
                    // Null entries are skipped here, while apply's loop has no null check.
                    if (item != null && item.getId() != wordInfoExt.getId()) {
                        // Each target is bound to the listener's current editor video before any
                        // styling is copied.
                        item.setVirtualVideo(mVideoListener.getEditorVideo(), mVideoListener.getEditor());
                        // copyStyle may replace the template or bubble and reset the caption, so
                        // it runs first. Effects and mask are then written on top of the new
                        // style.
                        copyStyle(context, wordInfoExt, item);
                        copyEffect(wordInfoExt, item);
                        copyMask(item, maskColor, maskAlpha);
                        if (isAllParam) {
                            item.copyAnim(wordInfoExt);
                            wordInfoExt.getCaption().setKeyAnimate(null); // 清空wordInfoExt的Animate
                            float wordinfoScale = wordInfoExt.getScale();
                            if(wordinfoScale != item.getScale()){
                                item.setScale(wordinfoScale);
                            }
                            float fontSize = wordInfoExt.getCaptionItem().getFontSize();
                            if (fontSize != item.getCaptionItem().getFontSize()) {
                                item.getCaptionItem().setFontSize(fontSize);
                            }
                        }
                        // The source angle is copied whether or not isAllParam is set.
                        float rotateAngle = wordInfoExt.getAngle();
                        if (rotateAngle != item.getAngle()) {
                            item.setAngle(rotateAngle);
                        }
                        copyChildStyleList(wordInfoExt, item);
                        // Keyword handling runs once per target. It can add a new caption to the
                        // param handler and a sound for each target.
                        setKeywordHighlight(item, keywordStyleInfo, keywordStyleInfo2, mVideoListener);
                        item.refresh(false);
                        // Progress is published only for handled items, so skipped items leave a
                        // gap in the sequence.
                        publishProgress((int) (i * per * 100));
                    }
                }
                Log.e(TAG, "applyAllStyle: " + (System.currentTimeMillis() - st) + " ms , " + list.size());
            }

            @Override
            public void onEnd() {
                super.onEnd();
                hideLoading(iLoading);
                // Once the loop ends, the preview is reloaded and the music is updated, so the
                // sounds deleted and added in the background take effect.
                DataManager.loadPreview(mVideoListener.getEditorVideo(), mVideoListener.getParamHandler(), 2, false);
                mVideoListener.getEditorVideo().updateMusic(mVideoListener.getEditor());
            }

            @Override
            public void onprogressUpdate(int value) {
                super.onprogressUpdate(value);
                showLoading(iLoading, value + "%\n一键包装中...");
            }
        });
    }

    private static void copyChildStyleList(WordBaseExt source, WordBaseExt wordBaseExt) {
        LabelApplyHelper.copyLabelList(source, wordBaseExt);
    }

    /**
     * Runs only when both captions are WordCaptionInfoExt. The copied animations are then given
     * the target's own length; for a caption from 1000 to 4000 that length is 3000.
     */
    private static void copyEffect(WordBaseExt srcSubInfo, WordBaseExt item) {
        if ((srcSubInfo instanceof WordCaptionInfoExt) && (item instanceof WordCaptionInfoExt)) {
            AnimApplyHelper.copyAnimList((WordCaptionInfoExt) srcSubInfo, (WordCaptionInfoExt) item);
            AnimApplyHelper.applyCaptionAnimList((WordCaptionInfoExt) item, -1, // 对动画赋时长
                    item.getCaption().getEndTimeline() - item.getCaption().getStartTimeline());
        }
    }

    private static void copyMask(WordBaseExt item, int maskColor, float maskOpacity) {
        item.getCaption().setMaskColor(maskColor);
        item.getCaption().setMaskAlpha(maskOpacity);
    }

    /**
     * The style replacement is chosen by the source's kind. A template source re-parses its config
     * into the target unless the local paths already match. A bubble source is looked up by
     * resource id and is applied only when it differs and a StyleInfo is found. The flower and
     * normal text settings are copied in every case.
     */
    private static void copyStyle(final Context context, WordBaseExt srcInfo, final WordBaseExt item) {
        boolean isTextTem = srcInfo.isTextTemplate();
        if (isTextTem) { // 设置其它个样式
            if (!TextUtils.equals(srcInfo.getTemplateLocalPath(), item.getTemplateLocalPath())) {
                applyTemplate(item, SubTemplateManager.getInstance().parsingConfig(srcInfo.getTemplateLocalPath()), srcInfo.getPreviewAsp(), srcInfo.getUrl(), srcInfo.getIcon(), srcInfo.getTemplateCategory(), srcInfo.getTemplateResourceId(), srcInfo.getTemplateLocalPath());
                // After the template is applied, an auto-size caption is refreshed with true. A
                // fixed-size caption is switched over to its receiver, measured synchronously, and
                // then has its font size refreshed.
                item.registeredCaption();
                if (item.getCaption().isAutoSize()) {
                    item.refresh(true);
                } else {
                    item.getCaption().cutoverCaption(item.mReceiver);
                    item.measureImmediatelySync();
                    item.refreshFontSize();
                }
            }
        } else {
            if (!TextUtils.equals(srcInfo.getBubbleResourceId(), item.getBubbleResourceId())) {
                String text = item.getText();
                // When no StyleInfo is found for the source's bubble id, the target keeps its
                // current bubble and nothing in this branch changes.
                StyleInfo styleInfo = SubUtils.getInstance().getStyleInfo(srcInfo.getBubbleResourceId());//如果有源链接Id，直接找源链接
                if (styleInfo != null) {
                    // The caption is unregistered before the bubble swap and registered again
                    // afterwards, so applyBubble works on a caption that is not registered.
                    item.unRegisteredCaption();
                    applyBubble(context, item, text, styleInfo);
                    item.registeredCaption();
                    if (item.getCaption().isAutoSize()) {
                        item.refresh(true);
                    } else {
                        item.getCaption().cutoverCaption(item.mReceiver);
                        item.measureImmediatelySync();
                        item.refreshFontSize();
                    }
                }
            }
        }
        // The target's flower follows the source's: it gets srcFlower.copy() when the source has
        // one and is cleared when it does not.
        Flower srcFlower = srcInfo.getFlower();
        if(srcFlower != null) {
            item.setFlower(srcFlower.copy());
        }else{
            item.setFlower(null);
        }
        copyNormalStyle(srcInfo, item, srcFlower); // 具体的样式
    }

    /**
     * 一些通用属性赋值
     * 这些属性是在样式下面单独设置的
     */
    private static void copyNormalStyle(WordBaseExt srcInfo, WordBaseExt dstItem, Flower flower) {
        // The target's current caption item is edited in place, so this must run after copyStyle
        // has finished swapping the template or bubble.
        CaptionItem srcItem = srcInfo.getCaptionItem();
        CaptionItem style = dstItem.getCaptionItem(); // 对原始的进行设置
        style.setFontFile(srcItem.getFontFile());
        style.setUnderline(srcItem.isUnderline());
        style.setAlignment(srcItem.getAlignmentHor(), srcItem.getAlignmentVer());
        style.setLineSpacing(srcItem.getLineSpacing());// 行间距
        style.setWordKerning(srcItem.getWordKerning());
        style.setBold(srcItem.isBold()); // 粗体
        style.setItalic(srcItem.isItalic()); // 斜体

        // When the source has a flower, the target keeps its own text colour.
        if (flower == null) {
            style.setTextColor(srcItem.getTextColor());
        }
        style.setAlpha(srcItem.getAlpha());
        // The background and glow are set from the source's copy() when the source has one, and
        // are cleared on the target when it does not.
        style.setBackground(srcItem.getBackground() != null ? srcItem.getBackground().copy() : null);
        style.setGlowConfig(srcItem.getGlowConfig() != null ? srcItem.getGlowConfig().copy() : null);
        style.setCurvedDegree(srcItem.getCurvedDegree());
        style.setOutline(srcItem.isOutline());
        style.setOutlineColor(srcItem.getOutlineColor());
        style.setOutlineWidth(srcItem.getOutlineWidth());
        // A negative source outline alpha leaves the target's outline alpha as it was.
        if (srcItem.getOutLineAlpha() >= 0) {
            style.setOutLineAlpha(srcItem.getOutLineAlpha());
        }
        // When the source has a shadow, all of its parameters and its alpha are copied; otherwise
        // the target's shadow is turned off.
        if (srcItem.isShadow()) {
            style.setShadow(srcItem.getShadowColor(), srcItem.getShadowRadius(), srcItem.getShadowDistance(), srcItem.getShadowAngle());
            style.setShadowAlpha(srcItem.getShadowAlpha());
        } else {
            style.setShadow(false); // 删除阴影
        }
        // Called once, after every setter, so the changed text settings take effect together.
        style.refreshEffect();
    }

    // 关键词效果设定
    private static void setKeywordHighlight(final WordBaseExt item, final KeywordStyleInfo keywordStyleInfo, final KeywordStyleInfo keywordStyleInfo2,
                                            final VideoHandlerListener listener) {
        // Picks a position as fractions of the preview: keyX is 0.1 or 0.6, each with chance 1/2,
        // and keyY is 0.4, 0.5 or 0.6, each with chance 1/3. For example, draws of 1 and 2 place
        // the keyword at (0.1, 0.5).
        final float keyX, keyY;
        if (mRandom.nextInt(2) == 1){
            keyX = 0.1f;
        }else{
            keyX = 0.6f;
        }
        int y = mRandom.nextInt(3);
        if (y  == 1){
            keyY = 0.4f;
        }else if(y  == 2){
            keyY = 0.5f;
        }else{
            keyY = 0.6f;
        }
        final String allText = item.getText();
        String keyWord = item.keyWord;
        // Extraction is used only when the item has no keyword set and its text has at least three
        // characters. Otherwise key may be empty, and every branch that creates a keyword caption
        // is skipped.
        if (TextUtils.isEmpty(keyWord) && allText.length() >= 3) {
            //自动识别关键字
            keyWord = KeyWordExtractor.keywordExtract(allText);
        }
        final String key = keyWord;
        // 关键词效果设定
        if(keywordStyleInfo != null){
            // Type 0 highlights the keyword inside the item itself, type 1 creates a separate
            // keyword caption styled from a template, and type 2 creates one styled with a flower.
            if(keywordStyleInfo.getType() == 0){
                //带有高亮效果、需要精确的高亮
                WordImportantHelper.autoKeyPoint(item, allText, key, keywordStyleInfo);
            }else if(keywordStyleInfo.getType() == 1){
                if (!TextUtils.isEmpty(key)) {
                    final WordBaseExt keyWordItem = createKeyword(item, key, keyX, keyY, keywordStyleInfo.getTextSize(), listener);
                    WordTemplateInfo wordTemplateInfo = new WordTemplateInfo(keywordStyleInfo.getFile(), keywordStyleInfo.getCover());
                    wordTemplateInfo.setTextTemplateSource(keywordStyleInfo.getCategory(), keywordStyleInfo.getId());
                    wordTemplateInfo.setTextTemplateLocalPath(keywordStyleInfo.mLocalPath);
                    View parent = listener.getContainer();
                    // The preview aspect comes from the container view; a 1080 by 1920 container
                    // gives 0.5625.
                    float preViewAspect = parent.getWidth() * 1f / parent.getHeight();
                    SubTemplateInfo templateInfo = SubTemplateManager.getInstance().parsingConfig(wordTemplateInfo.getTemplateLocalPath());
                    if (templateInfo != null) {
                        // Every text in the parsed template is given the keyword style's text size
                        // before the template is applied, so it matches the size set in
                        // createKeyword.
                        templateInfo.setAllTextFontSize(keywordStyleInfo.getTextSize());
                        applyTemplate(keyWordItem, templateInfo, preViewAspect, wordTemplateInfo.getTemplateUrl(),
                                wordTemplateInfo.getTemplateIcon(),
                                wordTemplateInfo.getTemplateCategory(),
                                wordTemplateInfo.getTemplateResourceId(),
                                wordTemplateInfo.getTemplateLocalPath());
                    } else {
                        Log.e(TAG, "keywordStyleInfo templateInfo is null");
                    }
                    //重点字动画
                    AnimInfo animInfo = null;
                    // An animation is built only when the item's keyword animation id is positive
                    // and its effect file exists on disk. setAnim is still called when animInfo
                    // stays null.
                    int keyWordAnimId = item.keyWordAnimId;//重点字动画ID
                    if(keyWordAnimId > 0){
                        String keyWordPath = PathUtils.getSpecialEffectPath(1,keyWordAnimId);
                        if(new File(keyWordPath).exists()){
                            // The animation id is the keyword's hashCode as a string, so the same
                            // keyword text always gives the same id.
                            animInfo = new AnimInfo("" + key.hashCode(), "", 1, "");
                            animInfo.setLocalFilePath(keyWordPath);
                            animInfo.setDownloaded(true);
                            animInfo.setAnimDuration(1);
                            TemplateUtils.registeredAnim(animInfo);
                        }
                    }
                    keyWordItem.setAnim(keyWordItem.getCaption().getIndex(), animInfo, null, null, true);
                    keyWordItem.refresh(false); // 刷新呈现效果
                    addAudioMusic(keywordStyleInfo, listener, keyWordItem, item.keyWordSoundId);
                }
            }else if(keywordStyleInfo.getType() == 2){
                if (!TextUtils.isEmpty(key)) {
                    final WordBaseExt keyWordItem = createKeyword(item, key, keyX, keyY, keywordStyleInfo.getTextSize(), listener);
                    Flower flower = new Flower(keywordStyleInfo.getFile(), keywordStyleInfo.getCover(), keywordStyleInfo.getCategory(), keywordStyleInfo.getId());
                    flower.setLocalPath(keywordStyleInfo.getLocalPath());
                    keyWordItem.setFlower(flower);
                    //重点字动画
                    AnimInfo animInfo = null;
                    int keyWordAnimId = item.keyWordAnimId;//重点字动画ID
                    if(keyWordAnimId > 0){
                        String keyWordPath = PathUtils.getSpecialEffectPath(1,keyWordAnimId);
                        if(new File(keyWordPath).exists()){
                            animInfo = new AnimInfo("" + key.hashCode(), "", 1, "");
                            animInfo.setLocalFilePath(keyWordPath);
                            animInfo.setDownloaded(true);
                            animInfo.setAnimDuration(1);
                            TemplateUtils.registeredAnim(animInfo);
                        }
                    }
                    keyWordItem.setAnim(keyWordItem.getCaption().getIndex(), animInfo, null, null, true);
                    keyWordItem.refresh(false); // 刷新呈现效果
                    addAudioMusic(keywordStyleInfo, listener, keyWordItem, item.keyWordSoundId);
                }
            }
        }

        //重点字
        if(keywordStyleInfo2 != null &&
                (keywordStyleInfo == null || keywordStyleInfo.getType() == 0)){
            if (!TextUtils.isEmpty(key)) {
                final WordBaseExt keyWordItem = createKeyword(item, key, keyX, keyY, keywordStyleInfo2.getTextSize(), listener);
                if(keywordStyleInfo2.getType() == 0){
                    BaseCaptionTextStyle keyStyle = keyWordItem.getCaptionItem();
                    if (keyStyle != null) {
                        // Color.parseColor throws IllegalArgumentException when the style's colour
                        // string cannot be parsed.
                        keyStyle.setTextColor(Color.parseColor(keywordStyleInfo2.getColor()));
                    }
                    // The key is passed twice, as the text to style and as the matching text.
                    WordImportantHelper.setKeywordStyle(keyWordItem, key, keywordStyleInfo2, key);
                }else if(keywordStyleInfo2.getType() == 1){
                    WordTemplateInfo wordTemplateInfo = new WordTemplateInfo(keywordStyleInfo2.getFile(), keywordStyleInfo2.getCover());
                    wordTemplateInfo.setTextTemplateSource(keywordStyleInfo2.getCategory(), keywordStyleInfo2.getId());
                    wordTemplateInfo.setTextTemplateLocalPath(keywordStyleInfo2.mLocalPath);
                    View parent = listener.getContainer();
                    float preViewAspect = parent.getWidth() * 1f / parent.getHeight();
                    SubTemplateInfo templateInfo = SubTemplateManager.getInstance().parsingConfig(wordTemplateInfo.getTemplateLocalPath());
                    if(templateInfo != null) {
                        templateInfo.setAllTextFontSize(keywordStyleInfo2.getTextSize());
                        applyTemplate(keyWordItem, templateInfo, preViewAspect, wordTemplateInfo.getTemplateUrl(),
                                wordTemplateInfo.getTemplateIcon(),
                                wordTemplateInfo.getTemplateCategory(),
                                wordTemplateInfo.getTemplateResourceId(),
                                wordTemplateInfo.getTemplateLocalPath());
                    }else{
                        Log.e(TAG, "keywordStyleInfo2 templateInfo is null");
                    }
                }else if(keywordStyleInfo2.getType() == 2){
                    Flower flower = new Flower(keywordStyleInfo2.getFile(), keywordStyleInfo2.getCover(), keywordStyleInfo2.getCategory(), keywordStyleInfo2.getId());
                    flower.setLocalPath(keywordStyleInfo2.getLocalPath());
                    keyWordItem.setFlower(flower);
                }

                //重点字动画
                AnimInfo animInfo = null;
                int keyWordAnimId = item.keyWordAnimId;//重点字动画ID
                if(keyWordAnimId > 0){
                    String keyWordPath = PathUtils.getSpecialEffectPath(1,keyWordAnimId);
                    if(new File(keyWordPath).exists()){
                        animInfo = new AnimInfo("" + key.hashCode(), "", 1, "");
                        animInfo.setLocalFilePath(keyWordPath);
                        animInfo.setDownloaded(true);
                        animInfo.setAnimDuration(1);
                        TemplateUtils.registeredAnim(animInfo);
                    }
                }
                keyWordItem.setAnim(keyWordItem.getCaption().getIndex(), animInfo, null, null, true);
                keyWordItem.refresh(false); // 刷新呈现效果
                addAudioMusic(keywordStyleInfo2, listener, keyWordItem, item.keyWordSoundId);
            }
        }
    }

    /**
     * Adds a cue sound only when the style has a local music path, but the file actually played is
     * the effect path for keyWordSoundId, which must exist. With a music duration of 2, trimEnd is
     * 2000 and the cue ends 2000 after the keyword caption's start. The mix factor is fixed at 50.
     */
    private static void addAudioMusic(KeywordStyleInfo keywordStyleInfo, VideoHandlerListener listener, WordBaseExt keyWordItem, int keyWordSoundId) {
        if(!TextUtils.isEmpty(keywordStyleInfo.getLocalMusicPath())){
            String path = PathUtils.getSpecialEffectPath(2,keyWordSoundId);//重点字音乐ID
            if(new File(path).exists()){
                SoundInfo soundInfo = new SoundInfo();
                soundInfo.setId(Utils.getRandomId());
                soundInfo.setPath(path);
                soundInfo.setName("提示音");
                soundInfo.setTrimStart(0);
                soundInfo.setTrimEnd(keywordStyleInfo.getMusicDuration() * 1000);
                soundInfo.setMixFactor(50);
                soundInfo.setStart(keyWordItem.getStart());
                soundInfo.setEnd(keyWordItem.getStart() + keywordStyleInfo.getMusicDuration() * 1000);
                listener.getParamHandler().addSound(soundInfo, true);
            }
        }
    }

    /**
     * Switches the target to the given bubble style. The current background is recorded first and
     * restored onto the result afterwards; its copy is normalised when the new caption has no
     * nine-patch.
     */
    public static void applyBubble(Context context, final WordBaseExt target, String text, StyleInfo styleInfo) {
        BackgroundConfig srcBg = target.getCaptionItem().getBackground(); // 把原始背景先记录下来
        if (target.isTextTemplate()) {
            if (!styleInfo.lashen) {
                // Leaving a template multiplies the scale by 2.5 unless the style stretches, which
                // undoes the division by 2.5 that applyTemplate makes for auto-size captions.
                target.getCaption().setScale(target.getCaption().getScale() * 2.5f);
            }
            String hintText = target.getHintText();
            // 收集用户已输入的文字
            List<String> inputTexts = new ArrayList<>();
            List<CaptionItem> captionAll = target.getCaption().getCaptionAll();
            if (captionAll != null && !captionAll.isEmpty()) {
                for (CaptionItem captionItem : captionAll) {
                    String content = captionItem.getTextContent();
                    // A label counts as typed by the user only when its content is not empty and
                    // differs from its hint.
                    if (!TextUtils.equals(content, captionItem.getHintContent()) && !TextUtils.isEmpty(content)) {
                        inputTexts.add(content);
                    }
                }
            }
            // The last style, the caption and the template are all cleared before the default
            // label is made, so the caption is rebuilt from one fresh label.
            target.clearLastStyle();
            target.getCaption().reset();
            target.clearTextTemplate();
            CaptionItem defaultItem = target.initDefaultItem(context.getString(R.string.sub_hint));
            // The text to keep is chosen in order: the passed text when it is not empty and
            // differs from the hint, then the first label typed by the user, and otherwise the
            // default hint string.
            if (!TextUtils.equals(hintText, text) && !TextUtils.isEmpty(text)) {
                defaultItem.setTextContent(text);
            } else if (!inputTexts.isEmpty()) {
                defaultItem.setTextContent(inputTexts.get(0));
            }
            target.getCaption().addLabel(defaultItem);
            // Selects the single new label as the current one.
            target.getCaption().setIndex(0);
        } else {
            //样式自适应
            boolean autoSize = target.getCaption().isAutoSize();
            float scale = target.getScale();
            // The scale changes only when the caption's sizing mode does not match the style. A
            // stretch style on an auto-size caption divides by 2.5, so 1.0 becomes 0.4. A
            // non-stretch style on a fixed-size caption multiplies by 2.5. Every other case keeps
            // the scale.
            if (styleInfo.lashen) {
                //拉伸类型
                if (autoSize) {
                    target.getCaption().setScale(scale / 2.5f);
                }
            } else if (!autoSize) {
                target.getCaption().setScale(scale * 2.5f);
            }
        }
        // Called after the scale and labels are adjusted, so the bubble is applied to the prepared
        // caption.
        target.setBubble(styleInfo, true);
        if (srcBg != null) {
            BackgroundConfig backgroundConfig = srcBg.copy();
            if (target.getCaption().getNinePatch().isEmpty()) {
                StyleHandler.normalBG(backgroundConfig);
            }
            target.getCaptionItem().setBackground(backgroundConfig); // 如果有源背景，就替换原始背景
        }
    }

    /**
     * Switches the target to a text template and returns at once when target is null. Labels, the
     * nine-patch and the bubble are removed, the template source, paths and preview aspect are
     * stored, and the old background is put back on the new caption item.
     */
    public static void applyTemplate(final WordBaseExt target, final SubTemplateInfo templateInfo,
                                      float preViewAspect, String url, String icon,
                                      String category, String res_id, String local) {
        if (target == null) {
            return;
        }
        boolean isTextTem = target.isTextTemplate();
        BackgroundConfig backConfig = null;
        if (target.getCaption().getCaptionItem() != null) {
            backConfig = target.getCaption().getCaptionItem().getBackground();
        }
        target.getCaption().removeListLiteObject(); // 移除Label
        target.setTextTemplate(url, icon);
        target.setTextTemplateSource(category, res_id);
        target.setTextTemplateLocalPath(local);
        target.setPreviewAsp(preViewAspect);
        target.getCaption().setNinePatch(null, null, 0, 0);

        // Only a caption that was not already a template and is auto-sized has its scale divided
        // by 2.5, which is the reverse of applyBubble's factor.
        if (!isTextTem && target.getCaption().isAutoSize()) {
            target.getCaption().setScale(target.getCaption().getScale() / 2.5f);
        }
        target.clearLastStyle();
        target.setTemplateInfo(templateInfo);
        target.clearBubble();//清除气泡
        if (backConfig != null) {
            BackgroundConfig backgroundConfig = backConfig.copy();
            if (target.getCaption().getNinePatch().isEmpty()) {
                StyleHandler.normalBG(backgroundConfig);
            }
            target.getCaptionItem().setBackground(backgroundConfig); // 如果有源背景，就替换原始背景
        }
    }

    @NonNull
    private static WordBaseExt createKeyword(WordBaseExt item, String key, float keyX, float keyY, int textSize, VideoHandlerListener listener) {
        WordInfoExt keyWordItem = new WordInfoExt();
        keyWordItem.setWordType(3);
        int timePer = (item.getEnd() - item.getStart()) / item.getText().length(); // 每个字的平均用时
        int index = item.getText().indexOf(key);
        int start = item.getStart();
        if (index < 0) {
            index = item.getText().length() / 2;
        }
        start += index * timePer;
        // The end is fixed 1200 ms after the key's character, and the start is then moved 500 ms
        // earlier (not before 0), so the keyword shows for up to 1700 ms in all.
        int end = start + 1200;
        int duration = (int) (listener.getEditorVideo().getDuration() * 1000);
        start = Math.max(0, start - 500);
        // The end is clamped to the video length, which is converted from seconds to
        // milliseconds above.
        keyWordItem.setTimeline(start, (end > duration) ? duration : end); // 防止越界
        // Centre positioning and auto-size are turned on before the text is set, so measuring fits
        // the box to the keyword.
        keyWordItem.getCaption().setEnableCenterPosition(true);
        keyWordItem.getCaption().setAutoSize(true);
        keyWordItem.setVirtualVideo(listener.getEditorVideo(), listener.getEditor());
        keyWordItem.initDefault("输入文字...");
        keyWordItem.setText(key);
        if (keyWordItem.getCaption().getCaptionItem() != null) {
            keyWordItem.getCaption().getCaptionItem().setFontSize(textSize);
        }
        // Measuring runs after the font size is set, so the show rect's width and height reflect
        // the keyword text at that size.
        keyWordItem.refreshMeasuring();
        RectF rectF = keyWordItem.getShowRectF();
        // The rect is moved to the random position and keeps its size. Its right edge is capped at
        // 1, but its bottom is not capped.
        rectF.set(keyX, keyY,
                keyX + rectF.width() > 1 ? 1 : keyX + rectF.width(),
                keyY + rectF.height());
        keyWordItem.refreshShow(rectF);
        listener.getParamHandler().addWordNewInfo(keyWordItem, false);
        return keyWordItem;
    }

    /**
     * Passes the text straight to iLoading, which must not be null.
     */
    private static void showLoading(ILoading iLoading, final String description) {
        iLoading.showLoading(description);
    }

    private static void hideLoading(ILoading iLoading ) {
        iLoading.hideLoading();
    }

    /**
     * Copies only the source's first child text style onto the first child text style of each
     * other caption. This runs synchronously on the caller thread behind a loading dialog. An
     * empty list returns before the dialog is shown, and a source with no text styles closes the
     * dialog and returns.
     */
    public static void applyChildStyle2All(final Context context, final VideoHandlerListener listener,
                                           final WordBaseExt wordInfoExt, final List<WordBaseExt> list) {
        if (list == null || list.isEmpty())
            return;
        Log.e(TAG, "applyChildStyle2All: " + wordInfoExt);
        SysAlertDialog.showLoadingDialog(context, context.getString(com.dalrivio.common.R.string.isloading), false, null);
        List<CaptionTextStyle> styles = wordInfoExt.getCaptionItem().getTextStyles();
        if (styles == null || styles.isEmpty()) {
            SysAlertDialog.cancelLoadingDialog();
            return;
        }
        CaptionTextStyle wordInfoStyle = styles.get(0);
        for (int i = 0; i < list.size(); i++) {
            WordBaseExt item = list.get(i);
            if (item == null) continue;
            if (item.getId() == wordInfoExt.getId()) continue;
            item.setVirtualVideo(listener.getEditorVideo(), listener.getEditor());
            List<CaptionTextStyle> childStyles = item.getCaptionItem().getTextStyles();
            // Captions with no text styles are skipped rather than given a new one.
            if (childStyles == null || childStyles.isEmpty()) continue;
            CaptionTextStyle childStyle = childStyles.get(0);
            childStyle.setValue(wordInfoStyle);
            // Each changed caption is refreshed with true inside the loop, one caption at a time.
            item.refresh(true);
        }
        SysAlertDialog.cancelLoadingDialog();
    }
}
