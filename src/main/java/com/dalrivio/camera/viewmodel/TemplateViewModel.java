/*
 * Like model with likeType 1, adding LiveData for the template list and for the selected sort id,
 * which starts as null.
 */
package com.dalrivio.camera.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalrivio.camera.helper.RecordLikeData;

public class TemplateViewModel extends BaseLikeViewModel {
    public MutableLiveData templateListLiveData;
    public MutableLiveData<String> selectedSortIdLiveData = new MutableLiveData<>(null);
    public TemplateViewModel(@NonNull Application application) {
        super(application);
        templateListLiveData = new MutableLiveData();
        // Type 1 separates these likes from the sticker likes (type 2) in the shared store.
        likeType = 1;
        RecordLikeData.getInstance().init(application);
    }

    public MutableLiveData<String> getSelectedSortIdLiveData() {
        return selectedSortIdLiveData;
    }
}
