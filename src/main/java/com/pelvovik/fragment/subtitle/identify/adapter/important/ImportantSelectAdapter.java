/*
 * Shows one row per caption item plus a trailing footer, and each row holds a nested character
 * list where the user marks important text. addAll converts every item's text and existing styles
 * into per-character CharBean lists off the main thread, then swaps them in together with the
 * items. mMap and mList share adapter positions as keys. Each row's nested RecyclerView carries a
 * TextSelectHelper as its tag, created once in onCreateViewHolder and rebound to that row's item
 * and characters in onBindViewHolder. setRV must be called before the footer is bound, since the
 * footer's height comes from the host list.
 */
package com.pelvovik.fragment.subtitle.identify.adapter.important;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.databinding.VemultitrackImportantFooterLayoutBinding;
import com.pelvovik.databinding.VemultitrackItemImportantEditLayoutBinding;
import com.pelvovik.fragment.subtitle.identify.adapter.Callback;
import com.pelvovik.fragment.subtitle.identify.adapter.TextAdapter;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.fragment.subtitle.identify.vm.ImportantFragmentViewModel;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 重点 适配器
 */

public class ImportantSelectAdapter extends BaseRVAdapter<ImportantSelectAdapter.VHolderBase> {

    /**
     * Caption items in display order; index i here matches key i in mMap.
     */
    private final List<WordBaseExt> mList = new ArrayList<>();
    /**
     * Per-row character lists keyed by adapter position; replaced whole after a background rebuild
     * rather than edited in place.
     */
    private HashMap<Integer, List<CharBean>> mMap;
    private Callback mCallback;
    private RecyclerView mRecyclerView;
    /**
     * Every position below mList.size() is BASIC; the single position equal to mList.size() is
     * FOOTER.
     */
    private static final int BASIC = 0, FOOTER = 1;
    private ImportantFragmentViewModel mViewModel;

    public ImportantSelectAdapter(ImportantFragmentViewModel viewModel, Callback callback) {
        mMap = new HashMap<>();
        mCallback = callback;
        mViewModel = viewModel;
    }


    /**
     * Replaces the data set and records which row is highlighted. Null or empty input clears
     * synchronously; otherwise the rows change only once the background conversion finishes, so
     * the old rows stay visible until then.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<WordBaseExt> tmp, int check) {
        // Both are replaced on the main thread right before notifyDataSetChanged runs.
        lastCheck = check;
        //大量数据 因转换文字 放置到线程中执行
        if (tmp == null || tmp.isEmpty()) {
            mList.clear();
            mMap.clear();
            notifyDataSetChanged();
        } else {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                // Filled only by this task, so the mMap that bindings read is never seen
                // half-built.
                private final HashMap<Integer, List<CharBean>> map = new HashMap<>();

                @Override
                public void onBackground() {
                    int tSize = tmp.size();
                    for (int i = 0; i < tSize; i++) {
                        CaptionItem captionItem = tmp.get(i).getCaptionItem();
                        // Keys follow the index in tmp, which becomes the adapter position once
                        // tmp is copied into mList.
                        map.put(i, init(captionItem));
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // mList and mMap are swapped in the same step, so a bind never pairs an item
                    // with another item's characters.
                    mList.clear();
                    mList.addAll(tmp);
                    mMap = map;
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Returns null for any position outside the items, including the footer at mList.size().
     */
    public WordBaseExt getItem(int position) {
        if (position < 0 || position > mList.size() - 1)
            return null;
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the footer alone.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? FOOTER : BASIC;
    }

    /**
     * Splits the caption text into one-character CharBeans and marks those covered by the
     * caption's styles. bean.index keeps the offset in the full text while newlines are left out
     * of the list, so after a newline list position and index differ: a, newline, b gives a at
     * index 0 and b at index 2, at list positions 0 and 1.
     */
    public ArrayList<CharBean> init(CaptionItem captionItem) {
        String text = captionItem.getTextContent();
        ArrayList<CharBean> beans = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                CharBean bean = new CharBean();
                bean.text = text.substring(i, i + 1);
                bean.index = i;
                if (!bean.text.equals("\n")) {
                    beans.add(bean);
                }
            }
        }

        List<CaptionTextStyle> styles = captionItem.getTextStyles();
        if (styles != null && !styles.isEmpty()) {
            // Each style marks list positions from start up to but not including end; overlapping
            // styles only add marks and never clear one.
            for (CaptionTextStyle captionTextStyle : styles) {
                int size = beans.size();
                for (int i = 0; i < size; i++) {
                    if (i >= captionTextStyle.getStart() && i < captionTextStyle.getEnd()) {
                        beans.get(i).select = true;
                    }
                }
            }
        }
        return beans;
    }


    public class VHolderBase extends RecyclerView.ViewHolder {

        public VHolderBase(View itemView) {
            super(itemView);
        }
    }

    public class VHolder extends VHolderBase {
        VemultitrackItemImportantEditLayoutBinding mBinding;

        public VHolder(VemultitrackItemImportantEditLayoutBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public class VHolderFooter extends VHolderBase {

        public VHolderFooter(View itemView) {
            super(itemView);
        }
    }

    public void setRV(RecyclerView rv) {
        mRecyclerView = rv;
    }

    private int nRVHeight;
    private int nItemHeight;

    @Override
    public void onBindViewHolder(@NonNull VHolderBase holder, int position) {
        Log.e(TAG, "onBindViewHolder: " + position + " " + holder);
        if (holder instanceof VHolder) {
            VHolder item = (VHolder) holder;
            WordBaseExt wordBaseExt = mList.get(position);
            // Only the row equal to lastCheck gets the pressed background; the rest get the normal
            // one.
            item.mBinding.getRoot().setBackgroundResource(lastCheck == position ? R.drawable.vemultitrack_item_important_bg_p : R.drawable.vemultitrack_item_important_bg_n);
            item.mBinding.tvTime.setText(DateTimeUtils.stringForMillisecondTime(wordBaseExt.getStart(), false, true));

            // The same list object goes to the nested adapter and to the helper, so marks the
            // helper sets show up in the nested adapter.
            List<CharBean> strings = mMap.get(position);
            ((TextAdapter) item.mBinding.rvText.getAdapter()).setData(strings, wordBaseExt);
            // The helper was stored as the tag in onCreateViewHolder, so a recycled holder reuses
            // its own helper and only rebinds it to this row.
            TextSelectHelper tag = (TextSelectHelper) item.mBinding.rvText.getTag();
            tag.setData(wordBaseExt, position, strings);

            // Keeps the tallest measured row height seen so far; a row that has not been measured
            // yet reads 0 and leaves the value unchanged.
            nItemHeight = Math.max(nItemHeight, item.mBinding.getRoot().getMeasuredHeight());
        } else {
            // Cached once it is non-zero; if the list has not been laid out yet the height reads 0
            // and is fetched again on the next footer bind.
            if (nRVHeight == 0)
                nRVHeight = mRecyclerView.getHeight();
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Sizes the footer so that it and the tallest row together fill the list: a 1000 px
            // list with 200 px rows gives an 800 px footer, which lets the last row scroll up to
            // the top.
            int h = nRVHeight - nItemHeight;
            // Layout params are reassigned only when the height differs, so no new layout is
            // requested on every bind.
            if (layoutParams.height != h) {
                layoutParams.height = h;
                holder.itemView.setLayoutParams(layoutParams);
            }
        }

    }

    @NonNull
    @Override
    public VHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            VemultitrackImportantFooterLayoutBinding binding = VemultitrackImportantFooterLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new VHolderFooter(binding.getRoot());
        }
        VemultitrackItemImportantEditLayoutBinding binding = VemultitrackItemImportantEditLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        VHolder item = new VHolder(binding);
        // The nested adapter and selection helper are built once per holder here, not on each
        // bind.
        TextAdapter adapter = new TextAdapter(parent.getContext(), false);
        item.mBinding.rvText.setAdapter(adapter);
        TextSelectHelper textSelectHelper = new TextSelectHelper(item.mBinding.rvText, mViewModel, adapter, mCallback);
        item.mBinding.rvText.setTag(textSelectHelper);
        return item;
    }
}
