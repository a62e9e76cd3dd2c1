/*
 * Music picker screen with two tabs: a grid of cloud categories and a list of local audio.
 * Categories are fetched through SortModel using the musicType and musicData arguments, and
 * tapping one overlays a CloudSoundFragment in R.id.ll_fragment. Local audio comes either from an
 * AudioUtils scan on a worker after the audio permission is granted, or from one file chosen with
 * the system document picker and resolved to a path. Each choice goes through notifyMusicData,
 * which, when a listener is set, hands a MusicData to OnMusicListener.onMusic and then runs
 * onBackPressed to close the overlay or confirm.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.alvaza.Music;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.MusicSortAdapter;
import com.dalrivio.camera.adapter.SoundAdapter;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.helper.UriUtils;
import com.dalrivio.music.utils.AudioUtils;
import com.dalrivio.permission.PermissionHandler;
import com.dalrivio.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <code><pre>
 * Description: 背景音乐操作界面（包含本地音乐、云端音乐等UI界面）
 * </pre></code>
 */
@Deprecated
public class MusicFragment extends BaseFragment {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    /**
     * Created on the first category tap and reused for every later tap.
     */
    public CloudSoundFragment cloudFragment;
    /**
     * Read in onAttach from the arguments. Both values must be non-empty for the category list to
     * load, and musicData is also passed to CloudSoundFragment.setSound.
     */
    public String musicType;
    public String musicData;
    /**
     * Begun once in initView and committed by the first showCloudSound call, its only use; a
     * FragmentTransaction can be committed only once.
     */
    public FragmentTransaction transaction;
    public TextView selectedTab;
    public TextView localTab;
    public RecyclerView sortRecycler;
    public AppBarLayout appBar;
    public TextView nameView;
    public TextView titleView;
    public MusicSortAdapter sortAdapter;
    public SortModel sortModel;
    /**
     * Backing list for sortAdapter, cleared and refilled on each sort result.
     */
    public final ArrayList<ISortApi> sortData = new ArrayList<>();
    public RecyclerView localRecycler;
    public OnMusicListener musicListener;
    public LinearLayout localLayout;
    public TextView extractView;
    public TextView importFromFileView;
    public SoundAdapter localAdapter;

    public String selectedSortId = null;

    public PermissionHandler permissionHandler;

    /**
     * Reassigned as a whole by loadData's background scan; while it is empty, the local tab asks
     * for the audio permission.
     */
    public ArrayList<MusicData> localMusicList = new ArrayList<>();
    public LoadingDialog loadingDialog;
    /**
     * Launched with an audio MIME filter; the picker hands the chosen Uri, or null on cancel, to
     * handlePickedUri.
     */
    public ActivityResultLauncher<String[]> pickLauncher;

    public static MusicFragment newInstance(String type, String data) {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicType = bundle.getString(KEY_TYPE);
            musicData = bundle.getString(KEY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vecamera_fragment_recorder_music, container, false);
        // A permission grant starts scanLoadMusic, while a denial only shows a toast.
        permissionHandler = new PermissionHandler(requireActivity(), this, new PermissionHandler.Callback() {
            @Override
            public void onCancel() {
                Toast.makeText(getContext(), com.dalrivio.music.R.string.vemusic_permission_media_audio_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                scanLoadMusic();
            }
        });
        // onLocalMusic runs first, so localAdapter, localRecycler and localLayout exist before
        // initView's tab handlers and onBackPressed use them.
        onLocalMusic();
        initView();
        init();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (sortAdapter != null && sortAdapter.getItemCount() == 0) {
                loadSortData();
            }
            loadData();
        }
    }

    /**
     * Clears the field after dismissing, so showLoading builds a new dialog next time; a dialog
     * that exists but is not showing is kept.
     */
    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sortModel != null) {
            sortModel.release();
        }
    }

    /**
     * Both musicType and musicData must be non-empty, or the sort list is hidden and emptied. Each
     * call releases and replaces sortModel, and the latest one is released in onDestroy.
     */
    public final void loadSortData() {
        if (!TextUtils.isEmpty(musicType) && !TextUtils.isEmpty(musicData)) {
            if (sortModel != null) {
                sortModel.release();
            }
            // onSort replaces sortData and the adapter contents, and a null or empty result hides
            // the grid through onFailed. onSuccess and onData do nothing on this screen.
            sortModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList list) {
                    sortData.clear();
                    if (list != null && list.size() > 0) {
                        sortData.addAll(list);
                    }
                    sortAdapter.addAll(sortData, 0);
                    if (sortData.size() <= 0) {
                        onFailed();
                    }
                }

                @Override
                public void onSuccess(List list) {

                }

                @Override
                public void onFailed() {
                    sortRecycler.setVisibility(View.GONE);
                }


                @Override
                public void onData(List list, String sortId) {

                }
            }, musicType, musicData, "cloud_music");
            sortModel.loadSort();
        } else {
            sortRecycler.setVisibility(View.GONE);
            sortData.clear();
            sortAdapter.addAll(sortData, 0);
        }
    }

    public final void loadData() {
        // The scan runs in onBackground and the adapter update in onEnd. The list field is
        // replaced, not appended to, so repeated calls do not duplicate entries.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                localMusicList = AudioUtils.getAudioList(mContext);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Closes the dialog opened by scanLoadMusic whether or not the adapter exists yet.
                hideLoading();
                if (null != localAdapter) {
                    localAdapter.addStyles(localMusicList);
                    localAdapter.setFootLoading(SoundAdapter.FootLoading.LOADING_NO);
                }
            }
        });
    }

    private void init() {
        if (getActivity() != null) {
            // Two-column vertical grid; the first load starts only after the adapter exists,
            // because loadSortData writes into sortAdapter.
            sortRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
            sortAdapter = new MusicSortAdapter(Glide.with(this), getContext());
            sortAdapter.setOnItemClickListener((position, info) -> showCloudSound((ISortApi) info));
            sortRecycler.setAdapter(sortAdapter);
            loadSortData();
        }

    }

    public final void showCloudSound(ISortApi info) {

        // The child is added only on first use; later taps just point the same instance at the new
        // category with setSound and setTypeName.
        if (cloudFragment == null) {
            cloudFragment = new CloudSoundFragment();
            transaction.replace(R.id.ll_fragment, cloudFragment);
            transaction.commitAllowingStateLoss();
        }
        if (selectedSortId == null) {
            selectedSortId = info.getId();
        }
        cloudFragment.setSound(info.getId(), musicData, "cloud_music");
        cloudFragment.setTypeName(info.getName());
        // The listener is replaced on each tap. A selection goes through notifyMusicData, and
        // onComplete hides the overlay container.
        cloudFragment.setSelectionListener(new CloudSoundFragment.OnSelectionListener() {
            @Override
            public void onSelected(MusicData info) {
                notifyMusicData(info);
            }

            @Override
            public void onComplete() {
                $(R.id.ll_fragment).setVisibility(View.GONE);
            }
        });
        // This visibility is what onBackPressed checks to decide between closing the overlay and
        // confirming.
        $(R.id.ll_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * A null selection is ignored, and nothing happens without a listener; otherwise onBackPressed
     * follows, which closes an open overlay or else calls onSure.
     */
    public final void notifyMusicData(MusicData info) {
        if (null != info) {
            if (musicListener != null) {
                musicListener.onMusic(info);
                onBackPressed();
            }
        }
    }

    public void initView() {
        transaction = getChildFragmentManager().beginTransaction();
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        sortRecycler = (RecyclerView) $(R.id.rv_sort_sound);
        appBar = (AppBarLayout) $(R.id.app_bar);
        nameView = (TextView) $(R.id.tv_name);
        titleView = (TextView) $(R.id.tvTitle);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The title appears once the scroll offset reaches nameView's bottom edge.
            // For example, with a height of 60 and y at 40, it shows from an offset of -100 onward.
            if (Math.abs(verticalOffset) >= nameView.getHeight() + nameView.getY()) {
                $(R.id.tvTitle).setVisibility(View.VISIBLE);
            } else {
                $(R.id.tvTitle).setVisibility(View.GONE);
            }
        });

        selectedTab = (TextView) $(R.id.tv_selected_music);
        localTab = (TextView) $(R.id.tv_local_music);

        // The selected tab is the default. The tab handlers swap between the category grid and the
        // local list with its import row, and set both the header text and the collapsed title
        // text.
        selectedTab.setSelected(true);
        selectedTab.setOnClickListener(v->{
            selectedTab.setSelected(true);
            localTab.setSelected(false);
            localRecycler.setVisibility(View.GONE);
            sortRecycler.setVisibility(View.VISIBLE);
            localLayout.setVisibility(View.GONE);
            nameView.setText(getResources().getText(R.string.vecamera_selected_music));
            titleView.setText(getResources().getText(R.string.vecamera_selected_music));
        });

        localTab.setOnClickListener(v->{
            // The permission request, and the scan a grant starts, happen only while no local
            // audio has been loaded.
            if(localMusicList==null||localMusicList.isEmpty()){
                permissionHandler.request(permissionHandler.getAudioPermissions());
            }
            selectedTab.setSelected(false);
            localTab.setSelected(true);
            localRecycler.setVisibility(View.VISIBLE);
            sortRecycler.setVisibility(View.GONE);
            localLayout.setVisibility(View.VISIBLE);
            nameView.setText(getResources().getText(R.string.vecamera_local_music));
            titleView.setText(getResources().getText(R.string.vecamera_local_music));
        });
    }

    /**
     * Returns -2 when it only closed the cloud overlay and 0 after notifying onSure;
     * localAdapter.onPause is called first in both cases. For example, a back press with the
     * overlay open returns -2 without calling onSure.
     */
    public int onBackPressed() {
        localAdapter.onPause();
        if ($(R.id.ll_fragment).getVisibility() == View.VISIBLE) {
            $(R.id.ll_fragment).setVisibility(View.GONE);
        } else {
            if (musicListener != null) {
                musicListener.onSure();
            }
            return 0;
        }
        return -2;
    }

    public final void onLocalMusic() {
        // registerForActivityResult is called during onCreateView, before the fragment starts,
        // which the Activity Result API requires.
        pickLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::handlePickedUri);
        localLayout = (LinearLayout) $(R.id.ll_local);
        extractView = (TextView) $(R.id.tv_extract);
        importFromFileView = (TextView) $(R.id.tv_import_from_file);

        localRecycler = (RecyclerView) $(R.id.rv_local_music);

        extractView.setOnClickListener(MusicFragment::onExtractClick);
        importFromFileView.setOnClickListener(this::onImportFromFileClick);

        localRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        localAdapter = new SoundAdapter(mContext, Glide.with(this));
        localRecycler.setAdapter(localAdapter);
        localAdapter.setOnItemClickListener((position, info) -> {
            localAdapter.recycle();
            int max = localAdapter.getMax();
            int min = localAdapter.getMin();
            MusicData musicData = (MusicData) info;
            Music music = musicData.getMusic();
            // Trims the clicked track to the adapter's range, with both ends passed through
            // Utils.ms2s. A max of -1 uses the track's full duration as the end, so min 5000 with
            // max -1 gives ms2s(5000) up to getDuration().
            if (max == -1) {
                music.setTimeRange(Utils.ms2s(min), music.getDuration());
            } else {
                music.setTimeRange(Utils.ms2s(min), Utils.ms2s(max));
            }
            notifyMusicData(musicData);
        });
    }

    public static void onExtractClick(View v) {

    }

    public final void scanLoadMusic() {
        // Clears the old results and shows the dialog that loadData's onEnd dismisses, then
        // rescans.
        localMusicList.clear();
        showLoading(getString(R.string.vecamera_local_music_loading));
        loadData();

    }


    public void showLoading(String msg) {
        // Builds a non-cancelable dialog once and reuses it; the message is updated even when the
        // dialog is already showing.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog.Builder(mContext)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnLoadingListener(null).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(msg);
    }

    public final void onSelect(String path) {
        notifyMusicData(new MusicData(path));
    }

    public final void clickSAF() {
        if (pickLauncher != null) {
            pickLauncher.launch(new String[]{"audio/*"});
        }
    }

    /**
     * First tries UriUtils.getAbsolutePath and accepts it only if it is non-empty and the file
     * exists; otherwise, or if that throws, fixPath tries getFilePathFromContentUri with the audio
     * type. A null Uri or a detached fragment does nothing.
     */
    public final void handlePickedUri(Uri uri) {
        Context context = getContext();
        if (uri != null && context != null) {
            try {
                String path = UriUtils.getAbsolutePath(context, uri);
                if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
                    onSelect(path);
                } else {
                    fixPath(uri);
                }
            } catch (Exception e) {
                Log.e(this.TAG, "onCreate: " + e.getMessage());
                fixPath(uri);
            }
        }
    }


    public final void onImportFromFileClick(View v) {
        clickSAF();
    }

    public final void fixPath(Uri uri) {
        String path = UriUtils.getFilePathFromContentUri(getContext(), uri, "audio");
        // If the path is still empty, the attempt ends with a parsing-error toast and no
        // selection.
        if (!TextUtils.isEmpty(path)) {
            onSelect(path);
        } else {
            Toast.makeText(getContext(), getString(com.dalrivio.common.R.string.vecommon_error_parsing), Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnMusicListener(OnMusicListener musicListener) {
        this.musicListener = musicListener;
    }

    /**
     * onMusic receives each chosen track, and onSure is the confirm signal sent when back is
     * pressed with no overlay open.
     */
    public interface OnMusicListener {
        void onMusic(MusicData data);

        void onSure();
    }

}
