/*
 * Shows a horizontal strip of blend modes and reports picks to a host listener. The strip holds a
 * "none" tile followed by ten blend modes, so adapter position p maps to blendList[p - 1] and
 * position 0 means no blend (null). The host sets the starting blend with setOriginalParams, each
 * tap previews through onPreview, ivSure reports onSure, and backing out either asks for
 * confirmation or hands the starting blend back through onCancel so the host can restore it.
 * originalParams and selectParams are shared by the click handler, the back logic and the dialog.
 */
package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.models.BlendParameters;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.ImageTextAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.CoverInfo;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;

public class MixedModeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private OnMixedModeListener listener;

    /**
     * onPreview receives null for the "none" tile, and both onCancel calls pass the parameters the
     * panel started with.
     */
    public interface OnMixedModeListener {
        void onPreview(BlendParameters info);
        void onSure();
        void onCancel(BlendParameters blendParameters);
    }

    public void setListener(OnMixedModeListener listener) {
        this.listener = listener;
    }

    /**
     * Records the starting blend and resets the selection to it; if the view exists it also checks
     * and scrolls to the matching tile, adding 1 for the "none" slot, e.g. a match at blendList
     * index 2 checks position 3. A null value checks "none" at position 0, and a non-null value
     * with no match changes nothing.
     */
    public void setOriginalParams(BlendParameters originalParams) {
        this.originalParams = originalParams;
        selectParams = originalParams;
        if (null != recyclerView) {
            if (null != originalParams) {
                for (int i = 0; i < blendList.size(); i++) {
                    if (blendList.get(i).equals(this.originalParams)) {
                        mAdapter.setChecked(i + 1);
                        recyclerView.scrollToPosition(i + 1);
                        break;
                    }
                }
            } else {
                mAdapter.setChecked(0);
                recyclerView.scrollToPosition(0);
            }
        }

    }

    /**
     * selectParams is the latest pick, where null means the "none" tile.
     */
    private BlendParameters originalParams;
    private BlendParameters selectParams;
    /**
     * coverList feeds the adapter and has one more entry than blendList, the leading "none" tile.
     */
    private ArrayList<CoverInfo> coverList = new ArrayList<>();
    private ArrayList<BlendParameters> blendList = new ArrayList<>();

    public static MixedModeFragment newInstance() {
        Bundle args = new Bundle();
        MixedModeFragment fragment = new MixedModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_mixed_mode, container, false);
        initView();
        init();
        return rootView;
    }

    private ImageTextAdapter mAdapter;

    /**
     * Runs after initView so recyclerView is set; the originalParams match has to come after
     * getData because it needs blendList filled.
     */
    private void init() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        mAdapter = new ImageTextAdapter(Glide.with(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // Position 0 or below selects "none"; a position past blendList keeps the previous
                // pick but still previews it.
                if (position <= 0) {
                    selectParams = null;
                } else if (position <= blendList.size()) {
                    selectParams = blendList.get(position - 1);
                }
                if (null != listener) {
                    listener.onPreview(selectParams);
                }
            }
        });
        getData();

        if (null != originalParams) {
            for (int i = 0; i < blendList.size(); i++) {
                if (blendList.get(i).equals(originalParams)) {
                    mAdapter.setChecked(i + 1);
                    recyclerView.scrollToPosition(i + 1);
                    break;
                }
            }
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.rv_data);
        ((TextView) findView(R.id.tvBottomTitle)).setText(getString(R.string.mixed_mode));
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSure();
                }
            }
        });
    }

    /**
     * Both lists are cleared first so repeated calls don't duplicate entries, and they must stay
     * in the same order so coverList index i + 1 pairs with blendList index i. Reads the activity
     * field, so the fragment must be attached.
     */
    public final void getData() {
        coverList.clear();
        coverList.add(new CoverInfo(getIcon("none.jpg"), activity.getString(R.string.none)));
        coverList.add(new CoverInfo(getIcon("blend_screen.jpg"), activity.getString(R.string.blend_screen)));
        coverList.add(new CoverInfo(getIcon("blend_darken.jpg"), activity.getString(R.string.blend_darken)));
        coverList.add(new CoverInfo(getIcon("blend_overlay.jpg"), activity.getString(R.string.blend_overlay)));
        coverList.add(new CoverInfo(getIcon("blend_multiplay.jpg"), activity.getString(R.string.blend_multiplay)));
        coverList.add(new CoverInfo(getIcon("blend_lighten.jpg"), activity.getString(R.string.blend_lighten)));
        coverList.add(new CoverInfo(getIcon("blend_hardlight.jpg"), activity.getString(R.string.blend_hardlight)));
        coverList.add(new CoverInfo(getIcon("blend_softlight.jpg"), activity.getString(R.string.blend_softlight)));
        coverList.add(new CoverInfo(getIcon("blend_linearburn.jpg"), activity.getString(R.string.blend_linearburn)));
        coverList.add(new CoverInfo(getIcon("blend_colorburn.jpg"), activity.getString(R.string.blend_colorburn)));
        coverList.add(new CoverInfo(getIcon("blend_colordodge.jpg"), activity.getString(R.string.blend_colordodge)));
        mAdapter.addData(coverList, 0);
        blendList.clear();
        blendList.add(new BlendParameters.Screen());
        blendList.add(new BlendParameters.Darken());
        blendList.add(new BlendParameters.Overlay());
        blendList.add(new BlendParameters.Multiply());
        blendList.add(new BlendParameters.Lighten());
        blendList.add(new BlendParameters.HardLight());
        blendList.add(new BlendParameters.SoftLight());
        blendList.add(new BlendParameters.LinearBurn());
        blendList.add(new BlendParameters.ColorBurn());
        blendList.add(new BlendParameters.ColorDodge());
    }

    /**
     * Builds an android_asset URI pointing into the bundled mixed_mode assets folder.
     */
    public final String getIcon(String name) {
        return "file:///android_asset/mixed_mode/" + name;
    }

    @Override
    public int onBackPressed() {
        // Asks for confirmation only when a blend mode is picked and differs from the start,
        // returning -1 without running the base back handling; otherwise it hands back
        // originalParams and defers to the base class.
        if (null != selectParams && !selectParams.equals(originalParams)) {
            onShowAlert();
            return -1;
        }
        if (null != listener) {
            listener.onCancel(originalParams);
        }
        return super.onBackPressed();
    }

    /**
     * The negative button does nothing itself; the positive one dismisses the dialog and restores
     * the starting blend through onCancel.
     */
    private void onShowAlert() {
        SysAlertDialog.showAlertMessage(activity, activity.getString(R.string.dialog_tips), activity.getString(R.string.cancel_all_changed), activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, activity.getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onCancel(originalParams);
                }
            }
        }, false, null).show();
    }
}
