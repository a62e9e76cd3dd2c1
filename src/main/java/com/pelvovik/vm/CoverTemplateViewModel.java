package com.pelvovik.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.ModeDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of cover templates ("templatecover"), loaded from the type url given to init.
 */
public class CoverTemplateViewModel extends ViewModel {
    private static final String TYPE = "templatecover";
    private final MutableLiveData<List<ISortApi>> mSortData = new MutableLiveData<>();
    private String mTypeUrl;

    public void init(String typeUrl) {
        mTypeUrl = typeUrl;
    }

    public MutableLiveData<List<ISortApi>> getSortData() {
        return mSortData;
    }

    /** Loads the categories off the main thread; an empty list when the request fails. */
    public void loadSort() {
        final String url = mTypeUrl;
        ThreadPoolUtils.execute(() -> {
            String json = ModeDataUtils.getTypeData(url, TYPE);
            List<ISortApi> list = json == null ? new ArrayList<>() : SortModel.onParseSortList(json);
            mSortData.postValue(list);
        });
    }
}
