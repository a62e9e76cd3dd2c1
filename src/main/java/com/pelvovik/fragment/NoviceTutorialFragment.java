/*
 * Shows a beginner tutorial panel with a close button and two tabs, course and problem, whose
 * highlight is kept mutually exclusive through the views' selected state. onCreateView inflates a
 * tablet or phone layout according to the SDK UI config, and onViewCreated then wires up the
 * views. In this code, the tab clicks change only the selected state. Close is forwarded to
 * OnClickClose when a listener is set.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;

public class NoviceTutorialFragment extends BaseFragment {

    private ImageView mClose;

    private TextView mCourse;
    private TextView mProblem;

    public OnClickClose mOnClickClose;

    private void initView(){
        mClose = $(R.id.close);
        // The click is dropped silently if no close listener has been set.
        mClose.setOnClickListener(view -> {if(mOnClickClose != null){mOnClickClose.onClose();}});
        mCourse = $(R.id.course);
        mProblem = $(R.id.problem);

        // The course tab starts selected, and each tab click selects one tab and clears the other.
        mCourse.setSelected(true);
        mCourse.setOnClickListener(view -> {
            mCourse.setSelected(true);
            mProblem.setSelected(false);
        });
        mProblem.setOnClickListener(view -> {
            mCourse.setSelected(false);
            mProblem.setSelected(true);
        });
    }

    public static NoviceTutorialFragment newInstance() {
        return new NoviceTutorialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must provide the close, course and problem ids that initView looks up.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            mRoot = inflater.inflate(R.layout.vemultitrack_pad_novice_layout, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.vemultitrack_novice_layout, container, false);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setOnClickClose(OnClickClose listener){mOnClickClose = listener;}

    public interface OnClickClose {
        void onClose();
    }

}
