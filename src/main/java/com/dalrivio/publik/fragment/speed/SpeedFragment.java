/*
 * Lets the user pick a constant playback speed on a ruler seek bar and a hold-pitch checkbox, and
 * shows the speed and the resulting duration. Values can arrive through applySpeed before the view
 * exists; they are pushed to the widgets once the view is built. onCreateView reads the unsped
 * duration from speedCallback, so the callback has to be set before the view is created. Seek and
 * checkbox changes update currentSpeed and the texts, then report to speedCallback, with drag end
 * and checkbox changes marked as final.
 */
package com.dalrivio.publik.fragment.speed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.speed.callback.ISpeedNormal;
import com.dalrivio.publik.ui.speed.RulerSeekbar;
import com.dalrivio.publik.utils.Utils;

import java.text.DecimalFormat;

@SuppressWarnings("unused")
public class SpeedFragment extends BaseFragment {
    public TextView durationText, speedDurationText, speedText;
    /**
     * Formats with two fixed decimals, so 1.5 is shown by resetSpeedText as "x1.50".
     */
    public DecimalFormat speedFormat = new DecimalFormat("##0.00");
    public RulerSeekbar speedRuler;
    public float currentSpeed;
    /**
     * Stays 0 when speedCallback was not set before onCreateView, since it is only read there.
     */
    public float mediaDuration;
    public float initialSpeed;
    public boolean holdPitchDisabled;
    public CheckBox holdPitchBox;
    public ISpeedNormal speedCallback;
    public IVideoEditorHandler editorHandler;

    public static SpeedFragment newInstance() {
        Bundle args = new Bundle();

        SpeedFragment fragment = new SpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        // onSeek reports with the last argument false and onSeekEnd with true, so the listener can
        // tell a live drag from the settled value; the second argument is true when hold pitch is
        // unchecked.
        speedRuler.setOnSeekListener(new RulerSeekbar.OnSeekListener() {
            @Override
            public void onSeek(float code) {
                currentSpeed = code;
                resetSpeedText();
                updateDurationTexts(currentSpeed);
                if (speedCallback != null)
                    speedCallback.onSpeedChanged(currentSpeed, !holdPitchBox.isChecked(), false);
            }

            @Override
            public void onSeekEnd(float code) {
                currentSpeed = code;
                resetSpeedText();
                updateDurationTexts(currentSpeed);
                if (speedCallback != null)
                    speedCallback.onSpeedChanged(currentSpeed, !holdPitchBox.isChecked(), true);
            }

            @Override
            public void onSeekStart(float code) {
                // Playback is paused when a drag starts, and onSeekStart does not notify
                // speedCallback; editorHandler comes from onAttach.
                editorHandler.pause();
                currentSpeed = code;
                resetSpeedText();
                updateDurationTexts(currentSpeed);
            }
        });
    }

    public final void resetSpeedText() {
        speedText.setText("x" + speedFormat.format(currentSpeed));
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public boolean isHoldPitchOff() {
        // Returns false before the view is created, because holdPitchBox is still null then.
        return holdPitchBox != null && !holdPitchBox.isChecked();
    }

    public void setSpeedCallback(ISpeedNormal speedCallback) {
        this.speedCallback = speedCallback;
    }

    private void initView() {
        speedRuler = (RulerSeekbar) $(R.id.rs_speed);
        speedText = (TextView) $(R.id.tv_speed);
        durationText = (TextView) $(R.id.duration);
        speedDurationText = (TextView) $(R.id.speed_duration);
        holdPitchBox = (CheckBox) $(R.id.holdPitch);
        // The checked state is restored before the listener is attached, so this does not fire
        // onSpeedChanged.
        holdPitchBox.setChecked(!holdPitchDisabled);
        holdPitchBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (speedCallback != null)
                speedCallback.onSpeedChanged(currentSpeed, !b, true);
        });
    }

    /**
     * Safe to call before onCreateView: values are stored and the widgets are touched only once
     * speedRuler exists. When they exist, a changed checked state fires the checkbox listener,
     * which sends a final onSpeedChanged.
     */
    public void applySpeed(float speed, boolean disablePitch) {
        initialSpeed = speed;
        currentSpeed = initialSpeed;
        holdPitchDisabled = disablePitch;
        if (speedRuler != null) {
            speedRuler.setValue(initialSpeed);
            holdPitchBox.setChecked(!holdPitchDisabled);
            resetSpeedText();
        }
    }

    public void updateDurationTexts(float speed) {
        durationText.setText(activity.getString(R.string.vepub_duration_text, mediaDuration));
        // The sped duration is the unsped duration divided by the speed, so 10 at x2.0 gives 5 and
        // at x0.5 gives 20.
        speedDurationText.setText(activity.getString(R.string.vepub_speed_duration_text, mediaDuration / speed));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement IVideoEditorHandler, otherwise this cast throws
        // ClassCastException.
        editorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_speed_normal, container, false);
        if (speedCallback != null) {
            mediaDuration = Utils.ms2s(speedCallback.getDurationNoneSpeed());
        }
        initView();
        init();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the ruler value and texts to a later pass of the main thread's queue,
        // after view creation has returned, and uses initialSpeed from the last applySpeed.
        speedRuler.postDelayed(() -> {
            resetSpeedText();
            speedRuler.setValue(initialSpeed);
            updateDurationTexts(initialSpeed);
        }, 0);
    }
}
