/*
 * Shows a list of ID card entries as rows, each with a name, one rounded label per line of its
 * intro, a selection icon and a border. The list is replaced as a whole by addAll, which also sets
 * the checked index, and is shrunk by removeItem. The checked index is the inherited lastCheck
 * field. It is changed by the row click listener made in onCreateViewHolder, which also reports
 * the click to mOnItemClickListener. Each bind draws the icon and border from lastCheck. The close
 * icon only reports a delete request to the listener, so the caller has to call removeItem for the
 * row to go away.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.IDCardInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class IDCardInfoAdapter extends BaseRVAdapter<IDCardInfoAdapter.TemplateHolder> {
    private static final int ROUNDED_CORNER = 20;
    private static final int MAX_DOWN = 10;
    private final Context mContext;
    private final ArrayList<IDCardInfo> mTemplateList = new ArrayList<>();

    public IDCardInfoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The old contents are cleared first, so this replaces the list rather than appending to it. A
     * null or empty source leaves the list empty. The position is stored without a range check, so
     * getCheckedItem returns null when it is out of range.
     */
    public void addAll(ArrayList<IDCardInfo> sources, int position) {
        mTemplateList.clear();
        if (sources != null && sources.size() > 0) {
            mTemplateList.addAll(sources);
        }
        lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Both name and intro must match the same entry. A null check value never matches, because
     * equals(null) is false.
     */
    public boolean contains(String checkName, String checkIntro) {
        for (IDCardInfo info : mTemplateList) {
            String name = info.getName();
            String intro = info.getIntro();
            if (name.equals(checkName) && intro.equals(checkIntro)) {
                return true;
            }
        }
        return false;
    }

    public IDCardInfo getCheckedItem() {
        int position = getChecked();
        // Rejects -1, which is the value that removeItem uses for "nothing checked", and any stale
        // index that is past the end.
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return mTemplateList.get(position);
    }

    public IDCardInfo getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return mTemplateList.get(position);
    }

    public int getItemCount() {
        return mTemplateList.size();
    }

    /**
     * Does a linear scan and returns the first match, or -1. For example, ids [7, 3, 3] with id 3
     * give 1.
     */
    public int getPosition(int id) {
        int i = -1;
        int size = getItemCount();
        int j = 0;
        while (true) {
            if (j >= size) break;
            if (id == getItem(j).getId()) {
                i = j;
                break;
            }
            j++;
        }
        return i;
    }

    /**
     * Out-of-range positions are ignored. lastCheck moves down by one when an earlier entry is
     * removed, so it keeps pointing at the same entry after the list shrinks; removing the checked
     * entry clears it.
     */
    public void removeItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return;
        }
        mTemplateList.remove(position);
        if (position < lastCheck) {
            lastCheck--;
        } else if (position == lastCheck) {
            lastCheck = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public void setChecked(int position) {
        super.setChecked(position);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // Reuses the listener stored as the view's tag in onCreateViewHolder and gives it the
        // position captured at this bind. Every list change calls notifyDataSetChanged, so rows
        // rebind and the captured position is refreshed.
        holder.itemView.setOnClickListener((view) -> {
            BaseItemClickListener listener = ((BaseItemClickListener) holder.itemView.getTag());
            listener.setPosition(position);
            listener.onClick(holder.itemView);
        });
        // Only reports the request; this adapter does not remove the entry itself.
        holder.mIvClose.setOnClickListener((view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemDeleteClick(position, getItem(position));
            }
        }));
        IDCardInfo info = mTemplateList.get(position);
        holder.mTvName.setText(info.getName());
        String introStr = info.getIntro();
        // Each line becomes its own label, so "a\nb" gives two labels. An intro with no newline,
        // or an empty one, gives a single label.
        String[] introArray = introStr.split("\n");
        // Holders are recycled, so labels from the previous binding must be cleared or they would
        // pile up.
        holder.mIntroLayout.removeAllViews();
        for (String s1 : introArray) {
            BLTextView textView = new BLTextView(mContext);
            textView.setPadding(CoreUtils.dip2px(mContext, 3), 0, CoreUtils.dip2px(mContext, 3), 0);
            textView.setTextColor(Color.WHITE);
            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMarginEnd(CoreUtils.dip2px(mContext, 5));
            // Builds a new background for every label, with 12dp corners and a translucent white
            // fill.
            Drawable btn_normal = new DrawableCreator.Builder()
                    .setCornersRadius(CoreUtils.dip2px(mContext, 12))
                    .setSolidColor(Color.parseColor("#1AFFFFFF"))
                    .build();
            textView.setText(s1);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp);
            textView.setBackground(btn_normal);
            holder.mIntroLayout.addView(textView);
        }
        // The icon and the border are both driven by lastCheck, so a single notifyDataSetChanged
        // updates the old and new selection together.
        holder.mIvSelect.setImageResource(lastCheck == position ? R.drawable.ic_voice_savelocal_sel : R.drawable.ic_voice_savelocal_nor);

        holder.mBorderView.setSelected(lastCheck == position);
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idcard_info, parent, false);
        // Clicking the row that is already checked neither changes the selection nor notifies the
        // listener, unless enableRepeatClick is set. All rows are redrawn in either case.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                    }
                }
                notifyDataSetChanged();
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new TemplateHolder(view);
    }

    /**
     * Looks up the row's views once and sets the border radius at creation rather than on every
     * bind.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvSelect;
        ImageView mIvClose;
        LinearLayout mIntroLayout;
        ExtListItemStyle mBorderView;

        public TemplateHolder(View view) {
            super(view);
            mBorderView = view.findViewById(R.id.item_border);
            mIvSelect = view.findViewById(R.id.idcard_select_iv);
            mTvName = view.findViewById(R.id.idcard_name_tv);
            mIvClose = view.findViewById(R.id.idcard_close_iv);
            mIntroLayout = view.findViewById(R.id.idcard_intro_layout);
            mBorderView.setRoundRadius(ROUNDED_CORNER);
        }

    }
}
