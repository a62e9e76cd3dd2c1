/*
 * Removes characters marked for clearing from subtitle items and, when scenes are given, cuts the
 * matching media time out of those scenes. clearInvalidImp first deletes whole items: those
 * flagged by cleared HaltBean entries and those emptied by character removal. It trims the text
 * and style ranges of the rest and lowers the caller's position for each deletion. With scenes, it
 * lays them end to end as consecutive time ranges and splits them at each subtitle's bounds into
 * the caller's list. For every subtitle-bound piece it rescales the caption timeline, shifts later
 * captions by the change and builds the kept media spans. The player is refreshed last.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.fragment.subtitle.identify.bean.HaltBean;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionTextStyle;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

class ClipHelper {
    private static final String TAG = "ClipHelper";

    public ClipHelper() {
    }

    /**
     * 不做时间校正
     *
     * @param oldDuration 修改前时长
     * @param oldStart    修改前开始
     */
    private List<Scene> clipScene(List<CharBean> chars, Scene scene, float oldDuration, String srcText, float oldStart) {
        // ext is the first source index of the next span to keep; each cleared character closes
        // the span [ext, index) and moves ext past itself.
        int ext = 0;
        List<Scene> result = new ArrayList<>();
        MediaObject mediaObject = scene.getAllMedia().get(0);
        float start = mediaObject.getTrimStart();

        // step is the media time per source character, with the duration capped by the media's
        // trimmed length.
        float duration = Math.min(mediaObject.getTrimEnd() - mediaObject.getTrimStart(), oldDuration);
        float step = duration / srcText.length();
        int size = chars.size();
        float oldStart0 = start;
        // start becomes the media time where this caption's text begins: the trim start plus the
        // caption's offset inside its part.
        start = oldStart0 + oldStart;
        for (int i = 0; i < size; i++) {

            CharBean b = chars.get(i);
            if (!b.isClear) {
                continue;
            }
            // A cleared character at index 0, or right after the previous cleared one, would close
            // an empty span, so nothing is added. With 10 source characters and cleared indices 3,
            // 4 and 8, the kept spans are [0,3), [5,8) and [9,10).
            if (b.index != 0) {
                if (ext != b.index) {
                    result.add(clipSceneMedia(mediaObject, start, ext, b.index, scene, step));
                }
            }
            ext = b.index + 1;
        }
        // The tail is added only if some character was cleared and it was not the last one; with
        // nothing cleared, ext stays 0 and the result is empty.
        if (ext != 0 && ext < srcText.length()) {
            result.add(clipSceneMedia(mediaObject, start, ext, srcText.length(), scene, step));
        }
        return result;
    }


    /**
     * Builds a scene copy holding only a media copy trimmed to characters [oldStart, oldEnd); with
     * start 1.0 and step 0.2, characters 5 to 8 map to 2.0 to 2.6.
     */
    private Scene clipSceneMedia(MediaObject mediaObject, float start, int oldStart, int oldEnd, Scene scene, float step) {
        MediaObject mediaObject0 = mediaObject.copy();

        float start0 = start + step * oldStart;
        float end0 = start + step * oldEnd;
        mediaObject0.setTimeRange(start0, end0);
        Scene scene0 = scene.copy();
        scene0.getAllMedia().clear();
        scene0.getAllMedia().add(mediaObject0);
        return scene0;
    }

    /**
     * Only captions starting strictly after start move, so the caption at start itself is
     * untouched; null or unbound parts are skipped.
     */
    private void offsetNextCaption(float start, List<InvalidPart> parts, float offset) {
        int size = parts.size();
        for (int i = 0; i < size; i++) {
            InvalidPart part = parts.get(i);
            if (part == null || part.mBindWord == null) {
                continue;
            }
            if (part.mBindWord.getCaption().getStartTimeline() > start) {
                part.mBindWord.offset(offset);
            }
        }
    }


    /**
     * 剪切无效内容
     */
    private void removeInvalid(InvalidPart part, List<InvalidPart> invalidParts) {
        final WordBaseExt prev = part.mBindWord;
        String srcText = prev.mSrcText;
        // Here step is the ratio of the remaining text length to the source text length, not a
        // per-character time.
        float step = prev.getText().length() * 1.0f / srcText.length();
        float mScaledDuration = MiscUtils.ms2s(prev.getDuration());

        float mScaledDuration0 = prev.getCaption().getStartTimeline();

        // The caption's offset inside its part, clamped to 0 when the caption starts before the
        // part.
        float oldStart = Math.max(mScaledDuration0 - MiscUtils.ms2s(part.lineStart), 0);
        float actualDuration = mScaledDuration * step;
        // The caption keeps its start and its duration scales with the kept text: 10 of 20
        // characters left from a duration of 4 gives 2, and a difference of -2.
        prev.getCaption().setTimeline(mScaledDuration0, mScaledDuration0 + actualDuration);

        float duration_diff = actualDuration - mScaledDuration;
        List<CharBean> chars = prev.mInvalidList;
        if (chars != null && !chars.isEmpty()) {
            Scene scene = part.mScene;
            if (scene != null) {
                // clipScene gets the duration before scaling, so its spans follow the original
                // character spacing.
                part.splitedList = clipScene(chars, scene, mScaledDuration, srcText, oldStart);
            }
        }
        // Parts are processed in order, so each later part already carries the shifts from earlier
        // ones when its own turn comes.
        if (duration_diff != 0) {
            //偏移后面的
            offsetNextCaption(mScaledDuration0, invalidParts, duration_diff);
        }

    }

    /**
     * @return 是否删除
     */
    private boolean removeInvalidText(List<CharBean> invalidList, WordBaseExt prev) {
        //1 调整
        String srcText = prev.getText();
        int size = invalidList.size();
        StringBuilder sb = new StringBuilder(srcText);
        List<CaptionTextStyle> textStyles = prev.getCaptionItem().getTextStyles();
        // Deletion runs from the last entry backwards, so with entries in ascending index order
        // each deletion leaves the indices still to be deleted valid; indices past the current end
        // are skipped.
        for (int i = size - 1; i >= 0; i--) {
            CharBean b = invalidList.get(i);
            if (b.index < sb.length()) {
                sb.deleteCharAt(b.index);
                if (textStyles != null && !textStyles.isEmpty()) {
                    adjustStyles(textStyles, b.index);
                }
            }
        }
        srcText = sb.toString();
        // When all text is gone, this returns true without setting the text, and the caller
        // deletes the whole item.
        if (srcText.isEmpty()) {
            return true;
        }
        //说明动画完全包含剩下的
        if (textStyles != null && !textStyles.isEmpty()) {
            int length = srcText.length();
            for (int i = 0; i < textStyles.size(); i++) {
                CaptionTextStyle textStyle = textStyles.get(i);
                // After the deletions, styles starting at or past the new end are dropped and
                // longer ones are clamped to the length.
                if (textStyle.getStart() >= length) {
                    textStyles.remove(i);
                    i--;
                } else if (textStyle.getEnd() >= length) {
                    //end > text ，截取 字幕初始 + 截取
                    textStyle.setEnd(length);
                }
            }
        }
        prev.setText(srcText);
        return false;
    }

    /**
     * A bound equal to index stays, so deleting index 2 from [2,5) gives [2,4), and then deleting
     * index 1 gives [1,3).
     */
    private void adjustStyles(List<CaptionTextStyle> textStyles, int index) {
        for (CaptionTextStyle style : textStyles) {
            if (style.getStart() > index) {
                style.setStart(style.getStart() - 1);
            }
            if (style.getEnd() > index) {
                style.setEnd(style.getEnd() - 1);
            }
        }
    }

    /**
     * Text-only variant: with no scenes, only captions change and no scene is split.
     */
    public int clearInvalid(List<Object> list, EditDataHandler dataHandler, List<WordBaseExt> wordBeanList,
                            VirtualVideoView mPlayer, VirtualVideo virtualVideo, int mPos) {
        return clearInvalidImp(null, list, dataHandler, wordBeanList, mPlayer, virtualVideo, mPos, null);
    }

    /**
     * Scene variant: splitList receives the split parts and must be non-null, since
     * clearInvalidImp iterates it.
     */
    public int clearInvalid2(List<Scene> scenes, List<Object> list, EditDataHandler dataHandler, List<WordBaseExt> wordBeanList,
                             VirtualVideoView mPlayer, VirtualVideo virtualVideo, int mPos, List<InvalidPart> splitList) {
        return clearInvalidImp(scenes, list, dataHandler, wordBeanList, mPlayer, virtualVideo, mPos, splitList);
    }

    private int clearInvalidImp(List<Scene> scenes, List<Object> list, EditDataHandler dataHandler, List<WordBaseExt> wordBeanList,
                                VirtualVideoView mPlayer, VirtualVideo virtualVideo, int mPos, List<InvalidPart> splitList) {
        List<InvalidPart> invalidParts = new ArrayList<>();
        final boolean canSplitScene = scenes != null;
        int off = 0;
        // Each scene becomes a part covering [st, st+duration), with the duration converted by
        // s2ms and the parts laid end to end: durations d1 and d2 give [0,d1) and [d1,d1+d2).
        if (canSplitScene) {
            int st = 0;
            int sceneSize = scenes.size();
            for (int i = 0; i < sceneSize; i++) {
                Scene scene = scenes.get(i);
                off = MiscUtils.s2ms(scene.getDuration());
                invalidParts.add(new InvalidPart(st, st + off, scene));
                st = st + off;
            }

        }
        List<WordBaseExt> prevs = new ArrayList<>();
        // Deletions are counted against the original position: each removed entry at a list index
        // at or before it lowers the result by one, so origPos 5 with removals at 2 and 5 returns
        // 3.
        final int origPos = mPos;
        int size = list.size();
        for (int pos = 0; pos < size; pos++) {
            Object obj = list.get(pos);
            if (obj instanceof HaltBean) {
                final HaltBean haltBean = (HaltBean) obj;
                // Only cleared halt entries bound to a WordCaptionInfoExt are deleted; the others
                // are skipped and are not passed on for scene splitting.
                if (!haltBean.bClear) {
                    continue;
                }
                WordBaseExt prev = haltBean.mWordBaseExt;
                if (!(prev instanceof WordCaptionInfoExt)) {
                    continue;
                }
                wordBeanList.remove(prev);
                dataHandler.deleteWordNewInfo(prev);
                virtualVideo.deletePIP(prev.getPip(), false);
                if (origPos >= pos) {
                    mPos -= 1;
                }
                // Deleted words still take part in scene splitting, so their ranges also become
                // bound parts.
                prevs.add(prev);

            } else if (obj instanceof WordBaseExt) {
                //1 添加
                WordBaseExt prev = (WordBaseExt) obj;
                // Every word entry is collected for scene splitting, whether or not it has
                // characters to clear.
                prevs.add(prev);
                if (!(prev.mInvalidList == null || prev.mInvalidList.isEmpty())) {
                    boolean bRemove = false;
                    if (removeInvalidText(prev.mInvalidList, prev)) {
                        bRemove = true;
                        wordBeanList.remove(prev);
                        dataHandler.deleteWordNewInfo(prev);
                        virtualVideo.deletePIP(prev.getPip(), false);
                        if (origPos >= pos) {
                            mPos -= 1;
                        }
                    }
                    if (!bRemove) {
                        prev.refresh(false);
                    }
                }
            }
        }
        if (canSplitScene) {
            // splitList is filled in place; removeInvalid then runs on each bound part in order,
            // with the whole list used for shifting later captions.
            splitScenesBySubtitles(invalidParts, prevs, splitList);
            for (InvalidPart part : splitList) {

                if (part.mBindWord == null) {
                    continue;
                }
                //剪切
                removeInvalid(part, splitList);

            }
        }
        mPlayer.refresh();
        return mPos;
    }


    /**
     * For each scene part, walks the words and carves the part at each word lying wholly inside
     * its current range. It emits an unbound piece for any gap before the word and a bound piece
     * for the word, and the rest becomes the part for the next word. A part [0,5000) with a word
     * [1000,3000) gives [0,1000), then [1000,3000) bound, then continues with [3000,5000). Still
     * images get the piece length as intrinsic duration; video and motion images get a trim range
     * offset from object0's trim start.
     */
    private List<InvalidPart> splitScenesBySubtitles(List<InvalidPart> from, List<WordBaseExt> forProcess, List<InvalidPart> dest) {
        for (int index = 0; index < from.size(); index++) {
            InvalidPart part = from.get(index);
            Scene scene = part.mScene;
            MediaObject object0 = scene.getAllMedia().get(0);
            for (int i = 0; i < forProcess.size(); i++) {
                WordBaseExt word = forProcess.get(i);
                // Words not wholly inside the current range are skipped, including any that start
                // before a remainder which has already moved past them.
                if (word.getStart() < part.lineStart || word.getEnd() > part.lineEnd) {
                    word.getEnd();
                    continue;
                }
                if (word.getStart() > part.lineStart) {
                    Scene remainScene = scene.copy();
                    MediaObject remainObject = remainScene.getAllMedia().get(0);
                    float diffs = MiscUtils.ms2s(word.getStart() - part.lineStart);
                    if (remainObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE && !remainObject.isMotionImage()) {
                        remainObject.setIntrinsicDuration(diffs);
                    } else {
                        remainObject.setTimeRange(object0.getTrimStart(), object0.getTrimStart() + diffs);
                    }
                    InvalidPart remain0 = new InvalidPart(part.lineStart, word.getStart(), remainScene);
                    dest.add(remain0);
                }
                //1 框定剪切字幕持续时间
                Scene currentScene = scene.copy();
                MediaObject currentObject = currentScene.getAllMedia().get(0);
                float diffs = MiscUtils.ms2s(word.getEnd() - word.getStart());
                if (currentObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE && !currentObject.isMotionImage()) {
                    currentObject.setIntrinsicDuration(diffs);
                } else {
                    float delta = object0.getTrimStart() + MiscUtils.ms2s(word.getStart() - part.lineStart);
                    currentObject.setTimeRange(delta, diffs + delta);
                }
                InvalidPart remain0 = new InvalidPart(word.getStart(), word.getEnd(), currentScene, word);
                dest.add(remain0);

                //2 框定下次剪切场景为剩余部分
                if (word.getEnd() < part.lineEnd) {
                    Scene nextScene = scene.copy();
                    MediaObject nextObject = nextScene.getAllMedia().get(0);
                    float remainDiffs = MiscUtils.ms2s(part.lineEnd - word.getEnd());
                    if (nextObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE && !nextObject.isMotionImage()) {
                        nextObject.setIntrinsicDuration(remainDiffs);
                    } else {
                        float delta = object0.getTrimStart() + MiscUtils.ms2s(word.getEnd() - part.lineStart);
                        nextObject.setTimeRange(delta, remainDiffs + delta);
                    }
                    // The remainder replaces both part and object0, so later offsets are measured
                    // from its own start and trim start.
                    part = new InvalidPart(word.getEnd(), part.lineEnd, nextScene);
                    object0 = nextObject;

                } else {
                    // A word ending exactly at the part's end consumes it, so the loop stops and
                    // nothing is left to add.
                    part = null;
                    break;
                }

            }

            //添加未处理部分也就是末尾部分
            if (part != null) {
                dest.add(part);
            }
        }
        return dest;
    }

}
