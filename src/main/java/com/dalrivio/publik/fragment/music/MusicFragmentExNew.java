/*
 * Music picker with two tabs: a grid of cloud music sorts and a local music list. Tapping a sort
 * opens a CloudSoundFragmentNew in a child container. onAttach takes the URLs from the
 * UIConfiguration argument and casts the host to the editor interfaces. onCreateView builds both
 * lists and asks MoreMusicModel for the sort names. The local list is rebuilt on a pool thread:
 * the handler clears the adapter, loadMusicTree fills the shared nodes list, and the handler then
 * gives nodes to the adapter. A choice from either tab goes to selectionListener and pauses the
 * editor.
 */
package com.dalrivio.publik.fragment.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.IVideoMusicEditor;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicDataAdapter;
import com.dalrivio.publik.adapter.MusicSortAdapter;
import com.dalrivio.publik.adapter.MyMusicAdapter.TreeNode;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.MusicItem;
import com.dalrivio.publik.model.MusicItems;
import com.dalrivio.publik.model.MyMusicInfo;
import com.dalrivio.publik.model.WebMusicInfo;
import com.dalrivio.publik.mvp.model.MoreMusicModel;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新编辑器音乐界面
 */
public class MusicFragmentExNew extends BaseFragment {
    public RadioButton selectedRadio, localRadio;
    public TextView titleView, cancelView, sortNameView;
    public RecyclerView sortRecyclerView, musicRecyclerView;
    public IParamData paramData;
    /**
     * Adapter for the cloud sort grid. Its names come from onSortLoaded, and its positions index
     * cloudSounds.
     */
    public MusicSortAdapter selectedSortRadio;
    public SoundSelectionFragment.OnSelectionListener selectionListener;
    public IVideoMusicEditor editor;
    public UIConfiguration uiConfiguration;
    public MoreMusicModel moreMusicModel;
    //自定义音乐
    public String newMusicUrl;
    //音乐列表
    public String soundUrl = null;
    //获取音乐分类的url
    public String soundTypeUrl = null;

    /**
     * Sort entries in the same order as the sort names; a tap at position n opens
     * cloudSounds.get(n).
     */
    public ArrayList<String> cloudSounds = new ArrayList<>();

    public String localMusicTitle = null;
    /**
     * Passed to the local adapter with each data refresh; the handler resets it to "" if that file
     * no longer exists.
     */
    public String currentPath = "";
    public MusicItems musicItems;
    //内容
    public ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    /**
     * Group id stamped on every local node; loadMusicTree sets it to 2 before building the tree.
     */
    public int groupId = 0;
    public int nodeIndex = 0;
    public MusicDataAdapter localMusicAdapter;
    // Set on the main thread while a background load of the local tree is running.
    private boolean isLoadingTree = false;
    /**
     * These also act as handler message codes: loadMusicTree sends 2 and 3, while refreshMusicTree
     * sends the literal 1.
     */
    public final int soundTypeConst = 1;
    public final int localTypeConst = 2;
    public final int cloudTypeConst = 3;
    /**
     * Created without a looper, so it uses the looper of the thread that builds the fragment. Code
     * 1 clears the adapter, 2 pushes nodes into it, and 3 does nothing.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    localMusicAdapter.clear();
                    break;
                case 2:
                    // A path to a deleted file, for example, becomes "", so the adapter is never
                    // given a missing path.
                    if (!TextUtils.isEmpty(currentPath)) {
                        if (!new File(currentPath).exists()) {
                            currentPath = "";
                        }
                    }
                    localMusicAdapter.setData(nodes, currentPath);
                    break;
                case 3:
                    break;
            }
        }
    };

    public MoreMusicModel.IMusicCallBack musicCallback = new MoreMusicModel.IMusicCallBack() {
        @Override
        public void onListLoaded(ArrayList cnames) {

        }

        @Override
        public void onSortLoaded(ArrayList soc, ArrayList cname) {
            // Swaps in the new sort entries before the names are added, so a tap always finds a
            // matching index.
            cloudSounds = soc;
            selectedSortRadio.addAll(cname, -1);
        }

        @Override
        public void onSuccess(List videoItems) {

        }

        @Override
        public void onFailed() {

        }
    };

    /**
     * soundTypeUrl comes from onAttach. This runs after initView so that selectedSortRadio exists
     * when onSortLoaded fires.
     */
    private void initMoreMusicModel() {
        moreMusicModel = new MoreMusicModel(musicCallback);
        moreMusicModel.loadSort(soundTypeUrl, "cloud_music");
    }

    /**
     * The configuration is stored under "uiconfig", the key onAttach reads back.
     */
    public static MusicFragmentExNew newInstance(UIConfiguration uiConfiguration) {
        Bundle args = new Bundle();
        MusicFragmentExNew fragment = new MusicFragmentExNew();
        args.putParcelable("uiconfig", uiConfiguration);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {

        selectedRadio = $(R.id.btn_selected);
        titleView = $(R.id.tvTitle);
        sortNameView = $(R.id.tvSortName);
        cancelView = $(R.id.tvCancel);
        localRadio = $(R.id.btn_local);
        // Cancel follows the same path as the system back action.
        cancelView.setOnClickListener(v -> {
                onBackPressed();
        });

        // The selected tab shows the sort grid and hides the local list; the local tab below does
        // the reverse.
        selectedRadio.setOnClickListener(v -> {
            titleView.setText(getResources().getString(R.string.vepub_splice_selected_music));
            sortNameView.setText(getResources().getString(R.string.vepub_splice_selected_music));
            $(R.id.flLocal).setVisibility(View.GONE);
            $(R.id.rv_music).setVisibility(View.VISIBLE);
        });
        localRadio.setOnClickListener(v -> {
            titleView.setText(getResources().getString(R.string.vepub_splice_local_music));
            sortNameView.setText(getResources().getString(R.string.vepub_splice_local_music));
            $(R.id.flLocal).setVisibility(View.VISIBLE);
            $(R.id.rv_music).setVisibility(View.GONE);
        });
        initSort();
        initLocalMusic();
    }

    /**
     * 更新音乐 我的音乐列表
     */
    public final void refreshMusicTree() {
        // Only one load may run at a time. The call from onResume right after onCreateView is
        // dropped if the first load is still going.
        if (isLoadingTree) {
            return;
        }
        isLoadingTree = true;
        // The clear is queued before nodes is emptied, so the adapter drops its rows on the UI
        // thread.
        mainHandler.sendEmptyMessage(1);
        nodes.clear();
        // The load runs off the UI thread. The flag is reset in finally, and on the main thread,
        // so a thrown load still allows later refreshes.
        ThreadPoolUtils.executeEx(() -> {
            try {
                loadMusicTree();
            } finally {
                mainHandler.post(() -> isLoadingTree = false);
            }
        });
    }

    /**
     * 加载本地音乐
     */
    public final void initLocalMusic() {
        // Must run before refreshMusicTree, since loadMusicTree reads localMusicTitle and
        // musicItems.
        localMusicTitle = getString(R.string.local_music);
        musicItems = new MusicItems(getContext());
        musicRecyclerView = $(R.id.flLocal);
        musicRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false));
        localMusicAdapter = new MusicDataAdapter(getContext(), Glide.with(activity));
        localMusicAdapter.setSelectionListener(new SoundSelectionFragment.OnSelectionListener() {
            @Override
            public void onSoundSelected(AudioMusicInfo audioMusicInfo) {
                // Picking a local track switches back to the selected tab before forwarding the
                // choice and pausing playback.
                selectedRadio.setChecked(true);
                localRadio.setChecked(false);
                $(R.id.rv_music).setVisibility(View.VISIBLE);
                $(R.id.flLocal).setVisibility(View.GONE);
                if (selectionListener != null) {
                    selectionListener.onSoundSelected(audioMusicInfo);
                }
                editor.pause();
            }

            @Override
            public void onCancel() {

            }
        });
        musicRecyclerView.setAdapter(localMusicAdapter);
        musicRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The title shows only once the app bar has scrolled above its start (y below 0);
                // it is hidden while y is 0 or more.
                if ($(R.id.appbar).getY() >= 0)
                    titleView.setVisibility(View.GONE);
                else
                    titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        refreshMusicTree();


    }

    /**
     * Runs on the pool thread. It builds one header node, then a node for each local item, and
     * then queues the data refresh.
     */
    public final void loadMusicTree() {
        nodeIndex = 0;
        groupId = 2;
        TreeNode treeNode = new TreeNode();
        treeNode.data = null;
        treeNode.type = 1;
        treeNode.title = localMusicTitle;
        treeNode.musicType = localTypeConst;
        treeNode.groupId = groupId;
        // The header takes index 0, so the item nodes start at 1.
        treeNode.index = nodeIndex++;

        if (localMusicAdapter != null) {
            localMusicAdapter.addTreeNode(treeNode);
        }
        nodes.add(treeNode);
        // Loads group 1 with no constraints. The nodes still get this.groupId, which is 2.
        appendMusicItems(1, null);
        mainHandler.sendEmptyMessage(localTypeConst);
        mainHandler.sendEmptyMessage(cloudTypeConst);
    }

    /**
     * The groupId argument is only passed to loadMusicItems; nodes use the field. With three items
     * after the header, for example, they get indexes 1, 2 and 3, and nodeIndex ends at 4.
     */
    public final void appendMusicItems(int groupId, ArrayList constraints) {
        musicItems.loadMusicItems(groupId, constraints);
        int i = 0;
        while (i < musicItems.size()) {
            MusicItem item = musicItems.get(i);
            // Null entries are skipped without using up an index.
            if (item != null) {
                WebMusicInfo webMusicInfo = new WebMusicInfo();
                webMusicInfo.setLocalPath(item.getPath());
                webMusicInfo.setMusicName(item.getTitle());
                webMusicInfo.setDuration(item.getDuration());

                TreeNode treeNode = new TreeNode();
                treeNode.data = new MyMusicInfo(webMusicInfo);
                treeNode.musicType = localTypeConst;
                treeNode.type = 0;
                treeNode.groupId = this.groupId;
                treeNode.index = nodeIndex;
                nodeIndex++;

                if (localMusicAdapter != null) {
                    localMusicAdapter.addTreeNode(treeNode);
                }
                nodes.add(treeNode);
            }

            i++;
        }
    }

    public void setSelectionListener(SoundSelectionFragment.OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void initSort() {
        sortRecyclerView = $(R.id.rv_music);
        sortRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
        selectedSortRadio = new MusicSortAdapter(activity, Glide.with(activity));
        selectedSortRadio.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // The child fragment is placed in flData, which is hidden again on both selection
                // and cancel.
                $(R.id.flData).setVisibility(View.VISIBLE);
                CloudSoundFragmentNew cloudSoundFragment = new CloudSoundFragmentNew();
                cloudSoundFragment.setSelectionListener(new SoundSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSoundSelected(AudioMusicInfo audioMusicInfo) {
                        if (selectionListener != null) {
                            selectionListener.onSoundSelected(audioMusicInfo);
                        }
                        $(R.id.flData).setVisibility(View.GONE);
                        removeChildFragment(cloudSoundFragment);
                        editor.pause();
                    }

                    @Override
                    public void onCancel() {
                        $(R.id.flData).setVisibility(View.GONE);
                        removeChildFragment(cloudSoundFragment);
                    }
                });

                // position indexes cloudSounds, so it depends on onSortLoaded having given the
                // names and entries the same order.
                cloudSoundFragment.setSound(cloudSounds.get(position), soundUrl, "cloud_music");
                showFragment(R.id.flData, cloudSoundFragment, false, true);
            }
        });

        sortRecyclerView.setAdapter(selectedSortRadio);
        sortRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if ($(R.id.appbar).getY() >= 0)
                    titleView.setVisibility(View.GONE);
                else
                    titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement both IVideoMusicEditor and IParamHandler, or these casts
        // throw ClassCastException.
        editor = (IVideoMusicEditor) context;
        paramData = ((IParamHandler) context).getParamData();
        if (getArguments() != null) {
            uiConfiguration = getArguments().getParcelable("uiconfig");
            // Fails when the arguments lack a configuration or its newMusicUrl is null.
            newMusicUrl = uiConfiguration.newMusicUrl.trim();
            soundTypeUrl = uiConfiguration.soundTypeUrl;
            soundUrl = uiConfiguration.soundUrl;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_music_fragment_new, container, false);
        initView();
        // The sort request is sent only after both adapters exist.
        initMoreMusicModel();
        return rootView;
    }

    @Override
    public int onBackPressed() {
        // Resets to the selected tab and releases the local adapter. It then pauses and backs out
        // of the editor and reports onCancel, which needs selectionListener to be set.
        selectedRadio.setChecked(true);
        localRadio.setChecked(false);
        $(R.id.rv_music).setVisibility(View.VISIBLE);
        $(R.id.flLocal).setVisibility(View.GONE);
        if (null != localMusicAdapter) localMusicAdapter.onDestroy();
        editor.pause();
        editor.onBack();
        selectionListener.onCancel();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != localMusicAdapter) localMusicAdapter.onDestroy();
        // Releases the model created in onCreateView.
        moreMusicModel.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the local list each time the fragment resumes, so files added meanwhile
        // appear; the guard drops the call while a load is running.
        refreshMusicTree();
    }

    @Override
    public void onPause() {
        // The local adapter is paused before the fragment itself.
        if (null != localMusicAdapter) localMusicAdapter.onPause();
        super.onPause();
    }
}
