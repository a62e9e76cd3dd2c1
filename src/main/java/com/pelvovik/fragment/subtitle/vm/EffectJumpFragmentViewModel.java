/*
 * Keeps two source lists, the album picks and the server pictures, and rebuilds the whole page
 * list from them in publish() after every change, posting it to getLiveData(). loadSort() first
 * publishes the fixed entries and album picks, then asks the server for its sort list, requests
 * the first category, and turns each returned item into a picture. A server picture only appears
 * once its file exists on the device, so each finished download publishes again. The chosen effect
 * is held apart in getSelectAnim() and does not affect the list.
 */
package com.pelvovik.fragment.subtitle.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ImageBean;
import com.pelvovik.mvp.model.SortModel;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The jump effect's pictures and the effect chosen. The list is laid out as the page expects:
 * 0 "none", 1 the letters alone (no picture), 2 "from the album", then the pictures picked from
 * the album (newest first), then the pictures of the material server (type {@link #TYPE}, first
 * category; each downloaded before it is listed as usable).
 */
public class EffectJumpFragmentViewModel extends ViewModel {
    public static final String TYPE = "caption_jump";
    public static final String ID_NONE = "none", ID_TEXT = "text", ID_ALBUM = "album";

    private final MutableLiveData<ArrayList<ImageBean>> mLiveData = new MutableLiveData<>();
    private final MutableLiveData<AnimInfo> mSelectAnim = new MutableLiveData<>();
    /**
     * Album picks, newest at index 0, with no two sharing a resource id.
     */
    private final ArrayList<ImageBean> mLocal = new ArrayList<>();
    /**
     * Every server item of the last onData, including ones still downloading; publish() shows only
     * those with a local path.
     */
    private final ArrayList<ImageBean> mServer = new ArrayList<>();
    /**
     * Kept so the callbacks can request a category and onCleared() can recycle it; stays null if
     * loadSort() returned early.
     */
    private SortModel mModel;

    public MutableLiveData<ArrayList<ImageBean>> getLiveData() {
        return mLiveData;
    }

    public MutableLiveData<AnimInfo> getSelectAnim() {
        return mSelectAnim;
    }

    public void postAnim(AnimInfo animInfo) {
        mSelectAnim.postValue(animInfo);
    }

    /** Position of the picture with this resource id in list, -1 if none has it. */
    public int index(List<ImageBean> list, String resourceId) {
        // A null list gives -1, and the first match wins.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getResourceId(), resourceId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A picture picked from the album: listed first among the pictures. */
    public void appendLocal(ImageBean bean) {
        // Walks backwards so removing an entry does not skip the next one; e.g. mLocal [a, b] with
        // b picked again becomes [a], then [b, a].
        for (int i = mLocal.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mLocal.get(i).getResourceId(), bean.getResourceId())) {
                mLocal.remove(i);
            }
        }
        mLocal.add(0, bean);
        publish();
    }

    public void removeLocal(ImageBean bean) {
        mLocal.remove(bean);
        publish();
    }

    /** Lists the fixed entries and the album's pictures at once, and asks the server for its pictures. */
    public void loadSort(Context context) {
        // Published before the server check, so the fixed entries and album picks show even
        // without server URLs or a server reply.
        publish();
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        if (TextUtils.isEmpty(ui.mResTypeUrl) || TextUtils.isEmpty(ui.subUrl)) {
            return;
        }
        Context app = context.getApplicationContext();
        mModel = new SortModel(app, ui.mResTypeUrl, ui.subUrl, TYPE, new SortModel.SortAndDataCallBack<ICategoryApi>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                if (!sortList.isEmpty()) {
                    // Only the first category is fetched; an empty sort list leaves no server
                    // pictures.
                    mModel.getCategory(sortList.get(0));
                }
            }

            @Override
            public void onData(List<ICategoryApi> list, String category) {
                // Cleared so that a repeated reply replaces the server pictures instead of adding
                // to them.
                mServer.clear();
                for (ICategoryApi api : list) {
                    ImageBean bean = new ImageBean(api.getFile(), api.getCover());
                    bean.setResourceId(api.getId());
                    mServer.add(bean);
                    String local = api.getLocalPath();
                    // An existing file is used at once; otherwise the file is fetched to the
                    // item's local path, and an item with no file URL never becomes visible.
                    if (!TextUtils.isEmpty(local) && new File(local).exists()) {
                        bean.setLocalPath(local);
                    } else if (!TextUtils.isEmpty(api.getFile())) {
                        download(app, bean, local);
                    }
                }
                publish();
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        mModel.getApiSort();
    }

    private void download(Context context, ImageBean bean, String local) {
        // The download id is the hash of the file URL.
        new DownLoadUtils(context, bean.getFileUrl().hashCode(), bean.getFileUrl(), local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Only a finished download marks the picture usable; failure or cancel leaves it
                // out of the list.
                bean.setLocalPath(localPath);
                publish();
            }

            @Override
            public void onFailed(long id, int reason) {
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    private void publish() {
        ArrayList<ImageBean> list = new ArrayList<>();
        list.add(fixed(ID_NONE));
        list.add(fixed(ID_TEXT));
        list.add(fixed(ID_ALBUM));
        list.addAll(mLocal);
        for (ImageBean bean : mServer) {
            if (!TextUtils.isEmpty(bean.getLocalPath())) {
                list.add(bean);
            }
        }
        // A new list is posted each time, and postValue may be called from any thread, including
        // the download and server callbacks.
        mLiveData.postValue(list);
    }

    /**
     * Fixed entries have no file and no cover; only their resource id tells them apart.
     */
    private static ImageBean fixed(String id) {
        ImageBean bean = new ImageBean(null, null);
        bean.setResourceId(id);
        return bean;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mModel != null) {
            mModel.recycle();
        }
    }
}
