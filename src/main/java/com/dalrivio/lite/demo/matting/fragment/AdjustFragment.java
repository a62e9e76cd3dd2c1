/*
 * Lets the user fine-tune the current matting stroke with sliders and a menu list, then confirm.
 * onAttach takes the host activity as the MattingHandler, and onCreateView inflates the layout and
 * runs init. init reads the stroke from the OnAdjustListener, picks one of two slider panels by
 * mattingHandler.isReady(), remembers the starting values for Reset and positions the sliders.
 * User drags go straight to mattingHandler, while menu picks and confirmation go to the listener,
 * which has to be set before the view is created because init reads the stroke from it.
 */
package com.dalrivio.lite.demo.matting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MattingStrokeObject;
import com.dalrivio.camera.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.AdjustMenu;
import com.dalrivio.lite.demo.matting.MattingHandler;
import com.dalrivio.lite.demo.matting.adapter.AdjustAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.ui.ExtFilterSeekBar;

import java.util.ArrayList;

public class AdjustFragment extends BaseFragment implements com.dalrivio.lite.demo.matting.adapter.AdjustAdapter.AdjustListener {
    /**
     * Stroke being edited, taken from the listener in init and set to null in onBackPressed; its
     * values seed the sliders.
     */
    public MattingStrokeObject strokeObject;
    /**
     * Starting values captured in init for Reset; only the pair for the visible panel is filled
     * (line and alpha, or the two offsets), the others stay 0.
     */
    public float savedLine, savedAlpha, savedOffsetX, savedOffsetY;
    public MattingHandler mattingHandler;
    public TextView mBtnReset;
    public OnAdjustListener listener;
    public AdjustAdapter adapter;
    public ExtFilterSeekBar sbColorSize;
    public ExtFilterSeekBar sbAlpha;
    public ExtFilterSeekBar sbX;
    public ExtFilterSeekBar sbY;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    /**
     * The stroke is read first because the panel choice and the saved values below depend on it;
     * the slider fields are assigned after the reset lambda is built, which works because the
     * lambda only runs on click.
     */
    private void init() {
        if (null != listener) {
            strokeObject = listener.getStrokeObject();
        }
        mBtnReset = $(R.id.btnReset);
        // Stays disabled until a user drag; each slider listener enables it, and nothing disables
        // it again.
        mBtnReset.setEnabled(false);

        mBtnReset.setOnClickListener(v -> {
            // Uses the same isReady() test as init, so Reset restores the pair saved for the panel
            // that is actually shown and pushes it back to the handler.
            if (mattingHandler.isReady()) {
                // Offsets in -1..1 map back to progress as (v+1)/2*100, e.g. 0.5 gives 75; sbY
                // holds the X offset and sbX the Y offset, the same pairing used at the end of
                // init.
                sbY.setProgress((int) ((savedOffsetX + 1f) / 2f * 100f));
                sbX.setProgress((int) ((savedOffsetY + 1f) / 2f * 100f));
                //重置
                mattingHandler.setEraserWidth(savedOffsetY);
                mattingHandler.setZoomRatio(savedOffsetX);
            } else {
                //重置
                sbColorSize.setProgress((int) (savedLine * 100));
                sbAlpha.setProgress((int) (savedAlpha * 100));

                // The sliders hold value*100 (0.5 shows as 50), while the handler gets the saved
                // fractions directly.
                mattingHandler.setLine(savedLine);
                mattingHandler.setAlpha(savedAlpha);
            }
        });
        // Confirm takes the same path as the back key: the stroke is dropped and the listener's
        // onSure runs.
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = $(R.id.rvData);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new AdjustAdapter(this);
        recyclerView.setAdapter(adapter);
        // The menu list comes from the listener and is loaded again in onHiddenChanged whenever
        // the fragment is shown.
        if (null != listener) {
            adapter.addAll(listener.getMenuList());
        }

        sbColorSize = $(R.id.sbColorSize);
        sbAlpha = $(R.id.sbAlpha);
        sbX = $(R.id.sbX);
        sbY = $(R.id.sbY);
        sbX.setChangedByHand(true);
        sbY.setChangedByHand(true);
        // true shows the offset sliders and saves the offsets; false shows size and alpha and
        // saves those.
        if (mattingHandler.isReady()) {
            $(R.id.ll_color_size).setVisibility(View.GONE);
            $(R.id.ll_color_shifting).setVisibility(View.VISIBLE);
            savedOffsetX = strokeObject.getOffSetX();
            savedOffsetY = strokeObject.getOffSetY();
        } else {
            $(R.id.ll_color_size).setVisibility(View.VISIBLE);
            $(R.id.ll_color_shifting).setVisibility(View.GONE);

            savedLine = strokeObject.getLine();
            savedAlpha = strokeObject.getAlpha();
        }

        sbColorSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes flagged fromUser reach the handler and enable Reset; progress
                // 0..100 becomes a line value of 0..1.
                if (fromUser) {
                    mBtnReset.setEnabled(true);
                    mattingHandler.setLine(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 0..100 to 0..1 scale as the size slider, e.g. 80 gives an alpha of 0.8.
                if (fromUser) {
                    mBtnReset.setEnabled(true);
                    mattingHandler.setAlpha(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // sbX drives setEraserWidth through the mapping below, e.g. progress 25 gives
                // 0.25*2-1 = -0.5.
                if (fromUser) {
                    mBtnReset.setEnabled(true);
                    //进度 0~100 映射为偏移 -1~1
                    mattingHandler.setEraserWidth((progress * 1f / 100) * 2 - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // sbY drives setZoomRatio on the same -1..1 scale, e.g. progress 100 gives 1.
                if (fromUser) {
                    mBtnReset.setEnabled(true);
                    mattingHandler.setZoomRatio((progress * 1f / 100) * 2 - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //回显
        sbColorSize.setProgress((int) (strokeObject.getLine() * 100));
        // All four sliders are positioned from the stroke, including the ones on the hidden panel,
        // using the same pairing of sbY to the X offset and sbX to the Y offset as Reset.
        sbAlpha.setProgress((int) (strokeObject.getAlpha() * 100));
        sbY.setProgress((int) ((strokeObject.getOffSetX() + 1f) / 2f * 100f));
        sbX.setProgress((int) ((strokeObject.getOffSetY() + 1f) / 2f * 100f));


    }

    public void setListener(OnAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdjustChanged(AdjustMenu menu, boolean fromUser) {
        // Menu picks from the adapter are forwarded to the listener; with no listener they are
        // dropped.
        if (null != listener) {
            listener.onMenuChanged(menu, fromUser);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MattingHandler, or this cast throws ClassCastException
        // on attach.
        mattingHandler = ((MattingHandler) context);
    }

    @Override
    public int onBackPressed() {
        // With a listener, the fragment reports onSure and returns -1 instead of taking the base
        // back behaviour.
        strokeObject = null;
        if (null != listener) {
            listener.onSure();
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.velite_fragment_keying_adjust, container, false);
        init();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter check keeps this from running before onCreateView has built the list.
        if (!hidden) {
            if (null != listener && adapter != null) {
                adapter.addAll(listener.getMenuList());
            }
        }
    }

    /**
     * Implemented by the host screen: it supplies the stroke and menu to edit and receives menu
     * changes and confirmation.
     */
    public interface OnAdjustListener {
        void onMenuChanged(AdjustMenu menu, boolean fromUser);

        void onSure();

        MattingStrokeObject getStrokeObject();

        ArrayList getMenuList();
    }
}
