package com.dalrivio.publik.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.helper.JsonHelper;
import com.dalrivio.helper.ModeDataUtils;

import java.util.ArrayList;

/**
 * The categories of one material type, loaded once from the server.
 */
public class ISortApiViewModel extends AndroidViewModel {

    private final MutableLiveData<ArrayList<ISortApi>> sortList = new MutableLiveData<>();

    public ISortApiViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<ISortApi>> getSortList() {
        return sortList;
    }

    /**
     * Loads the categories unless they are already there; an empty list is posted on failure.
     */
    public void loadSortList(final String url, final String type) {
        if (sortList.getValue() != null && !sortList.getValue().isEmpty()) {
            return;
        }
        ThreadPoolUtils.executeEx(() -> {
            String json = ModeDataUtils.getTypeData(url, type);
            ArrayList<ISortApi> list = new ArrayList<>();
            if (json != null) {
                list.addAll(JsonHelper.parseSortList(json, type));
            }
            sortList.postValue(list);
        });
    }
}
