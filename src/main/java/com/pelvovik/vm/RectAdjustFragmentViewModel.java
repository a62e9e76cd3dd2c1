package com.pelvovik.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the position panel and the editor: "the selected item's frame changed" (refresh the
 * panel's values), and the lock-size / lock-angle switches.
 */
public class RectAdjustFragmentViewModel extends ViewModel {
    private final MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mLiveLockSize = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> mLiveLockAngle = new MutableLiveData<>(false);

    /** Posted true when the selected item's frame changed. */
    public MutableLiveData<Boolean> getMutableLiveData() {
        return mLiveData;
    }

    public MutableLiveData<Boolean> getMutableLiveLockSize() {
        return mLiveLockSize;
    }

    public MutableLiveData<Boolean> getMutableLiveLockAngle() {
        return mLiveLockAngle;
    }
}
