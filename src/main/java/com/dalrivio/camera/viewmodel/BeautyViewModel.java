package com.dalrivio.camera.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.BeautyValue;

/**
 * Holds one BeautyValue in LiveData, seeded with a default instance so observers get a non-null
 * value from the start.
 */
public class BeautyViewModel extends ViewModel {
    public MutableLiveData<BeautyValue> beautyValueLiveData;

    public BeautyViewModel() {
        beautyValueLiveData = new MutableLiveData<>(new BeautyValue());

    }


    public MutableLiveData<BeautyValue> getBeautyValueLiveData() {
        return beautyValueLiveData;
    }
}
