/*
 * Builds a row of colour swatches from COLORS and a 0..100 seek bar, keeps the chosen colour and
 * opacity in mColor and mAlpha, and reports changes through OnMaskListener. setCheck may be called
 * before the view exists. In that case refreshUI does nothing, and onCreateView applies the stored
 * values once the views are built. Only changes the user makes are reported, so values that arrive
 * through setCheck are not sent back to the listener.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 文本遮罩: the colour of the layer laid over the video behind a text, and its opacity
 * (0 = no mask).
 */
public class SubtitleMaskFragment extends BaseFragment {

    public interface OnMaskListener {
        void onAlpha(float alpha);

        void onSelectColor(int color);
    }

    /** The mask colours offered, first one checked by default. */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    private OnMaskListener mListener;
    private LinearLayout mLlColor;
    private SeekBar mSbAlpha;
    /**
     * Defaults are black and fully transparent, so there is no mask until an item's values are
     * set.
     */
    private int mColor = Color.BLACK;
    private float mAlpha = 0;

    public static SubtitleMaskFragment newInstance() {
        Bundle args = new Bundle();
        SubtitleMaskFragment fragment = new SubtitleMaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnMaskListener listener) {
        mListener = listener;
    }

    /** Shows the item's mask colour and opacity (0..1). */
    public void setCheck(int color, float alpha) {
        mColor = color;
        mAlpha = alpha;
        refreshUI();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_subtitle_mask, container, false);
        mLlColor = $(R.id.ll_mask_color);
        mSbAlpha = $(R.id.sb_mask_alpha);
        for (int color : COLORS) {
            View v = new View(mContext);
            // 32 dp in pixels; for example, at density 2 a swatch is 64 px square with 16 px
            // margins on each side.
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 4, 0, size / 4, 0);
            v.setLayoutParams(lp);
            v.setBackgroundColor(color);
            // The colour is kept as the tag so refreshUI can match each swatch against mColor.
            v.setTag(color);
            v.setOnClickListener(view -> {
                mColor = color;
                // A colour without opacity shows nothing, so picking one makes the mask half visible.
                if (mAlpha <= 0) {
                    mAlpha = 0.5f;
                    if (mListener != null) {
                        mListener.onAlpha(mAlpha);
                    }
                }
                // Sent after any opacity change, so the listener gets alpha 0.5 before the colour
                // when the mask was off.
                if (mListener != null) {
                    mListener.onSelectColor(color);
                }
                refreshUI();
            });
            mLlColor.addView(v);
        }
        // Progress is the opacity in percent: 50 maps to 0.5.
        mSbAlpha.setMax(100);
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by refreshUI is not from the user, so it is not reported back to
                // the listener.
                if (fromUser) {
                    mAlpha = progress / 100f;
                    if (mListener != null) {
                        mListener.onAlpha(mAlpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        refreshUI();
        return mRoot;
    }

    private void refreshUI() {
        // The views are null before onCreateView; onCreateView calls this again once they exist.
        if (mRoot == null) {
            return;
        }
        // For example, alpha 0.333 becomes progress 33.
        mSbAlpha.setProgress(Math.round(mAlpha * 100));
        for (int i = 0; i < mLlColor.getChildCount(); i++) {
            View v = mLlColor.getChildAt(i);
            // The tag is unboxed and compared as an exact ARGB value. A colour that is not in
            // COLORS leaves every swatch unselected.
            v.setSelected((int) v.getTag() == mColor);
            // Swatches that are not selected are dimmed to half opacity.
            v.setAlpha(v.isSelected() ? 1f : 0.5f);
        }
    }
}
