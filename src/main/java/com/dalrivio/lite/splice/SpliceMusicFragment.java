/*
 * Manages the background music for a splice video through mute, no-music, sound, library and
 * extract buttons. onAttach reads the editor, paramData and keepOriginal from the host context,
 * and initView uses them while the view is created. Selection lives in each TextView's selected
 * flag and background drawable. Muting writes a factor of 0 or 100 to paramData and to the
 * editor's original mix factor. setMusic builds a Music from an AudioMusicInfo and stores it in
 * the TempVideoParams singleton and paramData, then reloadMusic restarts playback from 0. Clicks
 * update local state first and then notify the optional OnClickListener.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.dalrivio.lite.R;
import com.dalrivio.publik.IVideoMusicEditor;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.Utils;

public class SpliceMusicFragment extends BaseFragment {
    /**
     * Set from editor.isMuteOriginal() in onAttach; when true, initView starts with the original
     * sound muted.
     */
    public boolean keepOriginal;
    public IVideoMusicEditor editor;
    public AudioMusicInfo musicInfo;
    public TextView extractText, musicNameText, muteText, noText, libraryText;
    public ImageView soundButton;
    public Music music;
    public IParamData paramData;
    public OnClickListener clickListener;
    /**
     * Host callbacks; each call site checks that a listener is set, so setting none is allowed.
     */
    public interface OnClickListener {
        void onExtract();

        void onNoMusic();

        void onSoundClick();

        void onLibrary();

        void onMute(boolean select);
    }

    public static SpliceMusicFragment newInstance() {
        return new SpliceMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_music, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        this.muteText = findView(R.id.tvMute);
        this.noText = findView(R.id.tvNo);
        this.libraryText = findView(R.id.tvLibrary);
        this.extractText = findView(R.id.tvExtract);
        this.musicNameText = findView(R.id.tvMusicName);
        this.soundButton = findView(R.id.btnSound);

        // Shows the saved music name when there is one; otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(paramData.getMusicName())) {
            musicNameText.setText(paramData.getMusicName());
        }

        muteText.setOnClickListener(view -> {
            // Mute and no-music are handled together: clicking mute always drops the no-music
            // selection.
            noText.setSelected(false);
            noText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));

            // Toggling mute off restores factor 100, and toggling it on sets factor 0, which is
            // pushed to the editor right away.
            if (muteText.isSelected()) {
                muteText.setSelected(false);
                paramData.setFactor(100);
                editor.getEditorVideo().setOriginalMixFactor(paramData.getFactor());
                muteText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
                findView(R.id.llTitle).setVisibility(View.VISIBLE);
            } else {
                paramData.setFactor(0);
                editor.getEditorVideo().setOriginalMixFactor(paramData.getFactor());
                muteText.setSelected(true);
                muteText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
                // The title row is hidden only when the name still reads as the original-video
                // string, meaning no music is chosen.
                if (musicNameText.getText().equals(getResources().getString(R.string.velite_video_original))) {
                    findView(R.id.llTitle).setVisibility(View.GONE);
                }
            }

            if (clickListener != null) {
                clickListener.onMute(muteText.isSelected());
            }
        });
        // The initial mute repeats the mute-on branch but does not call clickListener.onMute.
        if (keepOriginal) {
            paramData.setFactor(0);
            editor.getEditorVideo().setOriginalMixFactor(paramData.getFactor());
            muteText.setSelected(true);
            muteText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
        }
        soundButton.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onSoundClick();
        });

        noText.setOnClickListener(view -> {
            // A no-music click always unmutes the original sound to factor 100 first.
            muteText.setSelected(false);
            muteText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
            paramData.setFactor(100);
            editor.getEditorVideo().setOriginalMixFactor(paramData.getFactor());

            // A second click restores the music and musicInfo kept from the last setMusic, because
            // setMusic(null) does not clear those fields.
            if (noText.isSelected()) {
                TempVideoParams.getInstance().setMusic(music);
                if (musicInfo != null) {
                    musicNameText.setText(musicInfo.getName());
                    paramData.setMusic(1, musicInfo.getName());
                }
                noText.setSelected(false);
                noText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
            } else {
                noText.setSelected(true);
                noText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
                // Shows the original-video name, stores music as (-1, ""), removes the
                // TempVideoParams music and reloads.
                setMusic(null);
            }
            if (clickListener != null)
                clickListener.onNoMusic();
        });

        libraryText.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onLibrary();
        });

        extractText.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onExtract();
        });
    }

    /**
     * The editor reloads first, then playback seeks to 0 and starts, so the change is heard from
     * the beginning.
     */
    public final void reloadMusic(boolean restart) {
        editor.reload(restart);
        editor.seekTo(0);
        editor.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setMusic(AudioMusicInfo music_info) {
        if (music_info != null) {
            // Choosing music unmutes the original sound back to factor 100.
            if (muteText.isSelected()) {
                muteText.setSelected(false);
                paramData.setFactor(100);
                editor.getEditorVideo().setOriginalMixFactor(paramData.getFactor());
                muteText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
            }
            musicInfo = music_info;
            musicNameText.setText(music_info.getName());
            paramData.setMusic(1, music_info.getName());
            // Start and end are in milliseconds and go through Utils.ms2s; the mix factor comes
            // from paramData's music factor.
            music = BaseVirtual.createMusic(music_info.getPath());
            music.setTimeRange(Utils.ms2s(music_info.getStart()),
                    Utils.ms2s(music_info.getEnd()));
            music.setMixFactor(paramData.getMusicFactor());
            if (music != null) {
                // Fades in and out over 800 ms, converted the same way.
                music.setFadeInOut(Utils.ms2s(800), Utils.ms2s(800));
            }
            // The no-music restore path reads this same singleton slot.
            TempVideoParams.getInstance().setMusic(music);
            noText.setSelected(false);
            noText.setBackground(activity.getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
            findView(R.id.llTitle).setVisibility(View.VISIBLE);
        } else {
            musicNameText.setText(activity.getResources().getString(R.string.velite_video_original));
            paramData.setMusic(-1, "");
            TempVideoParams.getInstance().setMusic(null);
        }
        // Both branches reload with restart set to true.
        reloadMusic(true);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the context implements both IVideoMusicEditor and
        // IParamHandler.
        editor = (IVideoMusicEditor) context;
        paramData = ((IParamHandler)context).getParamData();
        keepOriginal = editor.isMuteOriginal();
    }
}
