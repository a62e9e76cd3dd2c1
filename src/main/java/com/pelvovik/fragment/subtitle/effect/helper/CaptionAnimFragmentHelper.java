/*
 * Sets up the top menu of a caption animation panel. When the category config carries a sort
 * entry, init inflates the menu stub and compares the entry's name with two string resources: one
 * match shows a hint text, the other shows a scale switch, and any other name shows neither. It
 * then wires the apply-all checkbox and the switch to the callback. Without a sort entry the menu
 * is hidden and no listeners are attached. enableKtvScale reads the switch that init stores, so it
 * returns false until init has run.
 */
package com.pelvovik.fragment.subtitle.effect.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionAnimCallback;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ISortApi;
import com.pelvovik.utils.Utils;

public class CaptionAnimFragmentHelper {
    private CaptionAnimCallback mCallback;
    private Context mContext;
    private Switch aSwitch;
    private View mMenuLayout;

    public CaptionAnimFragmentHelper(Context context, CaptionAnimCallback callback) {
        mContext = context;
        this.mCallback = callback;
    }

    public boolean enableKtvScale(){
        return aSwitch != null && aSwitch.isChecked();
    }

    public void init(View view, CategoryConfig categoryConfig){
        // A ViewStub replaces itself in the hierarchy when inflated, so init is meant to run once
        // per inflated view.
        mMenuLayout = ((ViewStub) Utils.$(view, R.id.stub_top_menu)).inflate();
        CheckBox checkBox = (CheckBox) Utils.$(view, R.id.cbApplyAll);
        aSwitch = (Switch) Utils.$(view, R.id.swDrag);
        TextView textView = (TextView) Utils.$(view, R.id.tvHint);

        ISortApi sortApi = categoryConfig.sortApi;
        if (sortApi != null){
            if (mContext.getString(R.string.vemultitrack_caption_repeat_anim_name).equals(sortApi.getName())) {
                textView.setVisibility(View.VISIBLE);
                aSwitch.setVisibility(View.GONE);

            } else if (mContext.getString(R.string.vemultitrack_caption_ktv_anim_name).equals(sortApi.getName())) {//KTV
                // Only this branch relabels and shows the switch, so enableKtvScale can only be
                // true for this category.
                aSwitch.setText(R.string.vemultitrack_caption_ktv_scale_anim);
                textView.setVisibility(View.GONE);
                aSwitch.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
                aSwitch.setVisibility(View.GONE);
            }
            // Both listeners post their callback 50 ms after the click, and the checked state is
            // read when the delayed task runs, not at click time.
            checkBox.setOnClickListener(view1 -> view1.postDelayed(() -> {
                if (mCallback != null) {
                    mCallback.applyAll(checkBox.isChecked());
                }
            }, 50));

            aSwitch.setOnClickListener(view1 -> view1.postDelayed(() -> {
                if (mCallback != null) {
                    mCallback.enableScale(aSwitch.isChecked());
                }
            }, 50));
        }else {
            // Without a sort entry neither click listener is attached, so the callback never fires
            // from this menu.
            mMenuLayout.setVisibility(View.GONE);
        }

    }
}
