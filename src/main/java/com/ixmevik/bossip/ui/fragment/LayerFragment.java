/*
 * Provides four buttons that change the stacking order of a selected element inside a
 * CropCurtainView: one step up, to the top, one step down and to the bottom. The host passes in
 * the container and the element through setCurCurtainView and setCurControlView, in either order.
 * Each setter and each button press calls setCanPlaceView, which shows overlay shapes over the
 * up/top pair or the down/bottom pair when the container reports that the element cannot move that
 * way. Until both references are set, button presses and overlay updates do nothing.
 */
package com.ixmevik.bossip.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.ui.crop.CropCurtainView;
import com.ixmevik.bossip.ui.crop.HighlightControlView;

import org.simple.eventbus.EventBus;

/**
 * 管理素材位置fragment
 */
public class LayerFragment extends BaseFragment2 {

    /**
     * Element whose order is changed; the confirm button clears it, which makes the place buttons
     * do nothing until a new element is set.
     */
    private HighlightControlView curControlView;

    private CropCurtainView curtainView;
    /**
     * Overlays shown when the matching move is not possible; they are null until the view has been
     * created.
     */
    private View shapeUp;
    private View shapeTop;
    private View shapeDown;
    private View shapeBottom;

    public static LayerFragment newInstance() {
        Bundle bundle = new Bundle();
        LayerFragment fragment = new LayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_confirm).setOnClickListener(v -> {
            EventBus.getDefault().post("close", "graphicEditorView");
            curControlView = null;
        });

        view.findViewById(R.id.btn_place_up).setOnClickListener(this::onPlaceButtonClicked);
        view.findViewById(R.id.btn_place_top).setOnClickListener(this::onPlaceButtonClicked);
        view.findViewById(R.id.btn_place_down).setOnClickListener(this::onPlaceButtonClicked);
        view.findViewById(R.id.btn_place_bottom).setOnClickListener(this::onPlaceButtonClicked);

        shapeUp = view.findViewById(R.id.shape_up);
        shapeTop = view.findViewById(R.id.shape_top);
        shapeDown = view.findViewById(R.id.shape_down);
        shapeBottom = view.findViewById(R.id.shape_bottom);

        // Covers the case where the container and the element were set before the view existed.
        setCanPlaceView();
    }

    /**
     * 素材是否显示
     */
    private void setCanPlaceView() {
        if (isNullOfViews()) {
            return;
        }
        // These null checks let the setters run before onViewCreated has found the shape views.
        if (shapeUp != null && shapeTop != null) {
            // When canMoveUp returns false, both the up and top overlays become visible; when it
            // returns true, both are hidden.
            if (curtainView.canMoveUp(curControlView)) {
                shapeUp.setVisibility(View.GONE);
                shapeTop.setVisibility(View.GONE);
            } else {
                shapeUp.setVisibility(View.VISIBLE);
                shapeTop.setVisibility(View.VISIBLE);
            }
        }
        if (shapeDown != null && shapeBottom != null) {
            if (curtainView.canMoveDown(curControlView)) {
                shapeDown.setVisibility(View.GONE);
                shapeBottom.setVisibility(View.GONE);
            } else {
                shapeDown.setVisibility(View.VISIBLE);
                shapeBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isNullOfViews() {
        if (curtainView == null) {
            return true;
        }
        return curControlView == null;
    }

    /**
     * Maps the clicked button's id to the matching container call, then refreshes the overlays
     * because the element's position may have changed.
     */
    public void onPlaceButtonClicked(View view) {
        if (isNullOfViews()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_place_bottom:
                curtainView.sendToBack(curControlView);
                break;
            case R.id.btn_place_down:
                curtainView.moveDown(curControlView);
                break;
            case R.id.btn_place_top:
                curtainView.moveToTop(curControlView);
                break;
            case R.id.btn_place_up:
                curtainView.moveUp(curControlView);
                break;
            default:
                break;
        }
        setCanPlaceView();
    }

    /**
     * 获取到之前拖拽的View再执行操作
     */
    @Override
    public void setCurControlView(HighlightControlView curControlView) {
        // Refreshes the overlays right away for the newly selected element.
        this.curControlView = curControlView;
        setCanPlaceView();
    }

    /**
     * 获取到之前放置拖拽view的父布局
     */
    public void setCurCurtainView(CropCurtainView curtainView) {
        // Refreshes the overlays against the new container; nothing is shown or changed until an
        // element is also set.
        this.curtainView = curtainView;
        setCanPlaceView();
    }
}
