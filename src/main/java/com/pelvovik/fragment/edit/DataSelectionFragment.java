/*
 * Lists one page of materials of a type taken from the arguments bundle, as a horizontal row or a
 * grid. The first onCreateView (empty list) builds a SortModel that asks either for cover
 * templates of the sort or for materials, the latter as a search by the sort's name when its id is
 * "search". Each result replaces the list, updates the adapter and gives the listener a copy with
 * the page index. setChecked and setCheckedById move the one highlighted row, and recycle stops
 * the model, also on destroy.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.pelvovik.R;
import com.pelvovik.model.CoverTemplateInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One category (page) of materials of a type: "cloud_video" (the cloud library; the category
 * SearchHelper.SEARCH_CLOUD_ID searches its name) or "templatecover" (cover templates). The items
 * load from the material server; the listener hears of the list (onData, with the page index) and
 * of a tap.
 */
public class DataSelectionFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back through requireArguments, so the page
     * keeps its setup across recreation.
     */
    private static final String TYPE = "type";
    private static final String DATA_URL = "data_url";
    private static final String SORT = "sort";
    private static final String INDEX = "index";
    private static final String ROW = "row";
    private static final String SPAN = "span";
    /**
     * Used as a value, not a bundle key: the sort id that load treats as a search.
     */
    private static final String SEARCH_ID = "search";

    public interface OnSelectionListener {
        /** The items of the page at index arrived. */
        void onData(int index, ArrayList list);

        void onItemClick(int position, Object data, ISortApi sort);
    }

    /** row: the items in one horizontal row instead of a grid of spanCount columns. */
    public static DataSelectionFragment newInstance(String type, String dataUrl, ISortApi sort, int index,
                                                    boolean row, int spanCount) {
        DataSelectionFragment fragment = new DataSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(DATA_URL, dataUrl);
        bundle.putParcelable(SORT, sort);
        bundle.putInt(INDEX, index);
        bundle.putBoolean(ROW, row);
        bundle.putInt(SPAN, spanCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OnSelectionListener mListener;
    private final ArrayList<Object> mList = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    private int mChecked = -1;
    private RecyclerView mRecyclerView;
    /**
     * The adapter and mList belong to the fragment, not the view, so items survive a recreated
     * view.
     */
    private final ItemAdapter mAdapter = new ItemAdapter();
    private SortModel mModel;
    private VirtualVideoView mVideoView;
    private VirtualVideo mVideo;

    public void setListener(OnSelectionListener listener) {
        mListener = listener;
    }

    /** The editor's player, for the items that preview on it. */
    public void setVideo(VirtualVideoView view, VirtualVideo video) {
        mVideoView = view;
        mVideo = video;
    }

    private ISortApi getSort() {
        // Read from the arguments on each call; requireArguments throws if the fragment was not
        // made through newInstance.
        return requireArguments().getParcelable(SORT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_data_selection, container, false);
        mRecyclerView = $(R.id.rv_data);
        Bundle args = requireArguments();
        mRecyclerView.setLayoutManager(args.getBoolean(ROW)
                ? new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                : new GridLayoutManager(mContext, Math.max(1, args.getInt(SPAN))));
        mRecyclerView.setAdapter(mAdapter);
        // A recreated view keeps the loaded items and does not request them again.
        if (mList.isEmpty()) {
            load();
        }
        return mRoot;
    }

    private void load() {
        Bundle args = requireArguments();
        String type = args.getString(TYPE);
        ISortApi sort = getSort();
        // No type URL is passed; this model is used only for data requests.
        mModel = new SortModel(mContext, null, args.getString(DATA_URL), type, new SortModel.DataCallBack() {
            @Override
            public void onData(List list, String key) {
                // Each delivery replaces the page, it does not append.
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onData(args.getInt(INDEX), new ArrayList<>(mList));
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        // For cover templates the sort's id is sent as the category.
        if ("templatecover".equals(type)) {
            mModel.getCoverTemplate(sort.getId());
        } else {
            // The category SearchHelper makes for a search (SEARCH_CLOUD_ID) carries the words as its name.
            boolean search = SEARCH_ID.equals(sort.getId());
            // Example: a search sort named "cat" asks getMaterial(true, "cat"); any other sort
            // asks getMaterial(false, its id).
            mModel.getMaterial(search, search ? sort.getName() : sort.getId());
        }
    }

    /** Marks the item at position (-1: none). */
    public void setChecked(int position) {
        // Both the old and the new rows are rebound, so at most one row shows as selected; -1 only
        // clears.
        int last = mChecked;
        mChecked = position;
        if (last >= 0) {
            mAdapter.notifyItemChanged(last);
        }
        if (position >= 0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /** Marks the cover template with this id (none when it is not on the page). */
    public void setCheckedById(String id) {
        // If several templates share the id, the last one is marked; a null id clears the mark.
        int position = -1;
        for (int i = 0; i < mList.size(); i++) {
            Object o = mList.get(i);
            if (o instanceof CoverTemplateInfo && id != null && id.equals(((CoverTemplateInfo) o).getId())) {
                position = i;
            }
        }
        setChecked(position);
    }

    public void scrollToPosition(int position) {
        // Does nothing before the view exists or when position is outside the list.
        if (mRecyclerView != null && position >= 0 && position < mList.size()) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /** The item at position, or null. */
    public Object getObject(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /** Stops the loading; the page is not used any more. */
    public void recycle() {
        // Nulling the model makes repeated calls, such as recycle followed by onDestroy, harmless.
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycle();
    }

    /**
     * Row label: a library item's name, a cover template's id, otherwise String.valueOf of the
     * object.
     */
    private static String getName(Object o) {
        if (o instanceof MaterialLibrary) {
            return ((MaterialLibrary) o).getName();
        }
        if (o instanceof CoverTemplateInfo) {
            return ((CoverTemplateInfo) o).getId();
        }
        return String.valueOf(o);
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code: white text, padding doubled vertically, full
            // width.
            TextView tv = new TextView(parent.getContext());
            int pad = parent.getResources().getDimensionPixelSize(R.dimen.vemultitrack_tool_item_padding);
            tv.setPadding(pad, pad * 2, pad, pad * 2);
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundResource(R.drawable.vemultitrack_tool_item_bg);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(getName(mList.get(position)));
            // The highlight follows mChecked, so rebinding after setChecked shows the change.
            tv.setSelected(position == mChecked);
            tv.setOnClickListener(v -> {
                // The position is read at click time, because the bound position can be stale
                // after the list changes; -1 (no position) is ignored.
                int at = holder.getAdapterPosition();
                if (at >= 0 && mListener != null) {
                    mListener.onItemClick(at, mList.get(at), getSort());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
