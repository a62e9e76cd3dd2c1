/*
 * Lets the user pick a countdown mode (3 or 10 from the radio group) and a duration on a
 * DelayTrimWidget whose scale is the callback's maximum delay in whole seconds. setCallback must
 * be called before the view is created, because initView reads callback.getMaxDelay() without a
 * null check. Confirming reports the mode and the slider's share of the maximum delay; the close
 * button only calls onSure. The edge labels hide when the thumb nears either end so they are not
 * covered.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.ui.DelayTrimWidget;
import com.dalrivio.camera.viewmodel.CameraViewModel;

public class DelayFragment extends BaseFragment {
    private TextView leftText, rightText;
    private Callback callback;
    private CameraViewModel cameraViewModel;
    private DelayTrimWidget trimWidget;
    private RadioGroup delayGroup;

    private void initView() {
        leftText = (TextView) $(R.id.tvLeft);
        rightText = (TextView) $(R.id.tvRight);

        delayGroup = (RadioGroup) $(R.id.rgDelay);
        delayGroup.check(R.id.rb3);
        trimWidget = (DelayTrimWidget) $(R.id.sbar);
        // Milliseconds become whole seconds by integer division, e.g. 15500 gives 15, and the
        // slider starts at its maximum.
        int maxValue = callback.getMaxDelay() / 1000;
        trimWidget.setMaxValue(maxValue);
        trimWidget.setProgress(trimWidget.getMax());
        rightText.setText(maxValue + "s");
        $(R.id.btnTempClose).setOnClickListener(v -> {
            if (callback != null) {
                callback.onSure();
            }
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            if (callback != null) {
                // Duration is progress / max scaled back to milliseconds and truncated, e.g.
                // progress 6 of 15 with a 15000 ms maximum gives 6000; mode is 3 when rb3 is
                // checked and 10 otherwise.
                callback.onDelaySelected(delayGroup.getCheckedRadioButtonId() == R.id.rb3 ? 3 : 10, (int) (trimWidget.getProgress() * 1f / trimWidget.getMax() * callback.getMaxDelay()));
            }
        });
        trimWidget.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the labels; the initial programmatic progress is covered by
                // the explicit call after the listener is set.
                if (!fromUser) {
                    return;
                }
                updateLabelVisibility(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Needed because setProgress ran before the listener was attached, so the labels would
        // otherwise not match the starting position.
        updateLabelVisibility(trimWidget.getProgress());
    }

    public static DelayFragment newInstance() {

        Bundle args = new Bundle();

        DelayFragment fragment = new DelayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vecamera_fragment_delay_layout, container, false);
        cameraViewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
        TextView title = (TextView) $(R.id.tvTitle);
        // Dual recording changes only the title; the rest of the panel is the same.
        if (cameraViewModel.dualRecordEnabled) {
            title.setText(R.string.vecamera_delay_slow_title);
        }
        initView();
        return rootView;
    }


    /**
     * Hides the left label in the lowest 8% and the right label in the highest 8%, e.g. with max
     * 15 the left hides at progress 0 or 1 and the right at 14 or 15; visibility is compared first
     * to skip redundant setVisibility calls.
     */
    private void updateLabelVisibility(int progress) {
        int visibility = leftText.getVisibility();
        if (progress <= trimWidget.getMax() * 0.08) {
            if (visibility != View.GONE) {
                leftText.setVisibility(View.GONE);
            }
        } else {
            if (visibility != View.VISIBLE) {
                leftText.setVisibility(View.VISIBLE);
            }
        }
        visibility = rightText.getVisibility();
        if (progress >= trimWidget.getMax() * 0.92) {
            if (visibility != View.GONE) {
                rightText.setVisibility(View.GONE);
            }
        } else {
            if (visibility != View.VISIBLE) {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        /**
         * mode is 3 or 10 and duration is in the same milliseconds as getMaxDelay.
         */
        void onDelaySelected(int mode, int duration);

        int getMaxDelay();

        void onSure();
    }
}
