package com.dalrivio.lite.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.DewatermarkObject;
import com.dalrivio.lite.R;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The watermark-removal tool: each tap on the preview marks a region (a fifth of the picture,
 * centred on the tap, for the whole video) to be blurred, or pixelated in mosaic mode. The regions
 * live in TempVideoParams' erase list, which the host's preview and export apply; confirm hands
 * over to the host's onSure, back drops this session's regions and calls the host's onBack.
 */
public class OSDToolFragment extends Fragment {

    public static final float REGION_SIZE = 0.2f;

    private IVideoEditorHandler editorHandler;
    private IFragmentHandler fragmentHandler;
    private final List<DewatermarkObject> added = new ArrayList<>();
    private boolean mosaic;
    private boolean showHint = true;
    private TextView hintView;
    private TextView countView;

    /** The tool; showHint: whether the how-to line shows at first. */
    public static OSDToolFragment newInstance(boolean showHint, boolean showCount) {
        OSDToolFragment fragment = new OSDToolFragment();
        Bundle args = new Bundle();
        args.putBoolean("hint", showHint);
        args.putBoolean("count", showCount);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFragmentHandler(IFragmentHandler handler) {
        this.fragmentHandler = handler;
    }

    public void setMosaic(boolean mosaic) {
        this.mosaic = mosaic;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.velite_fragment_osd_tool, container, false);
        hintView = root.findViewById(R.id.tvOsdHint);
        countView = root.findViewById(R.id.tvOsdCount);
        if (getArguments() != null) {
            showHint = getArguments().getBoolean("hint", true);
            countView.setVisibility(getArguments().getBoolean("count", true) ? View.VISIBLE : View.GONE);
        }
        hintView.setVisibility(showHint ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.btnOsdUndo).setOnClickListener(v -> undo());
        root.findViewById(R.id.ivSure).setOnClickListener(v -> onSure());
        root.findViewById(R.id.ivCancel).setOnClickListener(v -> onBack());
        updateCount();
        return root;
    }

    /** The first-use guide is being shown by the host: keep the hint line up with it. */
    public void onGuideShown(Activity activity) {
        showHint = true;
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /** Window focus of the host. */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updateCount();
        }
    }

    /** Hides the how-to line. */
    public void hideHint() {
        showHint = false;
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    /** A tap at (x, y) of the preview view: adds a region there. */
    public void addRegion(float x, float y) {
        if (editorHandler == null) {
            return;
        }
        VirtualVideoView view = editorHandler.getEditor();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        float cx = Math.max(REGION_SIZE / 2, Math.min(1 - REGION_SIZE / 2, x / view.getWidth()));
        float cy = Math.max(REGION_SIZE / 2, Math.min(1 - REGION_SIZE / 2, y / view.getHeight()));
        DewatermarkObject region = new DewatermarkObject(mosaic ? DewatermarkObject.Type.mosaic : DewatermarkObject.Type.blur);
        region.setShowRectF(new RectF(cx - REGION_SIZE / 2, cy - REGION_SIZE / 2, cx + REGION_SIZE / 2, cy + REGION_SIZE / 2));
        region.setTimelineRange(0, editorHandler.getDuration() / 1000f);
        TempVideoParams.getInstance().getEraseList().add(region);
        added.add(region);
        hideHint();
        updateCount();
        editorHandler.reload(false);
    }

    private void undo() {
        if (added.isEmpty()) {
            return;
        }
        TempVideoParams.getInstance().getEraseList().remove(added.remove(added.size() - 1));
        updateCount();
        editorHandler.reload(false);
    }

    private void updateCount() {
        if (countView != null) {
            countView.setText(getString(R.string.velite_osd_count, TempVideoParams.getInstance().getEraseList().size()));
        }
    }

    /** Confirm: the regions stay and the host goes on (export). */
    public void onSure() {
        if (fragmentHandler != null) {
            fragmentHandler.onHandle();
        }
        editorHandler.onSure();
    }

    /** Back: this session's regions are dropped and the host leaves. */
    public void onBack() {
        TempVideoParams.getInstance().getEraseList().removeAll(added);
        added.clear();
        editorHandler.onBack();
    }
}
