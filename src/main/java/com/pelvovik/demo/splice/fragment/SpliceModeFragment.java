/*
 * Holds three bottom-panel pages in one view and shows only the one chosen by setLayout. It reads
 * the current mode, proportion and blend from the ISpliceHandler host and sends the user's choices
 * back to it. The mode list is set from outside and drawn by the inner adapter, and the proportion
 * buttons and the blend slider are wired once in onViewCreated. setLayout may come before the view
 * exists; then the page is only recorded, and it is shown when onViewCreated runs.
 */
package com.pelvovik.demo.splice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.demo.splice.ISpliceHandler;
import com.pelvovik.demo.splice.bean.SpliceModeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The splice screen's bottom panel, one page at a time (setLayout): 0 the modes of the media
 * count, 1 the frame's proportion, 2 the blend between cells (0..1).
 */
public class SpliceModeFragment extends Fragment {
    /** Proportions (width / height) of the proportion page, in the order of its buttons. */
    private static final float[] PROPORTIONS = {1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
    /**
     * Paired by index with PROPORTIONS, so both arrays must keep the same length and order.
     */
    private static final int[] PROPORTION_IDS = {R.id.btn_proportion_1_1, R.id.btn_proportion_3_4,
            R.id.btn_proportion_4_3, R.id.btn_proportion_9_16, R.id.btn_proportion_16_9};

    private ISpliceHandler mHandler;
    private final List<SpliceModeInfo> mList = new ArrayList<>();
    /**
     * Defaults to 0, the modes page.
     */
    private int mMenuType;
    private View mRoot;
    private RecyclerView mRvMode;
    private ModeAdapter mAdapter;

    public static SpliceModeFragment newInstance() {
        return new SpliceModeFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement ISpliceHandler; otherwise this cast throws
        // ClassCastException.
        mHandler = (ISpliceHandler) context;
    }

    public void setList(List<SpliceModeInfo> list) {
        // The items are copied into this fragment's own list; null leaves it empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Shows page type (0 modes, 1 proportion, 2 blend). */
    public void setLayout(int type) {
        mMenuType = type;
        showPage();
    }

    public int getMenuType() {
        return mMenuType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_splice_mode, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvMode = view.findViewById(R.id.rvMode);
        mRvMode.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ModeAdapter();
        mRvMode.setAdapter(mAdapter);
        for (int i = 0; i < PROPORTION_IDS.length; i++) {
            // Copied into a final local, so each button's listener sends its own proportion.
            final float proportion = PROPORTIONS[i];
            view.findViewById(PROPORTION_IDS[i]).setOnClickListener(v -> {
                mHandler.onProportion(proportion);
                // Marks the buttons again from the host's value, so the selection shows what the
                // host kept.
                checkProportion();
            });
        }
        SeekBar sbBlend = view.findViewById(R.id.sbBlend);
        sbBlend.setMax(100);
        sbBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only when the drag ends, not on every step; for example, progress 35 sends
                // 0.35.
                mHandler.onBlend(seekBar.getProgress() / 100f);
            }
        });
        showPage();
    }

    private void showPage() {
        // Guards calls from setLayout made while there is no view.
        if (mRoot == null) {
            return;
        }
        mRvMode.setVisibility(mMenuType == 0 ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.llProportion).setVisibility(mMenuType == 1 ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.llBlend).setVisibility(mMenuType == 2 ? View.VISIBLE : View.GONE);
        // Any type other than 0 or 1 falls to the last branch and sets the blend slider, so a
        // blend of 0.456 shows as 46.
        if (mMenuType == 0) {
            mAdapter.notifyDataSetChanged();
        } else if (mMenuType == 1) {
            checkProportion();
        } else {
            ((SeekBar) mRoot.findViewById(R.id.sbBlend)).setProgress(Math.round(mHandler.getBlend() * 100));
        }
    }

    private void checkProportion() {
        float current = mHandler.getProportion();
        for (int i = 0; i < PROPORTION_IDS.length; i++) {
            // Compared with a tolerance so that float values such as 3f / 4f still match after
            // passing through the host; if the host's value is none of the five, no button is
            // selected.
            mRoot.findViewById(PROPORTION_IDS[i]).setSelected(Math.abs(PROPORTIONS[i] - current) < 0.001f);
        }
    }

    public void recycle() {
        mList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes showPage do nothing until a new view is created.
        mRoot = null;
    }

    /** The modes; the checked one (the screen's) is selected, a tap applies another. */
    private class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_splice_mode, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            SpliceModeInfo info = mList.get(position);
            // The checked mode comes from the host on each bind, so the adapter keeps no selection
            // of its own.
            boolean checked = position == mHandler.getCheckedModeIndex();
            holder.itemView.setSelected(checked);
            // Numbered from 1 for display.
            holder.tvIndex.setText(String.valueOf(position + 1));
            // Icon paths are relative to the assets, so the asset URI prefix is added; the checked
            // item shows its checked icon.
            Glide.with(holder.ivIcon).load("file:///android_asset/" + (checked ? info.getIconP() : info.getIconN())).into(holder.ivIcon);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens, because the captured one can be stale
                // after the list changes; NO_POSITION means the holder no longer has an adapter
                // position.
                int index = holder.getBindingAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index != mHandler.getCheckedModeIndex()) {
                    mHandler.onMode(index, mList.get(index));
                    // Rebinds every item, so the old and the new checked modes both swap their
                    // icons.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvIndex;

            Holder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvIndex = itemView.findViewById(R.id.tvIndex);
            }
        }
    }
}
