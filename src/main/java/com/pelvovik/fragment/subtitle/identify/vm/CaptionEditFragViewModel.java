/*
 * Moves caption text across the cursor between neighbouring subtitle items, or splits one item in
 * two, keeping style ranges and timelines in step with the text. Each public method reads the
 * cursor and text from the EditText and cuts the text at the cursor. It then rebases the
 * CaptionTextStyle ranges with one of three private helpers. Finally it divides the item's time
 * span in proportion to the cursor's character position. The helpers change the source item's
 * style list in place and return the ranges that belong to the other item.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import android.util.Log;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;

import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

public class CaptionEditFragViewModel extends ViewModel {
    private static final String TAG = "CaptionEditFragViewMode";
    /**
     * Splits the current item's styles at newStart for moveDown. Styles ending at or before
     * newStart stay. A straddling style keeps [start,newStart) and a copy [0,end-newStart) is
     * returned. A style wholly after is rebased by -newStart, removed and returned. With newStart
     * 3, [1,5) leaves [1,3) and returns [0,2). Returns null when the item has no styles.
     */
    private List<CaptionTextStyle> getAppendDownTextStyles(WordBaseExt wordBaseExt, int newStart) {
        List<CaptionTextStyle> textStyles = wordBaseExt.getCaptionItem().getTextStyles();
        if (textStyles != null && !textStyles.isEmpty()) {
            List<CaptionTextStyle> appendTextStyles = new ArrayList<>();
            for (int i = 0; i < textStyles.size(); i++) {
                CaptionTextStyle textStyle = textStyles.get(i);
                if (textStyle.getEnd() > newStart) {
                    if (textStyle.getStart() < newStart) {
                        CaptionTextStyle temp = textStyle.copy();
                        temp.setStart(0);
                        temp.setEnd(textStyle.getEnd() - newStart);
                        appendTextStyles.add(temp);
                        textStyle.setEnd(newStart);
                    } else {
                        textStyle.setStart(textStyle.getStart() - newStart);
                        textStyle.setEnd(textStyle.getEnd() - newStart);
                        appendTextStyles.add(textStyle);
                        // Removal shifts later elements left, so i is stepped back to visit the
                        // element now at i.
                        textStyles.remove(i);
                        i--;
                    }
                }
            }
            return appendTextStyles;
        }
        return null;
    }

    /**
     * 下移动一个字
     */
    public boolean moveDown(EditText et,
                            VideoHandlerListener videoHandleListener, int currentPosition, List<WordBaseExt> wordBeanList) {
        int newStart = et.getSelectionStart();
        String string = et.getText().toString();
        // The cursor must lie strictly inside the text so both halves are non-empty, and a next
        // item must exist to receive the tail.
        if (newStart > 0 && newStart < string.length() && currentPosition < wordBeanList.size() - 1) {

            // Called before any item is modified.
            videoHandleListener.getParamHandler().onSaveStep(EditDataHandler.PROMPT_ADJUST, 3003);

            Log.e(TAG, "moveDown: " + newStart + " " + string);
            String headText = string.substring(0, newStart);

            String footerText = string.substring(newStart);
            Log.e(TAG, "moveDown: " + newStart + " " + headText + " >" + "afterCursor:" + footerText + " >" + string.length());
            WordBaseExt mCurrentWordItem = wordBeanList.get(currentPosition);
            WordBaseExt mNextWordItem = wordBeanList.get(currentPosition + 1);

            Log.e(TAG, "moveDown: next" + mNextWordItem.getStart() + "<>" + mNextWordItem.getEnd());
            String nextWordTmp = mNextWordItem.getText();
            // The tail is prepended to the next item's text, so its existing style ranges shift
            // right by the tail length below; a 2-character tail turns [0,3) into [2,5).
            mNextWordItem.setText(footerText + nextWordTmp);
            List<CaptionTextStyle> nextTextStyles = mNextWordItem.getCaptionItem().getTextStyles();
            // A fresh list is stored on the next item only when the current item has tail styles
            // to hand over.
            if (nextTextStyles == null) {
                nextTextStyles = new ArrayList<>();
            } else {
                //前移 所有得end start都要变化
                int nextLength = footerText.length();
                int nextStyleSize = nextTextStyles.size();
                for (int i = 0; i < nextStyleSize; i++) {
                    CaptionTextStyle style = nextTextStyles.get(i);
                    style.setStart(style.getStart() + nextLength);
                    style.setEnd(style.getEnd() + nextLength);
                }
            }
            Log.e(TAG, "moveDown: current:" + mCurrentWordItem.getStart() + "<>" + mCurrentWordItem.getEnd());
            // The next item's own styles are shifted first because the ranges returned here
            // already start at 0 for the prepended tail and must not be shifted again.
            List<CaptionTextStyle> tmpTextStyles = getAppendDownTextStyles(mCurrentWordItem, newStart);
            if (tmpTextStyles != null) {
                nextTextStyles.addAll(tmpTextStyles);
                mNextWordItem.getCaptionItem().setTextStyles(nextTextStyles);
            }
            mCurrentWordItem.setText(headText);

            float ms2s = mCurrentWordItem.getCaption().getStartTimeline();
            // The split time is linear in character position: a caption from 2.0 to 4.0 with 10
            // characters and the cursor at 4 splits at 2.0 + 0.2 × 4 = 2.8.
            float ns2s = (mCurrentWordItem.getCaption().getEndTimeline() - ms2s) / string.length() * newStart + ms2s;
            mCurrentWordItem.getCaption().setTimeline(ms2s, ns2s);
            Log.e(TAG, "moveDown: >>>" + mCurrentWordItem.getStart() + "<>" + mCurrentWordItem.getEnd());
            // The next item now starts at the split time, taking over the tail's span; its end is
            // unchanged.
            mNextWordItem.getCaption().setTimeline(ns2s, mNextWordItem.getCaption().getEndTimeline());
            Log.e(TAG, "moveDown: >>next:" + mNextWordItem.getStart() + "<>" + mNextWordItem.getEnd());
            return true;
        }
        Log.e(TAG, "moveDown: " + newStart + " " + string.length() + " " + wordBeanList.size());
        return false;
    }

    /**
     * 向前移动一个字
     */
    public boolean moveUp(EditText et, VideoHandlerListener videoHandleListener,
                          int currentPosition, List<WordBaseExt> wordBeanList) {
        int newStart = et.getSelectionStart();
        String string = et.getText().toString();
        // Only the lower bound of the cursor is checked: with the cursor at the end, the whole
        // text moves to the previous item and the current text becomes empty.
        if (newStart > 0 && currentPosition > 0) {
            videoHandleListener.getParamHandler().onSaveStep(EditDataHandler.PROMPT_ADJUST, 3003);


            Log.e(TAG, "moveUp: " + newStart + " " + string);
            String headText = string.substring(0, newStart);
            String footerText = string.substring(newStart);
            Log.e(TAG, "moveUp: " + newStart + " " + headText + " >" + footerText);
            WordBaseExt mCurrentWordItem = wordBeanList.get(currentPosition);
            WordBaseExt mPrevWordItem = wordBeanList.get(currentPosition - 1);

            String text = mPrevWordItem.getText();
            mPrevWordItem.setText(text + headText);


            List<CaptionTextStyle> textStyles = mPrevWordItem.getCaptionItem().getTextStyles();
            if (textStyles == null) {
                textStyles = new ArrayList<>();
            }
            // The previous text's length before the append is the offset added to every style that
            // moves over.
            int textLength = text.length();

            List<CaptionTextStyle> tmpTextStyles = getAppendUpTextStyles(textLength, mCurrentWordItem, newStart);
            if (tmpTextStyles != null && !tmpTextStyles.isEmpty()) {
                textStyles.addAll(tmpTextStyles);
                mPrevWordItem.getCaptionItem().setTextStyles(textStyles);
            }
            mCurrentWordItem.setText(footerText);
            float is2s = mCurrentWordItem.getCaption().getStartTimeline();
            // Same proportional split as moveDown; the previous item's end extends to this time
            // and the current item starts there.
            float ms2s = (mCurrentWordItem.getCaption().getEndTimeline() - is2s) / string.length() * newStart + is2s;
            mPrevWordItem.getCaption().setTimeline(mPrevWordItem.getCaption().getStartTimeline(), ms2s);
            mCurrentWordItem.getCaption().setTimeline(ms2s, mCurrentWordItem.getCaption().getEndTimeline());

            return true;
        }
        return false;
    }

    /**
     * Rebases the current item's styles for moveUp, where the head [0,newStart) is appended to a
     * previous text of length textLength. A style wholly before the cursor moves over, shifted by
     * textLength. A straddling one is split: its head copy is shifted the same way, and the rest
     * becomes [0,end-newStart). A style wholly after stays, shifted by -newStart. With textLength
     * 5 and newStart 3: [0,2) moves as [5,7); [1,4) gives [6,8) moved and [0,1) kept; [4,6) stays
     * as [1,3). Returns null when there are no styles.
     */
    private List<CaptionTextStyle> getAppendUpTextStyles(int textLength, WordBaseExt mCurrentWordItem, int newStart) {
        List<CaptionTextStyle> textStyles = mCurrentWordItem.getCaptionItem().getTextStyles();
        if (textStyles != null && !textStyles.isEmpty()) {
            //应保证第一个一定为零
            List<CaptionTextStyle> appendTextStyles = new ArrayList<>();
            for (int i = 0; i < textStyles.size(); i++) {
                CaptionTextStyle textStyle = textStyles.get(i);
                if (textStyle.getEnd() > newStart) {
                    if (textStyle.getStart() < newStart) {
                        CaptionTextStyle temp = textStyle.copy();
                        temp.setStart(textStyle.getStart() + textLength);
                        temp.setEnd(textLength + newStart);
                        appendTextStyles.add(temp);
                        textStyle.setStart(0);
                        textStyle.setEnd(textStyle.getEnd() - newStart);
                    } else {
                        textStyle.setStart(textStyle.getStart() - newStart);
                        textStyle.setEnd(textStyle.getEnd() - newStart);
                    }
                } else {
                    textStyle.setStart(textStyle.getStart() + textLength);
                    textStyle.setEnd(textStyle.getEnd() + textLength);
                    appendTextStyles.add(textStyle);
                    textStyles.remove(i);
                    i--;
                }
            }
            return appendTextStyles;
        }
        return null;
    }

    /**
     * 字幕行拆分
     */
    public boolean splitText(EditText et, VideoHandlerListener videoHandleListener, int currentPosition, List<WordBaseExt> wordBeanList) {
        int newStart = et.getSelectionStart();
        String string = et.getText().toString();
        // Both halves must be non-empty, so the cursor must lie strictly inside the text.
        if (newStart > 0 && newStart < string.length()) {
            Log.e(TAG, "splitText: " + newStart + " " + string);
            String headText = string.substring(0, newStart);
            String footerText = string.substring(newStart);
            Log.e(TAG, "splitText: " + newStart + " " + headText + " >" + footerText);
            WordBaseExt mCurrentWordItem = wordBeanList.get(currentPosition);
            // Called before the copy below, so the current item's list is already trimmed to the
            // head ranges. The returned tail ranges, or null when there were no styles, go to the
            // new item.
            List<CaptionTextStyle> textStyles = getSplitNextTextStyles(mCurrentWordItem, newStart);
            mCurrentWordItem.setText(headText);

            // The new item is copied from the current one after its text is cut to the head; its
            // text, styles and timeline are then overwritten for the tail.
            WordCaptionInfoExt wordInfoExt = (WordCaptionInfoExt) mCurrentWordItem.copy();
            wordInfoExt.setText(footerText);


            float startTimeline = mCurrentWordItem.getCaption().getStartTimeline();
            float endTimeline = mCurrentWordItem.getCaption().getEndTimeline();
            // Proportional split: a caption from 0.0 to 3.0 with 6 characters and the cursor at 2
            // ends at 0.0 + 0.5 × 2 = 1.0, where the new item begins.
            float newEndTimeline = startTimeline + (endTimeline - startTimeline) / string.length() * newStart;
            mCurrentWordItem.getCaption().setTimeline(startTimeline, newEndTimeline);

            wordInfoExt.getCaption().getCaptionItem().setTextStyles(textStyles);

            wordInfoExt.getCaption().setTimeline(newEndTimeline, endTimeline);
            wordInfoExt.refresh(true);
            videoHandleListener.getParamHandler().addWordNewInfo(wordInfoExt, true);

            return true;
        }
        return false;
    }

    /**
     * Every style wholly after newStart is taken out of the current list; a straddling one is cut
     * at newStart and its head kept. The returned ones are
     * rebased for the tail text: with newStart 3, [4,6) becomes [1,3). Returns null when there are
     * no styles.
     */
    private List<CaptionTextStyle> getSplitNextTextStyles(WordBaseExt prevItem, int newStart) {
        List<CaptionTextStyle> textStyles = prevItem.getCaptionItem().getTextStyles();
        if (textStyles != null && !textStyles.isEmpty()) {
            List<CaptionTextStyle> appendTextStyles = new ArrayList<>();
            for (int i = 0; i < textStyles.size(); i++) {
                CaptionTextStyle textStyle = textStyles.get(i);
                if (textStyle.getEnd() > newStart) {
                    if (textStyle.getStart() < newStart) {
                        CaptionTextStyle textStyle1 = textStyle.copy();
                        textStyle.setEnd(newStart);
                        textStyle1.setStart(0);
                        textStyle1.setEnd(textStyle1.getEnd() - newStart);
                        appendTextStyles.add(textStyle1);
                    } else {
                        textStyle.setStart(textStyle.getStart() - newStart);
                        textStyle.setEnd(textStyle.getEnd() - newStart);
                        appendTextStyles.add(textStyle);
                        textStyles.remove(i);
                        i--;
                    }
                }
            }
            return appendTextStyles;
        }
        return null;
    }
}
