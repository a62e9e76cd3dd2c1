/*
 * Reads every medium of every scene through the host's VideoHandlerListener. At each opening it
 * snapshots each medium's voice type in order, and the highlighted row follows the first medium. A
 * choice sets the same type on all media and refreshes the preview. The first choice of an opening
 * saves one editor step. Cancel restores the snapshot by position and drops that step; save writes
 * the draft. Either way the panel reopens its session from the current media.
 */
package com.pelvovik.activity.lite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite editor's voice panel (full screen): one of the engine's voice presets for the clips'
 * own sound, the first being none. Save keeps it, cancel puts back the voices the panel opened on.
 */
public class ExtVoiceFragment extends BaseFragment {
    /** Edit mode of a clip's sound (draft saves, steps). */
    private static final int MODE = 1;

    public static ExtVoiceFragment newInstance() {
        return new ExtVoiceFragment();
    }

    /**
     * Cast in onAttach, which throws ClassCastException if the host doesn't implement
     * VideoHandlerListener.
     */
    private VideoHandlerListener mListener;
    private final List<MusicFilterType> mOpenedOn = new ArrayList<>();
    private LinearLayout mLlItems;
    /**
     * Row index of the current voice, which is also the index onChoice passes to
     * MusicFilterType.valueOf.
     */
    private int mSelected;
    private boolean mStepSaved;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_lite_fragment_choice, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_sound_changer);
        $(R.id.ivClose).setOnClickListener(v -> setCancel(true));
        $(R.id.btnSure).setOnClickListener(v -> setCancel(false));
        mLlItems = $(R.id.llItems);
        opened();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            opened();
        }
    }

    /**
     * Flattens the scenes in order and each scene's media in order. setCancel depends on this same
     * order to pair the snapshot with the media.
     */
    private List<MediaObject> media() {
        List<MediaObject> list = new ArrayList<>();
        for (Scene scene : mListener.getSceneList()) {
            list.addAll(scene.getAllMedia());
        }
        return list;
    }

    private void opened() {
        mStepSaved = false;
        mOpenedOn.clear();
        for (MediaObject media : media()) {
            mOpenedOn.add(media.getMusicFilterType());
        }
        MusicFilterType first = mOpenedOn.isEmpty() ? null : mOpenedOn.get(0);
        // The highlighted row follows the first medium's type ordinal. It is row 0 with no media
        // or with a null type.
        mSelected = first == null ? 0 : first.ordinal();
        showItems();
    }

    private void showItems() {
        mLlItems.removeAllViews();
        // One row per name in the string array; row i stands for type index i.
        String[] names = getResources().getStringArray(R.array.vemultitrack_voice_changer);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            tv.setText(names[i]);
            tv.setSelected(i == mSelected);
            tv.setOnClickListener(v -> onChoice(index));
            mLlItems.addView(tv);
        }
    }

    private void onChoice(int index) {
        // Saves the step before the first change, so undoing it brings back the voices from before
        // the panel opened.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_sound_changer), MODE);
        }
        mSelected = index;
        MusicFilterType type = MusicFilterType.valueOf(index);
        // Every medium gets the same type, even media whose types differed before.
        for (MediaObject media : media()) {
            media.setMusicFilterType(type);
        }
        mListener.onRefresh(false);
        showItems();
    }

    /** Closes the panel: cancel puts back the voices it opened on, else the choice is kept. */
    public void setCancel(boolean cancel) {
        if (cancel) {
            List<MediaObject> list = media();
            // Restores by position up to the shorter of the two lists. With 3 saved types and 4
            // media now, only the first 3 media are restored.
            for (int i = 0; i < list.size() && i < mOpenedOn.size(); i++) {
                list.get(i).setMusicFilterType(mOpenedOn.get(i));
            }
            // Removes the step saved at the first choice, so a cancelled session leaves no undo
            // entry behind.
            if (mStepSaved) {
                mListener.getParamHandler().onDeleteStep();
            }
        } else if (mStepSaved) {
            mListener.getParamHandler().onSaveDraft(MODE);
        }
        // The host keeps the panel shown when it closes: the next opening starts from here.
        opened();
        mListener.onRefresh(false);
        mListener.onSure(false);
    }

    @Override
    public int onBackPressed() {
        setCancel(true);
        return -1;
    }
}
