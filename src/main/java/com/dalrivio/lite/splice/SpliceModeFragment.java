/*
 * Lets the user choose a splice layout mode or a canvas proportion. Depending on showStyleList it
 * shows either a horizontal list of modes, backed by an adapter over the list given to setList, or
 * a radio group of five proportions. Clicks are forwarded to the host's ISpliceHandler through
 * onModeChecked and onProportion. When the view is created, the radio button matching
 * handler.getProportion() is checked. setList must run before onCreateView because the adapter is
 * built there, and recycle clears and drops that list.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.SpliceModeAdapter;
import com.dalrivio.lite.model.SpliceModeInfo;
import com.dalrivio.lite.utils.ISpliceHandler;
import com.dalrivio.publik.fragment.BaseFragment;

import java.util.List;

public class SpliceModeFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SpliceModeAdapter adapter;
    public List modeList;
    public ISpliceHandler handler;
    /**
     * Chooses which control is visible; onCreateView applies it, and setShowStyleList applies it
     * at once when a view exists.
     */
    public boolean showStyleList = true;
    /**
     * Values sent to onProportion and compared back against getProportion; the square case uses
     * the literal 1.
     */
    public final float proportion34 = 3f / 4f;
    public final float proportion43 = 4f / 3f;
    public final float proportion169 = 16f / 9f;
    public final float proportion916 = 9f / 16f;

    public static SpliceModeFragment newInstance() {

        Bundle args = new Bundle();
        SpliceModeFragment fragment = new SpliceModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setShowStyleList(boolean showStyleList) {
        this.showStyleList = showStyleList;
        // recyclerView is non-null only after onCreateView; before that, only the flag is stored
        // and onCreateView applies it.
        if (recyclerView != null) {
            if (showStyleList) {
                findView(R.id.recyclerView).setVisibility(View.VISIBLE);
                findView(R.id.rgProportion).setVisibility(View.GONE);
            } else {
                findView(R.id.recyclerView).setVisibility(View.GONE);
                findView(R.id.rgProportion).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = (ISpliceHandler) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_style_layout, container, false);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares this list reference and starts on the handler's checked index;
        // handler is set because onAttach runs before onCreateView.
        adapter = new SpliceModeAdapter(modeList, handler.getCheckedModeIndex(),
                Glide.with(this), activity);
        adapter.setOnItemClickListener((index, info) -> onModeClicked(index, info));
        recyclerView.setAdapter(adapter);
        if (showStyleList) {
            findView(R.id.recyclerView).setVisibility(View.VISIBLE);
            findView(R.id.rgProportion).setVisibility(View.GONE);
        } else {
            findView(R.id.recyclerView).setVisibility(View.GONE);
            findView(R.id.rgProportion).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup group = findView(R.id.rgProportion);
        // Click listeners sit on each button rather than on the group, so the group.check calls
        // below do not call onProportion.
        findView(R.id.rbProportion34).setOnClickListener(view1 ->
                handler.onProportion(proportion34)
        );
        findView(R.id.rbProportion1x1).setOnClickListener(view1 ->
                handler.onProportion(1)
        );
        findView(R.id.rbProportion43).setOnClickListener(view1 ->
                handler.onProportion(proportion43)
        );
        findView(R.id.rbProportion169).setOnClickListener(view1 ->
                handler.onProportion(proportion169)
        );
        findView(R.id.rbProportion916).setOnClickListener(view1 ->
                handler.onProportion(proportion916)
        );
        // Exact float equality: a stored proportion other than these five values leaves the group
        // with nothing checked.
        if (handler.getProportion() == proportion34) {
            group.check(R.id.rbProportion34);
        } else if (handler.getProportion() == 1) {
            group.check(R.id.rbProportion1x1);
        } else if (handler.getProportion() == proportion43) {
            group.check(R.id.rbProportion43);
        } else if (handler.getProportion() == proportion169) {
            group.check(R.id.rbProportion169);
        } else if (handler.getProportion() == proportion916) {
            group.check(R.id.rbProportion916);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (modeList != null) {
            // clear empties the list object itself, so the adapter and the caller of setList,
            // which share it, see it empty too.
            modeList.clear();
            modeList = null;
        }
    }

    public void setList(List modeList) {
        this.modeList = modeList;
    }

    public final void onModeClicked(int position, SpliceModeInfo info) {
        // Forwards the adapter position and mode info unchanged to the handler.
        handler.onModeChecked(position, info);
    }
}
