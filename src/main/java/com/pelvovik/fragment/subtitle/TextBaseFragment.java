/*
 * Runs the caption text editing panel: an EditText bound to the current WordBaseExt, a menu bar
 * that swaps child fragments for style, text template, flower text and font, and layout moves that
 * follow the soft keyboard. onAttach reads the resource config and, outside cover mode, the host
 * listener. onCreateView builds the views and calls init, which restores the menu state and then
 * posts startEdit and onShowMenu. startEdit either creates a new caption or takes the one passed
 * to setCurrentInfo, and then wires the text watcher and keyboard listener. Edits and style
 * callbacks change the caption through mLabelStyleHandler or its CaptionItem, record one undo step
 * per session and save drafts at a limited rate. onBackPressed keeps or deletes the caption,
 * resets the layout, notifies the listener and clears mCurrentInfo; subclasses supply the menus,
 * bean creation, copies and colour hooks.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.oneKeyPack.ApplyAllHandler;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.fragment.subtitle.helper.callback.SubApplyCallback;
import com.pelvovik.fragment.subtitle.helper.callback.TextChangeCallback;
import com.pelvovik.fragment.subtitle.style.StyleHandler;
import com.pelvovik.fragment.subtitle.template.SubtitleTextTemplateFragment;
import com.pelvovik.fragment.subtitle.vm.SubtitleTextFragmentViewModel;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.KeyboardListener;
import com.pelvovik.listener.OnSubGlobalLayoutListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.dialog.SubSelectTextDialog;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.KeyboardUtils;
import com.pelvovik.utils.StringUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.BackgroundConfig;
import com.alvaza.models.caption.BaseCaptionTextStyle;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;
import com.alvaza.models.caption.GlowConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class TextBaseFragment extends BaseFragment implements SubtitleTextTemplateFragment.Callback, SubtitleBubbleFragment.BubbleCallback, LabelStyleHandler.Callback {
    /**
     * Message id handled by mHandler to move the lock view once the keyboard layout settles.
     * onChange removes any pending copy before posting it 100 ms later, so a burst of layout
     * changes ends in one update.
     */
    private final int MSG_PARAMS = 5703;
    /**
     * Used in two ways: as the default length in milliseconds of a new caption (startEdit sets end
     * = start + 3000) and as the minimum gap between draft saves in onSaveDraft.
     */
    private static final int DEFAULT_TIME = 3000;
    @Deprecated
    public static final float DEFAULT_DISF = 1f;

    /**
     * Exposes MenuType positions as int constants for code that works with plain ints.
     */
    public static final int STYLE = MenuType.STYLE.ordinal();
    public static final int FLOWER_TEXT = MenuType.FLOWER.ordinal();
    public static final int TEXT_TEMPLATE = MenuType.TEXT_TEMPLATE.ordinal();

    /**
     * Bundle keys read in onAttach. When MODE_COVER is true the listener is not taken from the
     * context, so setListener must supply it before editing starts.
     */
    static final String MODE_COVER = "mode_cover";
    static final String MODE_BOOK = "mode_book";
    private View mTreeView;
    private OnSubGlobalLayoutListener mGlobalLayoutListener;
    VideoHandlerListener mListener;
    SubtitleFlowerFragment mFlowerFragment;
    private SubtitleColorFragment mColorFragment;
    private SubtitleFontFragment mFontFragment;
    SubtitleStyleFragment mStyleFragment;
    private HorizontalScrollView mHorizontalScrollView;
    private RelativeLayout mLlSubtitle;
    private View mLlWordEdit;
    CustomLoadingView mLoadingView;
    private ViewGroup mLlText;
    private LinearLayout mLlLock;
    private ImageView ivSure;
    private ImageView ivSwText;//词条切换
    private ImageView ivSelectText;//选中编辑模式
    private EditText mEtSubtitle;

    /**
     * 是否是pad版本
     */

    private boolean isPad = false;
    /**
     * 是否是画中画字幕
     */
    boolean mIsPipText = false;
    /**
     * Menu that onShowMenu reopens. restoreSelection resets it to STYLE when there is no caption,
     * unless it is TEXT_TEMPLATE.
     */
    MenuType mMenuType = MenuType.STYLE;


    /**
     * Posted by showInputImp with a 100 ms delay so the EditText has been laid out before it takes
     * focus and the keyboard opens.
     */
    private final Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            mEtSubtitle.setFocusable(true);
            mEtSubtitle.setFocusableInTouchMode(true);
            mEtSubtitle.requestFocus();
            InputUtls.showInput(mEtSubtitle);
        }
    };
    /**
     * Caption under edit. It is null between sessions and is cleared by onBackPressed, by onSure
     * on pad, by deleteWordNewInfo and by onDestroy.
     */
    WordBaseExt mCurrentInfo;

    /**
     * Set to false while this code writes the EditText itself (onSwText, onSelect). The text
     * watcher then neither writes back into the caption nor saves a draft.
     */
    private boolean mIsChangedByInputManager = true;//由输入法管理触发的


    boolean isCover = false;
    boolean isBook = false;
    ApplyAllHandler mApplyAllHandler;
    String mTypeUrl;
    String mDataUrl;
    int mMinVer;
    EditDragHandler mDragHandler;
    private LabelStyleHandler mLabelStyleHandler;
    RadioButton mRbTextTemplate;
    private RadioButton mRbFlowerText, mRbStyle, mRbFont;
    private Drawable mLineDrawable, mLineNoneDrawable;
    private BaseFragment mCurrentFragment;
    /**
     * True when editing an existing caption given through setCurrentInfo, false when startEdit
     * creates one. onBackPressed uses it to decide whether the caption must still be added to the
     * param handler.
     */
    private boolean mIsEdit = false;
    EditKeyframeHandler mKeyframeHandler;

    /**
     * Makes onSaveStep record only one undo step per editing session. onHiddenChanged(false) and
     * the pad path of setCurrentInfo reset it.
     */
    private boolean mIsSaveStep = false;
    /**
     * 键盘是否弹出
     */
    private boolean mKeyBoard = false;
    /**
     * Time of the last draft save. Zero makes the next onSaveDraft save at once, which startEdit
     * relies on for a new caption.
     */
    private long mDraftTime = 0;

    //如果是视频封面的话，键盘位置会影响布局，就不做处理了。
    private boolean enableInputListener = true;
    private SubApplyCallback mSubApplyCallback;
    SubtitleTextTemplateFragment mSubtitleTextTemplateFragment;
    boolean enableAiStyle;
    boolean enableEditImportantStyle;
    TextColorpickerView mTextColorpickerView;
    SubtitleTextFragmentViewModel mViewModel;
    private TextChangeCallback mTextChangeCallback;
    /**
     * Caption text at the start of editing an existing caption. onBackPressed compares the final
     * text with it to decide whether mTextChangeCallback fires.
     */
    private String mSrcText;

    public TextBaseFragment() {
    }

    /**
     * Also builds the keyframe handler from the listener. Cover mode needs this because onAttach
     * skips both.
     */
    public void setListener(VideoHandlerListener listener) {
        mListener = listener;
        mKeyframeHandler = new EditKeyframeHandler(listener);
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    /**
     * Set through setPadCover. In pad layout it shows the complete button instead of save and
     * turns the keyboard listener on.
     */
    boolean isPadCover = false;

    public void setPadCover() {
        isPadCover = true;
    }

    /**
     * Extra height of the keyboard area over the subtitle panel, worked out in mHandler and added
     * to the lock view's bottom margin.
     */
    private int mDifference = 0;
    /**
     * Y of mLlText with the keyboard hidden. It is captured once from the layout listener and
     * pushed back on later registrations, so it is not measured again while the panel is moved.
     */
    private int mDefaultY = 0;
    /**
     * Keyboard top Y recorded in onShow. setInputHeight places mLlText relative to it.
     */
    private int mCurrentY = 0;

    /**
     * 控制键盘
     */
    private Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The keyboard area is screen height minus the keyboard top Y. For example, a 2400 px
            // screen with the keyboard top at 1500 gives 900; a 600 px panel leaves mDifference
            // 300, and the lock margin becomes 320.
            if (msg.what == MSG_PARAMS) {
                ViewGroup.LayoutParams layoutParams = mLlSubtitle.getLayoutParams();
                if (mGlobalLayoutListener.getCurrentY() != 0) {
                    DisplayMetrics displayMetrics = CoreUtils.getMetrics(getContext());
                    int keyHeight = displayMetrics.heightPixels - mGlobalLayoutListener.getCurrentY();
                    mDifference = keyHeight - layoutParams.height;
                    if (mLlLock != null) {
                        RelativeLayout.LayoutParams re_params = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
                        re_params.bottomMargin = mDifference + 20;
                        mLlLock.setLayoutParams(re_params);
                    }
                    setInputHeight(true);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; this callback does
            // not claim the message.
            return false;
        }
    });

    /**
     * 普通保存和批量保存
     */
    private boolean mIsBatchEdit = false;

    /**
     * Called in onCreateView after inflation and before any view lookups.
     */
    public abstract void initViewStub();

    /**
     * First step of initView, before the shared views are found.
     */
    public abstract void initViewAbstract();

    /**
     * Subclass hook called at the end of both branches of restoreSelection, with or without a
     * caption.
     */
    public abstract void restoreSelectionAbstract();

    /**
     * Must return the RadioButton for the four menu ids used in initView, because the result is
     * assigned to RadioButton fields.
     */
    public abstract <T extends View> T findMenu(int resId);

    /**
     * Mirrors a label style range in the EditText: it selects start..end and focuses the field.
     * Used by openSelectMode.
     */
    private void reSelect(int start, int end) {
        mEtSubtitle.setSelection(start, end);
        mEtSubtitle.setTextIsSelectable(true);
        mEtSubtitle.setFocusable(true);
        mEtSubtitle.requestFocus();
    }

    /**
     * Scrolls the menu bar so the chosen button is centred. Does nothing before the menu bar view
     * is found.
     */
    public void autoCenter(View radioButton) {
        if (mHorizontalScrollView != null)
            Utils.autoCenter(radioButton, mHorizontalScrollView);
    }

    /**
     * Removing the pending runnable first means repeated calls open the keyboard only once, 100 ms
     * after the last call.
     */
    private void showInputImp() {
        mHandler.removeCallbacks(mInputRunnable);
        mHandler.postDelayed(mInputRunnable, 100);//edittext需要绘制

    }

    /**
     * Highlight colour given to CaptionItem.select for a chosen text range; loaded in
     * onCreateView.
     */
    private int nSelectColorShadow = 0;//选中字体颜色
    /**
     * Routes colour picker results. When true they go to the subclass hooks applyColorPickerEnd
     * and moveColor (shadow, stroke and similar); otherwise they go to the text colour through the
     * style fragment. onSwatchesColor sets it to false.
     */
    boolean bIsEffectColor = false;

    /**
     * Maps mMenuType back to its menu id. The BUBBLE, ANIM, POSITION and MASK ids are not handled
     * in onClickMenu and fall through to onClickMenuOther in the subclass.
     */
    private void onShowMenu() {
        if (mMenuType == MenuType.BUBBLE) {
            onClickMenu(R.id.menu_bubble);
        } else if (mMenuType == MenuType.ANIM) {
            onClickMenu(R.id.menu_anim);
        } else if (mMenuType == MenuType.STYLE) {
            onClickMenu(R.id.menu_style);
        } else if (mMenuType == MenuType.POSITION) {
            onClickMenu(R.id.menu_position);
        } else if (mMenuType == MenuType.FLOWER) {
            onClickMenu(R.id.menu_flower_text);
        } else if (mMenuType == MenuType.FONT) {
            onClickMenu(R.id.menu_font);
        } else if (mMenuType == MenuType.MASK) {
            onClickMenu(R.id.menu_mask);
        } else if (mMenuType == MenuType.TEXT_TEMPLATE) {
            onClickMenu(R.id.menu_text_template);
        } else {
            Log.e(TAG, "onShowMenu: other: " + mMenuType);
        }
    }

    public abstract int getMenuMode();

    /**
     * Placeholder text. A non-template caption whose text equals it counts as unedited and is
     * hidden or deleted.
     */
    private String getDefaultHint() {
        return getString(R.string.sub_hint);
    }

    /**
     * 键盘控制
     */
    private void controlKeyboardLayout() {
        //避免重复设置监听
        removeInputListener();
        // Without the root content view, the moving panel (set through setLlText) or the input
        // row, no keyboard listener is installed.
        if (mTreeView == null || mLlText == null || mLlWordEdit == null)
            return;
        // The listener gets the minimum input row height and enableInputListener, which is false
        // in pad non-cover layout.
        mGlobalLayoutListener = new OnSubGlobalLayoutListener(mTreeView, mLlText, mLlWordEdit,
                getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height), enableInputListener);//控制键盘
        mGlobalLayoutListener.setHideWordEditor(false);
        mGlobalLayoutListener.setListener(new KeyboardListener() {
            @Override
            public void onChange() {
                // Schedules the lock margin update only while the keyboard is shown and its area
                // is taller than the subtitle panel.
                ViewGroup.LayoutParams layoutParams = mLlSubtitle.getLayoutParams();
                /**
                 * 如果当前键盘不为隐藏状态 且键盘的高度 大于
                 *  原有字幕的高度，就是键盘布局改变
                 */
                if (mGlobalLayoutListener.getCurrentY() != 0) {
                    DisplayMetrics displayMetrics = CoreUtils.getMetrics(getContext());
                    int keyHeight = displayMetrics.heightPixels - mGlobalLayoutListener.getCurrentY();
                    if (keyHeight > layoutParams.height) {
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_PARAMS);//防止多次被调用
                            mHandler.sendEmptyMessageDelayed(MSG_PARAMS, 100);
                        }
                    }
                }
            }

            @Override
            public void onHide() {
                // The layout listener can report hide more than once; mShowKey lets only the first
                // report run.
                if (!mShowKey)//防止多次调用
                {
                    return;
                }
                Log.e(TAG, "onHide: " + this);
                ivSure.setImageResource(R.drawable.vemultitrack_sub_sure);
                hideInput();
                mShowKey = false;
                //键盘隐藏的回调
                setInputHeight(false);
                onShowMenu();
                // The activity's reset button is hidden while typing (see onShow) and shown again
                // here.
                View v = getActivity().findViewById(R.id.btn_reset);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShow() {
                if (mShowKey) {
                    return;
                }
                Log.e(TAG, "onShow: " + this);
                // The keyboard top Y must be stored before setInputHeight, which places the panel
                // from it.
                mCurrentY = mGlobalLayoutListener.getCurrentY();
                mShowKey = true;
                //键盘弹出
                ivSure.setImageResource(R.drawable.vemultitrack_input_close);
                //字幕编辑时，先注册
                mDragHandler.registeredCaption();
                setInputHeight(true);
                hideFloatMenu();
                exitSelectMode();
                View v = getActivity().findViewById(R.id.btn_reset);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        });
        //获取默认的高度
        if (mDefaultY <= 0) {
            // The first registration takes the resting Y from the listener; later ones push the
            // stored value back, so a panel that is still moved is not taken as the resting place.
            mDefaultY = mGlobalLayoutListener.getDefaultY();
        } else {
            mGlobalLayoutListener.setDefaultY(mDefaultY);
        }
        // Registered last, after the callbacks and default Y are set, so the first layout pass
        // already has them.
        mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * True while the keyboard is shown. It removes duplicate onShow and onHide reports and makes
     * the save button close the keyboard rather than leave.
     */
    private boolean mShowKey = false;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            {
                // Text can change before a caption exists; such changes are ignored.
                if (mCurrentInfo == null)
                    return;
                String str = s.toString();
                // A caption marked onlyone may not hold a newline. If the user adds one, the
                // previous group text is restored with the cursor at the end and a toast is shown;
                // in every newline case the text is not applied. For example, Enter in "Hello"
                // gives "Hello\n", which is reset to "Hello". The nested setText runs this watcher
                // again with the restored text.
                if (mCurrentInfo.onlyone && str.contains("\n")) {
                    String groupText = mCurrentInfo.getText();
                    if (!TextUtils.isEmpty(groupText) && mIsChangedByInputManager && !groupText.equals(str)) {
                        if (mEtSubtitle != null) {
                            mEtSubtitle.setText(groupText);
                            mEtSubtitle.setSelection(groupText.length());
                        }
                        mCurrentInfo.refreshMeasuring();
                        onToast(getString(mCurrentInfo.isTextTemplate() ? R.string.vemultitrack_wrap_text_template : R.string.vemultitrack_wrap_text));
                    }
                    return;
                }
                // Only changes from typing update the caption and save a draft; text written by
                // code is skipped.
                if (mIsChangedByInputManager) {
                    applyText(str);
                    onSaveDraft();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Grows or shrinks the input row as typing changes the line count.
            if (mIsChangedByInputManager) {
                setInputHeight(true);
            }
        }
    };

    /**
     * Empty input makes the hint both the hint and the text content, drops all range styles and
     * hides the select-text button. For word type 2 the label text size follows
     * StringUtils.wrapTextSize of the typed text. In both cases the label handler is told and the
     * caption is measured again.
     */
    private void applyText(String str) {
        if (str.isEmpty()) {
            String hint = mEtSubtitle.getHint().toString();
            mCurrentInfo.getCaptionItem().setHintContent(hint);
            mCurrentInfo.getCaptionItem().setTextContent(hint);
            //清空所有文本样式
            mCurrentInfo.getCaptionItem().setTextStyles(null);
            ivSelectText.setVisibility(View.GONE);
        } else {
            mCurrentInfo.setText(str);
        }

        if (mCurrentInfo.getWordType() == 2) {
            mLabelStyleHandler.setTextSize(StringUtils.wrapTextSize(str));
        }
        mLabelStyleHandler.textChanged();
        mCurrentInfo.refreshMeasuring();
    }

    /**
     * Puts the input row back to its dimension-resource minimum height.
     */
    private void resetInputHeight() {
        if (mLlWordEdit != null) {
            int height = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
            ViewGroup.LayoutParams layoutParams = mLlWordEdit.getLayoutParams();
            layoutParams.height = height;
            mLlWordEdit.setLayoutParams(layoutParams);
        }
    }

    /**
     * @param isOpen 键盘展示的时候，高度自定扩展
     */
    private void setInputHeight(boolean isOpen) {
        int minHeight = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
        int adHeight = CoreUtils.dip2px(mContext, 18);
        if (isOpen && !isPad) {
            mEtSubtitle.post(() -> {
                int height = minHeight;
                int line = mEtSubtitle.getLineCount();
                if (line > 2) {
                    height = minHeight + adHeight * 2;
                } else if (line > 1) {
                    height = minHeight + adHeight * (line - 1);
                }
                ViewGroup.LayoutParams layoutParams1 = mLlWordEdit.getLayoutParams();
                if (layoutParams1.height != height) {
                    layoutParams1.height = height;
                    mLlWordEdit.setLayoutParams(layoutParams1);
                }
                //控制键盘
                int y = mCurrentY - height + minHeight;
                //移动fragment
                mLlText.setY(y);
            });
        } else {
            //设置为默认值
            resetInputHeight();
            if (mLlText.getY() != mDefaultY && mDefaultY != 0) {
                mLlText.setY(mDefaultY);
            }
        }
    }

    /**
     * Acts only in range-style mode. If the EditText had focus, clearing it runs the focus
     * listener, which leaves select mode. The style fragment is then reset and the flower choice
     * matches the whole caption again.
     */
    public void closeSelectMode() {
        if (mLabelStyleHandler.isEditChildStyle()) {
            mEtSubtitle.clearFocus();
            if (mStyleFragment != null) {
                mStyleFragment.resetStyle();
            }
            if (mFlowerFragment != null) {
                mFlowerFragment.setCheck(mCurrentInfo.getFlower());
            }

        }
    }

    /**
     * Acts only when a non-empty range is selected. select(0, 0, 0) removes the highlight, and
     * refresh redraws it and may save a draft.
     */
    private void exitSelectMode() {
        if (mCurrentInfo != null && mCurrentInfo.getCaptionItem() != null && mCurrentInfo.getCaptionItem().getSelectStart() < mCurrentInfo.getCaptionItem().getSelectEnd()) {
            mCurrentInfo.getCaptionItem().select(0, 0, 0);
            refresh();
        }
    }

    /**
     * Leaving range-style editing is how the floating style menu is dismissed.
     */
    private void hideFloatMenu() {
        editChildStyle(false);
    }

    /**
     * 是否处于选中文字样式编辑模式
     *
     * @param isEdit
     */
    private void editChildStyle(boolean isEdit) {
        if (mLabelStyleHandler != null)
            mLabelStyleHandler.setEditChildStyle(isEdit);
    }

    private void hideInput() {
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * Always hides the keyboard. On pad it also ends the session: a non-template caption left
     * empty or equal to the hint is deleted, then the state is cleared and nothing is selected.
     * onPause calls this.
     */
    public void onSure() {
        hideInput();
        if (mCurrentInfo != null && isPad) {
            //如果是文字，移除文字
            if (!mCurrentInfo.isTextTemplate()) {
                String tag = mCurrentInfo.getCaption().getText();
                //如果没用编辑的文本就删除
                String hint = getString(R.string.sub_hint);
                if (hint.equals(tag) || TextUtils.isEmpty(tag)) {

                    deleteWordNewInfo();
                    mListener.getParamHandler().onChange(true);
                }
            }
            mShowKey = false;
            mCurrentInfo = null;
            mIsRestoreSelection = false;
            mListener.onSelectData(-1);
        }
    }

    /**
     * Clears mLastItemWord so the next new caption is not copied from a deleted one. The order is:
     * drag handler save, removal from the param handler, delete step, draft save and removal of
     * the preview object. The editor is refreshed even with no caption.
     */
    public void deleteWordNewInfo() {
        mLastItemWord = null;
        mDragHandler.onSave();
        if (mCurrentInfo != null) {
            mListener.getParamHandler().deleteWordNewInfo(mCurrentInfo);
            mListener.getParamHandler().onDeleteStep();
            mListener.getParamHandler().onSaveDraft(getMenuMode());
            mCurrentInfo.getCaption().removeListLiteObject();
        }
        mListener.getEditor().refresh();
        mCurrentInfo = null;

    }

    /**
     * Also resets the listener's UI and drops it, so controlKeyboardLayout can install a fresh
     * one.
     */
    private void removeInputListener() {
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }

    }

    /**
     * With important-style editing enabled, reopens the label editor on the caption's first
     * CaptionTextStyle, if there is one.
     */
    private void restoreImportant() {
        if (mLabelStyleHandler != null && enableEditImportantStyle) {
            List<CaptionTextStyle> list = mCurrentInfo.getCaptionItem().getTextStyles();
            if (list != null && !list.isEmpty()) {
                CaptionTextStyle textStyle = list.get(0);
                mLabelStyleHandler.reEditLabelStyle(textStyle);
            }
        }
    }

    /**
     * Turns back on the copy and edit controls of the drag view that goneDragMenu turned off while
     * editing.
     */
    private void restoreDragMenu() {
        if (mDragHandler == null)
            return;
        EditDragView editDragView = mDragHandler.getDragView();
        if (editDragView != null) {
            editDragView.setCtrCopy(true);
            editDragView.setCtrEdit(true);
        }
    }

    /**
     * When set together with an OnBatchEdit, onBackPressed calls onBatch instead of
     * mListener.onSure. Both are cleared after every back.
     */
    public void setIsBatchEdit(boolean bIsBatchEdit) {
        this.mIsBatchEdit = bIsBatchEdit;
    }

    public interface OnBatchEdit {
        //批量编辑
        void onBatch();
    }

    /**
     * 批量编辑使用
     */
    private OnBatchEdit mOnBatchEdit;

    public void setOnBatchEdit(OnBatchEdit listener) {
        this.mOnBatchEdit = listener;
    }

    /**
     * For picture-in-picture captions, startEdit does not cap the end time by the theme length,
     * and onBackPressed adds new captions with the flag false.
     */
    public void setPipText(Boolean isPipText) {
        this.mIsPipText = isPipText;
    }

    /**
     * Supplies the panel that moves with the keyboard and the lock view whose bottom margin
     * follows it. Both must be set before controlKeyboardLayout can install its listener.
     */
    public void setLlText(ViewGroup llText, LinearLayout llLock) {
        mLlText = llText;
        mLlLock = llLock;
    }

    /**
     * Reads the font resource URLs and minimum version for the font menu. Outside cover mode the
     * host context must implement VideoHandlerListener; the cast fails otherwise.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        mTypeUrl = ui.mResTypeUrl;
        mDataUrl = ui.subUrl;
        mMinVer = ui.mMinVerSub;

        Bundle bundle = getArguments();
        if (bundle != null) {
            isCover = bundle.getBoolean(MODE_COVER);
            isBook = bundle.getBoolean(MODE_BOOK);
            if (!isCover) {
                mListener = (VideoHandlerListener) context;
                mKeyframeHandler = new EditKeyframeHandler(mListener);
            }
        }
    }

    /**
     * restoreSelection runs at once. startEdit and onShowMenu are posted to run after the root
     * view is attached, since they need laid-out views.
     */
    private void init() {
        mIsRestoreSelection = false;
        restoreSelection();
        mRoot.post(() -> {
            startEdit();
            onShowMenu();
        });
    }

    /**
     * initViewAbstract runs first so subclass views exist before the shared lookups and findMenu
     * calls.
     */
    private void initView() {
        initViewAbstract();
        if (getActivity() != null) {
            mTreeView = getActivity().findViewById(android.R.id.content);
        }
        mLlSubtitle = (RelativeLayout) $(R.id.ll_subtitle);
        mLlWordEdit = $(R.id.thelocation);
        mEtSubtitle = (EditText) $(R.id.subtitle_et);
        ivSwText = (ImageView) $(R.id.ivSw);
        //切换到下一句
        ivSwText.setOnClickListener(v -> {
            ArrayList<CaptionItem> captionItems = mCurrentInfo.getCaption().getCaptionAll();
            if (captionItems != null && captionItems.size() > 1) {
                int index = mCurrentInfo.getCaption().getIndex() + 1;
                onSwText(index >= captionItems.size() ? 0 : index, mCurrentInfo);
            } else {
                ivSwText.setVisibility(View.GONE);
            }
        });
        // A tap opens the keyboard only when it is not already up.
        mEtSubtitle.setOnClickListener(v -> {
            if (!KeyboardUtils.isKeyboardUp(getActivity())) {
                showInputImp();
            }
        });
        ivSure = (ImageView) $(R.id.subtitle_save);
        // The save icon closes the keyboard while it is shown and otherwise acts as back.
        ivSure.setOnClickListener(v -> {
            if (mShowKey) {
                hideInput();
            } else {
                onBackPressed();
            }
        });
        $(R.id.tv_complete).setOnClickListener(v -> onBackPressed());
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLineDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line);
        mLineNoneDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line_none);
        // Bounds are set to the minimum size so the drawables can be drawn without further layout.
        if (mLineDrawable != null) {
            mLineDrawable.setBounds(0, 0, mLineDrawable.getMinimumWidth(), mLineDrawable.getMinimumHeight());
        }
        if (mLineNoneDrawable != null) {
            mLineNoneDrawable.setBounds(0, 0, mLineNoneDrawable.getMinimumWidth(), mLineNoneDrawable.getMinimumHeight());
        }
        mRbTextTemplate = findMenu(R.id.menu_text_template);
        mRbFlowerText = findMenu(R.id.menu_flower_text);
        mRbStyle = findMenu(R.id.menu_style);
        mRbFont = findMenu(R.id.menu_font);
        mRbStyle.setChecked(true);
        mRbStyle.setOnClickListener(v -> onClickMenu(R.id.menu_style));
        mRbTextTemplate.setOnClickListener(v -> onClickMenu(R.id.menu_text_template));
        mRbFlowerText.setOnClickListener(v -> onClickMenu(R.id.menu_flower_text));
        mRbFont.setOnClickListener(v -> onClickMenu(R.id.menu_font));
        // Pad cover mode uses a complete button that goes straight to back; other modes use the
        // save icon.
        if (isPadCover) {
            $(R.id.tv_complete).setVisibility(View.VISIBLE);
            $(R.id.subtitle_save).setVisibility(View.GONE);
        } else {
            $(R.id.tv_complete).setVisibility(View.GONE);
            $(R.id.subtitle_save).setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view model shares the label style handler with other parts that read it from there.
        mViewModel = new ViewModelProvider(this).get(SubtitleTextFragmentViewModel.class);
        mLabelStyleHandler = new LabelStyleHandler(this);
        mViewModel.mLabelStyleHandler = mLabelStyleHandler;

        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        nSelectColorShadow = ContextCompat.getColor(getContext(), R.color.transparent_black_30);
        //如果是视频封面的话，键盘位置会影响布局，就不做处理了。
        if (isPad) {
            // On pad only cover mode reacts to the keyboard; in other modes the keyboard would
            // disturb the zoomed layout.
            enableInputListener = isPadCover;//如果是封面的话，键盘区域会影响放大缩小
        } else {
            enableInputListener = true;/*普通*/
        }
        mRoot = inflater.inflate(isPad ? R.layout.fragment_edit_pad_subtitle_new : R.layout.fragment_edit_subtitle_new, container,
                false);

        initViewStub();
        mApplyAllHandler = new ApplyAllHandler(mRoot);
        // With enableAiStyle the text input row is hidden, so the text cannot be edited.
        if (enableAiStyle)
            $(R.id.thelocation).setVisibility(View.GONE);//不允许修改文本

        mHorizontalScrollView = (HorizontalScrollView) $(R.id.menuBar);
        ivSelectText = (ImageView) $(R.id.ivTextSelect);

        initView();
        init();

        // The dialog is filled with the current text. Its listener is set after create so the
        // callback can dismiss that instance, and only a range with start < end and start ≥ 0
        // opens select mode.
        ivSelectText.setOnClickListener(v -> {
            hideInput();
            //选中文字
            SubSelectTextDialog.Builder builder = new SubSelectTextDialog.Builder(getContext());
            builder.setText(mEtSubtitle.getText().toString());
            SubSelectTextDialog subSelectTextDialog = builder.create();
            builder.setListener((start, end) -> {
                Log.e(TAG, "onCreateView: " + start + "<>" + end);
                subSelectTextDialog.dismiss();
                if (start < end && start >= 0) {
                    openSelectMode(start, end);
                }
            });
            subSelectTextDialog.show();
        });

        // Losing focus ends range editing: the floating menu is closed and the selection highlight
        // cleared.
        mEtSubtitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideFloatMenu();
                exitSelectMode();
            }
        });
        restoreImportant();
        return mRoot;
    }

    /**
     * The label handler may widen or shift the requested range, so the EditText selection and
     * highlight use the returned style's bounds. The style, font and flower menus keep their
     * place; any other menu switches to flower text.
     */
    private void openSelectMode(int start, int end) {
        mLabelStyleHandler.setWordInfo(mCurrentInfo);
        editChildStyle(true);
        CaptionTextStyle style = mLabelStyleHandler.openLabel(start, end);//初始化风格，自动开启应用
        Log.e(TAG, "openSelectMode: " + mMenuType + style);
        if (style != null) {
            reSelect(style.getStart(), style.getEnd());
            mCurrentInfo.getCaptionItem().select(style.getStart(), style.getEnd(), nSelectColorShadow);//设置选中
            if (mMenuType == MenuType.STYLE || mMenuType == MenuType.FONT || mMenuType == MenuType.FLOWER) {
                if (mStyleFragment != null) {
                    mStyleFragment.resetStyle();
                }

            } else {
                onClickMenu(R.id.menu_flower_text);
            }
            refresh();
        }
    }


    /**
     * onColorSelected previews each colour while dragging. onUp hides the picker and commits the
     * colour, either to the subclass effect hook or as text colour with the style fragment's
     * swatch updated.
     */
    public void setTextColorpickerView(TextColorpickerView mTextColorpickerView) {
        this.mTextColorpickerView = mTextColorpickerView;

        mTextColorpickerView.setListener(new TextColorpickerView.ColorListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void onUp() {
                TextBaseFragment.this.mTextColorpickerView.setVisibility(View.GONE);
                if (bIsEffectColor)//阴影，描边等颜色
                {
                    applyColorPickerEnd(TextBaseFragment.this.mTextColorpickerView.getColor());
                } else {
                    mStyleFragment.setStarawBg();
                    int nColor = TextBaseFragment.this.mTextColorpickerView.getColor();
                    setSubtitleColor(nColor);
                    mStyleFragment.setStarawColor(true, nColor);
                }
            }

            @Override
            public void onColorSelected(int mColor) {
                setSubtitleColor(mColor);

                if (!bIsEffectColor) {//设置字体颜色
                    mStyleFragment.setStarawColor(true, mColor);
                }
            }
        });
    }


    /**
     * Does nothing until the style fragment exists.
     */
    private void setHideTextColorpickerView() {
        if (mStyleFragment != null) {
            mTextColorpickerView.setVisibility(View.GONE);
            mStyleFragment.setStarawBg();
        }
    }

    /**
     * Sets the item index and syncs the drag view with the watcher muted. Text equal to the hint
     * shows as empty on non-templates; empty text falls back to the item's hint text unless that
     * is the default hint. The caption item style is then posted to the view model.
     */
    private void onSwText(int index, WordBaseExt info) {
        if (ivSwText != null)
            ivSwText.setVisibility(info.getCaption().getCaptionAll().size() > 1 ? View.VISIBLE : View.GONE);//只有一个不显示切换按钮
        info.getCaption().setIndex(index);
        mDragHandler.mDragView.setOtherIndex(info.getCaption().getIndex());
        mIsChangedByInputManager = false;
        String groupText = info.getCaption().getText();
        String hint = getDefaultHint();
        if (!info.isTextTemplate() && TextUtils.equals(hint, groupText))//默认提示文字不显示
        {
            groupText = "";
        }

        if (TextUtils.isEmpty(groupText)) {
            String text = info.getHintText();
            groupText = !TextUtils.equals(hint, text) ? text : "";
        }
        mEtSubtitle.setText(groupText);
        if (!TextUtils.isEmpty(groupText)) {
            mEtSubtitle.setSelection(groupText.length());
        } else {
            ivSelectText.setVisibility(View.GONE);
        }

        mEtSubtitle.setHint(hint);
        mIsChangedByInputManager = true;

        mViewModel.getLiveCaptionItemStyle().postValue(mCurrentInfo.getCaptionItemStyle());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending keyboard messages and delayed tasks are dropped. The null checks on mHandler
        // elsewhere guard against later callbacks.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mCurrentInfo = null;
        mStyleFragment = null;
        mFlowerFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pad this ends the edit session when the fragment pauses; elsewhere it only hides the
        // keyboard.
        onSure();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The global layout listener is tied to the activity content view, so it must be removed
        // when this view goes away.
        removeInputListener();
    }

    /**
     * Copy of the last finished caption, taken in onBackPressed. startEdit uses it as the template
     * for the next new caption, and it is cleared whenever that caption is deleted or bound.
     */
    WordBaseExt mLastItemWord;

    /**
     * Subclass hook called after each style change to update the apply-all control.
     */
    public abstract void checkImportantApplyAll();

    public abstract WordBaseExt initBean();

    public abstract WordBaseExt copyLast();

    public abstract WordBaseExt copyCurrent();

    /**
     * With no caption, makes one. A copy of the last non-template caption loses its kerning, line
     * spacing, curve (NaN), range styles, keyframe animation and id; otherwise initBean gives a
     * fresh, centred caption. With a caption already set, the apply-all check runs in mode 2 and
     * the drag edit control is hidden.
     */
    private void startEdit() {
        boolean isCopy = false;
        if (mCurrentInfo == null) {
            mSrcText = null;
            mIsEdit = false;
            if (mLastItemWord != null && !mLastItemWord.isTextTemplate() && mMenuType != MenuType.TEXT_TEMPLATE) {//避免套用装设置风格的模板 也能复制
                mCurrentInfo = copyLast();
                mCurrentInfo.getCaptionItem().setWordKerning(0);
                mCurrentInfo.getCaptionItem().setLineSpacing(0);
                mCurrentInfo.getCaptionItem().setCurvedDegree(Float.NaN);
                mCurrentInfo.getCaptionItem().setTextStyles(null);
                mCurrentInfo.setId(Utils.getRandomId());
                mCurrentInfo.getCaption().setKeyAnimate(null);
                isCopy = true;
            } else {
                mCurrentInfo = initBean();
                mCurrentInfo.getCaption().setEnableCenterPosition(true);
            }

            mCurrentInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            int currentPosition = mListener.getCurrentPosition();
            // Starts 50 ms before the playhead, never below 0. For example, playhead 1000 gives
            // 950..3950; outside PiP, a duration of 3000 with a theme length of 500 caps the end
            // at 2500.
            currentPosition = Math.max(currentPosition - 50, 0);//往前推一点

            int endTime = currentPosition + DEFAULT_TIME;
            if (!mIsPipText)
                endTime = Math.min(endTime, mListener.getDuration() - mListener.getParamHandler().getThemeLast());//不能超过设置的主题的长度

            // A copy only needs the hint text. A fresh caption is given its default data and
            // measured, then takes the style of mLastItemWord if one is left (a template caption
            // or the template menu), which is then cleared.
            if (isCopy)   //更新编辑时间
                mCurrentInfo.setText(getDefaultHint());
            else {//初始化模板数据 和矩形
                mCurrentInfo.initDefault(getDefaultHint());
                mCurrentInfo.refreshMeasuring();
                //如果上一个存在 就根据上一个风格
                if (mLastItemWord != null) {
                    StyleHandler.copyLastInfo(mCurrentInfo, mLastItemWord);
                    mLastItemWord = null;
                }

            }

            //初始化当前选中数据
            mCurrentInfo.setTimeline(currentPosition, endTime);

            // On pad the caption joins the param handler at once and is selected by id; on phone
            // this happens in onBackPressed.
            if (isPad) {
                mListener.getParamHandler().addWordNewInfo(mCurrentInfo, true);
                mListener.onEditSelectData(mCurrentInfo.getId());//根据ID选中
            }
            if (mDragHandler != null)
                mDragHandler.editWordNew(mCurrentInfo);

            // mLastItemWord is still set here only in the copy path. Bound projects drop the
            // flower effect on a new caption; copies are measured again now and again after 500 ms
            // with the hint restored, so the text position is worked out anew.
            if (mLastItemWord == null) {
                if (mListener.isBind()) {//绑定后处理
                    mCurrentInfo.setFlower(null);
                }
                mCurrentInfo.refreshMeasuring();
            } else {
                mCurrentInfo.refreshMeasuring();
                //重新计算文字位置
                mHandler.postDelayed(() -> {
                    mCurrentInfo.getCaptionItem().setHintContent(getDefaultHint());
                    mCurrentInfo.getCaptionItem().setTextContent(getDefaultHint());
                    mCurrentInfo.refreshMeasuring();
                }, 500);
            }
            // The keyboard opens for a new caption unless the text template menu is active.
            if (mMenuType != MenuType.TEXT_TEMPLATE)//套用
                mKeyBoard = true;

            // Zero forces this first draft save of the new caption through the throttle.
            mDraftTime = 0;
            onSaveDraft();
            // The apply-all handler is checked in mode 1 for a new caption and mode 2 for an
            // existing one; the last flag is true when getMenuMode returns 3003.
            mApplyAllHandler.check(mListener.getParamHandler(), 1, !enableAiStyle, getMenuMode() == 3003);
        } else {
            mApplyAllHandler.check(mListener.getParamHandler(), 2, !enableAiStyle, getMenuMode() == 3003);
            goneDragMenu();
        }
        mLabelStyleHandler.setWordInfo(mCurrentInfo);
        if (mStyleFragment != null) {
            mStyleFragment.setStyleLastCheck(mCurrentInfo.getStyleId());
        }
        // Removing before adding keeps one watcher registered across repeated startEdit calls.
        if (!enableAiStyle) {
            mIsChangedByInputManager = true;
            controlKeyboardLayout();
            mEtSubtitle.removeTextChangedListener(mTextWatcher);
            mEtSubtitle.addTextChangedListener(mTextWatcher);
        }
        if (mKeyBoard) {
            mKeyBoard = false;
            showInputImp();
        }

        // Always loads the first caption item into the EditText.
        onSwText(0, mCurrentInfo);
    }

    private void goneDragMenu() {
        if (mDragHandler != null) {
            EditDragView editDragView = mDragHandler.mDragView;
            if (editDragView != null) {
                editDragView.setCtrEdit(false);
            }
        }
    }


    /**
     * Redraws the caption and saves a draft if the throttle allows; does nothing with no caption.
     */
    public void refresh() {
        if (mCurrentInfo == null)
            return;
        mCurrentInfo.refresh(false);
        onSaveDraft();
    }

    /**
     * Saves at most once per 3000 ms. After a save at time 0, calls at 1000 and 2900 are skipped
     * and a call at 3500 saves.
     */
    private void onSaveDraft() {
        if (System.currentTimeMillis() - mDraftTime > DEFAULT_TIME) {//3s
            mDraftTime = System.currentTimeMillis();
            mListener.getParamHandler().onSaveDraft(getMenuMode());
        }
    }

    /**
     * On pad, editing restarts at once unless the selection has already been restored; otherwise
     * startEdit runs later from init or onHiddenChanged. The keyboard flag lets callers avoid
     * opening the keyboard each time.
     */
    public void setCurrentInfo(WordBaseExt info, MenuType style, boolean keyboard) {
        mCurrentInfo = info;
        mSrcText = mCurrentInfo != null ? mCurrentInfo.getCaption().getText() : null;
        mMenuType = style;
        mKeyBoard = keyboard;//否则每次都会弹出键盘
        mIsEdit = true;
        if (mCurrentInfo != null && isPad) {
            mEtSubtitle.setText(mCurrentInfo.getText());
            if (!mIsRestoreSelection) {
                mIsSaveStep = false;
                restoreSelection();
                startEdit();
                onShowMenu();
            }
            restoreImportant();
        }
    }

    @Override
    public WordBaseExt getCurrent() {
        return mCurrentInfo;
    }

    /**
     * Records one undo step, labelled with the prompt_cover string, for the first change of a
     * session; later changes are folded into it.
     */
    public void onSaveStep() {
        if (mIsSaveStep)
            return;
        mIsSaveStep = true;
        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_cover), getMenuMode());
    }

    /**
     * Hides the colour picker and the keyboard first. With no caption, every menu except the
     * template menu is redirected to style. When getMenuMode returns 3003 the apply-all control's
     * last visibility is reset after the switch.
     */
    public void onClickMenu(int resId) {
        setHideTextColorpickerView();
        if (mShowKey) {
            hideInput();
        }
        if (mCurrentInfo == null && mMenuType != MenuType.TEXT_TEMPLATE) {
            resId = R.id.menu_style;
        }

        if (resId == R.id.menu_style) {//样式
            mRbStyle.setChecked(true);
            menuStyle();
            autoCenter(mRbStyle);
            if (getMenuMode() == 3003) {
                mApplyAllHandler.resetLastVisible();
            }
        } else if (resId == R.id.menu_text_template) {//字体模板
            mRbTextTemplate.setChecked(true);
            menuTextTemplate();
            autoCenter(mRbTextTemplate);
            if (getMenuMode() == 3003) {
                mApplyAllHandler.resetLastVisible();
            }
        } else if (resId == R.id.menu_flower_text) {//花字
            mRbFlowerText.setChecked(true);
            menuFlower();
            autoCenter(mRbFlowerText);
            if (getMenuMode() == 3003) {
                mApplyAllHandler.resetLastVisible();
            }
        } else if (resId == R.id.menu_font) {//字体
            mRbFont.setChecked(true);
            menuFont();
            autoCenter(mRbFont);
            if (getMenuMode() == 3003) {
                mApplyAllHandler.resetLastVisible();
            }
        } else {
            onClickMenuOther(resId);
        }
    }

    public abstract void onClickMenuOther(int resId);

    /**
     * The fragment is made once, but its callback, drag handler and listener are set again on each
     * visit. Its selection is posted from the caption's template, or empty when there is none.
     */
    private void menuTextTemplate() {
        mMenuType = MenuType.TEXT_TEMPLATE;
        if (mSubtitleTextTemplateFragment == null) {
            //文字模板
            mSubtitleTextTemplateFragment = SubtitleTextTemplateFragment.newInstance();
        }
        mSubtitleTextTemplateFragment.setCallback(this);
        mSubtitleTextTemplateFragment.setDragHandler(mDragHandler);
        mSubtitleTextTemplateFragment.setListener(mListener);

        BubbleBean bubbleBean;
        if (mCurrentInfo != null)
            bubbleBean = new BubbleBean(mCurrentInfo.getTemplateCategory(), mCurrentInfo.getTemplateResourceId());
        else
            bubbleBean = new BubbleBean(null, null);
        mViewModel.getTextTemplateLiveData().postValue(bubbleBean);
        changeFragment(mSubtitleTextTemplateFragment);
    }

    /**
     * The listener is attached only when the fragment is created: each pick records a step,
     * applies the flower through the label handler, redraws and rechecks apply-all.
     */
    private void menuFlower() {
        mMenuType = MenuType.FLOWER;
        if (mFlowerFragment == null) {
            mFlowerFragment = SubtitleFlowerFragment.newInstance();
            mFlowerFragment.setListener(flower -> {
                onSaveStep();
                mLabelStyleHandler.setFlower(flower);
                refresh();//刷新下
                checkImportantApplyAll();

            });

        }
        mFlowerFragment.setCheck(mLabelStyleHandler.getFlower());
        changeFragment(mFlowerFragment);
    }


    /**
     * A new font in an auto-size box needs a full refresh and a new position from the playhead; a
     * fixed box uses cutoverCaption with the drag handler's receiver.
     */
    private void menuFont() {
        mMenuType = MenuType.FONT;
        if (mFontFragment == null) {
            mFontFragment = SubtitleFontFragment.newInstance(mTypeUrl, mDataUrl, mMinVer);
            mFontFragment.setListener(info -> {
                onSaveStep();
                mLabelStyleHandler.setFont(info);
                //自适应框的话 需要重新计算
                if (mCurrentInfo.getCaption().isAutoSize()) {
                    mCurrentInfo.refresh(false);
                    mDragHandler.onGetPosition(mListener.getCurrentPosition());
                } else {
                    mCurrentInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
                }
                onSaveDraft();
            });
        }
        mFontFragment.setCheck(mCurrentInfo.getFontInfo());
        changeFragment(mFontFragment);
    }

    /**
     * The style fragment is made and wired once; each visit resets it to the current caption and
     * its preset id, or -1 with no caption.
     */
    private void menuStyle() {
        mMenuType = MenuType.STYLE;
        if (mStyleFragment == null) {
            mStyleFragment = SubtitleStyleFragment.newInstance(false, false, false);
            mStyleFragment.setListener(new SubtitleStyleFragment.StyleListener() {

                @Override
                public void onHideColorStraw() {
                    setHideTextColorpickerView();
                }

                @Override
                public void setTextSize(float size) {
                    onSaveStep();
                    //既然先缩放不然就算错了
                    mDragHandler.unRegisteredCaption();
                    mDragHandler.registeredCaption();
                    mLabelStyleHandler.setTextSize(size);
                    //重新计算关键帧,无需更新矩形框
                    List<AnimationObject> listObject = mCurrentInfo.getCaption().getKeyFrameAnimateList();
                    if (listObject != null && !listObject.isEmpty() && mKeyframeHandler != null) {
                        mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);

                    }
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onBold(boolean isBold) {
                    onSaveStep();
                    mLabelStyleHandler.setBold(isBold);
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onItalic(boolean isItalic) {
                    onSaveStep();
                    mLabelStyleHandler.setItalic(isItalic);
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onUnderline(boolean isUnderline) {
                    onSaveStep();
                    mLabelStyleHandler.setUnderline(isUnderline);
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onSpacing(float kerning, float lineSpacing) {
                    onSpacingImp(kerning, lineSpacing);
                    checkImportantApplyAll();
                }

                @Override
                public void onAlpha(float alpha) {
                    // Alpha is applied to both the text and the outline so they fade together.
                    onSaveStep();
                    mLabelStyleHandler.setAlpha(alpha);//调整透明度
                    mLabelStyleHandler.setOutLineAlpha(alpha);

                    //重新计算关键帧
                    List<AnimationObject> listObject = mCurrentInfo.getCaption().getKeyFrameAnimateList();
                    if (listObject != null && !listObject.isEmpty() && mKeyframeHandler != null) {
                        mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
                    }
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onCurved(float curved) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setCurvedDegree(curved);
                    // A curve change needs a full caption refresh; the second flag is true only
                    // for non-auto-size boxes. The drag caption is then registered again.
                    mCurrentInfo.getCaption().refresh(true, !mCurrentInfo.getCaption().isAutoSize());
                    mDragHandler.unRegisteredCaption();
                    mDragHandler.registeredCaption();
                    mListener.getEditor().refresh();
                    onSaveDraft();
                    checkImportantApplyAll();
                }

                @Override
                public void onAlign(int isCentral, int areaAlign, int textAlign) {
                    onAlignImp(isCentral, areaAlign, textAlign);
                    checkImportantApplyAll();
                }

                @Override
                public void onLabel(BackgroundConfig label) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setBackground(label);
                    mDragHandler.unRegisteredCaption();
                    mDragHandler.registeredCaption();
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onGlow(GlowConfig config) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setGlowConfig(config);
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public void onColor(int color) {
                    textColorImp(color);
                    checkImportantApplyAll();
                }

                @Override
                public void onStrawColor() {//吸彩功能
                    onStraw();
                }

                @Override
                public void onSwatchesColor(int color) {
                    /**
                     * 色库功能
                     */
                    mTextColorpickerView.setVisibility(View.GONE);
                    bIsEffectColor = false;
                    onSwatches(color);
                }

                @Override
                public void onStroke(int strokeColor, float strokeValue) {
                    textStrokeImp(strokeColor, strokeValue);
                    checkImportantApplyAll();
                }

                @Override
                public void onPreset(PresetStyle style) {
                    onSaveStep();
                    mLabelStyleHandler.setBold(style.isBold());

                    //预设风格只是当前句
                    if (!mLabelStyleHandler.isEditChildStyle()) {
                        mCurrentInfo.setStyleId(style.getId());
                    } else {
                        LabelStyleHandler.init(mLabelStyleHandler.getEditLabelStyle()).mPresetStyleId = style.getId();
                    }

                    mLabelStyleHandler.setItalic(style.isItalic());
                    mLabelStyleHandler.setTextColor(style.getTextColor());
                    mLabelStyleHandler.setAlpha(style.getAlpha());
                    CaptionItem item = mCurrentInfo.getCaptionItem();
                    // The preset's label colour is applied only while the text is not curved
                    // (curve degree NaN) and the preset has a non-zero label colour; a missing
                    // background config is created first.
                    if (Float.isNaN(item.getCurvedDegree())) {
                        int label = style.getLabel();
                        if (label != 0) {
                            BackgroundConfig backgroundConfig = item.getBackground();
                            if (backgroundConfig == null) {
                                backgroundConfig = new BackgroundConfig(0);
                            }
                            backgroundConfig.setColor(label);
                            item.setBackground(backgroundConfig);
                            if (mStyleFragment != null) {
                                mStyleFragment.setLabelColor(backgroundConfig);
                            }
                        }
                    }
                    //根据描边颜色设置效果
                    if (style.getStrokeColor() == 0) {
                        mLabelStyleHandler.setOutline(false);
                    } else {
                        mLabelStyleHandler.setOutline(true);
                        mLabelStyleHandler.setOutlineColor(style.getStrokeColor());

                        // Preset stroke values are on a scale five times the outline width, so a
                        // preset value of 10 becomes width 2.
                        mLabelStyleHandler.setOutlineWidth(style.getStrokeValue() / 5f);//描边是5
                        mLabelStyleHandler.setOutLineAlpha(style.getAlpha());
                    }

                    //设置阴影
                    if (style.getShadowColor() == 0) {
                        mLabelStyleHandler.setShadow(false);
                    } else {
                        // The preset's single shadow value is used for both radius and distance,
                        // at angle 0.
                        mLabelStyleHandler.setShadow(style.getShadowColor(), style.getShadowValue(), style.getShadowValue(), 0);
                    }

                    mLabelStyleHandler.refreshEffect();
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public FrameLayout getContainer() {
                    return mListener.getContainer();
                }

                @Override
                public VirtualVideo getVirtualVideo() {
                    return mListener.getEditorVideo();
                }

                @Override
                public float getCurrentTime() {
                    return Utils.ms2s(mListener.getCurrentPosition());
                }

                @Override
                public void onShadow(int shadowColor, float value, float distance, float angle, float alpha) {
                    onSaveStep();
                    // Colour 0 turns the shadow off; other colours set the shadow and its alpha.
                    if (shadowColor == 0) {
                        mLabelStyleHandler.setShadow(false);
                    } else {
                        mLabelStyleHandler.setShadow(shadowColor, value, distance, angle);
                        mLabelStyleHandler.setShadowAlpha(alpha);//设置透明度
                    }
                    refresh();
                    checkImportantApplyAll();
                }

                @Override
                public boolean isFlower() {
                    if (mCurrentInfo == null)
                        return false;
                    return mCurrentInfo.getFlower() != null;
                }

            });
        }
        mStyleFragment.reset(mCurrentInfo);
        if (mCurrentInfo == null)
            mStyleFragment.setStyleLastCheck(-1);
        else
            mStyleFragment.setStyleLastCheck(mCurrentInfo.getStyleId());
        changeFragment(mStyleFragment);
    }

    public abstract void moveColor(boolean isSnap, int nMoveColor);

    /**
     * Hides the previous child, adds the target into the fragment container if it is not yet added
     * (removing first), shows it and commits with state loss allowed so the switch also works
     * after state is saved.
     */
    public void changeFragment(BaseFragment baseFragment) {
        if (baseFragment == null)
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mCurrentFragment != null)
            transaction.hide(mCurrentFragment);
        if (!baseFragment.isAdded()) {
            transaction.remove(baseFragment).add(R.id.fragment, baseFragment);
        }
        transaction.show(baseFragment).commitAllowingStateLoss();
        mRoot.findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        mCurrentFragment = baseFragment;
    }

    /**
     * Marks the selection as restored, which blocks the pad path of setCurrentInfo from
     * restarting. Without a caption the child menus and bubble and template choices are cleared;
     * with one they are loaded from it.
     */
    private void restoreSelection() {
        mIsRestoreSelection = true;
        if (mCurrentInfo == null) {
            if (mMenuType != MenuType.TEXT_TEMPLATE) {
                mMenuType = MenuType.STYLE;
            }
            if (mStyleFragment != null) {
                mStyleFragment.reset();
            }
            if (mFlowerFragment != null) {
                mFlowerFragment.setCheck(null);
            }
            restoreSelectionAbstract();
            mViewModel.getBubbleLiveData().postValue(null);
            mViewModel.getTextTemplateLiveData().postValue(null);
            if (mMenuType != MenuType.TEXT_TEMPLATE) {
                mRbStyle.setChecked(true);
            } else {
                mRbTextTemplate.setChecked(true);
            }
        } else {
            if (mStyleFragment != null) {
                mStyleFragment.reset(mCurrentInfo);
            }
            if (mFlowerFragment != null) {
                mFlowerFragment.setCheck(mCurrentInfo.getFlower());
            }

            restoreSelectionAbstract();
            //气泡选中返回
            BubbleBean bubbleBean = new BubbleBean(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId());
            mViewModel.getBubbleLiveData().postValue(bubbleBean);
            BubbleBean templateBean = new BubbleBean(mCurrentInfo.getTemplateCategory(), mCurrentInfo.getTemplateResourceId());
            mViewModel.getTextTemplateLiveData().postValue(templateBean);

        }
    }

    @Override
    public int onBackPressed() {
        mLastItemWord = null;
        mTextColorpickerView.setVisibility(View.GONE);
        if ($(R.id.ll_fragment).getVisibility() == View.VISIBLE) {
            $(R.id.ll_fragment).setVisibility(View.GONE);
            $(R.id.ll_subtitle_edit).setVisibility(View.VISIBLE);
            return 1;
        }
        boolean isAllApply = false;
        if (mApplyAllHandler != null)
            isAllApply = mApplyAllHandler.isApplyAll();
        mIsRestoreSelection = false;
        //隐藏键盘
        hideInput();
        boolean isRefreshAllClip = false;
        if (mCurrentInfo != null) {//存在
            mLastItemWord = copyCurrent();
            // New PiP captions are added with the flag false. New phone captions are added with
            // true, because pad added them already in startEdit.
            if (mIsPipText) {
                if (!mIsEdit) {
                    mListener.getParamHandler().addWordNewInfo(mCurrentInfo, false);

                }
            } else {
                if (!isPad && !mIsEdit)
                    mListener.getParamHandler().addWordNewInfo(mCurrentInfo, true);

            }
            String tag = mCurrentInfo.getCaption().getText();
            /**
             * 如果为默认字幕编辑返回后如果是为默认文字就删除掉，其他则直接保存
             *
             */
            String hint = getString(R.string.sub_hint);
            // On pad an empty or hint-only caption is deleted here; that sets mCurrentInfo to
            // null, so the branches below are skipped.
            if (isPad && (hint.equals(tag) ||
                    TextUtils.isEmpty(tag))) {//如果没有编辑文本就删除
                mLastItemWord = null;
                this.deleteWordNewInfo();//空文本不保存当前对象
            }


            if (mIsEdit && mCurrentInfo != null) {
                {
                    // An existing caption left empty gets the hint back as display content.
                    if (TextUtils.isEmpty(tag)) {
                        mCurrentInfo.getCaption().getCaptionItem().setHintContent(hint);
                        mCurrentInfo.refreshMeasuring();
                        mListener.getEditor().refresh();
                    }
                }

                // Fires only for CV captions whose text changed from mSrcText and is not empty.
                if (mTextChangeCallback != null && mIsEdit && mCurrentInfo.isCV()) {
                    if (!TextUtils.equals(tag, mSrcText)) {
                        if (!TextUtils.isEmpty(tag)) {//直接调文本改变。内部处理业务
                            mTextChangeCallback.onTextChanged(mCurrentInfo);
                        }
                    }
                }

                restoreDragMenu();
            } else if (mCurrentInfo != null) {
                // A new caption is kept if it is a template or has real text. In a bound project
                // it is also attached to the current scene and timed to its index range, and all
                // clips are refreshed later.
                if (mCurrentInfo.isTextTemplate() || !(hint.equals(tag) || TextUtils.isEmpty(tag))) {//空文本不保存当前对象
                    if (mListener.isBind()) {//如果是绑定
                        mLastItemWord = null;
                        Scene scene = mListener.getCurrentScene();
                        mCurrentInfo.setApplyScene(scene, true);
                        int[] time_range = mListener.getIndexTime();
                        mCurrentInfo.setTimeline(time_range[0], time_range[1]);
                        isRefreshAllClip = true;
                        restoreDragMenu();
                    }
                } else {
                    mLastItemWord = null;
                    deleteWordNewInfo();
                }
            }
        }

        removeInputListener();
        resetInputHeight();
        hideFloatMenu();
        exitSelectMode();

        // On phone the lock view's margin and stored difference go back to zero.
        if (!isPad) {
            //设置布局
            mDifference = 0;
            if (mLlLock != null) {
                RelativeLayout.LayoutParams re_params = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
                re_params.bottomMargin = 0;
                mLlLock.setLayoutParams(re_params);
            }
        }

        if (mIsBatchEdit && mOnBatchEdit != null) {
            mOnBatchEdit.onBatch();
        } else {
            mListener.onSure(false);
        }

        if (isRefreshAllClip) {
            mListener.onRefresh(true);
        }
        //选中相应的特效
        if (!isPad) {
            if (mCurrentInfo != null) {
                mListener.onSelectData(mCurrentInfo.getId());
            } else {
                mListener.onSelectData(-1);
            }
        }

        mIsBatchEdit = false;
        mOnBatchEdit = null;
        mShowKey = false;

        // Apply-all is read before the state is cleared, so the finished caption can be applied to
        // the others.
        if (isAllApply && mSubApplyCallback != null)
            mSubApplyCallback.applyAll(mCurrentInfo);
        mCurrentInfo = null;
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment starts a new session: a fresh undo step, restored menus, startEdit
        // and the last menu. Hiding it removes the keyboard listener and leaves select mode.
        if (!hidden) {
            mIsSaveStep = false;
            restoreSelection();
            startEdit();
            onShowMenu();
            if (mApplyAllHandler != null)
                mApplyAllHandler.reset();
        } else {
            ivSure.setImageResource(R.drawable.vemultitrack_sub_sure);
            removeInputListener();
            hideFloatMenu();
            exitSelectMode();
        }
    }


    /**
     * The drag caption is registered again before spacing changes so its bounds are measured from
     * the new layout.
     */
    public void onSpacingImp(float wordKerning, float rowKerning) {
        onSaveStep();
        mDragHandler.unRegisteredCaption();
        mDragHandler.registeredCaption();
        CaptionItem captionItem = mCurrentInfo.getCaptionItem();
        captionItem.setLineSpacing(rowKerning);
        captionItem.setWordKerning(wordKerning);
        mCurrentInfo.refreshMeasuring();
    }

    /**
     * Only a change in vertical alignment needs the full caption refresh and new registration; a
     * horizontal change alone just redraws.
     */
    public void onAlignImp(int isCentral, int areaAlign, int textAlign) {
        onSaveStep();
        int vertical = mCurrentInfo.getCaptionItem().getVertical();
        mCurrentInfo.getCaptionItem().setVertical(isCentral);//设置垂直剧中
        mCurrentInfo.getCaptionItem().setAlignment(areaAlign, textAlign);//设置水平对其方式
        if (vertical != isCentral) {
            mCurrentInfo.getCaption().refresh(true, !mCurrentInfo.getCaption().isAutoSize());
            mDragHandler.unRegisteredCaption();
            mDragHandler.registeredCaption();
            mListener.getEditor().refresh();
            onSaveDraft();
        } else {
            refresh();
        }
    }

    /**
     * The colour is applied only with a caption, but refresh runs either way and does nothing
     * without one.
     */
    public void textColorImp(int color) {
        onSaveStep();
        if (mCurrentInfo != null) {
            mLabelStyleHandler.setTextColor(color);
        }
        refresh();
    }

    public void textStrokeImp(int strokeColor, float strokeValue) {
        onSaveStep();
        // Colour 0 turns the outline off; any other colour turns it on with the given width.
        if (strokeColor == 0) {
            mLabelStyleHandler.setOutline(false);
        } else {
            mLabelStyleHandler.setOutline(true);
            mLabelStyleHandler.setOutlineColor(strokeColor);
            mLabelStyleHandler.setOutlineWidth(strokeValue);
        }
        refresh();
    }

    @Override
    public void preTemplate() {

        onSaveStep();
        closeSelectMode();
        exitSelectMode();
    }

    @Override
    public void apply(SubTemplateInfo effectBean) {
        // No template hides the item-switch button; with one, the current item is reloaded so the
        // button and text match the new item count.
        if (effectBean == null) {
            ivSwText.setVisibility(View.GONE);
        } else {//应用了特效
            onSwText(mCurrentInfo.getCaption().getIndex(), mCurrentInfo);
            checkImportantApplyAll();
        }

    }

    public void setSubApplyCallback(SubApplyCallback subApplyCallback) {
        this.mSubApplyCallback = subApplyCallback;
    }

    @Override
    public void afterApply(BaseCaptionTextStyle baseCaptionTextStyle) {
        // Tells the style fragment whether the applied style has no effect config.
        if (baseCaptionTextStyle != null && mStyleFragment != null) {
            mStyleFragment.checkSelected(baseCaptionTextStyle.getEffectConfig() == null);
        }
    }

    /**
     * The cleared template and new bubble choice are posted before the caption checks, so the
     * menus update even when this returns false. A one-line bubble is refused for multi-line text.
     * The watcher stays muted until onSwText runs 100 ms later to load the first line.
     */
    @Override
    public boolean onSelect(String reId, StyleInfo info) {
        //清空文本模板
        mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(null, null));
        mViewModel.getBubbleLiveData().postValue(new BubbleBean(reId, info.resourceId));

        if (mCurrentInfo == null)
            return false;

        String text = mCurrentInfo.getText();
        if (text != null) {
            boolean flag = text.contains("\n");
            if (info.onlyOne && flag) {
                return false;
            }
        }
        onSaveStep();

        //既然先缩放不然就算错了
        mDragHandler.unRegisteredCaption();
        ivSwText.setVisibility(View.GONE);//先隐藏切换按钮
        //因为有可能套用模板提多的时候 一行内的不会往地步移动了，需要提前布局。
        WordListUnifiedHelper2.applyBubble(getContext(), mCurrentInfo, text, info);
        mIsChangedByInputManager = false;
        if (mCurrentInfo.getCaption().isAutoSize()) {
            mCurrentInfo.refresh(false);
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
        } else {
            mCurrentInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
        }

        mListener.getEditor().refresh();
        onSaveDraft();
        checkImportantApplyAll();//应用气泡之后 检查时候需要显示应用所有
        mHandler.postDelayed(() -> {
            onSwText(0, mCurrentInfo);
        }, 100);//等待重绘，重绘完成直接选中第一句
        return true;
    }


    /**
     * The view model captures a frame; the picker opens on it, filling the container, and its
     * starting colour is applied at once. A null bitmap or missing listener ends the call.
     */
    public void onStraw() {
        mViewModel.onStraw(getContext(), mListener, bitmap -> {
            if (mListener == null || bitmap == null)
                return;
            mTextColorpickerView.setVisibility(View.VISIBLE);
            RectF inRect = new RectF(0, 0, 1, 1);
            mTextColorpickerView.setOriginalDrawable(bitmap, 0, inRect, mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
            //设置颜色
            setSubtitleColor(mTextColorpickerView.getColor());
            mStyleFragment.setStarawColor(true, mTextColorpickerView.getColor());
        });
    }


    public void setTextChangeListener(TextChangeCallback listener) {
        mTextChangeCallback = listener;
    }

    /**
     * 颜色高级设置
     *
     * @param nColor
     */

    public void onSwatches(int nColor) {
        if (mColorFragment == null) {
            mColorFragment = SubtitleColorFragment.newInstance(nColor);
            getChildFragmentManager().beginTransaction().add(R.id.ll_fragment, mColorFragment).show(mColorFragment).commitAllowingStateLoss();

            mColorFragment.setOnSubtitleColorListener(new SubtitleColorFragment.OnSubtitleColorListener() {

                @Override
                public void onSure(boolean bIsRefreshStraw, int nSureColor) {
                    Log.e(TAG, "onSure: " + bIsRefreshStraw + " " + nSureColor);
                    if (bIsEffectColor)//阴影，描边等颜色
                    {
                        moveColor(bIsRefreshStraw, nSureColor);
                    } else {
                        mStyleFragment.setStarawColor(bIsRefreshStraw, nSureColor);
                    }
                    $(R.id.ll_subtitle_edit).setVisibility(View.VISIBLE);
                    $(R.id.ll_fragment).setVisibility(View.GONE);

                }

                @Override
                public void onSubtitleColor(int color) {
                    Log.e(TAG, "onSubtitleColor: " + color);
                    setSubtitleColor(color);
                }
            });

        } else {
            mColorFragment.setExtractColorViewColor(nColor);
        }
        $(R.id.ll_subtitle_edit).setVisibility(View.GONE);
        $(R.id.ll_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * The subclass hook can consume the colour first. Otherwise the colour goes to the style tab
     * now shown: text, stroke (width applied again unchanged), shadow (with its current geometry
     * and alpha), label background, or glow (marked as a set colour). Missing background and glow
     * configs are created.
     */
    private void setSubtitleColor(int nColor) {
        if (applySetSubtitleColor(nColor))
            return;
        com.pelvovik.fragment.subtitle.style.MenuType menuType = mStyleFragment.getStatue();
        if (menuType == com.pelvovik.fragment.subtitle.style.MenuType.TEXT) {
            mStyleFragment.setTextColor(nColor);
            onSaveStep();
            if (mCurrentInfo != null) {
                mCurrentInfo.getCaptionItem().setTextColor(nColor);//如果为空就不用考虑
            }
            refresh();
        } else if (menuType == com.pelvovik.fragment.subtitle.style.MenuType.STROKE) {
            mStyleFragment.setStrokeColor(nColor);
            onSaveStep();
            if (nColor == 0) {
                mCurrentInfo.getCaptionItem().setOutline(false);
            } else {
                mCurrentInfo.getCaptionItem().setOutline(true);
                mCurrentInfo.getCaptionItem().setOutlineColor(nColor);
                //描边宽度静默改变
                mCurrentInfo.getCaptionItem().setOutlineWidth(mCurrentInfo.getCaptionItem().getOutlineWidth());
            }
            refresh();
        } else if (menuType == com.pelvovik.fragment.subtitle.style.MenuType.SHADOW) {
            mStyleFragment.setShadowColor(nColor);
            onSaveStep();
            if (nColor == 0) {
                mCurrentInfo.getCaptionItem().setShadow(false);
            } else {
                mCurrentInfo.getCaptionItem().setShadow(nColor, mCurrentInfo.getCaptionItem().getShadowRadius(), mCurrentInfo.getCaptionItem().getShadowDistance(), mCurrentInfo.getCaptionItem().getShadowAngle());
                mCurrentInfo.getCaptionItem().setShadowAlpha(mCurrentInfo.getCaptionItem().getShadowAlpha());//透明度
            }
            refresh();
        } else if (menuType == com.pelvovik.fragment.subtitle.style.MenuType.LABEL) {
            onSaveStep();
            BackgroundConfig backgroundConfig = mCurrentInfo.getCaptionItem().getBackground();
            if (backgroundConfig == null) {
                backgroundConfig = new BackgroundConfig(0);
            }
            backgroundConfig.setColor(nColor);//更新颜色
            mStyleFragment.setLabelColor(backgroundConfig);
            mCurrentInfo.getCaptionItem().setBackground(backgroundConfig);
            refresh();
        } else if (menuType == com.pelvovik.fragment.subtitle.style.MenuType.GLOW) {//设置光晕颜色
            onSaveStep();
            GlowConfig config = mCurrentInfo.getCaptionItem().getGlowConfig();
            if (config == null) {
                config = new GlowConfig(0);
            }
            config.setColor(nColor);
            config.setUseSetColor(true);
            mCurrentInfo.getCaptionItem().setGlowConfig(config);
            mStyleFragment.setGlow(config);
            refresh();
        }
        checkImportantApplyAll();

    }

    /**
     * Hides the drag view's edit control before opening the keyboard.
     */
    public void showInput() {
        goneDragMenu();
        showInputImp();
    }

    /**
     * Returning true stops setSubtitleColor from applying the colour itself.
     */
    public abstract boolean applySetSubtitleColor(int color);

    /**
     * Receives the final picker colour when bIsEffectColor is set.
     */
    public abstract void applyColorPickerEnd(int nColor);

}
