/*
 * Shows captions as checkable rows, each with a start time and text, followed by one footer row
 * that pads the end of the list. addAll builds the styled text off the main thread and swaps the
 * list in when that work ends. Selection lives in mMap, keyed by row position: clicks on a row or
 * its checkbox change it, selectAll sets it for every row, and getSelectList reads it. Each click
 * hands the whole map to the Callback. setRV must be called before the footer is bound, because
 * the footer's height comes from the RecyclerView.
 */
package com.pelvovik.fragment.subtitle.identify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.databinding.VemultitrackItemCaptionSelect2LayoutBinding;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptionSelect2Adapter extends BaseRVAdapter<CaptionSelect2Adapter.VHolderBase> {
    /**
     * Rows in display order; they are cleared and refilled only in addAll's onEnd step.
     */
    private final List<WordBaseExt> mList = new ArrayList<>();
    /**
     * Selection per row position, where true means checked and false or no entry means unchecked.
     * getMap and the Callback hand out this same map object, so writes by the receiver change the
     * adapter's selection.
     */
    private HashMap<Integer, Boolean> mMap = new HashMap<>();
    private RecyclerView mRecyclerView;
    /**
     * Tallest measured row height seen so far; it only grows, and it stays 0 until a bound row has
     * been measured.
     */
    private int nItemHeight;
    /**
     * RecyclerView height, read on footer binds until a nonzero value is seen and then cached.
     */
    private int nRVHeight;
    private Callback mCallback;

    public CaptionSelect2Adapter(Context context) {
    }

    /**
     * Replaces the list and refreshes only in onEnd, after every item has its spans built.
     * Styled ranges are shown white and bold.
     */
    public void addAll(List<WordBaseExt> tmp, int checked) {
        // The checked index takes effect at once, while the background work still runs and the old
        // list is still shown.
        lastCheck = checked;
        // Collects the processed items so the shown list stays untouched until onEnd.
        List<WordBaseExt> built = new ArrayList<>();
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                for (WordBaseExt ext : tmp) {
                    CaptionItem captionItem = ext.getCaptionItem();
                    SpannableStringBuilder builder = new SpannableStringBuilder(captionItem.getTextContent());
                    List<CaptionTextStyle> styles = captionItem.getTextStyles();
                    if (null != styles && !styles.isEmpty()) {
                        for (CaptionTextStyle style : styles) {
                            // Each style range gets two spans. SPAN_EXCLUSIVE_INCLUSIVE extends a
                            // span over text inserted at its end but not at its start, and setSpan
                            // throws if a range lies outside the text.
                            builder.setSpan(new ForegroundColorSpan(Color.WHITE), style.getStart(), style.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), style.getStart(), style.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                    // The builder is kept on the item itself, so binds reuse it instead of styling
                    // the text again.
                    ext.mBuilder = builder;
                    built.add(ext);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mList.clear();
                mList.addAll(built);
                notifyDataSetChanged();
            }
        });

    }

    public WordBaseExt getItem(int position) {
        // Out-of-range positions, including the footer position, give null.
        if (position >= 0 && position <= mList.size() - 1)
            return mList.get(position);
        return null;
    }

    /**
     * For 3 captions this returns 4: positions 0 to 2 are captions and position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1; //多加了一个footer
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer and type 0 a caption row; onCreateViewHolder and onBindViewHolder
        // branch on these values.
        if (position == mList.size())
            return 1;
        return 0;
    }

    public HashMap<Integer, Boolean> getMap() {
        return mMap;
    }

    /**
     * Walks positions 0 to size-1 in order, so map keys beyond the list are ignored. For example,
     * {0:true, 2:true, 5:true} with 3 rows returns rows 0 and 2.
     */
    public List<WordBaseExt> getSelectList() {
        List<WordBaseExt> tmp = new ArrayList<>();
        int count = mList.size();
        for (int p = 0; p < count; p++) {
            if (Boolean.TRUE.equals(mMap.get(p)))
                tmp.add(mList.get(p));
        }
        return tmp;
    }

    /**
     * Writes an entry for every current position, then rebinds all rows so the checkboxes show it.
     * Keys beyond the list keep their old values.
     */
    public void selectAll(boolean isSelect) {
        for (int p = 0; p < mList.size(); p++) {
            mMap.put(p, isSelect);
        }
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

    public void setRV(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VHolderBase holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            // A height of 0 means the RecyclerView has not been laid out yet, so the read is tried
            // again on the next footer bind.
            if (nRVHeight == 0)
                nRVHeight = mRecyclerView.getHeight();

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // The footer is the viewport minus one row, so the last caption can scroll up to the
            // top. For example, 1200 px minus 150 px gives 1050 px; while no row has been
            // measured, the footer is the full height.
            int count = nRVHeight - nItemHeight;
            Log.e(TAG, "onBindViewHolder: "+nRVHeight+" "+nItemHeight+" "+params.height);
            // Layout params are set only when the height differs, which avoids a layout request on
            // every bind.
            if (params.height != count) {
                params.height = count;
                holder.itemView.setLayoutParams(params);
            }
        } else {
            VHolder vHolder = (VHolder) holder;
            WordBaseExt wordBaseExt = mList.get(position);

            // Only the row at lastCheck gets the highlighted background.
            boolean isCheck = lastCheck == position;
            vHolder.mBinding.getRoot().setBackgroundResource(isCheck ? R.drawable.vemultitrack_item_important_bg_p : R.drawable.vemultitrack_item_important_bg_n);

            vHolder.mBinding.tvTime.setText(DateTimeUtils.stringForMillisecondTime(wordBaseExt.getStart(), false, true));
            SpannableStringBuilder builder = wordBaseExt.mBuilder;
            // Plain content is shown when the item carries no builder.
            if (null != builder)
                vHolder.mBinding.tvText.setText(builder);
            else
                vHolder.mBinding.tvText.setText(wordBaseExt.getCaptionItem().getTextContent());

            // Listeners are replaced on every bind and capture the bound position. The checkbox
            // state is read 50 ms after its click rather than inside it, and it is stored under
            // that position.
            vHolder.mBinding.ivChecked.setOnClickListener(v1 -> {
                v1.postDelayed(() -> {
                    boolean isChecked = vHolder.mBinding.ivChecked.isChecked();
                    mMap.put(position, isChecked);
                    if (null != mCallback)
                        mCallback.checked(mMap);
                }, 50);
            });
            // A click elsewhere on the row toggles the checkbox by hand: the inverse of its
            // current state goes both into the map and onto the view.
            vHolder.mBinding.getRoot().setOnClickListener(v1 -> {
                boolean isChecked = vHolder.mBinding.ivChecked.isChecked();
                mMap.put(position, !isChecked);
                vHolder.mBinding.ivChecked.setChecked(!isChecked);
                if (null != mCallback)
                    mCallback.checked(mMap);
            });

            // Recycled views keep the previous row's check state, so the state is always set here;
            // a missing entry means unchecked.
            Boolean ixC = mMap.get(position);
            if (null != ixC) {
                vHolder.mBinding.ivChecked.setChecked(ixC);
            } else {
                vHolder.mBinding.ivChecked.setChecked(false);
            }
            // getMeasuredHeight is 0 before the row view has been measured, so early binds leave
            // nItemHeight unchanged.
            nItemHeight = Math.max(nItemHeight, vHolder.mBinding.getRoot().getMeasuredHeight());
        }
    }

    @NonNull
    @Override
    public VHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new VHolderFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_important_footer_layout, parent, false));
        VemultitrackItemCaptionSelect2LayoutBinding mBinding = VemultitrackItemCaptionSelect2LayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VHolder(mBinding);
    }

    public class VHolderBase extends RecyclerView.ViewHolder {
        public VHolderBase(View itemView) {
            super(itemView);
        }
    }

    public class VHolder extends VHolderBase {
        VemultitrackItemCaptionSelect2LayoutBinding mBinding;

        public VHolder(VemultitrackItemCaptionSelect2LayoutBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }
    }

    public class VHolderFooter extends VHolderBase {
        public VHolderFooter(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the live selection map after each click on a row or its checkbox; selectAll does
     * not call it.
     */
    public interface Callback{
        void checked(HashMap<Integer, Boolean> map);
    }
}
