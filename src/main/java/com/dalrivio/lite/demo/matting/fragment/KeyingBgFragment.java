/*
 * Offers the background choices for matting: the original background, a straw-picked colour, a
 * colour picker, and a list of image backgrounds. initView, called from onCreateView, wires the
 * views and starts a remote load through SortModel. Its onData callback rebuilds styles as two
 * fixed entries plus the received ones and hands the list to MattingBgAdapter. Each choice is
 * forwarded to the MattingHandler taken from the host activity in onAttach, and most selection
 * handlers clear the highlights of the other choices. The host pushes a local image via
 * addLocalCover and a picked colour via showStrawColor.
 */
package com.dalrivio.lite.demo.matting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.MattingHandler;
import com.dalrivio.lite.demo.matting.adapter.MattingBgAdapter;
import com.dalrivio.lite.ui.color.ColorDragView;
import com.dalrivio.lite.ui.color.StrawColorView;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyingBgFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public ColorDragView colorDragView;
    public ShapeableImageView originalBgView;
    public StrawColorView strawColorView;
    public ImageView strawButton;
    public ImageView swatchesButton;

    public MattingHandler mattingHandler;

    public LinearLayout colorSelectLayout;

    /**
     * Adapter data: index 0 none, index 1 local, then an optional local cover at index 2, then the
     * remote styles.
     */
    public ArrayList<IStyle> styles = new ArrayList<>();
    public SortModel sortModel;
    public MattingBgAdapter bgAdapter;

    public static KeyingBgFragment newInstance() {
        Bundle args = new Bundle();
        KeyingBgFragment fragment = new KeyingBgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        strawColorView = $(R.id.staraw_color);
        colorSelectLayout = $(R.id.ll_color_select);
        recyclerView = $(R.id.recyclerView);
        colorDragView = $(R.id.color);
        originalBgView = $(R.id.original_bg);
        strawButton = $(R.id.color_straw);
        swatchesButton = $(R.id.color_swatches);
        // The original background thumbnail is loaded from the handler's path.
        GlideUtils.loadImage(Glide.with(this), originalBgView, mattingHandler.getPath());
        // Choosing the original background marks it with a yellow stroke, clears every other
        // highlight and the list check, and asks the handler to clear strokes.
        originalBgView.setOnClickListener(view -> {
            originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, R.color.velite_ffd500));
            colorDragView.setShowSelect(false);
            strawColorView.setShowSelect(false);
            bgAdapter.setCheck(-1);
            mattingHandler.clearStrokes();
        });
        strawButton.setOnClickListener(view -> {
            // Passes false to onPickupColor; the keying screen passes true for the same button.
            mattingHandler.onPickupColor(false);
            colorDragView.setShowSelect(false);
            originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
        });
        swatchesButton.setOnClickListener(view -> {
            originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
            // Passes false to setInverse, just as the straw button passes false to onPickupColor.
            mattingHandler.setInverse(false);
            colorDragView.setShowSelect(false);
        });
        // Re-selects the last straw-picked colour and sends it to the handler via seekTo.
        strawColorView.setOnClickListener(view -> {
            originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
            strawColorView.setShowSelect(true);
            colorDragView.setShowSelect(false);
            bgAdapter.setCheck(-1);
            mattingHandler.seekTo(strawColorView.getColor());
        });
        colorDragView.setColorChangedListener(this::onColorChanged);
        bgAdapter = new MattingBgAdapter(activity, Glide.with(this));
        // The clicked position is forwarded unchanged to onStyleSelected.
        bgAdapter.setOnItemClickListener((position, item) -> onStyleSelected(position, (IStyle) item));
        recyclerView.setAdapter(bgAdapter);
        loadData();
    }

    private void loadData() {
        // SortModel is given the UI config's mAEUrl and the bg_matting tag; loadStyleData starts
        // the request, and the results arrive in onData.
        sortModel = new SortModel(new SortModel.SortAndDataCallBack<IStyle>() {
            @Override
            public void onSort(ArrayList list) {

            }

            @Override
            public void onSuccess(List<IStyle> list) {
            }

            @Override
            public void onData(List<IStyle> list, String path) {
                // Each delivery rebuilds the list from scratch, fixed entries first, so repeated
                // callbacks do not duplicate items.
                if (styles == null) {
                    styles = new ArrayList<>();
                } else {
                    styles.clear();
                }
                addFixedStyles();
                styles.addAll(list);
                bgAdapter.addAll(styles, -1);
                // Size 2 or less means only the fixed entries are present; onFailed is an empty
                // method, so the list keeps just those two.
                if (styles.size() <= 2) {
                    //返回为空
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
            }
        }, null, BaseSdkEntry.getSdkService().getUIConfig().mAEUrl, "bg_matting");
        sortModel.loadStyleData("0");
    }

    /** The two fixed entries: index 0 "none", index 1 "local". */
    private void addFixedStyles() {
        IStyle none = new IStyle();
        none.setDrawableId(R.drawable.velite_matting_none_gray);
        IStyle local = new IStyle();
        local.setDrawableId(R.drawable.velite_matting_style_local);
        styles.add(none);
        styles.add(local);
    }

    /**
     * Skipped while the fragment is hidden or before initView has created the adapter. If index 2
     * holds a remote style (cover starting with http), the new entry is inserted before it;
     * otherwise it replaces the earlier local cover, so only one is kept. Example: [none, local,
     * A] becomes [none, local, new, A], and a second call gives [none, local, newer, A].
     */
    public void addLocalCover(String path) {
        if (!isVisible() || bgAdapter == null) {
            return;
        }
        IStyle entity = new IStyle();
        entity.setCover(path);
        entity.setLocalPath(path);
        if (styles.size() > 2) {
            IStyle style = styles.get(2);
            if (!TextUtils.isEmpty(style.getCover()) && style.getCover().startsWith("http")) {
                styles.add(2, entity);
            } else {
                styles.set(2, entity);
            }
        } else {
            // If the list is not loaded yet, the two fixed entries are added first; then this
            // appends at index 2.
            if (styles.isEmpty()) {
                addFixedStyles();
            }
            styles.add(2, entity);
        }
        // Passes 2, the position of the new entry.
        bgAdapter.addAll(styles, 2);
    }

    /**
     * Called by the colour picker: marks the picker selected, clears the other highlights and
     * sends the colour via seekTo.
     */
    public final void onColorChanged(int color, int id) {
        originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
        colorDragView.setShowSelect(true);
        strawColorView.setShowSelect(false);
        bgAdapter.setCheck(-1);
        mattingHandler.seekTo(color);
    }

    /**
     * After clearing the colour and original-background highlights, sends the clicked position and
     * the item's local path to the handler.
     */
    public final void onStyleSelected(int position, IStyle item) {
        originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
        colorDragView.setShowSelect(false);
        strawColorView.setShowSelect(false);
        mattingHandler.setBackgroundItem(position, item.getLocalPath());
    }

    /**
     * Reveals the colour row, stores the picked colour in the straw swatch and selects it over the
     * other choices.
     */
    public void showStrawColor(int colorM) {
        colorSelectLayout.setVisibility(View.VISIBLE);
        bgAdapter.setCheck(-1);
        strawColorView.setColor(colorM);
        strawColorView.setShowSelect(true);
        colorDragView.setShowSelect(false);
        originalBgView.setStrokeColor(AppCompatResources.getColorStateList(activity, com.dalrivio.publik.R.color.transparent));
        bgAdapter.setCheck(-1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MattingHandler, or this cast throws ClassCastException.
        mattingHandler = ((MattingHandler) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.velite_keying_bg_layout, container, false);
        initView();
        return rootView;
    }
}
