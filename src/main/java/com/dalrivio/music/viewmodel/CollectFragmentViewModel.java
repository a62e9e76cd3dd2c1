/*
 * Exposes the liked items of one category as LiveData derived from a keyword. Each setKeyword call
 * makes Transformations.map run queryCollected. That reads all liked rows for the type id computed
 * from the type set by init, so init has to run before the first keyword is set.
 */
package com.dalrivio.music.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dalrivio.bean.MusicData;
import com.dalrivio.music.database.MusicLikeData;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class CollectFragmentViewModel extends ViewModel {

    public String type;

    /**
     * The initial placeholder is replaced in the constructor, so observers must use the mapped
     * instance returned by getCollectList.
     */
    public LiveData collectList = new MutableLiveData();
    public MutableLiveData keyword = new MutableLiveData();

    public CollectFragmentViewModel() {
        // The mapping runs on the main thread whenever the keyword changes while there is an
        // active observer, so the database read happens there too.
        collectList = Transformations.map(keyword, new Function1<String, List<MusicData>>() {
            @Override
            public List<MusicData> invoke(String input) {
                return queryCollected(input);
            }
        });
    }

    public LiveData getCollectList() {
        return collectList;
    }

    public int getTypeId() {
        // Maps "music2" to 1 and "audio" to 2; any other value, including null, gives 0.
        return "music2".equals(type) ? 1 : "audio".equals(type) ? 2 : 0;
    }

    public final List<MusicData> queryCollected(String keyword) {
        int type = getTypeId();
        return MusicLikeData.getInstance().queryAll(type);
    }

    public void setKeyword(String keyword) {
        this.keyword.setValue(keyword);
    }

    public void init(String type) {
        this.type = type;
    }

}
