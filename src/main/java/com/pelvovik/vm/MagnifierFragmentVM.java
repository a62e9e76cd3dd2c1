package com.pelvovik.vm;

import android.graphics.PointF;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.UniformParam;
import com.pelvovik.model.MagnifierEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The magnifier being edited and its parameters: the spot magnified (center), where the enlarged
 * picture shows (mask center; used when the offset switch is on), size, angle and outline colour.
 * set* change the magnifier; update* only take a value the view already shows.
 */
public class MagnifierFragmentVM extends ViewModel {
    private final MutableLiveData<MagnifierEffectInfo> mLiveData = new MutableLiveData<>();
    private final PointF mCenter = new PointF(0.5f, 0.5f);
    private final PointF mMaskCenter = new PointF(0.5f, 0.5f);
    private boolean mEnableOffset;
    private float mSize = 0.3f;
    private float mAngle;
    private int mOutlineColor;
    private int mCoreId;
    private String mLocalPath;
    private final List<UniformParam> mParams = new ArrayList<>();

    public MutableLiveData<MagnifierEffectInfo> getLiveData() {
        return mLiveData;
    }

    private MagnifierEffectInfo current() {
        return mLiveData.getValue();
    }

    public PointF getCenter() {
        return mCenter;
    }

    public void setCenter(PointF center) {
        updateCenter(center);
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.getCenter().set(center);
        }
    }

    public void updateCenter(PointF center) {
        if (center != null) {
            mCenter.set(center);
        }
    }

    public PointF getMaskCenter() {
        return mMaskCenter;
    }

    public void setMaskCenter(PointF center) {
        updateMaskCenter(center);
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.getDstCenter().set(center);
        }
    }

    public void updateMaskCenter(PointF center) {
        if (center != null) {
            mMaskCenter.set(center);
        }
    }

    public boolean getEnableOffset() {
        return mEnableOffset;
    }

    public void setEnableSwOffSet(boolean enable) {
        mEnableOffset = enable;
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.setEnableOffset(enable);
        }
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.setSize(size);
        }
    }

    public void setAngle(float angle) {
        mAngle = angle;
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.setAngle(angle);
        }
    }

    public int getOutlineColor() {
        return mOutlineColor;
    }

    public void setColor(int color) {
        mOutlineColor = color;
        MagnifierEffectInfo info = current();
        if (info != null) {
            info.setOutlineColor(color);
        }
    }

    /** The engine's id of the magnifier effect (0 before one is loaded). */
    public int getCoreId() {
        return mCoreId;
    }

    /** Takes the effect (engine id), its package folder and parameters of a magnifier being edited. */
    public void restoreParam(int coreId, String localPath, List<UniformParam> params) {
        mCoreId = coreId;
        mLocalPath = localPath;
        mParams.clear();
        if (params != null) {
            mParams.addAll(params);
        }
    }

    public String getLocalPath() {
        return mLocalPath;
    }
}
