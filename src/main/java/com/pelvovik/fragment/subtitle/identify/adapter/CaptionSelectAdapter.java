/*
 * Shows caption rows with their start time and text, followed by one footer row that pads the end.
 * The checked row (lastCheck) can switch between a read-only TextView and an EditText. addAll
 * builds the styled text off the main thread, then replaces the list and lastCheck together in
 * onEnd. Click listeners are created once per view holder and kept in view tags, and each bind
 * only updates their row index. Row clicks go to the base-class item listener and delete clicks go
 * to Callback. Text edits go to the TextWatcher given at construction, which is attached only to
 * the checked row's EditText while edit mode is on.
 */
package com.pelvovik.fragment.subtitle.identify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.databinding.VemultitrackItemCaptionSelectLayoutBinding;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

public class CaptionSelectAdapter extends BaseRVAdapter<CaptionSelectAdapter.VHolderBase> {
    /**
     * addAll sets this to the caller's list reference, not a copy, so later changes to that list
     * show up here.
     */
    private List<WordBaseExt> mList = new ArrayList<>();
    private final int FOOTER = 1;
    private final int BASIC = 0;
    /**
     * onBindViewHolder removes this watcher from every row it binds and adds it back only on the
     * checked row in edit mode.
     */
    private TextWatcher mTextWatcher;
    private RecyclerView mRecyclerView;
    private int nItemHeight;
    private int nRVHeight;
    private Callback mCallback;
    /**
     * One flag for the whole adapter; it affects only the row at lastCheck.
     */
    private boolean isEditMode = false;

    public CaptionSelectAdapter(Context context,TextWatcher textWatcher) {
        this.mTextWatcher = textWatcher;
    }

    /**
     * Used for both the TextView and the EditText, so the edit field starts with the same styled
     * text; it shows plain content when no builder exists.
     */
    private void applyText(TextView textView,WordBaseExt wordBaseExt){
        SpannableStringBuilder builder = wordBaseExt.mBuilder;
        if (null != builder)
            textView.setText(builder);
        else
            textView.setText(wordBaseExt.getCaptionItem().getTextContent());
    }

    /**
     * mBuilder is written on each item in the background, while the list and lastCheck are both
     * swapped in onEnd, so the checked index and the list change together.
     */
    public void addAll(List<WordBaseExt> tmp,int checked) {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                for (WordBaseExt ext : tmp) {
                    CaptionItem captionItem = ext.getCaptionItem();
                    // Each style range gets white bold spans, and setSpan throws if a range lies
                    // outside the text.
                    SpannableStringBuilder builder = new SpannableStringBuilder(captionItem.getTextContent());
                    List<CaptionTextStyle> styles = captionItem.getTextStyles();
                    if (null != styles && !styles.isEmpty()) {
                        for (CaptionTextStyle style : styles) {
                            builder.setSpan(new ForegroundColorSpan(Color.WHITE), style.getStart(), style.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), style.getStart(), style.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                    // Items are changed in place, so the caller's WordBaseExt objects gain the
                    // builder.
                    ext.mBuilder = builder;
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mList = tmp;
                lastCheck = checked;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null when lastCheck is out of range or its row has no holder in the RecyclerView
     * right now, for example when it is scrolled off or not yet laid out. setRV must have been
     * called.
     */
    public EditText getEditText() {
        if (lastCheck >= 0 && lastCheck < mList.size()) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(lastCheck);
            if (holder instanceof VHolder) {
                return ((VHolder) holder).mBinding.etText;
            }
        }
        return null;
    }

    public WordBaseExt getItem(int position) {
        if (position >= 0 && position <= mList.size() - 1)
            return mList.get(position);
        return null;
    }

    /**
     * With an empty list this returns 1, for the footer alone.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1; //多加了一个footer
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer, and getItem returns null there.
        if (position == mList.size())
            return 1;
        return 0;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Rebinds only the given row. The edit layout appears only where the position equals
     * lastCheck, so pass the checked row's position. The payload is the position as a string.
     */
    public void setEdit(boolean isEdit,int position) {
        isEditMode = isEdit;
        notifyItemChanged(position,""+position);
    }

    public void setRV(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VHolderBase holder, int position) {
        Log.e(TAG, "onBindViewHolder: "+position+" "+holder );
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            // Sizes the footer like the list rows do: the viewport height minus the tallest
            // measured row, with the RecyclerView height cached once it is nonzero.
            if (nRVHeight == 0)
                nRVHeight = mRecyclerView.getHeight();
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            int count = nRVHeight - nItemHeight;
            if (params.height != count) {
                params.height = count;
                holder.itemView.setLayoutParams(params);
            }
        } else {
            VHolder vHolder = (VHolder) holder;
            // Removing the watcher first keeps it from being called for text set during this bind,
            // or on a view recycled from the edited row.
            vHolder.mBinding.etText.removeTextChangedListener(mTextWatcher);
            WordBaseExt wordBaseExt = mList.get(position);

            boolean isCheck = lastCheck == position;
            vHolder.mBinding.getRoot().setBackgroundResource(isCheck ? R.drawable.vemultitrack_item_important_bg_p : R.drawable.vemultitrack_item_important_bg_n);

            vHolder.mBinding.tvTime.setText(DateTimeUtils.stringForMillisecondTime(wordBaseExt.getStart(), false, true));
            applyText(vHolder.mBinding.tvText,wordBaseExt);

            // Measured height is 0 before layout, so this grows only once rows have been measured.
            nItemHeight = Math.max(nItemHeight, vHolder.mBinding.getRoot().getMeasuredHeight());
            if (isCheck) {
                if(isEditMode){
                    // The watcher is attached before the text is set, so it is also called for
                    // this initial fill.
                    vHolder.mBinding.etText.addTextChangedListener(mTextWatcher);
                    applyText(vHolder.mBinding.etText,wordBaseExt);
                    vHolder.mBinding.etText.setVisibility(View.VISIBLE);
                    vHolder.mBinding.tvText.setVisibility(View.GONE);
                }else{
                    vHolder.mBinding.etText.setVisibility(View.GONE);
                    vHolder.mBinding.tvText.setVisibility(View.VISIBLE);
                }
                // The delete button shows only on the checked row, in either mode.
                vHolder.mBinding.ivDelete.setVisibility(View.VISIBLE);
            } else {
                vHolder.mBinding.etText.setVisibility(View.GONE);
                vHolder.mBinding.tvText.setVisibility(View.VISIBLE);
                vHolder.mBinding.ivDelete.setVisibility(View.GONE);
            }

            ((ItemListener) vHolder.mBinding.tvText.getTag()).setIndex(position);
            ((ItemDeleteListener) vHolder.mBinding.ivDelete.getTag()).setIndex(position);
        }
    }

    @NonNull
    @Override
    public VHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new VHolderFooter(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_important_footer_layout, parent, false));
        VemultitrackItemCaptionSelectLayoutBinding mBinding = VemultitrackItemCaptionSelectLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        VHolder vHolder = new VHolder(mBinding);
        // One listener per holder serves both the row and its text. It is stored as the TextView's
        // tag, and each bind then updates its index through that tag instead of allocating a new
        // listener.
        ItemListener listener = new ItemListener();
        vHolder.mBinding.tvText.setOnClickListener(listener);
        vHolder.mBinding.getRoot().setOnClickListener(listener);
        vHolder.mBinding.tvText.setTag(listener);

        // The delete listener is kept the same way, in the button's tag, and its index is updated
        // on each bind.
        ItemDeleteListener deleteListener = new ItemDeleteListener();
        vHolder.mBinding.ivDelete.setOnClickListener(deleteListener);
        vHolder.mBinding.ivDelete.setTag(deleteListener);
        return vHolder;
    }

    public class VHolderBase extends RecyclerView.ViewHolder {
        public VHolderBase(View itemView) {
            super(itemView);
        }
    }

    public class VHolder extends VHolderBase {
        VemultitrackItemCaptionSelectLayoutBinding mBinding;

        public VHolder(VemultitrackItemCaptionSelectLayoutBinding mBinding) {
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
     * Reports the index and item through the base class's mOnItemClickListener; getItem gives null
     * if the index no longer fits the list.
     */
    public class ItemListener implements View.OnClickListener {
        private int position;

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener)
                mOnItemClickListener.onItemClick(position, getItem(position));
        }

        public void setIndex(int index) {
            this.position = index;
        }
    }

    /**
     * Reports only the row index to Callback; the adapter itself removes nothing.
     */
    public class ItemDeleteListener implements View.OnClickListener{
        private int position;

        @Override
        public void onClick(View v) {
            if(null != mCallback)
                mCallback.onDelete(position);
        }

        public void setIndex(int index) {
            this.position = index;
        }
    }

    /**
     * Called with the index of the row whose delete button was clicked.
     */
    public interface Callback{
        void onDelete(int position);
    }
}
