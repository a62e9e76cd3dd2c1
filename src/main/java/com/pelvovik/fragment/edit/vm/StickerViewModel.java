/*
 * Loads sticker categories on a background thread and reports the outcome through two LiveData
 * objects: the category list on success, or a message on failure. Observers need to watch both,
 * since a load posts to exactly one of them.
 */
package com.pelvovik.fragment.edit.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.bean.SortResult;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.ModeDataUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerViewModel extends ViewModel {
    private MutableLiveData<ArrayList<ISortApi>> mLiveSortData = new MutableLiveData<>();
    private MutableLiveData<String> mLiveSortDataMsg = new MutableLiveData<>();
    private static final String mType = "stickers";

    /**
     * Fixed identifiers handed to the sticker parser along with the JSON.
     */
    private List<String> getStrings() {
        List<String> strings = new ArrayList<>();
        strings.add("ec40d7f5-cf57-4c1a-adf1-d6c3020870c2");
        strings.add("bc90f540-279d-4f6f-8918-46cacf691da4");
        strings.add("5a537769-c05a-4a7c-89cb-b4747274ada9");
        strings.add("fc6b4d8c-1ddc-47b8-928c-f4bdd2fa56f0");
        strings.add("351dbd8e-a9fe-4001-85ec-dcb940a4d440");
        strings.add("c446e034-8b93-41fd-85d8-f2bdd4c76107");
        strings.add("29c6e711-8ad4-4acf-a5fe-2fd2baafd1b7");
        strings.add("4d8fe34d-58a3-4396-95f0-4d46ef9a4d43");
        strings.add("751013a6-ae87-4539-9acc-9b3500591139");
        return strings;
    }

    public MutableLiveData<ArrayList<ISortApi>> getLiveSortData() {
        return mLiveSortData;
    }

    public MutableLiveData<String> getLiveSortDataMsg() {
        return mLiveSortDataMsg;
    }

    /**
     * Empty data posts the localized network-failure string. Otherwise the parser result decides
     * the outcome: a non-null list goes to the data LiveData, and a null list posts the parser's
     * message instead.
     */
    public void loadSort(Context context, String isVideo) {
        ThreadPoolUtils.execute(() -> {
            String json = ModeDataUtils.getModeData(isVideo, mType, 146, false);
            if (!TextUtils.isEmpty(json)) {
                final List<String> list = getStrings();
                // ModeDataUtils.isEn() is passed to the parser along with the JSON and the
                // identifiers.
                SortResult sortResult = SortModel.onParseTypeJsonSticker(ModeDataUtils.isEn(), json, list);
                ArrayList<ISortApi> sortApis = sortResult.sortApis;
                if (sortApis != null) {
                    mLiveSortData.postValue(sortApis);
                } else {
                    mLiveSortDataMsg.postValue(sortResult.msg);
                }
            } else {
                mLiveSortDataMsg.postValue(context.getString(R.string.load_http_failed));
            }
        });
    }
}
