/*
 * Maps three 0..100 sliders to the outer border, the inner gap and the corner radius, and reports
 * each user move to the host activity at once; onResume sets the sliders from the host's current
 * values. Only user moves are reported, so the values set on resume are not sent back.
 */
package com.pelvovik.demo.splice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvovik.databinding.VemultitrackFragmentSpliceFrameBinding;

/**
 * The splice border panel: outer border and inner gap (0..0.1 of the frame) and corner radius
 * (0..1); every move goes to the screen at once, done and back close the panel.
 */
public class FrameFragment extends Fragment {

    /** The splice screen's side of the border panel. */
    public interface Callback {
        /** The outer border, or &lt; 0 while the mode's own is used. */
        float getOuter();

        void onOuter(float outer);

        float getInner();

        void onInner(float inner);

        float getRadius();

        void onRadius(float radius);

        /** Closes the panel. */
        void onSure();
    }

    /** Slider steps of the border sliders per unit of the frame. */
    private static final float BORDER_STEPS = 1000f;
    /**
     * With the sliders' maximum of 100, 1000 steps give borders of 0..0.1 and 100 steps give a
     * radius of 0..1.
     */
    private static final float RADIUS_STEPS = 100f;

    private VemultitrackFragmentSpliceFrameBinding mBinding;
    private Callback mCallback;

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement Callback; otherwise this cast throws ClassCastException
        // on attach.
        mCallback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentSpliceFrameBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.sliderOuter.setMax(100);
        mBinding.sliderInner.setMax(100);
        mBinding.sliderRadius.setMax(100);
        mBinding.btnSure.setOnClickListener(v -> mCallback.onSure());
        // The back button closes the panel just as done does, keeping the values already sent.
        mBinding.btnLeft.setOnClickListener(v -> mCallback.onSure());
        mBinding.sliderOuter.setOnSeekBarChangeListener(new Listener() {
            @Override
            void onValue(int progress) {
                // Example: progress 25 sends an outer border of 0.025.
                mCallback.onOuter(progress / BORDER_STEPS);
            }
        });
        mBinding.sliderInner.setOnSeekBarChangeListener(new Listener() {
            @Override
            void onValue(int progress) {
                mCallback.onInner(progress / BORDER_STEPS);
            }
        });
        mBinding.sliderRadius.setOnSeekBarChangeListener(new Listener() {
            @Override
            void onValue(int progress) {
                // Example: progress 25 sends a radius of 0.25.
                mCallback.onRadius(progress / RADIUS_STEPS);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A negative outer value, which means the mode's own border is used, shows as 0; the
        // host's value is left unchanged.
        mBinding.sliderOuter.setProgress(Math.round(Math.max(0, mCallback.getOuter()) * BORDER_STEPS));
        // Rounded to the nearest step, so 0.0234 shows as 23; SeekBar holds a value above 0.1 at
        // the slider's end.
        mBinding.sliderInner.setProgress(Math.round(mCallback.getInner() * BORDER_STEPS));
        mBinding.sliderRadius.setProgress(Math.round(mCallback.getRadius() * RADIUS_STEPS));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /** A slider moved by the user. */
    private abstract static class Listener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Receives the raw 0..100 progress of a user move.
         */
        abstract void onValue(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reports every step of a drag, not only its end.
            if (fromUser) {
                onValue(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
