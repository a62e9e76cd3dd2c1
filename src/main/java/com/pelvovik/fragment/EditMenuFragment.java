/*
 * Runs the editor's tool menu as one set of buttons collected from the layout, showing a different
 * subset for each level. Every collected button sends its view id to onMenu, which runs the
 * Runnable that initActions registered for that id; most of these call the listener that was
 * captured when the map was built. The level, the page and the level-3 mode and data type are
 * updated even while the view does not exist, and onViewCreated redraws from them. Each show
 * method builds a list of buttons, hands it to showOnly, which hides every other collected button
 * and every row left with no visible child, and then lets cancelButtons show the one back button
 * for the current level.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tool menu (layout fragment_pad_menu_edit). Level 1: no page; level 2: the page of
 * a tool tab ({@link #onClickMenu(int)}); level 3: the menu of the selected item
 * ({@link #onClickModeLevel3(int, int)}); level 4: a sub menu of an item's tool. Each button calls
 * its {@link OnEditMenuListener} method; the few without one are handled here.
 */
public class EditMenuFragment extends BaseFragment {
    /** Edit mode of each level-2 page (page number = index). */
    private static final int[] PAGE_MODE = {0, 1, 4, 3, 5, 6, 7, 8, 2, 9, 12, 10, 16, 20, 21};
    /** Proportion buttons with a fixed aspect (width / height); ASP_VALUES holds the same order. */
    private static final int[] ASP_IDS = {R.id.btn_1_1, R.id.btn_16_9, R.id.btn_9_16, R.id.btn_4_3,
            R.id.btn_3_4, R.id.btn_2_1, R.id.btn_185_1, R.id.btn_235_1, R.id.btn_2_3, R.id.btn_3_2,
            R.id.btn_3_5, R.id.btn_4_5, R.id.btn_5_7, R.id.btn_5_8, R.id.btn_6_7};
    /**
     * Paired with ASP_IDS by index, for example index 1 is btn_16_9 with 16/9, about 1.778.
     * initActions registers the pairs and markAsp looks them up, so both arrays must keep the same
     * length and order.
     */
    private static final float[] ASP_VALUES = {1f, 16 / 9f, 9 / 16f, 4 / 3f, 3 / 4f, 2f, 1.85f,
            2.35f, 2 / 3f, 3 / 2f, 3 / 5f, 4 / 5f, 5 / 7f, 5 / 8f, 6 / 7f};
    /** One nudge of btn_subtle_left/right, in seconds. */
    private static final float SUBTLE_OFFSET = 0.1f;

    private OnEditMenuListener mListener;
    /**
     * Action of each button, keyed by view id. It stays empty until a listener is set.
     */
    private final SparseArray<Runnable> mActions = new SparseArray<>();
    /**
     * Filled by collect from the level-two scroll view. showOnly changes the visibility of these
     * views only.
     */
    private final List<View> mButtons = new ArrayList<>();
    private final List<ViewGroup> mRows = new ArrayList<>();
    /**
     * 1 means no page is shown, 2 a tool page, 3 an item's menu and 4 a sub menu opened from it.
     */
    private int mCurrentLevel = 1;
    /**
     * Index into PAGE_MODE, with 0 meaning no page. showPageButtonsOf leaves it unchanged, so back
     * from level 3 returns to this page.
     */
    private int mPage = 0;
    /**
     * Mode and data type of the last level-3 menu. They are used again to redraw it on back from
     * level 4, on fresh and when the view is created.
     */
    private int mMode3 = 0;
    private int mDataType3 = 0;
    /** Edit mode to go back to once the main clip's menu, opened over another page, is left. */
    private int mSpecialMark = 0;
    /**
     * 0 stands for the original proportion, and markAsp then selects btn_original.
     */
    private float mAsp = 0;
    /**
     * Set by editEnding and read by setTransitionBtn.
     */
    private boolean mEnding = false;

    public void setListener(OnEditMenuListener listener) {
        mListener = listener;
        // The actions are rebuilt only when a view exists, and onViewCreated builds them
        // otherwise. Their lambdas hold the listener they were built with, so a new listener needs
        // a rebuild.
        if (mRoot != null) {
            initActions();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_pad_menu_edit, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActions();
        // onViewCreated can run again for a new view, and the lists are cleared so that views of
        // the old layout are not kept.
        mButtons.clear();
        mRows.clear();
        collect((ViewGroup) $(R.id.hsv_level_two));
        for (View button : mButtons) {
            // A collected button with no entry in mActions does nothing when clicked, because
            // onMenu finds no action for it.
            button.setOnClickListener(v -> onMenu(v.getId()));
        }
        $(R.id.rb_cancel_2).setOnClickListener(v -> onMenu(R.id.rb_cancel_2));
        $(R.id.rb_cancel_3).setOnClickListener(v -> onMenu(R.id.rb_cancel_3));
        $(R.id.rb_cancel_4).setOnClickListener(v -> onMenu(R.id.rb_cancel_4));
        // the editor may have chosen a page or an item's menu before the view existed
        if (mCurrentLevel == 3) {
            // Level 3 is checked first, because it also depends on the page; a page above 0 at
            // level 2 is drawn next, and anything else shows level 1.
            showLevel3(mMode3, mDataType3);
        } else if (mCurrentLevel == 2 && mPage > 0) {
            showPage(mPage);
        } else {
            showLevel(1);
        }
    }

    /** Buttons are the views with an id inside the rows; the rows are the view groups. */
    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only views of exactly the LinearLayout class count as rows, not subclasses; other
            // view groups are searched through but are not rows. Leaf views count as buttons only
            // when they have an id.
            if (child instanceof ViewGroup && child.getClass() == android.widget.LinearLayout.class) {
                mRows.add((ViewGroup) child);
                collect((ViewGroup) child);
            } else if (child instanceof ViewGroup && !(child instanceof android.widget.TextView)) {
                collect((ViewGroup) child);
            } else if (child.getId() != View.NO_ID) {
                mButtons.add(child);
            }
        }
    }

    private void on(int id, Runnable action) {
        mActions.put(id, action);
    }

    private void initActions() {
        mActions.clear();
        // Every lambda below calls this captured listener, not whatever mListener holds later.
        final OnEditMenuListener l = mListener;
        if (l == null) {
            return;
        }
        // level 2 pages: new items
        on(R.id.btn_new_text, l::onNewText);
        on(R.id.btn_new_text_add, l::onNewText);
        on(R.id.btn_text, l::onText);
        on(R.id.btn_sticker, l::onNewSticker);
        on(R.id.btn_sticker_add, l::onNewSticker);
        on(R.id.btn_new_caption, l::onNewCaption);
        on(R.id.btn_identify_subtitles, l::onIdentifySubtitles);
        on(R.id.btn_identify_lyrics, l::onIdentifyLyrics);
        on(R.id.btn_subtitle_file, l::onSubtitleFile);
        on(R.id.btn_subtitle_template, l::onSubtitleTemplate);
        on(R.id.btn_subtitle_template_add, l::onSubtitleTemplate);
        on(R.id.btn_new_caption_ai, () -> {
            // The AI caption button starts recognition once; fixAITextState enables it again.
            $(R.id.btn_new_caption_ai).setEnabled(false);
            l.onIdentifyCaption();
        });
        on(R.id.btn_new_pip, l::onNewPIP);
        on(R.id.btn_new_pip_add, l::onNewPIP);
        on(R.id.btn_new_ai_pip, l::onCaptionImage);
        on(R.id.btn_effects, l::onNewEffect);
        on(R.id.btn_effects_add, l::onNewEffect);
        on(R.id.btn_new_senses, l::onNewEffect);
        on(R.id.btn_new_filter, l::onNewFilter);
        on(R.id.btn_new_filter_add, l::onNewFilter);
        on(R.id.btn_new_adjust, l::onNewAdjust);
        on(R.id.btn_new_adjust_add, l::onNewAdjust);
        on(R.id.btn_new_beauty, () -> l.onBeauty(true));
        on(R.id.btn_doodle, l::onNewDoodle);
        on(R.id.btn_graffiti, l::onDoodle);
        on(R.id.btn_magnifier_add, l::onNewMagnifier);
        on(R.id.btn_particle, l::particle);
        on(R.id.btn_add_watermark, l::onDeleteWatermark);
        on(R.id.btn_watermark, l::onDeleteWatermark);
        on(R.id.btn_mosaic, l::onMosaic);
        // on the mosaic page the button adds a blurred region; on a clip or PIP it blurs the item
        on(R.id.btn_blurry, () -> {
            // Page 9 is the mosaic page in showPage, so the button adds a blurred region only
            // while that page itself is shown at level 2.
            if (mPage == 9 && mCurrentLevel == 2) {
                l.onBlur();
            } else {
                l.onBlurry();
            }
        });
        on(R.id.btn_add3, l::onAdd3);
        // audio page
        on(R.id.btn_audio, l::onAudio);
        on(R.id.btn_music_many, l::onMusicMany);
        on(R.id.btn_sound_effects, l::onSoundEffects);
        on(R.id.btn_extract_music, l::onExtractMusic);
        on(R.id.btn_equalizer, l::onEqualizer);
        on(R.id.btn_noise, l::onNoise);
        on(R.id.btn_sound_changer, l::onVoiceChanger);
        // background page
        on(R.id.btn_background, l::onCanvasColor);
        on(R.id.btn_canvas_color, l::onCanvasColor);
        on(R.id.btn_canvas_style, l::onCanvasStyle);
        on(R.id.btn_canvas_blurry, l::onCanvasBlurry);
        // proportion page: 0 follows the first clip
        onAsp(R.id.btn_original, 0f);
        onAsp(R.id.btn_free, 0f);
        // Registers each fixed proportion with the value at the same index in ASP_VALUES.
        for (int i = 0; i < ASP_IDS.length; i++) {
            onAsp(ASP_IDS[i], ASP_VALUES[i]);
        }
        // the main clip (page 1) and the items' menus (level 3)
        on(R.id.btn_split, l::onSplit);
        on(R.id.btn_copy, l::onCopy);
        on(R.id.btn_delete, l::onDelete);
        on(R.id.btn_edit, () -> showLevel4(R.id.ll_menu3_edit));
        on(R.id.btn_edit_crop, l::onCrop);
        on(R.id.btn_edit_rotate, l::onRotate);
        on(R.id.btn_edit_mirror_h, l::onMirrorH);
        on(R.id.btn_edit_mirror_v, l::onMirrorV);
        on(R.id.btn_edit_add_text, l::onText);
        on(R.id.btn_speed, () -> showLevel4(R.id.ll_menu3_speed));
        on(R.id.btn_speed_conventional, l::onSpeedConventional);
        on(R.id.btn_speed_curve, l::onSpeedCurve);
        on(R.id.btn_volume, () -> showLevel4(R.id.ll_menu3_volume));
        on(R.id.btn_voice_volume, l::onVolume);
        on(R.id.btn_volume_voice, l::onVolume);
        on(R.id.btn_volume_mute, l::onMute);
        on(R.id.btn_volume_volume, l::onVolume);
        on(R.id.btn_voice_change, l::onVoiceChanger);
        on(R.id.btn_morph, () -> showLevel4(R.id.ll_menu3_morph));
        on(R.id.btn_morph_add, () -> l.onMorph(0));
        // Passes 2 when the listener reports a morph and 1 when it does not.
        on(R.id.btn_morph_statue, () -> l.onMorph(l.isMorph() ? 2 : 1));
        on(R.id.btn_anim, l::onMediaAnim);
        on(R.id.btn_alpha, l::onAlpha);
        on(R.id.btn_adjust, l::onAdjust);
        on(R.id.btn_filter, l::onFilter);
        on(R.id.btn_beauty, () -> l.onBeauty(true));
        on(R.id.btn_replace, l::onReplaceMaterial);
        on(R.id.btn_freeze, l::onFreeze);
        on(R.id.btn_upside_down, l::onUpsideDown);
        on(R.id.btn_transition, l::onTransition);
        on(R.id.btn_picture_duration, l::onPictureDuration);
        on(R.id.btn_mask, l::onMask);
        on(R.id.btn_shake, l::onAntiShake);
        on(R.id.btn_cutout, l::onCutout);
        on(R.id.btn_matting, l::onMatting);
        on(R.id.btn_keying, l::onSegmentPerson);
        on(R.id.btn_panorama, l::onPanorama);
        on(R.id.btn_rect_adjust, l::onRectAdjust);
        on(R.id.btn_item_rect_adjust, l::onRectAdjust);
        on(R.id.btn_switch_pip, l::onSwitchPIP);
        on(R.id.btn_kadian, l::onKadian);
        on(R.id.btn_track, l::onTrack);
        on(R.id.btn_shelter_from, l::onShelterFrom);
        on(R.id.btn_export_srt, l::onCaptionFile);
        on(R.id.btn_subtle_left, () -> l.offsetTime(-SUBTLE_OFFSET));
        on(R.id.btn_subtle_right, () -> l.offsetTime(SUBTLE_OFFSET));
        // PIP
        on(R.id.btn_pip_edit, () -> showLevel4(R.id.ll_menu3_edit));
        on(R.id.btn_pip_split, l::onSplit);
        on(R.id.btn_pip_copy, l::onCopy);
        on(R.id.btn_pip_delete, l::onDelete);
        on(R.id.btn_pip_speed, () -> showLevel4(R.id.ll_menu3_speed));
        on(R.id.btn_pip_volume, () -> showLevel4(R.id.ll_menu3_volume));
        on(R.id.btn_pip_anim, l::onPipAnim);
        on(R.id.btn_pip_alpha, l::onAlpha);
        on(R.id.btn_pip_adjust, l::onAdjust);
        on(R.id.btn_pip_filter, l::onFilter);
        on(R.id.btn_pip_beauty, () -> l.onBeauty(true));
        on(R.id.btn_pip_blurry, l::onBlurry);
        on(R.id.btn_pip_freeze, l::onFreeze);
        on(R.id.btn_pip_keying, l::onSegmentPerson);
        on(R.id.btn_pip_mask, l::onMask);
        on(R.id.btn_pip_mixed, l::onMixedMode);
        on(R.id.btn_pip_morph, () -> showLevel4(R.id.ll_menu3_morph));
        on(R.id.btn_pip_noise, l::onNoise);
        on(R.id.btn_pip_equalizer, l::onEqualizer);
        on(R.id.btn_pip_panorama, l::onPanorama);
        on(R.id.btn_pip_picture_duration, l::onPictureDuration);
        on(R.id.btn_pip_recorder, l::onRecorder);
        on(R.id.btn_pip_rect_adjust, l::onRectAdjust);
        on(R.id.btn_pip_replace, l::onReplace);
        on(R.id.btn_pip_shake, l::onAntiShake);
        on(R.id.btn_pip_switch, l::onSwitchSpindle);
        on(R.id.btn_pip_upside_down, l::onUpsideDown);
        on(R.id.btn_pip_audio_separate, l::audioSeparate);
        on(R.id.btn_pip_magnifier, l::onMagnifier);
        on(R.id.btn_pip_level, l::onLevel);
        // The binding buttons only toggle their own selected state here and call no listener;
        // setTextBind and setTextTemplateBind set them from outside.
        on(R.id.btn_pip_binding, () -> toggleSelected(R.id.btn_pip_binding));
        // audio items
        on(R.id.btn_audio_split, l::onSplit);
        on(R.id.btn_audio_copy, l::onCopy);
        on(R.id.btn_audio_delete, l::onDelete);
        on(R.id.btn_audio_volume, l::onVolume);
        on(R.id.btn_audio_speed, l::onSpeedConventional);
        on(R.id.btn_audio_change, l::onVoiceChanger);
        on(R.id.btn_audio_dilute, l::onAudioDilute);
        on(R.id.btn_audio_equalizer, l::onEqualizer);
        on(R.id.btn_audio_noise, l::onNoise);
        on(R.id.btn_audio_separate, l::audioSeparate);
        on(R.id.btn_audio_planted_point, l::onKadian);
        // text items
        on(R.id.btn_text_style, l::onTextStyle);
        on(R.id.btn_text_color, l::onTextColor);
        on(R.id.btn_text_align, l::onTextAlign);
        on(R.id.btn_text_anim, () -> l.onTextAnim(true));
        on(R.id.btn_text_flower, l::onTextFlower);
        on(R.id.btn_text_batch_edit, l::onBatchEdit);
        on(R.id.btn_text_copy, l::onCopy);
        on(R.id.btn_text_delete, l::onDelete);
        on(R.id.btn_text_split, l::onSplit);
        on(R.id.btn_text_level, l::onLevel);
        on(R.id.btn_text_rect_adjust, l::onRectAdjust);
        on(R.id.btn_text_to_speech, l::onTextToSpeech);
        on(R.id.btn_text_track, l::onTrack);
        // Passes the mode of the open level-3 menu, so the listener knows which kind of item the
        // setting is for.
        on(R.id.btn_text_unified_setting, () -> l.onUnifiedSetting(mMode3));
        on(R.id.btn_text_binding, () -> toggleSelected(R.id.btn_text_binding));
        // text templates
        on(R.id.btn_text_template, l::onTextTemplate);
        on(R.id.btn_text_template_copy, l::onCopy);
        on(R.id.btn_text_template_delete, l::onDelete);
        on(R.id.btn_text_template_split, l::onSplit);
        on(R.id.btn_text_template_replace, l::onSubtitleTemplate);
        on(R.id.btn_text_template_rect_adjust, l::onRectAdjust);
        on(R.id.btn_text_template_text_to_speech, l::onTemplateTextToSpeech);
        on(R.id.btn_template_level, l::onLevel);
        on(R.id.btn_text_template_binding, () -> toggleSelected(R.id.btn_text_template_binding));
        // stickers
        on(R.id.btn_sticker_edit, l::onEdit);
        on(R.id.btn_sticker_copy, l::onCopy);
        on(R.id.btn_sticker_delete, l::onDelete);
        on(R.id.btn_sticker_split, l::onSplit);
        on(R.id.btn_sticker_anim, l::onAnim);
        on(R.id.btn_sticker_alpha, l::onAlpha);
        on(R.id.btn_sticker_level, l::onLevel);
        on(R.id.btn_sticker_mirror, l::onMirrorH);
        on(R.id.btn_sticker_rect_adjust, l::onRectAdjust);
        on(R.id.btn_sticker_track, l::onTrack);
        on(R.id.btn_sticker_volume, l::onVolume);
        // captions
        on(R.id.btn_caption_edit, l::onCaptionEdit);
        on(R.id.btn_caption_style, l::onCaptionStyle);
        on(R.id.btn_caption_delete, l::onDelete);
        on(R.id.btn_caption_file, l::onCaptionFile);
        on(R.id.btn_caption_identify_subtitles, l::onIdentifyCaption);
        on(R.id.btn_caption_identify_lyrics, l::onIdentifyLyricsCaption);
        // effects, filters, magnifier, particles, generic item actions
        on(R.id.btn_effect_edit, l::onEdit);
        on(R.id.btn_effect_adjust, l::onAdjustParam);
        on(R.id.btn_effect_copy, l::onCopy);
        on(R.id.btn_effect_delete, l::onDelete);
        on(R.id.btn_effect_split, l::onSplit);
        on(R.id.btn_effect_level, l::onLevel);
        on(R.id.btn_effect_role, l::onRole);
        on(R.id.btn_filter3, l::onFilter);
        on(R.id.btn_filter3_copy, l::onCopy);
        on(R.id.btn_filter3_delete, l::onDelete);
        on(R.id.btn_filter3_split, l::onSplit);
        on(R.id.btn_filter3_level, l::onLevel);
        on(R.id.btn_magnifier_edit, l::onMagnifier);
        on(R.id.btn_magnifier_copy, l::onCopy);
        on(R.id.btn_magnifier_delete, l::onDelete);
        on(R.id.btn_magnifier_split, l::onSplit);
        on(R.id.btn_magnifier_level, l::onLevel);
        on(R.id.btn_magnifier_track, l::onTrack);
        on(R.id.btn_magnifier_last, () -> l.offsetTime(-SUBTLE_OFFSET));
        on(R.id.btn_magnifier_next, () -> l.offsetTime(SUBTLE_OFFSET));
        on(R.id.btn_particle_delete3, l::onDelete);
        on(R.id.btn_particle_level, l::onLevel);
        on(R.id.btn_edit3, l::onEdit);
        on(R.id.btn_adjust3, l::onAdjustParam);
        on(R.id.btn_copy3, l::onCopy);
        on(R.id.btn_delete3, l::onDelete);
        on(R.id.btn_split3, l::onSplit);
        on(R.id.btn_level3, l::onLevel);
        // back, one level each
        on(R.id.rb_cancel_2, () -> {
            // The menu is hidden before the listener hears of the cancel.
            showLevel(1);
            l.onCancel();
        });
        on(R.id.rb_cancel_3, this::onCancelThree);
        // The stored level-3 menu is drawn again before onCancelFour is sent.
        on(R.id.rb_cancel_4, () -> {
            showLevel3(mMode3, mDataType3);
            l.onCancelFour();
        });
    }

    private void onAsp(int id, float asp) {
        on(id, () -> {
            // The value is stored and highlighted before the listener is told. The call reads
            // mListener at click time, and onMenu has already checked it is not null.
            mAsp = asp;
            markAsp();
            mListener.onProportion(asp);
        });
    }

    private void toggleSelected(int id) {
        View v = $(id);
        v.setSelected(!v.isSelected());
    }

    /** Performs the menu button with this view id (also used for the editor's shortcuts). */
    public void onMenu(int id) {
        Runnable action = mActions.get(id);
        // Without a listener nothing runs, even when an action was registered earlier.
        if (action != null && mListener != null) {
            action.run();
        }
    }

    /** Shows the level-2 page of a tool tab. */
    public void onClickMenu(int page) {
        // Opening the main clip's page from another page at level 2 or above remembers that page's
        // mode, but only the first time. For example, from page 2, PAGE_MODE[2] = 4 is stored, and
        // resetOriginal later finds page 2 again through pageOf(4).
        if (page == 1 && mPage > 1 && mCurrentLevel >= 2 && mSpecialMark == 0) {
            mSpecialMark = PAGE_MODE[mPage];
        }
        showPage(page);
    }

    /** Shows a page at the given level (1 keeps the page but shows no menu). */
    public void onClickMenu(int page, int level) {
        // The page is stored even for level 1, so a later move back to level 2 shows this page.
        mPage = page;
        if (level >= 2) {
            showPage(page);
        } else {
            showLevel(level);
        }
    }

    public void onClickModeLevel2(int mode) {
        // A mode found in no page gives 0 and keeps the current page.
        int page = pageOf(mode);
        showPage(page > 0 ? page : mPage);
    }

    public void onClickModeLevel3(int mode, int dataType) {
        mMode3 = mode;
        mDataType3 = dataType;
        showLevel3(mode, dataType);
    }

    /** A text item: batch editing is offered for words taken from speech. */
    public void menu3Text(boolean isExtractWord) {
        // showOnly resets the visibility of every collected button, so these calls hold only when
        // made after the level-3 menu has been drawn.
        setVisible(R.id.btn_text_batch_edit, isExtractWord);
        setVisible(R.id.btn_text_unified_setting, isExtractWord);
    }

    public void menu3Caption() {
        setVisible(R.id.btn_caption_identify_lyrics, true);
        setVisible(R.id.btn_caption_identify_subtitles, true);
    }

    /** An audio item; voice items (recording, dubbing) get the voice tools, music gets beats. */
    public void menu3Audio(boolean isVoice) {
        setVisible(R.id.btn_audio_change, isVoice);
        setVisible(R.id.btn_audio_noise, isVoice);
        setVisible(R.id.btn_audio_planted_point, !isVoice);
        // The separate button is hidden for every audio item, voice or not.
        setVisible(R.id.btn_audio_separate, false);
    }

    public void onCancelThree() {
        // mPage still names the page the level-3 menu was opened from, because showPageButtonsOf
        // restores it.
        int page = mPage;
        showPage(page);
        if (mListener != null) {
            mListener.onCancelThree();
        }
    }

    public int getCurrentLevel() {
        return mCurrentLevel;
    }

    public void setCurrentLevel(int level) {
        // Any level above 2 redraws the stored level-3 menu.
        if (level <= 1) {
            showLevel(1);
        } else if (level == 2) {
            showPage(mPage);
        } else {
            showLevel3(mMode3, mDataType3);
        }
    }

    public boolean isSpecialMark() {
        return mSpecialMark > 0;
    }

    public int getSpecialMark() {
        return mSpecialMark;
    }

    /**
     * Leaves the main clip's menu opened over another page: shows that page again and returns its
     * edit mode (0 when there was none, the mark is then left alone).
     */
    public int resetOriginal() {
        // The mark is cleared before the page is shown, so a second call returns 0.
        int mark = mSpecialMark;
        if (mark > 0) {
            mSpecialMark = 0;
            showPage(pageOf(mark));
        }
        return mark;
    }

    /** Whether the selected clip carries a morph (shown on the morph switch). */
    public void morph(boolean isMorph) {
        setSelected(R.id.btn_morph_statue, isMorph);
        setSelected(R.id.btn_morph, isMorph);
    }

    /** The PIP's tools that need a video are offered for a video PIP only. */
    public void editPIPEnabled(CollageInfo info) {
        MediaObject media = info == null ? null : info.getMediaObject();
        // A null info or medium counts as not a video, so those tools are disabled and the
        // picture-duration button is hidden.
        boolean video = media != null && media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
        setEnabled(R.id.btn_pip_speed, video);
        setEnabled(R.id.btn_pip_volume, video);
        setEnabled(R.id.btn_pip_freeze, video);
        setEnabled(R.id.btn_pip_audio_separate, video);
        setEnabled(R.id.btn_pip_noise, video);
        setEnabled(R.id.btn_pip_equalizer, video);
        setVisible(R.id.btn_pip_picture_duration, media != null && !video);
    }

    /** The ending clip can only be edited or deleted. */
    public void editEnding(boolean ending) {
        mEnding = ending;
        // Only the direct children of the edit row with an id are touched. Enabled states are not
        // reset by showOnly, so they last until the next call.
        for (View v : buttonsOf(R.id.ll_menu_edit)) {
            v.setEnabled(!ending || v.getId() == R.id.btn_edit || v.getId() == R.id.btn_delete);
        }
    }

    public void setVolume() {
        if (mListener == null) {
            return;
        }
        // A scene reports its first medium, and an empty scene or any other object gives none. The
        // mute button is then unselected and the volume text keeps its old value.
        Object current = mListener.getCurrent();
        MediaObject media = null;
        if (current instanceof Scene && !((Scene) current).getAllMedia().isEmpty()) {
            media = ((Scene) current).getAllMedia().get(0);
        } else if (current instanceof MediaObject) {
            media = (MediaObject) current;
        } else if (current instanceof CollageInfo) {
            media = ((CollageInfo) current).getMediaObject();
        }
        // A mix factor of exactly 0 shows as muted.
        setSelected(R.id.btn_volume_mute, media != null && media.getMixFactor() == 0);
        if (media != null) {
            ((TextView) $(R.id.tv_volume)).setText(String.valueOf(media.getMixFactor()));
        }
    }

    /** The unified setting applies to several texts: offered when the menu holds a text. */
    public void setUnifiedSettingBtn() {
        // Reads the stored level-3 mode and data type, so it reflects the last menu opened.
        setVisible(R.id.btn_text_unified_setting, mMode3 == 3 || mDataType3 == 3002);
    }

    /** A transition needs a next clip. */
    public void setTransitionBtn() {
        setEnabled(R.id.btn_transition, !mEnding);
    }

    public void setAsp(float asp) {
        mAsp = asp;
        markAsp();
    }

    public void fresh() {
        // Only levels 2 and 3 are redrawn; levels 1 and 4 are left as they are.
        if (mCurrentLevel == 3) {
            showLevel3(mMode3, mDataType3);
        } else if (mCurrentLevel == 2) {
            showPage(mPage);
        }
    }

    public void setTextBind(boolean bind) {
        setSelected(R.id.btn_text_binding, bind);
    }

    public void setTextTemplateBind(boolean bind) {
        setSelected(R.id.btn_text_template_binding, bind);
    }

    /** A de-watermark region has nothing to edit. */
    public void hideOsdEditBtn() {
        setVisible(R.id.btn_edit3, false);
        setVisible(R.id.btn_adjust3, false);
    }

    public void onGetPosition(int position) {
        if (mListener != null) {
            // The position arrives in milliseconds and is passed on in seconds, so 2500 becomes
            // 2.5.
            mListener.onGetCurrentPosition(position / 1000f);
        }
    }

    public void onGetCurrentPosition(float position) {
        if (mListener != null) {
            mListener.onGetCurrentPosition(position);
        }
    }

    /** Recognition ended or was cancelled: the AI caption button can be used again. */
    public void fixAITextState() {
        setEnabled(R.id.btn_new_caption_ai, true);
    }

    /**
     * An effect item of this data type was selected (mode 6): only plain effects (type 6) have
     * parameters to adjust; face-blocking stickers and the other effect kinds do not.
     */
    public void editShelterFromSticker(int dataType) {
        setVisible(R.id.btn_effect_adjust, dataType == 6);
    }

    @Override
    public int onBackPressed() {
        // The level is read before the cancel action changes it.
        int level = mCurrentLevel;
        if (level == 4) {
            onMenu(R.id.rb_cancel_4);
        } else if (level == 3) {
            onMenu(R.id.rb_cancel_3);
        } else if (level == 2) {
            onMenu(R.id.rb_cancel_2);
        }
        // Returns the level that was left, for example 3 after going back from an item's menu, or
        // 0 when already at level 1. The cancel actions only run when a listener is set.
        return level > 1 ? level : 0;
    }

    @Override
    public void switchScene() {
        fresh();
    }

    private int pageOf(int mode) {
        // The search starts at 1, so mode 0 at index 0 is never matched, and 0 is returned for any
        // mode that is not found.
        for (int i = 1; i < PAGE_MODE.length; i++) {
            if (PAGE_MODE[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    private void showPage(int page) {
        // The page and level are stored before the view check, so onViewCreated can draw them
        // later.
        mPage = page;
        mCurrentLevel = 2;
        if (mRoot == null) {
            return;
        }
        List<View> show = new ArrayList<>();
        switch (page) {
            case 1:
                // The main clip's page is the edit row without the tools that only items use, plus
                // the buttons that open the speed, volume and morph sub menus and the filter and
                // beauty tools.
                show.addAll(buttonsOf(R.id.ll_menu_edit));
                show.removeAll(ids(R.id.btn_doodle, R.id.btn_graffiti, R.id.btn_sticker, R.id.btn_mosaic,
                        R.id.btn_export_srt, R.id.btn_item_rect_adjust, R.id.btn_track, R.id.btn_shelter_from, R.id.btn_kadian));
                show.addAll(ids(R.id.btn_speed, R.id.btn_volume, R.id.btn_filter, R.id.btn_beauty, R.id.btn_morph));
                break;
            case 2:
                show.addAll(ids(R.id.btn_audio, R.id.btn_music_many, R.id.btn_sound_effects, R.id.btn_extract_music));
                break;
            case 3:
                show.addAll(buttonsOf(R.id.ll_menu_text));
                show.addAll(ids(R.id.btn_sticker, R.id.btn_subtitle_template, R.id.btn_identify_subtitles, R.id.btn_subtitle_file));
                break;
            case 4:
                show.addAll(buttonsOf(R.id.ll_menu_pip));
                break;
            case 5:
                // effects, and the other items laid over the video: particles, face-blocking stickers
                show.addAll(buttonsOf(R.id.ll_menu_effect));
                show.addAll(ids(R.id.btn_particle, R.id.btn_shelter_from));
                break;
            case 6:
                show.addAll(ids(R.id.btn_new_filter, R.id.btn_new_filter_add, R.id.btn_new_adjust, R.id.btn_new_adjust_add));
                break;
            case 7:
                show.addAll(ids(R.id.btn_canvas_color, R.id.btn_canvas_style, R.id.btn_canvas_blurry));
                break;
            case 8:
                show.addAll(buttonsOf(R.id.ll_menu_proportion));
                break;
            case 9:
                show.addAll(ids(R.id.btn_mosaic, R.id.btn_blurry, R.id.btn_add3));
                break;
            case 10:
                show.addAll(ids(R.id.btn_doodle, R.id.btn_graffiti));
                break;
            case 11:
                show.addAll(buttonsOf(R.id.ll_menu_watermark));
                break;
            case 12:
                show.addAll(ids(R.id.btn_particle));
                break;
            case 13:
                show.addAll(ids(R.id.btn_magnifier_add));
                break;
            case 14:
                show.addAll(buttonsOf(R.id.ll_menu_caption));
                // The caption page gets the caption row without the subtitle-recognition button.
                show.remove($(R.id.btn_identify_subtitles));
                break;
            default:
                break;
        }
        // The buttons are shown first, then the proportion highlight is refreshed and the back
        // button is set.
        showOnly(show);
        markAsp();
        cancelButtons();
    }

    private void showLevel3(int mode, int dataType) {
        mCurrentLevel = 3;
        if (mRoot == null) {
            return;
        }
        List<View> show = new ArrayList<>();
        // The mode picks the row. Mode 3 goes by data type: 31 gets the sticker row, 3001 the
        // template row, and any other data type the text row. Modes not listed get the delete and
        // copy row without btn_add3.
        if (mode == 1) {
            showPageButtonsOf(1, show);
            show.addAll(ids(R.id.btn_subtle_left, R.id.btn_subtle_right));
        } else if (mode == 3 && dataType == 31) {
            show.addAll(buttonsOf(R.id.ll_menu3_sticker));
            show.remove($(R.id.btn_sticker_add));
        } else if (mode == 3 && dataType == 3001) {
            show.addAll(buttonsOf(R.id.ll_menu3_text_template));
        } else if (mode == 3) {
            show.addAll(buttonsOf(R.id.ll_menu3_text));
        } else if (mode == 4) {
            show.addAll(buttonsOf(R.id.ll_menu3_audio));
        } else if (mode == 5) {
            show.addAll(buttonsOf(R.id.ll_menu3_pip));
        } else if (mode == 6) {
            show.addAll(buttonsOf(R.id.ll_menu3_effect));
            // Only data type 6 keeps the adjust button.
            if (dataType != 6) {
                show.remove($(R.id.btn_effect_adjust));
            }
        } else if (mode == 7) {
            show.addAll(buttonsOf(R.id.ll_menu3_filter));
        } else if (mode == 20) {
            show.addAll(buttonsOf(R.id.ll_menu3_magnifier));
            show.remove($(R.id.btn_magnifier_add));
        } else if (mode == 21) {
            show.addAll(buttonsOf(R.id.ll_menu3_caption));
        } else if (mode == 16) {
            show.addAll(ids(R.id.btn_particle_delete3, R.id.btn_particle_level));
        } else {
            show.addAll(buttonsOf(R.id.ll_menu3_del_copy));
            show.remove($(R.id.btn_add3));
        }
        showOnly(show);
        cancelButtons();
    }

    private void showPageButtonsOf(int page, List<View> show) {
        // Draws page 1 to learn which buttons it shows, then restores the page and level 3, so
        // that back from this menu returns to the page it was opened from.
        int old = mPage;
        showPage(page);
        mPage = old;
        mCurrentLevel = 3;
        // Reads the buttons that showPage just made visible. showLevel3 then adds the nudge
        // buttons and draws them all again.
        for (View v : mButtons) {
            if (v.getVisibility() == View.VISIBLE) {
                show.add(v);
            }
        }
    }

    private void showLevel4(int rowId) {
        // There is no view check here: without a view, buttonsOf and ids return empty lists and
        // setVisible does nothing, so only the level changes.
        mCurrentLevel = 4;
        List<View> show = buttonsOf(rowId);
        if (rowId == R.id.ll_menu3_volume) {
            // the volume sub menu also shows the item's volume and its noise and equalizer tools
            show.addAll(ids(R.id.btn_volume_volume, R.id.tv_volume, R.id.btn_noise, R.id.btn_equalizer));
            // Refreshes the mute state and the volume number for the current item.
            setVolume();
        }
        showOnly(show);
        cancelButtons();
    }

    private void showLevel(int level) {
        mCurrentLevel = level;
        if (mRoot == null) {
            return;
        }
        showOnly(new ArrayList<>());
        cancelButtons();
    }

    private void cancelButtons() {
        // Exactly one back button is shown at levels 2 to 4, and none at level 1.
        setVisible(R.id.rb_cancel_2, mCurrentLevel == 2);
        setVisible(R.id.rb_cancel_3, mCurrentLevel == 3);
        setVisible(R.id.rb_cancel_4, mCurrentLevel == 4);
    }

    private void showOnly(List<View> show) {
        for (View v : mButtons) {
            v.setVisibility(show.contains(v) ? View.VISIBLE : View.GONE);
        }
        // Rows are checked after the buttons and follow their children: a row with no visible
        // child is hidden, and one with any visible child is shown.
        for (ViewGroup row : mRows) {
            boolean any = false;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                    any = true;
                    break;
                }
            }
            row.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }

    private void markAsp() {
        if (mRoot == null) {
            return;
        }
        // Clears the selection of the image buttons in the proportion row only.
        for (View v : buttonsOf(R.id.ll_menu_proportion)) {
            if (v instanceof ImageView) {
                v.setSelected(false);
            }
        }
        // Falls back to btn_original for 0 and to nothing for other values. The loop has no break,
        // so the last close value wins.
        int id = mAsp == 0 ? R.id.btn_original : 0;
        for (int i = 0; i < ASP_VALUES.length; i++) {
            // The match allows 0.01: 1.7778 matches 16/9 and selects btn_16_9, while 1.8 matches
            // none and leaves nothing selected.
            if (Math.abs(ASP_VALUES[i] - mAsp) < 0.01f) {
                id = ASP_IDS[i];
            }
        }
        if (id != 0) {
            setSelected(id, true);
        }
    }

    private List<View> buttonsOf(int rowId) {
        List<View> list = new ArrayList<>();
        ViewGroup row = mRoot == null ? null : mRoot.findViewById(rowId);
        if (row != null) {
            for (int i = 0; i < row.getChildCount(); i++) {
                // Takes only the row's direct children that have an id; views nested deeper are
                // not included.
                if (row.getChildAt(i).getId() != View.NO_ID) {
                    list.add(row.getChildAt(i));
                }
            }
        }
        return list;
    }

    private List<View> ids(int... ids) {
        List<View> list = new ArrayList<>();
        for (int id : ids) {
            View v = $(id);
            // Ids with no view in the layout are skipped, so the list may be shorter than the ids
            // given.
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }

    private void setVisible(int id, boolean visible) {
        // Before the view exists this does nothing and the change is not kept; the same holds for
        // setEnabled and setSelected.
        View v = mRoot == null ? null : mRoot.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEnabled(int id, boolean enabled) {
        View v = mRoot == null ? null : mRoot.findViewById(id);
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    private void setSelected(int id, boolean selected) {
        View v = mRoot == null ? null : mRoot.findViewById(id);
        if (v != null) {
            v.setSelected(selected);
        }
    }
}
