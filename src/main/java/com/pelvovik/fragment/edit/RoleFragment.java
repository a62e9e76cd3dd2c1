/*
 * Lists the main track plus one entry per PIP, numbered from 1 in the listener's collage order,
 * and marks the one the current effect applies to. Choosing an entry removes the effect, rewrites
 * its apply range, PIP media and tag, and adds it again. It then refreshes the preview and saves
 * the draft.
 */
package com.pelvovik.fragment.edit;

import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What an effect applies to: the main track (apply range 1) or one PIP (apply range 0, the PIP's
 * media; the effect's tag keeps the PIP's id). The effect is filed again in the layer list.
 */
public class RoleFragment extends ToolBaseFragment {

    public static RoleFragment newInstance() {
        return new RoleFragment();
    }

    private ExtEffectInfo mEffectInfo;
    /**
     * Snapshot of the PIP list taken in init; onChoice maps choice index i to entry i - 1 of this
     * snapshot.
     */
    private final ArrayList<CollageInfo> mPips = new ArrayList<>();

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_effect_role;
    }

    public void setEffectInfo(ExtEffectInfo info) {
        mEffectInfo = info;
        resetStep();
        refreshView();
    }

    @Override
    protected void init() {
        mPips.clear();
        List<CollageInfo> list = mListener.getCollageList();
        if (list != null) {
            mPips.addAll(list);
        }
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.vemultitrack_role_main));
        for (int i = 0; i < mPips.size(); i++) {
            names.add(getString(R.string.vemultitrack_role_pip, i + 1));
        }
        setChoices(names);
        showMask(mEffectInfo == null);
        int selected = -1;
        if (mEffectInfo != null) {
            // Any effect whose range is not 0 marks the main entry.
            selected = 0;
            if (mEffectInfo.getApplyRange() == 0) {
                for (int i = 0; i < mPips.size(); i++) {
                    // PIPs are matched by the identity of their media object. When the range is 0
                    // but no PIP matches, the main entry stays selected.
                    if (mPips.get(i).getMediaObject() == mEffectInfo.getPIPMediaobject()) {
                        selected = i + 1;
                    }
                }
            }
        }
        setSelected(selected);
    }

    @Override
    protected void onChoice(int index) {
        if (mEffectInfo == null) {
            return;
        }
        saveStep(6);
        // The effect is deleted before its target changes and re-added afterwards with addEffect2,
        // which files it again under the new target.
        mListener.getParamHandler().deleteEffect(mEffectInfo, false);
        EffectsTag tag = mEffectInfo.getTag() instanceof EffectsTag ? (EffectsTag) mEffectInfo.getTag() : null;
        if (index == 0) {
            mEffectInfo.setApplyRange(1);
            mEffectInfo.setPIPMediaobject(null);
            if (tag != null) {
                // The tag's PIP id is set to 0 for the main track, alongside the cleared PIP
                // media.
                tag.setPipId(0);
            }
        } else {
            CollageInfo pip = mPips.get(index - 1);
            mEffectInfo.setApplyRange(0);
            mEffectInfo.setPIPMediaobject(pip.getMediaObject());
            if (tag != null) {
                tag.setPipId(pip.getId());
            }
        }
        mListener.getParamHandler().addEffect2(mEffectInfo, false);
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(6);
    }
}
