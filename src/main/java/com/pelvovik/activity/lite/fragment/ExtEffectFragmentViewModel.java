package com.pelvovik.activity.lite.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.model.ExtEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite effect panel's effects with their undo (revoke) and redo lists, the selected effect,
 * and the step the editor's buttons ask for (0 delete, 1 redo, 2 revoke).
 */
public class ExtEffectFragmentViewModel extends ViewModel {
    public static final int STEP_DELETE = 0;
    public static final int STEP_REDO = 1;
    public static final int STEP_REVOKE = 2;

    private final MutableLiveData<Integer> mDeteStep = new MutableLiveData<>();
    private final MutableLiveData<List<ExtEffectInfo>> mLiveEffectList = new MutableLiveData<>();
    private final MutableLiveData<ExtEffectInfo> mSelectItem = new MutableLiveData<>();
    /** Effect lists before each change, the last one last. */
    private final List<List<ExtEffectInfo>> mRevokeList = new ArrayList<>();
    /** Effect lists undone, the last undone last. */
    private final List<List<ExtEffectInfo>> mRedoList = new ArrayList<>();

    public MutableLiveData<Integer> getDeteStep() {
        return mDeteStep;
    }

    public MutableLiveData<List<ExtEffectInfo>> getLiveEffectList() {
        return mLiveEffectList;
    }

    public MutableLiveData<ExtEffectInfo> getSelectItem() {
        return mSelectItem;
    }

    public List<List<ExtEffectInfo>> getRevokeList() {
        return mRevokeList;
    }

    public List<List<ExtEffectInfo>> getRedoList() {
        return mRedoList;
    }

    /** The panel opens on list: no steps yet. */
    public void init(List<ExtEffectInfo> list) {
        mRevokeList.clear();
        mRedoList.clear();
        mSelectItem.setValue(null);
        mLiveEffectList.setValue(new ArrayList<>(list));
    }

    private List<ExtEffectInfo> current() {
        List<ExtEffectInfo> list = mLiveEffectList.getValue();
        return list != null ? list : new ArrayList<>();
    }

    /** Adds an effect (a step); it becomes the selected one. */
    public void add(ExtEffectInfo info) {
        List<ExtEffectInfo> list = new ArrayList<>(current());
        mRevokeList.add(current());
        mRedoList.clear();
        list.add(info);
        mSelectItem.setValue(info);
        mLiveEffectList.setValue(list);
    }

    /** Removes the selected effect (a step); false with none selected. */
    public boolean delete() {
        ExtEffectInfo selected = mSelectItem.getValue();
        if (selected == null || !current().contains(selected)) {
            return false;
        }
        List<ExtEffectInfo> list = new ArrayList<>(current());
        mRevokeList.add(current());
        mRedoList.clear();
        list.remove(selected);
        mSelectItem.setValue(null);
        mLiveEffectList.setValue(list);
        return true;
    }

    /** Puts the effects back as before the last step; false with no step. */
    public boolean revoke() {
        if (mRevokeList.isEmpty()) {
            return false;
        }
        mRedoList.add(current());
        mSelectItem.setValue(null);
        mLiveEffectList.setValue(mRevokeList.remove(mRevokeList.size() - 1));
        return true;
    }

    /** Does the last undone step again; false with none. */
    public boolean redo() {
        if (mRedoList.isEmpty()) {
            return false;
        }
        mRevokeList.add(current());
        mSelectItem.setValue(null);
        mLiveEffectList.setValue(mRedoList.remove(mRedoList.size() - 1));
        return true;
    }
}
