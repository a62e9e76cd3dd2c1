package com.pelvovik.activity;

import com.pelvovik.R;

/**
 * The full multi-track editor screen (SdkEntry.EDIT_ACTIVITY); all of its work is in
 * AbstractEditActivity.
 */
public class ProEditActivity extends AbstractEditActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pro_edit;
    }
}
