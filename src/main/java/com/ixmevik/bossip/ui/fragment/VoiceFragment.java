/*
 * Lets the user pick a dubbing voice from two tabs built at runtime, "mine" (tag 0) and "official"
 * (tag 1), and posts each pick under "playVoice" through EventBus. Clicking a tab restyles the
 * row, stores its tag in categoryId, and loads either the user's own voices or the template list.
 * Each load clears the list and disposes the previous request through the shared
 * CompositeDisposable. The fragment registers on EventBus in onViewCreated, unregisters in
 * onDestroyView, and reacts to the "onShow" and "updateLoginStatus" tags. Login state decides
 * whether the mine tab is visible, and voiceType, voiceId and selectedTabId decide which tab is
 * clicked on start, on show and on updateTab.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.adapter.VoiceAdapter;
import com.ixmevik.bossip.ui.model.VoiceBean;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class VoiceFragment extends RxFragment {

    private TextView titleTv;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView tvUploadVoice;
    private VoiceAdapter adapter;
    private TextView tabMine;
    private TextView tabOfficial;
    /**
     * Tag of the tab last clicked, 0 for mine and 1 for official; it starts at 0 before any tab
     * exists.
     */
    private int categoryId = 0;
    private VoiceBean curVoiceBean;
    private ImageView loading;
    /**
     * Mirrors onHiddenChanged; onShow reloads only while this is false.
     */
    private boolean isHidden;
    private LinearLayout tabLayout;
    /**
     * Holds the running list request. It is created anew in every onViewCreated because
     * onDestroyView disposes it, and a disposed CompositeDisposable also disposes anything added
     * to it later.
     */
    private CompositeDisposable disposables;
    /**
     * Id copied into the adapter as selectedId on each load; a pick sets it to -1 when the picked
     * item reports itself unselected.
     */
    private int voiceId;
    private int voiceType;
    /**
     * Tab in which a voice was last picked. It is -1 until the first pick, which matches no tab
     * tag, so onHiddenChanged clicks nothing before then.
     */
    private int selectedTabId = -1;

    /**
     * 添加 tab
     * @param type 0:我的 1:官方
     */
    private TextView addTabItem(int type, String text) {
        // The type doubles as the view tag, which the click handler and updateLoginStatus read
        // back. Type 0 starts at 16sp bold and type 1 at 14sp plain, the same two styles the click
        // handler gives to the selected and unselected tabs.
        TextView tabItem = new TextView(requireContext());
        tabItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == 0 ? 16 : 14);
        tabItem.setTextColor(Color.WHITE);
        tabItem.setText(text);
        tabItem.setTag(type);
        tabItem.setTypeface(type == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabItem.setPadding(DensityUtils.dp2px(requireContext(), 10),
                DensityUtils.dp2px(requireContext(), 10),
                DensityUtils.dp2px(requireContext(), 10),
                DensityUtils.dp2px(requireContext(), 10));
        tabLayout.addView(tabItem);
        // Restyles every child by identity against the clicked view, sets categoryId from the tag,
        // and loads that tab's list, so performClick on a tab is how the fragment switches tabs.
        tabItem.setOnClickListener(view -> {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView childAt = (TextView) tabLayout.getChildAt(i);
                if (childAt == view) {
                    childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    childAt.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    childAt.setTypeface(Typeface.DEFAULT);
                }
            }
            categoryId = (int) view.getTag();
            if (categoryId == 0) {
                digitalHumanVoiceList();
            } else {
                getVoiceTemplateList();
            }
        });
        return tabItem;
    }

    /**
     * Loads the signed-in user's voices, using the user id stored under "key_userid", and shows
     * the upload link, which only this tab makes visible.
     */
    private void digitalHumanVoiceList() {
        loading.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        tvUploadVoice.setVisibility(View.VISIBLE);
        // Clearing the list and the disposables first keeps a slower reply from the other tab from
        // adding its items after this request starts.
        adapter.clearItems();
        disposables.clear();
        disposables.add( ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .digitalHumanVoiceList(SPUtils.getInt(requireContext(), "key_userid"), 0)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<VoiceBean>>() {

                    @Override
                    public void error(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        // On error the empty view shows only if nothing is in the list, which was
                        // cleared above.
                        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void success(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        if (rsp.getCode() == 200) {
                            List<VoiceBean> voiceBeans = (List<VoiceBean>) rsp.getData();
                            // voiceId is copied to the adapter just before the items go in, so any
                            // change since the adapter was built is picked up.
                            adapter.selectedId = voiceId;
                            adapter.addItems(categoryId, voiceBeans);
                        }
                        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Loads the shared template voices and hides the upload link; only digitalHumanVoiceList shows
     * it.
     */
    private void getVoiceTemplateList() {
        loading.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        tvUploadVoice.setVisibility(View.GONE);
        adapter.clearItems();
        // Same reset as on the mine tab, so only this request can fill the list.
        disposables.clear();
        disposables.add(ApiManager.load( ApiManager.getApi(ApiManagerService.class).getVoiceTemplateList()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<VoiceBean>>() {

                    @Override
                    public void error(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void success(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        if (rsp.getCode() == 200) {
                            List<VoiceBean> list = (List<VoiceBean>) rsp.getData();
                            adapter.selectedId = voiceId;
                            adapter.addItems(categoryId, list);
                        }
                        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Both ids travel in the arguments and are read back in onViewCreated.
     */
    public static VoiceFragment newInstance(int voiceId, int voiceType) {
        Bundle bundle = new Bundle();
        VoiceFragment fragment = new VoiceFragment();
        bundle.putInt("voiceId", voiceId);
        bundle.putInt("voiceType", voiceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and disposing here pairs with the setup in onViewCreated; without it,
        // onShow and updateLoginStatus could still run against views that are gone.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        disposables.dispose();
        adapter.clearItems();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // When the fragment becomes visible and the current tab is not the one where the last
        // voice was picked, that tab is clicked if it is shown. For example, with a pick made in
        // official (selectedTabId 1) while mine is now current, the fragment switches back to
        // official.
        if (!isHidden && tabLayout != null && categoryId != selectedTabId) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView childAt = (TextView) tabLayout.getChildAt(i);
                if ((int) childAt.getTag() == selectedTabId && childAt.isShown()) {
                    childAt.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Reloads the current tab when the onShow tag arrives, except while hidden.
     */
    @Subscriber(tag = "onShow")
    public void onShow(String msg) {
        if (!isHidden) {
            if (categoryId == 0) {
                digitalHumanVoiceList();
            } else {
                getVoiceTemplateList();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            voiceId = getArguments().getInt("voiceId");
            voiceType = getArguments().getInt("voiceType");
        }

        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        // Close posts "close" to the editor and records the action.
        view.findViewById(R.id.close_iv).setOnClickListener(l -> {
            EventBus.getDefault().post("close", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseVoice", "关闭配音");
        });

        tabLayout = view.findViewById(R.id.tab_layout);

        loading = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.empty_tv);
        tvUploadVoice = view.findViewById(R.id.upload_voice_tv);
        Glide.with(loading).load(R.mipmap.loading_img).into(loading);

        titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText("选择配音");

        //创建默认的线性LayoutManager
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VoiceAdapter();
        adapter.selectedId = voiceId;
        recyclerView.setAdapter(adapter);

        adapter.setListener(new OnRecyclerItemListener<VoiceBean>() {
            @Override
            public void onItemClicked(int position, VoiceBean voiceBean) {
                // A pick keeps the bean, sets voiceId to its id only if it reports itself selected
                // (else -1), and remembers the tab it came from. It then stamps the bean with that
                // tab before posting it under playVoice.
                curVoiceBean = voiceBean;
                voiceId = curVoiceBean.isSelected() ? curVoiceBean.getId() : -1;
                selectedTabId = categoryId;
                voiceBean.setType(categoryId);
                EventBus.getDefault().post(voiceBean, "playVoice");
            }

            @Override
            public void onItemClicked(int position, int viewType, VoiceBean voiceBean) {
                // View type 1 clicks take the same pick path; other view types are ignored.
                if (viewType == 1) {
                    onItemClicked(position, voiceBean);
                }
            }
        });
        tvUploadVoice.setOnClickListener(l -> {
            // The upload link posts "26" to fireEventToPage.
            EventBus.getDefault().post("26", "fireEventToPage");
        });
        // Tabs are added in this order, so official is child 1, which updateLoginStatus clicks
        // when it moves off mine.
        tabMine = addTabItem(0, "我的");
        tabOfficial = addTabItem(1, "官方");
        // Login state has to be applied before clickVoiceTab, which checks whether mine is
        // visible. When signed out, categoryId is still 0 here, so updateLoginStatus already
        // clicks official once before clickVoiceTab clicks it again.
        updateLoginStatus(null);
        clickVoiceTab();
    }

    /** Clicks the tab of voiceType: "mine" while it is shown, else "official". */
    private void clickVoiceTab() {
        if (voiceType == 0 && tabMine.getVisibility() == View.VISIBLE) {
            tabMine.performClick();
        } else {
            tabOfficial.performClick();
        }
    }

    @Subscriber(tag = "updateLoginStatus")
    public void updateLoginStatus(String msg) {
        // Ignored until the tabs exist.
        if (tabMine != null) {
            // An empty stored token counts as signed out: mine is hidden and, if it is the current
            // tab and a second child exists, that second child is clicked to move off it. Signing
            // in only shows mine again and does not switch tabs.
            if (TextUtils.isEmpty(SPUtils.getToken(requireContext()))) {
                int tagId = (int) tabMine.getTag();
                tabMine.setVisibility(View.GONE);
                if (tagId == categoryId && tabLayout.getChildCount() > 1) {
                    TextView textView = (TextView) tabLayout.getChildAt(1);
                    textView.performClick();
                }
            } else {
                tabMine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the new ids and, once both tabs exist, clicks the tab chosen by voiceType, which
     * reloads that list with the new voiceId as the adapter's selection.
     */
    public void updateTab(int voiceId, int voiceType) {
        this.voiceId = voiceId;
        this.voiceType = voiceType;
        if (tabMine != null && tabOfficial != null) {
            clickVoiceTab();
        }
    }
}
