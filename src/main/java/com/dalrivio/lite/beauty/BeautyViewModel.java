package com.dalrivio.lite.beauty;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.BeautyValue;

import java.util.ArrayList;

/**
 * State of the multi-face beauty panel: the beauty values per face (list position i holds face
 * i - 1; position 0, face -1, is every face), the face being edited, whether faces can be
 * switched, and whether the before/after contrast is on.
 */
public class BeautyViewModel extends ViewModel {
    private final ArrayList<BeautyValue> values = new ArrayList<>();
    private final MutableLiveData<Integer> faceIndex = new MutableLiveData<>(-1);
    private final MutableLiveData<Boolean> switchFaceEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> contrast = new MutableLiveData<>(false);

    /** The values at list position index, made when missing. */
    public BeautyValue getBeautyValue(int index) {
        if (index < 0) {
            return null;
        }
        while (values.size() <= index) {
            BeautyValue value = new BeautyValue();
            value.mIndex = values.size() - 1;
            values.add(value);
        }
        return values.get(index);
    }

    /** The face being edited (-1 every face). */
    public MutableLiveData<Integer> getFaceIndex() {
        return faceIndex;
    }

    /** Whether faces can be switched. */
    public MutableLiveData<Boolean> getSwitchFaceEnabled() {
        return switchFaceEnabled;
    }

    public ArrayList<BeautyValue> getBeautyValues() {
        return values;
    }

    /** Whether the contrast (before/after) button is enabled. */
    public MutableLiveData<Boolean> getContrast() {
        return contrast;
    }
}
