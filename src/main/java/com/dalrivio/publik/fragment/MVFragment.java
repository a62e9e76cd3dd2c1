/*
 * Shows a list of MV entries in an Android fragment, downloads the zip for an entry that has not
 * been registered yet, and applies the chosen MV to the editor through IVideoEditorHandler,
 * IParamData and TempVideoParams. onCreateView creates the handler and adapter, then calls
 * MVFragmentModel.load. Its onSuccess callback fills mvList and posts MSG_LOAD_DONE, which
 * preselects the entry whose id matches the current MV. Item clicks go through selectItem. For an
 * entry with id -1 it starts a download, and the download callbacks update the shared downloading
 * map and post MSG_DOWNLOAD_DONE or MSG_DOWNLOAD_CANCEL back to the handler. onDestroyView cancels
 * downloads and drops the handler, after which the download callbacks do nothing.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.AlvaZa;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.MVInfo;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.MVAEAdapter;
import com.dalrivio.publik.database.MVData;
import com.dalrivio.publik.model.MVWebInfo;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.mvp.model.MVFragmentModel;
import com.dalrivio.publik.ui.loading.CustomLoadingView;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MVFragment extends BaseFragment {

    public MVAEAdapter adapter;

    /**
     * While true, the next selectItem call only clears this flag and skips removing music,
     * reloading and starting playback. The constructor can set it, and onDestroy sets it back to
     * true.
     */
    public boolean firstLoad = true;
    public RecyclerView recyclerView;
    public IVideoEditorHandler editorHandler;
    public IParamData paramData;
    public MVFragmentModel model;
    public Context context;
    public MVWebInfo mvInfo = null;
    /**
     * Passed to model.load. The constructor forces it to false when url is empty.
     */
    public boolean autoSelect = false;
    public boolean bottomMenuHidden = false; //底部菜单view是否隐藏
    /**
     * Last position whose MV was applied. It is used to restore the check mark when a download
     * cannot start for lack of network.
     */
    public int currentIndex = 0;
    /**
     * Maps a download URL to its progress: 1 when the download starts, then each progress value.
     * An entry blocks a second download of the same URL, and the adapter reads this map through
     * the callback given in onCreateView.
     */
    public HashMap downloading = new HashMap();
    public CustomLoadingView loadingView;
    /**
     * selectItem indexes this list by the position the adapter reports, so its order must match
     * the adapter's.
     */
    public List mvList = new ArrayList();
    public String url;

    /**
     * Downloads info's zip to getZipPath(info) unless its URL is already in downloading. Each
     * listener callback does nothing unless isActive is set and handler is non-null. The taskId a
     * callback receives is passed to the adapter and carried as arg1, and MSG_DOWNLOAD_DONE treats
     * that arg1 as a list position.
     */
    public final void startDownload(final int position, final MVWebInfo info) {
        if (!downloading.containsKey(info.getUrl())) {
            final String url = info.getUrl();
            DownLoadUtils downFile = new DownLoadUtils(getContext(), position, url, getZipPath(info));
            downFile.DownFile(new IDownFileListener() {
                @Override
                public void Canceled(final long taskId) {
                    Log.e(instanceName, "Canceled: " + taskId);
                    if (isActive && handler != null) {
                        // Removing the URL lets a later click start the same download again.
                        downloading.remove(url);
                        handler.obtainMessage(MSG_DOWNLOAD_CANCEL, (int) taskId, 0).sendToTarget();
                    }
                }

                @Override
                public void Finished(final long taskId, final String zipPath) {
                    LogUtil.i(instanceName, "Finished : " + zipPath);
                    if (isActive && handler != null) {
                        downloading.remove(url);
                        int what = MSG_DOWNLOAD_CANCEL;
                        try {
                            // A null result still stores the local path and saves the entry, but
                            // sends the cancel message, as a JSON or IO error does; the URL has
                            // already left the downloading map.
                            final MVInfo result = AlvaZa.registerMV(zipPath);
                            if (result != null) {
                                // Once the entry has an id other than -1, selectItem applies it
                                // directly instead of downloading it again.
                                info.setId(result.getId(), result.getAspectRatio());

                                // 下载完成后更新mv的前后时长信息
                                info.setHeadDuration(Utils.s2ms(result.getHeadDuration()));
                                info.setLastDuration(Utils.s2ms(result.getLastDuration()));
                            }
                            info.setLocalPath(zipPath);
                            // Stores the entry, with its local path, in MVData.
                            MVData.getInstance().replace(info);
                            if (result != null) {
                                what = MSG_DOWNLOAD_DONE;
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                        // arg1 carries taskId, which the handler uses as a position for done
                        // messages and as a task id for cancel messages.
                        handler.obtainMessage(what, (int) taskId, 0).sendToTarget();
                    }

                }

                @Override
                public void onProgress(final long taskId, final int progress) {
                    if (isActive && handler != null) {
                        downloading.put(url, progress);
                        adapter.setProgress((int) taskId, progress);
                    }

                }
            });
            // Marks the URL with 1 before the first progress callback arrives, so a repeated click
            // on the same entry is ignored rather than downloading twice.
            if (isActive && handler != null) {
                downloading.put(url, 1);
                adapter.startDownload(position);
            }
        } else {
            Log.e(instanceName, "download " + info.getUrl() + "  is mDownloading");
        }

    }

    /**
     * Builds the cache directory, a slash, the MD5 of the URL and ".zip". The same URL therefore
     * always maps to the same file, while different URLs get different files.
     */
    public final String getZipPath(MVWebInfo WebInfo) {
        final StringBuilder builder = new StringBuilder();
        builder.append(PathUtils.getCachePath());
        builder.append('/');
        builder.append(MD5.getMD5(WebInfo.getUrl()));
        builder.append(".zip");
        return builder.toString();
    }

    public final HashMap getDownloadingMap() {
        return downloading;
    }

    public final int MSG_LOAD_DONE = 0x35;
    public final int MSG_INIT = 0x3b;
    public final int MSG_DOWNLOAD_DONE = 0x38;
    public final int MSG_DOWNLOAD_CANCEL = -0x3a;
    public Handler handler = null;

    private void initHandler() {
        // The callback returns false for every message, so the Handler's own handleMessage also
        // runs. MSG_INIT is accepted but does nothing.
        handler = new Handler(message -> {

            switch (message.what) {
                case MSG_LOAD_DONE:
                    SysAlertDialog.cancelLoadingDialog();
                    // 初始化列表
                    int size = mvList.size();
                    int selectIndex = 0;
                    int selected = 0;
                    int curMVId = paramData.getMVId();
                    for (int i = 0; i < size; i++) {
                        //匹配已选中的MVId
                        if (curMVId == ((MVWebInfo) mvList.get(i)).getId()) {
                            selectIndex = selected;
                            checkedIndex = selectIndex;
                        }
                        selected++;
                    }

                    loadingView.setVisibility(View.GONE);
                    findView(R.id.ll_ae).setVisibility(View.VISIBLE);
                    adapter.addAll(mvList, selectIndex);
                    break;

                case MSG_INIT:
                    break;

                // Download succeeded: checks the downloaded entry and applies it through
                // selectItem with refresh false, so MV music is not removed and TempVideoParams
                // music is kept.
                case MSG_DOWNLOAD_DONE: {
                    final int position = message.arg1;
                    adapter.setCheckItem(position);
                    selectItem(position, false);
                }

                break;
                case MSG_DOWNLOAD_CANCEL: {
                    final int taskId = message.arg1;
                    adapter.cancelDownload(taskId);
                }
                break;

                default:
                    break;
            }
            return false;
        });
    }

    /**
     * A user click passes refresh true, so music handling in selectItem runs.
     */
    public final void onItemSelected(int position, MVWebInfo aeInfo) {
        selectItem(position, true);
    }

    /**
     * Index matched on load, which onBack restores. It stays -1 when no entry matched the current
     * MV id.
     */
    public int checkedIndex = -1;

    public final void selectItem(int position, boolean refresh) {
        boolean reload = true;
        // With a blank first entry, position 0 clears the MV: id 0, zero head and tail durations,
        // MV music removed and the editor reloaded. It returns early, so firstLoad is left
        // unchanged.
        if ((adapter.hasNoneItem()) && ((position == 0))) {
            TempVideoParams.getInstance().setThemeHeader(0);
            TempVideoParams.getInstance().setThemeLast(0);
            paramData.setMV(0, 0);
            editorHandler.getEditorVideo().setMV(0);
            currentIndex = position;
            adapter.setCheckItem(position);
            editorHandler.onRemoveMVMusic(false);
            editorHandler.reload(false);
            return;
        }


        if (position >= 0 && position < mvList.size()) {
            final MVWebInfo aeInfo = (MVWebInfo) mvList.get(position);
            // Selecting the MV already set applies nothing, but the code still falls through to
            // the reload and playback steps below.
            if (paramData.getMVId() != aeInfo.getId()) {
                // Finished sets a real id, so an id of -1 marks an entry that still needs
                // downloading.
                if (aeInfo.getId() != -1) {
                    TempVideoParams.getInstance().setThemeHeader(aeInfo.getHeadDuration());
                    TempVideoParams.getInstance().setThemeLast(aeInfo.getLastDuration());
                    paramData.setMV(aeInfo.getId(), aeInfo.getAsp());
                    editorHandler.getEditorVideo().setMV(aeInfo.getId());
                    currentIndex = position;
                    adapter.setCheckItem(position);
                } else {
                    // A result of 0 is treated as no network: the check mark goes back to
                    // currentIndex and a toast asks the user to enable Wi-Fi.
                    if (CoreUtils.checkNetworkInfo(context) == 0) {
                        adapter.setCheckItem(currentIndex);
                        onToast(R.string.please_open_wifi);
                    } else {
                        startDownload(position, aeInfo);
                        adapter.setCheckItem(position);
                    }
                    // The MV has not changed yet, so no reload happens now. MSG_DOWNLOAD_DONE
                    // calls selectItem again once the download finishes.
                    reload = false;
                }
            } else {
                Log.e(instanceName, "onSelectedImp: repeat " + position);
            }
        } else {
            Log.e(instanceName, "onSelectedImp: " + position + " size:" + mvList.size());
        }

        if (firstLoad) {
            firstLoad = false;
        } else {
            if (refresh) {
                editorHandler.onRemoveMVMusic(false);
                // Position 0 keeps the music in TempVideoParams, and any other position clears it.
                // For example, clicking position 3 removes MV music and sets music to null.
                if (position != 0) {
                    TempVideoParams.getInstance().setMusic(null);
                }
            }
            if (reload) {
                editorHandler.reload(false);
            }
            // Playback is started only when the editor is not already playing.
            if (!editorHandler.isPlaying()) {
                editorHandler.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (model != null) {
            model.recycle();
        }
        MVData.getInstance().close();
        handler = null;
        firstLoad = true;
    }


    public MVFragment() {
    }

    /**
     * An empty url turns autoSelect off, because there is nothing to load from.
     */
    public MVFragment(boolean autoSelect, String url, boolean firstLoad) {
        this.autoSelect = autoSelect;
        if (TextUtils.isEmpty(url)) {
            Log.e(instanceName, "MVFragment: url is null");
            this.autoSelect = false;
        } else {
            this.url = url.trim();
        }
        this.firstLoad = firstLoad;
    }

    public void setMvInfo(MVWebInfo info) {
        this.mvInfo = info;
    }

    /**
     * 设置底部菜单view的显示与否
     * @param hidden true隐藏 false显示
     */
    public void setBottomMenuHidden(boolean hidden){
        bottomMenuHidden = hidden;
        // Before onCreateView the view does not exist yet, so only the flag is stored, and
        // onCreateView applies it.
        if(rootView != null){
            findView(R.id.rlBottomMenu).setVisibility(bottomMenuHidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement both IVideoEditorHandler and IParamHandler, otherwise these
        // casts throw ClassCastException.
        editorHandler = (IVideoEditorHandler) context;
        paramData = ((IParamHandler) context).getParamData();
    }

    /**
     * Only the adapter's check mark is restored to the loaded index. paramData and the editor are
     * left as selectItem set them before editorHandler.onBack runs.
     */
    public void onBack() {
        if (checkedIndex != -1) {
            adapter.setCheckItem(checkedIndex);
        }
        editorHandler.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MVData is opened here and closed in onDestroy. The callbacks below use adapter,
        // loadingView and handler, which exist only after onCreateView.
        tag = getString(R.string.mv);

        MVData.getInstance().init(getContext());
        instanceName = "MVFragment";
        model = new MVFragmentModel(getContext(), new ICallBack<MVWebInfo>() {
            @Override
            public void onFailed() {
                loadingView.loadError(getString(R.string.load_http_failed));
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List list) {
                // List order: a blank no-MV entry first when adapter.hasNoneItem() is true, then the
                // passed-in mvInfo, then the loaded items. Positions used in selectItem depend on
                // this order.
                if (adapter.hasNoneItem()){
                    mvList.add(0, new MVWebInfo());
                    if (mvInfo!=null)
                        mvList.add(1, mvInfo);
                }else if (mvInfo!=null){
                    mvList.add(0, mvInfo);
                }
                mvList.addAll(list);
                // The list is handed to the main thread, where MSG_LOAD_DONE fills the adapter and
                // picks the selected index.
                handler.obtainMessage(MSG_LOAD_DONE).sendToTarget();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The handler must exist before model.load starts loading, because onSuccess posts the load
        // result to it.
        initHandler();

        rootView = inflater.inflate(R.layout.vepub_fragment_video_short_mv, container, false);

        loadingView = (CustomLoadingView) findView(R.id.loading);

        // Applies any value set earlier through setBottomMenuHidden.
        findView(R.id.rlBottomMenu).setVisibility(bottomMenuHidden ? View.GONE : View.VISIBLE);

        recyclerView = (RecyclerView) findView(R.id.rv_ae);

        // 适配器通过该回调读取下载中的进度表
        adapter = new MVAEAdapter(getContext(), () -> getDownloadingMap(), Glide.with(this));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((i, webInfo) -> onItemSelected(i, (MVWebInfo) webInfo));

        rootView.findViewById(R.id.ivCancel).setOnClickListener(v -> onBack());

        rootView.findViewById(R.id.ivSure).setOnClickListener(v -> editorHandler.onSure());

        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.mv);

        if (handler!=null)
            handler.obtainMessage(MSG_INIT).sendToTarget();
        // Clearing prevents a recreated view from appending loaded items to the previous list.
        mvList.clear();
        model.load(url, autoSelect);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels every DownLoadUtils download through its static call and empties the map. It
        // then removes pending messages and nulls handler, so that download callbacks arriving
        // afterwards skip their work.
        if (model != null) {
            model.recycle();
        }
        super.onDestroyView();
        if (downloading != null) {
            DownLoadUtils.forceCancelAll();
            downloading.clear();
        }
        if (handler != null) {
            handler.removeMessages(MSG_INIT);
            handler.removeMessages(MSG_LOAD_DONE);
            handler.removeMessages(MSG_DOWNLOAD_DONE);
            handler.removeMessages(MSG_DOWNLOAD_CANCEL);
            handler = null;
        }


    }

}
