/*
 * Edits the matting outline of one media object. By default that is the first media of the current
 * scene, or the PIP's media once setPip is called. init rebuilds a row of choices (none plus six
 * fixed colours) and the width slider from the media's stroke object. A tap runs apply and
 * releasing the slider sets the line width; both save an undo step, refresh and save a draft under
 * mode 1 or 5. switchScene and close both drop the PIP, so the scene media is edited again
 * afterwards.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.MattingStrokeObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;

/**
 * The outline drawn around the cut-out subject of the selected clip (mode 1) or PIP (mode 5): none
 * or a colour, with the slider for its width.
 */
public class MattingFragment extends BaseFragment {
    /**
     * A colour choice shows as checked only when the stroke colour equals it exactly.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    public static MattingFragment newInstance() {
        return new MattingFragment();
    }

    private VideoHandlerListener mListener;
    private ILoading mILoading;
    private CollageInfo mCollageInfo;
    private LinearLayout mLlItems;
    private SeekBar mSbValue;
    /**
     * Allows at most one undo step per target. It is reset whenever the target changes or the
     * panel closes.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_matting, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_matting);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        mSbValue = $(R.id.sbValue);
        mSbValue.setMax(100);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only an existing stroke gets the new width; without a stroke, init has already
                // disabled the slider.
                MediaObject media = getTarget();
                if (media != null && media.getMattingStrokeObject() != null) {
                    saveStep();
                    // Progress 25 gives a line width of 0.25.
                    media.getMattingStrokeObject().setLine(seekBar.getProgress() / 100f);
                    refresh(media);
                }
            }
        });
        init();
        return mRoot;
    }

    /** Shown while a long task of the panel runs. */
    public void setILoading(ILoading loading) {
        mILoading = loading;
    }

    @Override
    public void switchScene() {
        mCollageInfo = null;
        mStepSaved = false;
        init();
    }

    public void setPip(CollageInfo info) {
        mCollageInfo = info;
        mStepSaved = false;
        init();
    }

    private MediaObject getTarget() {
        if (mCollageInfo != null) {
            return mCollageInfo.getMediaObject();
        }
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        // A missing host, scene or media gives null, and each edit then returns without change.
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        // Before the view exists there is nothing to rebuild, and onCreateView calls init itself.
        if (mLlItems == null) {
            return;
        }
        MediaObject media = getTarget();
        MattingStrokeObject stroke = media == null ? null : media.getMattingStrokeObject();
        mLlItems.removeAllViews();
        // None is checked when there is no stroke. The colour 0 here means no background is
        // painted.
        addChoice(getString(R.string.vemultitrack_tool_none), 0, stroke == null).setOnClickListener(v -> apply(null));
        for (int color : COLORS) {
            // Each colour swatch is a blank label painted in that colour.
            addChoice(" ", color, stroke != null && stroke.getColor() == color).setOnClickListener(v -> apply(color));
        }
        // The width can only change while an outline exists.
        mSbValue.setEnabled(stroke != null);
        mSbValue.setProgress(stroke == null ? 0 : Math.round(stroke.getLine() * 100));
    }

    private TextView addChoice(String name, int color, boolean checked) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        // A colour of 0 leaves the layout's own background in place.
        if (color != 0) {
            tv.setBackgroundColor(color);
        }
        tv.setSelected(checked);
        mLlItems.addView(tv);
        return tv;
    }

    private void saveStep() {
        if (!mStepSaved) {
            mStepSaved = true;
            // Mode 5 is used for a PIP and 1 for a clip, matching the draft save in refresh.
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_matting), mCollageInfo != null ? 5 : 1);
        }
    }

    /** An outline of the colour (null: none). */
    private void apply(Integer color) {
        MediaObject media = getTarget();
        if (media == null) {
            return;
        }
        saveStep();
        if (color == null) {
            media.setMattingStrokeObject(null);
        } else {
            MattingStrokeObject stroke = media.getMattingStrokeObject();
            // A first outline starts with width 0.1 (slider 10) and full opacity. An existing
            // outline keeps its width and only changes colour.
            if (stroke == null) {
                stroke = new MattingStrokeObject(0);
                stroke.setLine(0.1f);
                stroke.setAlpha(1f);
            }
            stroke.setColor(color);
            media.setMattingStrokeObject(stroke);
        }
        refresh(media);
        init();
    }

    private void refresh(MediaObject media) {
        if (mCollageInfo != null) {
            // A PIP is pushed to the editor, which is then redrawn; a clip is redrawn through the
            // host's refresh instead.
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(false);
        }
        mListener.getParamHandler().onSaveDraft(mCollageInfo != null ? 5 : 1);
    }

    @Override
    public int onBackPressed() {
        mCollageInfo = null;
        mStepSaved = false;
        if (mILoading != null) {
            // Any loading indicator shown for the panel is hidden on close.
            mILoading.hideLoading();
        }
        mListener.onSure(false);
        return -1;
    }
}
