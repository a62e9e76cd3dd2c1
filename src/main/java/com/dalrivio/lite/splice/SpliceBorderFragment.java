/*
 * Edits the splice border size and background color through the host activity's ISpliceHandler.
 * onAttach takes the handler from the activity, and onCreateView finds the seek bar and color
 * picker. onViewCreated then loads the handler's current scale and color into those controls
 * before wiring listeners that write user changes back. Scale and seek bar progress are converted
 * both ways between the range 1..minScale and 0..100, so a larger border means a smaller scale.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalrivio.lite.R;
import com.dalrivio.lite.utils.ISpliceHandler;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.ui.ColorDragScrollViewNew;

public class SpliceBorderFragment extends BaseFragment {
    public SeekBar borderSeekBar;
    public ColorDragScrollViewNew colorScroll;

    /**
     * Lowest scale, reached at progress 100; the range 1 - minScale (0.15) is the divisor of both
     * conversions.
     */
    public final float minScale = 0.85f;
    public ISpliceHandler handler;

    public static SpliceBorderFragment newInstance() {

        Bundle args = new Bundle();
        SpliceBorderFragment fragment = new SpliceBorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement ISpliceHandler; every
        // listener below relies on this handler.
        handler = (ISpliceHandler) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_border_layout, container, false);
        borderSeekBar = findView(R.id.sbBorder);
        colorScroll = findView(R.id.scrollColorPicker);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scale 1..minScale maps to progress 0..100
        int progress = (int) ((1 - (handler.getScale() - minScale) / (1 - minScale)) * 100);
        borderSeekBar.setProgress(progress);
        // Progress is set before the listener is attached, so loading the stored scale never calls
        // setScale.
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
        colorScroll.setColorChangedListener((color, pos) ->
                handler.setBackgroundColor(color)
        );
        colorScroll.setChecked(handler.getBackgroundColor());
        // The default swatch resets to white, updating both the picker's checked color and the
        // handler.
        findView(R.id.ivColorDefault).setOnClickListener(view1 -> {
            int color = Color.parseColor("#FFFFFF");
            colorScroll.setChecked(color);
            handler.setBackgroundColor(color);
        });
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user write back; programmatic setProgress calls are ignored.
            if (fromUser) {
                // Progress 0..100 maps back to scale 1..minScale
                float scale = 1 - (1 - minScale) * progress / 100;
                handler.setScale(scale);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
