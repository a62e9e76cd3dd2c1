/*
 * Moves and scales the current scene's first media with three sliders, working from a base
 * rectangle captured in init. init runs on view creation, on each showing and whenever the view
 * model's data changes. It resets the scale slider to 100, so scaling is relative to the rectangle
 * at that moment. Releasing any slider calls apply, which rebuilds the rectangle from all three
 * sliders, refreshes the preview and saves the draft; the undo step is recorded once per showing.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.vm.RectAdjustFragmentViewModel;

/**
 * Position of the selected clip in the frame: the sliders move its centre (0..100 % of the frame)
 * and scale it (10..200 % of its size when the panel opened); the lock switches keep size and
 * angle while it is dragged on the preview (shared with the editor through the activity's view
 * model, which also tells the panel when the frame was dragged).
 */
public class RectAdjustFragment extends BaseFragment {

    public static RectAdjustFragment newInstance() {
        return new RectAdjustFragment();
    }

    private VideoHandlerListener mListener;
    private RectAdjustFragmentViewModel mViewModel;
    private SeekBar mSbX, mSbY, mSbScale;
    /**
     * The rectangle that the scale slider is relative to; init fills it and apply reads it.
     */
    private final RectF mBase = new RectF();
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoping the view model to the activity lets the editor and this panel share the same
        // lock and change values.
        mViewModel = new ViewModelProvider(requireActivity()).get(RectAdjustFragmentViewModel.class);
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_rect_adjust, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_rect_adjust);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mSbX = initBar(R.id.sbX, 100);
        mSbY = initBar(R.id.sbY, 100);
        mSbScale = initBar(R.id.sbScale, 200);
        CompoundButton lockSize = $(R.id.swLockSize);
        CompoundButton lockAngle = $(R.id.swLockAngle);
        // The switches get their state before their listeners are attached, so restoring the state
        // posts nothing back to the view model.
        lockSize.setChecked(Boolean.TRUE.equals(mViewModel.getMutableLiveLockSize().getValue()));
        lockAngle.setChecked(Boolean.TRUE.equals(mViewModel.getMutableLiveLockAngle().getValue()));
        lockSize.setOnCheckedChangeListener((b, checked) -> mViewModel.getMutableLiveLockSize().postValue(checked));
        lockAngle.setOnCheckedChangeListener((b, checked) -> mViewModel.getMutableLiveLockAngle().postValue(checked));
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // Each change re-reads the rectangle and resets the sliders.
        mViewModel.getMutableLiveData().observe(getViewLifecycleOwner(), changed -> init());
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mStepSaved = false;
            init();
        }
    }

    private SeekBar initBar(int id, int max) {
        SeekBar bar = $(id);
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                apply();
            }
        });
        return bar;
    }

    private MediaObject getTarget() {
        Scene scene = mListener.getCurrentScene();
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    private void init() {
        if (mSbX == null) {
            return;
        }
        MediaObject media = getTarget();
        // An empty rectangle, or no media at all, is treated as the whole frame from 0,0 to 1,1.
        // RectF.set copies the values into mBase.
        RectF rect = media == null || media.getShowRectF().isEmpty() ? new RectF(0, 0, 1, 1) : media.getShowRectF();
        mBase.set(rect);
        mSbX.setProgress(Math.round(rect.centerX() * 100));
        mSbY.setProgress(Math.round(rect.centerY() * 100));
        // 100 stands for the size the rectangle has now.
        mSbScale.setProgress(100);
    }

    private void apply() {
        MediaObject media = getTarget();
        if (media == null) {
            return;
        }
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_rect_adjust), 1);
        }
        // The scale has a floor of 10 %, so slider values below 10 give 0.1.
        float scale = Math.max(10, mSbScale.getProgress()) / 100f;
        float cx = mSbX.getProgress() / 100f;
        float cy = mSbY.getProgress() / 100f;
        float hw = mBase.width() * scale / 2;
        float hh = mBase.height() * scale / 2;
        // Example: a base width of 0.4, scale 150 and X at 50 give hw = 0.4 × 1.5 / 2 = 0.3, so
        // the rectangle spans 0.2 to 0.8 around 0.5. Edges can fall outside 0..1.
        media.setShowRectF(new RectF(cx - hw, cy - hh, cx + hw, cy + hh));
        mListener.onRefresh(false);
        mListener.getParamHandler().onSaveDraft(1);
    }

    @Override
    public int onBackPressed() {
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
