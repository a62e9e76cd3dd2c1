/*
 * Shows one page of the template browser: a two-column grid filled page by page with the templates
 * of one category, or with the results of a search when a search text was given. onCreateView
 * reads the arguments and wires the adapter, the PageDataHandler and the ListDataModel, then asks
 * for page 1. Each answer comes back on the main thread and either replaces the grid (page 1) or
 * is appended to it. A tap copies the loaded list and opens AEDetailActivity with the paging
 * state, so the detail screen can go on from the same category or search.
 */
package com.dalrivio.lite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.adapter.BasePageAdapter;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.demo.helper.PageDataHandler;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.model.particle.AETemplateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the AE template browser: the templates of a category (or of a search), two a row,
 * loaded page by page; a tap opens them in AEDetailActivity, whose result reaches the host
 * activity.
 */
public class AEPageFragment extends Fragment {
    /**
     * Request code passed to AEDetailActivity.gotoAEDetail together with the host activity (not
     * this fragment).
     */
    public static final int REQUEST_DETAIL = 700;

    /**
     * Filled from the arguments in onCreateView; requestPage and openDetail read them afterwards.
     */
    private int aeMode;
    private String categoryId;
    private String searchText;
    private String aeUrl;
    private AEModeAdapter adapter;
    private PageDataHandler pageHandler;
    private ListDataModel listModel;
    private RecyclerView recyclerView;

    /**
     * A null typeBean stores a null category id; newSearchInstance relies on this.
     */
    public static AEPageFragment newInstance(int aeMode, TypeBean typeBean, String aeUrl) {
        AEPageFragment fragment = new AEPageFragment();
        Bundle args = new Bundle();
        args.putInt("ae_mode", aeMode);
        args.putString("category_id", typeBean != null ? typeBean.getId() : null);
        args.putString("ae_url", aeUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /** The templates whose name matches text. */
    public static AEPageFragment newSearchInstance(int aeMode, String text, String aeUrl) {
        // getArguments() is the bundle newInstance has just set, so it is not null here.
        AEPageFragment fragment = newInstance(aeMode, null, aeUrl);
        fragment.getArguments().putString("search_text", text);
        return fragment;
    }

    /** The template list's type string: 0 music album, 2 recording, else video templates. */
    public static String typeOf(int aeMode) {
        // Any mode other than 0 or 2 maps to "videoae": for example, aeMode 1 gives "videoae".
        return aeMode == 0 ? "mvae2" : aeMode == 2 ? "recorderAE" : "videoae";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Expects the argument bundle that one of the two factories sets; the search text is
        // absent (null) for a category page.
        aeMode = args.getInt("ae_mode");
        categoryId = args.getString("category_id");
        searchText = args.getString("search_text");
        aeUrl = args.getString("ae_url");
        View root = inflater.inflate(R.layout.velite_fragment_ae_page, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new AEModeAdapter(getContext(), Glide.with(this));
        adapter.setOnItemClickListener((position, item) -> openDetail(position));
        recyclerView.setAdapter(adapter);
        // The handler receives requestPage as its way to ask for a page by number.
        pageHandler = new PageDataHandler(adapter, this::requestPage);
        listModel = new ListDataModel(new ListDataModel.PageCallBack<AETemplateInfo>() {
            @Override
            public void onData(List<AETemplateInfo> list, String source, int curPage, int totalPage) {
                pageHandler.finishLoading();
                pageHandler.setPageInfo(curPage, totalPage);
                // setPageInfo runs before the adapter call, so getFootState already reflects the
                // new current and total pages. Page 1 replaces the items (a fresh category or
                // search); page 3, for example, is appended.
                if (curPage == 1) {
                    adapter.resetItems(list, pageHandler.getFootState());
                } else {
                    adapter.appendItems(list, pageHandler.getFootState());
                }
            }

            @Override
            public void onSuccess(List<AETemplateInfo> list) {
            }

            @Override
            public void onFailed() {
                pageHandler.finishLoading();
                // On failure the footer is put back to the loading state and no items change.
                adapter.updateFootState(BasePageAdapter.FootLoading.LOADING);
                // The answer is posted later on the main thread, so the fragment may no longer be
                // attached by then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), com.dalrivio.publik.R.string.load_http_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after listModel exists, because requestPage uses listModel.
        pageHandler.bindRecyclerView(recyclerView);
        requestPage(1);
        return root;
    }

    private void requestPage(int page) {
        // A non-empty search text selects the search request, and the category id is then ignored.
        if (TextUtils.isEmpty(searchText)) {
            listModel.loadData(aeUrl, typeOf(aeMode), categoryId, page);
        } else {
            listModel.searchData(aeUrl, typeOf(aeMode), searchText, page);
        }
    }

    private void openDetail(int position) {
        // Copies the adapter's current items into an ArrayList for the detail screen.
        ArrayList<AETemplateInfo> list = new ArrayList<>((List<AETemplateInfo>) adapter.getList());
        // Modes 0 and 2 pass through unchanged, and every other value becomes 1 (aeMode 5, for
        // example, is sent as 1). The page counts, search text, category and URL let the detail
        // screen load further pages itself.
        AEDetailActivity.gotoAEDetail(requireActivity(), list, position, aeMode == 0 || aeMode == 2 ? aeMode : 1,
                pageHandler.getCurrentPage(), pageHandler.getTotalPagesCount(), searchText, categoryId, aeUrl, REQUEST_DETAIL);
    }

    @Override
    public void onDestroyView() {
        // Hands the grid back to pageHandler before the view goes away.
        if (pageHandler != null) {
            pageHandler.unbindRecyclerView(recyclerView);
        }
        super.onDestroyView();
    }
}
