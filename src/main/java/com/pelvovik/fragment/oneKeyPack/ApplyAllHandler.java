/*
 * Shows an apply-to-all checkbox, inflated lazily from a view stub, only while editing and only
 * when the handler's caption or word list holds at least the required number of entries. check
 * decides visibility and stores the result in enableAll, which resetLastVisible later uses to show
 * the box again after forceGone hid it. isApplyAll reports the checkbox state and is false before
 * the first inflation.
 */
package com.pelvovik.fragment.oneKeyPack;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditDataHandler;

import java.util.List;

public class ApplyAllHandler {

    private ViewStub mViewStub;
    private View mView;
    private CheckBox mCheckBox;
    public boolean enableAll = false;


    public ApplyAllHandler(View root) {
        mViewStub = root.findViewById(R.id.vStubApplyAll);
    }

    /**
     * Example: with count 3, a list of 2 hides the box, while 3 or more entries during editing
     * show it. A null list or isEdit false also hides it.
     */
    public void check(EditDataHandler handler, int count, boolean isEdit, boolean isTitle) {
        List list;
        if (isTitle) {
            list = handler.getCaptionList();
        } else {
            list = handler.getWordNewList();
        }
        if (!isEdit || list == null || list.size() < count) {
            enableAll = false;
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
        } else {
            enableAll = true;
            if (mView == null) {
                mView = mViewStub.inflate();
                mCheckBox = mView.findViewById(R.id.cbApplyAll);
            } else {
                // After inflation the stub is detached from the layout, and setting its visibility
                // applies to the inflated view.
                mViewStub.setVisibility(View.VISIBLE);
            }
        }
    }

    public void forceGone() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public boolean isApplyAll() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public void reset() {
        if (mCheckBox != null) {
            mCheckBox.setChecked(false);
        }
    }

    public void resetLastVisible() {
        if (enableAll) {
            mViewStub.setVisibility(View.VISIBLE);
        }
    }
}
