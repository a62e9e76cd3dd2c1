/*
 * Tracks liked effects and the current effect selection. Likes are EffectFilterInfo records in the
 * RecordEffectLikeData singleton, with no type filter. addEffectLike and removeLike each change
 * the store, then call load(), which reads every like on a pool thread and posts the list to
 * likesLiveData. sortListLiveData holds the category tabs, and isFirstLike reports whether the
 * "_like" tab leads them.
 */
package com.dalrivio.camera.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.EffectInfo;
import com.dalrivio.camera.database.RecordEffectLikeData;
import com.dalrivio.camera.model.EffectFilterInfo;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.common.R;

import java.util.ArrayList;
import java.util.List;

public class EffectsViewModel extends AndroidViewModel {
    public MutableLiveData<List<EffectFilterInfo>> likesLiveData;
    public MutableLiveData<EffectInfo> effectsLiveData;
    public MutableLiveData<EffectFilterInfo> selectedEffectLiveData;
    public MutableLiveData<List<ISortApi>> sortListLiveData;

    public EffectsViewModel(@NonNull Application application) {
        super(application);
        likesLiveData = new MutableLiveData();
        effectsLiveData = new MutableLiveData();
        selectedEffectLiveData = new MutableLiveData();
        sortListLiveData = new MutableLiveData<>(new ArrayList<>());
        // The store must be initialised before any insert, query or delete.
        RecordEffectLikeData.getInstance().init(application);
    }

    public void addEffectLike(EffectFilterInfo info) {
        RecordEffectLikeData.getInstance().insert(info);
        // Reloading right after the insert is what pushes the new like to observers.
        load();
    }

    public ISortApi createLikeSortApi() {
        return new ISortApi("_like", getApplication().getString(R.string.vecommon_like));
    }

    public MutableLiveData<EffectInfo> getEffectsLiveData() {
        return effectsLiveData;
    }

    public MutableLiveData<EffectFilterInfo> getSelectedEffectLiveData() {
        return selectedEffectLiveData;
    }

    public MutableLiveData<List<ISortApi>> getSortListLiveData() {
        return sortListLiveData;
    }

    public boolean isFirstLike() {
        // An empty tab list gives false; otherwise only the first tab's id is compared with
        // "_like".
        if (((List) sortListLiveData.getValue()).size() > 0) {
            ISortApi api = (ISortApi) ((List) sortListLiveData.getValue()).get(0);
            if ("_like".equals(api.getId())) {
                return true;
            }
        }
        return false;
    }

    public MutableLiveData<List<EffectFilterInfo>> getLiveData() {
        return likesLiveData;
    }

    public boolean isLiked(String keyId) {
        return RecordEffectLikeData.getInstance().query(keyId) != null;
    }

    public List<EffectFilterInfo> getLikes() {
        // Returns every stored effect like; unlike the base like model, nothing filters by type.
        return RecordEffectLikeData.getInstance().queryAll();
    }

    public void removeLike(String keyId) {
        RecordEffectLikeData.getInstance().delete(keyId);
        load();
    }

    public void load() {
        ThreadPoolUtils.executeEx(() -> {
            // postValue is needed because this runs on a pool thread.
            likesLiveData.postValue(getLikes());
        });
    }
}
