/*
 * Vertical layout panel: three buttons set vertical alignment, and a bar sets line spacing for the
 * caption supplied by the LayoutCallback2. The listener must be set before the view is created,
 * since onViewCreated reads the caption's current spacing from it to place the bar. User changes
 * to line spacing are reported through onSpacing together with the unchanged word kerning, and
 * ivNext calls sure() so the owner can remove the panel.
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.databinding.VemultitrackCaptionLayoutVerBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.callback.LayoutCallback2;

/**
 * Describe:竖向排版
 */
public class TextLayoutVerFragment extends BaseFragment {

    public static TextLayoutVerFragment newInstance() {
        Bundle args = new Bundle();
        TextLayoutVerFragment fragment = new TextLayoutVerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LayoutCallback2 mListener;

    public void setListener(LayoutCallback2 layoutCallback) {
        mListener = layoutCallback;
    }

    private VemultitrackCaptionLayoutVerBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackCaptionLayoutVerBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.ivNext.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.sure();
            }
        });
        mBinding.ivAlignUp.setOnClickListener(v -> {
            // Here the first two arguments are always 1 and 1; the last value picks up 0, middle 1
            // or down 2, mirroring how the horizontal panel varies the middle value instead.
            mListener.onAlign(1, 1, 0);
            checkAlign(v);
        });
        mBinding.ivAlignMiddle.setOnClickListener(v -> {
            mListener.onAlign(1, 1, 1);
            checkAlign(v);
        });
        mBinding.ivAlignDown.setOnClickListener(v -> {
            mListener.onAlign(1, 1, 2);
            checkAlign(v);
        });
        // Both values are raised to at least -0.1, the bar's lowest point. Word kerning is not
        // edited here and is only passed back unchanged through onSpacing.
        mLineSpacing = Math.max(-0.1f, mListener.getCaptionItem().getLineSpacing());
        mWordKerning = Math.max(-0.1f, mListener.getCaptionItem().getWordKerning());
        mBinding.barLineSpacing.setLeftValue(0.1f);
        mBinding.barLineSpacing.setIsShowPrompt(false);
        mBinding.barLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 means zero spacing: 0 to 10 covers -0.1 to 0 in steps of 0.01, and
                // above 10 each step adds 1/90, so 55 gives 0.5 and 100 gives 1.0.
                if (progress > 10) {
                    mLineSpacing = (progress - 10f) / 90f;
                } else {
                    mLineSpacing = (progress - 10f) / 10f * 0.1f;
                }
                // Programmatic progress changes only update mLineSpacing, so placing the bar
                // initially does not notify the caller.
                if (fromUser) {
                    mListener.onSpacing(mWordKerning, mLineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setSpacingValue();
    }

    private void setSpacingValue() {
        // Inverse of the mapping above, truncated by the int cast: 0.5 gives 55, 0 gives 10 and
        // -0.1 gives 0.
        if (mLineSpacing >= 0) {
            mBinding.barLineSpacing.setProgress((int) (mLineSpacing * 90f + 10));
        } else {
            mBinding.barLineSpacing.setProgress((int) (mLineSpacing / 0.1f * 10 + 10));
        }
    }

    private float mWordKerning;
    private float mLineSpacing;

    /**
     * Leaves only the tapped vertical alignment button selected.
     */
    private void checkAlign(View view) {
        mBinding.ivAlignUp.setSelected(view == mBinding.ivAlignUp);
        mBinding.ivAlignMiddle.setSelected(view == mBinding.ivAlignMiddle);
        mBinding.ivAlignDown.setSelected(view == mBinding.ivAlignDown);
    }
}
