package com.pelvovik.fragment.particle;

import android.graphics.PointF;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.CategoryListFragment;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.utils.Utils;

/**
 * Particles (material type "particle"): a chosen particle is emitted from the middle of the preview
 * from the playhead for PARTICLE_LENGTH seconds (or to the end of the video) and filed as a layer
 * (edit mode 16).
 */
public class ParticleFragment extends CategoryListFragment {
    private static final float PARTICLE_LENGTH = 3f;

    public static ParticleFragment newInstance() {
        return new ParticleFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_particle;
    }

    @Override
    protected String getType() {
        return "particle";
    }

    @Override
    protected void init() {
        setSelected(-1);
    }

    @Override
    protected void onCategory(ISortApi sort, ICategoryApi item) {
        if (item == null) {
            return;
        }
        float start = Utils.ms2s(mListener.getCurrentPosition());
        float end = Math.min(start + PARTICLE_LENGTH, Utils.ms2s(mListener.getDuration()));
        if (end <= start) {
            return;
        }
        ParticleInfo info = new ParticleInfo(sort, item);
        info.setName(item.getName());
        info.setLocalPath(item.getLocalPath());
        PointF middle = new PointF(0.5f, 0.5f);
        info.preEmit(middle, start);
        info.doEmit(middle);
        info.endEmit();
        info.setTimeline(start, end);
        saveStep(16);
        mListener.getParamHandler().getPipSortList().add(info);
        info.refresh();
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(16);
        setSelected(-1);
    }
}
