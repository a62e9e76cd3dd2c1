/*
 * Opens the two caption-identification screens through the host's Callback.changeFragment,
 * creating each fragment on first use and reusing that same instance afterwards. Before showing
 * the important-caption screen it attaches a callback that reaches the drag handler through
 * OnMenuHandleListener and the color picker through the root view.
 */
package com.pelvovik.handler;

import android.view.View;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.identify.ImportantFragment;
import com.pelvovik.fragment.subtitle.identify.InvalidTagFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.ui.TextColorpickerView;

public class CaptionMenuHelper {
    private View mRoot;
    private OnMenuHandleListener mListener;
    private Callback mCallback;
    private ImportantFragment mImportantFragment;
    private InvalidTagFragment mInvalidTagFragment;

    public CaptionMenuHelper(View root, OnMenuHandleListener listener, Callback callback) {
        mRoot = root;
        mListener = listener;
        mCallback = callback;
    }


    public void onCaptionImportant() {
        if (mImportantFragment == null) {
            mImportantFragment = ImportantFragment.newInstance();

        }
        // A new callback replaces the earlier one on every call. Both getters look up their target
        // when they are invoked, not when the callback is attached, so they return the listener's
        // drag handler and the root's picker view as they are at that moment.
        mImportantFragment.setCallback(new CaptionIdentifyCallback() {
            @Override
            public EditDragHandler getEditDragHandler() {
                return mListener.getDragHandle();
            }

            @Override
            public TextColorpickerView getTextColorPickerView() {
                return (TextColorpickerView) mRoot.findViewById(R.id.text_color_picker);
            }
        });
        mCallback.changeFragment(mImportantFragment);

    }

    public void onCaptionInvalid() {
        if (mInvalidTagFragment == null) {
            mInvalidTagFragment = InvalidTagFragment.newInstance();
        }
        // Unlike the important-caption path, no callback is set on this fragment; every call after
        // the first hands over the same instance.
        mCallback.changeFragment(mInvalidTagFragment);
    }

    public interface Callback {
        void changeFragment(BaseFragment fragment);
    }
}
