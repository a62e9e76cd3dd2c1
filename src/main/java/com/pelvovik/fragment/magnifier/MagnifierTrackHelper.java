/*
 * Fits MagnifierHelper to the ITrackHelper interface for one magnifier effect. init builds a new
 * VM and restores it from the effect's EffectsTag. It also observes the VM so that each posted
 * effect info is passed to VirtualVideo.updatePip, and creates the MagnifierView returned by
 * getTrackView. The other public methods forward to the helper, so they need init(context, ...) to
 * have run first.
 */
package com.pelvovik.fragment.magnifier;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.pelvovik.activity.AbstractEditActivity;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.track.ITrackHelper;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.ui.edit.MagnifierView;
import com.pelvovik.vm.MagnifierFragmentVM;
import com.alvaza.VirtualVideo;

public class MagnifierTrackHelper implements ITrackHelper {
    private static final String TAG = "MagnifierTrackHelper";
    private MagnifierFragmentVM mVM;
    private MagnifierHelper mMagnifierHelper;
    private MagnifierView mMagnifierView;
    private LifecycleOwner mOwner;
    private int w;
    private int h;
    private MagnifierEffectInfo mMagnifierEffectInfo;
    private VirtualVideo mVirtualVideo;

    public MagnifierTrackHelper(LifecycleOwner owner, MagnifierEffectInfo effectInfo, VirtualVideo virtualVideo) {
        this.mOwner = owner;
        this.mMagnifierEffectInfo = effectInfo;
        this.mVirtualVideo = virtualVideo;
    }

    /**
     * A box 0.16 wide and 0.10 tall in normalised units around the VM centre, scaled to pixels.
     * Example: centre (0.5, 0.5) with w=1000 and h=800 gives left 420, right 580, top 360, bottom
     * 440.
     */
    @Override
    public RectF getCoreRect() {
        PointF point = mVM.getCenter();
        RectF coreRect = new RectF(point.x - 0.08f, point.y - 0.05f, point.x + 0.08f, point.y + 0.05f);
        coreRect.left = coreRect.left * w;
        coreRect.right = coreRect.right * w;
        coreRect.top = coreRect.top * h;
        coreRect.bottom = coreRect.bottom * h;
        return coreRect;
    }

    @Override
    public void updateCorePoint(int x, int y) {

    }

    @Override
    public void updateCoreRect(Rect rect) {

    }

    @Override
    public void setBaseRect(RectF rectF) {

    }

    @Override
    public void reset() {

    }

    @Override
    public View getTrackView() {
        return mMagnifierView;
    }

    @Override
    public void init(Context context, int w, int h, ITrackerListener trackerListener) {
        mVM = new MagnifierFragmentVM();
        // Bound to the owner's lifecycle; each non-null effect info posted to the VM is sent to
        // the video when one was supplied.
        mVM.getLiveData().observe(mOwner, magnifierEffectInfo -> {
            if (magnifierEffectInfo != null) {
                if (mVirtualVideo != null) {
                    mVirtualVideo.updatePip(magnifierEffectInfo, true);
                }
            }
        });

        // Without an EffectsTag the uniform parameters are not restored and the offset switch
        // starts off.
        Object object = mMagnifierEffectInfo.getTag();
        if (object instanceof EffectsTag) {
            EffectsTag tag = (EffectsTag) object;
            mVM.restoreParam(mMagnifierEffectInfo.getFilterId(), tag.getLocalPath(), mMagnifierEffectInfo.getUniformParamList());
            mVM.setEnableSwOffSet(mMagnifierEffectInfo.isEnableOffset());
        } else {
            mVM.setEnableSwOffSet(false);
        }
        // postValue hands the effect to the main thread later, so the observer above pushes the
        // starting state to the video.
        mVM.getLiveData().postValue(mMagnifierEffectInfo);
        this.w = w;
        this.h = h;
        mMagnifierHelper = new MagnifierHelper(mVM);
        mMagnifierView = mMagnifierHelper.init(context, this.w, this.h, true);
    }

    public void initFloatSegmentView(AbstractEditActivity editActivity, IShotFrame iShotFrame) {
        mMagnifierHelper.initFloatSegmentView(editActivity, iShotFrame);

    }

    public void initOffSet(View root) {
        // The empty callback means switch changes reach only the VM, through the helper.
        mMagnifierHelper.initOffSet(root, enable -> {

        });
    }

    public boolean isChecked() {
        return mMagnifierHelper.isChecked();
    }

    public void loadBitmap() {
        mMagnifierHelper.loadBitmap();
    }

    public void recycle() {
        if (mMagnifierHelper != null) {
            mMagnifierHelper.recycle();
        }
    }

    /**
     * Loads the VM's centre and mask centre into the view and switch; initOffSet must have run,
     * since the helper sets the switch's checked state.
     */
    public void init() {
        mMagnifierHelper.init(mVM.getCenter(), mVM.getMaskCenter());
    }
}
