/*
 * Lets the user pick a colour from a hue strip, a row of swatches, or a button that restores the
 * colour the panel opened with. Every pick goes through onColor, which stores it, paints both
 * preview views and sends it to the listener as a preview. "Sure" closes the panel with the
 * current colour. Back restores the opening colour, first as a preview and then as the closing
 * value.
 */
package com.pelvovik.fragment.subtitle;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.databinding.VemultitrackFragmentSubtitleColorLayoutBinding;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 颜色高级设置: any colour from the hue strip or a swatch. Each change goes to the listener at once;
 * "sure" confirms it, back gives up (the listener gets the colour the panel opened with).
 */
public class SubtitleColorFragment extends BaseFragment {

    public interface OnSubtitleColorListener {
        /** The panel closes: ok true when confirmed, with the colour kept. */
        void onSure(boolean ok, int color);

        /** The colour now chosen (preview). */
        void onSubtitleColor(int color);
    }

    private static final String COLOR = "color";
    /**
     * These are opaque ARGB colours, shown left to right in this order.
     */
    static final int[] SWATCHES = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    private VemultitrackFragmentSubtitleColorLayoutBinding mBinding;
    private OnSubtitleColorListener mListener;
    /**
     * The colour the panel opened with. Back and the addColor button return to it.
     */
    private int mSrcColor;
    private int mColor;

    public static SubtitleColorFragment newInstance(int color) {
        Bundle args = new Bundle();
        args.putInt(COLOR, color);
        SubtitleColorFragment fragment = new SubtitleColorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSubtitleColorListener(OnSubtitleColorListener listener) {
        mListener = listener;
    }

    /** Opens again on this colour. */
    public void setExtractColorViewColor(int color) {
        mSrcColor = color;
        mColor = color;
        showColor();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentSubtitleColorLayoutBinding.inflate(inflater, container, false);
        mRoot = mBinding.getRoot();
        if (getArguments() != null) {
            // Without arguments both colours stay at 0 until setExtractColorViewColor is called.
            mSrcColor = mColor = getArguments().getInt(COLOR);
        }
        mBinding.colorHue.setOnTouchListener((v, event) -> {
            // Down, move and up each pick a colour; every touch is consumed because the listener
            // returns true.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_UP) {
                // Clamping x to the strip's width keeps a drag that leaves the strip at hue 0 or
                // at the right end.
                float x = Math.max(0, Math.min(event.getX(), v.getWidth()));
                // The strip runs through all hues from left to right.
                float hue = v.getWidth() > 0 ? 360f * x / v.getWidth() : 0;
                // The hue is capped just below 360, where the hue wheel wraps back to red. For
                // example, on a 300 px strip x = 150 gives hue 180, which at full saturation and
                // value is 0xFF00FFFF.
                onColor(Color.HSVToColor(new float[]{Math.min(hue, 359.9f), 1f, 1f}));
            }
            return true;
        });
        LinearLayout row = mBinding.hsvTextSelect;
        // The swatches are 28 dp converted to pixels, with a quarter of that as side margins: at
        // density 3 that is 84 px with 21 px margins.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int color : SWATCHES) {
            View v = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 4, 0, size / 4, 0);
            v.setLayoutParams(lp);
            v.setBackgroundColor(color);
            v.setOnClickListener(view -> onColor(color));
            row.addView(v);
        }
        // Goes back to the opening colour and sends it as a preview, but does not close the panel.
        mBinding.addColor.setOnClickListener(v -> onColor(mSrcColor));
        mBinding.tvSure.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSure(true, mColor);
            }
        });
        showColor();
        return mRoot;
    }

    private void onColor(int color) {
        mColor = color;
        showColor();
        if (mListener != null) {
            mListener.onSubtitleColor(color);
        }
    }

    private void showColor() {
        // setExtractColorViewColor can run before the view exists; the colour is kept and painted
        // by the showColor call in onCreateView.
        if (mBinding != null) {
            mBinding.extractColorView.setBackgroundColor(mColor);
            mBinding.textSelectView.setBackgroundColor(mColor);
        }
    }

    /** Gives up the change: the colour goes back to the one the panel opened with. */
    @Override
    public int onBackPressed() {
        // The listener first gets the opening colour as a preview, then the close with ok false.
        mColor = mSrcColor;
        if (mListener != null) {
            mListener.onSubtitleColor(mSrcColor);
            mListener.onSure(false, mSrcColor);
        }
        return -1;
    }
}
