package com.pelvovik.fragment.subtitle.effect;

import android.view.View;
import android.widget.CheckBox;

/**
 * The "apply to all captions" box of an effect panel: shown only while the caption panel allows
 * applying to all, and unchecked whenever it is hidden.
 */
public class ApplyEffectAllHandler {
    private final CheckBox mCheckBox;

    public ApplyEffectAllHandler(CheckBox checkBox) {
        mCheckBox = checkBox;
    }

    public void check(boolean enableAll) {
        mCheckBox.setVisibility(enableAll ? View.VISIBLE : View.GONE);
        if (!enableAll) {
            mCheckBox.setChecked(false);
        }
    }
}
