/*
 * Shows a horizontal row of blend modes for one PIP media object. A picked mode is written to the
 * media at once, pushed to the editor, redrawn and saved as a draft under mode 5. setMediaObject
 * records the mode and enabled flag the media had at that point. Closing writes those back and
 * drops the last undo step, while done only closes. Row i pairs MODES[i] with NAMES[i], so the two
 * lists must keep the same length and order.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.BlendParameters;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;

import java.util.Arrays;
import java.util.List;

/**
 * Blend mode of the selected PIP. The editor records the undo step when it opens the panel; a
 * pick shows at once, done keeps it, close puts the mode back and drops that step.
 */
public class MixedModeFragment extends BaseFragment {

    public static MixedModeFragment newInstance() {
        return new MixedModeFragment();
    }

    /** null = normal (no blending). */
    private static final List<BlendParameters> MODES = Arrays.asList(null, new BlendParameters.Screen(),
            new BlendParameters.Darken(), new BlendParameters.Overlay(), new BlendParameters.Multiply(),
            new BlendParameters.Lighten(), new BlendParameters.HardLight(), new BlendParameters.SoftLight(),
            new BlendParameters.LinearBurn(), new BlendParameters.ColorBurn(), new BlendParameters.ColorDodge());
    private static final int[] NAMES = {R.string.vemultitrack_blend_none, R.string.blend_screen, R.string.blend_darken,
            R.string.blend_overlay, R.string.blend_multiplay, R.string.blend_lighten, R.string.blend_hardlight,
            R.string.blend_softlight, R.string.blend_linearburn, R.string.blend_colorburn, R.string.blend_colordodge};

    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    /**
     * Taken in setMediaObject and written back by onBackPressed.
     */
    private BlendParameters mOriginal;
    private boolean mOriginalEnabled;
    private RecyclerView mRvData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_mixed_mode, container, false);
        $(R.id.btnSure).setOnClickListener(v -> {
            // Done keeps both the picked mode and the recorded step.
            mListener.onSure(false);
        });
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mRvData = $(R.id.rv_data);
        mRvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvData.setAdapter(new ModeAdapter());
        return mRoot;
    }

    /** The PIP's media; its present mode is kept to put back on close. */
    public void setMediaObject(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        mOriginal = mediaObject == null ? null : mediaObject.getBlendParameters();
        mOriginalEnabled = mediaObject != null && mediaObject.isBlendEnabled();
        if (mRvData != null && mRvData.getAdapter() != null) {
            mRvData.getAdapter().notifyDataSetChanged();
        }
    }

    private BlendParameters current() {
        // A disabled blend counts as normal, even when parameters are still stored.
        return mMediaObject == null || !mMediaObject.isBlendEnabled() ? null : mMediaObject.getBlendParameters();
    }

    private void apply(BlendParameters mode, boolean enabled) {
        if (mMediaObject == null) {
            return;
        }
        mMediaObject.setBlendParameters(mode);
        // Picks arrive with enabled set to mode != null, so the none choice stores null and turns
        // blending off.
        mMediaObject.setBlendEnabled(enabled);
        mListener.getEditorVideo().updatePIPMediaObject(mMediaObject);
        mListener.getEditor().refresh();
        mListener.getParamHandler().onSaveDraft(5);
        if (mRvData != null && mRvData.getAdapter() != null) {
            mRvData.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int onBackPressed() {
        // If no media was set, apply returns early and nothing is restored.
        apply(mOriginal, mOriginalEnabled);
        // Drops the undo step recorded for this opening, since the media has been put back as it
        // was.
        mListener.getParamHandler().onDeleteStep();
        mListener.onSure(false);
        return -1;
    }

    private class ModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            // 8 dp of side padding and none vertically, as the height follows the row.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, 0, pad, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundResource(R.drawable.vemultitrack_novice_tab_bg);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(NAMES[position]);
            BlendParameters mode = MODES.get(position);
            BlendParameters current = current();
            // Normal is lit when no blend is active. Every other row uses equals, so
            // BlendParameters equality decides which row is lit.
            tv.setSelected(mode == null ? current == null : mode.equals(current));
            tv.setOnClickListener(v -> {
                BlendParameters pick = mode;
                apply(pick, pick != null);
            });
        }

        @Override
        public int getItemCount() {
            return MODES.size();
        }
    }
}
