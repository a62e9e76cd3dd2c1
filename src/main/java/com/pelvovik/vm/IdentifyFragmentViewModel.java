package com.pelvovik.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.model.ISortApi;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages speech recognition offers for the ASR model in use (id: the engine's language key,
 * name: the language in the device's language). Chinese comes first, English second.
 */
public class IdentifyFragmentViewModel extends ViewModel {
    private static final String[] LANGUAGES = {"zh", "en", "ja", "ko", "yue", "fr", "de", "es", "ru", "pt", "it", "th", "vi", "id", "ar"};
    private final MutableLiveData<ArrayList<ISortApi>> mLiveData = new MutableLiveData<>();

    public MutableLiveData<ArrayList<ISortApi>> getLiveData() {
        return mLiveData;
    }

    /**
     * Lists the languages of asrModel: Tencent's keys carry the sample rate ("16k_zh"); the
     * Whisper-type models take the plain code. funasr knows Chinese and English only.
     */
    public void loadSort(Context context, String asrModel) {
        ArrayList<ISortApi> list = new ArrayList<>();
        boolean tencent = "asr_tencent".equals(asrModel);
        int count = "funasr".equals(asrModel) ? 2 : LANGUAGES.length;
        for (int i = 0; i < count; i++) {
            String code = LANGUAGES[i];
            String name = "yue".equals(code) ? new Locale("zh", "HK").getDisplayName() : new Locale(code).getDisplayLanguage();
            list.add(new ISortApi(tencent ? "16k_" + code : code, name));
        }
        mLiveData.postValue(list);
    }
}
