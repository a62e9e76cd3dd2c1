package com.pelvovik.fragment.subtitle.identify.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.model.WordBaseExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the caption multi-select page: how many captions are checked, whether all are, and
 * whether the style / delete actions apply (something is checked); deleting the checked ones.
 */
public class ImportantStyleFragmentViewModel extends ViewModel {
    private final MutableLiveData<Integer> mLiveCount = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> mLiveSelectAll = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> mLiveEdit = new MutableLiveData<>(false);

    public MutableLiveData<Integer> getLiveCount() {
        return mLiveCount;
    }

    public MutableLiveData<Boolean> getLiveSelectAll() {
        return mLiveSelectAll;
    }

    public MutableLiveData<Boolean> getLiveEdit() {
        return mLiveEdit;
    }

    public void refreshCount(int count) {
        mLiveCount.setValue(count);
    }

    /** The checks changed (position -> checked): the count and the edit state follow. */
    public void refreshEdit(HashMap<Integer, Boolean> map) {
        int count = count(map);
        mLiveCount.setValue(count);
        mLiveEdit.setValue(count > 0);
    }

    static int count(Map<Integer, Boolean> map) {
        int count = 0;
        if (map != null) {
            for (Boolean b : map.values()) {
                if (Boolean.TRUE.equals(b)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Deletes the checked captions (positions of list) from list and from the preview; the checks
     * are cleared.
     */
    public void delete(HashMap<Integer, Boolean> map, List<WordBaseExt> list) {
        if (map == null || list == null) {
            return;
        }
        List<WordBaseExt> remove = new ArrayList<>();
        for (int p = 0; p < list.size(); p++) {
            if (Boolean.TRUE.equals(map.get(p))) {
                remove.add(list.get(p));
            }
        }
        for (WordBaseExt word : remove) {
            if (word.getCaption() != null) {
                word.getCaption().removeListLiteObject();
            }
            list.remove(word);
        }
        map.clear();
        mLiveSelectAll.setValue(false);
        refreshEdit(map);
    }
}
