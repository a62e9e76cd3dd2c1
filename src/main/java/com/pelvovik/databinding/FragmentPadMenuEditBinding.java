/*
 * Holds typed, final references to the views of the fragment_pad_menu_edit layout, so callers can
 * reach each menu button and container without their own id lookups. The two inflate methods turn
 * the layout resource into a view tree and pass its root to bind. bind looks up every required id
 * beneath that root in a fixed order and hands the views it finds to the private constructor. If
 * any lookup returns null, bind stops at that id, turns it into its resource name and throws a
 * NullPointerException, so no instance exists with a missing view. The root RelativeLayout is
 * stored twice: as rootView behind getRoot and as the public rlMenu field.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.base.lib.ui.ExtTextView;

/**
 * Instances come only from bind, because the constructor is private. Every public field is final,
 * so one instance describes one inflated tree for its whole life, and a new tree needs a new bind
 * call. Implementing ViewBinding lets code that knows only that interface reach the root view
 * through getRoot.
 */
public final class FragmentPadMenuEditBinding implements ViewBinding {
    /**
     * The top of the inflated tree. bind casts whatever view it receives to RelativeLayout, so
     * this field and rlMenu always refer to the same object. It stays private and is exposed only
     * through getRoot, while rlMenu exposes the same view as a public field.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * btn11 through btn916 are bound to the ids btn_1_1 through btn_9_16 and are declared as
     * ImageView, not HorizontalEditMenuView. Only ImageView members are reachable through them
     * without a cast. Each field name is its id with the underscores removed and the rest
     * camel-cased: btn_16_9 becomes btn169 and btn_185_1 becomes btn1851. When searching the
     * layout for one of these views, put the underscores back.
     */
    @NonNull
    public final ImageView btn11;

    @NonNull
    public final ImageView btn169;

    @NonNull
    public final ImageView btn1851;

    @NonNull
    public final ImageView btn21;

    @NonNull
    public final ImageView btn23;

    @NonNull
    public final ImageView btn2351;

    @NonNull
    public final ImageView btn32;

    @NonNull
    public final ImageView btn34;

    @NonNull
    public final ImageView btn35;

    @NonNull
    public final ImageView btn43;

    @NonNull
    public final ImageView btn45;

    @NonNull
    public final ImageView btn57;

    @NonNull
    public final ImageView btn58;

    @NonNull
    public final ImageView btn67;

    @NonNull
    public final ImageView btn916;

    /**
     * From here on most btn fields are HorizontalEditMenuView. The exceptions further down are
     * btnFree and btnOriginal (ImageView), btnNewAiPip (EditMenuView) and btnVolumeVolume
     * (ExtTextView). Fields whose names end in 3, such as btnAdd3, btnAdjust3, btnCopy3 and
     * btnDelete3, are bound to their own ids (btn_add3 and so on). They are separate views from
     * btnAdjust, btnCopy and btnDelete, so code that wires one must not assume it covers the
     * other.
     */
    @NonNull
    public final HorizontalEditMenuView btnAdd3;

    /**
     * btnAddWatermark (id btn_add_watermark) and btnWatermark (id btn_watermark) are two distinct
     * views. The same is true of llMenuWatermark, which is a LinearLayout container and not a
     * button.
     */
    @NonNull
    public final HorizontalEditMenuView btnAddWatermark;

    /**
     * btnAdjust is one of several adjust-named fields: btnAdjust3, btnEffectAdjust, btnNewAdjust,
     * btnNewAdjustAdd and btnPipAdjust. Each is bound to its own id, so none of them shares state
     * or listeners with another through this class.
     */
    @NonNull
    public final HorizontalEditMenuView btnAdjust;

    @NonNull
    public final HorizontalEditMenuView btnAdjust3;

    @NonNull
    public final HorizontalEditMenuView btnAlpha;

    @NonNull
    public final HorizontalEditMenuView btnAnim;

    /**
     * The btnAudio* fields are separate from similarly named fields elsewhere. For example,
     * btnAudioVolume, btnAudioEqualizer, btnAudioNoise and btnAudioSpeed differ from btnVolume,
     * btnEqualizer, btnNoise and btnSpeed, and from the btnPip* counterparts. Each pair points at
     * two views with two different ids.
     */
    @NonNull
    public final HorizontalEditMenuView btnAudio;

    @NonNull
    public final HorizontalEditMenuView btnAudioChange;

    @NonNull
    public final HorizontalEditMenuView btnAudioCopy;

    @NonNull
    public final HorizontalEditMenuView btnAudioDelete;

    @NonNull
    public final HorizontalEditMenuView btnAudioDilute;

    @NonNull
    public final HorizontalEditMenuView btnAudioEqualizer;

    @NonNull
    public final HorizontalEditMenuView btnAudioNoise;

    @NonNull
    public final HorizontalEditMenuView btnAudioPlantedPoint;

    @NonNull
    public final HorizontalEditMenuView btnAudioSeparate;

    @NonNull
    public final HorizontalEditMenuView btnAudioSpeed;

    @NonNull
    public final HorizontalEditMenuView btnAudioSplit;

    @NonNull
    public final HorizontalEditMenuView btnAudioVolume;

    @NonNull
    public final HorizontalEditMenuView btnBackground;

    @NonNull
    public final HorizontalEditMenuView btnBeauty;

    @NonNull
    public final HorizontalEditMenuView btnBlurry;

    /**
     * The three btnCanvas* fields are distinct from btnBlurry and btnPipBlurry. btnCanvasBlurry is
     * bound to btn_canvas_blurry, while the others are bound to btn_blurry and btn_pip_blurry.
     */
    @NonNull
    public final HorizontalEditMenuView btnCanvasBlurry;

    @NonNull
    public final HorizontalEditMenuView btnCanvasColor;

    @NonNull
    public final HorizontalEditMenuView btnCanvasStyle;

    /**
     * The btnCaption* fields sit alongside btnNewCaption and btnNewCaptionAi and alongside
     * llMenuCaption and llMenu3Caption. Only the LinearLayout fields are containers. The rest are
     * HorizontalEditMenuView items bound to separate ids.
     */
    @NonNull
    public final HorizontalEditMenuView btnCaptionDelete;

    @NonNull
    public final HorizontalEditMenuView btnCaptionEdit;

    @NonNull
    public final HorizontalEditMenuView btnCaptionFile;

    /**
     * btnCaptionIdentifyLyrics and btnCaptionIdentifySubtitles are different views from
     * btnIdentifyLyrics and btnIdentifySubtitles further down. Their ids differ by the caption_
     * segment, for example btn_caption_identify_lyrics versus btn_identify_lyrics.
     */
    @NonNull
    public final HorizontalEditMenuView btnCaptionIdentifyLyrics;

    @NonNull
    public final HorizontalEditMenuView btnCaptionIdentifySubtitles;

    @NonNull
    public final HorizontalEditMenuView btnCaptionStyle;

    @NonNull
    public final HorizontalEditMenuView btnCopy;

    @NonNull
    public final HorizontalEditMenuView btnCopy3;

    @NonNull
    public final HorizontalEditMenuView btnCutout;

    @NonNull
    public final HorizontalEditMenuView btnDelete;

    @NonNull
    public final HorizontalEditMenuView btnDelete3;

    @NonNull
    public final HorizontalEditMenuView btnDoodle;

    @NonNull
    public final HorizontalEditMenuView btnEdit;

    @NonNull
    public final HorizontalEditMenuView btnEdit3;

    /**
     * btnEditAddText, btnEditCrop, btnEditMirrorH, btnEditMirrorV and btnEditRotate are bound to
     * the ids btn_edit_add_text through btn_edit_rotate. The H and V in the mirror names come from
     * the id suffixes _h and _v.
     */
    @NonNull
    public final HorizontalEditMenuView btnEditAddText;

    @NonNull
    public final HorizontalEditMenuView btnEditCrop;

    @NonNull
    public final HorizontalEditMenuView btnEditMirrorH;

    @NonNull
    public final HorizontalEditMenuView btnEditMirrorV;

    @NonNull
    public final HorizontalEditMenuView btnEditRotate;

    /**
     * Most effect fields use the singular id segment effect_ (btn_effect_adjust and so on).
     * btnEffects and btnEffectsAdd come from btn_effects and btn_effects_add, with the plural.
     * When searching the layout for these two, use the plural form.
     */
    @NonNull
    public final HorizontalEditMenuView btnEffectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnEffectCopy;

    @NonNull
    public final HorizontalEditMenuView btnEffectDelete;

    @NonNull
    public final HorizontalEditMenuView btnEffectEdit;

    @NonNull
    public final HorizontalEditMenuView btnEffectLevel;

    @NonNull
    public final HorizontalEditMenuView btnEffectRole;

    @NonNull
    public final HorizontalEditMenuView btnEffectSplit;

    @NonNull
    public final HorizontalEditMenuView btnEffects;

    @NonNull
    public final HorizontalEditMenuView btnEffectsAdd;

    @NonNull
    public final HorizontalEditMenuView btnEqualizer;

    @NonNull
    public final HorizontalEditMenuView btnExportSrt;

    @NonNull
    public final HorizontalEditMenuView btnExtractMusic;

    @NonNull
    public final HorizontalEditMenuView btnFilter;

    /**
     * btnFilter3 and its four companions (btnFilter3Copy, btnFilter3Delete, btnFilter3Level,
     * btnFilter3Split) are bound to ids that start with btn_filter3. They are separate from
     * btnFilter, btnNewFilter, btnNewFilterAdd and btnPipFilter.
     */
    @NonNull
    public final HorizontalEditMenuView btnFilter3;

    @NonNull
    public final HorizontalEditMenuView btnFilter3Copy;

    @NonNull
    public final HorizontalEditMenuView btnFilter3Delete;

    @NonNull
    public final HorizontalEditMenuView btnFilter3Level;

    @NonNull
    public final HorizontalEditMenuView btnFilter3Split;

    /**
     * btnFree is declared as ImageView, unlike the HorizontalEditMenuView fields around it. It
     * keeps its place in the sorted order between btnFilter3Split and btnFreeze.
     */
    @NonNull
    public final ImageView btnFree;

    @NonNull
    public final HorizontalEditMenuView btnFreeze;

    @NonNull
    public final HorizontalEditMenuView btnGraffiti;

    /**
     * btnIdentifyLyrics and btnIdentifySubtitles come from btn_identify_lyrics and
     * btn_identify_subtitles. They are not the caption-prefixed fields above, so a listener set on
     * one pair has no effect on the other.
     */
    @NonNull
    public final HorizontalEditMenuView btnIdentifyLyrics;

    @NonNull
    public final HorizontalEditMenuView btnIdentifySubtitles;

    @NonNull
    public final HorizontalEditMenuView btnItemRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnKadian;

    @NonNull
    public final HorizontalEditMenuView btnKeying;

    @NonNull
    public final HorizontalEditMenuView btnLevel3;

    /**
     * The btnMagnifier* fields are all HorizontalEditMenuView. btnPipMagnifier and
     * llMenu3Magnifier are separate views with their own ids. btnMagnifierLast and
     * btnMagnifierNext are bound to btn_magnifier_last and btn_magnifier_next.
     */
    @NonNull
    public final HorizontalEditMenuView btnMagnifierAdd;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierCopy;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierDelete;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierEdit;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierLast;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierLevel;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierNext;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierSplit;

    @NonNull
    public final HorizontalEditMenuView btnMagnifierTrack;

    @NonNull
    public final HorizontalEditMenuView btnMask;

    @NonNull
    public final HorizontalEditMenuView btnMatting;

    @NonNull
    public final HorizontalEditMenuView btnMorph;

    @NonNull
    public final HorizontalEditMenuView btnMorphAdd;

    @NonNull
    public final HorizontalEditMenuView btnMorphStatue;

    @NonNull
    public final HorizontalEditMenuView btnMosaic;

    @NonNull
    public final HorizontalEditMenuView btnMusicMany;

    /**
     * The btnNew* fields are bound to ids starting with btn_new_. All of them are
     * HorizontalEditMenuView except btnNewAiPip.
     */
    @NonNull
    public final HorizontalEditMenuView btnNewAdjust;

    @NonNull
    public final HorizontalEditMenuView btnNewAdjustAdd;

    /**
     * The only field declared as EditMenuView rather than HorizontalEditMenuView. bind assigns the
     * result of findChildViewById straight to this type. If the view with id btn_new_ai_pip is of
     * another class, the assignment throws a ClassCastException instead of the missing-view
     * NullPointerException.
     */
    @NonNull
    public final EditMenuView btnNewAiPip;

    @NonNull
    public final HorizontalEditMenuView btnNewBeauty;

    @NonNull
    public final HorizontalEditMenuView btnNewCaption;

    @NonNull
    public final HorizontalEditMenuView btnNewCaptionAi;

    @NonNull
    public final HorizontalEditMenuView btnNewFilter;

    @NonNull
    public final HorizontalEditMenuView btnNewFilterAdd;

    @NonNull
    public final HorizontalEditMenuView btnNewPip;

    @NonNull
    public final HorizontalEditMenuView btnNewPipAdd;

    @NonNull
    public final HorizontalEditMenuView btnNewSenses;

    @NonNull
    public final HorizontalEditMenuView btnNewText;

    @NonNull
    public final HorizontalEditMenuView btnNewTextAdd;

    @NonNull
    public final HorizontalEditMenuView btnNoise;

    /**
     * btnOriginal is declared as ImageView, so it is handled like btn11 to btn916 and btnFree
     * rather than like the menu items around it.
     */
    @NonNull
    public final ImageView btnOriginal;

    @NonNull
    public final HorizontalEditMenuView btnPanorama;

    @NonNull
    public final HorizontalEditMenuView btnParticle;

    @NonNull
    public final HorizontalEditMenuView btnParticleDelete3;

    @NonNull
    public final HorizontalEditMenuView btnParticleLevel;

    @NonNull
    public final HorizontalEditMenuView btnPictureDuration;

    /**
     * The btnPip* fields are all HorizontalEditMenuView, bound to ids that start with btn_pip_.
     * Most have an unprefixed twin, such as btnPipSpeed and btnSpeed or btnPipShake and btnShake.
     * Each twin is a separate view, so setting one does not affect the other.
     */
    @NonNull
    public final HorizontalEditMenuView btnPipAdjust;

    @NonNull
    public final HorizontalEditMenuView btnPipAlpha;

    @NonNull
    public final HorizontalEditMenuView btnPipAnim;

    @NonNull
    public final HorizontalEditMenuView btnPipAudioSeparate;

    @NonNull
    public final HorizontalEditMenuView btnPipBeauty;

    @NonNull
    public final HorizontalEditMenuView btnPipBinding;

    @NonNull
    public final HorizontalEditMenuView btnPipBlurry;

    @NonNull
    public final HorizontalEditMenuView btnPipCopy;

    @NonNull
    public final HorizontalEditMenuView btnPipDelete;

    @NonNull
    public final HorizontalEditMenuView btnPipEdit;

    @NonNull
    public final HorizontalEditMenuView btnPipEqualizer;

    @NonNull
    public final HorizontalEditMenuView btnPipFilter;

    @NonNull
    public final HorizontalEditMenuView btnPipFreeze;

    @NonNull
    public final HorizontalEditMenuView btnPipKeying;

    @NonNull
    public final HorizontalEditMenuView btnPipLevel;

    @NonNull
    public final HorizontalEditMenuView btnPipMagnifier;

    @NonNull
    public final HorizontalEditMenuView btnPipMask;

    @NonNull
    public final HorizontalEditMenuView btnPipMixed;

    @NonNull
    public final HorizontalEditMenuView btnPipMorph;

    @NonNull
    public final HorizontalEditMenuView btnPipNoise;

    @NonNull
    public final HorizontalEditMenuView btnPipPanorama;

    @NonNull
    public final HorizontalEditMenuView btnPipPictureDuration;

    @NonNull
    public final HorizontalEditMenuView btnPipRecorder;

    @NonNull
    public final HorizontalEditMenuView btnPipRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnPipReplace;

    @NonNull
    public final HorizontalEditMenuView btnPipShake;

    @NonNull
    public final HorizontalEditMenuView btnPipSpeed;

    @NonNull
    public final HorizontalEditMenuView btnPipSplit;

    /**
     * btnPipSwitch (id btn_pip_switch) and btnSwitchPip (id btn_switch_pip) are two different
     * views. The words are swapped between the names, which makes the two easy to confuse.
     */
    @NonNull
    public final HorizontalEditMenuView btnPipSwitch;

    @NonNull
    public final HorizontalEditMenuView btnPipUpsideDown;

    @NonNull
    public final HorizontalEditMenuView btnPipVolume;

    @NonNull
    public final HorizontalEditMenuView btnRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnReplace;

    @NonNull
    public final HorizontalEditMenuView btnShake;

    @NonNull
    public final HorizontalEditMenuView btnShelterFrom;

    @NonNull
    public final HorizontalEditMenuView btnSoundChanger;

    @NonNull
    public final HorizontalEditMenuView btnSoundEffects;

    @NonNull
    public final HorizontalEditMenuView btnSpeed;

    /**
     * btnSpeedConventional and btnSpeedCurve are bound to btn_speed_conventional and
     * btn_speed_curve. They are separate from btnSpeed, btnAudioSpeed, btnPipSpeed and the
     * container llMenu3Speed.
     */
    @NonNull
    public final HorizontalEditMenuView btnSpeedConventional;

    @NonNull
    public final HorizontalEditMenuView btnSpeedCurve;

    @NonNull
    public final HorizontalEditMenuView btnSplit;

    @NonNull
    public final HorizontalEditMenuView btnSplit3;

    /**
     * The btnSticker* fields are all HorizontalEditMenuView bound to ids beginning btn_sticker_.
     * The container field llMenu3Sticker is a LinearLayout with its own id.
     */
    @NonNull
    public final HorizontalEditMenuView btnSticker;

    @NonNull
    public final HorizontalEditMenuView btnStickerAdd;

    @NonNull
    public final HorizontalEditMenuView btnStickerAlpha;

    @NonNull
    public final HorizontalEditMenuView btnStickerAnim;

    @NonNull
    public final HorizontalEditMenuView btnStickerCopy;

    @NonNull
    public final HorizontalEditMenuView btnStickerDelete;

    @NonNull
    public final HorizontalEditMenuView btnStickerEdit;

    @NonNull
    public final HorizontalEditMenuView btnStickerLevel;

    @NonNull
    public final HorizontalEditMenuView btnStickerMirror;

    @NonNull
    public final HorizontalEditMenuView btnStickerRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnStickerSplit;

    @NonNull
    public final HorizontalEditMenuView btnStickerTrack;

    @NonNull
    public final HorizontalEditMenuView btnStickerVolume;

    /**
     * btnSubtitleFile, btnSubtitleTemplate and btnSubtitleTemplateAdd use ids beginning
     * btn_subtitle_. btnSubtleLeft and btnSubtleRight use btn_subtle_left and btn_subtle_right.
     * The two prefixes differ, so searches for one do not match the other.
     */
    @NonNull
    public final HorizontalEditMenuView btnSubtitleFile;

    @NonNull
    public final HorizontalEditMenuView btnSubtitleTemplate;

    @NonNull
    public final HorizontalEditMenuView btnSubtitleTemplateAdd;

    @NonNull
    public final HorizontalEditMenuView btnSubtleLeft;

    @NonNull
    public final HorizontalEditMenuView btnSubtleRight;

    @NonNull
    public final HorizontalEditMenuView btnSwitchPip;

    @NonNull
    public final HorizontalEditMenuView btnTemplateLevel;

    /**
     * The btnText* fields include a btnTextTemplate* subgroup. Those subgroup fields are bound to
     * ids starting with btn_text_template_ and are separate from the plain btnText* fields. For
     * example, btnTextTemplateCopy and btnTextCopy are different views.
     */
    @NonNull
    public final HorizontalEditMenuView btnText;

    @NonNull
    public final HorizontalEditMenuView btnTextAlign;

    @NonNull
    public final HorizontalEditMenuView btnTextAnim;

    @NonNull
    public final HorizontalEditMenuView btnTextBatchEdit;

    @NonNull
    public final HorizontalEditMenuView btnTextBinding;

    @NonNull
    public final HorizontalEditMenuView btnTextColor;

    @NonNull
    public final HorizontalEditMenuView btnTextCopy;

    @NonNull
    public final HorizontalEditMenuView btnTextDelete;

    @NonNull
    public final HorizontalEditMenuView btnTextFlower;

    @NonNull
    public final HorizontalEditMenuView btnTextLevel;

    @NonNull
    public final HorizontalEditMenuView btnTextRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnTextSplit;

    @NonNull
    public final HorizontalEditMenuView btnTextStyle;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplate;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateBinding;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateCopy;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateDelete;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateRectAdjust;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateReplace;

    @NonNull
    public final HorizontalEditMenuView btnTextTemplateSplit;

    /**
     * btnTextTemplateTextToSpeech (btn_text_template_text_to_speech) and btnTextToSpeech
     * (btn_text_to_speech) are two different views.
     */
    @NonNull
    public final HorizontalEditMenuView btnTextTemplateTextToSpeech;

    @NonNull
    public final HorizontalEditMenuView btnTextToSpeech;

    @NonNull
    public final HorizontalEditMenuView btnTextTrack;

    @NonNull
    public final HorizontalEditMenuView btnTextUnifiedSetting;

    @NonNull
    public final HorizontalEditMenuView btnTrack;

    @NonNull
    public final HorizontalEditMenuView btnTransition;

    @NonNull
    public final HorizontalEditMenuView btnUpsideDown;

    /**
     * btnVoiceVolume (btn_voice_volume) and btnVolumeVoice (btn_volume_voice) have the same words
     * in opposite order and point at different views. btnVolume, btnVolumeMute and btnAudioVolume
     * are further separate views.
     */
    @NonNull
    public final HorizontalEditMenuView btnVoiceChange;

    @NonNull
    public final HorizontalEditMenuView btnVoiceVolume;

    @NonNull
    public final HorizontalEditMenuView btnVolume;

    @NonNull
    public final HorizontalEditMenuView btnVolumeMute;

    @NonNull
    public final HorizontalEditMenuView btnVolumeVoice;

    /**
     * Declared as ExtTextView even though the name starts with btn. Code that expects every
     * btnVolume* field to be a HorizontalEditMenuView must treat this one separately. tvVolume is
     * a second ExtTextView with its own id.
     */
    @NonNull
    public final ExtTextView btnVolumeVolume;

    @NonNull
    public final HorizontalEditMenuView btnWatermark;

    /**
     * Declared as android.widget.ScrollView. Only members of that class and its supertypes are
     * available through this field without a cast.
     */
    @NonNull
    public final ScrollView hsvLevelTwo;

    /**
     * llMenu3Audio through llMenu3Volume are sixteen LinearLayout fields bound to ids beginning
     * ll_menu3_. They are distinct from the eleven llMenu* fields that follow, which are bound to
     * ids beginning ll_menu_. For example, llMenu3Audio and llMenuAudio are different containers.
     */
    @NonNull
    public final LinearLayout llMenu3Audio;

    @NonNull
    public final LinearLayout llMenu3Caption;

    @NonNull
    public final LinearLayout llMenu3DelCopy;

    @NonNull
    public final LinearLayout llMenu3Edit;

    @NonNull
    public final LinearLayout llMenu3Effect;

    @NonNull
    public final LinearLayout llMenu3Filter;

    @NonNull
    public final LinearLayout llMenu3Magnifier;

    @NonNull
    public final LinearLayout llMenu3Morph;

    @NonNull
    public final LinearLayout llMenu3Particle;

    @NonNull
    public final LinearLayout llMenu3Pip;

    @NonNull
    public final LinearLayout llMenu3Segment;

    @NonNull
    public final LinearLayout llMenu3Speed;

    @NonNull
    public final LinearLayout llMenu3Sticker;

    @NonNull
    public final LinearLayout llMenu3Text;

    @NonNull
    public final LinearLayout llMenu3TextTemplate;

    @NonNull
    public final LinearLayout llMenu3Volume;

    /**
     * llMenuAudio through llMenuWatermark are LinearLayout fields bound to ids beginning ll_menu_.
     * llMenuProportion and llMenuBackground have no ll_menu3_ counterpart among the fields above.
     */
    @NonNull
    public final LinearLayout llMenuAudio;

    @NonNull
    public final LinearLayout llMenuBackground;

    @NonNull
    public final LinearLayout llMenuBeauty;

    @NonNull
    public final LinearLayout llMenuCaption;

    @NonNull
    public final LinearLayout llMenuEdit;

    @NonNull
    public final LinearLayout llMenuEffect;

    @NonNull
    public final LinearLayout llMenuFilter;

    @NonNull
    public final LinearLayout llMenuPip;

    @NonNull
    public final LinearLayout llMenuProportion;

    @NonNull
    public final LinearLayout llMenuText;

    @NonNull
    public final LinearLayout llMenuWatermark;

    /**
     * rbCancel2, rbCancel3 and rbCancel4 are declared as HorizontalEditMenuView and bound to
     * rb_cancel_2, rb_cancel_3 and rb_cancel_4. They are not a group in this class, so each must
     * be handled on its own.
     */
    @NonNull
    public final HorizontalEditMenuView rbCancel2;

    @NonNull
    public final HorizontalEditMenuView rbCancel3;

    @NonNull
    public final HorizontalEditMenuView rbCancel4;

    /**
     * rlCancel is found by id rl_cancel beneath the root, unlike rlMenu, which is the root itself.
     */
    @NonNull
    public final RelativeLayout rlCancel;

    /**
     * Never looked up by id. bind assigns the root view it was given, cast to RelativeLayout, so
     * rlMenu == getRoot() always holds.
     */
    @NonNull
    public final RelativeLayout rlMenu;

    /**
     * Declared as LinearLayout even though it shares the rl prefix with the RelativeLayout fields
     * rlCancel and rlMenu. Casting it to RelativeLayout would throw a ClassCastException.
     */
    @NonNull
    public final LinearLayout rlVolume;

    /**
     * tvVolume is an ExtTextView bound to tv_volume, the last id bind checks.
     */
    @NonNull
    public final ExtTextView tvVolume;

    /**
     * Only bind calls this constructor, with views it has already checked for null. Many
     * parameters share the type HorizontalEditMenuView, so swapping two arguments in bind would
     * still compile and would silently bind the wrong views. The parameter list must stay in the
     * same order as the argument list in bind and the field declarations.
     */
    private FragmentPadMenuEditBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView btn11, @NonNull ImageView btn169,
            @NonNull ImageView btn1851, @NonNull ImageView btn21,
            @NonNull ImageView btn23, @NonNull ImageView btn2351,
            @NonNull ImageView btn32, @NonNull ImageView btn34,
            @NonNull ImageView btn35, @NonNull ImageView btn43,
            @NonNull ImageView btn45, @NonNull ImageView btn57,
            @NonNull ImageView btn58, @NonNull ImageView btn67,
            @NonNull ImageView btn916,
            @NonNull HorizontalEditMenuView btnAdd3,
            @NonNull HorizontalEditMenuView btnAddWatermark,
            @NonNull HorizontalEditMenuView btnAdjust,
            @NonNull HorizontalEditMenuView btnAdjust3,
            @NonNull HorizontalEditMenuView btnAlpha,
            @NonNull HorizontalEditMenuView btnAnim,
            @NonNull HorizontalEditMenuView btnAudio,
            @NonNull HorizontalEditMenuView btnAudioChange,
            @NonNull HorizontalEditMenuView btnAudioCopy,
            @NonNull HorizontalEditMenuView btnAudioDelete,
            @NonNull HorizontalEditMenuView btnAudioDilute,
            @NonNull HorizontalEditMenuView btnAudioEqualizer,
            @NonNull HorizontalEditMenuView btnAudioNoise,
            @NonNull HorizontalEditMenuView btnAudioPlantedPoint,
            @NonNull HorizontalEditMenuView btnAudioSeparate,
            @NonNull HorizontalEditMenuView btnAudioSpeed,
            @NonNull HorizontalEditMenuView btnAudioSplit,
            @NonNull HorizontalEditMenuView btnAudioVolume,
            @NonNull HorizontalEditMenuView btnBackground,
            @NonNull HorizontalEditMenuView btnBeauty,
            @NonNull HorizontalEditMenuView btnBlurry,
            @NonNull HorizontalEditMenuView btnCanvasBlurry,
            @NonNull HorizontalEditMenuView btnCanvasColor,
            @NonNull HorizontalEditMenuView btnCanvasStyle,
            @NonNull HorizontalEditMenuView btnCaptionDelete,
            @NonNull HorizontalEditMenuView btnCaptionEdit,
            @NonNull HorizontalEditMenuView btnCaptionFile,
            @NonNull HorizontalEditMenuView btnCaptionIdentifyLyrics,
            @NonNull HorizontalEditMenuView btnCaptionIdentifySubtitles,
            @NonNull HorizontalEditMenuView btnCaptionStyle,
            @NonNull HorizontalEditMenuView btnCopy,
            @NonNull HorizontalEditMenuView btnCopy3,
            @NonNull HorizontalEditMenuView btnCutout,
            @NonNull HorizontalEditMenuView btnDelete,
            @NonNull HorizontalEditMenuView btnDelete3,
            @NonNull HorizontalEditMenuView btnDoodle,
            @NonNull HorizontalEditMenuView btnEdit,
            @NonNull HorizontalEditMenuView btnEdit3,
            @NonNull HorizontalEditMenuView btnEditAddText,
            @NonNull HorizontalEditMenuView btnEditCrop,
            @NonNull HorizontalEditMenuView btnEditMirrorH,
            @NonNull HorizontalEditMenuView btnEditMirrorV,
            @NonNull HorizontalEditMenuView btnEditRotate,
            @NonNull HorizontalEditMenuView btnEffectAdjust,
            @NonNull HorizontalEditMenuView btnEffectCopy,
            @NonNull HorizontalEditMenuView btnEffectDelete,
            @NonNull HorizontalEditMenuView btnEffectEdit,
            @NonNull HorizontalEditMenuView btnEffectLevel,
            @NonNull HorizontalEditMenuView btnEffectRole,
            @NonNull HorizontalEditMenuView btnEffectSplit,
            @NonNull HorizontalEditMenuView btnEffects,
            @NonNull HorizontalEditMenuView btnEffectsAdd,
            @NonNull HorizontalEditMenuView btnEqualizer,
            @NonNull HorizontalEditMenuView btnExportSrt,
            @NonNull HorizontalEditMenuView btnExtractMusic,
            @NonNull HorizontalEditMenuView btnFilter,
            @NonNull HorizontalEditMenuView btnFilter3,
            @NonNull HorizontalEditMenuView btnFilter3Copy,
            @NonNull HorizontalEditMenuView btnFilter3Delete,
            @NonNull HorizontalEditMenuView btnFilter3Level,
            @NonNull HorizontalEditMenuView btnFilter3Split,
            @NonNull ImageView btnFree,
            @NonNull HorizontalEditMenuView btnFreeze,
            @NonNull HorizontalEditMenuView btnGraffiti,
            @NonNull HorizontalEditMenuView btnIdentifyLyrics,
            @NonNull HorizontalEditMenuView btnIdentifySubtitles,
            @NonNull HorizontalEditMenuView btnItemRectAdjust,
            @NonNull HorizontalEditMenuView btnKadian,
            @NonNull HorizontalEditMenuView btnKeying,
            @NonNull HorizontalEditMenuView btnLevel3,
            @NonNull HorizontalEditMenuView btnMagnifierAdd,
            @NonNull HorizontalEditMenuView btnMagnifierCopy,
            @NonNull HorizontalEditMenuView btnMagnifierDelete,
            @NonNull HorizontalEditMenuView btnMagnifierEdit,
            @NonNull HorizontalEditMenuView btnMagnifierLast,
            @NonNull HorizontalEditMenuView btnMagnifierLevel,
            @NonNull HorizontalEditMenuView btnMagnifierNext,
            @NonNull HorizontalEditMenuView btnMagnifierSplit,
            @NonNull HorizontalEditMenuView btnMagnifierTrack,
            @NonNull HorizontalEditMenuView btnMask,
            @NonNull HorizontalEditMenuView btnMatting,
            @NonNull HorizontalEditMenuView btnMorph,
            @NonNull HorizontalEditMenuView btnMorphAdd,
            @NonNull HorizontalEditMenuView btnMorphStatue,
            @NonNull HorizontalEditMenuView btnMosaic,
            @NonNull HorizontalEditMenuView btnMusicMany,
            @NonNull HorizontalEditMenuView btnNewAdjust,
            @NonNull HorizontalEditMenuView btnNewAdjustAdd,
            @NonNull EditMenuView btnNewAiPip,
            @NonNull HorizontalEditMenuView btnNewBeauty,
            @NonNull HorizontalEditMenuView btnNewCaption,
            @NonNull HorizontalEditMenuView btnNewCaptionAi,
            @NonNull HorizontalEditMenuView btnNewFilter,
            @NonNull HorizontalEditMenuView btnNewFilterAdd,
            @NonNull HorizontalEditMenuView btnNewPip,
            @NonNull HorizontalEditMenuView btnNewPipAdd,
            @NonNull HorizontalEditMenuView btnNewSenses,
            @NonNull HorizontalEditMenuView btnNewText,
            @NonNull HorizontalEditMenuView btnNewTextAdd,
            @NonNull HorizontalEditMenuView btnNoise,
            @NonNull ImageView btnOriginal,
            @NonNull HorizontalEditMenuView btnPanorama,
            @NonNull HorizontalEditMenuView btnParticle,
            @NonNull HorizontalEditMenuView btnParticleDelete3,
            @NonNull HorizontalEditMenuView btnParticleLevel,
            @NonNull HorizontalEditMenuView btnPictureDuration,
            @NonNull HorizontalEditMenuView btnPipAdjust,
            @NonNull HorizontalEditMenuView btnPipAlpha,
            @NonNull HorizontalEditMenuView btnPipAnim,
            @NonNull HorizontalEditMenuView btnPipAudioSeparate,
            @NonNull HorizontalEditMenuView btnPipBeauty,
            @NonNull HorizontalEditMenuView btnPipBinding,
            @NonNull HorizontalEditMenuView btnPipBlurry,
            @NonNull HorizontalEditMenuView btnPipCopy,
            @NonNull HorizontalEditMenuView btnPipDelete,
            @NonNull HorizontalEditMenuView btnPipEdit,
            @NonNull HorizontalEditMenuView btnPipEqualizer,
            @NonNull HorizontalEditMenuView btnPipFilter,
            @NonNull HorizontalEditMenuView btnPipFreeze,
            @NonNull HorizontalEditMenuView btnPipKeying,
            @NonNull HorizontalEditMenuView btnPipLevel,
            @NonNull HorizontalEditMenuView btnPipMagnifier,
            @NonNull HorizontalEditMenuView btnPipMask,
            @NonNull HorizontalEditMenuView btnPipMixed,
            @NonNull HorizontalEditMenuView btnPipMorph,
            @NonNull HorizontalEditMenuView btnPipNoise,
            @NonNull HorizontalEditMenuView btnPipPanorama,
            @NonNull HorizontalEditMenuView btnPipPictureDuration,
            @NonNull HorizontalEditMenuView btnPipRecorder,
            @NonNull HorizontalEditMenuView btnPipRectAdjust,
            @NonNull HorizontalEditMenuView btnPipReplace,
            @NonNull HorizontalEditMenuView btnPipShake,
            @NonNull HorizontalEditMenuView btnPipSpeed,
            @NonNull HorizontalEditMenuView btnPipSplit,
            @NonNull HorizontalEditMenuView btnPipSwitch,
            @NonNull HorizontalEditMenuView btnPipUpsideDown,
            @NonNull HorizontalEditMenuView btnPipVolume,
            @NonNull HorizontalEditMenuView btnRectAdjust,
            @NonNull HorizontalEditMenuView btnReplace,
            @NonNull HorizontalEditMenuView btnShake,
            @NonNull HorizontalEditMenuView btnShelterFrom,
            @NonNull HorizontalEditMenuView btnSoundChanger,
            @NonNull HorizontalEditMenuView btnSoundEffects,
            @NonNull HorizontalEditMenuView btnSpeed,
            @NonNull HorizontalEditMenuView btnSpeedConventional,
            @NonNull HorizontalEditMenuView btnSpeedCurve,
            @NonNull HorizontalEditMenuView btnSplit,
            @NonNull HorizontalEditMenuView btnSplit3,
            @NonNull HorizontalEditMenuView btnSticker,
            @NonNull HorizontalEditMenuView btnStickerAdd,
            @NonNull HorizontalEditMenuView btnStickerAlpha,
            @NonNull HorizontalEditMenuView btnStickerAnim,
            @NonNull HorizontalEditMenuView btnStickerCopy,
            @NonNull HorizontalEditMenuView btnStickerDelete,
            @NonNull HorizontalEditMenuView btnStickerEdit,
            @NonNull HorizontalEditMenuView btnStickerLevel,
            @NonNull HorizontalEditMenuView btnStickerMirror,
            @NonNull HorizontalEditMenuView btnStickerRectAdjust,
            @NonNull HorizontalEditMenuView btnStickerSplit,
            @NonNull HorizontalEditMenuView btnStickerTrack,
            @NonNull HorizontalEditMenuView btnStickerVolume,
            @NonNull HorizontalEditMenuView btnSubtitleFile,
            @NonNull HorizontalEditMenuView btnSubtitleTemplate,
            @NonNull HorizontalEditMenuView btnSubtitleTemplateAdd,
            @NonNull HorizontalEditMenuView btnSubtleLeft,
            @NonNull HorizontalEditMenuView btnSubtleRight,
            @NonNull HorizontalEditMenuView btnSwitchPip,
            @NonNull HorizontalEditMenuView btnTemplateLevel,
            @NonNull HorizontalEditMenuView btnText,
            @NonNull HorizontalEditMenuView btnTextAlign,
            @NonNull HorizontalEditMenuView btnTextAnim,
            @NonNull HorizontalEditMenuView btnTextBatchEdit,
            @NonNull HorizontalEditMenuView btnTextBinding,
            @NonNull HorizontalEditMenuView btnTextColor,
            @NonNull HorizontalEditMenuView btnTextCopy,
            @NonNull HorizontalEditMenuView btnTextDelete,
            @NonNull HorizontalEditMenuView btnTextFlower,
            @NonNull HorizontalEditMenuView btnTextLevel,
            @NonNull HorizontalEditMenuView btnTextRectAdjust,
            @NonNull HorizontalEditMenuView btnTextSplit,
            @NonNull HorizontalEditMenuView btnTextStyle,
            @NonNull HorizontalEditMenuView btnTextTemplate,
            @NonNull HorizontalEditMenuView btnTextTemplateBinding,
            @NonNull HorizontalEditMenuView btnTextTemplateCopy,
            @NonNull HorizontalEditMenuView btnTextTemplateDelete,
            @NonNull HorizontalEditMenuView btnTextTemplateRectAdjust,
            @NonNull HorizontalEditMenuView btnTextTemplateReplace,
            @NonNull HorizontalEditMenuView btnTextTemplateSplit,
            @NonNull HorizontalEditMenuView btnTextTemplateTextToSpeech,
            @NonNull HorizontalEditMenuView btnTextToSpeech,
            @NonNull HorizontalEditMenuView btnTextTrack,
            @NonNull HorizontalEditMenuView btnTextUnifiedSetting,
            @NonNull HorizontalEditMenuView btnTrack,
            @NonNull HorizontalEditMenuView btnTransition,
            @NonNull HorizontalEditMenuView btnUpsideDown,
            @NonNull HorizontalEditMenuView btnVoiceChange,
            @NonNull HorizontalEditMenuView btnVoiceVolume,
            @NonNull HorizontalEditMenuView btnVolume,
            @NonNull HorizontalEditMenuView btnVolumeMute,
            @NonNull HorizontalEditMenuView btnVolumeVoice,
            @NonNull ExtTextView btnVolumeVolume,
            @NonNull HorizontalEditMenuView btnWatermark,
            @NonNull ScrollView hsvLevelTwo,
            @NonNull LinearLayout llMenu3Audio,
            @NonNull LinearLayout llMenu3Caption,
            @NonNull LinearLayout llMenu3DelCopy,
            @NonNull LinearLayout llMenu3Edit,
            @NonNull LinearLayout llMenu3Effect,
            @NonNull LinearLayout llMenu3Filter,
            @NonNull LinearLayout llMenu3Magnifier,
            @NonNull LinearLayout llMenu3Morph,
            @NonNull LinearLayout llMenu3Particle,
            @NonNull LinearLayout llMenu3Pip,
            @NonNull LinearLayout llMenu3Segment,
            @NonNull LinearLayout llMenu3Speed,
            @NonNull LinearLayout llMenu3Sticker,
            @NonNull LinearLayout llMenu3Text,
            @NonNull LinearLayout llMenu3TextTemplate,
            @NonNull LinearLayout llMenu3Volume,
            @NonNull LinearLayout llMenuAudio,
            @NonNull LinearLayout llMenuBackground,
            @NonNull LinearLayout llMenuBeauty,
            @NonNull LinearLayout llMenuCaption,
            @NonNull LinearLayout llMenuEdit,
            @NonNull LinearLayout llMenuEffect,
            @NonNull LinearLayout llMenuFilter,
            @NonNull LinearLayout llMenuPip,
            @NonNull LinearLayout llMenuProportion,
            @NonNull LinearLayout llMenuText,
            @NonNull LinearLayout llMenuWatermark,
            @NonNull HorizontalEditMenuView rbCancel2,
            @NonNull HorizontalEditMenuView rbCancel3,
            @NonNull HorizontalEditMenuView rbCancel4,
            @NonNull RelativeLayout rlCancel, @NonNull RelativeLayout rlMenu,
            @NonNull LinearLayout rlVolume, @NonNull ExtTextView tvVolume) {
        // rootView is the same object that bind later passes again as rlMenu. Both assignments end
        // up referencing one RelativeLayout.
        this.rootView = rootView;
        this.btn11 = btn11;
        this.btn169 = btn169;
        this.btn1851 = btn1851;
        this.btn21 = btn21;
        this.btn23 = btn23;
        this.btn2351 = btn2351;
        this.btn32 = btn32;
        this.btn34 = btn34;
        this.btn35 = btn35;
        this.btn43 = btn43;
        this.btn45 = btn45;
        this.btn57 = btn57;
        this.btn58 = btn58;
        this.btn67 = btn67;
        this.btn916 = btn916;
        this.btnAdd3 = btnAdd3;
        this.btnAddWatermark = btnAddWatermark;
        this.btnAdjust = btnAdjust;
        this.btnAdjust3 = btnAdjust3;
        this.btnAlpha = btnAlpha;
        this.btnAnim = btnAnim;
        this.btnAudio = btnAudio;
        this.btnAudioChange = btnAudioChange;
        this.btnAudioCopy = btnAudioCopy;
        this.btnAudioDelete = btnAudioDelete;
        this.btnAudioDilute = btnAudioDilute;
        this.btnAudioEqualizer = btnAudioEqualizer;
        this.btnAudioNoise = btnAudioNoise;
        this.btnAudioPlantedPoint = btnAudioPlantedPoint;
        this.btnAudioSeparate = btnAudioSeparate;
        this.btnAudioSpeed = btnAudioSpeed;
        this.btnAudioSplit = btnAudioSplit;
        this.btnAudioVolume = btnAudioVolume;
        this.btnBackground = btnBackground;
        this.btnBeauty = btnBeauty;
        this.btnBlurry = btnBlurry;
        this.btnCanvasBlurry = btnCanvasBlurry;
        this.btnCanvasColor = btnCanvasColor;
        this.btnCanvasStyle = btnCanvasStyle;
        this.btnCaptionDelete = btnCaptionDelete;
        this.btnCaptionEdit = btnCaptionEdit;
        this.btnCaptionFile = btnCaptionFile;
        this.btnCaptionIdentifyLyrics = btnCaptionIdentifyLyrics;
        this.btnCaptionIdentifySubtitles = btnCaptionIdentifySubtitles;
        this.btnCaptionStyle = btnCaptionStyle;
        this.btnCopy = btnCopy;
        this.btnCopy3 = btnCopy3;
        this.btnCutout = btnCutout;
        this.btnDelete = btnDelete;
        this.btnDelete3 = btnDelete3;
        this.btnDoodle = btnDoodle;
        this.btnEdit = btnEdit;
        this.btnEdit3 = btnEdit3;
        this.btnEditAddText = btnEditAddText;
        this.btnEditCrop = btnEditCrop;
        this.btnEditMirrorH = btnEditMirrorH;
        this.btnEditMirrorV = btnEditMirrorV;
        this.btnEditRotate = btnEditRotate;
        this.btnEffectAdjust = btnEffectAdjust;
        this.btnEffectCopy = btnEffectCopy;
        this.btnEffectDelete = btnEffectDelete;
        this.btnEffectEdit = btnEffectEdit;
        this.btnEffectLevel = btnEffectLevel;
        this.btnEffectRole = btnEffectRole;
        this.btnEffectSplit = btnEffectSplit;
        this.btnEffects = btnEffects;
        this.btnEffectsAdd = btnEffectsAdd;
        this.btnEqualizer = btnEqualizer;
        this.btnExportSrt = btnExportSrt;
        this.btnExtractMusic = btnExtractMusic;
        this.btnFilter = btnFilter;
        this.btnFilter3 = btnFilter3;
        this.btnFilter3Copy = btnFilter3Copy;
        this.btnFilter3Delete = btnFilter3Delete;
        this.btnFilter3Level = btnFilter3Level;
        this.btnFilter3Split = btnFilter3Split;
        this.btnFree = btnFree;
        this.btnFreeze = btnFreeze;
        this.btnGraffiti = btnGraffiti;
        this.btnIdentifyLyrics = btnIdentifyLyrics;
        this.btnIdentifySubtitles = btnIdentifySubtitles;
        this.btnItemRectAdjust = btnItemRectAdjust;
        this.btnKadian = btnKadian;
        this.btnKeying = btnKeying;
        this.btnLevel3 = btnLevel3;
        this.btnMagnifierAdd = btnMagnifierAdd;
        this.btnMagnifierCopy = btnMagnifierCopy;
        this.btnMagnifierDelete = btnMagnifierDelete;
        this.btnMagnifierEdit = btnMagnifierEdit;
        this.btnMagnifierLast = btnMagnifierLast;
        this.btnMagnifierLevel = btnMagnifierLevel;
        this.btnMagnifierNext = btnMagnifierNext;
        this.btnMagnifierSplit = btnMagnifierSplit;
        this.btnMagnifierTrack = btnMagnifierTrack;
        this.btnMask = btnMask;
        this.btnMatting = btnMatting;
        this.btnMorph = btnMorph;
        this.btnMorphAdd = btnMorphAdd;
        this.btnMorphStatue = btnMorphStatue;
        this.btnMosaic = btnMosaic;
        this.btnMusicMany = btnMusicMany;
        this.btnNewAdjust = btnNewAdjust;
        this.btnNewAdjustAdd = btnNewAdjustAdd;
        // btnNewAiPip is the single EditMenuView parameter among the HorizontalEditMenuView ones,
        // so the compiler catches a misplaced argument here but not for its neighbours.
        this.btnNewAiPip = btnNewAiPip;
        this.btnNewBeauty = btnNewBeauty;
        this.btnNewCaption = btnNewCaption;
        this.btnNewCaptionAi = btnNewCaptionAi;
        this.btnNewFilter = btnNewFilter;
        this.btnNewFilterAdd = btnNewFilterAdd;
        this.btnNewPip = btnNewPip;
        this.btnNewPipAdd = btnNewPipAdd;
        this.btnNewSenses = btnNewSenses;
        this.btnNewText = btnNewText;
        this.btnNewTextAdd = btnNewTextAdd;
        this.btnNoise = btnNoise;
        this.btnOriginal = btnOriginal;
        this.btnPanorama = btnPanorama;
        this.btnParticle = btnParticle;
        this.btnParticleDelete3 = btnParticleDelete3;
        this.btnParticleLevel = btnParticleLevel;
        this.btnPictureDuration = btnPictureDuration;
        this.btnPipAdjust = btnPipAdjust;
        this.btnPipAlpha = btnPipAlpha;
        this.btnPipAnim = btnPipAnim;
        this.btnPipAudioSeparate = btnPipAudioSeparate;
        this.btnPipBeauty = btnPipBeauty;
        this.btnPipBinding = btnPipBinding;
        this.btnPipBlurry = btnPipBlurry;
        this.btnPipCopy = btnPipCopy;
        this.btnPipDelete = btnPipDelete;
        this.btnPipEdit = btnPipEdit;
        this.btnPipEqualizer = btnPipEqualizer;
        this.btnPipFilter = btnPipFilter;
        this.btnPipFreeze = btnPipFreeze;
        this.btnPipKeying = btnPipKeying;
        this.btnPipLevel = btnPipLevel;
        this.btnPipMagnifier = btnPipMagnifier;
        this.btnPipMask = btnPipMask;
        this.btnPipMixed = btnPipMixed;
        this.btnPipMorph = btnPipMorph;
        this.btnPipNoise = btnPipNoise;
        this.btnPipPanorama = btnPipPanorama;
        this.btnPipPictureDuration = btnPipPictureDuration;
        this.btnPipRecorder = btnPipRecorder;
        this.btnPipRectAdjust = btnPipRectAdjust;
        this.btnPipReplace = btnPipReplace;
        this.btnPipShake = btnPipShake;
        this.btnPipSpeed = btnPipSpeed;
        this.btnPipSplit = btnPipSplit;
        this.btnPipSwitch = btnPipSwitch;
        this.btnPipUpsideDown = btnPipUpsideDown;
        this.btnPipVolume = btnPipVolume;
        this.btnRectAdjust = btnRectAdjust;
        this.btnReplace = btnReplace;
        this.btnShake = btnShake;
        this.btnShelterFrom = btnShelterFrom;
        this.btnSoundChanger = btnSoundChanger;
        this.btnSoundEffects = btnSoundEffects;
        this.btnSpeed = btnSpeed;
        this.btnSpeedConventional = btnSpeedConventional;
        this.btnSpeedCurve = btnSpeedCurve;
        this.btnSplit = btnSplit;
        this.btnSplit3 = btnSplit3;
        this.btnSticker = btnSticker;
        this.btnStickerAdd = btnStickerAdd;
        this.btnStickerAlpha = btnStickerAlpha;
        this.btnStickerAnim = btnStickerAnim;
        this.btnStickerCopy = btnStickerCopy;
        this.btnStickerDelete = btnStickerDelete;
        this.btnStickerEdit = btnStickerEdit;
        this.btnStickerLevel = btnStickerLevel;
        this.btnStickerMirror = btnStickerMirror;
        this.btnStickerRectAdjust = btnStickerRectAdjust;
        this.btnStickerSplit = btnStickerSplit;
        this.btnStickerTrack = btnStickerTrack;
        this.btnStickerVolume = btnStickerVolume;
        this.btnSubtitleFile = btnSubtitleFile;
        this.btnSubtitleTemplate = btnSubtitleTemplate;
        this.btnSubtitleTemplateAdd = btnSubtitleTemplateAdd;
        this.btnSubtleLeft = btnSubtleLeft;
        this.btnSubtleRight = btnSubtleRight;
        this.btnSwitchPip = btnSwitchPip;
        this.btnTemplateLevel = btnTemplateLevel;
        this.btnText = btnText;
        this.btnTextAlign = btnTextAlign;
        this.btnTextAnim = btnTextAnim;
        this.btnTextBatchEdit = btnTextBatchEdit;
        this.btnTextBinding = btnTextBinding;
        this.btnTextColor = btnTextColor;
        this.btnTextCopy = btnTextCopy;
        this.btnTextDelete = btnTextDelete;
        this.btnTextFlower = btnTextFlower;
        this.btnTextLevel = btnTextLevel;
        this.btnTextRectAdjust = btnTextRectAdjust;
        this.btnTextSplit = btnTextSplit;
        this.btnTextStyle = btnTextStyle;
        this.btnTextTemplate = btnTextTemplate;
        this.btnTextTemplateBinding = btnTextTemplateBinding;
        this.btnTextTemplateCopy = btnTextTemplateCopy;
        this.btnTextTemplateDelete = btnTextTemplateDelete;
        this.btnTextTemplateRectAdjust = btnTextTemplateRectAdjust;
        this.btnTextTemplateReplace = btnTextTemplateReplace;
        this.btnTextTemplateSplit = btnTextTemplateSplit;
        this.btnTextTemplateTextToSpeech = btnTextTemplateTextToSpeech;
        this.btnTextToSpeech = btnTextToSpeech;
        this.btnTextTrack = btnTextTrack;
        this.btnTextUnifiedSetting = btnTextUnifiedSetting;
        this.btnTrack = btnTrack;
        this.btnTransition = btnTransition;
        this.btnUpsideDown = btnUpsideDown;
        this.btnVoiceChange = btnVoiceChange;
        this.btnVoiceVolume = btnVoiceVolume;
        this.btnVolume = btnVolume;
        this.btnVolumeMute = btnVolumeMute;
        this.btnVolumeVoice = btnVolumeVoice;
        // btnVolumeVolume is assigned from the ExtTextView parameter. tvVolume, the other
        // ExtTextView, is assigned last.
        this.btnVolumeVolume = btnVolumeVolume;
        this.btnWatermark = btnWatermark;
        this.hsvLevelTwo = hsvLevelTwo;
        this.llMenu3Audio = llMenu3Audio;
        this.llMenu3Caption = llMenu3Caption;
        this.llMenu3DelCopy = llMenu3DelCopy;
        this.llMenu3Edit = llMenu3Edit;
        this.llMenu3Effect = llMenu3Effect;
        this.llMenu3Filter = llMenu3Filter;
        this.llMenu3Magnifier = llMenu3Magnifier;
        this.llMenu3Morph = llMenu3Morph;
        this.llMenu3Particle = llMenu3Particle;
        this.llMenu3Pip = llMenu3Pip;
        this.llMenu3Segment = llMenu3Segment;
        this.llMenu3Speed = llMenu3Speed;
        this.llMenu3Sticker = llMenu3Sticker;
        this.llMenu3Text = llMenu3Text;
        this.llMenu3TextTemplate = llMenu3TextTemplate;
        this.llMenu3Volume = llMenu3Volume;
        this.llMenuAudio = llMenuAudio;
        this.llMenuBackground = llMenuBackground;
        this.llMenuBeauty = llMenuBeauty;
        this.llMenuCaption = llMenuCaption;
        this.llMenuEdit = llMenuEdit;
        this.llMenuEffect = llMenuEffect;
        this.llMenuFilter = llMenuFilter;
        this.llMenuPip = llMenuPip;
        this.llMenuProportion = llMenuProportion;
        this.llMenuText = llMenuText;
        this.llMenuWatermark = llMenuWatermark;
        this.rbCancel2 = rbCancel2;
        this.rbCancel3 = rbCancel3;
        this.rbCancel4 = rbCancel4;
        this.rlCancel = rlCancel;
        // rlMenu receives the same reference that was assigned to rootView at the top of the
        // constructor.
        this.rlMenu = rlMenu;
        this.rlVolume = rlVolume;
        this.tvVolume = tvVolume;
    }

    /**
     * The return type narrows the interface's View to RelativeLayout, so callers get the concrete
     * layout type without a cast. It returns the same object as the public rlMenu field.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for when there is no parent: it delegates with a null parent and
     * attachToParent false, so the inflated root has no parent-derived layout params and is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentPadMenuEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false here is required, because the three-argument form calls parent.addView
        // when attachToParent is true, and the parent here is null.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds its root to parent, then binds. When attachToParent is
     * true, parent must not be null, because addView is called on it directly. When parent is
     * null, attachToParent must be false.
     */
    @NonNull
    public static FragmentPadMenuEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that LayoutInflater can use parent to build layout
        // params for the root without adding the root yet. The return value is therefore the
        // layout's own root view, which bind expects, and not the parent.
        View root = inflater.inflate(R.layout.fragment_pad_menu_edit, parent, false);
        // The root is added to parent before bind runs. If bind then throws for a missing view,
        // the root stays in parent even though no binding object is returned.
        if (attachToParent) {
            parent.addView(root);
        }
        // The result of bind is returned unchanged, so a missing required view surfaces here as
        // bind's NullPointerException.
        return bind(root);
    }

    /**
     * Builds the binding from an already inflated tree. rootView must be a RelativeLayout, and
     * every required id must resolve to a view of the declared type somewhere beneath it. On
     * success every field is non-null. On the first missing id, control leaves the labeled block
     * and the method throws instead of returning.
     */
    @NonNull
    public static FragmentPadMenuEditBinding bind(@NonNull View rootView) {
        // Every view is required; the first one not found is reported by its resource name.
        int id;
        // Breaking out of this labeled block is how any failed lookup reaches the error path after
        // it. id is declared outside the block so the id of the failed lookup is still in scope
        // there. Each lookup sets id before searching, so after a break it holds exactly the id
        // that was not found.
        missingId: {
            // Worked trace: if btn_1_1, btn_16_9 and btn_185_1 are found but btn_2_1 is not, id is
            // set to R.id.btn_2_1 at the fourth step, the null check breaks out, and the error
            // names btn_2_1. Any later missing ids are never checked, so only the first one is
            // reported.
            id = R.id.btn_1_1;
            // findChildViewById searches beneath rootView. The result is assigned to the declared
            // field type, so a view of another class under this id causes a ClassCastException
            // here rather than the null path. If the same id appears twice under the root, only
            // one of those views is bound.
            ImageView btn11 = ViewBindings.findChildViewById(rootView, id);
            if (btn11 == null) {
                break missingId;
            }

            // Every later lookup repeats the same three steps: record the id, search for the view,
            // break if it is null. The lookup order matches the field order, so adding a view
            // means adding its step in the matching position as well as the field, parameter and
            // argument.
            id = R.id.btn_16_9;
            ImageView btn169 = ViewBindings.findChildViewById(rootView, id);
            if (btn169 == null) {
                break missingId;
            }

            id = R.id.btn_185_1;
            ImageView btn1851 = ViewBindings.findChildViewById(rootView, id);
            if (btn1851 == null) {
                break missingId;
            }

            id = R.id.btn_2_1;
            ImageView btn21 = ViewBindings.findChildViewById(rootView, id);
            if (btn21 == null) {
                break missingId;
            }

            id = R.id.btn_2_3;
            ImageView btn23 = ViewBindings.findChildViewById(rootView, id);
            if (btn23 == null) {
                break missingId;
            }

            id = R.id.btn_235_1;
            ImageView btn2351 = ViewBindings.findChildViewById(rootView, id);
            if (btn2351 == null) {
                break missingId;
            }

            id = R.id.btn_3_2;
            ImageView btn32 = ViewBindings.findChildViewById(rootView, id);
            if (btn32 == null) {
                break missingId;
            }

            id = R.id.btn_3_4;
            ImageView btn34 = ViewBindings.findChildViewById(rootView, id);
            if (btn34 == null) {
                break missingId;
            }

            id = R.id.btn_3_5;
            ImageView btn35 = ViewBindings.findChildViewById(rootView, id);
            if (btn35 == null) {
                break missingId;
            }

            id = R.id.btn_4_3;
            ImageView btn43 = ViewBindings.findChildViewById(rootView, id);
            if (btn43 == null) {
                break missingId;
            }

            id = R.id.btn_4_5;
            ImageView btn45 = ViewBindings.findChildViewById(rootView, id);
            if (btn45 == null) {
                break missingId;
            }

            id = R.id.btn_5_7;
            ImageView btn57 = ViewBindings.findChildViewById(rootView, id);
            if (btn57 == null) {
                break missingId;
            }

            id = R.id.btn_5_8;
            ImageView btn58 = ViewBindings.findChildViewById(rootView, id);
            if (btn58 == null) {
                break missingId;
            }

            id = R.id.btn_6_7;
            ImageView btn67 = ViewBindings.findChildViewById(rootView, id);
            if (btn67 == null) {
                break missingId;
            }

            id = R.id.btn_9_16;
            ImageView btn916 = ViewBindings.findChildViewById(rootView, id);
            if (btn916 == null) {
                break missingId;
            }

            // The first HorizontalEditMenuView lookup. From here a wrong view class under an id
            // shows up as a ClassCastException at the matching assignment, while a missing id
            // still takes the labeled-break path.
            id = R.id.btn_add3;
            HorizontalEditMenuView btnAdd3 = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd3 == null) {
                break missingId;
            }

            // btn_add_watermark is checked early in the sequence and btn_watermark near the end,
            // because the lookups follow the sorted field names rather than the layout structure.
            id = R.id.btn_add_watermark;
            HorizontalEditMenuView btnAddWatermark = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWatermark == null) {
                break missingId;
            }

            id = R.id.btn_adjust;
            HorizontalEditMenuView btnAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.btn_adjust3;
            HorizontalEditMenuView btnAdjust3 = ViewBindings.findChildViewById(rootView, id);
            if (btnAdjust3 == null) {
                break missingId;
            }

            id = R.id.btn_alpha;
            HorizontalEditMenuView btnAlpha = ViewBindings.findChildViewById(rootView, id);
            if (btnAlpha == null) {
                break missingId;
            }

            id = R.id.btn_anim;
            HorizontalEditMenuView btnAnim = ViewBindings.findChildViewById(rootView, id);
            if (btnAnim == null) {
                break missingId;
            }

            id = R.id.btn_audio;
            HorizontalEditMenuView btnAudio = ViewBindings.findChildViewById(rootView, id);
            if (btnAudio == null) {
                break missingId;
            }

            id = R.id.btn_audio_change;
            HorizontalEditMenuView btnAudioChange = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioChange == null) {
                break missingId;
            }

            id = R.id.btn_audio_copy;
            HorizontalEditMenuView btnAudioCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioCopy == null) {
                break missingId;
            }

            id = R.id.btn_audio_delete;
            HorizontalEditMenuView btnAudioDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioDelete == null) {
                break missingId;
            }

            id = R.id.btn_audio_dilute;
            HorizontalEditMenuView btnAudioDilute = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioDilute == null) {
                break missingId;
            }

            id = R.id.btn_audio_equalizer;
            HorizontalEditMenuView btnAudioEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioEqualizer == null) {
                break missingId;
            }

            id = R.id.btn_audio_noise;
            HorizontalEditMenuView btnAudioNoise = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioNoise == null) {
                break missingId;
            }

            id = R.id.btn_audio_planted_point;
            HorizontalEditMenuView btnAudioPlantedPoint = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioPlantedPoint == null) {
                break missingId;
            }

            id = R.id.btn_audio_separate;
            HorizontalEditMenuView btnAudioSeparate = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioSeparate == null) {
                break missingId;
            }

            id = R.id.btn_audio_speed;
            HorizontalEditMenuView btnAudioSpeed = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioSpeed == null) {
                break missingId;
            }

            id = R.id.btn_audio_split;
            HorizontalEditMenuView btnAudioSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioSplit == null) {
                break missingId;
            }

            id = R.id.btn_audio_volume;
            HorizontalEditMenuView btnAudioVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioVolume == null) {
                break missingId;
            }

            id = R.id.btn_background;
            HorizontalEditMenuView btnBackground = ViewBindings.findChildViewById(rootView, id);
            if (btnBackground == null) {
                break missingId;
            }

            id = R.id.btn_beauty;
            HorizontalEditMenuView btnBeauty = ViewBindings.findChildViewById(rootView, id);
            if (btnBeauty == null) {
                break missingId;
            }

            id = R.id.btn_blurry;
            HorizontalEditMenuView btnBlurry = ViewBindings.findChildViewById(rootView, id);
            if (btnBlurry == null) {
                break missingId;
            }

            id = R.id.btn_canvas_blurry;
            HorizontalEditMenuView btnCanvasBlurry = ViewBindings.findChildViewById(rootView, id);
            if (btnCanvasBlurry == null) {
                break missingId;
            }

            id = R.id.btn_canvas_color;
            HorizontalEditMenuView btnCanvasColor = ViewBindings.findChildViewById(rootView, id);
            if (btnCanvasColor == null) {
                break missingId;
            }

            id = R.id.btn_canvas_style;
            HorizontalEditMenuView btnCanvasStyle = ViewBindings.findChildViewById(rootView, id);
            if (btnCanvasStyle == null) {
                break missingId;
            }

            id = R.id.btn_caption_delete;
            HorizontalEditMenuView btnCaptionDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionDelete == null) {
                break missingId;
            }

            id = R.id.btn_caption_edit;
            HorizontalEditMenuView btnCaptionEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionEdit == null) {
                break missingId;
            }

            id = R.id.btn_caption_file;
            HorizontalEditMenuView btnCaptionFile = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionFile == null) {
                break missingId;
            }

            id = R.id.btn_caption_identify_lyrics;
            HorizontalEditMenuView btnCaptionIdentifyLyrics = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionIdentifyLyrics == null) {
                break missingId;
            }

            id = R.id.btn_caption_identify_subtitles;
            HorizontalEditMenuView btnCaptionIdentifySubtitles = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionIdentifySubtitles == null) {
                break missingId;
            }

            id = R.id.btn_caption_style;
            HorizontalEditMenuView btnCaptionStyle = ViewBindings.findChildViewById(rootView, id);
            if (btnCaptionStyle == null) {
                break missingId;
            }

            id = R.id.btn_copy;
            HorizontalEditMenuView btnCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnCopy == null) {
                break missingId;
            }

            id = R.id.btn_copy3;
            HorizontalEditMenuView btnCopy3 = ViewBindings.findChildViewById(rootView, id);
            if (btnCopy3 == null) {
                break missingId;
            }

            id = R.id.btn_cutout;
            HorizontalEditMenuView btnCutout = ViewBindings.findChildViewById(rootView, id);
            if (btnCutout == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            HorizontalEditMenuView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_delete3;
            HorizontalEditMenuView btnDelete3 = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete3 == null) {
                break missingId;
            }

            id = R.id.btn_doodle;
            HorizontalEditMenuView btnDoodle = ViewBindings.findChildViewById(rootView, id);
            if (btnDoodle == null) {
                break missingId;
            }

            id = R.id.btn_edit;
            HorizontalEditMenuView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.btn_edit3;
            HorizontalEditMenuView btnEdit3 = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit3 == null) {
                break missingId;
            }

            id = R.id.btn_edit_add_text;
            HorizontalEditMenuView btnEditAddText = ViewBindings.findChildViewById(rootView, id);
            if (btnEditAddText == null) {
                break missingId;
            }

            id = R.id.btn_edit_crop;
            HorizontalEditMenuView btnEditCrop = ViewBindings.findChildViewById(rootView, id);
            if (btnEditCrop == null) {
                break missingId;
            }

            id = R.id.btn_edit_mirror_h;
            HorizontalEditMenuView btnEditMirrorH = ViewBindings.findChildViewById(rootView, id);
            if (btnEditMirrorH == null) {
                break missingId;
            }

            id = R.id.btn_edit_mirror_v;
            HorizontalEditMenuView btnEditMirrorV = ViewBindings.findChildViewById(rootView, id);
            if (btnEditMirrorV == null) {
                break missingId;
            }

            id = R.id.btn_edit_rotate;
            HorizontalEditMenuView btnEditRotate = ViewBindings.findChildViewById(rootView, id);
            if (btnEditRotate == null) {
                break missingId;
            }

            id = R.id.btn_effect_adjust;
            HorizontalEditMenuView btnEffectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_effect_copy;
            HorizontalEditMenuView btnEffectCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectCopy == null) {
                break missingId;
            }

            id = R.id.btn_effect_delete;
            HorizontalEditMenuView btnEffectDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectDelete == null) {
                break missingId;
            }

            id = R.id.btn_effect_edit;
            HorizontalEditMenuView btnEffectEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectEdit == null) {
                break missingId;
            }

            id = R.id.btn_effect_level;
            HorizontalEditMenuView btnEffectLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectLevel == null) {
                break missingId;
            }

            id = R.id.btn_effect_role;
            HorizontalEditMenuView btnEffectRole = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectRole == null) {
                break missingId;
            }

            id = R.id.btn_effect_split;
            HorizontalEditMenuView btnEffectSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectSplit == null) {
                break missingId;
            }

            id = R.id.btn_effects;
            HorizontalEditMenuView btnEffects = ViewBindings.findChildViewById(rootView, id);
            if (btnEffects == null) {
                break missingId;
            }

            id = R.id.btn_effects_add;
            HorizontalEditMenuView btnEffectsAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnEffectsAdd == null) {
                break missingId;
            }

            id = R.id.btn_equalizer;
            HorizontalEditMenuView btnEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (btnEqualizer == null) {
                break missingId;
            }

            id = R.id.btn_export_srt;
            HorizontalEditMenuView btnExportSrt = ViewBindings.findChildViewById(rootView, id);
            if (btnExportSrt == null) {
                break missingId;
            }

            id = R.id.btn_extract_music;
            HorizontalEditMenuView btnExtractMusic = ViewBindings.findChildViewById(rootView, id);
            if (btnExtractMusic == null) {
                break missingId;
            }

            id = R.id.btn_filter;
            HorizontalEditMenuView btnFilter = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter == null) {
                break missingId;
            }

            id = R.id.btn_filter3;
            HorizontalEditMenuView btnFilter3 = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter3 == null) {
                break missingId;
            }

            id = R.id.btn_filter3_copy;
            HorizontalEditMenuView btnFilter3Copy = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter3Copy == null) {
                break missingId;
            }

            id = R.id.btn_filter3_delete;
            HorizontalEditMenuView btnFilter3Delete = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter3Delete == null) {
                break missingId;
            }

            id = R.id.btn_filter3_level;
            HorizontalEditMenuView btnFilter3Level = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter3Level == null) {
                break missingId;
            }

            id = R.id.btn_filter3_split;
            HorizontalEditMenuView btnFilter3Split = ViewBindings.findChildViewById(rootView, id);
            if (btnFilter3Split == null) {
                break missingId;
            }

            // btn_free is looked up as an ImageView in the middle of the HorizontalEditMenuView
            // run. A layout that puts a HorizontalEditMenuView under this id passes only if that
            // class is an ImageView.
            id = R.id.btn_free;
            ImageView btnFree = ViewBindings.findChildViewById(rootView, id);
            if (btnFree == null) {
                break missingId;
            }

            id = R.id.btn_freeze;
            HorizontalEditMenuView btnFreeze = ViewBindings.findChildViewById(rootView, id);
            if (btnFreeze == null) {
                break missingId;
            }

            id = R.id.btn_graffiti;
            HorizontalEditMenuView btnGraffiti = ViewBindings.findChildViewById(rootView, id);
            if (btnGraffiti == null) {
                break missingId;
            }

            id = R.id.btn_identify_lyrics;
            HorizontalEditMenuView btnIdentifyLyrics = ViewBindings.findChildViewById(rootView, id);
            if (btnIdentifyLyrics == null) {
                break missingId;
            }

            id = R.id.btn_identify_subtitles;
            HorizontalEditMenuView btnIdentifySubtitles = ViewBindings.findChildViewById(rootView, id);
            if (btnIdentifySubtitles == null) {
                break missingId;
            }

            id = R.id.btn_item_rect_adjust;
            HorizontalEditMenuView btnItemRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnItemRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_kadian;
            HorizontalEditMenuView btnKadian = ViewBindings.findChildViewById(rootView, id);
            if (btnKadian == null) {
                break missingId;
            }

            id = R.id.btn_keying;
            HorizontalEditMenuView btnKeying = ViewBindings.findChildViewById(rootView, id);
            if (btnKeying == null) {
                break missingId;
            }

            id = R.id.btn_level3;
            HorizontalEditMenuView btnLevel3 = ViewBindings.findChildViewById(rootView, id);
            if (btnLevel3 == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_add;
            HorizontalEditMenuView btnMagnifierAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierAdd == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_copy;
            HorizontalEditMenuView btnMagnifierCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierCopy == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_delete;
            HorizontalEditMenuView btnMagnifierDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierDelete == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_edit;
            HorizontalEditMenuView btnMagnifierEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierEdit == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_last;
            HorizontalEditMenuView btnMagnifierLast = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierLast == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_level;
            HorizontalEditMenuView btnMagnifierLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierLevel == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_next;
            HorizontalEditMenuView btnMagnifierNext = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierNext == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_split;
            HorizontalEditMenuView btnMagnifierSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierSplit == null) {
                break missingId;
            }

            id = R.id.btn_magnifier_track;
            HorizontalEditMenuView btnMagnifierTrack = ViewBindings.findChildViewById(rootView, id);
            if (btnMagnifierTrack == null) {
                break missingId;
            }

            id = R.id.btn_mask;
            HorizontalEditMenuView btnMask = ViewBindings.findChildViewById(rootView, id);
            if (btnMask == null) {
                break missingId;
            }

            id = R.id.btn_matting;
            HorizontalEditMenuView btnMatting = ViewBindings.findChildViewById(rootView, id);
            if (btnMatting == null) {
                break missingId;
            }

            id = R.id.btn_morph;
            HorizontalEditMenuView btnMorph = ViewBindings.findChildViewById(rootView, id);
            if (btnMorph == null) {
                break missingId;
            }

            id = R.id.btn_morph_add;
            HorizontalEditMenuView btnMorphAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnMorphAdd == null) {
                break missingId;
            }

            id = R.id.btn_morph_statue;
            HorizontalEditMenuView btnMorphStatue = ViewBindings.findChildViewById(rootView, id);
            if (btnMorphStatue == null) {
                break missingId;
            }

            id = R.id.btn_mosaic;
            HorizontalEditMenuView btnMosaic = ViewBindings.findChildViewById(rootView, id);
            if (btnMosaic == null) {
                break missingId;
            }

            id = R.id.btn_music_many;
            HorizontalEditMenuView btnMusicMany = ViewBindings.findChildViewById(rootView, id);
            if (btnMusicMany == null) {
                break missingId;
            }

            id = R.id.btn_new_adjust;
            HorizontalEditMenuView btnNewAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnNewAdjust == null) {
                break missingId;
            }

            id = R.id.btn_new_adjust_add;
            HorizontalEditMenuView btnNewAdjustAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnNewAdjustAdd == null) {
                break missingId;
            }

            // The only lookup typed as EditMenuView. A missing btn_new_ai_pip is reported by name
            // like the others, but a view of an unrelated class throws at this assignment.
            id = R.id.btn_new_ai_pip;
            EditMenuView btnNewAiPip = ViewBindings.findChildViewById(rootView, id);
            if (btnNewAiPip == null) {
                break missingId;
            }

            id = R.id.btn_new_beauty;
            HorizontalEditMenuView btnNewBeauty = ViewBindings.findChildViewById(rootView, id);
            if (btnNewBeauty == null) {
                break missingId;
            }

            id = R.id.btn_new_caption;
            HorizontalEditMenuView btnNewCaption = ViewBindings.findChildViewById(rootView, id);
            if (btnNewCaption == null) {
                break missingId;
            }

            id = R.id.btn_new_caption_ai;
            HorizontalEditMenuView btnNewCaptionAi = ViewBindings.findChildViewById(rootView, id);
            if (btnNewCaptionAi == null) {
                break missingId;
            }

            id = R.id.btn_new_filter;
            HorizontalEditMenuView btnNewFilter = ViewBindings.findChildViewById(rootView, id);
            if (btnNewFilter == null) {
                break missingId;
            }

            id = R.id.btn_new_filter_add;
            HorizontalEditMenuView btnNewFilterAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnNewFilterAdd == null) {
                break missingId;
            }

            id = R.id.btn_new_pip;
            HorizontalEditMenuView btnNewPip = ViewBindings.findChildViewById(rootView, id);
            if (btnNewPip == null) {
                break missingId;
            }

            id = R.id.btn_new_pip_add;
            HorizontalEditMenuView btnNewPipAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnNewPipAdd == null) {
                break missingId;
            }

            id = R.id.btn_new_senses;
            HorizontalEditMenuView btnNewSenses = ViewBindings.findChildViewById(rootView, id);
            if (btnNewSenses == null) {
                break missingId;
            }

            id = R.id.btn_new_text;
            HorizontalEditMenuView btnNewText = ViewBindings.findChildViewById(rootView, id);
            if (btnNewText == null) {
                break missingId;
            }

            id = R.id.btn_new_text_add;
            HorizontalEditMenuView btnNewTextAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnNewTextAdd == null) {
                break missingId;
            }

            id = R.id.btn_noise;
            HorizontalEditMenuView btnNoise = ViewBindings.findChildViewById(rootView, id);
            if (btnNoise == null) {
                break missingId;
            }

            // btn_original is the last ImageView lookup in the sequence.
            id = R.id.btn_original;
            ImageView btnOriginal = ViewBindings.findChildViewById(rootView, id);
            if (btnOriginal == null) {
                break missingId;
            }

            id = R.id.btn_panorama;
            HorizontalEditMenuView btnPanorama = ViewBindings.findChildViewById(rootView, id);
            if (btnPanorama == null) {
                break missingId;
            }

            id = R.id.btn_particle;
            HorizontalEditMenuView btnParticle = ViewBindings.findChildViewById(rootView, id);
            if (btnParticle == null) {
                break missingId;
            }

            id = R.id.btn_particle_delete3;
            HorizontalEditMenuView btnParticleDelete3 = ViewBindings.findChildViewById(rootView, id);
            if (btnParticleDelete3 == null) {
                break missingId;
            }

            id = R.id.btn_particle_level;
            HorizontalEditMenuView btnParticleLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnParticleLevel == null) {
                break missingId;
            }

            id = R.id.btn_picture_duration;
            HorizontalEditMenuView btnPictureDuration = ViewBindings.findChildViewById(rootView, id);
            if (btnPictureDuration == null) {
                break missingId;
            }

            id = R.id.btn_pip_adjust;
            HorizontalEditMenuView btnPipAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnPipAdjust == null) {
                break missingId;
            }

            id = R.id.btn_pip_alpha;
            HorizontalEditMenuView btnPipAlpha = ViewBindings.findChildViewById(rootView, id);
            if (btnPipAlpha == null) {
                break missingId;
            }

            id = R.id.btn_pip_anim;
            HorizontalEditMenuView btnPipAnim = ViewBindings.findChildViewById(rootView, id);
            if (btnPipAnim == null) {
                break missingId;
            }

            id = R.id.btn_pip_audio_separate;
            HorizontalEditMenuView btnPipAudioSeparate = ViewBindings.findChildViewById(rootView, id);
            if (btnPipAudioSeparate == null) {
                break missingId;
            }

            id = R.id.btn_pip_beauty;
            HorizontalEditMenuView btnPipBeauty = ViewBindings.findChildViewById(rootView, id);
            if (btnPipBeauty == null) {
                break missingId;
            }

            id = R.id.btn_pip_binding;
            HorizontalEditMenuView btnPipBinding = ViewBindings.findChildViewById(rootView, id);
            if (btnPipBinding == null) {
                break missingId;
            }

            id = R.id.btn_pip_blurry;
            HorizontalEditMenuView btnPipBlurry = ViewBindings.findChildViewById(rootView, id);
            if (btnPipBlurry == null) {
                break missingId;
            }

            id = R.id.btn_pip_copy;
            HorizontalEditMenuView btnPipCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnPipCopy == null) {
                break missingId;
            }

            id = R.id.btn_pip_delete;
            HorizontalEditMenuView btnPipDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnPipDelete == null) {
                break missingId;
            }

            id = R.id.btn_pip_edit;
            HorizontalEditMenuView btnPipEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnPipEdit == null) {
                break missingId;
            }

            id = R.id.btn_pip_equalizer;
            HorizontalEditMenuView btnPipEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (btnPipEqualizer == null) {
                break missingId;
            }

            id = R.id.btn_pip_filter;
            HorizontalEditMenuView btnPipFilter = ViewBindings.findChildViewById(rootView, id);
            if (btnPipFilter == null) {
                break missingId;
            }

            id = R.id.btn_pip_freeze;
            HorizontalEditMenuView btnPipFreeze = ViewBindings.findChildViewById(rootView, id);
            if (btnPipFreeze == null) {
                break missingId;
            }

            id = R.id.btn_pip_keying;
            HorizontalEditMenuView btnPipKeying = ViewBindings.findChildViewById(rootView, id);
            if (btnPipKeying == null) {
                break missingId;
            }

            id = R.id.btn_pip_level;
            HorizontalEditMenuView btnPipLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnPipLevel == null) {
                break missingId;
            }

            id = R.id.btn_pip_magnifier;
            HorizontalEditMenuView btnPipMagnifier = ViewBindings.findChildViewById(rootView, id);
            if (btnPipMagnifier == null) {
                break missingId;
            }

            id = R.id.btn_pip_mask;
            HorizontalEditMenuView btnPipMask = ViewBindings.findChildViewById(rootView, id);
            if (btnPipMask == null) {
                break missingId;
            }

            id = R.id.btn_pip_mixed;
            HorizontalEditMenuView btnPipMixed = ViewBindings.findChildViewById(rootView, id);
            if (btnPipMixed == null) {
                break missingId;
            }

            id = R.id.btn_pip_morph;
            HorizontalEditMenuView btnPipMorph = ViewBindings.findChildViewById(rootView, id);
            if (btnPipMorph == null) {
                break missingId;
            }

            id = R.id.btn_pip_noise;
            HorizontalEditMenuView btnPipNoise = ViewBindings.findChildViewById(rootView, id);
            if (btnPipNoise == null) {
                break missingId;
            }

            id = R.id.btn_pip_panorama;
            HorizontalEditMenuView btnPipPanorama = ViewBindings.findChildViewById(rootView, id);
            if (btnPipPanorama == null) {
                break missingId;
            }

            id = R.id.btn_pip_picture_duration;
            HorizontalEditMenuView btnPipPictureDuration = ViewBindings.findChildViewById(rootView, id);
            if (btnPipPictureDuration == null) {
                break missingId;
            }

            id = R.id.btn_pip_recorder;
            HorizontalEditMenuView btnPipRecorder = ViewBindings.findChildViewById(rootView, id);
            if (btnPipRecorder == null) {
                break missingId;
            }

            id = R.id.btn_pip_rect_adjust;
            HorizontalEditMenuView btnPipRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnPipRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_pip_replace;
            HorizontalEditMenuView btnPipReplace = ViewBindings.findChildViewById(rootView, id);
            if (btnPipReplace == null) {
                break missingId;
            }

            id = R.id.btn_pip_shake;
            HorizontalEditMenuView btnPipShake = ViewBindings.findChildViewById(rootView, id);
            if (btnPipShake == null) {
                break missingId;
            }

            id = R.id.btn_pip_speed;
            HorizontalEditMenuView btnPipSpeed = ViewBindings.findChildViewById(rootView, id);
            if (btnPipSpeed == null) {
                break missingId;
            }

            id = R.id.btn_pip_split;
            HorizontalEditMenuView btnPipSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnPipSplit == null) {
                break missingId;
            }

            // btn_pip_switch is checked here and btn_switch_pip later at its sorted position. If
            // both are missing, only btn_pip_switch is reported, because it comes first.
            id = R.id.btn_pip_switch;
            HorizontalEditMenuView btnPipSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btnPipSwitch == null) {
                break missingId;
            }

            id = R.id.btn_pip_upside_down;
            HorizontalEditMenuView btnPipUpsideDown = ViewBindings.findChildViewById(rootView, id);
            if (btnPipUpsideDown == null) {
                break missingId;
            }

            id = R.id.btn_pip_volume;
            HorizontalEditMenuView btnPipVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnPipVolume == null) {
                break missingId;
            }

            id = R.id.btn_rect_adjust;
            HorizontalEditMenuView btnRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_replace;
            HorizontalEditMenuView btnReplace = ViewBindings.findChildViewById(rootView, id);
            if (btnReplace == null) {
                break missingId;
            }

            id = R.id.btn_shake;
            HorizontalEditMenuView btnShake = ViewBindings.findChildViewById(rootView, id);
            if (btnShake == null) {
                break missingId;
            }

            id = R.id.btn_shelter_from;
            HorizontalEditMenuView btnShelterFrom = ViewBindings.findChildViewById(rootView, id);
            if (btnShelterFrom == null) {
                break missingId;
            }

            id = R.id.btn_sound_changer;
            HorizontalEditMenuView btnSoundChanger = ViewBindings.findChildViewById(rootView, id);
            if (btnSoundChanger == null) {
                break missingId;
            }

            id = R.id.btn_sound_effects;
            HorizontalEditMenuView btnSoundEffects = ViewBindings.findChildViewById(rootView, id);
            if (btnSoundEffects == null) {
                break missingId;
            }

            id = R.id.btn_speed;
            HorizontalEditMenuView btnSpeed = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeed == null) {
                break missingId;
            }

            id = R.id.btn_speed_conventional;
            HorizontalEditMenuView btnSpeedConventional = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeedConventional == null) {
                break missingId;
            }

            id = R.id.btn_speed_curve;
            HorizontalEditMenuView btnSpeedCurve = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeedCurve == null) {
                break missingId;
            }

            id = R.id.btn_split;
            HorizontalEditMenuView btnSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnSplit == null) {
                break missingId;
            }

            id = R.id.btn_split3;
            HorizontalEditMenuView btnSplit3 = ViewBindings.findChildViewById(rootView, id);
            if (btnSplit3 == null) {
                break missingId;
            }

            id = R.id.btn_sticker;
            HorizontalEditMenuView btnSticker = ViewBindings.findChildViewById(rootView, id);
            if (btnSticker == null) {
                break missingId;
            }

            id = R.id.btn_sticker_add;
            HorizontalEditMenuView btnStickerAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerAdd == null) {
                break missingId;
            }

            id = R.id.btn_sticker_alpha;
            HorizontalEditMenuView btnStickerAlpha = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerAlpha == null) {
                break missingId;
            }

            id = R.id.btn_sticker_anim;
            HorizontalEditMenuView btnStickerAnim = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerAnim == null) {
                break missingId;
            }

            id = R.id.btn_sticker_copy;
            HorizontalEditMenuView btnStickerCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerCopy == null) {
                break missingId;
            }

            id = R.id.btn_sticker_delete;
            HorizontalEditMenuView btnStickerDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerDelete == null) {
                break missingId;
            }

            id = R.id.btn_sticker_edit;
            HorizontalEditMenuView btnStickerEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerEdit == null) {
                break missingId;
            }

            id = R.id.btn_sticker_level;
            HorizontalEditMenuView btnStickerLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerLevel == null) {
                break missingId;
            }

            id = R.id.btn_sticker_mirror;
            HorizontalEditMenuView btnStickerMirror = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerMirror == null) {
                break missingId;
            }

            id = R.id.btn_sticker_rect_adjust;
            HorizontalEditMenuView btnStickerRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_sticker_split;
            HorizontalEditMenuView btnStickerSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerSplit == null) {
                break missingId;
            }

            id = R.id.btn_sticker_track;
            HorizontalEditMenuView btnStickerTrack = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerTrack == null) {
                break missingId;
            }

            id = R.id.btn_sticker_volume;
            HorizontalEditMenuView btnStickerVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnStickerVolume == null) {
                break missingId;
            }

            id = R.id.btn_subtitle_file;
            HorizontalEditMenuView btnSubtitleFile = ViewBindings.findChildViewById(rootView, id);
            if (btnSubtitleFile == null) {
                break missingId;
            }

            id = R.id.btn_subtitle_template;
            HorizontalEditMenuView btnSubtitleTemplate = ViewBindings.findChildViewById(rootView, id);
            if (btnSubtitleTemplate == null) {
                break missingId;
            }

            id = R.id.btn_subtitle_template_add;
            HorizontalEditMenuView btnSubtitleTemplateAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnSubtitleTemplateAdd == null) {
                break missingId;
            }

            id = R.id.btn_subtle_left;
            HorizontalEditMenuView btnSubtleLeft = ViewBindings.findChildViewById(rootView, id);
            if (btnSubtleLeft == null) {
                break missingId;
            }

            id = R.id.btn_subtle_right;
            HorizontalEditMenuView btnSubtleRight = ViewBindings.findChildViewById(rootView, id);
            if (btnSubtleRight == null) {
                break missingId;
            }

            id = R.id.btn_switch_pip;
            HorizontalEditMenuView btnSwitchPip = ViewBindings.findChildViewById(rootView, id);
            if (btnSwitchPip == null) {
                break missingId;
            }

            id = R.id.btn_template_level;
            HorizontalEditMenuView btnTemplateLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnTemplateLevel == null) {
                break missingId;
            }

            id = R.id.btn_text;
            HorizontalEditMenuView btnText = ViewBindings.findChildViewById(rootView, id);
            if (btnText == null) {
                break missingId;
            }

            id = R.id.btn_text_align;
            HorizontalEditMenuView btnTextAlign = ViewBindings.findChildViewById(rootView, id);
            if (btnTextAlign == null) {
                break missingId;
            }

            id = R.id.btn_text_anim;
            HorizontalEditMenuView btnTextAnim = ViewBindings.findChildViewById(rootView, id);
            if (btnTextAnim == null) {
                break missingId;
            }

            id = R.id.btn_text_batch_edit;
            HorizontalEditMenuView btnTextBatchEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnTextBatchEdit == null) {
                break missingId;
            }

            id = R.id.btn_text_binding;
            HorizontalEditMenuView btnTextBinding = ViewBindings.findChildViewById(rootView, id);
            if (btnTextBinding == null) {
                break missingId;
            }

            id = R.id.btn_text_color;
            HorizontalEditMenuView btnTextColor = ViewBindings.findChildViewById(rootView, id);
            if (btnTextColor == null) {
                break missingId;
            }

            id = R.id.btn_text_copy;
            HorizontalEditMenuView btnTextCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnTextCopy == null) {
                break missingId;
            }

            id = R.id.btn_text_delete;
            HorizontalEditMenuView btnTextDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnTextDelete == null) {
                break missingId;
            }

            id = R.id.btn_text_flower;
            HorizontalEditMenuView btnTextFlower = ViewBindings.findChildViewById(rootView, id);
            if (btnTextFlower == null) {
                break missingId;
            }

            id = R.id.btn_text_level;
            HorizontalEditMenuView btnTextLevel = ViewBindings.findChildViewById(rootView, id);
            if (btnTextLevel == null) {
                break missingId;
            }

            id = R.id.btn_text_rect_adjust;
            HorizontalEditMenuView btnTextRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnTextRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_text_split;
            HorizontalEditMenuView btnTextSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnTextSplit == null) {
                break missingId;
            }

            id = R.id.btn_text_style;
            HorizontalEditMenuView btnTextStyle = ViewBindings.findChildViewById(rootView, id);
            if (btnTextStyle == null) {
                break missingId;
            }

            id = R.id.btn_text_template;
            HorizontalEditMenuView btnTextTemplate = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplate == null) {
                break missingId;
            }

            id = R.id.btn_text_template_binding;
            HorizontalEditMenuView btnTextTemplateBinding = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateBinding == null) {
                break missingId;
            }

            id = R.id.btn_text_template_copy;
            HorizontalEditMenuView btnTextTemplateCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateCopy == null) {
                break missingId;
            }

            id = R.id.btn_text_template_delete;
            HorizontalEditMenuView btnTextTemplateDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateDelete == null) {
                break missingId;
            }

            id = R.id.btn_text_template_rect_adjust;
            HorizontalEditMenuView btnTextTemplateRectAdjust = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateRectAdjust == null) {
                break missingId;
            }

            id = R.id.btn_text_template_replace;
            HorizontalEditMenuView btnTextTemplateReplace = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateReplace == null) {
                break missingId;
            }

            id = R.id.btn_text_template_split;
            HorizontalEditMenuView btnTextTemplateSplit = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateSplit == null) {
                break missingId;
            }

            id = R.id.btn_text_template_text_to_speech;
            HorizontalEditMenuView btnTextTemplateTextToSpeech = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTemplateTextToSpeech == null) {
                break missingId;
            }

            id = R.id.btn_text_to_speech;
            HorizontalEditMenuView btnTextToSpeech = ViewBindings.findChildViewById(rootView, id);
            if (btnTextToSpeech == null) {
                break missingId;
            }

            id = R.id.btn_text_track;
            HorizontalEditMenuView btnTextTrack = ViewBindings.findChildViewById(rootView, id);
            if (btnTextTrack == null) {
                break missingId;
            }

            id = R.id.btn_text_unified_setting;
            HorizontalEditMenuView btnTextUnifiedSetting = ViewBindings.findChildViewById(rootView, id);
            if (btnTextUnifiedSetting == null) {
                break missingId;
            }

            id = R.id.btn_track;
            HorizontalEditMenuView btnTrack = ViewBindings.findChildViewById(rootView, id);
            if (btnTrack == null) {
                break missingId;
            }

            id = R.id.btn_transition;
            HorizontalEditMenuView btnTransition = ViewBindings.findChildViewById(rootView, id);
            if (btnTransition == null) {
                break missingId;
            }

            id = R.id.btn_upside_down;
            HorizontalEditMenuView btnUpsideDown = ViewBindings.findChildViewById(rootView, id);
            if (btnUpsideDown == null) {
                break missingId;
            }

            id = R.id.btn_voice_change;
            HorizontalEditMenuView btnVoiceChange = ViewBindings.findChildViewById(rootView, id);
            if (btnVoiceChange == null) {
                break missingId;
            }

            id = R.id.btn_voice_volume;
            HorizontalEditMenuView btnVoiceVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnVoiceVolume == null) {
                break missingId;
            }

            id = R.id.btn_volume;
            HorizontalEditMenuView btnVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnVolume == null) {
                break missingId;
            }

            id = R.id.btn_volume_mute;
            HorizontalEditMenuView btnVolumeMute = ViewBindings.findChildViewById(rootView, id);
            if (btnVolumeMute == null) {
                break missingId;
            }

            id = R.id.btn_volume_voice;
            HorizontalEditMenuView btnVolumeVoice = ViewBindings.findChildViewById(rootView, id);
            if (btnVolumeVoice == null) {
                break missingId;
            }

            // btn_volume_volume is expected to be an ExtTextView, despite the btn prefix shared
            // with the HorizontalEditMenuView lookups around it.
            id = R.id.btn_volume_volume;
            ExtTextView btnVolumeVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnVolumeVolume == null) {
                break missingId;
            }

            id = R.id.btn_watermark;
            HorizontalEditMenuView btnWatermark = ViewBindings.findChildViewById(rootView, id);
            if (btnWatermark == null) {
                break missingId;
            }

            // hsv_level_two must be a ScrollView or a subclass of it. Any other class fails the
            // assignment with a ClassCastException.
            id = R.id.hsv_level_two;
            ScrollView hsvLevelTwo = ViewBindings.findChildViewById(rootView, id);
            if (hsvLevelTwo == null) {
                break missingId;
            }

            // The ll_menu3_ and ll_menu_ containers are searched from the root like the buttons,
            // not from each other. The buttons are not looked up inside these containers, so the
            // nesting between them can change without touching this method, as long as every id
            // stays somewhere beneath the root.
            id = R.id.ll_menu3_audio;
            LinearLayout llMenu3Audio = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Audio == null) {
                break missingId;
            }

            id = R.id.ll_menu3_caption;
            LinearLayout llMenu3Caption = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Caption == null) {
                break missingId;
            }

            id = R.id.ll_menu3_del_copy;
            LinearLayout llMenu3DelCopy = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3DelCopy == null) {
                break missingId;
            }

            id = R.id.ll_menu3_edit;
            LinearLayout llMenu3Edit = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Edit == null) {
                break missingId;
            }

            id = R.id.ll_menu3_effect;
            LinearLayout llMenu3Effect = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Effect == null) {
                break missingId;
            }

            id = R.id.ll_menu3_filter;
            LinearLayout llMenu3Filter = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Filter == null) {
                break missingId;
            }

            id = R.id.ll_menu3_magnifier;
            LinearLayout llMenu3Magnifier = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Magnifier == null) {
                break missingId;
            }

            id = R.id.ll_menu3_morph;
            LinearLayout llMenu3Morph = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Morph == null) {
                break missingId;
            }

            id = R.id.ll_menu3_particle;
            LinearLayout llMenu3Particle = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Particle == null) {
                break missingId;
            }

            id = R.id.ll_menu3_pip;
            LinearLayout llMenu3Pip = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Pip == null) {
                break missingId;
            }

            id = R.id.ll_menu3_segment;
            LinearLayout llMenu3Segment = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Segment == null) {
                break missingId;
            }

            id = R.id.ll_menu3_speed;
            LinearLayout llMenu3Speed = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Speed == null) {
                break missingId;
            }

            id = R.id.ll_menu3_sticker;
            LinearLayout llMenu3Sticker = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Sticker == null) {
                break missingId;
            }

            id = R.id.ll_menu3_text;
            LinearLayout llMenu3Text = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Text == null) {
                break missingId;
            }

            id = R.id.ll_menu3_text_template;
            LinearLayout llMenu3TextTemplate = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3TextTemplate == null) {
                break missingId;
            }

            id = R.id.ll_menu3_volume;
            LinearLayout llMenu3Volume = ViewBindings.findChildViewById(rootView, id);
            if (llMenu3Volume == null) {
                break missingId;
            }

            // The ll_menu_ lookups come after all ll_menu3_ lookups, because "3" sorts before "_"
            // in the names. In that sorted order, llMenu3Audio is checked before llMenuAudio.
            id = R.id.ll_menu_audio;
            LinearLayout llMenuAudio = ViewBindings.findChildViewById(rootView, id);
            if (llMenuAudio == null) {
                break missingId;
            }

            id = R.id.ll_menu_background;
            LinearLayout llMenuBackground = ViewBindings.findChildViewById(rootView, id);
            if (llMenuBackground == null) {
                break missingId;
            }

            id = R.id.ll_menu_beauty;
            LinearLayout llMenuBeauty = ViewBindings.findChildViewById(rootView, id);
            if (llMenuBeauty == null) {
                break missingId;
            }

            id = R.id.ll_menu_caption;
            LinearLayout llMenuCaption = ViewBindings.findChildViewById(rootView, id);
            if (llMenuCaption == null) {
                break missingId;
            }

            id = R.id.ll_menu_edit;
            LinearLayout llMenuEdit = ViewBindings.findChildViewById(rootView, id);
            if (llMenuEdit == null) {
                break missingId;
            }

            id = R.id.ll_menu_effect;
            LinearLayout llMenuEffect = ViewBindings.findChildViewById(rootView, id);
            if (llMenuEffect == null) {
                break missingId;
            }

            id = R.id.ll_menu_filter;
            LinearLayout llMenuFilter = ViewBindings.findChildViewById(rootView, id);
            if (llMenuFilter == null) {
                break missingId;
            }

            id = R.id.ll_menu_pip;
            LinearLayout llMenuPip = ViewBindings.findChildViewById(rootView, id);
            if (llMenuPip == null) {
                break missingId;
            }

            id = R.id.ll_menu_proportion;
            LinearLayout llMenuProportion = ViewBindings.findChildViewById(rootView, id);
            if (llMenuProportion == null) {
                break missingId;
            }

            id = R.id.ll_menu_text;
            LinearLayout llMenuText = ViewBindings.findChildViewById(rootView, id);
            if (llMenuText == null) {
                break missingId;
            }

            id = R.id.ll_menu_watermark;
            LinearLayout llMenuWatermark = ViewBindings.findChildViewById(rootView, id);
            if (llMenuWatermark == null) {
                break missingId;
            }

            // The rb_cancel_ ids are looked up as HorizontalEditMenuView. The numeric suffix comes
            // straight from the id, so rb_cancel_2 binds to rbCancel2.
            id = R.id.rb_cancel_2;
            HorizontalEditMenuView rbCancel2 = ViewBindings.findChildViewById(rootView, id);
            if (rbCancel2 == null) {
                break missingId;
            }

            id = R.id.rb_cancel_3;
            HorizontalEditMenuView rbCancel3 = ViewBindings.findChildViewById(rootView, id);
            if (rbCancel3 == null) {
                break missingId;
            }

            id = R.id.rb_cancel_4;
            HorizontalEditMenuView rbCancel4 = ViewBindings.findChildViewById(rootView, id);
            if (rbCancel4 == null) {
                break missingId;
            }

            // rl_cancel is the only RelativeLayout found by id. The other RelativeLayout field,
            // rlMenu, is taken from the root on the next line.
            id = R.id.rl_cancel;
            RelativeLayout rlCancel = ViewBindings.findChildViewById(rootView, id);
            if (rlCancel == null) {
                break missingId;
            }

            // rlMenu is not searched for. The root itself is cast and used, so it can never be
            // missing by id. If rootView is not a RelativeLayout, this cast throws a
            // ClassCastException, but only after every earlier lookup has succeeded.
            RelativeLayout rlMenu = (RelativeLayout) rootView;

            // rl_volume is read as a LinearLayout despite its prefix. A RelativeLayout under this
            // id would fail this assignment unless it were also a LinearLayout, which the
            // framework classes are not.
            id = R.id.rl_volume;
            LinearLayout rlVolume = ViewBindings.findChildViewById(rootView, id);
            if (rlVolume == null) {
                break missingId;
            }

            // The final lookup. Reaching the constructor call below means every required id
            // beneath the root resolved to a non-null view.
            id = R.id.tv_volume;
            ExtTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
            if (tvVolume == null) {
                break missingId;
            }

            // The root is cast again for the rootView parameter. That cast already succeeded for
            // rlMenu above, so it cannot fail here. The argument order must match the
            // constructor's parameter order exactly, or views of the same type end up in the wrong
            // fields.
            return new FragmentPadMenuEditBinding((RelativeLayout) rootView, btn11, btn169,
                btn1851, btn21, btn23, btn2351, btn32, btn34, btn35, btn43, btn45, btn57, btn58,
                btn67, btn916, btnAdd3, btnAddWatermark, btnAdjust, btnAdjust3, btnAlpha,
                btnAnim, btnAudio, btnAudioChange, btnAudioCopy, btnAudioDelete, btnAudioDilute,
                btnAudioEqualizer, btnAudioNoise, btnAudioPlantedPoint, btnAudioSeparate,
                btnAudioSpeed, btnAudioSplit, btnAudioVolume, btnBackground, btnBeauty, btnBlurry,
                btnCanvasBlurry, btnCanvasColor, btnCanvasStyle, btnCaptionDelete, btnCaptionEdit,
                btnCaptionFile, btnCaptionIdentifyLyrics, btnCaptionIdentifySubtitles,
                btnCaptionStyle, btnCopy, btnCopy3, btnCutout, btnDelete, btnDelete3, btnDoodle,
                btnEdit, btnEdit3, btnEditAddText, btnEditCrop, btnEditMirrorH, btnEditMirrorV,
                btnEditRotate, btnEffectAdjust, btnEffectCopy, btnEffectDelete, btnEffectEdit,
                btnEffectLevel, btnEffectRole, btnEffectSplit, btnEffects, btnEffectsAdd,
                btnEqualizer, btnExportSrt, btnExtractMusic, btnFilter, btnFilter3, btnFilter3Copy,
                btnFilter3Delete, btnFilter3Level, btnFilter3Split, btnFree, btnFreeze,
                btnGraffiti, btnIdentifyLyrics, btnIdentifySubtitles, btnItemRectAdjust, btnKadian,
                btnKeying, btnLevel3, btnMagnifierAdd, btnMagnifierCopy, btnMagnifierDelete,
                btnMagnifierEdit, btnMagnifierLast, btnMagnifierLevel, btnMagnifierNext,
                btnMagnifierSplit, btnMagnifierTrack, btnMask, btnMatting, btnMorph, btnMorphAdd,
                btnMorphStatue, btnMosaic, btnMusicMany, btnNewAdjust, btnNewAdjustAdd,
                btnNewAiPip, btnNewBeauty, btnNewCaption, btnNewCaptionAi, btnNewFilter,
                btnNewFilterAdd, btnNewPip, btnNewPipAdd, btnNewSenses, btnNewText, btnNewTextAdd,
                btnNoise, btnOriginal, btnPanorama, btnParticle, btnParticleDelete3,
                btnParticleLevel, btnPictureDuration, btnPipAdjust, btnPipAlpha, btnPipAnim,
                btnPipAudioSeparate, btnPipBeauty, btnPipBinding, btnPipBlurry, btnPipCopy,
                btnPipDelete, btnPipEdit, btnPipEqualizer, btnPipFilter, btnPipFreeze,
                btnPipKeying, btnPipLevel, btnPipMagnifier, btnPipMask, btnPipMixed, btnPipMorph,
                btnPipNoise, btnPipPanorama, btnPipPictureDuration, btnPipRecorder,
                btnPipRectAdjust, btnPipReplace, btnPipShake, btnPipSpeed, btnPipSplit,
                btnPipSwitch, btnPipUpsideDown, btnPipVolume, btnRectAdjust, btnReplace, btnShake,
                btnShelterFrom, btnSoundChanger, btnSoundEffects, btnSpeed, btnSpeedConventional,
                btnSpeedCurve, btnSplit, btnSplit3, btnSticker, btnStickerAdd, btnStickerAlpha,
                btnStickerAnim, btnStickerCopy, btnStickerDelete, btnStickerEdit, btnStickerLevel,
                btnStickerMirror, btnStickerRectAdjust, btnStickerSplit, btnStickerTrack,
                btnStickerVolume, btnSubtitleFile, btnSubtitleTemplate, btnSubtitleTemplateAdd,
                btnSubtleLeft, btnSubtleRight, btnSwitchPip, btnTemplateLevel, btnText,
                btnTextAlign, btnTextAnim, btnTextBatchEdit, btnTextBinding, btnTextColor,
                btnTextCopy, btnTextDelete, btnTextFlower, btnTextLevel, btnTextRectAdjust,
                btnTextSplit, btnTextStyle, btnTextTemplate, btnTextTemplateBinding,
                btnTextTemplateCopy, btnTextTemplateDelete, btnTextTemplateRectAdjust,
                btnTextTemplateReplace, btnTextTemplateSplit, btnTextTemplateTextToSpeech,
                btnTextToSpeech, btnTextTrack, btnTextUnifiedSetting, btnTrack, btnTransition,
                btnUpsideDown, btnVoiceChange, btnVoiceVolume, btnVolume, btnVolumeMute,
                btnVolumeVoice, btnVolumeVolume, btnWatermark, hsvLevelTwo, llMenu3Audio,
                llMenu3Caption, llMenu3DelCopy, llMenu3Edit, llMenu3Effect, llMenu3Filter,
                llMenu3Magnifier, llMenu3Morph, llMenu3Particle, llMenu3Pip, llMenu3Segment,
                llMenu3Speed, llMenu3Sticker, llMenu3Text, llMenu3TextTemplate, llMenu3Volume,
                llMenuAudio, llMenuBackground, llMenuBeauty, llMenuCaption, llMenuEdit,
                llMenuEffect, llMenuFilter, llMenuPip, llMenuProportion, llMenuText,
                llMenuWatermark, rbCancel2, rbCancel3, rbCancel4, rlCancel, rlMenu, rlVolume,
                tvVolume);
        }
        // Runs only after a break, with id holding the failed lookup's id. getResourceName returns
        // the full "package:type/entry" form, so a missing tv_volume yields a name ending in
        // ":id/tv_volume".
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by that resource name, for example "Missing
        // required view with ID: <package>:id/tv_volume". The exception propagates unchanged
        // through both inflate methods, and no partially filled binding is ever created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
