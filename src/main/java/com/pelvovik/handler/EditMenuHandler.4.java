package com.pelvovik.handler;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import com.pelvovik.R;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.SAFContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.contracts.SelectMediaContract;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.BooksStyleFragment;
import com.pelvovik.fragment.edit.CanvasFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.fastCutText.FastCutTextFragment;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.IdentifyFragment;
import com.pelvovik.fragment.subtitle.IdentifyFragmentCaption;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.identify.CaptionEditFragment;
import com.pelvovik.fragment.subtitle.utils.AudioIdentifyHelper;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.dialog.TipDialog;
import com.pelvovik.ui.dialog.UnifiedSettingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.helper.SoundHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.camera.ui.dialog.AlertDialog;
import com.dalrivio.music.api.MusicContract;
import java.util.List;

/**
 * Opens the edit-menu fragments and dialogs for captions, subtitles, filters, effects and
 * recognition. Most fragments are created once and cached, and each open passes through
 * changeFragment or a change2* method.
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {
    private TextToSpeechFragment mTextToSpeechFragment;
    private CaptionFragment mCaptionFragment;
    private CaptionEditFragment mCaptionEditFragment;
    private SubtitleNewFragment mSubtitleNewFragment;
    private IdentifyFragment identifyFragment;
    private IdentifyFragmentCaption mIdentifyFragmentCaption;
    private BaseFragment mCurrentFragment;

    private ToningFragment mToningFragment;
    private FilterFragment mFilterFragment;
    private DoodleFragment mDoodleFragment;
    private EffectsFragment mEffectsFragment;
    private CanvasFragment mCanvasFragmentStyle;
    private BooksStyleFragment mBooksStyleFragment;
    private FastCutTextFragment mFastCutTextFragment;
    private UnifiedSettingDialog mUnifiedSettingDialog;
    private TipDialog mTipDialog;
    private final Context mContext;
    private LinearLayout mFragmentParent;
    private DataGroupView mDataGroupView;
    private EditMenuFragment mMenuFragment;
    private EditDataHandler mEditDataHandler;
    private final EditTextHandler mTextHandler;
    private final ILoading mILoading;
    private final UIConfiguration mUIConfig;
    private final VideoHandlerListener mVideoListener;
    private final View mRoot;
    private OnMenuHandleListener mListener;

    private ActivityResultLauncher<SelectMediaContract.IParam> mAddCollageLauncher;
    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private ActivityResultLauncher<Void> mMusic2Launcher;
    private ActivityResultLauncher<SAFRequst> mFileContracts;
    private int mCaptionType;
    private boolean mEnableKeyPoint;
    private boolean mClearInvalid;

    /**
     * The fragment is cached, but its listeners and current item are replaced on every call so
     * callbacks never act on a stale item. Views are re-attached each time as well.
     */
    private void onCaption(WordCaptionInfoExt info, int position, boolean reedit, boolean batch) {
        if (mCaptionFragment == null) {
            mCaptionFragment = CaptionFragment.newInstance(false);
        }
        mCaptionFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
        mCaptionFragment.setDragHandler(mListener.getDragHandle());
        mCaptionFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
        mCaptionFragment.setTextChangeListener(words -> onCaptionTextChanged(words));
        mCaptionFragment.setOnBatchEdit(() -> {
            onBatch();
        });
        // The flag is inverted: a batch call (onClickCaption passes true) turns batch edit off in
        // the fragment.
        mCaptionFragment.setIsBatchEdit(!batch);
        mCaptionFragment.setCurrentInfo(info, MenuType.valueOf(position), reedit);
        mCaptionFragment.setSubApplyCallback(words -> onCaptionApplied(words));
        mListener.onReset();
        change2CaptionFragment();
    }

    private void onCaptionEdit(WordCaptionInfoExt ext) {
        if (mCaptionEditFragment == null) {
            mCaptionEditFragment = CaptionEditFragment.newInstance();
        }

        // The picker is looked up on each call rather than captured once.
        mCaptionEditFragment.setIdentifyCallback(new CaptionIdentifyCallback() {
            @Override
            public EditDragHandler getEditDragHandler() {
                return mListener.getDragHandle();
            }

            @Override
            public TextColorpickerView getTextColorPickerView() {
                return mRoot.findViewById(R.id.text_color_picker);
            }
        });

        mListener.onReset();

        changeFragment(mCaptionEditFragment);
    }

    private void onClickCaption(int position, boolean reedit) {
        WordCaptionInfoExt ext = (WordCaptionInfoExt) mListener.getCurrent();
        onCaption(ext, position, reedit, true);
    }

    private void onClickTextToSpeech(WordBaseExt ext, WordTemplateInfo info) {
        if (mTextToSpeechFragment == null) {
            mTextToSpeechFragment = TextToSpeechFragment.newInstance();
        }
        mTextToSpeechFragment.setLlText(mFragmentParent);

        List<SoundInfo> soundList = mEditDataHandler.getFictitiousCvList();
        // The item's own id is looked up first and the template id is used only when there is no
        // item. info2 stays null when both are null or no voice matches.
        SoundInfo info2 = null;
        if (ext != null) {
            info2 = SoundHelper.query(soundList, ext.getId());
        } else if (info != null) {
            info2 = SoundHelper.query(soundList, info.getId());
        }

        mTextToSpeechFragment.setText(info, ext, info2, false);
        changeFragment(mTextToSpeechFragment);
    }

    private void onFastCutText() {
        if (mFastCutTextFragment == null) {
            // Listeners are wired once at creation, and later opens reuse them.
            mFastCutTextFragment = FastCutTextFragment.newInstance();
            mFastCutTextFragment.setDragHandler(mListener);
            mFastCutTextFragment.setOnItemClickListener((position, data) -> onFastCutTextItemClick(position, data));
        }
        changeMenuFragment(mFastCutTextFragment, true);
    }

    private void onIdentifyCaptionImp() {
        mListener.showAutomaticSplit();
        // The selection index is set to -1 before recognition is offered.
        mListener.getDataView().setIndex(-1);
        // A new fragment is built on every call, so choices from a previous visit are not kept.
        // The clear option is offered only when captions already exist.
        mIdentifyFragmentCaption = IdentifyFragmentCaption.newInstance();
        mIdentifyFragmentCaption.setLlText(mFragmentParent);
        mIdentifyFragmentCaption.setEnableClearAlready(!mEditDataHandler.getCaptionList().isEmpty());
        mIdentifyFragmentCaption.setHasRecorder(!mEditDataHandler.getAudios().isEmpty());
        mIdentifyFragmentCaption.setHasAudio(!mEditDataHandler.getMusicList().isEmpty());
        mIdentifyFragmentCaption.setListener(new IdentifyFragmentCaption.OnClickListener() {
            @Override
            public void onCancel() {
                hideFragment();
            }

            @Override
            public void onSure(int position, boolean clearCaption, String key, boolean enableKeyPoint, boolean clearInvalid) {
                // Flags are kept in fields so they outlive this listener call; mCaptionType is
                // reset to 0 for every recognition run.
                mEnableKeyPoint = enableKeyPoint;
                mClearInvalid = clearInvalid;
                mCaptionType = 0;
                // The callback reads the mEnableKeyPoint field when loading finishes, not the
                // enableKeyPoint argument, so a later onSure before completion changes what is
                // passed.
                AudioIdentifyHelper.load(position, mVideoListener, mEditDataHandler, (groups, sources, times) ->
                        {
                            mTextHandler.aiIdentifySubtitles(groups, sources, times, clearCaption, key, true, mEnableKeyPoint);
                            hideFragment();
                        }
                );
            }
        });

        changeFragment(mIdentifyFragmentCaption);
    }

    private void onIdentifyImp() {
        mListener.showAutomaticSplit();
        mListener.getDataView().setIndex(-1);

        identifyFragment = IdentifyFragment.newInstance();
        identifyFragment.setLlText(mFragmentParent);
        identifyFragment.setHasRecorder(!mEditDataHandler.getAudios().isEmpty());
        identifyFragment.setHasAudio(!mEditDataHandler.getMusicList().isEmpty());
        identifyFragment.setListener(new IdentifyFragment.OnClickListener() {
            @Override
            public void onCancel() {
                hideFragment();
            }

            @Override
            public void onSure(int position, boolean clearCaption, String key) {
                // Plain recognition always runs with key points and invalid-clearing off, so both
                // fields are reset to keep them from carrying over from a caption recognition run.
                mClearInvalid = false;
                mEnableKeyPoint = false;
                mCaptionType = 0;
                AudioIdentifyHelper.load(position, mVideoListener, mEditDataHandler, (groups, sources, times) ->
                        {
                            mTextHandler.aiIdentifySubtitles(groups, sources, times, clearCaption, key, false, false);
                            hideFragment();
                        }
                );
            }
        });
        changeFragment(identifyFragment);
    }

    private void onText(WordInfoExt info, int position, boolean reedit, boolean batch) {
        // Views and the drag handler are attached only when the fragment is first created.
        // Listeners and the current item are replaced on every call.
        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(false);
            mSubtitleNewFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
            mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
            mSubtitleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
        }
        mSubtitleNewFragment.setTextChangeListener(words -> onSubtitleTextChanged(words));
        mSubtitleNewFragment.setOnBatchEdit(() -> {
            onBatch();
        });
        mSubtitleNewFragment.setIsBatchEdit(!batch);
        mSubtitleNewFragment.setCurrentInfo(info, MenuType.valueOf(position), reedit);
        mSubtitleNewFragment.setSubApplyCallback(words -> onSubtitleApplied(words));
        mListener.onReset();

        change2SubTitleFragment();
    }

    private void onTextChange(WordBaseExt ext) {
        // The text is changed only after the user confirms the TTS warning.
        AlertDialog.showAlert(mContext, "", mContext.getString(R.string.vemultitrack_word_text_changed_tts), mContext.getString(R.string.sure)).setPositiveButton((dialog, which) -> onTextChangeConfirmed(ext, dialog, which));
    }

    private void onToast(String msg) {
        SysAlertDialog.showAutoHideDialog(mContext, null, msg, 0);
    }

    private void onUnifiedSettingDialog(int type) {
        // A new dialog is built on every call. Both buttons restore the menu's unified-setting
        // button before dismissing.
        mUnifiedSettingDialog = new UnifiedSettingDialog.Builder(mContext).setListener(new UnifiedSettingDialog.OnClickListener() {
            @Override
            public void onCancel() {
                mMenuFragment.setUnifiedSettingBtn();
                mUnifiedSettingDialog.dismiss();

            }

            @Override
            public void onSure(int attr) {
                mMenuFragment.setUnifiedSettingBtn();
                WordInfoExt info = (WordInfoExt) mListener.getCurrent();
                List<WordBaseExt> infoList = mEditDataHandler.getWordNewList2();
                // Without a current item or any words, the dialog closes without applying
                // anything.
                if (info == null || infoList.isEmpty()) {
                    mUnifiedSettingDialog.dismiss();
                    return;
                }

                WordListUnifiedHelper2.apply(attr, mContext, info, infoList, mVideoListener, mListener, mILoading);

                mUnifiedSettingDialog.dismiss();
            }
        }).create(type);

        mUnifiedSettingDialog.setCanceledOnTouchOutside(true);
        mUnifiedSettingDialog.setOnDismissListener(dialog -> onUnifiedSettingDialogDismissed(dialog));
        mUnifiedSettingDialog.show();
    }


    /**
     * mContext must be a ComponentActivity. androidx requires these registrations to happen before
     * the activity reaches STARTED, otherwise registerForActivityResult throws.
     */
    private void registerForActivityResult() {
        mMusic2Launcher = ((ComponentActivity) mContext).registerForActivityResult(new MusicContract(), result -> onMusicResult(result));

        mFileContracts = ((ComponentActivity) mContext).registerForActivityResult(new SAFContract(), result -> onFileResult(result));
        mCorrectionContract = ((ComponentActivity) mContext).registerForActivityResult(new CorrectionMediaContract(), scene -> onCorrectionResult(scene));
        mAddCollageLauncher = ((ComponentActivity) mContext).registerForActivityResult(new SelectMediaContract(), list -> onCollageResult(list));
    }


    /**
     * 保存字幕
     */
    private void saveCaption() {
        // The cast assumes the fragment on screen is a CaptionFragment whenever the current item
        // is a WordCaptionInfoExt.
        if (mCurrentFragment == null) {
            return;
        }
        if (mListener.getCurrent() instanceof WordCaptionInfoExt) {
            ((CaptionFragment) mCurrentFragment).onSure();
        }
    }

    /**
     * 保存字幕
     */
    private void saveSub() {
        // The cast assumes the fragment on screen is a SubtitleNewFragment whenever the current
        // item is a WordInfoExt.
        if (mCurrentFragment == null) {
            return;
        }
        if (mListener.getCurrent() instanceof WordInfoExt) {
            ((SubtitleNewFragment) mCurrentFragment).onSure();
        }
    }


    private void scrollY(TimeDataInfo info) {
        // Scroll target is the row top of this level, lifted by 5dp. For example, level 3 with a
        // 40px row height gives 120, and minus 5dp (15px at density 3) gives 105. startY only ever
        // grows here, so the view scrolls down to reveal a deeper row but never scrolls back up.
        int clientY = (int) (info.getLevel() * info.getShowRectF().height());
        clientY -= CoreUtils.dpToPixel(5.0F);
        if (mDataGroupView.getStartY() < clientY) {
            mDataGroupView.setStartY(clientY);
            mDataGroupView.postInvalidate();
        }

    }

    private void showTipDialog() {
        if (mTipDialog == null) {
            // The dialog is built once and reused on later calls.
            mTipDialog = new TipDialog.Builder(mContext).setListener(() -> onTipDialogConfirmed()).create();
        }
        mTipDialog.show();
    }

    @Override
    public void addAdjust() {
        if (mToningFragment == null) {
            mToningFragment = ToningFragment.newInstance(false);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onAdjust(FilterInfo info) {
                    if (mCurrentFragment instanceof ToningFragment) {
                        return;
                    }

                    changAdjust(info);
                }

                @Override
                public void onFilter(FilterInfo info) {
                    if (mCurrentFragment instanceof FilterFragment) {
                        return;
                    }
                    changeFilter(info);
                }
            });
        }
        Log.e("EditMenuHandler", "addAdjust: " + mToningFragment);
        // The fragment is reused, so it is cleared on each open.
        mToningFragment.clear();
        changeFragment(mToningFragment);
    }


    @Override
    public void addEffect() {
        if (mEffectsFragment == null) {
            // URLs and the minimum version are read from the config only when the fragment is
            // first created.
            mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
        }
        changeFragment(mEffectsFragment);
    }


    @Override
    public void addFilter() {
        // A repeat tap while the filter panel is visible adds an item instead of switching
        // fragments.
        if (mCurrentFragment != null && mCurrentFragment == mFilterFragment && mFilterFragment.isVisible()) {
            mFilterFragment.addItem();
            return;
        }

        if (mFilterFragment == null) {
            mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.filterUrl, mUIConfig.mMinVerFilter);
            mFilterFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onAdjust(FilterInfo info) {
                    changAdjust(info);
                }

                @Override
                public void onFilter(FilterInfo info) {

                }
            });
        }
        changeFragment(mFilterFragment);
    }

    @Override
    public void addDoodle() {
        if (mDoodleFragment == null) {
            mDoodleFragment = DoodleFragment.newInstance();
        }
        // The doodle view is re-attached on every open because the cached fragment outlives
        // lookups.
        mDoodleFragment.setDoodleView(mRoot.findViewById(R.id.doodleView));
        changeFragment(mDoodleFragment);
    }

    public void addBooksStyle() {
        if (mBooksStyleFragment == null) {
            mBooksStyleFragment = BooksStyleFragment.newInstance(
                    mUIConfig.mResTypeUrl,
                    mUIConfig.getEffectUrl()
            );
        }
        changeFragment(mBooksStyleFragment);
    }

    @Override
    public void addCanvasPath(String path) {
        // The path is dropped when the canvas fragment has not been created yet.
        if (mCanvasFragmentStyle != null) {
            mCanvasFragmentStyle.setCanvasPath(path);
        }
    }

    @Override
    public void addCaption() {
        // Nothing opens when the listener reports that no item can be added.
        if (mListener.isCanAdd()) {

            if (mCaptionFragment == null) {
                mCaptionFragment = CaptionFragment.newInstance(false);
                mCaptionFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
                mCaptionFragment.setDragHandler(mListener.getDragHandle());
                mCaptionFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            // A null item with reedit true opens the style tab for a new caption. Batch-edit and
            // apply callbacks are not set here, so any set by an earlier onCaption call stay on
            // the cached fragment.
            mCaptionFragment.setCurrentInfo(null, MenuType.STYLE, true);
            mCaptionFragment.setTextChangeListener(words -> onAddCaptionTextChanged(words));
            mListener.onReset();
            change2CaptionFragment();
        }
    }

}
