/*
 * Lets the user pick a keying template for a video and tune its colour. onViewCreated runs
 * initView, which starts the template load through SortModel and then wires the horizontal list
 * and the colour controls. Templates arrive in onData and are appended after two fixed entries.
 * Tapping a template pauses the video, builds a MattingStrokeObject in applyMatting (unzipping and
 * registering the effect on first use) and passes it to the handler with addStroke. Colour
 * controls pause the video and send colours through setBrushProgress.
 */
package com.dalrivio.lite.demo.matting.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.AlvaZaHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MattingStrokeObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.MattingHandler;
import com.dalrivio.lite.demo.matting.adapter.KeyingAdapter;
import com.dalrivio.lite.ui.color.ColorDragView;
import com.dalrivio.lite.ui.color.StrawColorView;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.VideoMattingInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyingFragment extends BaseFragment {

    /**
     * Index 0 is none and index 1 the local template; remote entries are appended by onData.
     */
    public ArrayList<VideoMattingInfo> styles = new ArrayList<>();
    public SortModel sortModel;
    public KeyingAdapter keyingAdapter;
    public ImageView strawButton;
    public ImageView swatchesButton;
    public LinearLayout keyingColorSelectLayout;
    public StrawColorView strawColorView;
    public ColorDragView colorDragView;
    public LinearLayout colorSelectLayout;
    /**
     * Static, so every instance shares the last applied stroke; it becomes null when a template
     * has no local file or fails to load.
     */
    public static MattingStrokeObject strokeObject;
    public MattingHandler mattingHandler;
    public RecyclerView recyclerView;

    public static KeyingFragment newInstance() {
        Bundle args = new Bundle();
        KeyingFragment fragment = new KeyingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        loadData();
        recyclerView = $(R.id.rv_keying);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        keyingAdapter = new KeyingAdapter(activity, Glide.with(this));
        recyclerView.setAdapter(keyingAdapter);
        keyingAdapter.setOnItemClickListener((position, item) -> {
            // Taps are ignored after onDestroyView clears isActive, or while the fragment is
            // hidden.
            if (!isActive || isHidden()) {
                return;
            }
            mattingHandler.pauseVideo();
            // The two fixed entries hide the colour row; every other entry shows it.
            if (position < 2) {
                colorSelectLayout.setVisibility(View.GONE);
            } else {
                colorSelectLayout.setVisibility(View.VISIBLE);
            }
            applyMatting((VideoMattingInfo) item);
            // applyMatting runs first so strokeObject is current; position 0 passes false as the
            // last argument and every other position passes true.
            mattingHandler.addStroke(position, strokeObject, position > 0);
        });
        colorSelectLayout = $(R.id.ll_keying_color);
        strawButton = $(R.id.keying_color_straw);
        swatchesButton = $(R.id.keying_color_swatches);
        keyingColorSelectLayout = $(R.id.keying_ll_color_select);
        strawColorView = $(R.id.keying_staraw_color);
        colorDragView = $(R.id.keying_color);
        strawButton.setOnClickListener(view -> {
            mattingHandler.pauseVideo();
            // Passes true to onPickupColor; the background screen passes false.
            mattingHandler.onPickupColor(true);
            keyingColorSelectLayout.setVisibility(View.VISIBLE);
            colorDragView.setShowSelect(false);
        });
        swatchesButton.setOnClickListener(view -> {
            mattingHandler.pauseVideo();
            mattingHandler.setInverse(true);
            keyingColorSelectLayout.setVisibility(View.VISIBLE);
            colorDragView.setShowSelect(false);
        });
        // Re-applies the colour held in the straw swatch.
        strawColorView.setOnClickListener(view -> {
            mattingHandler.pauseVideo();
            strawColorView.setShowSelect(true);
            mattingHandler.setBrushProgress(strawColorView.getColor());
            colorDragView.setShowSelect(false);
        });
        colorDragView.setColorChangedListener(this::onColorChanged);
    }

    /**
     * Colour picker changes pause the video, go to setBrushProgress and deselect the straw swatch.
     */
    private void onColorChanged(int color, int id) {
        mattingHandler.pauseVideo();
        mattingHandler.setBrushProgress(color);
        strawColorView.setShowSelect(false);
    }

    /**
     * Resets styles to the two fixed entries before the request, so the list starts with none and
     * local even if nothing arrives.
     */
    public final void loadData() {
        styles.clear();
        VideoMattingInfo none = new VideoMattingInfo();
        none.setDrawableId(R.drawable.velite_matting_none_gray);
        VideoMattingInfo local = new VideoMattingInfo();
        local.setDrawableId(R.drawable.ic_keying_temp);
        styles.add(none);
        styles.add(local);
        sortModel = new SortModel(new SortModel.SortAndDataCallBack<VideoMattingInfo>() {
            @Override
            public void onSort(ArrayList list) {

            }

            @Override
            public void onSuccess(List<VideoMattingInfo> list) {
            }

            @Override
            public void onData(List<VideoMattingInfo> list, String path) {
                // Remote entries are appended after the fixed ones, and the adapter gets the whole
                // list with 0 as its second argument.
                styles.addAll(list);
                keyingAdapter.addAll(styles, 0);
            }

            @Override
            public void onFailed() {
            }
        }, null, BaseSdkEntry.getSdkService().getUIConfig().mAEUrl, "video_matting");
        // The request uses the UI config's mAEUrl and the video_matting tag.
        sortModel.loadMattingData("0");
    }

    /**
     * Shows a straw-picked colour as the selected swatch; unlike the picker path, it does not call
     * setBrushProgress.
     */
    public void showStrawColor(int colorM) {
        strawColorView.setShowSelect(true);
        strawColorView.setColor(colorM);
        colorDragView.setShowSelect(false);
    }

    /**
     * An empty local path sets the stroke to null. An IOException also sets the stroke to null.
     */
    public final void applyMatting(VideoMattingInfo styleEntity) {
        if (TextUtils.isEmpty(styleEntity.getLocalPath())) {
            strokeObject = null;
        } else {
            try {
                int coreId = styleEntity.getCoreId();
                // coreId 0 means the template is not registered yet: the archive is unzipped into
                // the matting folder, the result is registered with AlvaZaHelper, and the id is
                // cached on the entry so later taps skip this step.
                if (coreId == 0) {
                    File target = new File(PathUtils.getMattingPath());
                    if (!target.exists()) {
                        target.mkdirs();
                    }
                    File obb = new File(FileUtils.unzip(new File(styleEntity.getLocalPath()), target));
                    coreId = AlvaZaHelper.registerEffect(obb).getId();
                    styleEntity.setCoreId(coreId);
                }
                strokeObject = new MattingStrokeObject(coreId);
                strokeObject.setColor(Color.WHITE);
                colorDragView.selectColor(Color.WHITE);
                strokeObject.setLine(0.5f);
                strokeObject.setAlpha(1.0f);
                strokeObject.setLocalPath(styleEntity.getLocalPath());
            } catch (IOException e) {
                e.printStackTrace();
                strokeObject = null;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mattingHandler = ((MattingHandler) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and stores rootView; initView runs afterwards in onViewCreated.
        rootView = inflater.inflate(R.layout.velite_keying_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the fragment inactive so list taps that arrive after the view is gone are ignored.
        isActive = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
