/*
 * Loads the category list for a type on a pool thread and posts it to sorts. The response from the
 * type URL is parsed by JsonHelper, and a "_like" entry with a localized label is put first
 * whenever the parsed list is not empty. init must set type before loadSort, since the request and
 * the parser both read it.
 */
package com.dalrivio.music.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.common.R;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.JsonHelper;
import com.dalrivio.helper.ModeDataUtils;

import java.util.List;

public class MusicViewModel extends ViewModel {
    public MutableLiveData<List<ISortApi>> sorts = new MutableLiveData<>();
    public String type;

    public MutableLiveData<List<ISortApi>> getSorts() {
        return this.sorts;
    }

    public void init(String type) {
        this.type = type;
    }

    public void loadSort(final Context context) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            public List<ISortApi> sortItems;

            @Override
            public void onBackground() {
                String data = ModeDataUtils.getTypeData(SdkEntry.getInstance().getNetWorkConfiguration().mTypeUrl, MusicViewModel.this.type);
                if (!TextUtils.isEmpty(data)) {
                    this.sortItems = JsonHelper.parseSortList(data, MusicViewModel.this.type);
                    // The like entry is added only to a non-empty list, so an empty category
                    // result stays empty.
                    if (!this.sortItems.isEmpty()) {
                        this.sortItems.add(0, new ISortApi("_like", context.getString(R.string.vecommon_like)));
                    }
                }
                // When the response is empty, sortItems is never assigned and null is posted.
                MusicViewModel.this.sorts.postValue(this.sortItems);
            }
        });
    }
}
