/*
 * Shows a font list in a RecyclerView, with a fixed default-font entry always at index 0. Fonts
 * come from a TTFViewModel whose LiveData feeds onTtfListLoaded, and TTFData keeps each non-null
 * loaded list. The constructor subscribes to that LiveData, builds the adapter and then calls
 * loadTtfList, which loads only while the adapter holds at most the default entry. Without a
 * network connection, loadTtfList shows TTFData's stored list and a toast. Item clicks reach the
 * listener and move the check mark only while the given lifecycle is started or resumed.
 */
package com.dalrivio.publik;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.adapter.TTFAdapter;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.TtfInfo;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.vm.TTFViewModel;

import java.util.ArrayList;
import java.util.List;

public class TTFHandler {
    public Context mContext;
    public RecyclerView mRecy;
    public TTFAdapter adapter;
    public TTFViewModel viewModel;
    public String searchKey;
    public boolean hasSearchKey;

    public interface ITTFHandlerListener {
        void onItemClick(String path, int position);
    }

    public TTFHandler(RecyclerView rec, Lifecycle lifecycle, ViewModelStore viewModelStore,
                      ViewModelProvider.Factory searchViewModelFactoryViewModelFactory, LifecycleOwner lifecycleOwner,
                      ITTFHandlerListener listener, String searchKey, RequestManager glideManager, boolean showDelete) {
        // The provider returns the TTFViewModel held by the given store, so handlers that share a
        // store also share one view model.
        viewModel = new ViewModelProvider(viewModelStore, searchViewModelFactoryViewModelFactory)
                .get(TTFViewModel.class);
        viewModel.getFonts().observe(lifecycleOwner, new Observer<ArrayList<TtfInfo>>() {
            @Override
            public void onChanged(ArrayList<TtfInfo> list) {
                onTtfListLoaded(list);
            }
        });
        mContext = rec.getContext();
        mRecy = rec;
        // An empty or null key counts as no search key. The flag is passed to the adapter and to
        // TTFData.getTtfList.
        hasSearchKey = !TextUtils.isEmpty(searchKey);
        this.searchKey = searchKey;
        adapter = new TTFAdapter(mContext, hasSearchKey, glideManager, showDelete);
        mRecy.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<TtfInfo>() {
            @Override
            public void onItemClick(int pos, TtfInfo item) {
                notifyItemSelected(lifecycle, listener, pos, item);
            }
        });
        loadTtfList();
    }

    public final void notifyItemSelected(Lifecycle lifecycle, ITTFHandlerListener listener, int pos, TtfInfo item) {
        // Clicks in any state other than STARTED or RESUMED are dropped, so neither the listener
        // nor the check mark changes.
        if (lifecycle.getCurrentState() == Lifecycle.State.STARTED
                || lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            // For the default entry, local_path holds the default_ttf string rather than a file
            // path.
            listener.onItemClick(item.local_path, pos);
            adapter.setCheck(pos);
        }
    }

    public final void onTtfListLoaded(ArrayList<TtfInfo> value) {
        if (value != null) {
            // A null value skips the save but still reaches setTtfList, which then shows only the
            // default entry.
            TTFData.getInstance().saveAll(value);
        }
        setTtfList(value);
    }

    public void refresh() {
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        adapter.refreshData();
    }

    public final void loadTtfList() {
        // A count of 0 or 1 means the list is empty or holds only the default entry. Otherwise
        // nothing is reloaded.
        if (adapter.getItemCount() <= 1) {
            TTFData.getInstance().init(mContext);
            // A result of 0 is treated as no network.
            if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                Utils.showToast(mRecy.getContext(), R.string.please_check_network);
                setTtfList(TTFData.getInstance().getTtfList(hasSearchKey));
            } else {
                viewModel.loadTtf(searchKey);
            }
        }
    }

    public void selectItem(int pos) {
        adapter.setCheck(pos);
    }

    /**
     * The default entry is placed first, so positions are shifted by one. For example, three fonts
     * give four rows, with the fonts at positions 1 to 3.
     */
    public final void setTtfList(List<TtfInfo> list) {
        ArrayList<TtfInfo> lists = new ArrayList<>();
        TtfInfo defaultTTf = new TtfInfo();
        defaultTTf.local_path = mContext.getString(R.string.default_ttf);
        defaultTTf.code = "defaultttf";
        lists.add(defaultTTf);
        if (list != null && list.size() > 0) {
            lists.addAll(list);
        }
        adapter.replaceData(lists);
    }
}
