package com.pelvovik.demo.splice.helper;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.pelvovik.demo.splice.bean.SpliceModeInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;
import com.alvaza.models.UniformParam;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the splice screen: the checked mode, the cell under edit and the blend (feather)
 * layers, one a medium in cell order.
 */
public class SpliceActivityVM extends ViewModel {
    /** Apply range of an effect on a picture-in-picture medium (0 all, 1 the main track). */
    private static final int RANGE_PIP = 2;

    private int mModeIndex;
    private SpliceModeInfo mSpliceModeInfo;
    private SpliceGridMediaInfo mEditGrid;
    private final List<ExtEffectInfo> mBlendList = new ArrayList<>();
    private final List<ExtEffectInfo> mLastBlendList = new ArrayList<>();

    public void setSpliceModeInfo(int index, SpliceModeInfo modeInfo) {
        mModeIndex = index;
        mSpliceModeInfo = modeInfo;
    }

    public SpliceModeInfo getSpliceModeInfo() {
        return mSpliceModeInfo;
    }

    public int getModeIndex() {
        return mModeIndex;
    }

    public SpliceGridMediaInfo getEditGrid() {
        return mEditGrid;
    }

    public void setEditGrid(SpliceGridMediaInfo editGrid) {
        mEditGrid = editGrid;
    }

    public List<ExtEffectInfo> getBlendList() {
        return mBlendList;
    }

    /** The blend layers of the last build of the player. */
    public List<ExtEffectInfo> getLastBlendList() {
        return mLastBlendList;
    }

    /**
     * Where a touched medium goes in the layer order: null puts it on top, over the other cells,
     * so it stays whole while dragged.
     */
    public Pip getPipInsertAt(MediaObject mediaObject) {
        return null;
    }

    /** The mask of a cell: its corners rounded by radius (0..1 of the shorter side). */
    public MaskObject initMask(Context context, GridInfo gridInfo, float radius) {
        MaskObject maskObject = new MaskObject();
        float base = gridInfo != null && gridInfo.getMaskMaterial() != null ? gridInfo.getMaskMaterial().getRadius() : 0;
        maskObject.setCornerRadius(Math.max(base, radius));
        return maskObject;
    }

    /**
     * One feather layer on each medium, over the whole length; its edges (left, top, right,
     * bottom) start at 0 and EffectHelper.applyRectF sets them from the blend value.
     */
    public void applyBlend(EffectFilterInfo filterInfo, List<MediaObject> mediaList, float duration) {
        mBlendList.clear();
        for (MediaObject mediaObject : mediaList) {
            ExtEffectInfo info = new ExtEffectInfo(filterInfo.getCoreFilterId());
            info.setTimelineRange(0, duration);
            List<UniformParam> params = new ArrayList<>();
            for (String name : new String[]{"left", "top", "right", "bottom"}) {
                UniformParam param = new UniformParam(name);
                param.getFrameArray().add(new UniformParam.Frame(0, 0));
                params.add(param);
            }
            info.setUniformParamList(params);
            info.setApplyRange(RANGE_PIP);
            info.setPIPMediaobject(mediaObject);
            mBlendList.add(info);
        }
    }

    /** Hands the blend layers' present values to the player. */
    public void applyEffect(VirtualVideo virtualVideo, VirtualVideoView player) {
        for (ExtEffectInfo info : mBlendList) {
            virtualVideo.updatePip(info, false);
        }
        player.refresh();
    }
}
