/*
 * Shows a list whose rows are either captions, each split into tappable characters, or halt
 * entries with a message that can be cleared, followed by one footer row. addAll splits each
 * caption's text into CharBean lists on a worker thread, then swaps the list and the map in
 * together in onEnd. Each caption row holds a nested character RecyclerView, and that view's tag
 * holds an InvalidTagSelectTextHelper that handles taps and drags. When the helper reports a
 * change, the adapter may store the row in lastCheck and call Callback.onCheck, then calls
 * InvalidTextCallback.changed. The footer is sized so that it and one row together fill the list's
 * height.
 */
package com.pelvovik.fragment.subtitle.identify.adapter.invalid;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.databinding.VemultitrackImportantFooterLayoutBinding;
import com.pelvovik.databinding.VemultitrackItemHaltLayoutBinding;
import com.pelvovik.databinding.VemultitrackItemInvalidTextLayoutBinding;
import com.pelvovik.fragment.subtitle.identify.adapter.Callback;
import com.pelvovik.fragment.subtitle.identify.adapter.InvalidTextCallback;
import com.pelvovik.fragment.subtitle.identify.adapter.TextAdapter;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.fragment.subtitle.identify.bean.HaltBean;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvalidTagSelectAdapter extends BaseRVAdapter<InvalidTagSelectAdapter.VHolderBase> {
    private Callback mCallback;
    /**
     * Holds WordBaseExt caption rows and HaltBean rows in adapter order; the footer is not stored
     * here.
     */
    private List<Object> mList = new ArrayList<>();//词
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int FOOTER = 1;
    private final int BASIC = 0;
    private final int HALT = -1;
    /**
     * Set through setRV and read when the footer binds, so it must be set before the footer is
     * first shown.
     */
    private RecyclerView mRecyclerView;
    private InvalidTextCallback mInvalidTextCallback;
    /**
     * Holds the characters of each caption row, keyed by that row's index in mList. It is built
     * off the main thread and replaced together with mList, so every caption row has its entry.
     */
    private HashMap<Integer, List<CharBean>> mMap = new HashMap<>();

    public InvalidTagSelectAdapter(Callback callback, InvalidTextCallback invalidTextCallback) {
        this.mCallback = callback;
        this.mInvalidTextCallback = invalidTextCallback;
    }

    /**
     * The selected row takes effect at once. The list and its characters take effect together in
     * onEnd, after every caption has been split into characters, and the rows are redrawn then.
     */
    public void addAll(List<Object> tmp, int lastCheck) {
        this.lastCheck = lastCheck;
        // A fresh map is filled, so binds keep reading the old mMap until onEnd replaces both
        // structures.
        final HashMap<Integer, List<CharBean>> map = new HashMap<>();
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                int size = tmp.size();
                for (int i = 0; i < size; i++) {
                    Object baseExt = tmp.get(i);
                    if (baseExt instanceof WordBaseExt) {
                        WordBaseExt ext = (WordBaseExt) baseExt;
                        // The key is the row's index in tmp, which becomes its adapter position
                        // once tmp is installed; halt rows get no entry.
                        map.put(i, init(ext.getCaptionItem()));
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The caller's list is kept by reference, not copied.
                mList = tmp;
                mMap = map;
                notifyDataSetChanged();
            }
        });
    }

    public Object getItem(int position) {
        Object item = null;
        // Any position outside mList gives null; the footer position mList.size() is one such
        // case.
        if (position >= 0 && position <= mList.size() - 1) {
            item = mList.get(position);
        }
        return item;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows one row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first because getItem returns null there, and null would otherwise
        // fall through to HALT.
        if (position == mList.size()) {
            return FOOTER;
        }
        return getItem(position) instanceof WordBaseExt ? BASIC : HALT;
    }

    public List<Object> getList() {
        return mList;
    }

    /**
     * Makes one CharBean per UTF-16 char, with index set to the offset in the full text, and drops
     * newlines. For "ab\nc" this gives a(0), b(1), c(3), so a bean's index can differ from its
     * list position. Null or empty text gives an empty list.
     */
    public ArrayList<CharBean> init(CaptionItem captionItem) {
        String text = captionItem.getTextContent();
        ArrayList<CharBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            int size = text.length();
            for (int i = 0; i < size; i++) {
                final CharBean bean = new CharBean();
                bean.text = text.substring(i, i + 1);
                bean.index = i;
                if (!bean.text.equals("\n"))
                    list.add(bean);
            }
        }
        return list;
    }

    public void setRV(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VHolderBase holder, int position) {
        if (holder instanceof InvalidTagSelectAdapter.BasicHolder) {
            BasicHolder baseHolder = (BasicHolder) holder;
            WordBaseExt captionInfo = (WordBaseExt) mList.get(position);
            // The row stored in lastCheck gets the pressed background; every other row gets the
            // normal one.
            baseHolder.mBinding.getRoot().setBackgroundResource(lastCheck == position ? R.drawable.vemultitrack_item_important_bg_p : R.drawable.vemultitrack_item_important_bg_n);
            baseHolder.mBinding.tvTime.setText(DateTimeUtils.stringForMillisecondTime(captionInfo.getStart(), false, true));
            List<CharBean> data = mMap.get(position);
            TextAdapter textAdapter = (TextAdapter) baseHolder.mBinding.rvText.getAdapter();
            textAdapter.setData(data, captionInfo);
            // The helper comes from the tag set in onCreateViewHolder. init rebinds it to this
            // row's characters and row index, and that index is what it later reports to the row
            // callback.
            InvalidTagSelectTextHelper helper = (InvalidTagSelectTextHelper) baseHolder.mBinding.rvText.getTag();
            helper.init(data, position);
            // Stores the measured height of whichever row was bound last; the footer uses it for
            // its height.
            nItemHeight = baseHolder.mBinding.getRoot().getMeasuredHeight();
        } else if (holder instanceof InvalidTagSelectAdapter.HaltHolder) {
            HaltHolder haltHolder = (HaltHolder) holder;
            HaltBean bean = (HaltBean) mList.get(position);
            haltHolder.mBinding.tvTime.setText(DateTimeUtils.stringForMillisecondTime(bean.start, false, true));
            haltHolder.mBinding.tvType.setText(bean.type);
            haltHolder.mBinding.tvMsg.setText(bean.msg);
            haltHolder.mBinding.tvMsg.setClear(bean.bClear);
            nItemHeight = haltHolder.mBinding.getRoot().getMeasuredHeight();
            // Tapping the message flips its clear state and writes it back to the bean, so a
            // rebind shows the same state.
            haltHolder.mBinding.tvMsg.setOnClickListener(view -> {
                haltHolder.mBinding.tvMsg.setClear(!haltHolder.mBinding.tvMsg.isClear());
                bean.bClear = haltHolder.mBinding.tvMsg.isClear();
                mInvalidTextCallback.changed();
            });
        } else if (holder instanceof VHolderFooter) {
            // The list height is cached once it is nonzero. With a height of 1200 and a last row
            // of 200, the footer becomes 1000 tall.
            if (nRVHeight == 0)
                nRVHeight = mRecyclerView.getHeight();
            final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            int height = nRVHeight - nItemHeight;
            // Layout params are reassigned only when the height changes, which avoids a relayout
            // on every bind.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Cached list height and last bound row height, both used only for the footer size.
     */
    private int nRVHeight, nItemHeight;

    @NonNull
    @Override
    public VHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            final VemultitrackImportantFooterLayoutBinding binding = VemultitrackImportantFooterLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new VHolderFooter(binding.getRoot());
        } else if (viewType == HALT) {
            VemultitrackItemHaltLayoutBinding binding = VemultitrackItemHaltLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new HaltHolder(binding);
        } else {
            final VemultitrackItemInvalidTextLayoutBinding binding = VemultitrackItemInvalidTextLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            BasicHolder baseHolder = new BasicHolder(binding);
            final TextAdapter textAdapter = new TextAdapter(parent.getContext(), true);
            baseHolder.mBinding.rvText.setAdapter(textAdapter);
            InvalidTagSelectTextHelper helper = new InvalidTagSelectTextHelper();
            // The helper passes the row index it received in init here, not a character position.
            helper.initView(baseHolder.mBinding.rvText, textAdapter, position -> {
                final WordBaseExt item = (WordBaseExt) mList.get(position);
                textAdapter.readAllInvalid();
                // Tapping the row that is already selected notifies the callback only when
                // enableRepeatClick is set. changed() fires either way.
                if (lastCheck != position || enableRepeatClick) {
                    // The stored row is drawn with the pressed background on its next bind.
                    lastCheck = position;//选中
                    if (mCallback != null) {
                        mCallback.onCheck(position, item);
                    }
                }
                if (mInvalidTextCallback != null) {
                    mInvalidTextCallback.changed();
                }
            });
            baseHolder.mBinding.rvText.setTag(helper);
            return baseHolder;
        }
    }

    //词
    public class BasicHolder extends VHolderBase {
        VemultitrackItemInvalidTextLayoutBinding mBinding;

        public BasicHolder(VemultitrackItemInvalidTextLayoutBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    //无效文本
    public class HaltHolder extends VHolderBase {
        VemultitrackItemHaltLayoutBinding mBinding;

        public HaltHolder(VemultitrackItemHaltLayoutBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public class VHolderFooter extends VHolderBase {
        public VHolderFooter(View view) {
            super(view);
        }
    }

    public class VHolderBase extends RecyclerView.ViewHolder {
        public VHolderBase(View v) {
            super(v);
        }
    }

}
