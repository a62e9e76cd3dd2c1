/*
 * Like model with likeType 2, adding LiveData for the sticker list and the selected sticker, a
 * string map and a BeautyModel supplied through setBeautyModel.
 */
package com.dalrivio.camera.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.BeautyModel;

import java.util.HashMap;

public class StickerViewModel extends BaseLikeViewModel{
    public MutableLiveData stickerListLiveData;
    public MutableLiveData<AETemplateInfo> selectedStickerLiveData = new MutableLiveData<>(null);
    public HashMap<String, String> stickerMap = new HashMap<>();
    public BeautyModel beautyModel;
    public StickerViewModel(@NonNull Application application) {
        super(application);
        stickerListLiveData = new MutableLiveData();
        // Type 2 keeps these likes apart from the type 1 likes of TemplateViewModel in the shared
        // store.
        likeType = 2;
    }

    public MutableLiveData getStickerListLiveData() {
        return stickerListLiveData;
    }

    public MutableLiveData<AETemplateInfo> getSelectedStickerLiveData() {
        return selectedStickerLiveData;
    }

    public void setBeautyModel(BeautyModel beautyModel) {
        this.beautyModel = beautyModel;
    }
}
