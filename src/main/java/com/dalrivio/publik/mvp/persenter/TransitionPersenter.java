/*
 * Two jobs share the base class's main-thread posting. setUrls fetches the sort list, then fetches
 * each sort's items in turn on the same pool thread. It marks items already on disk with their
 * folder and posts the whole list at once. downloadTransition saves a transition's zip under the
 * download path, unzips it beside itself, records name, url and folder in TransitionData, and
 * reports to the view by list position. recycle cancels the DownLoadUtils kept in downloads.
 */
package com.dalrivio.publik.mvp.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.helper.JsonHelper;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.TransitionData;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.view.ITransitionView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the transition sorts (configUrl) and each sort's transitions (dataUrl) from the server,
 * and downloads and unzips a transition when it is picked.
 */
public class TransitionPersenter<V extends ITransitionView> extends BasePersenter<V> {

    /**
     * Type key passed with both the sort request and each item request.
     */
    private static final String TYPE = "transition";
    /**
     * Every download started here, kept so recycle can cancel them.
     */
    private final List<DownLoadUtils> downloads = new ArrayList<>();

    public TransitionPersenter(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void setUrls(final String configUrl, final String dataUrl) {
        if (view != null) {
            view.showLoading();
        }
        ThreadPoolUtils.executeEx(() -> {
            final List<EffectTypeDataInfo<TransitionInfo>> result = new ArrayList<>();
            String sorts = ModeDataUtils.getTypeData(configUrl, TYPE);
            // A failed sort request leaves the result empty, and that empty list is still posted
            // through onSuccess.
            if (sorts != null) {
                for (ISortApi sort : JsonHelper.parseSortList(sorts, TYPE)) {
                    EffectTypeDataInfo<TransitionInfo> info =
                            new EffectTypeDataInfo<>(new TypeBean(sort.getId(), sort.getName()));
                    // A failed item request gives an empty list, so the sort still appears,
                    // without transitions.
                    info.getList().addAll(parseItems(ModeDataUtils.getModeData(dataUrl, TYPE, sort.getId())));
                    result.add(info);
                }
            }
            post(() -> view.onSuccess(result));
        });
    }

    /**
     * The items of {code:0, data:[{name, file|url, cover}]}; the local folder is filled in for
     * those already downloaded.
     */
    private static List<TransitionInfo> parseItems(String json) {
        List<TransitionInfo> list = new ArrayList<>();
        // A null answer means an empty list, not an error.
        if (json == null) {
            return list;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                JSONObject data = object.optJSONObject("data");
                array = data == null ? null : data.optJSONArray("data");
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The file key wins; url is used only when the item has no file key.
                String url = item.optString("file", item.optString("url"));
                TransitionInfo info = new TransitionInfo(item.optString("name"), url, item.optString("cover"));
                String path = TransitionData.getInstance().queryPath(info.getName());
                // A recorded path counts only if the folder still exists; otherwise localPath
                // stays unset and the item reads as not downloaded.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    info.setLocalPath(path);
                }
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Downloads the transition's zip and unzips it; the view hears of success or failure.
     */
    public void downloadTransition(Context context, final int position, final TransitionInfo info) {
        // The name comes from the url's hash, so the same url always maps to the same zip and
        // folder. The absolute value is taken, so a hash of -1234 gives transition_1234.zip.
        final String zip = new File(PathUtils.getDownloadPath(), "transition_" + Math.abs(info.getUrl().hashCode()) + ".zip")
                .getAbsolutePath();
        DownLoadUtils utils = new DownLoadUtils(context, position, info.getUrl(), zip);
        downloads.add(utils);
        utils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String path) {
                try {
                    // Drops the four characters of ".zip", so transition_1234.zip unzips into the
                    // folder transition_1234 next to it.
                    String dir = zip.substring(0, zip.length() - 4);
                    FileUtils.unzip(path, dir);
                    info.setLocalPath(dir);
                    // The folder is recorded under the transition name, the key that parseItems
                    // and TransitionModel look up later.
                    TransitionData.getInstance().replace(info.getName(), info.getUrl(), dir);
                    post(() -> view.onDownloadSuccess(position, info));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> view.onDownloadFailed(position, R.string.please_check_network));
                }
            }

            @Override
            public void onFailed(long id, int code) {
                post(() -> view.onDownloadFailed(position, R.string.please_check_network));
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /**
     * Cancels the downloads still running.
     */
    public void recycle() {
        for (DownLoadUtils utils : downloads) {
            // setCancel is called on each download, then the list is emptied so a later recycle
            // does not cancel them again.
            utils.setCancel();
        }
        downloads.clear();
    }
}
