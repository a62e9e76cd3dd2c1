/*
 * Shows a list of CharBean cells, each a text on a bordered background, in one of two modes chosen
 * at construction. With enableInvalid, a cell's colors follow its isClear flag, and each bind also
 * stores every cleared cell into the WordBaseExt given to setData. Otherwise the colors follow the
 * select flag. Two fixed color pairs mark set and unset cells, and the border is reset on every
 * bind.
 */
package com.pelvovik.fragment.subtitle.identify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.databinding.VemultitrackImportantSelectItemSelectTextBinding;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends BaseRVAdapter<TextAdapter.TextHolder> {
    private List<CharBean> mList = new ArrayList<>();
    private final boolean enableInvalid;
    private int stroke;
    private final int colorN;
    private final int colorP;
    private final int textColorN;
    private final int textColorP;
    /**
     * Item whose mInvalidList receives the cleared cells. It is null until setData runs, yet
     * readAllInvalid and invalid-mode binds dereference it.
     */
    private WordBaseExt info;

    public TextAdapter(Context context, boolean enableInvalid) {
        this.enableInvalid = enableInvalid;
        stroke = CoreUtils.dpToPixel(1f);
        colorN = Color.parseColor("#3A3A3A");
        colorP = Color.parseColor("#505050");
        textColorN = Color.parseColor("#747474");
        textColorP = Color.WHITE;
        // Starts with no checked position, since -1 lies outside every position.
        lastCheck = -1;
    }

    /**
     * A new list of the isClear cells in list order, empty when no cell is cleared.
     */
    private List<CharBean> getInvalidList() {
        List<CharBean> tmp = new ArrayList<>();
        for (CharBean bean : mList) {
            if (bean.isClear)
                tmp.add(bean);
        }
        return tmp;
    }

    public CharBean getItem(int position) {
        if (position >= 0 && position <= getItemCount() - 1)
            return mList.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void readAllInvalid() {
        // Lets the caller refresh mInvalidList after changing flags without waiting for a rebind.
        info.mInvalidList = getInvalidList();
    }

    public void setData(List<CharBean> list, WordBaseExt ext) {
        info = ext;
        // Keeps the caller's list object, so flag changes made on it show on the next bind.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        CharBean beans = mList.get(position);
        holder.mBinding.tvText.setText(beans.text);
        if (enableInvalid) {
            holder.mBinding.tvText.setTextColor(beans.isClear ? textColorP : textColorN);
            holder.mBinding.tvText.setClear(beans.isClear);
            // Rebuilding the whole list on each bind keeps info.mInvalidList current once a
            // changed cell rebinds, at the cost of one pass over all cells per row.
            info.mInvalidList = getInvalidList();
            holder.mBinding.itemBorder.setBackColor(beans.isClear ? colorP : colorN);
        } else {
            holder.mBinding.tvText.setTextColor(beans.select ? textColorP : textColorN);
            holder.mBinding.itemBorder.setBackColor(beans.select ? colorP : colorN);
        }
        // The selected state, select color and border width are set on every bind, so a recycled
        // view keeps none of its last row's border state.
        holder.mBinding.itemBorder.setSelectColor(Color.WHITE);
        holder.mBinding.itemBorder.setSelected(false);
        holder.mBinding.itemBorder.setBorderWidth(stroke);
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VemultitrackImportantSelectItemSelectTextBinding mBinding = VemultitrackImportantSelectItemSelectTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TextHolder(mBinding);
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        VemultitrackImportantSelectItemSelectTextBinding mBinding;

        public TextHolder(VemultitrackImportantSelectItemSelectTextBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }
    }
}
