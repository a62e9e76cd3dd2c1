package com.dalrivio.publik.fragment.subtitle.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;

import com.dalrivio.publik.model.WordInfoExt;
import com.dalrivio.publik.ui.CaptionDrawRect;

/**
 * Keeps the frame over the video (CaptionDrawRect) on the subtitle being edited: the frame is
 * rebuilt from the caption's show rect and angle, and only while the caption is on screen at the
 * play position. The caption reports its new layout (size) to getCaptionSize(), which rebuilds
 * the frame at the listener's position (a rect kept by saveRect is put back first).
 */
public class EditDragHandler {

    private final Activity activity;
    private final OnWordListener listener;
    private CaptionDrawRect drawRect;
    private WordInfoExt word;
    /** The show rect saved by saveRect, kept while a style change re-measures the caption. */
    private RectF savedRect;

    private final BroadcastReceiver sizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity.isFinishing()) {
                return;
            }
            if (savedRect != null && word != null) {
                // A fixed-size caption keeps the rect it had before its style changed.
                word.refreshShow(savedRect);
                savedRect = null;
            }
            refreshRect(listener.getCurrentPosition());
        }
    };

    public EditDragHandler(Activity activity, OnWordListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setDrawRect(CaptionDrawRect drawRect) {
        this.drawRect = drawRect;
    }

    public void setWord(WordInfoExt word) {
        this.word = word;
    }

    /** Lets the word's caption report its layout changes here. */
    public void initWord(WordInfoExt word) {
        this.word = word;
        word.getCaption().cutoverCaption(sizeReceiver);
    }

    /** Keeps the word's current show rect. */
    public void saveRect(WordInfoExt word) {
        savedRect = word.getShowRectF();
    }

    /** The receiver the caption tells of its new size. */
    public BroadcastReceiver getCaptionSize() {
        return sizeReceiver;
    }

    /**
     * Rebuilds the frame from the current word; hides it when the word is not on screen at
     * position (ms).
     */
    public void refreshRect(int position) {
        if (drawRect == null || word == null) {
            return;
        }
        if (position < word.getStart() || position > word.getEnd()) {
            drawRect.setVisibleUI(false);
            return;
        }
        drawRect.setAngle(word.getCaption().getRotateCaption());
        drawRect.setDrawRect(SubtitleFragmentHelper.getRectPoints(word.getCaption(), drawRect));
        drawRect.setVisibleUI(true);
    }

    /** Where the player is (ms). */
    public interface OnWordListener {
        int getCurrentPosition();
    }
}
