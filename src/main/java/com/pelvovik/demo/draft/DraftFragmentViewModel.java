package com.pelvovik.demo.draft;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.manager.DraftManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored drafts of one kind (extDraftType: 0 normal, 1 template, 2 lite), or of every kind
 * (ALL_TYPES), the last saved first; backups kept on the server are not listed.
 */
public class DraftFragmentViewModel extends ViewModel {
    /** init's kind for the drafts of every kind. */
    public static final int ALL_TYPES = -1;
    private final MutableLiveData<List<IShortVideoInfo>> mLiveData = new MutableLiveData<>();
    private int mType;

    public void init(int type) {
        mType = type;
    }

    public LiveData<List<IShortVideoInfo>> getLiveData() {
        return mLiveData;
    }

    /** Reads the drafts off the main thread; the list comes through getLiveData. */
    public void load() {
        final int type = mType;
        ThreadPoolUtils.execute(() -> {
            List<IShortVideoInfo> list = new ArrayList<>();
            for (IShortVideoInfo info : DraftManager.getInstance().getAll()) {
                if (!info.isBackup() && (type == ALL_TYPES || info.getExtDraftType() == type)) {
                    list.add(info);
                }
            }
            mLiveData.postValue(list);
        });
    }
}
