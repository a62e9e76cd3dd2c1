/*
 * Lets the user pick a sound effect for music and, for the custom entry, tune its pitch with a
 * slider. onAttach takes the parameter store, editor and callback from the host context;
 * onCreateView builds the effect list and checks the entry matching the stored effect id. Choosing
 * an entry writes the id back to the parameter store, while slider moves are debounced on the main
 * thread through applyPitchTask, which applies a custom filter to mediaObject or to the editor's
 * video. onConfirm saves the pitch and tells the editor to finish, and back shows a discard dialog
 * that re-checks the entry chosen at creation.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.publik.IVideoMusicEditor;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicEffectAdapter;
import com.dalrivio.publik.model.MusicEffectInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;

public class MusicEffectFragment extends BaseFragment {

    /**
     * Adapter index checked when the list is first shown; 1 is the normal-effect entry, kept when
     * no parameter store is attached.
     */
    private int checkIndex = 1;
    private TextView titleText;
    private View pitchParent;

    private ExtSeekBar2 pitchSeekBar;
    private TextView pitchText;

    private RecyclerView recyclerView;
    private MusicEffectAdapter adapter;

    /**
     * pitch is the stored value shown on the slider, in the 0 to 1 range; selectedIndex is the
     * entry re-checked when changes are discarded.
     */
    private float pitch = 0;
    private int selectedIndex = 0;

    private MediaObject mediaObject;

    /**
     * isGone is kept as a boolean argument for deciding whether the bottom menu is hidden.
     */
    public static MusicEffectFragment newInstance(boolean isGone) {
        Bundle args = new Bundle();
        args.putBoolean("param_gone_bottom_menu", isGone);
        MusicEffectFragment fragment = new MusicEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 回调函数
     */
    private IMusicEffectCallBack callBack;

    /**
     * 特效改变的回调
     */
    private IEffectChange effectChange;

    public interface IMusicEffectCallBack {
        void onSoundEffectChanged();
    }

    public interface IEffectChange {
        void onChange();
    }

    /**
     * 当前的ParamHander
     */
    private IParamHandler paramHandler;
    /**
     * 音频编辑的编辑接口
     */
    private IVideoMusicEditor editor;

    /**
     * Takes each host interface the context implements. The starting pitch comes from mediaObject
     * when set, otherwise from the parameter store, so without mediaObject the context must
     * implement IParamHandler or this throws a NullPointerException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
        if (context instanceof IParamHandler) {
            paramHandler = (IParamHandler) context;
        }
        if (context instanceof IMusicEffectCallBack) {
            callBack = (IMusicEffectCallBack) context;
        }
        if (context instanceof IVideoMusicEditor) {
            editor = (IVideoMusicEditor) context;
        }
        if (null != mediaObject) {
            pitch = mediaObject.getPitch();
        } else {
            pitch = paramHandler.getParamData().getMusicPitch();
        }
    }

    /**
     * 0.5 is the slider midpoint, progress 50 of 100, and is what a preset effect resets the pitch
     * to.
     */
    private final float defaultPitch = 0.5f;
    private float originalPitch = defaultPitch;

    /**
     * Pitch being edited, computed as progress divided by the slider max, and the value
     * applyPitchTask and onConfirm apply.
     */
    private float pitchValue = defaultPitch;

    public float getPitchValue() {
        return pitchValue;
    }

    /**
     * Effect ids are MusicFilterType ordinals; without mediaObject the id comes from the parameter
     * store, otherwise from the media's filter type, using NORMAL when that type is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_music_effect, container, false);
        titleText = (TextView) findView(R.id.tvBottomTitle);
        titleText.setText(R.string.sound_effect);
        pitchText = (TextView) findView(R.id.tvPitch);
        updateBottomMenuVisibility();
        pitchParent = findView(R.id.pitchParent);
        recyclerView = (RecyclerView) findView(R.id.recyclerViewFilter);

        pitchSeekBar = (ExtSeekBar2) findView(R.id.sbarPitch);
        pitchSeekBar.setMinValue(0);
        pitchSeekBar.setMax(100);
        adapter = new MusicEffectAdapter(getContext());
        adapter.setEnableRepeatClick(true);
        adapter.setOnItemClickListener((position, info) -> onEffectSelected(position, (MusicEffectInfo) info));
        recyclerView.setAdapter(adapter);
        ArrayList<MusicEffectInfo> list = initData();
        if (null != paramHandler) {
            if (null == mediaObject) {
                checkIndex = getCheckIndex(list, paramHandler.getParamData().getSoundEffectId());
            } else {
                MusicFilterType musicFilterType = mediaObject.getMusicFilterType();
                checkIndex = getCheckIndex(list, (musicFilterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : musicFilterType).ordinal());
            }
            selectedIndex = checkIndex;
        }
        adapter.addData(list, checkIndex);
        return rootView;
    }

    private void finishEditing() {
        updateBottomMenuVisibility();
        if (null != mainBarCallBack) {
            mainBarCallBack.setMainBarVisible(true);
        }
    }

    public final void updateBottomMenuVisibility() {
        findView(R.id.rlBottomMenu).setVisibility(goneBottomMenu ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.ivCancel).setVisibility(View.GONE);
        findView(R.id.ivSure).setOnClickListener(v -> onConfirm());

        findView(R.id.ivCancel).setOnClickListener(v -> onBackPressed());

        // Converts the stored pitch to slider progress, e.g. 0.5 * 100 = 50.
        int progress = (int) (pitch * pitchSeekBar.getMax());
        pitchText.setText(Integer.toString(progress));
        pitchSeekBar.setProgress(progress);
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pitchValue = (float) progress / pitchSeekBar.getMax();
                    // Each user move cancels the pending apply and reschedules it 200 ms out, so a
                    // fast drag applies only the last value once the thumb pauses.
                    handler.removeCallbacks(applyPitchTask);
                    handler.postDelayed(applyPitchTask, 200);
                    pitchText.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final value is applied at once rather than after the delay.
                pitchText.setText(Integer.toString(seekBar.getProgress()));
                pitchValue = (float) seekBar.getProgress() / seekBar.getMax();
                handler.removeCallbacks(applyPitchTask);
                handler.post(applyPitchTask);
            }
        });
    }

    /**
     * Bound to the main looper, so the pitch task runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Without mediaObject this goes through editor, which needs the context to implement
     * IVideoMusicEditor.
     */
    private Runnable applyPitchTask = new Runnable() {
        @Override
        public void run() {
            if (null != mediaObject) {
                mediaObject.setMusicFilterType(MusicFilterType.MUSIC_FILTER_CUSTOM, pitchValue);
            } else {
                editor.getEditorVideo().setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, pitchValue);
            }
        }
    };

    /**
     * Position 0 is the custom entry: it opens the bottom menu and hides the main bar unless the
     * menu is kept hidden, records the pitch in effect and shows the pitch controls. Any other
     * entry hides those controls but keeps their space, applies the preset to mediaObject if set,
     * resets the pitch to 0.5 and notifies callBack and effectChange. Both branches store the
     * effect id, so paramHandler must be non-null.
     */
    public final void onEffectSelected(int position, MusicEffectInfo info) {
        if (position == 0) {
            if (!goneBottomMenu) {
                findView(R.id.rlBottomMenu).setVisibility(View.VISIBLE);
                if (null != mainBarCallBack) {
                    mainBarCallBack.setMainBarVisible(false);
                }
            }
            if (null != mediaObject) {
                mediaObject.getMusicFilterType();
                originalPitch = mediaObject.getPitch();
            } else {
                originalPitch = paramHandler.getParamData().getMusicPitch();
            }
            pitchParent.setVisibility(View.VISIBLE);
            paramHandler.getParamData().setSoundEffectId(info.getTypeId());
        } else {
            pitchParent.setVisibility(View.INVISIBLE);
            paramHandler.getParamData().setSoundEffectId(info.getTypeId());
            if (null != mediaObject) {
                mediaObject.setMusicFilterType(MusicFilterType.valueOf(info.getTypeId()));
            }
            pitch = pitchValue = defaultPitch;
            pitchSeekBar.setProgress((int) (pitchSeekBar.getMax() * pitchValue));
            pitchText.setText(Integer.toString(pitchSeekBar.getProgress()));
            if (null != callBack) {
                callBack.onSoundEffectChanged();
            }
            if (null != effectChange) {
                effectChange.onChange();
            }
        }
    }

    /**
     * Without mediaObject the pitch is also written to the parameter store and applied to the
     * editor's video; the main bar comes back before the editor is told to finish.
     */
    public void onConfirm() {
        pitch = pitchValue;
        if (mediaObject == null) {
            paramHandler.getParamData().setMusicPitch(pitchValue);
            editor.getEditorVideo().setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, pitchValue);
        }
        finishEditing();
        editor.onSure();
    }

    /**
     * Drops any pending pitch apply so it cannot run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(applyPitchTask);
    }

    /**
     * Shows the discard dialog and then falls straight through to the base back handling without
     * waiting for the answer.
     */
    @Override
    public int onBackPressed() {
        onShowAlert();
        return super.onBackPressed();
    }

    /**
     * Replaces any delayed apply with one that runs on the next main-loop pass.
     */
    public void schedulePitchApply() {
        handler.removeCallbacks(applyPitchTask);
        handler.post(applyPitchTask);
    }

    /**
     * Returns the index whose type id equals id, or 0, the custom entry, when none matches; e.g.
     * NORMAL's ordinal gives 1.
     */
    public final int getCheckIndex(ArrayList<MusicEffectInfo> list, int id) {
        int currIndex = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getTypeId() == id) {
                currIndex = i;
                break;
            }
        }
        return currIndex;
    }

    /**
     * Cancel does nothing; confirm re-checks selectedIndex in the adapter and asks the editor to
     * go back.
     */
    private void onShowAlert() {
        SysAlertDialog.showAlertMessage(getContext(), getString(R.string.dialog_tips), getString(R.string.cancel_all_changed),
                getString(R.string.cancel), (dialog, which) -> {
                }, getString(R.string.sure), (dialog, which) -> {
                    dialog.dismiss();
                    adapter.selectItem(selectedIndex);
                    editor.onBack();

                }, false, null).show();
    }

    /**
     * The title array needs at least 13 items in the same order as the filter types below; index 0
     * is the custom entry that onEffectSelected treats as pitch-adjustable.
     */
    public final ArrayList<MusicEffectInfo> initData() {
        ArrayList<MusicEffectInfo> list = new ArrayList<>();
        String[] strings = getResources().getStringArray(R.array.vepub_music_filter_titles);
        list.add(new MusicEffectInfo(strings[0], MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal()));
        list.add(new MusicEffectInfo(strings[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal()));
        list.add(new MusicEffectInfo(strings[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal()));
        list.add(new MusicEffectInfo(strings[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal()));
        list.add(new MusicEffectInfo(strings[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal()));
        list.add(new MusicEffectInfo(strings[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal()));
        list.add(new MusicEffectInfo(strings[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal()));
        list.add(new MusicEffectInfo(strings[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal()));
        list.add(new MusicEffectInfo(strings[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal()));
        list.add(new MusicEffectInfo(strings[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal()));
        list.add(new MusicEffectInfo(strings[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal()));
        list.add(new MusicEffectInfo(strings[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal()));
        list.add(new MusicEffectInfo(strings[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal()));
        return list;
    }
}
