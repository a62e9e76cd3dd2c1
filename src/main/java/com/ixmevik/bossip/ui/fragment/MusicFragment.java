/*
 * Lets the user browse background music by category, page through tracks and pick one, reporting
 * choices to other screens through EventBus tags. Setup in onViewCreated reads the starting
 * volume, registers for events, wires the list and fetches category labels. The label response
 * builds the tab row, chooses an initial category and loads page 1. Tab clicks, scrolling to the
 * bottom, adapter actions and the "refreshMusicItems" event all load through getMusicList. All
 * requests share one CompositeDisposable, so starting a request disposes the one still pending.
 */
package com.ixmevik.bossip.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.MusicAdapter;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.model.MusicBean;
import com.ixmevik.bossip.ui.model.MusicTabBean;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MusicFragment extends RxFragment {

    private LinearLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView tabMine;
    private TextView titleTv;
    private BottomSheetDialog volumeDialog;
    private CompositeDisposable disposables;
    private MusicAdapter adapter;

    private TextView uploadMusicTv;
    private TextView emptyTv;
    private ImageView loading;

    //标签分类
    private int categoryId = 0;
    //音量
    private int musicVolume = 100;

    /**
     * Builds one tab whose tag holds the category id; the tab matching categoryId is drawn at 16sp
     * bold, others at 14sp. A click restyles every tab, stores the clicked id in categoryId, stops
     * preview playback and reloads page 1 of that category.
     */
    private void addTabItem(int id, String name) {

        TextView itemTv = new TextView(requireContext());
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, id == categoryId ? 16 : 14);
        itemTv.setTextColor(Color.WHITE);
        itemTv.setText(name);
        itemTv.setTag(id);
        itemTv.setTypeface(id == categoryId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        itemTv.setPadding(DensityUtils.dp2px(requireContext(), 10), DensityUtils.dp2px(requireContext(), 10), DensityUtils.dp2px(requireContext(), 10), DensityUtils.dp2px(requireContext(), 10));
        tabLayout.addView(itemTv);
        itemTv.setOnClickListener(v -> {

            // Every child is cast to TextView, so tabLayout must hold only the tabs added here.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {

                TextView child = (TextView) tabLayout.getChildAt(i);

                if (child == v) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    child.setTypeface(Typeface.DEFAULT_BOLD);
                    // The upload button shows only when the first tab in the row is the one
                    // clicked.
                    uploadMusicTv.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                } else {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    child.setTypeface(Typeface.DEFAULT);
                }

            }

            // The tag was set in this method, so it always unboxes to the category id.
            categoryId = (int) v.getTag();
            EventBus.getDefault().post("stopMusic", "graphicEditorView");
            // Page is reset before the load so later next-page requests count from 1 again.
            adapter.page = 1;
            getMusicList(1);
        });

        // The reference lets updateLoginStatus hide or show this tab.
        if ("我的".equals(name)) {
            tabMine = itemTv;
        }
    }

    /**
     * 获取音乐的标签
     */
    private void getMusicLabelList() {

        // The spinner stays up after success because getMusicList shows it again and hides it when
        // the list arrives.
        loading.setVisibility(View.VISIBLE);

        // Clearing disposes any pending list request before the label request starts.
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getMusicLabelList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<MusicTabBean>>() {
            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void success(Rsp rsp) {
                // On a non-200 code no tabs are built, yet the list still loads with the current
                // categoryId, 0 at first.
                if (rsp.getCode() == 200) {

                    List<MusicTabBean> list = (List<MusicTabBean>) rsp.getData();

                    // With labels [A id 3, B id 7], categoryId becomes 7, so B is drawn bold and
                    // its tracks load first; with a single label categoryId stays unchanged.
                    if (list.size() > 1) {
                        categoryId = list.get(1).getId();
                    }

                    for (MusicTabBean musicTabBean : list) {
                        addTabItem(musicTabBean.getId(), musicTabBean.getName());
                    }

                }

                // The list loads whether or not the code was 200.
                adapter.page = 1;
                getMusicList(adapter.page);

                // Runs after the tabs exist so the login check can find tabMine.
                updateLoginStatus(null);
            }
        }));

    }

    /**
     * Page 1 clears the list before loading; other pages append. adapter.page is updated only on
     * success, so a failed next-page request leaves it unchanged and the next scroll asks for the
     * same page again.
     */
    private void getMusicList(int page) {

        if (page == 1) {
            //条目清空
            adapter.clearItems();
        }

        loading.setVisibility(View.VISIBLE);

        emptyTv.setVisibility(View.GONE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", 10);
        params.put("tagId", categoryId);
        // Clearing drops any earlier pending request, so after quick tab switches only the latest
        // category's response reaches the adapter.
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getMusicList(params)
                .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<Page<List<MusicBean>>>() {
            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void success(Rsp rsp) {
                loading.setVisibility(View.GONE);

                // On a non-200 code nothing is appended, but the empty hint below still reflects
                // what the adapter already holds.
                if (rsp.getCode() == 200) {
                    adapter.page = page;

                    Page<List<MusicBean>> listPage = (Page<List<MusicBean>>) rsp.getData();

                    //总页数固定为10
                    listPage.setTotalPages(10);

                    adapter.pageCount = listPage.getTotalPages();

                    adapter.addItems(listPage.getData());
                }

                //无数据展示提示文字
                emptyTv.setVisibility(adapter.isListEmpty() ? View.VISIBLE : View.GONE);

            }
        }));

    }

    /**
     * The volume is stored under "musicVolume" and read back in onViewCreated, falling back to
     * 100.
     */
    public static MusicFragment newInstance(int volume) {
        Bundle args = new Bundle();
        args.putInt("musicVolume", volume);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog is built once and reused, so reopening it keeps the slider where the user left
     * it.
     */
    private void showVolumeDialog() {

        if (volumeDialog != null) {
            volumeDialog.show();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();

        View contentView = inflater.inflate(R.layout.dialog_music_volume, null);

        SeekBar seekBar = contentView.findViewById(R.id.volume_bar);

        TextView volumeTv = contentView.findViewById(R.id.volume_tv);

        seekBar.setMax(100);
        // Progress is set before the listener is attached, so the starting value is not posted as
        // a change.
        seekBar.setProgress(musicVolume);
        volumeTv.setText(String.valueOf(musicVolume));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeTv.setText(String.valueOf(progress));

                // Every change, 0 to 100, is posted at once; musicVolume itself is not updated, so
                // it only sets the starting value.
                EventBus.getDefault().post(progress, "musicVolumeSetting");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeDialog = new BottomSheetDialog(requireActivity(), R.style.NoBorderDialogTheme);
        volumeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        volumeDialog.setContentView(contentView);

        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> {
            volumeDialog.dismiss();
        });

        volumeDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, null, false);
    }

    /**
     * dispose leaves the composite unusable, which is why onViewCreated creates a new one each
     * time the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        disposables.clear();
        disposables.dispose();
        adapter.clearItems();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the field keeps its default of 100.
        if (getArguments() != null) {
            musicVolume = getArguments().getInt("musicVolume", 100);
        }
        disposables = new CompositeDisposable();
        // Registration comes before the label request, so "updateLoginStatus" and
        // "refreshMusicItems" events are received from then on.
        EventBus.getDefault().register(this);

        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            EventBus.getDefault().post("exitMusic", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseMusic", "关闭音乐");
        });

        tabLayout = view.findViewById(R.id.tab_layout);

        loading = view.findViewById(R.id.loading);

        Glide.with(loading).load(R.mipmap.loading_img).into(loading);

        titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText("选择背景音");

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);

        // A plain item click posts the track to "selectMusic". Action 1 loads the next page;
        // action 2 selects the track and opens the volume dialog.
        adapter.setListener(new OnRecyclerItemListener<MusicBean>() {
            @Override
            public void onItemClicked(int position, MusicBean data) {
                EventBus.getDefault().post(data, "selectMusic");
            }

            @Override
            public void onItemClicked(int position, int action, MusicBean data) {
                if (action == 1) {
                    getMusicList(adapter.page + 1);
                } else if (action == 2) {

                    // The selection changes and "selectMusic" is posted only for a different
                    // track; the volume dialog opens in both cases.
                    if (adapter.getSelectedId() == null || adapter.getSelectedId() != data.getId()) {
                        adapter.setSelectedId(data.getId());
                        adapter.notifyDataSetChanged();

                        EventBus.getDefault().post(data, "selectMusic");
                    }

                    showVolumeDialog();
                }
            }
        });

        //RecyclerView滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // canScrollVertically(1) is false at the bottom, and this callback can fire several
            // times there; each call disposes the previous request, so repeated triggers keep only
            // the newest load.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //判断是否滚动到底部
                if (!recyclerView.canScrollVertically(1) && !adapter.hasNoMore()) {
                    //加载更多功能的代码
                    getMusicList(adapter.page + 1);
                }
            }
        });

        uploadMusicTv = view.findViewById(R.id.upload_music_tv);
        emptyTv = view.findViewById(R.id.empty_tv);

        // Posts the value "11" under "fireEventToPage" to request the upload page.
        uploadMusicTv.setOnClickListener(v -> {
            //去音乐上传
            EventBus.getDefault().post("11", "fireEventToPage");
        });

        //标签
        getMusicLabelList();
    }

    /**
     * Reloads page 1 of the current category; the argument is ignored.
     */
    @Subscriber(tag = "refreshMusicItems")
    public void refreshMusicItems(String none) {
        getMusicList(1);
    }

    /**
     * Returns early until the tab named "我的" exists. Logged out hides that tab and, if it is the
     * current category, clicks the tab at index 1. Example: tabs [我的 id 5, Pop id 7] with
     * categoryId 5 → the first tab is hidden, Pop is clicked, categoryId becomes 7 and page 1
     * reloads. Logged in shows it again.
     */
    @Subscriber(tag = "updateLoginStatus")
    public void updateLoginStatus(String none) {

        if (tabMine == null) {
            return;
        }

        String token = SPUtils.getToken(requireContext());

        //未登录
        if (TextUtils.isEmpty(token)) {
            int id = (int) tabMine.getTag();

            tabMine.setVisibility(View.GONE);

            if (id == categoryId) {
                if (tabLayout.getChildCount() > 1) {
                    TextView tabTv = (TextView) tabLayout.getChildAt(1);
                    tabTv.performClick();
                }
            }

        } else {
            tabMine.setVisibility(View.VISIBLE);
        }
    }

}
