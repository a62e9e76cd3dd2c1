/*
 * The target is set by setCollageInfo or setSoundInfo, each clearing the other, and otherwise is
 * the current scene's media. The view model loads the presets; its observer refills mList and the
 * choice names, then redraws. init marks the preset whose id matches the CurveInfo stored on the
 * media. onChoice turns the preset's points into SpeedCurvePoints, applies them, stores the
 * preset, refreshes the timeline and saves the draft.
 */
package com.pelvovik.fragment.edit;

import androidx.lifecycle.ViewModelProvider;

import com.alvaza.models.MediaObject;
import com.alvaza.models.SpeedCurvePoint;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.SpeedCurveInfo;
import com.pelvovik.utils.helper.VideoObHelper;
import com.pelvovik.vm.SpeedCurveFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed curve presets (SpeedCurveFragmentViewModel; the first one, original, clears the curve) on a
 * PIP (setCollageInfo) or the current clip. An audio item takes no curve: the mask covers it.
 */
public class SpeedCurveFragment extends ToolBaseFragment {

    public static SpeedCurveFragment newInstance() {
        return new SpeedCurveFragment();
    }

    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    /**
     * Presets in the order shown, so a choice index is an index here.
     */
    private final ArrayList<CurveInfo> mList = new ArrayList<>();

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_speed_curve;
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        mSoundInfo = null;
        resetStep();
        refreshView();
    }

    public void setSoundInfo(SoundInfo info) {
        mSoundInfo = info;
        mCollageInfo = null;
        resetStep();
        refreshView();
    }

    @Override
    protected void onViewReady() {
        SpeedCurveFragmentViewModel vm = new ViewModelProvider(this).get(SpeedCurveFragmentViewModel.class);
        vm.getLiveData().observe(getViewLifecycleOwner(), list -> {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
            ArrayList<String> names = new ArrayList<>();
            for (CurveInfo info : mList) {
                names.add(info.getName());
            }
            setChoices(names);
            refreshView();
        });
        vm.load(mContext);
    }

    private MediaObject getMedia() {
        if (mSoundInfo != null) {
            // No media for audio, so init shows the mask.
            return null;
        }
        return mCollageInfo != null ? mCollageInfo.getMediaObject() : getSceneMedia();
    }

    @Override
    protected void init() {
        MediaObject media = getMedia();
        showMask(media == null);
        int selected = -1;
        if (media != null) {
            CurveInfo curve = VideoObHelper.initVideoOb(media).getCurveInfo();
            for (int i = 0; i < mList.size(); i++) {
                // With no stored curve, the preset with id 0 is marked. The loop does not stop, so
                // the last matching index wins.
                if (curve == null ? mList.get(i).getId() == 0 : mList.get(i).getId() == curve.getId()) {
                    selected = i;
                }
            }
        }
        // -1 leaves no choice marked.
        setSelected(selected);
    }

    @Override
    protected void onChoice(int index) {
        MediaObject media = getMedia();
        if (media == null || index < 0 || index >= mList.size()) {
            return;
        }
        CurveInfo curve = mList.get(index);
        int mode = mCollageInfo != null ? 5 : 1;
        // The undo step is saved before the media changes.
        saveStep(mode);
        List<SpeedCurvePoint> points = new ArrayList<>();
        if (curve.getList() != null) {
            for (SpeedCurveInfo p : curve.getList()) {
                points.add(new SpeedCurvePoint(p.getTime(), p.getSpeed()));
            }
        }
        if (points.isEmpty()) {
            // A preset without points (the original) re-applies the current constant speed instead
            // of a curve.
            media.setSpeed(media.getSpeed());
        } else {
            media.setSpeed(points);
        }
        // Null for a preset without points, so init then marks the id-0 preset.
        VideoObHelper.initVideoOb(media).setCurveInfo(points.isEmpty() ? null : curve);
        if (mCollageInfo != null) {
            // The PIP keeps its start and its end follows the new length: a start of 2 s with a 4
            // s duration gives 2..6 s.
            float start = media.getTimelineFrom();
            mCollageInfo.updateLineTime(start, start + media.getDuration());
            refreshPip(mCollageInfo);
            mListener.freshDataGroup();
        } else {
            mListener.onRefresh(true);
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }
}
