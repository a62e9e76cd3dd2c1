package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.SubtitleAdapter;
import com.dalrivio.publik.fragment.subtitle.FlowerFragment;
import com.dalrivio.publik.fragment.subtitle.FontFragment;
import com.dalrivio.publik.fragment.subtitle.SubtitleAnimFragment;
import com.dalrivio.publik.fragment.subtitle.SubtitleBubbleFragment;
import com.dalrivio.publik.fragment.subtitle.SubtitlePositionFragment;
import com.dalrivio.publik.fragment.subtitle.SubtitleStyleFragment;
import com.dalrivio.publik.fragment.subtitle.bean.PresetStyle;
import com.dalrivio.publik.fragment.subtitle.helper.EditDragHandler;
import com.dalrivio.publik.fragment.subtitle.helper.SubtitleFragmentHelper;
import com.dalrivio.publik.listener.ExitListener;
import com.dalrivio.publik.listener.InputListener;
import com.dalrivio.publik.listener.OnSubGlobalLayoutListener;
import com.dalrivio.publik.model.AnimInfo;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.model.WordInfoExt;
import com.dalrivio.publik.model.bean.FindText;
import com.dalrivio.publik.model.flower.Flower;
import com.dalrivio.publik.mvp.model.SubtitleFragmentModel;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.tts.AudioPlayer;
import com.dalrivio.publik.tts.AudioPlayerCallback;
import com.dalrivio.publik.tts.SpeakerAdapter;
import com.dalrivio.publik.tts.SpeakerData;
import com.dalrivio.publik.tts.TtsBasic;
import com.dalrivio.publik.tts.TtsCallback;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.PopViewUtil;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.WordMeasureImmediatelyHandler;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加字幕 fragment
 */
public class SubtitleFragment extends SSBaseFragment<WordInfoExt, SubtitleAdapter, SubtitleFragmentModel> implements IWindowFocusChangedCallback, IUndoReductionListener {
    //语音识别
    public static boolean autoServerError;

    /**
     * The speaker picker widgets in this group are bound only in initSpeaker, which onViewCreated
     * calls when functionType is 1002 and TtsBasic reports support; until then they stay null,
     * which updateThumbRecycler checks for speakerLayout.
     */
    public LinearLayout speakerLayout;
    public SpeakerAdapter speakerAdapter;
    public RecyclerView speakerRecycler;
    public SubtitleBubbleFragment bubbleFragment;
    public TtsBasic ttsBasic;
    public AudioPlayer audioPlayer;
    /**
     * Created anew for each non-empty recognition result in onRecognized; its progress callback
     * closes the loading dialog and rebuilds the timeline once progress reaches 1.
     */
    public WordMeasureImmediatelyHandler wordMeasureHandler;
    public TextView speakerTitle;
    public ImageView speakerCancel;
    public ImageView speakerSure;
    public LinearLayout tempBar;
    public SubtitleAnimFragment animFragment;
    /**
     * Receives onProcessChange with the codes 0, 4 and 8 as the speaker bar, add and menu states
     * change in this class, and onChange when releaseEdit ends editing.
     */
    public IUndoProcessChangeListener undoListener;
    public FlowerFragment flowerFragment;
    /**
     * Created in onCreateView with a callback that reports the player position; init hands it the
     * overlay, and bindWord, onSpacing and the bubble callback use it to remember and restore the
     * caption rectangle around re-measuring.
     */
    public EditDragHandler dragHandler;
    public SubtitlePositionFragment positionFragment;
    public FontFragment fontFragment;
    public SubtitleStyleFragment styleFragment;

    /**
     * 子菜单的
     */
    public RadioButton keyboardRadio;
    public RadioButton fontRadio;
    public RadioButton styleRadio;
    public RadioButton flowerRadio;
    public RadioButton bubbleRadio;
    public RadioButton positionRadio;
    public RadioButton animRadio;

    /**
     * Filled from CoreUtils in initView; half of its width is the first argument that
     * initThumbLine passes to setupThumbLines.
     */
    public DisplayMetrics screenMetrics;
    /**
     * 配音集合
     */
    public ArrayList audioInfos;
    /**
     * Taken from the input view's height in setInputView and handed to each
     * OnSubGlobalLayoutListener built by controlKeyboardLayout.
     */
    public int positionViewHeight;
    public View contentView;
    public VirtualVideo virtualVideo;
    public EditText subtitleEdit;
    /**
     * RadioGroup 2级菜单
     */
    public RadioGroup menuGroup;
    public FrameLayout videoContainer;
    public VirtualVideoView editorView;
    public ImageView clearButton;
    /**
     * Set by previewSpeaker to the index of the speaker last tapped in the speaker list.
     */
    public int speakerIndex;
    public View saveView;
    /**
     * Built in init and added to the video container at full size, with its show rect equal to the
     * container's size at that moment; it draws the frame and handles of viewModel and reports
     * taps, drags and deletes through the listeners set in initDrawRectListener.
     */
    public CaptionDrawRect drawRect;
    public View inputView;
    public View locationView;
    /**
     * 键盘监听
     */
    public OnSubGlobalLayoutListener keyboardListener;
    public IExtractAudio audioExtractor;
    public ExitListener exitListener;

    /**
     * Message codes for the handler below; senders remove a pending code before sending it again,
     * so a burst of taps collapses into one delivery after the delay.
     */
    public final int MSG_MENU_VISIBLE = 5665;
    public final int MSG_TIMEOUT = 5701;
    public final int MSG_FIND = 5691;
    public final int MSG_NOTIFY = 5693;
    public final int MSG_MENU_SURE = 100;
    public final int MSG_TEXT_EMPTY = 101;
    public final int MSG_SAVE = 198;
    public final int MSG_DELETE = 200;
    public final int MSG_DUBBED = 71357;
    public final int MSG_DUBBING = 52701;
    public final int MSG_DUBBING_END = 315310;
    public final int MSG_SPEAKER_PLAY = 71358;
    public final int MSG_SPEAKER_STOP = 71359;
    public final int MSG_SAVE_MUSIC = 71360;

    /**
     * Read from the "cover_path" argument; when that file exists and isVideo is false, initView
     * builds a single one-second Scene from it as the timeline source and resets startPosition to
     * 0.
     */
    public String coverPath = null;
    /**
     * 时间轴是否被修改
     */
    public boolean hasPendingChange = false;
    /**
     * 视频宽度高度
     */
    public int videoWidth = 1024;
    /**
     * Overwritten with the container's size in init; the 1024 defaults apply only before that
     * runs.
     */
    public int videoHeight = 1024;
    /**
     * 是否展示预览图
     */
    public boolean showVideoButton = false;
    /**
     * 数据未恢复时请求了添加
     */
    public boolean pendingAdd = false;
    /**
     * Set from the IExtractAudio in setExtractAudio; init scans it for noAudio, and recognition
     * runs only when it is non-empty.
     */
    public List scenes = null;
    /**
     * 最后一个编辑的对象
     */
    public WordInfoExt lastEditedInfo = null;
    /**
     * Id of the caption whose editor onSelectionChanged is showing, or -1; clearCheckedId hides
     * the overlay only while it is -1, and showEditMenu pauses playback only then.
     */
    public int currentEditId = -1;
    /**
     * Id of the caption selected on the timeline, -1 for none; checkItem rebinds only when the
     * found caption's id differs, so prepareTimeline, editWord and clearCheckedId reset it to
     * force a fresh selection.
     */
    public int checkedId = -1;
    /**
     * When true, the next resetDrawRect(false) keeps the overlay's current points instead of
     * recomputing them, and then clears the flag.
     */
    public boolean keepDrawRect = false;
    /**
     * False between onActionDown and onActionUp of the timeline touch listener, true after the
     * finger is lifted.
     */
    public boolean touchReleased = false;
    public boolean isSaving = false;
    /**
     * True while a caption thumb is dragged, from onThumbChanged to onTouchUp; checkItem returns
     * at once during that time so seeks made by the drag do not change the selection.
     */
    public boolean thumbDragging = false;
    /**
     * 是否正在编辑已有字幕
     */
    public boolean isEditingWord = false;
    /**
     * Editor duration in milliseconds after init; getScrollX divides by it, and onEndClick,
     * onPreviewComplete and addWord treat it as the end of the video.
     */
    public int duration = 1000;
    /**
     * Set in init only when autoStart is on and no caption covers startPosition; the next addWord
     * then shows the menu layout and hides the list straight away and clears it.
     */
    public boolean pendingAutoStart = false;
    /**
     * While true, previewListener ignores every player callback and onBackPressed returns -1
     * without doing anything else.
     */
    public boolean isPreviewLocked = false;
    /**
     * Becomes true once prepareTimeline has fed the timeline; scroll seeking waits on it and
     * addWord defers itself through pendingAdd while it is false. releaseEdit and onDestroy clear
     * it again.
     */
    public boolean dataPrepared = false;
    public boolean isVideoMode = false;
    /**
     * Adapter index for the last playhead position; updateProgress scrolls thumbRecycler only when
     * the index for the new position differs.
     */
    public int lastThumbIndex = 0;
    /**
     * 正在添加
     */
    public boolean isAdding = false;
    /**
     * onAdd creates a caption only while this is true. Starting playback and ending a scroll clear
     * it, a scroll in progress sets it again unless userPlaying, and pausing through the play
     * button sets it.
     */
    public boolean allowAdd = true;
    /**
     * True only while playback was started from the play button; while set, checkItem leaves the
     * add button's state alone and scroll progress does not re-allow adding.
     */
    public boolean userPlaying = false;
    /**
     * Set in init when scenes exist but none starts with a video media, and by onRecognized when
     * the error equals prompt_none_audio; onResume then turns aiEnabled back on.
     */
    public boolean noAudio = false;
    /**
     * isAiAvailable requires aiEnabled true and aiDisabled false together with the static
     * autoServerError being false; aiEnabled is cleared after a successful recognition or an error
     * other than the cancel and no-audio cases, and reset in deleteCurrent and restoreData, while
     * aiDisabled is only set by disableAi.
     */
    public boolean aiEnabled = SubtitleFragmentModel.isAiEnabled();
    public boolean aiDisabled = false;
    /**
     * Holds the string of the speaker picked in the speaker list, or the font name of this
     * caption's existing AudioInfo; previewSpeaker and synthesize pass it to ttsBasic, and
     * onSpeakerSure compares it with the stored font name to decide whether to dub again.
     */
    public String currentFontName = "";
    /**
     * Set by showEditMenu and cleared by saveEdit; the text watcher copies typed text into
     * viewModel only while it is set.
     */
    public boolean isInputMode = false;
    /**
     * bindWord turns it off while filling the box so the fill is not treated as typing, the
     * keyboard listener turns it on when the keyboard shows and off when it hides, and the watcher
     * ignores changes while it is off.
     */
    public boolean textWatchEnabled = true;
    public boolean moveItems = true;
    /**
     * Player position captured in onCreateView; init seeks there, resetToStart scrolls there and
     * prepareTimeline checks the selection at it.
     */
    public int startPosition = 0;
    public boolean autoStart = false;
    public boolean isVideo = true;
    /**
     * From the "identify" argument; when false, onViewCreated hides backButton, the button that
     * starts recognition.
     */
    public boolean identify = true;
    /**
     * 隐藏动画菜单
     */
    public boolean hideAnimMenu = false;
    /**
     * 是否全部时间段
     */
    public boolean fullDuration = false;
    /**
     * Set when the recognition loading dialog is cancelled so a result arriving afterwards is
     * dropped by onRecognized; startRecognition clears it before each run.
     */
    public boolean isCancelledAi = false;
    /**
     * Set by checkItem when the already-selected caption is hit again during playback; the first
     * check after playback stops clears it together with checkedId, so that caption is selected
     * anew with its overlay shown.
     */
    public boolean checkedWhilePlaying = false;
    public boolean isKeyboardShown = false;
    /**
     * 最后一次显示编辑的对象
     */
    public WordInfoExt lastShownInfo = null;
    /**
     * 是否是对已有字幕进行编辑
     */
    public boolean editExisting = false;
    /**
     * Text of the caption when editWord began; saveWord compares it with the saved text with
     * newlines removed to decide whether to offer re-dubbing.
     */
    public String originalText = null;
    /**
     * Input view Y taken from the first keyboard listener's offset; later listeners get it back
     * through setOffset, and setInputHeight(false) moves the input view back to it when it is
     * non-zero.
     */
    public int savedInputY = 0;
    /**
     * Input Y reported by the keyboard listener when the keyboard appears; adjustInputHeight
     * places the input view relative to this base.
     */
    public int inputBaseY = 0;

    /**
     * 字体改变
     */
    public FontFragment.OnFontListener fontListener = new FontFragment.OnFontListener() {
        // Reads and writes the font file path on viewModel's CaptionItem; a new selection redraws
        // the caption at once through refresh.
        @Override
        public String getSelectedFontPath() {
            return viewModel.getCaptionItem().getFontFile();
        }

        @Override
        public void onFontSelected(String path) {
            viewModel.getCaptionItem().setFontFile(path);
            refresh();
        }
    };

    /**
     * 播放事件
     */
    public View.OnClickListener playClickListener = v -> onPlayClick(v);

    /**
     * Clearing the box fires textWatcher, which in input mode stores the hint text into viewModel
     * so the caption stays visible.
     */
    public View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            subtitleEdit.setText("");
        }
    };

    /**
     * Attached by addTextWatcher and removed by stopInput; afterTextChanged re-fits the input
     * area, and onTextChanged mirrors the text into viewModel and re-measures it only in input
     * mode while the keyboard is showing.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (textWatchEnabled) {
                setInputHeight(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For a caption whose onlyone flag is set, a newline is not accepted: the box is put
            // back to the model's current text and a toast explains why.
            if (viewModel.onlyone && s.toString().contains("\n")) {
                setEditText(viewModel.getText());
                onToast(getResources().getString(R.string.vepub_wrap_text));
                return;
            }
            if (isInputMode && textWatchEnabled) {
                if (viewModel != null && keyboardListener != null && keyboardListener.isInputShown()) {
                    // An emptied box stores the hint as the caption text so there is still
                    // something to measure and draw; onSave and onInputSure later treat the empty
                    // box as delete or cancel.
                    if (s.length() <= 0) {
                        viewModel.setText(subtitleEdit.getHint().toString());
                    } else {
                        String txt = s.toString();
                        viewModel.setText(txt);
                    }
                    viewModel.refreshMeasuring();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Posted by showInputDelayed with a 100 ms delay; it attaches the watcher once, opens the
     * keyboard and moves the cursor to the end unless the box holds exactly the hint text.
     */
    public Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            addTextWatcher();
            InputUtls.showInput(subtitleEdit);
            String string = subtitleEdit.getText().toString();
            if (!getString(R.string.sub_hint).equals(string)) {
                subtitleEdit.setSelection(string.length());
            }
        }
    };

    /**
     * A tap on the caption frame while the edit menu is open and the frame shows with its controls
     * reopens the keyboard without rebinding the caption.
     */
    public CaptionDrawRect.onClickListener rectClickListener = new CaptionDrawRect.onClickListener() {
        @Override
        public void onClick(float x, float y) {
            // 编辑中点击字幕框，直接显示键盘
            if (menuLayout.getVisibility() == View.VISIBLE && drawRect.isShowControl() && drawRect.isVisibleUI()) {
                addTextWatcher();
                InputUtls.showInput(subtitleEdit);
            }
        }
    };

    //移动下边轨道同步
    public ScrollViewListener scrollListener = new ScrollViewListener() {

        // Once pending has been set by a touch or an earlier scroll the seek bar's own progress is
        // used, otherwise the player position, so scrolls made by code follow playback.
        private int currentProgress() {
            return pending ? timelineSeek.getProgress() : editorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollEnd(View v, int l, int t, boolean fromUser) {
            int progress = currentProgress();
            thumbLines.setProgress(progress);
            if (smallFunction) {
                thumbLines.scrollToCurrent();
            }
            // Clamps to the range 0 to duration; for a 10000 ms video, 10400 becomes 10000 and -20
            // becomes 0.
            int p = Math.max(0, Math.min(editorHandler.getDuration(), progress));
            // Seeks only after data is prepared, and only for scrolls made by code or while the
            // user touches the timeline with playback paused; a finished scroll then blocks adding
            // until the next progress event re-allows it.
            if (dataPrepared && (!fromUser || thumbLines.isTouching() && !editorHandler.isPlaying())) {
                editorHandler.seekTo(p);
                updateProgress(p, false);
                onCheckPosition(p);
                allowAdd = false;
                userPlaying = false;
            }
        }

        @Override
        public void onScrollProgress(View v, int l, int t, boolean fromUser) {
            int progress = currentProgress();
            thumbLines.setProgress(progress);
            if (!userPlaying) {
                allowAdd = true;
            }
            int p = Math.max(0, Math.min(editorHandler.getDuration(), progress));
            if (dataPrepared) {
                // Same gate as onScrollEnd but keyed on pressed thumb 0 instead of isTouching; the
                // time text and thumb list still update when no seek happens.
                if (!fromUser || thumbLines.getPressedThumb() == 0 && !editorHandler.isPlaying()) {
                    editorHandler.seekTo(p);
                    onCheckPosition(p);
                }
                updateProgress(p, false);
                thumbLines.invalidate();
            }
            // Latches pending, which makes currentProgress read the seek bar from here on.
            if (!pending) {
                pending = true;
            }
        }

        @Override
        public void onScrollBegin(View v, int l, int t, boolean fromUser) {
            int progress = currentProgress();
            // At the start of a user scroll over the plain timeline, playback is paused first so
            // the seek is not overtaken by the running player.
            if (dataPrepared && (!fromUser
                    || thumbLines.getPressedThumb() == 0 && !editorHandler.isPlaying())) {
                pauseVideo();
                editorHandler.seekTo(progress);
                updateProgress(progress, false);
            }
        }
    };

    /**
     * Timeline touch-down pauses playback; while a new caption is being added it ends the add with
     * its current timeline and reloads the list instead of seeking.
     */
    public IViewTouchListener touchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            touchReleased = false;
            pending = true;
            pauseVideo();
            if (isAdding) {
                addButton.setText(R.string.add_text);
                finishAdding();
                refreshList();
            } else {
                int progress = timelineSeek.getProgress();
                editorHandler.seekTo(progress);
                updateProgress(progress, false);
            }
        }

        @Override
        public void onActionMove() {
            int pro = timelineSeek.getProgress();
            int p = Math.max(0, Math.min(editorHandler.getDuration(), pro));
            editorHandler.seekTo(p);
            updateProgress(p, false);
            onCheckPosition(p);
        }

        @Override
        public void onActionUp() {
            touchReleased = true;
            timelineSeek.stopScroll();
            int pro = timelineSeek.getProgress();
            int p = Math.max(0, Math.min(editorHandler.getDuration(), pro));
            updateProgress(p, false);
            if (!drawRect.isEditMode) {
                onCheckPosition(p);
            }
        }
    };

    /**
     * 位置改变监听
     */
    public SubtitlePositionFragment.IPositionChangeListener positionListener = new SubtitlePositionFragment.IPositionChangeListener() {
        // getFixCenter turns the preset index and the current rect into the new rect; refreshRect
        // then moves the overlay onto the caption as drawn at the current position.
        @Override
        public void onChangePosition(int index) {
            RectF rectF = viewModel.getShowRectF();
            viewModel.refreshShow(SubtitlePositionFragment.getFixCenter(rectF, index));
            refresh();
            dragHandler.refreshRect(editorHandler.getCurrentPosition());
        }

        @Override
        public void onMove(float nx, float ny) {
            RectF rectF = viewModel.getShowRectF();
            rectF.offset(nx, ny);
            viewModel.refreshShow(rectF);
            refresh();
            dragHandler.refreshRect(editorHandler.getCurrentPosition());
        }
    };

    /**
     * 字幕风格修改事件
     */
    public SubtitleStyleFragment.StyleListener styleListener = new SubtitleStyleFragment.StyleListener() {
        @Override
        public void onLabelColor(int color) {
            if (viewModel != null) {
                viewModel.getCaptionItem().setBackgroundColor(color);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onPresetApplied(PresetStyle presetStyle) {
            // Copies every preset field onto the caption item in one pass and refreshes its effect
            // once, rather than calling the single-property callbacks.
            if (viewModel != null) {
                viewModel.setStyleId(presetStyle.getId());
                CaptionItem item = viewModel.getCaptionItem();
                item.setBold(presetStyle.isBold());
                item.setItalic(presetStyle.isItalic());
                item.setTextColor(presetStyle.getTextColor());
                item.setAlpha(presetStyle.getAlpha());
                item.setBackgroundColor(presetStyle.getBgColor());
                // A zero stroke colour means no outline; otherwise the preset width is divided by
                // 5, so a preset width of 10 becomes an outline width of 2.0.
                if (presetStyle.getStrokeColor() == 0) {
                    item.setOutline(false);
                } else {
                    item.setOutline(true);
                    item.setOutlineColor(presetStyle.getStrokeColor());
                    item.setOutlineWidth((presetStyle.getStrokeWidth()) / 5.0f);
                }
                // A zero shadow colour turns the shadow off; otherwise the preset's shadow width
                // is passed as both the second and third argument, with 0 as the last.
                if (presetStyle.getShadowColor() == 0) {
                    item.setShadow(false);
                } else {
                    item.setShadow(presetStyle.getShadowColor(), presetStyle.getShadowWidth(), presetStyle.getShadowWidth(), 0);
                }
                item.refreshEffect();
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onAlignChanged(int x, int y) {
            if (null != viewModel) {
                viewModel.getCaptionItem().setAlignment(x, y);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public boolean isFlower() {
            if (null != viewModel) {
                return viewModel.getFlower() != null;
            }
            return false;
        }

        @Override
        public void onAlpha(float alpha) {
            if (viewModel != null) {
                viewModel.getCaptionItem().setAlpha(alpha);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onBold(boolean bold) {
            if (viewModel != null) {
                viewModel.getCaptionItem().setBold(bold);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onColor(int color) {
            if (null != viewModel) {
                viewModel.getCaptionItem().setTextColor(color);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onItalic(boolean italic) {
            if (viewModel != null) {
                viewModel.getCaptionItem().setItalic(italic);
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onShadow(int color, float textAngle, float length, float blur, float opcity) {
            if (viewModel != null) {
                if (color == 0) {
                    viewModel.getCaptionItem().setShadow(false);
                } else {
                    viewModel.getCaptionItem().setShadow(color, textAngle, length, blur);
                    viewModel.getCaptionItem().setShadowAlpha(opcity);
                }
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onSpacing(float space, float rowSpace) {
            dragHandler.saveRect(viewModel);
            dragHandler.setWord(viewModel);
            CaptionItem item = viewModel.getCaptionItem();
            item.setLineSpacing(rowSpace);
            item.setWordKerning(space);
            viewModel.refreshMeasuring();
        }

        @Override
        public void onStroke(int color, float width) {
            if (viewModel != null) {
                if (color == 0) {
                    viewModel.getCaptionItem().setOutline(false);
                } else {
                    viewModel.getCaptionItem().setOutline(true);
                    viewModel.getCaptionItem().setOutlineColor(color);
                    viewModel.getCaptionItem().setOutlineWidth(width);
                }
                refresh();
                resetDrawRect(true);
            }
        }

        @Override
        public void onUnderline(boolean underline) {
            viewModel.getCaptionItem().setUnderline(underline);
            refresh();
            resetDrawRect(true);
        }

        @Override
        public void setTextSize(float size) {
            if (viewModel != null) {
                viewModel.getCaptionItem().setFontSize(size);
                refresh();
                resetDrawRect(true);
            }
        }
    };

    /**
     * Registered in init and removed in releaseEdit; while isPreviewLocked is true every callback
     * is ignored.
     */
    public IVideoEditorHandler.EditorPreviewPositionListener previewListener = new IVideoEditorHandler.EditorPreviewPositionListener() {
        @Override
        public void onEditorPreviewComplete() {
            if (!isPreviewLocked) {
                onPreviewComplete();
            }
        }

        @Override
        public void onEditorPrepared() {
            if (null != editorHandler) {
                editorHandler.cancelLoading();
            }
            if (!isPreviewLocked && !dataPrepared) {
                resetToStart();
            }
        }

        @Override
        public void onEditorGetPosition(int position, int moveItem) {
            if (!isPreviewLocked) {
                onPosition(position);
            }
        }
    };

    /**
     * Posted 60 ms after onMenuCancel so the selection is re-evaluated once the menu has closed.
     */
    public Runnable selectionRunnable = () -> onSelectionChanged();

    /**
     * Input and dialog paths send these messages with short delays so the keyboard and layout can
     * settle before saving, deleting or refreshing; returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        /**
         * 取消配音
         */
        public final void onDubbingCancel(View view) {
            // Cancel action of the dubbing loading dialog: marks TTS as stopped, closes the
            // speaker bar and dismisses the dialog.
            ttsBasic.isRunning = false;
            hideSpeakers();
            SysAlertDialog.cancelLoadingDialog();
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_MENU_SURE:
                    onMenuSure();
                    break;
                case MSG_TEXT_EMPTY:
                    // An emptied caption that already exists is deleted, while an emptied caption
                    // still being added is cancelled.
                    if (!isAdding) {
                        onDelete();
                    } else {
                        onMenuCancel();
                    }
                    break;
                case MSG_SAVE:
                    onSave();
                    break;
                case MSG_DELETE:
                    onDelete();
                    break;
                case MSG_NOTIFY:
                    subtitleAdapter.notifyDataSetChanged();
                    break;
                case MSG_TIMEOUT:
                    onToast(R.string.timeout);
                    break;
                case MSG_DUBBING:
                    // Shows a cancellable loading dialog while dubbing and marks the speaker list
                    // as playing.
                    SysAlertDialog.showCancelableLoading(getContext(), R.string.dubbing_txt,
                            view -> onDubbingCancel(view));
                    speakerAdapter.setPlaying(true);
                    break;
                case MSG_DUBBING_END:
                    // Dubbing ended: closes the dialog and returns from the speaker bar to the
                    // normal bottom bar.
                    SysAlertDialog.cancelLoadingDialog();
                    hideSpeakers();
                    break;
                case MSG_DUBBED:
                    SysAlertDialog.cancelLoadingDialog();
                    // Dubbing stored: besides closing the dialog and speaker bar, the dub button
                    // switches to its dubbed label.
                    dubButton.setText(R.string.dubbed);
                    hideSpeakers();
                    break;
                case MSG_SPEAKER_PLAY:
                    speakerAdapter.setPlaying(true);
                    break;
                case MSG_SPEAKER_STOP:
                    speakerAdapter.setPlaying(false);
                    break;
                case MSG_SAVE_MUSIC:
                    // Rebuilds the video's music from audioInfos; onDubbingDialogClick sends this
                    // one second after removing a dubbing.
                    updateMusic();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public View.OnClickListener saveClickListener = v -> onSaveClick(v);

    /**
     * While a caption's thumb is dragged, the first onThumbChanged stretches that caption over the
     * whole video so it stays visible at any playhead; onTouchUp then applies the final start and
     * end, moves its dubbing, re-sorts items and reselects.
     */
    public IThumbLineListener thumbListener = new IThumbLineListener() {
        /**
         * 拖动的是滚动窗口
         */
        public boolean scrollWindow;
        // Id of the caption being dragged, 0 between drags; startTime and endTime hold the pending
        // timeline and lastStart the previous start, used to pick the arrow direction.
        public int itemId;
        public int startTime;
        public int endTime;
        public int lastStart;
        /**
         * 拖动期间已把字幕临时铺满时间轴
         */
        public boolean timelineReset;

        @Override
        public void onThumbChanged(int id, int start, int end) {
            // The indicator is hidden for the drag and shown again in onTouchUp.
            indicatorView.setVisibility(View.GONE);
            lastStart = startTime;
            scrollWindow = false;
            hasPendingChange = true;
            // The start time is passed through the editor's getCorrectTimeStamp, while the end is
            // kept as reported.
            int correctTimeStamp = editorHandler.getEditor().getCorrectTimeStamp(start);
            if (editorHandler != null) {
                int progress = timelineSeek.getProgress();
                int pressedThumb = thumbLines.getPressedThumb();
                // Pressed thumb values 1 and 2 seek to the progress and update the time text; any
                // other value marks the drag as moving the scroll window, which seeks only for
                // value 0.
                if (pressedThumb != 1 && pressedThumb != 2) {
                    thumbDragging = true;
                    if (pressedThumb == 0) {
                        editorHandler.seekTo(progress);
                        setTimeText(progress);
                    }
                    scrollWindow = true;
                } else {
                    thumbDragging = true;
                    editorHandler.seekTo(progress);
                    setTimeText(progress);
                }
            }
            itemId = id;
            startTime = correctTimeStamp;
            endTime = end;
            int index = getIndex(id);
            if (index >= 0) {
                WordInfoExt ext = items.get(index);
                // Runs only on the first callback of a drag: the caption's timeline becomes 0 to
                // the full duration and it becomes viewModel; timelineReset blocks repeats until
                // onTouchUp clears it.
                if (ext != null && itemId == ext.getId() && !timelineReset) {
                    viewModel = ext;
                    ext.getCaption().setTimeline(Utils.ms2s(0), Utils.ms2s(editorHandler.getDuration()));
                    ext.refreshMeasuring();
                    editorView.refresh();
                    items.set(index, ext);
                    timelineReset = true;
                }
            }
            if (scrollWindow) {
                // Compares the new start with the previous one to show the right or left arrow; an
                // unchanged start leaves the arrows as they are.
                if (correctTimeStamp > lastStart) {
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                } else if (correctTimeStamp < lastStart) {
                    findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onDown() {
            pending = true;
            pauseVideo();
        }

        @Override
        public void onTouchUp() {
            Log.e(instanceName, "onTouchUp: xxx");
            indicatorView.setVisibility(View.VISIBLE);
            // For a window drag the player is moved to the final seek bar position and both arrows
            // are hidden again.
            if (scrollWindow) {
                editorHandler.seekTo(timelineSeek.getProgress());
                findView(R.id.arrow_left).setVisibility(View.GONE);
                findView(R.id.arrow_right).setVisibility(View.GONE);
            }
            thumbDragging = false;
            int currentPosition = editorHandler.getCurrentPosition();
            int index = getIndex(itemId);
            Log.e(instanceName, "onTouchUp: " + itemId + " " + index + " >" + items);
            if (index >= 0) {
                WordInfoExt ext = items.get(index);
                // Applies the dragged timeline, re-measures and redraws, makes the caption
                // viewModel, then onPosition re-selects and re-seeks at the position read before
                // the pause.
                if (ext != null && itemId == ext.getId()) {
                    editorHandler.pause();
                    ext.getCaption().setTimeline(Utils.ms2s(startTime), Utils.ms2s(endTime));
                    ext.refreshMeasuring();
                    editorView.refresh();
                    viewModel = ext;
                    items.set(index, ext);
                    onPosition(currentPosition);
                }
            }
            // A dubbing with the same id as the caption moves to the new start and end, and the
            // music track is rebuilt.
            if (audioInfos != null && viewModel != null) {
                for (int i = 0; i < audioInfos.size(); i++) {
                    AudioInfo info = (AudioInfo) audioInfos.get(i);
                    if (info.getId() == viewModel.getId()) {
                        info.setStartRecordTime(startTime);
                        info.setEndRecordTime(endTime);
                        info.syncMusicLine();
                        updateMusic();
                    }
                }
            }
            // Sorting keeps items in time order after the move; the index is looked up again
            // because the sort may have moved the caption.
            Collections.sort(items);
            int checkedIndex = getIndex(itemId);
            if (checkedIndex >= 0) {
                WordInfoExt ext = items.get(checkedIndex);
                // The caption stays selected only if the playhead lies in its new range; with a
                // new range of 3000 to 6000 and the playhead at 7000, the selection is cleared.
                if (ext.getStart() > currentPosition || currentPosition > ext.getEnd()) {
                    checkedIndex = -1;
                }
            }
            subtitleAdapter.update(items, checkedIndex);
            itemId = 0;
            timelineReset = false;
            if (checkedIndex >= 0) {
                checkItem(currentPosition, checkedIndex);
            } else {
                clearChecked();
            }
        }
    };

    private void onEndClick(View view) {
        // Pauses and jumps to the end by scrolling to the x of duration and updating the time text
        // and thumb list.
        pauseVideo();
        setScrollProgress(getScrollX(duration));
        updateProgress(duration, false);
    }

    private void onPlayClick(View view) {
        // While adding, a tap ends the add and closes thumb editing; otherwise it toggles
        // playback, disabling the add button during playback and enabling it on pause.
        if (isAdding) {
            finishAdding();
            thumbLines.finishEdit();
        } else if (editorHandler.isPlaying()) {
            allowAdd = true;
            addButton.setEnabled(true);
            userPlaying = false;
            pauseVideo();
        } else {
            // Near the end playback restarts from 0; at 9800 of a 10000 ms video the gap is 200,
            // below 300, so the player seeks to 0 first.
            if (Math.abs(editorHandler.getCurrentPosition() - editorHandler.getDuration()) < 300) {
                editorHandler.seekTo(0);
            }
            userPlaying = true;
            allowAdd = false;
            addButton.setEnabled(false);
            hideRectWhilePlaying();
            playVideo();
        }
    }

    private void onSaveClick(View v) {
        // Repeated taps within 100 ms produce a single onSave.
        handler.removeMessages(MSG_SAVE);
        handler.sendEmptyMessageDelayed(MSG_SAVE, 100L);
    }

    /**
     * 结束添加，保存时间线
     */
    private void finishAdding() {
        // Takes the final timeline from the thumb strip, saves, and pushes the stored times back;
        // when the caption did not make it into items, because saveCurrentInfo needs the overlay's
        // point list, its thumb is removed instead.
        if (viewModel == null) {
            return;
        }
        isAdding = false;
        pauseVideo();
        int[] times = thumbLines.getItemTime(viewModel.getId());
        if (null != times) {
            viewModel.setTimeline(times[0], times[1]);
        }
        saveInfo(false, false);
        int end = viewModel.getEnd();
        thumbLines.updateItemTime(viewModel.getId(), viewModel.getStart(), end);
        if (containsId(viewModel.getId())) {
            thumbLines.updateItemText(viewModel.getId(), viewModel.getText());
        } else {
            thumbLines.removeItem(viewModel.getId());
        }
    }

    private void playVideo() {
        // Starts the player and shows the pause icon; with an existing caption bound, refreshList
        // restores the main bar as well, otherwise the list is only reloaded with its current
        // check.
        editorHandler.start();
        setPlayIcon(R.drawable.vepub_edit_music_pause);
        if (viewModel != null && !isAdding) {
            refreshList();
            return;
        }
        subtitleAdapter.addAll(items, subtitleAdapter.getChecked());
    }

    /**
     * Negative-button handler of the discard alert; it takes no action, so choosing it keeps the
     * editor open.
     */
    public static void onCancelDialog(DialogInterface dialog, int which) {
    }

    private int removeById(int id) {
        // Returns the index it looked up, -1 when the id is absent, in which case nothing is
        // removed.
        int index = getIndex(id);
        if (index > -1 && index <= items.size() - 1) {
            items.remove(index);
        }
        return index;
    }

    private boolean containsId(int id) {
        // Linear scan by id; stops at the first match.
        boolean contains = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void prepareTimeline() {
        // Builds one SubInfo per caption with its text, feeds the timeline, highlights viewModel
        // and syncs the progress; it then marks data as prepared, clears checkedId so
        // onCheckPosition selects afresh, and performs an add that was requested before the data
        // was ready.
        ArrayList<SubInfo> subInfoList = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            WordInfoExt info = items.get(i);
            SubInfo subInfo = new SubInfo(info);
            subInfo.setStr(info.getText());
            subInfoList.add(subInfo);
        }
        thumbLines.prepareData(subInfoList);
        if (viewModel != null) {
            thumbLines.showCurrent(viewModel.getId());
        }
        thumbLines.setProgress(editorHandler.getCurrentPosition());
        dataPrepared = true;
        checkedId = -1;
        onCheckPosition(startPosition);
        if (pendingAdd) {
            onAdd();
        }
    }

    private void saveCurrentInfo(boolean updateAudio) {
        // Works only when a caption is bound and the overlay has a point list. A known caption
        // replaces its entry and is recorded as modified unless onSure's save is running; an
        // unknown one is appended and recorded as added; the list is then reloaded with it
        // checked.
        if (viewModel != null && drawRect.getList() != null) {
            hideDrawRect();
            int index = getIndex(viewModel.getId());
            if (index > -1) {
                items.set(index, viewModel);
                if (!isSaving) {
                    EditUndoHandler.getInstance(getContext()).modifySubtitle(viewModel);
                }
            } else {
                items.add(viewModel);
                index = items.size() - 1;
                EditUndoHandler.getInstance(getContext()).addSubtitle(viewModel);
            }
            subtitleAdapter.addAll(items, index);
            updateMenuState(viewModel);
        }
    }

    public static SubtitleFragment newInstance(String subUrl, String json, boolean video, boolean smallFunction, int functionType, String coverPath) {
        // Always sets identify to true and never stores "video", so onCreate reads isVideo as
        // false.
        SubtitleFragment mainFragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString("param_subUrl", subUrl);
        args.putBoolean("identify", true);
        args.putString("cover_path", coverPath);
        args.putBoolean("param_gone_bottom_menu", video);
        args.putBoolean("Small_function", smallFunction);
        args.putInt("TYPE_function", functionType);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    public static SubtitleFragment newInstance(String subUrl, String json, boolean video, boolean smallFunction, int functionType, String coverPath, boolean identify) {
        // Same as the first factory except that identify comes from the caller.
        SubtitleFragment mainFragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString("param_subUrl", subUrl);
        args.putString("cover_path", coverPath);
        args.putBoolean("identify", identify);
        args.putBoolean("param_gone_bottom_menu", video);
        args.putBoolean("Small_function", smallFunction);
        args.putInt("TYPE_function", functionType);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    public static SubtitleFragment newInstance(boolean is, String subUrl, String json, boolean video, boolean smallFunction, int functionType, String coverPath) {
        // Also stores the first flag under "video", which onCreate reads into isVideo; when it is
        // true, initView skips the cover image and uses the full scene list.
        SubtitleFragment mainFragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString("param_subUrl", subUrl);
        args.putBoolean("identify", true);
        args.putBoolean("video", is);
        args.putString("cover_path", coverPath);
        args.putBoolean("param_gone_bottom_menu", video);
        args.putBoolean("Small_function", smallFunction);
        args.putInt("TYPE_function", functionType);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    private int getIndex(int id) {
        // Index in items for an id; callers treat any negative result as not found.
        return Utils.indexOfId(items, id);
    }

    /**
     * 时间转换为滚动距离
     */
    private int getScrollX(long time) {
        // Scales a time by the thumb strip width over duration, so duration maps to the full strip
        // width, the same position onPreviewComplete scrolls to.
        return (int) (time * (thumbLines.getThumbWidth() / duration));
    }

    /**
     * 退出编辑，解除绑定
     */
    private void releaseEdit(boolean update) {
        // Does nothing at all while an exitListener is set. Otherwise it ends a pending add,
        // optionally saves with thumb editing finished, clears selection and timeline, unregisters
        // the preview listener, recycles the overlay, and tells the undo side that subtitle
        // editing has ended.
        if (exitListener != null) {
            return;
        }
        hasPendingChange = false;
        if (isAdding) {
            finishAdding();
        }
        if (update) {
            saveInfo(true, false);
        }
        handler.removeMessages(MSG_MENU_VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (null != thumbLines) {
            thumbLines.resetChecked();
        }
        clearCheckedId();
        editorHandler.unregisterEditorPositionListener(previewListener);
        thumbLines.clearData();
        dataPrepared = false;
        drawRect.recycle();
        if (null != undoListener) {
            undoListener.onChange();
        }
        EditUndoHandler.getInstance(getContext()).setSubtitleExit(true);
    }

    private void updateProgress(int p, boolean timeSeekTo) {
        // Negative positions become 0; thumbLines.setDuration receives the playhead, and
        // thumbRecycler is centred on the new index only when it changed and the call was not a
        // time seek.
        if (p < 0) {
            p = 0;
        }
        setTimeText(p);
        thumbLines.setDuration(p);
        int index = subtitleAdapter.getIndexByTime(p);
        if (index != lastThumbIndex) {
            if (!timeSeekTo) {
                BaseFragment.scrollToCenter(index, thumbRecycler);
            }
            lastThumbIndex = index;
        }
    }

    private void setTimeText(int p) {
        // Besides the time text, re-evaluates whether the thumb list should be visible for the
        // current position.
        timeText.setText(DateTimeUtils.formatTime(p, true, true));
        updateThumbRecycler();
    }

    private void initThumbLine() {
        // Passes half the screen width, the duration and the seek bar to setupThumbLines.
        setupThumbLines(screenMetrics.widthPixels / 2, thumbLines, duration, timelineSeek);
    }

    /**
     * 默认页
     */
    private void resetToStart() {
        // Scrolls to startPosition and then builds the timeline; prepareTimeline's selection also
        // runs at startPosition.
        onSeek(startPosition, false);
        prepareTimeline();
    }

    private boolean canAddAt(int position, boolean showTip) {
        // Rejects positions inside the theme header or too close to the end; with header 1000,
        // tail 2000 and a 20000 ms video, available is 16990, positions over 17990 fail as past
        // the end, and positions over 17490 (margin min(849, 500)) fail as too close, leaving 1000
        // to 17490.
        int max = Math.max(position, 0);
        int startHeaderPos = TempVideoParams.getInstance().getThemeHeader();
        if (max < startHeaderPos) {
            if (showTip) {
                onToast(R.string.addsub_video_head_failed);
            }
            return false;
        }
        int endHeaderPos = TempVideoParams.getInstance().getThemeLast();
        //结尾也不可以添加,所以要提前一点时间
        int available = editorHandler.getDuration() - 10 - endHeaderPos - startHeaderPos;
        if (max > startHeaderPos + available) {
            if (showTip) {
                onToast(R.string.addsub_video_end_failed);
            }
            return false;
        }
        // The margin is a twentieth of the available span, capped at 500 ms.
        if (max > startHeaderPos + available - Math.min(available / 20, 500)) {
            if (showTip) {
                onToast(R.string.addsub_video_between_failed);
            }
            return false;
        }
        return true;
    }

    private void exitInput() {
        // Closes the menu, clears the selection, detaches the keyboard listener and replays a
        // touch-up so the selection follows the playhead again.
        resetMenu();
        clearCheckedId();
        removeInputListener();
        touchListener.onActionUp();
    }

    private void hideDrawRect() {
        // Hides both the handles and the frame of the overlay.
        drawRect.setShowControl(false);
        drawRect.setVisibleUI(false);
    }

    private void hideInput() {
        InputUtls.hideKeyboard(subtitleEdit);
    }

    private void init() {
        // Order matters here: the container size must be read before the overlay is sized to it,
        // and loadData must fill items before the timeline and adapter are set up.
        virtualVideo = editorHandler.getEditorVideo();
        videoContainer = editorHandler.getContainer();
        editorView = editorHandler.getEditor();
        duration = editorHandler.getDuration();
        isAdding = false;
        videoWidth = videoContainer.getWidth();
        videoHeight = videoContainer.getHeight();
        drawRect = new CaptionDrawRect(activity, null);
        drawRect.setShowRect(new RectF(0, 0, videoWidth, videoHeight));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        drawRect.setLayoutParams(params);
        drawRect.initControl();
        drawRect.setClickListener(rectClickListener);
        videoContainer.addView(drawRect);
        menuLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        dragHandler.setDrawRect(drawRect);
        SubUtils.getInstance().refreshStyles();
        loadData();
        initThumbLine();
        setPlayIcon(R.drawable.vepub_edit_music_play);
        editorHandler.registerEditorPositionListener(previewListener);
        editorHandler.seekTo(startPosition);
        thumbLines.setCantouch(true);
        thumbLines.setEnableAnim(false);
        thumbLines.setMoveItem(moveItems);
        editButton.setOnClickListener(playClickListener);
        subtitleAdapter.addAll(items, -1);
        drawRect.setVisibleUI(false);
        recyclerView.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        // autoStart survives only when no caption covers the start position; pendingAutoStart then
        // makes the next addWord open the menu directly.
        boolean isCheckedItem = hasCheckedItem(items, startPosition);
        pendingAutoStart = false;
        if (autoStart && !isCheckedItem) {
            pendingAutoStart = true;
        } else {
            autoStart = false;
        }
        noAudio = false;
        // noAudio becomes true only when there are scenes and none has a first media of video
        // type, such as a set of photos.
        if (scenes != null && scenes.size() > 0) {
            boolean video = false;
            for (Object item : scenes) {
                Scene scene = (Scene) item;
                if (scene != null && scene.getAllMedia().size() > 0
                        && scene.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    video = true;
                    break;
                }
            }
            noAudio = !video;
        }
        // The recognition button is shown only when AI is enabled in SubtitleFragmentModel.
        backButton.setVisibility(!SubtitleFragmentModel.isAiEnabled() ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        // Binds the menu, input and save views and picks the timeline source: the snapshot video
        // in video mode, else a one-second scene from the cover image for non-video input, else
        // the provider's scene list.
        locationView = findView(R.id.thelocation);
        findView(R.id.ivAddSubCancel).setOnClickListener(v -> onCancelClick(v));
        findView(R.id.ivAddSubSure).setOnClickListener(v -> onSureClick(v));
        menuLayout = findView(R.id.subtitle_menu_layout);
        menuLayout.setOnClickListener(v -> onMenuLayoutClick(v));
        clearButton = (ImageView) findView(R.id.ivClear);
        saveView = findView(R.id.subtitle_save);
        saveView.setOnClickListener(saveClickListener);
        subtitleEdit = (EditText) findView(R.id.subtitle_et);
        menuGroup = (RadioGroup) findView(R.id.subtitle_menu_group);
        clearButton.setOnClickListener(clearListener);
        contentView = getActivity().findViewById(android.R.id.content);
        screenMetrics = CoreUtils.getMetrics();
        if (isVideoMode) {
            thumbLines.setVirtualVideo(editorHandler.getSnapshotVideo());
            setShowVideoButton(showVideoButton);
        } else {
            // A Scene that fails with InvalidArgumentException is skipped, leaving the timeline
            // with an empty scene list.
            if (FileUtils.isExist(coverPath) && !isVideo) {
                List<Scene> tempList = new ArrayList<>();
                try {
                    Scene scene = new Scene(coverPath);
                    scene.getAllMedia().get(0).setIntrinsicDuration(1.0f);//设置时长1秒
                    tempList.add(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                thumbLines.setSceneList(tempList);
                startPosition = 0;
            } else {
                thumbLines.setSceneList(mediaProvider.getSceneList());
            }
            if (smallFunction) {
                thumbLines.showSmallFunction();
                editButton.setVisibility(View.VISIBLE);
            }
        }
        totalDurationText.setText(DateTimeUtils.formatTime(editorHandler.getDuration(), true, true));
        startButton.setOnClickListener(v -> onStartClick(v));
        endButton.setOnClickListener(v -> onEndClick(v));
        // goneBottomMenu hides the left and right buttons, otherwise the play row is hidden.
        if (goneBottomMenu) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        } else {
            findView(R.id.llPlay).setVisibility(View.GONE);
        }
    }

    private boolean isCanAdd(int p) {
        // Returns true when canAddAt rejects the position, without a toast; checkItem enables the
        // add button with its negation.
        return !canAddAt(p, false);
    }

    private void resetMenu() {
        // The watcher is removed by stopInput before the box is cleared, so clearing it does not
        // push the hint into viewModel.
        handler.removeMessages(MSG_FIND);
        stopInput();
        subtitleEdit.setText("");
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (null != mainBarCallBack) {
            mainBarCallBack.setMainBarVisible(true);
        }
    }

    private void clearChecked() {
        // Clears both selection ids, the timeline highlight and the adapter check, then disables
        // every action that needs a selected caption and resets the dub button label.
        currentEditId = -1;
        clearCheckedId();
        thumbLines.clearSelection();
        subtitleAdapter.setChecked(-1);
        updateAiButton();
        addLayout.setEnabled(false);
        timelineScrollView.setEnabled(false);
        setMenuEnabled(false);
        dubButton.setEnabled(false);
        dubButton.setText(R.string.dubbing);
    }

    private void saveEdit() {
        // Shows a loading dialog that saveWord closes; the thumb text is updated and the keyboard
        // detached before saving, and the caption is then reselected by id at the current
        // position.
        SysAlertDialog.showLoadingDialog(activity, R.string.isloading);
        isInputMode = false;
        thumbLines.updateItemText(viewModel.getId(), viewModel.getText());
        removeInputListener();
        InputUtls.hideKeyboard(subtitleEdit);
        saveWord();
        checkedId = viewModel.getId();
        onCheckPosition(editorHandler.getCurrentPosition());
        currentEditId = -1;
    }

    private void onShowAlert() {
        // Asks before discarding changes; cancel does nothing, confirm runs onRestoreConfirm and
        // restoreData.
        SysAlertDialog.showAlertMessage(getActivity(), activity.getString(R.string.dialog_tips), activity.getString(R.string.cancel_all_changed),
                activity.getString(R.string.cancel), (dialog, which) -> onCancelDialog(dialog, which), activity.getString(R.string.sure),
                (dialog, which) -> onRestoreConfirm(dialog, which), false, null).show();
    }

    private void pauseVideo() {
        // Pauses the player and switches the play button to its play icon.
        editorHandler.pause();
        onPlayerPauseUI();
    }

    private void onPreviewComplete() {
        // At the end of playback the seek bar scrolls to the full strip width, the play icon is
        // restored and adding is disabled.
        setScrollProgress((int) thumbLines.getThumbWidth());
        updateProgress(duration, false);
        editButton.setImageResource(R.drawable.vepub_edit_music_play);
        addButton.setEnabled(false);
    }

    private void refresh() {
        // Redraws viewModel when one is bound; otherwise does nothing.
        if (viewModel != null) {
            viewModel.refresh(false);
        }
    }

    private void restoreData() {
        // Removes the bound caption and every caption in items from the video, releases editing
        // without saving, refreshes and publishes the backup copies, then notifies the exit
        // listener with 1 and goes back.
        aiEnabled = true;
        if (viewModel != null) {
            removeCaption(viewModel.getCaption());
            viewModel = null;
        }
        releaseEdit(false);
        for (WordInfoExt ext : items) {
            removeCaption(ext.getCaption());
        }
        if (backupItems != null) {
            int size = backupItems.size();
            for (int i = 0; i < size; i++) {
                backupItems.get(i).refresh(false);
            }
            editorView.refresh();
        }
        TempVideoParams.getInstance().setSubtitles(backupItems);
        if (exitListener != null) {
            exitListener.onExit(1);
        }
        editorHandler.onBack();
    }

    private void saveData() {
        // Publishes items, then sets each dubbing's end to s2ms of its music's intrinsic duration
        // plus its start; if s2ms gives 2500 and the start is 4000, the end is 6500.
        releaseEdit(true);
        TempVideoParams.getInstance().setSubtitles(items);
        for (int i = 0; i < audioInfos.size(); i++) {
            AudioInfo info = (AudioInfo) audioInfos.get(i);
            info.setEndRecordTime(Utils.s2ms(info.getmMusic().getIntrinsicDuration()) + info.getStartRecordTime());
        }
        TempVideoParams.getInstance().setDubbingList(audioInfos);
        currentEditId = -1;
        editorHandler.onSure();
        EditUndoHandler.getInstance(getContext()).saveSubtitles((ArrayList) items);
    }

    private void onCheckPosition(int position) {
        // Checks the selection at a position, keeping the caption whose id is in checkedId when
        // possible.
        checkItem(position, getIndex(checkedId));
    }

    /**
     * 根据时间选中字幕并更新UI
     */
    private void checkItem(int position, int id) {
        // Utils.findItem picks the caption from the position and the second argument; nothing
        // changes during a thumb drag, and while a caption is being edited outside edit mode only
        // the add button is updated.
        WordInfoExt item = (WordInfoExt) Utils.findItem(items, position, id);
        if (thumbDragging) {
            return;
        }
        if (!userPlaying) {
            addButton.setEnabled(!isCanAdd(position));
        }
        if (isEditingWord && !drawRect.isEditMode) {
            return;
        }
        if (item != null) {
            // A caption selected during playback is forgotten once playback stops, so it is
            // selected again with its overlay.
            if (checkedWhilePlaying && !editorHandler.isPlaying()) {
                checkedWhilePlaying = false;
                checkedId = -1;
            }
            // A different caption is bound through onCheckItem; the same caption during playback
            // only sets checkedWhilePlaying and returns, leaving the overlay hidden.
            if (item.getId() != checkedId) {
                onCheckItem(item);
            } else if (editorHandler.isPlaying()) {
                checkedWhilePlaying = true;
                return;
            }
            // The overlay is rebuilt and shown only when its controls or frame are hidden.
            if (!drawRect.isShowControl() || !drawRect.isVisibleUI()) {
                resetDrawRect(true);
                drawRect.setShowControl(true);
                drawRect.setVisibleUI(true);
            }
            timelineScrollView.setEnabled(true);
            addLayout.setEnabled(true);
            setMenuEnabled(true);
            dubButton.setEnabled(true);
            if (audioInfos != null && viewModel != null) {
                for (int i = 0; i < audioInfos.size(); i++) {
                    if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                        dubButton.setText(R.string.dubbed);
                    }
                }
            }
        } else {
            clearChecked();
        }
    }

    private void setScrollProgress(int pro) {
        timelineSeek.setProgress(pro, false);
    }

    /**
     * 取消
     */
    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * 添加字幕
     */
    private void onSureClick(View v) {
        onInputSure();
    }

    private static void onMenuLayoutClick(View view) {
    }

    private void onStartClick(View v) {
        pauseVideo();
        setScrollProgress(0);
        updateProgress(0, false);
    }

    public final void showSpeakers() {
        // Pauses, and when TTS failed to start closes the bar with a toast; otherwise it swaps the
        // bottom bar for the speaker list and loads the speakers.
        pauseVideo();
        if (!ttsBasic.isInitSuccess()) {
            hideSpeakers();
            onToast(R.string.vepub_tts_init_failed);
            return;
        }
        speakerTitle.setText(R.string.speaker_bar_txt);
        tempBar.setVisibility(View.GONE);
        speakerLayout.setVisibility(View.VISIBLE);
        thumbRecycler.setVisibility(View.GONE);
        speakerAdapter.addAll(SpeakerData.getSpeakers(getContext()));
        if (null != undoListener) {
            undoListener.onProcessChange(4);
        }
        // For a caption that already has a dubbing, its speaker is pre-checked and auto-play is
        // turned off; otherwise nothing is checked.
        if (dubButton.getText().equals(getString(R.string.dubbed))) {
            if (null != audioInfos && viewModel != null) {
                for (int i = 0; i < audioInfos.size(); i++) {
                    if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                        currentFontName = ((AudioInfo) audioInfos.get(i)).getFontName();
                        speakerAdapter.setChecked(((AudioInfo) audioInfos.get(i)).getSepakerId());
                        speakerAdapter.setAutoPlay(false);
                        return;
                    }
                }
                speakerAdapter.setChecked(-1);
            }
        } else {
            speakerAdapter.setChecked(-1);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // When focus returns, the player and icon are put back to the state the handler reports:
        // playing again if it was playing, paused otherwise.
        if (hasFocus) {
            if (editorHandler.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    public final void onRecognitionCancel(DialogInterface dialog) {
        // Cancel of the recognition loading dialog: marks the run as cancelled so its result is
        // ignored, and cancels it in the model.
        isCancelledAi = true;
        model.cancelRecognition();
    }

    /**
     * Runs the model's recognition check only when AI is available and scenes exist, otherwise
     * returns false.
     */
    @Override
    public boolean checkAutoRecognition() {
        // 是否开启智能字幕
        if (isAiAvailable()) {
            if (scenes != null && scenes.size() > 0) {
                return model.checkRecognition(scenes);
            }
        }
        return false;
    }

    public final void onRecognized(List list, String error) {
        // A result is used only while the fragment is active and the run was not cancelled. Each
        // recognised text becomes a caption through addRecognizedWord; measuring then runs through
        // WordMeasureImmediatelyHandler, and the timeline is rebuilt when it completes.
        if (isActive && !isCancelledAi) {
            if (null != list && list.size() > 0) {
                aiEnabled = false;
                updateAiButton();
                long start = System.currentTimeMillis();
                int size = list.size();
                ArrayList wordInfoExtList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    wordInfoExtList.add(addRecognizedWord((FindText.TextInfo) list.get(i)));
                }
                wordMeasureHandler = new WordMeasureImmediatelyHandler(new WordMeasureImmediatelyHandler.MeasureListener() {
                    @Override
                    public void onProgress(float progress) {
                        if (progress >= 1) {
                            SysAlertDialog.cancelLoadingDialog();
                            prepareTimeline();
                        }
                    }
                });
                wordMeasureHandler.start(wordInfoExtList);
                LogUtil.i(instanceName, "onBackground: " + size + "   > " + (System.currentTimeMillis() - start));
            } else {
                SysAlertDialog.cancelLoadingDialog();
                // A server error matching auto_server_error disables AI for the whole process
                // through the static flag; "Cancel AI" leaves the flags alone, the no-audio
                // message sets noAudio, and any other error disables AI for this screen.
                if (!TextUtils.isEmpty(error)) {  //这里是服务器错误返回的
                    if (TextUtils.equals(activity.getString(R.string.auto_server_error), error)) {
                        autoServerError = true;
                    }
                    onToast(error);
                    if (!"Cancel AI".equals(error)) {
                        if (getString(R.string.prompt_none_audio).equals(error)) {
                            noAudio = true;
                        } else {
                            aiEnabled = false;
                        }
                    }
                    updateAiButton();
                } else {
                    onToast(R.string.auto_recognition_failed);
                }
                editorHandler.getEditor().refresh();
            }
        }
    }

    public final void showInputDelayed() {
        // Removes a pending run first so several requests open the keyboard once.
        handler.removeCallbacks(showInputRunnable);
        handler.postDelayed(showInputRunnable, 100L);
    }

    public final void hideSpeakers() {
        // Restores the normal bottom bar and thumb list, releases the TTS engine and resets the
        // speaker list.
        tempBar.setVisibility(View.VISIBLE);
        speakerLayout.setVisibility(View.GONE);
        thumbRecycler.setVisibility(View.VISIBLE);
        ttsBasic.release();
        speakerAdapter.reset();
        if (null != undoListener) {
            undoListener.onProcessChange(0);
        }
    }

    public final void onRestoreConfirm(DialogInterface dialog, int which) {
        // Confirm of the discard alert: dismisses the dialog and restores the saved captions.
        dialog.dismiss();
        restoreData();
    }

    public final void initDrawRectListener() {
        // Replaces the overlay's click and touch listeners on every call; onCheckItem and bindWord
        // call it each time a caption is bound.
        drawRect.setOnUIClickListener(new CaptionDrawRect.OnUIClickListener() {
            @Override
            public void onDelete() {
                // Hides the keyboard and resets the input listener, then deletes through
                // MSG_DELETE 100 ms later so the keyboard has closed first.
                isKeyboardShown = false;
                InputUtls.hideKeyboard(subtitleEdit);
                if (keyboardListener != null) {
                    keyboardListener.resetInput();
                }
                handler.removeMessages(MSG_DELETE);
                handler.sendEmptyMessageDelayed(MSG_DELETE, 100L);
            }

            @Override
            public void onAlign(int align) {
                if (viewModel != null) {
                    viewModel.getCaptionItem().setAlignment(align, align);
                    refresh();
                    resetDrawRect(true);
                }
            }

            @Override
            public void onEdit() {
                // Opens the editor only when the keyboard is not showing or the menu is closed, so
                // a tap during editing does not rebind the caption.
                if (!isKeyboardShown || menuLayout.getVisibility() == View.GONE) {
                    SubtitleFragment.this.onEdit();
                }
            }
        });
        drawRect.setCaptionTouchListener(new CaptionDrawRect.OnTouchListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchMove() {
            }

            @Override
            public void onTouchUp() {
                if (viewModel != null) {
                    viewModel.refresh(false);
                }
            }

            public float getContainerHeight() {
                return videoContainer.getHeight();
            }

            public float getContainerWidth() {
                return videoContainer.getWidth();
            }

            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                // The overlay reports pixels, so the rect is divided by the container size; in a
                // 1080 by 1920 container a left of 270 and a top of 480 become 0.25 and 0.25.
                if (viewModel != null) {
                    // 转为相对容器的比例
                    rectF.left /= getContainerWidth();
                    rectF.top /= getContainerHeight();
                    rectF.right /= getContainerWidth();
                    rectF.bottom /= getContainerHeight();
                    viewModel.setAngle(angle);
                    viewModel.refreshShow(rectF);
                    List<AnimationObject> keyFrameAnimateList = viewModel.getCaption().getKeyFrameAnimateList();
                    // Captions with key-frame animations are not redrawn here; others are
                    // refreshed at once.
                    if (keyFrameAnimateList == null || keyFrameAnimateList.size() <= 0) {
                        viewModel.refresh(false);
                    }
                }
                return false;
            }
        });
    }

    public final void removeCaption(CaptionExtObject exmObject) {
        // Detaches the caption object from the video and redraws the editor; null is ignored.
        if (exmObject != null) {
            exmObject.removeListLiteObject();
            editorView.refresh();
        }
    }

    public final void updateMusic() {
        // Clears the video's music and adds back each dubbing's audio so the track always matches
        // audioInfos; an InvalidArgumentException is only printed.
        try {
            virtualVideo.clearMusic();
            for (int i = 0; i < audioInfos.size(); i++) {
                virtualVideo.addMusic(((AudioInfo) audioInfos.get(i)).getAudio());
            }
            virtualVideo.updateMusic(editorView);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void stopInput() {
        // Hides the keyboard and detaches the watcher, so later changes to the box are not copied
        // into viewModel.
        InputUtls.hideKeyboard(subtitleEdit);
        subtitleEdit.removeTextChangedListener(textWatcher);
    }

    public final void exitWithoutSave() {
        // Leaves without saving: releases editing, clears the container, publishes the backups,
        // sets each dubbing's end from its music length as saveData does, and goes back.
        releaseEdit(false);
        videoContainer.removeAllViews();
        if (null != backupItems) {
            int size = backupItems.size();
            for (int i = 0; i < size; i++) {
            }
        }
        TempVideoParams.getInstance().setSubtitles(backupItems);
        for (int i = 0; i < audioInfos.size(); i++) {
            AudioInfo info = (AudioInfo) audioInfos.get(i);
            info.setEndRecordTime(Utils.s2ms(info.getmMusic().getIntrinsicDuration()) + info.getStartRecordTime());
        }
        TempVideoParams.getInstance().setDubbingList(audioInfos);
        editorHandler.onBack();
    }

    public final void clearCheckedId() {
        // The overlay is hidden only when no caption is open in the editor, so an open edit keeps
        // its frame.
        checkedId = -1;
        if (currentEditId == -1) {
            drawRect.setShowControl(false);
            drawRect.setVisibleUI(false);
        }
    }

    public final void addTextWatcher() {
        // Removing before adding keeps the watcher attached at most once.
        subtitleEdit.removeTextChangedListener(textWatcher);
        subtitleEdit.addTextChangedListener(textWatcher);
    }

    public final void showDrawRect(WordInfoExt info, int position, boolean isCanvasEdit) {
        // Places the overlay on the caption, sets the canvas edit button state and shows frame and
        // controls.
        updateDrawRect(info, position);
        drawRect.setIsCanvasEditBtn(isCanvasEdit);
        drawRect.setShowControl(true);
        drawRect.setVisibleUI(true);//设为可见
    }

    public final void updateAiButton() {
        // Only disables the recognition button; nothing here enables it again.
        if (!isAiAvailable()) {
            backButton.setEnabled(false);
        }
    }

    public final void updateDrawRect(WordInfoExt info, int position) {
        // Copies the caption's rotation and rectangle points onto the overlay.
        float angle = info.getCaption().getRotateCaption();
        drawRect.setAngle(angle);
        drawRect.setDrawRect(getDrawPoints(info.getCaption()));
    }

    /**
     * 配音合成
     *
     * @param removeOld 是否先移除该字幕已有的配音
     */
    public final void startDubbing(boolean removeOld) {
        // With removeOld, this caption's dubbing entries are dropped first; a running preview is
        // stopped, and synthesis runs on a pool thread so the UI thread is not blocked.
        if (removeOld) {
            for (int i = 0; i < audioInfos.size(); i++) {
                if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                    audioInfos.remove(i);
                }
            }
        }
        TtsBasic basic = ttsBasic;
        if (basic.isSpeaking) {
            basic.stop();
        }
        ThreadPoolUtils.executeEx(() -> synthesize());
    }

    /**
     * 根据输入行数重新调整位置
     */
    public final void adjustInputHeight(int change, int realHeight) {
        // Grows the input area by change per extra line, up to two; with change 54 and realHeight
        // 150, one line gives 150, two give 204 and three or more 258, and the view's Y moves up
        // by the same growth so it expands upward from inputBaseY.
        int lines = subtitleEdit.getLineCount();
        int dynamicHeight;
        if (lines > 2) {
            dynamicHeight = change * 2 + realHeight;
        } else if (lines <= 1) {
            dynamicHeight = realHeight;
        } else {
            dynamicHeight = change * (lines - 1) + realHeight;
        }
        ViewGroup.LayoutParams params = locationView.getLayoutParams();
        if (params.height != dynamicHeight) {
            params.height = dynamicHeight;
            locationView.setLayoutParams(params);
        }
        int y = inputBaseY - dynamicHeight + realHeight;
        inputView.setY(y);
    }

    public void refreshList() {
        // Shows the main bar, resets the add button label and reloads the list keeping its current
        // check.
        if (null != mainBarCallBack) {
            mainBarCallBack.setMainBarVisible(true);
        }
        addButton.setText(R.string.add_text);
        updateAiButton();
        subtitleAdapter.addAll(items, subtitleAdapter.getChecked());
    }

    public final void updateMenuState(WordInfoExt ext) {
        // Ignored while adding; with a caption it enables the caption actions, marks dubbing and
        // highlights it on the timeline, and with null it disables them.
        if (!isAdding) {
            if (ext != null) {
                addLayout.setEnabled(true);
                timelineScrollView.setEnabled(true);
                setMenuEnabled(true);
                dubButton.setEnabled(true);
                if (audioInfos != null) {
                    for (int i = 0; i < audioInfos.size(); i++) {
                        if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                            dubButton.setText(R.string.dubbed);
                        }
                    }
                }
                thumbLines.showCurrent(ext.getId());
            } else {
                updateAiButton();
                timelineScrollView.setEnabled(false);
                addLayout.setEnabled(false);
                setMenuEnabled(false);
                dubButton.setEnabled(false);
            }
        }
    }

    public final void onDubbingDialogClick(boolean update, int id, DialogInterface dialog, int which) {
        // The update answer re-dubs the caption; the other answer removes its dubbing entries and
        // rebuilds the music one second later.
        if (update) {
            startDubbing(false);
        } else {
            if (audioInfos != null && audioInfos.size() > 0) {
                for (int i = 0; i < audioInfos.size(); i++) {
                    if (((AudioInfo) audioInfos.get(i)).getId() == id) {
                        audioInfos.remove(i);
                    }
                }
                handler.sendEmptyMessageDelayed(MSG_SAVE_MUSIC, 1000L);
            }
        }
    }

    /**
     * Starts a new caption at the playhead when adding is allowed, using the last edited caption
     * as template, and clears the menu selection.
     */
    @Override
    public void onAdd() {
        locationView.setVisibility(View.VISIBLE);
        drawRect.isEditMode = false;
        currentEditId = -1;
        editExisting = true;
        if (allowAdd) {
            addWord(lastEditedInfo);
        }
        menuGroup.clearCheck();
    }

    /**
     * 添加识别出的一段字幕
     */
    public final WordInfoExt addRecognizedWord(FindText.TextInfo word) {
        // Creates the caption from the recognised text, appends it without sorting, adds its
        // rectangle to the timeline and records it as an undoable add.
        WordInfoExt wordInfoExt = SubtitleFragmentHelper.createWord(word, virtualVideo, editorView);
        items.add(wordInfoExt);
        thumbLines.addRect(wordInfoExt.getStart(), wordInfoExt.getEnd(), wordInfoExt.getText(), wordInfoExt.getId());
        EditUndoHandler.getInstance(getContext()).addSubtitle(wordInfoExt);
        return wordInfoExt;
    }

    public final void onSelectionChanged() {
        // Right after an edit or add ends, the adapter's checked caption is used; otherwise the
        // caption under the playhead.
        int currentPosition = editorHandler.getCurrentPosition();
        WordInfoExt ext;
        if (editExisting) {
            editExisting = false;
            if (items.size() < 1 || subtitleAdapter.getChecked() < 0) {
                return;
            }
            ext = items.get(subtitleAdapter.getChecked());
        } else {
            ext = (WordInfoExt) Utils.findItem(items, currentPosition, -1);
        }
        if (subtitleAdapter.getChecked() < 0 && ext != null) {
            subtitleAdapter.setCheckedItem(ext);
        }
        if (ext != null) {
            // A caption not yet open in the editor is bound and shown without the keyboard; for
            // the open one, leaving its range saves it, e.g. a caption at 2000 to 5000 is saved
            // once the playhead reaches 5000.
            if (currentEditId != ext.getId() && !drawRect.isEditMode) {
                lastShownInfo = ext;
                viewModel = ext;
                editWord(false, ext);
                menuLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                drawRect.setIsCanvasEditBtn(true);
                stopInput();
            } else {
                WordInfoExt shown = lastShownInfo;
                if (shown != null && (shown.getStart() > currentPosition || currentPosition >= lastShownInfo.getEnd())) {
                    drawRect.setIsCanvasEditBtn(false);
                    currentEditId = -1;
                    lastShownInfo = null;
                    onMenuSure();
                    return;
                }
            }
            checkedId = ext.getId();
            currentEditId = ext.getId();
        } else {
            // With no caption at the playhead, an open edit is saved before the edit id is
            // cleared.
            if (currentEditId != -1) {
                onMenuSure();
            }
            currentEditId = -1;
            drawRect.setIsCanvasEditBtn(false);
        }
    }

    @Override
    public void onCancel() {
        if (subtitleAdapter.getChecked() >= 0) {
            refreshList();
            clearCheckedId();
            pauseVideo();
        }
        onExitCheck();
    }

    public final void deleteCurrent(boolean hasUpdate) {
        // Deletes the bound caption, recording the delete for undo only when hasUpdate is set;
        // when no AI caption remains, the AI flag is reset from the model.
        if (null != viewModel) {
            if (hasUpdate) {
                EditUndoHandler.getInstance(getContext()).deleteSubtitle(viewModel);
            }
            deleteWord(viewModel);
        }
        int size = items.size();
        boolean hasAi = false;
        for (int i = 0; i < size; i++) {
            if (items.get(i).isTencentAI()) {
                hasAi = true;
                break;
            }
        }
        if (!hasAi) {
            aiEnabled = SubtitleFragmentModel.isAiEnabled();
            updateAiButton();
        }
        refreshList();
        clearCheckedId();
        onCheckPosition(editorHandler.getCurrentPosition());
        //删除一条字幕，更新
        if (subtitleAdapter.getCountByTime(editorHandler.getCurrentPosition()) > 1) {
            thumbRecycler.setVisibility(View.VISIBLE);
        } else {
            thumbRecycler.setVisibility(View.GONE);
        }
    }

    public final void setEditText(String text) {
        // Moves the cursor to the end of the new text.
        subtitleEdit.setText(text);
        subtitleEdit.setSelection(text.length());
    }

    @Override
    public void onSure() {
        pauseVideo();
        isSaving = true;
        if (drawRect.isEditMode) {
            editExisting = false;
            onMenuSure();
        }
        if (subtitleAdapter.getChecked() >= 0) {
            refreshList();
            subtitleAdapter.setChecked(-1);
        }
        saveData();
    }

    public void setFullDurationMode() {
        // Full-duration mode hides the animation menu and makes new captions span the whole video.
        hideAnimMenu = true;
        fullDuration = true;
    }

    public void setVideoMode(boolean is) {
        isVideoMode = is;
    }

    /**
     * Enables or disables all six sub-menu buttons together.
     */
    public final void setMenuEnabled(boolean enable) {
        findView(R.id.btn_font).setEnabled(enable);
        findView(R.id.btn_style).setEnabled(enable);
        findView(R.id.btn_flower).setEnabled(enable);
        findView(R.id.btn_bubble).setEnabled(enable);
        findView(R.id.btn_location).setEnabled(enable);
        findView(R.id.btn_anim).setEnabled(enable);
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void onDelete() {
        deleteCurrent(true);
    }

    /**
     * 编辑点选中列表中的一个字幕
     */
    @Override
    public void onItemChecked(int id, WordInfoExt wordInfoExt) {
        // Pauses and runs the same selection as a playhead move, using the tapped id.
        pauseVideo();
        checkItem(editorHandler.getCurrentPosition(), id);
    }

    public void setExtractAudio(IExtractAudio audioExtractor) {
        // Keeps the extractor and takes its scenes at once; later changes to its scenes are not
        // picked up.
        this.audioExtractor = audioExtractor;
        scenes = audioExtractor.getScenes();
    }

    @Override
    public void onEdit() {
        locationView.setVisibility(View.VISIBLE);
        seekToAnim(viewModel);
        editWord(true, viewModel);
        menuGroup.clearCheck();
    }

    public final List getDrawPoints(CaptionExtObject exmObject) {
        // Corner points of a caption as laid out for the overlay, computed by
        // SubtitleFragmentHelper.
        return SubtitleFragmentHelper.getRectPoints(exmObject, drawRect);
    }

    public final void onExitCheck() {
        // Leaves without asking only when items equal the published subtitles and no thumb drag
        // changed them; otherwise asks first.
        currentEditId = -1;
        drawRect.isEditMode = false;
        if (CommonStyleUtils.isEquals(items, TempVideoParams.getInstance().getSubtitles()) && !hasPendingChange) {
            exitWithoutSave();
        } else {
            onShowAlert();
        }
    }

    public SubtitleFragment setInputView(View view) {
        // Also records the view's height at this moment for the keyboard listener.
        this.inputView = view;
        positionViewHeight = view.getHeight();
        return this;
    }

    @Override
    public void onMenuCancel() {
        isEditingWord = false;
        if (isAdding) {
            if (viewModel != null) {
                thumbLines.removeItem(viewModel.getId());
                removeCaption(viewModel.getCaption());
            }
            exitInput();
            editExisting = false;
            drawRect.isEditMode = false;
            viewModel = null;
        } else if (editBackup != null) {
            restoreWord(editBackup);
        }
        isAdding = false;
        menuLayout.setVisibility(View.GONE);
        handler.removeCallbacks(selectionRunnable);
        handler.postDelayed(selectionRunnable, 60L);
        if (fullDuration) {
            onCancel();
        }
    }

    /**
     * 在当前位置新增字幕
     */
    public final void addWord(WordInfoExt template) {
        // Defers itself through pendingAdd until the data is ready, then checks both the thumb
        // strip's free space (unless full-duration) and the head and tail limits before creating
        // the caption.
        if (null != undoListener) {
            undoListener.onProcessChange(8);
        }
        if (!dataPrepared) {
            Log.e(instanceName, "onAddListener: recovering sub data ...");
            pendingAdd = true;
            return;
        }
        SysAlertDialog.cancelLoadingDialog();
        pendingAdd = false;
        if (editorHandler != null && editorHandler.isPlaying()) {
            pauseVideo();
        }
        PopViewUtil.dismiss();
        int currentPosition = editorHandler.getCurrentPosition();
        int header = TempVideoParams.getInstance().getThemeHeader();
        int last = TempVideoParams.getInstance().getThemeLast();
        int total = this.duration;
        int available = total - last - header;
        if (!fullDuration) {
            if (!thumbLines.canAdd(currentPosition, total, thumbLines.getWidth(), header, last)) {
                onToast(R.string.addsub_video_between_failed);
                return;
            }
        }
        if (!canAddAt(currentPosition, true)) {
            Log.e(instanceName, "onAddImp: isCanAdd failed , " + currentPosition);
            return;
        }
        if (pendingAutoStart) {
            pendingAutoStart = false;
            recyclerView.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }
        isAdding = true;
        String hint = getString(R.string.sub_hint);
        WordInfoExt word = new WordInfoExt();
        viewModel = word;
        word.initDefault(hint);
        viewModel.getCaption().setCenter(new PointF(0.5F, 0.5F));
        viewModel.setVirtualVideo(virtualVideo, editorView);
        // The playhead is raised to at least 50 so the caption start, placed 50 ms before it, is
        // never negative.
        if (currentPosition < 50) {
            currentPosition = 50;
        }
        viewModel.setId(Utils.generateId());
        int end;
        if (fullDuration) {
            end = editorHandler.getDuration();
            viewModel.setTimeline(0, end);
        } else {
            // A new caption lasts up to 3000 ms, capped at the end of usable time; with no theme
            // parts, playhead 5000 and a 20000 ms video, the caption runs 4950 to 7950 while its
            // thumb spans 5000 to 8000.
            end = Math.min(currentPosition + 3000, header + available);
            viewModel.setTimeline(currentPosition - 50, end - 50);
        }
        thumbLines.addRect(currentPosition, end, "", viewModel.getId());
        viewModel.setText(hint);
        viewModel.registeredCaption();
        viewModel.refresh(false);
        // A null template opens the editor as a new caption; both cases show the keyboard.
        showEditMenu(template == null, true);
    }

    public void disableAi() {
        aiDisabled = true;
    }

    @Override
    public void onSeek(int position, boolean timeSeekTo) {
        setScrollProgress(getScrollX(position));
        updateProgress(position, timeSeekTo);
    }

    /**
     * 文字为空时的处理
     */
    public final void onTextEmpty() {
        // Detaches input at once, then lets MSG_TEXT_EMPTY delete or cancel 150 ms later.
        stopInput();
        handler.removeMessages(MSG_TEXT_EMPTY);
        handler.sendEmptyMessageDelayed(MSG_TEXT_EMPTY, 150L);
        if (null != undoListener) {
            undoListener.onProcessChange(0);
        }
    }

    /**
     * 智能识别字幕
     */
    public final void startRecognition() {
        // Needs a network and non-empty scenes; the loading dialog's cancel marks the run as
        // cancelled, and the result comes back to onRecognized.
        PopViewUtil.dismiss();
        if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
            onToast(R.string.please_check_network);
            return;
        }
        if (null != audioExtractor && scenes != null && scenes.size() > 0) {
            isCancelledAi = false;
            SysAlertDialog.showLoadingDialog(getContext(), R.string.auto_recognition_ing).setOnCancelListener(dialog -> onRecognitionCancel(dialog));
            pauseVideo();
            model.recognize(getContext(), scenes, (list, error) -> onRecognized(list, error));
            return;
        }
        onToast(R.string.auto_recognition_failed);
    }

    public void setPlayIcon(int resid) {
        // Ignored until editButton exists.
        if (null != editButton) {
            editButton.setImageResource(resid);
        }
    }

    @Override
    public SubtitleAdapter createAdapter() {
        return new SubtitleAdapter(Glide.with(this));
    }

    public final void bindCurrent() {
        // Binds viewModel into the drag handler and the text box.
        bindWord(viewModel);
    }

    public final void onCheckItem(WordInfoExt item) {
        // Selects a caption in list, timeline and menus, with the dubbed label when it has a
        // dubbing; the overlay stays hidden while the editor view plays, and otherwise the caption
        // is drawn on top.
        subtitleAdapter.setCheckedItem(item);
        viewModel = item;
        thumbLines.setShowCurrent(item.getId(), false);
        addLayout.setEnabled(true);
        timelineScrollView.setEnabled(true);
        setMenuEnabled(true);
        dubButton.setEnabled(true);
        dubButton.setText(R.string.dubbing);
        if (null != audioInfos) {
            for (int i = 0; i < audioInfos.size(); i++) {
                if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                    dubButton.setText(R.string.dubbed);
                }
            }
        }
        resetDrawRect(false);
        initDrawRectListener();
        if (editorView.isPlaying()) {
            drawRect.setVisibleUI(false);
        } else {
            drawRect.setIsCanvasEditBtn(true);
            drawRect.setVisibleUI(true);
            drawRect.setShowControl(true);
        }
        checkedId = item.getId();
        if (!editorView.isPlaying()) {
            item.applyZOrderOnTop(virtualVideo);
            editorHandler.getEditor().refresh();
        }
        Log.e(instanceName, "onCheckItem: " + item);
    }

    public final void bindWord(WordInfoExt ext) {
        // A caption still holding the hint shows an empty box; the watcher is off while the box is
        // filled and an undo edit starts.
        dragHandler.setWord(ext);
        dragHandler.initWord(ext);
        String text = ext.getText();
        if (TextUtils.equals(text, getString(R.string.sub_hint))) {
            setEditText("");
        } else {
            setEditText(text);
        }
        setTextWatchEnabled(false);
        EditUndoHandler.getInstance(getContext()).startEdit();
        initDrawRectListener();
        setTextWatchEnabled(true);
    }

    public final void deleteWord(WordInfoExt ext) {
        // A caption with a dubbing asks whether to delete the dubbing too; the caption itself is
        // removed from timeline, items and video either way, and the editor returns to the list.
        pauseVideo();
        if (audioInfos != null) {
            for (int i = 0; i < audioInfos.size(); i++) {
                if (((AudioInfo) audioInfos.get(i)).getId() == ext.getId()) {
                    showDubbingDialog(getString(R.string.text_delete_txt), getString(R.string.not_delete_content),
                            getString(R.string.delete_content), false, ext.getId());
                    break;
                }
            }
        }
        thumbLines.removeItem(ext.getId());
        removeById(ext.getId());
        thumbLines.refreshItems();
        removeCaption(viewModel.getCaption());
        viewModel = null;
        hideDrawRect();
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        isEditingWord = false;
        if (null != mainBarCallBack) {
            mainBarCallBack.setMainBarVisible(true);
        }
        isAdding = false;
        subtitleAdapter.addAll(items, -1);
        updateMenuState(null);
    }

    public void setTextWatchEnabled(boolean enabled) {
        this.textWatchEnabled = enabled;
    }

    public final void initSpeaker() {
        // Builds the speaker list, audio player and TTS engine; when playback completes,
        // MSG_SPEAKER_STOP clears the playing state.
        speakerAdapter = new SpeakerAdapter();
        speakerRecycler = (RecyclerView) findView(R.id.speaker_rv);
        speakerRecycler.setAdapter(speakerAdapter);
        tempBar = (LinearLayout) findView(R.id.tmpBar);
        speakerTitle = (TextView) findView(R.id.tvBottomTitle);
        speakerCancel = (ImageView) findView(R.id.ivCancel);
        speakerSure = (ImageView) findView(R.id.ivSure);
        speakerLayout = (LinearLayout) findView(R.id.speaker_layout);
        audioPlayer = new AudioPlayer(new AudioPlayerCallback() {
            @Override
            public void onComplete() {
                handler.sendEmptyMessage(MSG_SPEAKER_STOP);
            }
        });
        ttsBasic = new TtsBasic(getContext(), audioPlayer, new TtsCallback() {
        });
        speakerAdapter.setOnItemClickListener((index, object) -> onSpeakerClick(index, object));
        dubButton.setOnClickListener(v -> onDubClick(v));
        speakerSure.setOnClickListener(v -> onSpeakerSure(v));
        speakerCancel.setOnClickListener(v -> onSpeakerCancel(v));
    }

    public final void prepareMenu() {
        // Opens the bound caption in the editor without the keyboard and attaches the watcher; the
        // sub-menu clicks call this before checking their tab.
        locationView.setVisibility(View.VISIBLE);
        seekToAnim(viewModel);
        editWord(false, viewModel);
        addTextWatcher();
    }

    public void setMoveItems(boolean moveItems) {
        this.moveItems = moveItems;
    }

    public final void initMenuButtons() {
        // Shows the sub-menu row; each button opens the editor and then, posted after layout,
        // checks its tab.
        findView(R.id.ll_subtitle).setVisibility(View.VISIBLE);
        findView(R.id.btn_font).setOnClickListener(v -> onFontClick(v));
        findView(R.id.btn_style).setOnClickListener(v -> onStyleClick(v));
        findView(R.id.btn_flower).setOnClickListener(v -> onFlowerClick(v));
        findView(R.id.btn_bubble).setOnClickListener(v -> onBubbleClick(v));
        findView(R.id.btn_location).setOnClickListener(v -> onPositionClick(v));
        findView(R.id.btn_anim).setOnClickListener(v -> onAnimClick(v));
    }

    /**
     * Every call marks an edit of an existing caption, even a null one. A copy of the caption is
     * kept for cancel, selection is cleared so checkItem does not rebind, and the overlay and menu
     * are shown.
     */
    public final void editWord(boolean showInput, WordInfoExt ext) {
        editExisting = true;
        isAdding = false;
        pauseVideo();
        if (ext == null) {
            Log.e(instanceName, "onEditWordImp:  is null ");
            return;
        }
        originalText = ext.getText();
        ext.setVirtualVideo(virtualVideo, editorView);
        editBackup = ext.copy();
        int currentPosition = editorHandler.getCurrentPosition();
        checkedId = -1;
        isEditingWord = true;
        onSeek(currentPosition, false);
        viewModel = ext;
        isAdding = false;
        showDrawRect(ext, currentPosition, false);
        showEditMenu(false, showInput);
    }

    public final void updateThumbRecycler() {
        // The thumb list is visible only when more than one caption covers the playhead and the
        // speaker bar is absent or hidden.
        int currentPosition = editorHandler.getCurrentPosition();
        if (subtitleAdapter.getCountByTime(currentPosition) > 1) {
            if (speakerLayout == null || speakerLayout.getVisibility() == View.GONE) {
                thumbRecycler.setVisibility(View.VISIBLE);
                return;
            }
        }
        thumbRecycler.setVisibility(View.GONE);
    }

    public final void onSave() {
        // An empty box goes to onTextEmpty; otherwise input is detached and MSG_MENU_SURE saves
        // 150 ms later.
        isKeyboardShown = false;
        if (TextUtils.isEmpty(subtitleEdit.getText().toString())) {
            onTextEmpty();
        } else {
            stopInput();
            handler.removeMessages(MSG_MENU_SURE);
            handler.sendEmptyMessageDelayed(MSG_MENU_SURE, 150L);
        }
    }

    public final boolean isAiAvailable() {
        // True only when the model enables AI, no server error happened, and this screen neither
        // turned AI off nor had it disabled.
        return SubtitleFragmentModel.isAiEnabled() && !autoServerError && aiEnabled && !aiDisabled;
    }

    public final void controlKeyboardLayout() {
        // Replaces any earlier keyboard listener with a new one; the fullscreen test checks the
        // 0x400 bit of the window flags.
        removeInputListener();
        if (contentView != null && inputView != null && locationView != null) {
            // 是否全屏
            boolean fullScreen = (getActivity().getWindow().getAttributes().flags & 0x400) == 1024;
            OnSubGlobalLayoutListener listener = new OnSubGlobalLayoutListener(activity, contentView, inputView, locationView,
                    findView(R.id.ivAddSubSure), positionViewHeight, (RadioGroup) findView(R.id.subtitle_menu_group), fullScreen,
                    new InputListener() {
                        /**
                         * 最后一次选中的菜单
                         */
                        public int lastCheckedId;

                        @Override
                        public void onInput(boolean isShow) {
                            // When the keyboard shows, the current tab is remembered and the
                            // keyboard tab checked; when it hides, that tab, or style when it was
                            // the keyboard tab or none, is checked and shown again.
                            if (isShow) {
                                inputBaseY = keyboardListener.getInputY();
                                this.lastCheckedId = menuGroup.getCheckedRadioButtonId();
                                keyboardRadio.setChecked(true);
                                setInputHeight(true);
                                setTextWatchEnabled(true);
                                dragHandler.setWord(viewModel);
                            } else {
                                int checkedId = this.lastCheckedId;
                                if (checkedId == R.id.menu_keyboard || checkedId == -1) {
                                    checkedId = R.id.subtitle_style;
                                }
                                menuGroup.check(checkedId);
                                showMenuFragment(checkedId);
                                setInputHeight(false);
                                setTextWatchEnabled(false);
                            }
                        }
                    });
            keyboardListener = listener;
            // The first listener's offset becomes savedInputY; later listeners are given that
            // saved value instead.
            int savedY = this.savedInputY;
            if (savedY <= 0) {
                this.savedInputY = listener.getOffset();
            } else {
                listener.setOffset(savedY);
            }
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            isKeyboardShown = true;
        }
    }

    /**
     * 改变键盘焦点
     */
    public final void switchMenu(int checkId) {
        // Stops the keyboard listener's notifications before resetting the input height and
        // showing the chosen sub-fragment.
        OnSubGlobalLayoutListener keyboardListener = this.keyboardListener;
        if (null != keyboardListener) {
            keyboardListener.setNotifyEnabled(false);
        }
        setInputHeight(false);
        showMenuFragment(checkId);
    }

    public void setShowVideoButton(boolean is) {
        // Also shows or hides editButton when it exists.
        showVideoButton = is;
        if (null != editButton) {
            editButton.setVisibility(is ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadData() {
        // Rebuilds items from the published subtitles, attaching each to the video, and keeps a
        // copy of each in backupItems for discard.
        items.clear();
        backupItems.clear();
        ArrayList list = TempVideoParams.getInstance().getSubtitles();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WordInfoExt ext = (WordInfoExt) list.get(i);
            ext.setVirtualVideo(virtualVideo, editorView);
            items.add(ext);
            backupItems.add(ext.copy());
        }
        editorView.refresh();
    }

    public final void showDubbingDialog(String content, String block, String ok, boolean sign, int id) {
        // The update dialog and the delete dialog use different text gravities; the positive
        // button runs onDubbingDialogClick.
        int gravity = sign ? 17 : 19;
        SysAlertDialog.showAlertMessage(getContext(), "", content, "", block, null, ok,
                (dialog, which) -> onDubbingDialogClick(sign, id, dialog, which), false, null, gravity).show();
    }

    public final void synthesize() {
        // Synthesises viewModel's text with the chosen speaker as mp3 at 44100; the true flag is
        // the one previewSpeaker passes as false.
        ttsBasic.startSpeak(viewModel.getText(), true, currentFontName, "mp3", "44100");
    }

    public final void showMenuFragment(int id) {
        // A new sub-fragment is created on every switch, so panel state lives in viewModel, not in
        // the fragment.
        if (id == R.id.subtitle_font) {
            onMenuShown();
            fontFragment = FontFragment.newInstance();
            fontFragment.setOnFontListener(fontListener);
            changeFragment(R.id.fragment, fontFragment);
        } else if (id == R.id.subtitle_style) {
            styleFragment = SubtitleStyleFragment.newInstance();
            styleFragment.setStyleListener(styleListener);
            styleFragment.applyWordInfo(viewModel);
            changeFragment(R.id.fragment, styleFragment);
            onMenuShown();
        } else if (id == R.id.subtitle_flower) {
            flowerFragment = FlowerFragment.newInstance();
            flowerFragment.setOnFlowerListener(new FlowerFragment.OnFlowerListener() {
                @Override
                public Flower getFlower() {
                    return viewModel.getFlower();
                }

                @Override
                public void onFlowerSelected(Flower flower) {
                    viewModel.setFlower(flower);
                    refresh();
                }
            });
            changeFragment(R.id.fragment, flowerFragment);
            onMenuShown();
        } else if (id == R.id.subtitle_bubble) {
            onMenuShown();
            bubbleFragment = SubtitleBubbleFragment.newInstance();
            bubbleFragment.setBubbleListener(new SubtitleBubbleFragment.BubbleListener() {
                @Override
                public boolean onSelectStyle(int index, StyleInfo styleInfo, String path) {
                    // A bubble style marked onlyone is refused for multi-line text; auto-sized
                    // captions are re-measured and the overlay moved, others are cut to the saved
                    // caption size.
                    String text = viewModel.getText();
                    if (null != text) {
                        boolean multi = text.contains("\n");
                        if (styleInfo.onlyone && multi) {
                            return false;
                        }
                    }
                    pauseVideo();
                    dragHandler.saveRect(viewModel);
                    viewModel.setBubble(styleInfo, true);
                    if (viewModel.getCaption().isAutoSize()) {
                        viewModel.refresh(false);
                        dragHandler.refreshRect(editorHandler.getCurrentPosition());
                    } else {
                        viewModel.getCaption().cutoverCaption(dragHandler.getCaptionSize());
                    }
                    mediaProvider.getEditor().refresh();
                    return true;
                }
            });
            changeFragment(R.id.fragment, bubbleFragment);
        } else if (id == R.id.subtitle_position) {
            positionFragment = SubtitlePositionFragment.newInstance();
            positionFragment.setPositionListener(positionListener);
            changeFragment(R.id.fragment, positionFragment);
            onMenuShown();
        } else if (id == R.id.subtitle_anim) {
            animFragment = SubtitleAnimFragment.newInstance();
            animFragment.setListener(new SubtitleAnimFragment.OnAnimListener() {

                @Override
                public void onVideoPause() {
                    pauseVideo();
                }

                // Sets the karaoke colour and previews the caption's range, ending 50 ms early.
                @Override
                public void changKokColor(int color) {
                    viewModel.setKokColor(color);
                    refresh();
                    editorHandler.onPreview(-1, viewModel.getStart(), viewModel.getEnd() - 50);
                }

                @Override
                public void onAnimChanged(int which, AnimInfo animIn, AnimInfo animOut, AnimInfo animGroup) {
                    if (viewModel == null) {
                        return;
                    }
                    editorHandler.getEditor().pause();
                    viewModel.setAnim(animIn, animOut, animGroup);
                    refresh();
                    int start = editorHandler.getCurrentPosition();
                    int end;
                    // Which selects the preview window; for the in animation with start 2000 and
                    // an s2ms length of 500, it runs 2000 to 2450, and with none its end falls
                    // before its start.
                    if (which == 1) {
                        /** 进场*/
                        start = viewModel.getStart();
                        if (animIn == null) {
                            end = start - 50;
                        } else {
                            end = Utils.s2ms(animIn.getAnimDuration()) + start;
                            end -= 50;
                        }
                    } else if (which == 2) {
                        end = viewModel.getEnd() - 50;
                        start = animOut == null ? viewModel.getStart() + 50
                                : end - Utils.s2ms(animOut.getAnimDuration());
                    } else if (which != 3) {
                        end = start;
                    } else {
                        start = viewModel.getStart();
                        end = viewModel.getEnd();
                        end -= 50;
                    }
                    editorHandler.onPreview(-1, start, end);
                }
            });
            if (viewModel != null) {
                animFragment.setPresets(viewModel.getAnimIn(), viewModel.getAnimOut(), viewModel.getAnimGroup());
            }
            changeFragment(R.id.fragment, animFragment);
            onMenuShown();
        }
    }

    public final void onSpeakerClick(int index, Object object) {
        previewSpeaker(index, object);
    }

    public final void onMenuShown() {
        hideInput();
    }

    public final void onDubClick(View v) {
        showSpeakers();
    }

    /**
     * 键盘显示时先保存输入，否则按确定处理
     */
    public void onInputDone() {
        // Saves the text when the keyboard is up, otherwise behaves like the confirm button.
        OnSubGlobalLayoutListener keyboardListener = this.keyboardListener;
        if (keyboardListener != null && keyboardListener.isInputShown()) {
            onSave();
        } else {
            onInputSure();
        }
    }

    public final void onSpeakerSure(View v) {
        // Nothing checked closes the bar. An existing dubbing is kept when the speaker is
        // unchanged and redone otherwise; a caption without a dubbing is dubbed.
        if (speakerAdapter.getLastCheck() == -1) {
            hideSpeakers();
            return;
        }
        for (int i = 0; i < audioInfos.size(); i++) {
            AudioInfo info = (AudioInfo) audioInfos.get(i);
            if (info.getId() == viewModel.getId()) {
                if (info.getFontName().equals(currentFontName)) {
                    hideSpeakers();
                } else {
                    startDubbing(true);
                }
                return;
            }
        }
        startDubbing(false);
        if (null != undoListener) {
            undoListener.onProcessChange(0);
        }
    }

    public final void onMenuSure() {
        // Commits the open edit, hides the input area, then keeps a copy of the caption with hint
        // text as the template for the next add.
        currentEditId = -1;
        isEditingWord = false;
        locationView.setVisibility(View.GONE);
        if (viewModel != null) {
            saveEdit();
        } else {
            Log.e(instanceName, "onMenuSureClick: mCurrentInfo is null");
        }
        drawRect.setIsCanvasEditBtn(true);
        drawRect.setShowControl(true);
        if (viewModel != null) {
            lastEditedInfo = viewModel.copy();
            lastEditedInfo.setText(getString(R.string.sub_hint));
        }
        updateThumbRecycler();
        if (null != undoListener) {
            undoListener.onProcessChange(0);
        }
    }

    @Override
    public void initListener() {
        timelineSeek.addScrollListener(scrollListener);
        timelineSeek.setViewTouchListener(touchListener);
        thumbLines.setSubtitleThumbNailListener(thumbListener);
    }

    public final void onSpeakerCancel(View v) {
        hideSpeakers();
    }

    public final void checkBubble() {
        // Checks the bubble tab and switches to it, as the other check methods do for their tabs.
        bubbleRadio.setChecked(true);
        switchMenu(bubbleRadio.getId());
    }

    public final void onBubbleClick(View v) {
        prepareMenu();
        v.post(() -> checkBubble());
    }

    public void hideRectWhilePlaying() {
        // In edit mode the frame is hidden during playback.
        CaptionDrawRect drawRect = this.drawRect;
        if (drawRect.isEditMode) {
            drawRect.setVisibleUI(false);
        }
    }

    public final void checkPosition() {
        positionRadio.setChecked(true);
        switchMenu(positionRadio.getId());
    }

    public final void resetDrawRect(boolean update) {
        // With update the overlay is always recomputed; without it, a set keepDrawRect keeps the
        // points once.
        if (viewModel != null) {
            if (update) {
                drawRect.setAngle(viewModel.getCaption().getRotateCaption());
                drawRect.setDrawRect(getDrawPoints(viewModel.getCaption()));
            } else {
                drawRect.setAngle(viewModel.getCaption().getRotateCaption());
                if (!keepDrawRect) {
                    updateDrawRect(viewModel, editorHandler.getCurrentPosition());
                }
                keepDrawRect = false;
            }
        } else {
            Log.e(instanceName, "onResetDrawRect: mCurrentInfo is null ... ");
        }
    }

    public final void onPositionClick(View v) {
        prepareMenu();
        v.post(() -> checkPosition());
    }

    /**
     * 还原为编辑前的字幕
     */
    public void restoreWord(WordInfoExt ext) {
        // Swaps the stored copy back in: the current caption is removed from the video, input
        // exits, and the copy is attached, drawn and placed back in items and the list.
        int id = ext.getId();
        TextUtils.isEmpty(ext.getText());
        thumbLines.updateItemText(id, ext.getText());
        if (viewModel != null) {
            removeCaption(viewModel.getCaption());
        }
        exitInput();
        ext.setVirtualVideo(virtualVideo, editorView);
        ext.registeredCaption();
        ext.refresh(false);
        editorView.refresh();
        viewModel = ext;
        int index = getIndex(ext.getId());
        if (index >= 0) {
            items.set(index, ext);
            subtitleAdapter.addAll(items, index);
            updateMenuState(ext);
        }
        resetDrawRect(true);
        thumbLines.showCurrent(ext.getId());
    }

    public final void checkAnim() {
        animRadio.setChecked(true);
        switchMenu(animRadio.getId());
    }

    @Override
    public int onBackPressed() {
        if (null != undoListener) {
            undoListener.onProcessChange(0);
        }
        if (isPreviewLocked) {
            return -1;
        }
        if (null != menuLayout && menuLayout.getVisibility() == View.VISIBLE) {
            onMenuCancel();
            if (fullDuration) {
                return 0;
            }
            return -1;
        }
        onCancel();
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceName = "SubtitleFragment";
        Bundle arguments = getArguments();
        coverPath = arguments.getString("cover_path");
        SubUtils.getInstance().init(getContext());
        audioInfos = TempVideoParams.getInstance().getDubbingList();
        identify = arguments.getBoolean("identify");
        isVideo = arguments.getBoolean("video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pending = false;
        dragHandler = new EditDragHandler(getActivity(), new EditDragHandler.OnWordListener() {
            @Override
            public int getCurrentPosition() {
                return editorHandler.getCurrentPosition();
            }
        });
        isSaving = false;
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_layout, container, false);
        model = new SubtitleFragmentModel(getContext());
        startPosition = editorHandler.getCurrentPosition();
        viewModel = null;
        keyboardRadio = (RadioButton) findView(R.id.menu_keyboard);
        fontRadio = (RadioButton) findView(R.id.subtitle_font);
        styleRadio = (RadioButton) findView(R.id.subtitle_style);
        flowerRadio = (RadioButton) findView(R.id.subtitle_flower);
        bubbleRadio = (RadioButton) findView(R.id.subtitle_bubble);
        positionRadio = (RadioButton) findView(R.id.subtitle_position);
        animRadio = (RadioButton) findView(R.id.subtitle_anim);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataPrepared = false;
        if (null != thumbLines) {
            thumbLines.recycle(true);
        }
        handler.removeCallbacksAndMessages(null);
        if (dubButton != null) {
            dubButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        menuGroup.setOnCheckedChangeListener(null);
        timelineSeek.removeScrollListener(scrollListener);
        timelineSeek.setViewTouchListener(null);
        super.onDestroyView();
        removeInputListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    public void onPlayerPauseUI() {
        setPlayIcon(R.drawable.vepub_edit_music_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (noAudio) {
            aiEnabled = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != backButton) {
            backButton.setOnClickListener(v -> startRecognition());
        }
        findView(R.id.subtitle_anim).setVisibility(hideAnimMenu ? View.GONE : View.VISIBLE);
        initView();
        init();
        if (subtitleAdapter.getCountByTime(editorHandler.getCurrentPosition()) > 1) {
            thumbRecycler.setVisibility(View.VISIBLE);
        } else {
            thumbRecycler.setVisibility(View.GONE);
        }
        addButton.setText(R.string.add_text);
        timelineSeek.setPreScrollX(getScrollX(startPosition));
        updateProgress(startPosition, false);
        timelineSeek.post(() -> {
            editLayout.setVisibility(View.GONE);
            prepareTimeline();
        });
        // Dubbing is offered only when functionType is 1002 and TTS is supported.
        if (functionType == 1002 && TtsBasic.isSupported()) {
            dubButton.setVisibility(View.VISIBLE);
            TtsBasic.init(getContext());
            initSpeaker();
        }
        if (fullDuration && TempVideoParams.getInstance().getFullSubtitles().size() == 0) {
            onAdd();
        }
        if (!goneBottomMenu) {
            findView(R.id.llPlay).setVisibility(View.GONE);
        }
        initMenuButtons();
        if (!identify) {
            backButton.setVisibility(View.GONE);
        }
    }

    public final void onAnimClick(View v) {
        prepareMenu();
        v.post(() -> checkAnim());
    }

    public final void saveWord() {
        // A new caption is saved, its thumb synced and the player moved 50 ms into it; an edited
        // caption is saved in place, and a changed text with an existing dubbing asks about
        // re-dubbing.
        boolean adding = this.isAdding;
        if (adding) {
            int seekTo = viewModel.getStart() + 50;
            this.isAdding = false;
            pauseVideo();
            saveInfo(false, true);
            thumbLines.updateItemTime(viewModel.getId(), viewModel.getStart(), viewModel.getEnd());
            if (containsId(viewModel.getId())) {
                thumbLines.updateItemText(viewModel.getId(), viewModel.getText());
            } else {
                thumbLines.removeItem(viewModel.getId());
            }
            refreshList();
            editorHandler.seekTo(seekTo);
            onPosition(seekTo);
        } else {
            saveInfo(false, true);
            editorView.refresh();
            setTimeText(editorHandler.getCurrentPosition());
            // 文字改动后询问是否更新配音
            if (editExisting && audioInfos != null && !TextUtils.equals(originalText, viewModel.getText().replace("\n", ""))) {
                for (int i = 0; i < audioInfos.size(); i++) {
                    if (((AudioInfo) audioInfos.get(i)).getId() == viewModel.getId()) {
                        showDubbingDialog(getString(R.string.text_update_txt), getString(R.string.not_update_content),
                                getString(R.string.update_content), true, viewModel.getId());
                    }
                }
            }
        }
        resetMenu();
        SysAlertDialog.cancelLoadingDialog();
    }

    public final void checkFont() {
        fontRadio.setChecked(true);
        switchMenu(fontRadio.getId());
    }

    public final void saveInfo(boolean isKey, boolean updateAudio) {
        // Hides the overlay and stores viewModel into items; isKey also finishes thumb editing.
        hideDrawRect();
        saveCurrentInfo(updateAudio);
        if (isKey) {
            thumbLines.finishEdit();
        }
    }

    public final void onFontClick(View v) {
        prepareMenu();
        v.post(() -> checkFont());
    }

    public final void removeInputListener() {
        // Detaches and recycles the keyboard listener when both it and the content view exist.
        View contentView = this.contentView;
        if (null != contentView && keyboardListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener.recycle();
            keyboardListener = null;
        }
        isKeyboardShown = false;
    }

    /**
     * 重置input 高度
     */
    public final void resetInputHeight() {
        // Puts the input area back to its standard dimension height.
        if (locationView != null) {
            int height = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
            ViewGroup.LayoutParams params = locationView.getLayoutParams();
            params.height = height;
            locationView.setLayoutParams(params);
        }
    }

    public final void checkStyle() {
        styleRadio.setChecked(true);
        switchMenu(styleRadio.getId());
    }

    public void onPosition(int p) {
        // Updates the selection first, then scrolls and refreshes the time text.
        onCheckPosition(p);
        onSeek(p, false);
    }

    /**
     * 键盘高度变化监听
     */
    public final void setInputHeight(boolean isShow) {
        // Showing adjusts after 10 ms so the line count is current; hiding resets the height and
        // returns to savedInputY.
        int height = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
        int initHeight = CoreUtils.dip2px(activity, 18.0F);
        if (isShow) {
            subtitleEdit.postDelayed(() -> adjustInputHeight(initHeight, height), 10L);
        } else {
            resetInputHeight();
            float y = inputView.getY();
            int savedY = this.savedInputY;
            if (y != savedY && savedY != 0) {
                inputView.setY(savedY);
            }
        }
    }

    public final void onStyleClick(View v) {
        prepareMenu();
        v.post(() -> checkStyle());
    }

    public final void checkFlower() {
        flowerRadio.setChecked(true);
        switchMenu(flowerRadio.getId());
    }

    public final void onFlowerClick(View v) {
        prepareMenu();
        v.post(() -> checkFlower());
    }

    /**
     * 有动画时定位到字幕中间
     */
    public final int seekToAnim(WordInfoExt ext) {
        // Pauses; an animated caption is seeked to its middle, e.g. 2000 to 6000 gives 4000, and
        // the position is returned, otherwise -1.
        if (editorHandler.isPlaying()) {
            pauseVideo();
        }
        if (ext != null && ext.getAnimList() != null && ext.getAnimList().size() > 0) {
            int position = ext.getStart() + (ext.getEnd() - ext.getStart()) / 2;
            editorHandler.seekTo(position);
            return position;
        }
        return -1;
    }

    public final void previewSpeaker(int index, Object object) {
        // Remembers the tapped speaker and speaks viewModel's text as a preview, stopping any
        // preview still running.
        currentFontName = (String) object;
        this.speakerIndex = index;
        TtsBasic basic = ttsBasic;
        if (basic.isSpeaking) {
            basic.stop();
        }
        ttsBasic.startSpeak(viewModel.getText(), false, currentFontName, "", "");
    }

    public final void showEditMenu(boolean isNew, boolean showInput) {
        // Sets up keyboard handling and the tab clicks, swaps the list for the menu, binds the
        // caption, shows the overlay and opens the style panel.
        controlKeyboardLayout();
        isInputMode = true;
        if (editorHandler != null && currentEditId == -1) {
            pauseVideo();
        }
        fontRadio.setOnClickListener(v -> switchMenu(v.getId()));
        styleRadio.setOnClickListener(v -> switchMenu(v.getId()));
        flowerRadio.setOnClickListener(v -> switchMenu(v.getId()));
        bubbleRadio.setOnClickListener(v -> switchMenu(v.getId()));
        positionRadio.setOnClickListener(v -> switchMenu(v.getId()));
        animRadio.setOnClickListener(v -> switchMenu(v.getId()));
        if (null != mainBarCallBack) {
            mainBarCallBack.setMainBarVisible(false);
        }
        recyclerView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        if (showInput) {
            showInputDelayed();
        }
        bindCurrent();
        resetDrawRect(true);
        drawRect.setShowControl(true);
        drawRect.setVisibleUI(true);
        showMenuFragment(R.id.subtitle_style);
    }

    public final void onInputSure() {
        //保存
        if (TextUtils.isEmpty(subtitleEdit.getText().toString())) {
            onTextEmpty();
        } else {
            onMenuSure();
        }
    }

    /**
     * Supplier of the scenes used for recognition and the no-audio check.
     */
    public interface IExtractAudio {
        /**
         * 获取场景
         */
        List getScenes();
    }
}
