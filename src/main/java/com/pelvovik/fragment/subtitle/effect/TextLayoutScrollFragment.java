/*
 * Horizontal scrolling layout panel with the same controls and behaviour as the horizontal one:
 * left, center and right alignment buttons, plus a word-kerning bar for the caption provided by
 * the LayoutCallback2. The listener has to be set before the view is created, because
 * onViewCreated reads the caption's current spacing through it. User changes to kerning go out
 * through onSpacing along with the untouched line spacing, and ivNext asks the owner to close the
 * panel via sure().
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.databinding.VemultitrackCaptionLayoutScrollBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.callback.LayoutCallback2;

/**
 * Describe:横向滚动排版
 */
public class TextLayoutScrollFragment extends BaseFragment {

    public static TextLayoutScrollFragment newInstance() {
        Bundle args = new Bundle();
        TextLayoutScrollFragment fragment = new TextLayoutScrollFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LayoutCallback2 mListener;

    public void setListener(LayoutCallback2 layoutCallback) {
        mListener = layoutCallback;
    }

    private VemultitrackCaptionLayoutScrollBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackCaptionLayoutScrollBinding.inflate(inflater, container, false);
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
        mBinding.ivAlignLeft.setOnClickListener(v -> {
            // The first argument stays 0 and the last stays 1 for all three buttons; only the
            // middle value differs, with left 0, center 1 and right 2.
            mListener.onAlign(0, 0, 1);
            checkAlign(v);
        });
        mBinding.ivAlignCenter.setOnClickListener(v -> {
            mListener.onAlign(0, 1, 1);
            checkAlign(v);
        });
        mBinding.ivAlignRight.setOnClickListener(v -> {
            mListener.onAlign(0, 2, 1);
            checkAlign(v);
        });
        // Both values are clamped to at least -0.1, the bar's lowest point. Line spacing is only
        // carried along so that onSpacing reports it unchanged.
        mLineSpacing = Math.max(-0.1f, mListener.getCaptionItem().getLineSpacing());
        mWordKerning = Math.max(-0.1f, mListener.getCaptionItem().getWordKerning());

        mBinding.barWordKerning.setLeftValue(0.1f);
        mBinding.barWordKerning.setIsShowPrompt(false);
        mBinding.barWordKerning.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 is the zero point: below it each step is 0.01, so 0 gives -0.1;
                // above it each step is 1/90, so 55 gives 0.5 and 100 gives 1.0.
                if (progress > 10) {
                    mWordKerning = (progress - 10f) / 90f;
                } else {
                    mWordKerning = (progress - 10f) / 10f * 0.1f;
                }
                // Only user drags notify the listener; progress changes made by setSpacingValue
                // just refresh mWordKerning.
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

        // Maps the stored kerning back to a progress by inverting onProgressChanged, with the int
        // cast truncating: 0.5 becomes 55, 0 becomes 10 and -0.1 becomes 0.
        if (mWordKerning >= 0) {
            mBinding.barWordKerning.setProgress((int) (mWordKerning * 90f + 10));
        } else {
            mBinding.barWordKerning.setProgress((int) (mWordKerning / 0.1f * 10 + 10));
        }
    }

    private float mWordKerning;
    private float mLineSpacing;

    /**
     * Marks the tapped button as selected and clears the other two.
     */
    private void checkAlign(View view) {
        mBinding.ivAlignLeft.setSelected(view == mBinding.ivAlignLeft);
        mBinding.ivAlignCenter.setSelected(view == mBinding.ivAlignCenter);
        mBinding.ivAlignRight.setSelected(view == mBinding.ivAlignRight);
    }
}
