/*
 * Lists the overlay items whose timeline span covers the current playback position and taps them
 * to select one. The host context must implement both VideoHandlerListener and ILevelListener,
 * because onAttach casts it to each. load rebuilds the shared mLayers list from the param
 * handler's time data, sorted by level, and the adapter reads that same list. load runs when the
 * view is created and again each time the fragment is shown. Close and done both end the panel
 * through onSure(false).
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.timedata.TimeDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layers under the playhead: every overlay item shown at this moment, the top layer first. A
 * tap selects that item in the editor.
 */
public class LevelFragment extends BaseFragment {

    public static LevelFragment newInstance() {
        return new LevelFragment();
    }

    private VideoHandlerListener mListener;
    private ILevelListener mLevelListener;
    /**
     * Rebuilt by every load and read directly by the adapter, so the rows always match the last
     * load.
     */
    private final List<TimeDataInfo> mLayers = new ArrayList<>();
    private RecyclerView mRvData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host lacks either interface.
        mListener = (VideoHandlerListener) context;
        mLevelListener = (ILevelListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_level, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mRvData = $(R.id.rv_data);
        mRvData.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvData.setAdapter(new LayerAdapter());
        load();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }

    /** Items whose time span holds the playhead, highest level first. */
    private void load() {
        mLayers.clear();
        int position = mListener.getCurrentPosition();
        for (TimeDataInfo data : mListener.getParamHandler().getTimeData()) {
            // The span is half-open. With start 1000 and end 3000, positions 1000 and 2999 are
            // included but 3000 is not.
            if (data.getTimelineStart() <= position && position < data.getTimelineEnd()) {
                mLayers.add(data);
            }
        }
        // Sorts by level in descending order, so levels 1, 5, 3 become 5, 3, 1 and row 1 is the
        // top layer. Collections.sort is stable, so equal levels keep their time-data order.
        Collections.sort(mLayers, (a, b) -> Integer.compare(b.getLevel(), a.getLevel()));
        // onHiddenChanged can call load while there is no view yet. In that case the list is only
        // filled and the adapter is notified later.
        if (mRvData != null && mRvData.getAdapter() != null) {
            mRvData.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        return -1;
    }

    private class LayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            // 10 dp converted to pixels, with the fraction truncated.
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundResource(R.drawable.vemultitrack_novice_tab_bg);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TimeDataInfo data = mLayers.get(position);
            TextView tv = (TextView) holder.itemView;
            // Rows are numbered from 1, and a null name shows as empty text.
            tv.setText(getString(R.string.vemultitrack_level_item, position + 1, data.getName() == null ? "" : data.getName()));
            tv.setOnClickListener(v -> {
                // The position is read at click time because the list may have been reloaded since
                // binding. NO_POSITION (-1) or an index past the end is ignored.
                int index = holder.getBindingAdapterPosition();
                if (index >= 0 && index < mLayers.size()) {
                    mLevelListener.onSelectDataByLevel(mLayers.get(index).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLayers.size();
        }
    }
}
