/*
 * Horizontal layout panel: three buttons set horizontal alignment, and a bar sets word kerning for
 * the caption that the LayoutCallback2 supplies. The listener must be set before the view is
 * created, because onViewCreated reads the caption's current spacing from it to place the bar.
 * Kerning changes made by the user are reported through onSpacing together with the unchanged line
 * spacing, and ivNext calls sure() so the owner can close the panel.
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.databinding.VemultitrackCaptionLayoutHorBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.callback.LayoutCallback2;

/**
 * Describe:横向排版
 */
public class TextLayoutHorFragment extends BaseFragment {

    public static TextLayoutHorFragment newInstance() {
        Bundle args = new Bundle();
        TextLayoutHorFragment fragment = new TextLayoutHorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LayoutCallback2 mListener;

    public void setListener(LayoutCallback2 layoutCallback) {
        mListener = layoutCallback;
    }

    private VemultitrackCaptionLayoutHorBinding mBinding;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: " + this);
        mBinding = VemultitrackCaptionLayoutHorBinding.inflate(inflater, container, false);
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
            // In this panel the first argument is always 0 and the last always 1; the middle value
            // picks left 0, center 1 or right 2.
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
        // Values below -0.1 are raised to -0.1, which is what progress 0 maps to. Line spacing is
        // not edited here but is kept so that onSpacing can send it back unchanged.
        mLineSpacing = Math.max(-0.1f, mListener.getCaptionItem().getLineSpacing());
        mWordKerning = Math.max(-0.1f, mListener.getCaptionItem().getWordKerning());

        mBinding.barWordKerning.setLeftValue(0.1f);
        mBinding.barWordKerning.setIsShowPrompt(false);
        mBinding.barWordKerning.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar splits at progress 10: 0 to 10 covers -0.1 to 0 in steps of 0.01, and
                // above 10 each step adds 1/90. For example, 55 gives 0.5 and 100 gives 1.0.
                if (progress > 10) {
                    mWordKerning = (progress - 10f) / 90f;
                } else {
                    mWordKerning = (progress - 10f) / 10f * 0.1f;
                }
                // Progress set from code arrives with fromUser false and only updates the field,
                // so the initial placement does not echo a spacing change back to the caller.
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

        // Inverse of the mapping in onProgressChanged, truncated to an int: 0.5 gives 55, 0 gives
        // 10 and -0.1 gives 0.
        if (mWordKerning >= 0) {
            mBinding.barWordKerning.setProgress((int) (mWordKerning * 90f + 10));
        } else {
            mBinding.barWordKerning.setProgress((int) (mWordKerning / 0.1f * 10 + 10));
        }
    }

    private float mWordKerning;
    private float mLineSpacing;

    /**
     * Selects only the tapped alignment button and clears the other two, so at most one shows as
     * selected.
     */
    private void checkAlign(View view) {
        mBinding.ivAlignLeft.setSelected(view == mBinding.ivAlignLeft);
        mBinding.ivAlignCenter.setSelected(view == mBinding.ivAlignCenter);
        mBinding.ivAlignRight.setSelected(view == mBinding.ivAlignRight);
    }
}
