/*
 * Lets the user pick a background audio track and reports the choice through OnMusicListener. Two
 * tabs switch between a grid of cloud music categories, which MoreMusicModel loads into callback,
 * and a list of device audio from AudioUtils; opening the local tab requests permissions while
 * that list is empty. A track can come from a local list click, a document picked through the SAF
 * launcher, a video extract (request 201) followed by a trim screen (request 300), or the
 * CloudSoundFragment shown in the ll_fragment container for a tapped category. Each path calls
 * listener.onMusicSelected with path, name, start, end and duration, so setOnMusicListener must be
 * called before the user interacts.
 */
package com.dalrivio.lite.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.common.R;
import com.dalrivio.lite.adapter.MusicSortAdapter;
import com.dalrivio.lite.adapter.SoundAdapter;
import com.dalrivio.lite.utils.AudioUtils;
import com.dalrivio.permission.PermissionHandler;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.TrimMediaActivity;
import com.dalrivio.publik.contracts.SAFContract;
import com.dalrivio.publik.contracts.SAFRequst;
import com.dalrivio.publik.contracts.SAFResult;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.model.WebMusicInfo;
import com.dalrivio.publik.mvp.model.MoreMusicModel;
import com.dalrivio.helper.UriUtils;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment {
    /**
     * Category keys, read by grid position in showCloudSoundFragment; onSortLoaded replaces the
     * whole list so its indexes line up with the adapter's rows.
     */
    public ArrayList sortNames = new ArrayList();
    /**
     * Rows shown in the category grid; each load callback clears it and refills it before handing
     * it to musicSortAdapter.
     */
    public ArrayList localMusicList = new ArrayList();
    /**
     * Device audio shown in the local tab; an empty or null list is what makes a local-tab click
     * request permissions again.
     */
    public ArrayList localAudioList = new ArrayList();
    public RecyclerView sortRecyclerView;
    public RecyclerView localMusicRecyclerView;
    public MusicSortAdapter musicSortAdapter;
    /**
     * Begun once in initView and committed only when cloudSoundFragment is first created, since a
     * transaction can be committed a single time.
     */
    public FragmentTransaction fragmentTransaction;
    public TextView selectedMusicTab;
    public TextView localMusicTab;
    public LinearLayout localLayout;
    public TextView extractButton;
    public TextView importFromFileButton;
    public TextView cancelButton;
    public TextView titleView;
    public TextView nameView;
    public SoundAdapter soundAdapter;
    public PermissionHandler permissionHandler;
    public CloudSoundFragment cloudSoundFragment;
    public MoreMusicModel moreMusicModel;
    public OnMusicListener listener;
    /**
     * Registered in initView during onCreateView, before the fragment starts, as the Activity
     * Result API requires.
     */
    public ActivityResultLauncher safLauncher;
    public AppBarLayout appBarLayout;

    public interface OnMusicListener {
        void onMusicSelected(AudioMusicInfo info);

        void onCancel();
    }

    /**
     * Receives MoreMusicModel results; onSuccess and onFailed leave the grid unchanged, so a
     * failed load keeps whatever rows were shown before.
     */
    public MoreMusicModel.IMusicCallBack callback = new MoreMusicModel.IMusicCallBack() {
        @Override
        public void onSuccess(List list) {

        }

        @Override
        public void onListLoaded(ArrayList list) {
            localMusicList.clear();
            localMusicList.addAll(list);
            musicSortAdapter.addAll(localMusicList, 0);
        }

        @Override
        public void onSortLoaded(ArrayList sortList, ArrayList list) {
            localMusicList.clear();
            sortNames = sortList;
            localMusicList.addAll(list);
            musicSortAdapter.addAll(localMusicList, 0);
        }

        @Override
        public void onFailed() {

        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.dalrivio.lite.R.layout.velite_fragment_edit_music, container, false);
        // When permissions are granted, the device audio is reloaded and both stored in
        // localAudioList and pushed to soundAdapter; cancelling leaves the tab as it was.
        permissionHandler = new PermissionHandler(requireActivity(), this, new PermissionHandler.Callback() {
            @Override
            public void onSuccess() {
                soundAdapter.addStyles(localAudioList = AudioUtils.loadAudioList(activity));
            }

            @Override
            public void onCancel() {

            }
        });
        initView();
        return rootView;
    }

    private void initView() {
        safLauncher = registerForActivityResult(new SAFContract(), result -> {
            handleSafResult(result);
        });

        moreMusicModel = new MoreMusicModel(callback);
        cancelButton = (TextView) $(com.dalrivio.lite.R.id.tvCancel);
        titleView = (TextView) $(com.dalrivio.lite.R.id.tvTitle);
        nameView = (TextView) $(com.dalrivio.lite.R.id.tv_name);

        appBarLayout = (AppBarLayout) $(com.dalrivio.lite.R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
        });
        sortRecyclerView = (RecyclerView) $(com.dalrivio.lite.R.id.rv_sort_sound);
        localMusicRecyclerView = (RecyclerView) $(com.dalrivio.lite.R.id.rv_local_music);
        selectedMusicTab = (TextView) $(com.dalrivio.lite.R.id.tv_selected_music);
        localMusicTab = (TextView) $(com.dalrivio.lite.R.id.tv_local_music);
        // The cloud category tab starts selected, matching the layout where the local list and its
        // import row are hidden.
        selectedMusicTab.setSelected(true);
        localLayout = (LinearLayout) $(com.dalrivio.lite.R.id.ll_local);
        extractButton = (TextView) $(com.dalrivio.lite.R.id.tv_extract);
        importFromFileButton = (TextView) $(com.dalrivio.lite.R.id.tv_import_from_file);
        extractButton.setOnClickListener(view -> {
            // The request code 201 is matched in onActivityResult, which sends the extracted file
            // on to trimming.
            SelectMediaActivity.extractMusic(activity, 201);
        });
        importFromFileButton.setOnClickListener(view -> {
            clickSAF();
        });
        cancelButton.setOnClickListener(view -> {
            listener.onCancel();
        });
        selectedMusicTab.setOnClickListener(view -> {
            selectedMusicTab.setSelected(true);
            localMusicTab.setSelected(false);
            sortRecyclerView.setVisibility(View.VISIBLE);
            localMusicRecyclerView.setVisibility(View.GONE);
            titleView.setText(getString(com.dalrivio.lite.R.string.velite_selected_music));
            nameView.setText(getString(com.dalrivio.lite.R.string.velite_selected_music));
            localLayout.setVisibility(View.GONE);
        });
        localMusicTab.setOnClickListener(view -> {
            // Permissions are only requested while no device audio has been loaded; once the list
            // has items, switching tabs just changes visibility and titles.
            if (localAudioList == null || localAudioList.isEmpty()) {
                permissionHandler.requestPermissions(permissionHandler.getPermissions());
            }
            selectedMusicTab.setSelected(false);
            localMusicTab.setSelected(true);
            sortRecyclerView.setVisibility(View.GONE);
            localMusicRecyclerView.setVisibility(View.VISIBLE);
            localLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(com.dalrivio.lite.R.string.veliteuisdk_local_music));
            nameView.setText(getString(com.dalrivio.lite.R.string.veliteuisdk_local_music));
        });
        // Started here but left open until the first category tap creates the child fragment.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        sortRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        musicSortAdapter = new MusicSortAdapter(Glide.with(this), activity);
        sortRecyclerView.setAdapter(musicSortAdapter);
        musicSortAdapter.setOnItemClickListener((i, o) -> onSortSelected(i, o));
        // The category request is fired immediately; its results arrive asynchronously through
        // callback and fill the grid.
        moreMusicModel.loadSort(BaseSdkEntry.getSdkService().getUIConfig().newCloudMusicTypeUrl, "cloud_music");
        soundAdapter = new SoundAdapter(activity, Glide.with(this));
        localMusicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        localMusicRecyclerView.setAdapter(soundAdapter);
        // A first load is tried before any permission prompt; if it comes back empty, the local
        // tab click will ask for permissions and reload through the handler.
        localAudioList = AudioUtils.loadAudioList(activity);
        soundAdapter.addStyles(localAudioList);
        soundAdapter.setOnItemClickListener((i, o) -> onMusicItemSelected(i, o));
    }

    private void clickSAF() {
        if (safLauncher != null) {
            // Asks for a single audio document; the result is delivered to handleSafResult.
            safLauncher.launch(new SAFRequst(new String[]{"audio/*"}, false));
        }
    }

    public final void handleSafResult(SAFResult safResult) {
        final Context context = getContext();
        if (null == safResult || null == context) {
            return;
        }
        // Only the first returned URI is used, matching the single-selection request.
        final Uri item = safResult.getUris().get(0);

        try {
            int flag = safResult.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//屏蔽其他无用的权限
            context.getContentResolver().takePersistableUriPermission(item, flag //READ | write
            );//长期使用
            // A readable file path is preferred; if it is empty or does not exist, or any step
            // above throws, fixPath tries a second resolution from the URI.
            String mPath = UriUtils.getPath(context, item);
            if (!TextUtils.isEmpty(mPath) && FileUtils.isExist(mPath)) {
                onSelect(mPath);
            } else {
                fixPath(item);
            }
        } catch (Exception e) {
            fixPath(item);
        }
    }

    private void fixPath(Uri uri) {
        // Second chance when no direct path exists; an empty result ends with a parsing-error
        // toast and no selection.
        String mPath = UriUtils.resolvePath(getContext(), uri, "audio");
        if (!TextUtils.isEmpty(mPath)) {
            onSelect(mPath);
        } else {
            Toast.makeText(getContext(), getString(R.string.vecommon_error_parsing), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an untrimmed selection for a whole file: start 0, with both end and total duration
     * set to the SoundInfo duration converted with Utils.s2ms.
     */
    private void onSelect(String audioPath) {
        SoundInfo info = new SoundInfo();
        info.setPath(audioPath);
        File file = new File(audioPath);
        int duration = Utils.s2ms(info.getDuration());
        AudioMusicInfo musicInfo = new AudioMusicInfo(audioPath, file.getName(), 0, duration, duration);
        listener.onMusicSelected(musicInfo);
    }

    public final void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports collapse as zero or negative offsets, so the absolute value is
        // compared with nameView's bottom edge.
        int offset = Math.abs(verticalOffset);
        float last = nameView.getHeight() + nameView.getY();
        // The title is shown once the collapse offset reaches the bottom edge of nameView. For
        // example, y 40 and height 60 give 100, so an offset of 100 or more shows it.
        if (offset >= last) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a tapped local row into a selection using the adapter's current start and end. A max
     * of -1 means no end was set, so the track duration is used; for example min 0, max -1 and
     * duration 30000 yield start 0, end 30000, total 30000.
     */
    public final void onMusicItemSelected(int pos, Object object) {
        WebMusicInfo musicInfo = (WebMusicInfo) object;
        AudioMusicInfo info;
        if (soundAdapter.getMax() == -1) {
            info = new AudioMusicInfo(musicInfo.getLocalPath(), musicInfo.getMusicName(), soundAdapter.getMin(), (int) musicInfo.getDuration(), (int) musicInfo.getDuration());
        } else {
            info = new AudioMusicInfo(musicInfo.getLocalPath(), musicInfo.getMusicName(), soundAdapter.getMin(), soundAdapter.getMax(), (int) musicInfo.getDuration());
        }
        listener.onMusicSelected(info);
    }

    private void onSortSelected(int pos, Object object) {
        showCloudSoundFragment(pos);
    }

    /**
     * The child fragment is created and attached only on the first tap; later taps reuse it and
     * just load the tapped category into it before showing the container.
     */
    public final void showCloudSoundFragment(int pos) {
        if (cloudSoundFragment == null) {
            cloudSoundFragment = new CloudSoundFragment();
            fragmentTransaction.replace(com.dalrivio.lite.R.id.ll_fragment, cloudSoundFragment);
            fragmentTransaction.commitAllowingStateLoss();
            cloudSoundFragment.setOnSelectionListener(new CloudSoundFragment.OnSelectionListener() {
                @Override
                public void onSelected(AudioMusicInfo info) {
                    // Picking a cloud track hides the container and forwards the choice unchanged
                    // to this fragment's listener.
                    $(com.dalrivio.lite.R.id.ll_fragment).setVisibility(View.GONE);
                    listener.onMusicSelected(info);
                }

                @Override
                public void onCancel() {
                    $(com.dalrivio.lite.R.id.ll_fragment).setVisibility(View.GONE);
                }
            });
        }
        // The same position indexes sortNames and musicSortAdapter, so both must come from the
        // same load.
        cloudSoundFragment.setSound((String) sortNames.get(pos), BaseSdkEntry.getSdkService().getUIConfig().newCloudMusicUrl, "cloud_music");
        cloudSoundFragment.setTypeName(musicSortAdapter.getItem(pos).getMenu());
        $(com.dalrivio.lite.R.id.ll_fragment).setVisibility(View.VISIBLE);
    }

    public void setOnMusicListener(OnMusicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                try {
                    ArrayList<String> audioPath = data.getStringArrayListExtra("album_result");
                    // MediaObject throws InvalidArgumentException for a file it cannot use, which
                    // ends the flow with a parsing-error toast.
                    MediaObject mediaObject = new MediaObject(getContext(), audioPath.get(0));
                    TrimMediaActivity.onMusicTrim(getContext(), mediaObject, 300);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.vecommon_error_parsing), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 300) {
                Scene scene = data.getParcelableExtra("intent_extra_scene");
                if (scene != null) {
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    if (mediaObject != null) {
                        String path = mediaObject.getMediaPath();
                        // The name is the part after the last slash, so "/music/a/song.mp3" gives
                        // "song.mp3".
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        // Trim start, trim end and the full duration are converted with
                        // Utils.s2ms before being passed on.
                        AudioMusicInfo info = new AudioMusicInfo(path, name, Utils.s2ms(mediaObject.getTrimStart()), Utils.s2ms(mediaObject.getTrimEnd()), Utils.s2ms(mediaObject.getIntrinsicDuration()));
                        listener.onMusicSelected(info);
                    }
                }
            }
        }
    }

    @Override
    public int onBackPressed() {
        if ($(com.dalrivio.lite.R.id.ll_fragment).getVisibility() == View.VISIBLE) {
            $(com.dalrivio.lite.R.id.ll_fragment).setVisibility(View.GONE);
            return -1;
        }
        listener.onCancel();
        return super.onBackPressed();
    }

    @Override
    public void recycle() {
        super.recycle();
        localAudioList.clear();
        localMusicList.clear();
    }
}
