package com.pelvovik.utils.helper;

import android.content.Context;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectKeyFrame;
import com.alvaza.models.UniformParam;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjustable parameters (shader uniforms) of one effect as the adjust panel edits them: read
 * and written at the keyframe under the playhead (setKeyFrame), or at the effect's start when it
 * has none. Each change goes to the preview at once; onDone hands back to the editor.
 */
public class EffectAdjustHelper {
    /** How near (seconds) the playhead must be to a keyframe to be on it. */
    private static final float NEAR = 0.05f;

    public interface Callback {
        void onDone();
    }

    private final Context mContext;
    private final EffectInfo mEffectInfo;
    private final AdjustFragment mFragment;
    private final VideoHandlerListener mListener;
    private final DataGroupView mDataGroupView;
    private Callback mCallback;
    private EffectKeyFrame mKeyFrame;

    public EffectAdjustHelper(Context context, EffectInfo effectInfo, AdjustFragment fragment,
                              VideoHandlerListener listener, DataGroupView dataGroupView) {
        mContext = context;
        mEffectInfo = effectInfo;
        mFragment = fragment;
        mListener = listener;
        mDataGroupView = dataGroupView;
    }

    public void init(Callback callback) {
        mCallback = callback;
        mKeyFrame = atItem();
    }

    public EffectInfo getEffectInfo() {
        return mEffectInfo;
    }

    /** The effect's keyframe under the playhead, or null. */
    public EffectKeyFrame atItem() {
        List<EffectKeyFrame> frames = mEffectInfo.getKeyFrames();
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        float at = Utils.ms2s(mListener.getCurrentPosition()) - mEffectInfo.getStartTime();
        for (EffectKeyFrame frame : frames) {
            if (Math.abs(frame.getAtTime() - at) <= NEAR) {
                return frame;
            }
        }
        return null;
    }

    /** Values are read and written at this keyframe from now on. */
    public void setKeyFrame(EffectKeyFrame keyFrame) {
        mKeyFrame = keyFrame;
    }

    private float time() {
        return mKeyFrame == null ? 0 : mKeyFrame.getAtTime();
    }

    private UniformParam param(String name, boolean create) {
        List<UniformParam> params = mEffectInfo.getUniformParamList();
        if (params != null) {
            for (UniformParam p : params) {
                if (name.equals(p.getParamName())) {
                    return p;
                }
            }
        }
        if (!create) {
            return null;
        }
        List<UniformParam> list = params == null ? new ArrayList<>() : new ArrayList<>(params);
        UniformParam p = new UniformParam(name);
        list.add(p);
        mEffectInfo.setUniformParamList(list);
        return p;
    }

    /** The value of uniform at the current keyframe (its nearest frame), or def. */
    public float getValue(String uniform, float def) {
        UniformParam p = param(uniform, false);
        if (p == null || p.getFrameArray().isEmpty()) {
            return def;
        }
        UniformParam.Frame best = null;
        for (UniformParam.Frame f : p.getFrameArray()) {
            if (best == null || Math.abs(f.atTime - time()) < Math.abs(best.atTime - time())) {
                best = f;
            }
        }
        return best.value;
    }

    /** Sets uniform at the current keyframe and shows it. */
    public void setValue(String uniform, float value) {
        UniformParam p = param(uniform, true);
        UniformParam.Frame hit = null;
        for (UniformParam.Frame f : p.getFrameArray()) {
            if (Math.abs(f.atTime - time()) <= NEAR) {
                hit = f;
                break;
            }
        }
        if (hit == null) {
            p.getFrameArray().add(new UniformParam.Frame(time(), value));
        } else {
            hit.value = value;
        }
        mListener.getEditorVideo().updatePip(mEffectInfo, true);
        mListener.getEditor().refresh();
        if (mDataGroupView != null) {
            mDataGroupView.invalidate();
        }
    }

    public void onDone() {
        if (mCallback != null) {
            mCallback.onDone();
        }
    }
}
