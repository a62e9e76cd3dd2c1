/*
 * Base for view models whose items can be liked. Likes live in the RecordLikeData singleton,
 * tagged with likeType. Each add or remove calls load(), which queries on a pool thread and posts
 * the result to likesLiveData. sortListLiveData holds the category tabs, and isFirstLike reports
 * whether the "_like" tab from createLikeSortApi sits at the front.
 */
package com.dalrivio.camera.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.camera.helper.RecordLikeData;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.bean.LikeInfo;
import com.dalrivio.common.R;

import java.util.ArrayList;
import java.util.List;

public class BaseLikeViewModel extends AndroidViewModel {
    public MutableLiveData<List> likesLiveData;
    public MutableLiveData<List<ISortApi>> sortListLiveData;
    /**
     * Stays 0 until a subclass constructor assigns it. It is used both when inserting and when
     * querying, so it must be set before addLike or load run.
     */
    public int likeType;

    public BaseLikeViewModel(@NonNull Application application) {
        super(application);
        likesLiveData = new MutableLiveData();
        sortListLiveData = new MutableLiveData<>(new ArrayList<>());
        // The store is initialised here, before any insert or query can reach it.
        RecordLikeData.getInstance().init(application);
    }

    public void addLike(String url, String name, String iconPath, long updatetime) {
        LikeInfo likeInfo = new LikeInfo(url, name, iconPath, updatetime, likeType);
        RecordLikeData.getInstance().insert(likeInfo);
        // Reloading after the insert is what lets observers see the new like.
        load();
    }

    public ISortApi createLikeSortApi() {
        return new ISortApi("_like", getApplication().getString(R.string.vecommon_like));
    }

    public MutableLiveData<List<ISortApi>> getSortListLiveData() {
        return sortListLiveData;
    }

    public boolean isFirstLike() {
        // Only the head is checked: an empty list gives false, and a list starting with any id
        // other than "_like" also gives false.
        if (((List) sortListLiveData.getValue()).size() > 0) {
            ISortApi api = (ISortApi) ((List) sortListLiveData.getValue()).get(0);
            if ("_like".equals(api.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isLiked(String id) {
        // The lookup is by id alone, not filtered by likeType.
        return RecordLikeData.getInstance().query(id) != null;
    }

    public List getLikes() {
        return RecordLikeData.getInstance().queryAll(likeType);

    }

    public MutableLiveData<List> getLiveData() {
        return likesLiveData;
    }

    public void removeLike(String id) {
        RecordLikeData.getInstance().delete(id);
        load();
    }

    public void load() {
        ThreadPoolUtils.executeEx(() -> {
            // postValue is required because this runs off the main thread, where setValue would
            // throw.
            likesLiveData.postValue(getLikes());
        });
    }
}
