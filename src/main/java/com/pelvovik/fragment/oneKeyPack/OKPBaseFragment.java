package com.pelvovik.fragment.oneKeyPack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.LabelStyleHandler;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.SubtitleBubbleFragment;
import com.pelvovik.fragment.subtitle.SubtitleColorFragment;
import com.pelvovik.fragment.subtitle.SubtitleFlowerFragment;
import com.pelvovik.fragment.subtitle.SubtitleFontFragment;
import com.pelvovik.fragment.subtitle.SubtitleStyleFragment;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.fragment.subtitle.helper.callback.SubApplyCallback;
import com.pelvovik.fragment.subtitle.helper.callback.TextChangeCallback;
import com.pelvovik.fragment.subtitle.style.StyleHandler;
import com.pelvovik.fragment.subtitle.vm.SubtitleTextFragmentViewModel;
import com.pelvovik.handler.OnMenuHandleListener;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.OnSubGlobalLayoutListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.CaptionBroadcastReceiver;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.FontInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.MusicSceneInfo;
import com.pelvovik.model.OneKeyPackStyleInfo;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.dialog.SubSelectTextDialog;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.KeyboardUtils;
import com.pelvovik.utils.StringUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.MusicHelper;
import com.pelvovik.utils.net.SubUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class OKPBaseFragment extends BaseFragment implements OKPTemplateFragment.Callback, SubtitleBubbleFragment.BubbleCallback, LabelStyleHandler.Callback {

	@Deprecated
	public static final float DEFAULT_DISF = 1f;
	/**
	 * Default caption length in the same millisecond units as the listener's playback position: a
	 * new title spans 0 to 3000, and a new caption is at most 3000 long.
	 */
	private static final int DEFAULT_TIME = 3000;
	/**
	 * Argument keys that onAttach reads into isCover and isBook; in cover mode the host context is
	 * not cast to a listener.
	 */
	static final String MODE_COVER = "mode_cover";
	static final String MODE_BOOK = "mode_book";
	/**
	 * Menu indices exposed as MenuType ordinals, so outside code can refer to a menu without
	 * holding the enum.
	 */
	public static final int STYLE = MenuType.STYLE.ordinal();
	public static final int FLOWER_TEXT = MenuType.FLOWER.ordinal();
	public static final int TEXT_TEMPLATE = MenuType.TEXT_TEMPLATE.ordinal();
	/**
	 * Editor bridge, taken from the host context in onAttach when not in cover mode, or given
	 * through setListener. Most edit paths dereference it directly, so it must be set before
	 * editing starts.
	 */
	VideoHandlerListener mListener;
	EditKeyframeHandler mKeyframeHandler;
	private HorizontalScrollView mHorizontalScrollView;

	private View mTreeView;
	private EditText mEtSubtitle;
	private LinearLayout mLlLock;
	/**
	 * The caption being edited. It is null when nothing is selected, and onBackPressed and
	 * onDestroy set it back to null.
	 */
	WordBaseExt mCurrentInfo;
	SubtitleFlowerFragment mFlowerFragment;
	private OnSubGlobalLayoutListener mGlobalLayoutListener;

	SubtitleTextFragmentViewModel mViewModel;

	/**
	 * Title caption: taken from getTitleWordBaseExt, or created by startTitleEdit when the
	 * subclass reports a non-empty title. onBackPressed drops it if it still holds only the
	 * placeholder.
	 */
	WordBaseExt mTitleInfo;
	/**
	 * Message code that mHandler's callback reacts to by moving the lock bar above the soft
	 * keyboard.
	 */
	private final int MSG_PARAMS = 5703;
	/**
	 * Child fragment now shown in R.id.fragment; changeFragment hides it before showing the next
	 * one.
	 */
	private BaseFragment mCurrentFragment;
	private boolean isPad = false;
	boolean mIsPipText = false;
	private SubtitleFontFragment mFontFragment;

	CustomLoadingView mLoadingView;
	EditDragHandler mDragHandler;
	String mTypeUrl;
	String mDataUrl;
	int mMinVer;
	/**
	 * Style snapshot of the last confirmed caption, taken in onBackPressed through copyCurrent.
	 * startEdit uses it to seed the next new caption, and it is cleared whenever the caption is
	 * discarded or the snapshot has been used.
	 */
	WordBaseExt mLastItemWord;
	ApplyAllHandler mApplyAllHandler;

	MenuType mMenuType = MenuType.TEXT_TEMPLATE;
	private LabelStyleHandler mLabelStyleHandler;

	SubtitleStyleFragment mStyleFragment;
	private int nSelectColorShadow;
	private RadioButton mRbStyle;
	private RadioButton mRbFlowerText;
	private RadioButton mRbFont;
	RadioButton mRbTextTemplate;

	OnEditMenuListener mMenuListener;
	private Drawable mLineDrawable, mLineNoneDrawable;
	/**
	 * Gives the EditText focus and opens the keyboard. showInputImp posts it with a delay, so the
	 * view can settle before the keyboard is requested.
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
	 * EditText输入监听
	 */
	private boolean mIsChangedByInputManager = true;
	private SubtitleColorFragment mColorFragment;
	boolean isCover = false;
	boolean isBook = false;

	/**
	 * Gates restoreImportant, which re-opens the first per-range text style for editing when the
	 * fragment's view is created.
	 */
	boolean enableEditImportantStyle;
	/**
	 * When set, onCreateView hides the location view and startEdit does not attach the text
	 * watcher, so typing is not written back to the caption.
	 */
	boolean enableAiStyle;
	private boolean mIsEdit = false;
	/**
	 * Set by the first onSaveStep of a session so later edits in that session do not add more undo
	 * steps. setCurrentInfo on pad and onHiddenChanged clear it.
	 */
	private boolean mIsSaveStep = false;
	boolean bIsEffectColor;
	private boolean mKeyBoard = false;
	private boolean mIsUpdateTemplate = false;
	private SubApplyCallback mSubApplyCallback;
	private OneKeyPackTemplateInfo mTemplateInfo;
	private MusicHelper mMusicHelper = new MusicHelper();
	SoundInfo mMusicInfo;
	/**
	 * Time of the last draft save in milliseconds. Setting it to 0 makes the next onSaveDraft save
	 * at once, because the elapsed time then far exceeds the three-second window.
	 */
	private long mDraftTime = 0;

	private TextChangeCallback mTextChangeCallback;

	/**
	 * On pad it follows isPadCover; on other devices it is always true.
	 */
	private boolean enableInputListener = true;
	boolean isPadCover = false;
	private String mSrcText;
	/**
	 * Cached receivers handed to cutoverCaption: one serves word type 2 (the title), the other
	 * serves every other type. See getCaptionReceiver.
	 */
	private CaptionBroadcastReceiver mCaptionReceiver, mTitleReceiver;

	private boolean mShowKey = false;
	/**
	 * Gap in pixels between the keyboard's top and the subtitle panel, computed in mHandler and
	 * used as the lock bar's bottom margin. onBackPressed resets it to 0 on non-pad devices.
	 */
	private int mDifference = 0;
	private int mDefaultY = 0;
	private int mCurrentY = 0;


	TextColorpickerView mTextColorpickerView;


	/**
	 * Hides the color picker and restores the style fragment's straw background. Nothing happens
	 * before the style fragment exists, but once it does, mTextColorpickerView must already have
	 * been set through setTextColorpickerView.
	 */
	private void setHideTextColorpickerView() {
		if (mStyleFragment != null) {
			mTextColorpickerView.setVisibility(View.GONE);
			mStyleFragment.setStarawBg();
		}
	}

	/**
	 * Handler on the looper of the thread that builds the fragment. onDestroy clears its queue and
	 * sets it to null, so posts after destruction would fail.
	 */
	private Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			if (msg.what == MSG_PARAMS) {
				// The lock bar's margin comes from screen height minus the listener's current Y,
				// less the subtitle panel height. For example, with a 2000 px screen, Y 1200 and
				// panel 300, the gap is 800 - 300 = 500, so the bottom margin becomes 520.
				ViewGroup.LayoutParams lp = mLlSubtitle.getLayoutParams();
				// A current Y of 0 skips the layout change entirely.
				if (mGlobalLayoutListener.getCurrentY() != 0) {
					int metricsY = CoreUtils.getMetrics(getContext()).heightPixels;
					int height = metricsY - mGlobalLayoutListener.getCurrentY();
					mDifference = height - lp.height;
					if (mLlLock != null) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
						layoutParams.bottomMargin = mDifference + 20;
						mLlLock.setLayoutParams(layoutParams);
					}

					setInputHeight(true);
				}

			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});

	/**
	 * 文字模板
	 */
	private void menuTextTemplate() {
		// Creates the template fragment once and then rewires its callback, drag handler and
		// listener on every call, since these fields can change between calls. It posts the
		// current template category and resource id, or a pair of nulls when there is no caption,
		// so the list can show the right selection.
		mMenuType = MenuType.TEXT_TEMPLATE;
		if (mSubtitleTextTemplateFragment == null) {
			mSubtitleTextTemplateFragment = OKPTemplateFragment.newInstance();
		}
		mSubtitleTextTemplateFragment.setCallback(this);
		mSubtitleTextTemplateFragment.setDragHandler(mDragHandler);
		mSubtitleTextTemplateFragment.setListener(mListener);
		BubbleBean bean;
		if (mCurrentInfo != null) {
			bean = new BubbleBean(mCurrentInfo.getTemplateCategory(), mCurrentInfo.getTemplateResourceId());
		} else {
			bean = new BubbleBean(null, null);
		}
		mViewModel.getTextTemplateLiveData().postValue(bean);
		changeFragment(mSubtitleTextTemplateFragment);
	}

	/**
	 * Replaces all background music with a single track taken from the given scene info. It
	 * returns without change if the info or the listener is null, or if the local file does not
	 * exist.
	 */
	private void addMusic(MusicSceneInfo info) {
		if (info == null) {
			return;
		}
		if (mListener == null) {
			return;
		}
		String localPath = info.getLocalPath();

		File file = new File(localPath);
		if (!file.exists()) {
			return;
		}
		// Removing every existing track first leaves exactly one music track once addMusic runs.
		mListener.getParamHandler().deleteAllMusic();
		int duration = mListener.getDuration();
		mMusicInfo = new SoundInfo();
		mMusicInfo.setName(info.getName());
		// Mix factor 60 and a trim of 0 to duration make the track cover the whole video. For
		// example, with a duration of 15000 the track is trimmed 0 to 15000, starts at 0 and ends
		// at 15000.
		mMusicInfo.setMixFactor(60);
		mMusicInfo.setTrimStart(0);
		mMusicInfo.setTrimEnd(duration);
		mMusicInfo.setStart(0);
		// End is the trimmed length placed at start 0, which here equals the full duration.
		mMusicInfo.setEnd(mMusicInfo.getTrimEnd() - mMusicInfo.getTrimStart());
		mMusicInfo.setId(Utils.getRandomId());
		mMusicInfo.setPath(info.getLocalPath());
		if (mListener != null) {
			mListener.getParamHandler().addMusic(mMusicInfo, true);
		}

	}

	/**
	 * 花字
	 */
	private void menuFlower() {
		// The flower fragment is created once, with a listener that records an undo step, applies
		// the flower through the label handler, refreshes and rechecks apply-all. setCheck runs on
		// every visit so the highlighted flower matches the caption.
		mMenuType = MenuType.FLOWER;
		if (mFlowerFragment == null) {
			mFlowerFragment = SubtitleFlowerFragment.newInstance();
			mFlowerFragment.setListener(flower -> {
				onSaveStep();
				mLabelStyleHandler.setFlower(flower);
				refresh();

				checkImportantApplyAll();
			});
		}
		mFlowerFragment.setCheck(mLabelStyleHandler.getFlower());
		changeFragment(mFlowerFragment);
	}

	/**
	 * 字体
	 */
	private void menuFont() {
		// The font fragment is built once from the resource URLs and minimum version read in
		// onAttach. setCheck reads mCurrentInfo, so this menu expects a caption to be selected.
		mMenuType = MenuType.FONT;
		if (mFontFragment == null) {
			mFontFragment = SubtitleFontFragment.newInstance(mTypeUrl, mDataUrl, mMinVer);
			mFontFragment.setListener(info -> {
				onSaveStep();
				mLabelStyleHandler.setFont(info);
				// Auto-size captions are re-measured and the drag frame is moved to the current
				// playhead. Fixed-size captions are re-rendered through the drag handler's
				// receiver instead.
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
	 * 样式
	 */
	private void menuStyle() {
		// The style fragment is created once with a StyleListener. Most of its callbacks follow
		// the same pattern: onSaveStep, change the caption through mLabelStyleHandler or the
		// CaptionItem, refresh, then checkImportantApplyAll so batch-apply state stays current.
		mMenuType = MenuType.STYLE;
		if (mStyleFragment == null) {
			mStyleFragment = SubtitleStyleFragment.newInstance(false, false, false);
			mStyleFragment.setListener(new SubtitleStyleFragment.StyleListener() {
				@Override
				public FrameLayout getContainer() {
					return mListener.getContainer();
				}

				@Override
				public float getCurrentTime() {
					return Utils.ms2s(mListener.getCurrentPosition());
				}

				@Override
				public VirtualVideo getVirtualVideo() {
					return mListener.getEditorVideo();
				}

				@Override
				public boolean isFlower() {
					if (mCurrentInfo == null)
						return false;
					return mCurrentInfo.getFlower() != null;
				}

				@Override
				public void onStrawColor() {
					onStraw();
				}

				@Override
				public void onCurved(float degree) {
					onSaveStep();
					mCurrentInfo.getCaptionItem().setCurvedDegree(degree);
					// Curving changes the caption's geometry, so the caption is rebuilt (forcing a
					// size recompute unless it is auto-size) and re-registered with the drag
					// handler before the editor redraws.
					mCurrentInfo.getCaption().refresh(true, !mCurrentInfo.getCaption().isAutoSize());
					mDragHandler.unRegisteredCaption();
					mDragHandler.registeredCaption();
					mListener.getEditor().refresh();
					onSaveDraft();
					checkImportantApplyAll();
				}

				@Override
				public void onColor(int color) {
					textColorImp(color);
					checkImportantApplyAll();
				}

				@Override
				public void onBold(boolean isTrue) {
					onSaveStep();
					mLabelStyleHandler.setBold(isTrue);
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void onItalic(boolean is) {
					onSaveStep();
					mLabelStyleHandler.setItalic(is);
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void onUnderline(boolean is) {
					onSaveStep();
					mLabelStyleHandler.setUnderline(is);
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void setTextSize(float size) {
					onSaveStep();
					mDragHandler.unRegisteredCaption();
					mDragHandler.registeredCaption();
					mLabelStyleHandler.setTextSize(size);
					// Captions that carry keyframe animation have their keyframe data updated
					// through mKeyframeHandler, so the new size also holds across the animation.
					List<AnimationObject> keyFrameAnimateList = mCurrentInfo.getCaption().getKeyFrameAnimateList();
					if (keyFrameAnimateList != null && !keyFrameAnimateList.isEmpty()) {
						if (mKeyframeHandler != null) {
							mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
						}
					}
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void onAlpha(float alpha) {
					onSaveStep();
					mLabelStyleHandler.setAlpha(alpha);
					// The same alpha goes to the fill and to the outline, so both fade together.
					mLabelStyleHandler.setOutLineAlpha(alpha);
					List<AnimationObject> keyFrameAnimateList = mCurrentInfo.getCaption().getKeyFrameAnimateList();
					if (keyFrameAnimateList != null && !keyFrameAnimateList.isEmpty()) {
						if (mKeyframeHandler != null) {
							mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
						}
					}
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void onAlign(int orientation, int hor, int ver) {
					onAlignImp(orientation, hor, ver);
					checkImportantApplyAll();
				}

				@Override
				public void onSpacing(float wordKerning, float lineSpacing) {
					onSpacingImp(wordKerning, lineSpacing);
					checkImportantApplyAll();
				}

				@Override
				public void onStroke(int color, float width) {
					textStrokeImp(color, width);
					checkImportantApplyAll();
				}

				@Override
				public void onHideColorStraw() {
					setHideTextColorpickerView();
				}

				@Override
				public void onShadow(int color, float blur, float offset, float angle, float nSperead) {
					onSaveStep();
					// A color of 0 means the shadow is off. Otherwise the blur, offset and angle
					// are applied, and nSperead is stored as the shadow alpha.
					if (color == 0) {
						mLabelStyleHandler.setShadow(false);
					} else {
						mLabelStyleHandler.setShadow(color, blur, offset, angle);
						mLabelStyleHandler.setShadowAlpha(nSperead);
					}
					refresh();
					checkImportantApplyAll();
				}

				@Override
				public void onSwatchesColor(int color) {
					// Hides the picker and clears bIsEffectColor, so the color fragment's onSure
					// result goes back to the style fragment rather than to moveColor.
					mTextColorpickerView.setVisibility(View.GONE);
					bIsEffectColor = false;
					onSwatches(color);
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
				public void onPreset(PresetStyle style) {
					onSaveStep();
					mLabelStyleHandler.setBold(style.isBold());
					// The preset id belongs to the whole caption unless a sub-range label style is
					// being edited; in that case it is stored on that label style instead.
					if (!mLabelStyleHandler.isEditChildStyle()) {
						mCurrentInfo.setStyleId(style.getId());
					} else {
						LabelStyleHandler.init(mLabelStyleHandler.getEditLabelStyle()).mPresetStyleId = style.getId();
					}
					mLabelStyleHandler.setItalic(style.isItalic());
					mLabelStyleHandler.setTextColor(style.getTextColor());
					mLabelStyleHandler.setAlpha(style.getAlpha());
					CaptionItem captionItem = mCurrentInfo.getCaptionItem();

					// A preset's label color becomes the background only when the caption is not
					// curved (the curve degree is NaN) and the label is non-zero. A missing
					// BackgroundConfig is created with mode 0.
					if (Float.isNaN(captionItem.getCurvedDegree())) {
						int label = style.getLabel();
						if (label != 0) {
							BackgroundConfig background = captionItem.getBackground();
							if (background == null) {
								background = new BackgroundConfig(0);
							}
							background.setColor(label);
							captionItem.setBackground(background);
							if (mStyleFragment != null) {
								mStyleFragment.setLabelColor(background);
							}
						}

					}

					if (style.getStrokeColor() == 0) {
						mLabelStyleHandler.setOutline(false);
					} else {
						mLabelStyleHandler.setOutline(true);
						mLabelStyleHandler.setOutlineColor(style.getStrokeColor());
						// The preset's stroke value is scaled down by 5 to give the outline width;
						// for example, a stroke value of 10 gives width 2.0.
						mLabelStyleHandler.setOutlineWidth(style.getStrokeValue() / 5.0f);
						mLabelStyleHandler.setOutLineAlpha(style.getAlpha());

					}

					if (style.getShadowColor() == 0) {
						mLabelStyleHandler.setShadow(false);
					} else {
						// The preset's shadow value is used for both blur and distance, at angle
						// 0.
						mLabelStyleHandler.setShadow(style.getShadowColor(), style.getShadowValue(), style.getShadowValue(), 0);

					}
					mLabelStyleHandler.refreshEffect();
					refresh();
					checkImportantApplyAll();
				}

			});
		}
		// The fragment is reset to the caption's values, and its preset highlight is set to the
		// caption's style id, or to -1 when no caption is selected.
		mStyleFragment.reset(mCurrentInfo);
		if (mCurrentInfo == null) {
			mStyleFragment.setStyleLastCheck(-1);
		} else {
			mStyleFragment.setStyleLastCheck(mCurrentInfo.getStyleId());
		}
		changeFragment(mStyleFragment);
	}

	OKPTemplateFragment mSubtitleTextTemplateFragment;
	private RelativeLayout mLlSubtitle;
	private View mLlWordEdit;
	private ImageView ivSwText, ivSure;
	private ImageView ivSelectText;

	/**
	 * Switches editing to caption item index, shows the switch button only when the caption has
	 * more than one item, and loads that item's text into the EditText. A non-template item whose
	 * text equals the default hint shows as empty. An empty text falls back to the word's own hint
	 * text unless that is also the default hint, so the placeholder appears as a hint rather than
	 * as typed text.
	 */
	private void onSwText(int index, WordBaseExt info) {
		if (ivSwText != null) {
			int visibility = info.getCaption().getCaptionAll().size() > 1 ? View.VISIBLE : View.GONE;
			ivSwText.setVisibility(visibility);
		}
		info.getCaption().setIndex(index);
		mDragHandler.mDragView.setOtherIndex(info.getCaption().getIndex());
		// With the flag off, the text watcher ignores the setText below, so loading text does not
		// write it back or save a draft; the flag is turned back on after setHint.
		mIsChangedByInputManager = false;
		String text = info.getCaption().getText();
		String hint = getDefaultHint();
		if (!info.isTextTemplate() && TextUtils.equals(hint, text)) {
			text = "";
		}
		if (TextUtils.isEmpty(text)) {
			String hint2 = info.getHintText();
			if (TextUtils.equals(hint, hint2)) {
				text = "";
			} else {
				text = hint2;
			}

		}
		mEtSubtitle.setText(text);
		if (!TextUtils.isEmpty(text)) {
			mEtSubtitle.setSelection(text.length());
		} else {
			ivSelectText.setVisibility(View.GONE);
		}

		mEtSubtitle.setHint(hint);
		mIsChangedByInputManager = true;
		// Posts the active item's style to the view model so the style panels can show it.
		mViewModel.getLiveCaptionItemStyle().postValue(mCurrentInfo.getCaptionItemStyle());
	}


	/**
	 * 输入监听
	 */
	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// For a single-line caption (onlyone), a newline undoes the input: the stored text is put
		// back with the cursor at the end, and a toast names the limit. Otherwise, edits made by
		// the user are applied to the caption and a draft save is attempted.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mCurrentInfo == null) return;


			String text = s.toString();
			if (mCurrentInfo.onlyone && text.contains("\n")) {
				String sub = mCurrentInfo.getText();
				if (!TextUtils.isEmpty(sub) && mIsChangedByInputManager
						&& !sub.equals(text)) {
					if (mEtSubtitle != null) {
						mEtSubtitle.setText(sub);
						mEtSubtitle.setSelection(sub.length());
					}
					mCurrentInfo.refreshMeasuring();
					onToast(getString(mCurrentInfo.isTextTemplate() ? R.string.vemultitrack_wrap_text_template : R.string.vemultitrack_wrap_text));
				}

				return;
			}
			if (mIsChangedByInputManager) {
				applyText(text);
				onSaveDraft();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each user edit can change the line count, so the input panel height is recomputed.
			if (mIsChangedByInputManager) {
				setInputHeight(true);
			}
		}
	};

	/**
	 * Empty input puts the EditText hint into both the hint and the content and drops the
	 * per-range styles, so the preview shows the placeholder. The select-text button is hidden
	 * because there is nothing to select.
	 */
	private void applyText(String v) {
		if (v.isEmpty()) {
			CharSequence hint = mEtSubtitle.getHint();
			String text = hint.toString();
			mCurrentInfo.getCaptionItem().setHintContent(text);
			mCurrentInfo.getCaptionItem().setTextContent(text);
			mCurrentInfo.getCaptionItem().setTextStyles(null);
			ivSelectText.setVisibility(View.GONE);
		} else {
			mCurrentInfo.setText(v);
		}
		// The label handler is told about the text change before re-measuring, so it can adjust
		// its sub-range styles to the new text.
		mLabelStyleHandler.textChanged();
		mCurrentInfo.refreshMeasuring();
	}

	/**
	 * Reads the resource type URL, data URL and minimum version from the SDK UI config. Only when
	 * arguments are present and not in cover mode does it cast the context to
	 * VideoHandlerListener, which throws ClassCastException if the host does not implement it.
	 * Otherwise the listener must come through setListener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		UIConfiguration uiConfiguration = SdkEntry.getSdkService().getUIConfig();
		mTypeUrl = uiConfiguration.mResTypeUrl;
		mDataUrl = uiConfiguration.subUrl;
		mMinVer = uiConfiguration.mMinVerSub;
		Bundle arguments = getArguments();
		if (arguments != null) {
			isCover = arguments.getBoolean(MODE_COVER);
			isBook = arguments.getBoolean(MODE_BOOK);
			if (!isCover) {
				mListener = (VideoHandlerListener) context;
				mKeyframeHandler = new EditKeyframeHandler(mListener);
			}
		}
	}

	private boolean mIsBatchEdit = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The label handler is shared through the view model, so child fragments that use the same
		// view model edit the same caption.
		mViewModel = new ViewModelProvider(this).get(SubtitleTextFragmentViewModel.class);
		mLabelStyleHandler = new LabelStyleHandler(this);
		mViewModel.mLabelStyleHandler = mLabelStyleHandler;
		mTitleInfo = getTitleWordBaseExt();
		isPad = SdkEntry.getSdkService().getUIConfig().isPad();
		nSelectColorShadow = ContextCompat.getColor(requireContext(), R.color.transparent_black_30);
		if (isPad) {
			enableInputListener = isPadCover;
		} else {
			enableInputListener = true;
		}
		// The subclass stub and the ApplyAllHandler need mRoot, and init needs the views from
		// initView, so this order must hold.
		mRoot = inflater.inflate(R.layout.fragment_one_key_pack2, container, false);
		initViewStub();
		mApplyAllHandler = new ApplyAllHandler(mRoot);
		if (enableAiStyle) {
			$(R.id.thelocation).setVisibility(View.GONE);
		}
		mHorizontalScrollView = $(R.id.menuBar);
		ivSelectText = $(R.id.ivTextSelect);

		initView();

		init();

		// The select-text button closes the keyboard and opens a dialog on the current text. Only
		// a forward range with s >= 0 and s < e enters select mode: for example, s=2 and e=5 opens
		// it, while s=e=3 is ignored.
		ivSelectText.setOnClickListener(v -> {
			hideInput();
			SubSelectTextDialog.Builder builder2 = new SubSelectTextDialog.Builder(getContext());
			builder2.setText(mEtSubtitle.getText().toString());
			SubSelectTextDialog build = builder2.create();
			builder2.setListener((s, e) -> {
				Log.e(TAG, "onCreateView: " + s + "<>" + e);
				build.dismiss();
				if (s < e && s >= 0) {
					openSelectMode(s, e);
				}
			});
			build.show();
		});
		// Losing focus ends sub-range style editing and clears the selection highlight on the
		// caption.
		mEtSubtitle.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				hideFloatMenu();
				exitSelectMode();
			}
		});
		// Runs after init, since restoreImportant reads mCurrentInfo, which startEdit guarantees
		// is set.
		restoreImportant();
		if (mMenuListener != null) {
			// With no title yet, the menu listener is asked for an AI title in mode 1.
			if (TextUtils.isEmpty(mMenuListener.getTitle())) {
				mMenuListener.onAiTitle(1);
			}
		}
		return mRoot;
	}

	/**
	 * Re-opens the first per-range text style in the label handler, so editing resumes on that
	 * range. It does nothing when the feature is off, and it expects mCurrentInfo to be non-null.
	 */
	private void restoreImportant() {
		if (mLabelStyleHandler == null || !enableEditImportantStyle) {
			return;
		}
		List<CaptionTextStyle> textStyles = mCurrentInfo.getCaptionItem().getTextStyles();
		if (textStyles != null && !textStyles.isEmpty()) {
			CaptionTextStyle style = textStyles.get(0);
			mLabelStyleHandler.reEditLabelStyle(style);
		}
	}

	/**
	 * Only acts during sub-range editing. Clearing focus fires the focus listener, which ends
	 * child-style editing and the highlight; the style and flower panels are then reset to the
	 * whole-caption values.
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


	private String getDefaultHint() {
		return getString(R.string.sub_hint);
	}

	private void initView() {
		// The subclass hook runs first, so views it inflates into stubs exist before the lookups
		// below.
		initViewAbstract();

		if (getActivity() != null) {
			mTreeView = getActivity().findViewById(android.R.id.content);
		}
		mLlSubtitle = $(R.id.ll_subtitle);
		mLlWordEdit = $(R.id.thelocation);
		mEtSubtitle = $(R.id.subtitle_et);

		ivSwText = $(R.id.ivSw);

		// Cycles through the caption's items and wraps at the end: with 3 items at index 2, the
		// next index 3 becomes 0. A caption with one item or none hides the button instead.
		ivSwText.setOnClickListener(v -> {
			ArrayList<CaptionItem> captionAll = mCurrentInfo.getCaption().getCaptionAll();
			if (captionAll == null || captionAll.size() <= 1) {
				ivSwText.setVisibility(View.GONE);
				return;
			}

			int tIndex = mCurrentInfo.getCaption().getIndex() + 1;
			if (tIndex >= captionAll.size()) {
				tIndex = 0;
			}
			onSwText(tIndex, mCurrentInfo);
		});
		mEtSubtitle.setOnClickListener(v -> {
			// Opens the keyboard only when it is not already up, so the focus request is not
			// repeated.
			if (!KeyboardUtils.isKeyboardUp(requireActivity())) {
				showInputImp();
			}
		});

		ivSure = $(R.id.onekeypace_save);
		ivSure.setOnClickListener(v -> {
			// The save button first closes the keyboard when it is showing; a second press commits
			// through onBackPressed.
			if (mShowKey) {
				hideInput();
			} else {
				onBackPressed();
			}
		});

		$(R.id.tv_complete).setOnClickListener(v -> onBackPressed());
		mLoadingView = $(R.id.loading);
		mLineDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line);
		mLineNoneDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line_none);
		// The prompt line drawables are given bounds equal to their minimum size, so they draw at
		// that size.
		if (mLineDrawable != null) {
			mLineDrawable.setBounds(0, 0, mLineDrawable.getMinimumWidth(),
					mLineDrawable.getMinimumHeight());
		}
		if (mLineNoneDrawable != null) {
			mLineNoneDrawable.setBounds(0, 0,
					mLineNoneDrawable.getMinimumWidth(),
					mLineNoneDrawable.getMinimumHeight());
		}
		mRbTextTemplate = findMenu(R.id.menu_text_template);
		mRbFlowerText = findMenu(R.id.menu_flower_text);
		mRbStyle = findMenu(R.id.menu_style);
		mRbFont = findMenu(R.id.menu_font);
		// Style is checked by default; onShowMenu later selects the tab for mMenuType.
		mRbStyle.setChecked(true);
		mRbStyle.setOnClickListener(v -> onClickMenu(R.id.menu_style));
		mRbTextTemplate.setOnClickListener(v -> onClickMenu(R.id.menu_text_template));
		mRbFlowerText.setOnClickListener(v -> onClickMenu(R.id.menu_flower_text));
		mRbFont.setOnClickListener(v -> onClickMenu(R.id.menu_font));
		// Pad cover mode shows the complete text button instead of the save button.
		if (isPadCover) {
			$(R.id.tv_complete).setVisibility(View.VISIBLE);
			$(R.id.subtitle_save).setVisibility(View.GONE);
		} else {
			$(R.id.tv_complete).setVisibility(View.GONE);
			$(R.id.subtitle_save).setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// The flag is cleared and restoreSelection sets it again, so a later setCurrentInfo on pad
		// sees that the restore already ran.
		mIsRestoreSelection = false;
		restoreSelection();
		startTitleEdit();
		startEdit();
		onShowMenu();
	}

	/**
	 * Syncs the menus with the current caption. With no caption, any menu other than text template
	 * falls back to style, the panels are cleared and the bubble and template selections are
	 * posted as null. With a caption, the panels, bubble and template selections are loaded from
	 * it.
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
			if (mMenuType != MenuType.TEXT_TEMPLATE)
				mRbStyle.setChecked(true);
			else
				mRbTextTemplate.setChecked(true);
		} else {
			if (mStyleFragment != null) {
				mStyleFragment.reset(mCurrentInfo);
			}
			if (mFlowerFragment != null) {
				mFlowerFragment.setCheck(mCurrentInfo.getFlower());
			}
			restoreSelectionAbstract();


			mViewModel.getBubbleLiveData().postValue(new BubbleBean(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId()));
			mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(mCurrentInfo.getTemplateCategory(), mCurrentInfo.getTemplateResourceId()));
		}
	}

	private void startTitleEdit() {
		// Creates the title caption only when none exists and the subclass reports a non-empty
		// title. Otherwise it just hides the drag view's edit control.
		if (mTitleInfo == null && !TextUtils.isEmpty(getTitle())) {
			mTitleInfo = initBean();
			mListener.getParamHandler().addWordNewInfo(mTitleInfo, false);
			mTitleInfo.setWordType(2);
			mTitleInfo.getCaption().setEnableCenterPosition(true);
			mTitleInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
			mTitleInfo.initDefault(getDefaultHint());
			mTitleInfo.setTimeline(0, DEFAULT_TIME);
			// The placeholder is written into the content again after 500 ms and re-measured, so
			// the title shows the hint text once the caption has been set up.
			mHandler.postDelayed(() -> {
				String defaults = getDefaultHint();
				mTitleInfo.getCaptionItem().setHintContent(defaults);
				mTitleInfo.getCaptionItem().setTextContent(defaults);
				mTitleInfo.refreshMeasuring();
			}, 500);
			// Resetting the draft time makes onSaveDraft below save at once.
			mDraftTime = 0;
			RectF showRectF = mTitleInfo.getShowRectF();
			float top = 0.13f;
			// Rects are in normalized units: the title is centered horizontally with its top at
			// 0.13. For example, width 0.4 and height 0.1 give (0.3, 0.13, 0.7, 0.23).
			showRectF.set(0.5f - showRectF.width() / 2, top, showRectF.width() / 2 + 0.5f, top + showRectF.height());
			mTitleInfo.refreshShow(showRectF);

			List<AnimationObject> keyFrameAnimateList = mTitleInfo.getCaption().getKeyFrameAnimateList();
			if (keyFrameAnimateList != null && !keyFrameAnimateList.isEmpty()) {
				if (mKeyframeHandler != null) {
					mKeyframeHandler.addKeyframeWordExt(mTitleInfo, true);
				}
			}

			onSaveDraft();
		} else {
			goneDragMenu();
		}
	}

	/**
	 * With no caption it creates one; with an existing caption it only checks apply-all and hides
	 * the drag edit control. It then binds the caption to the label handler, style highlight and
	 * text watcher, and loads item 0 into the EditText.
	 */
	private void startEdit() {
		if (mCurrentInfo == null) {
			mSrcText = null;
			mIsEdit = false;
			boolean firstGenerated = false;
			// A remembered non-template style seeds the new caption unless the template menu is
			// active. The copy has its kerning, line spacing, curvature, per-range styles, id and
			// key animation reset, so only the look carries over.
			if (mLastItemWord != null && !mLastItemWord.isTextTemplate() && mMenuType != MenuType.TEXT_TEMPLATE) {
				mCurrentInfo = copyLast();
				mCurrentInfo.getCaptionItem().setWordKerning(0f);
				mCurrentInfo.getCaptionItem().setLineSpacing(0f);
				mCurrentInfo.getCaptionItem().setCurvedDegree(Float.NaN);
				mCurrentInfo.getCaptionItem().setTextStyles(null);
				mCurrentInfo.setId(Utils.getRandomId());
				mCurrentInfo.getCaption().setKeyAnimate(null);
				firstGenerated = true;
			} else {
				mCurrentInfo = initBean();
				mCurrentInfo.getCaption().setEnableCenterPosition(true);
			}
			mCurrentInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());

			// The caption starts 50 before the playhead, clamped to 0, and ends DEFAULT_TIME
			// later, capped at the duration minus the theme tail. For example, position 1000,
			// duration 10000 and tail 500 give 950 to 3950; position 9000 gives 8950 to 9500.
			int startTime = Math.max(mListener.getCurrentPosition() - 50, 0);
			int endTime = Math.min(startTime + DEFAULT_TIME, mListener.getDuration() - mListener.getParamHandler().getThemeLast());
			if (firstGenerated) {
				mCurrentInfo.setText(getDefaultHint());
			} else {
				mCurrentInfo.initDefault(getDefaultHint());
				mCurrentInfo.refreshMeasuring();
				if (mLastItemWord != null) {
					StyleHandler.copyLastInfo(mCurrentInfo, mLastItemWord);
					mLastItemWord = null;
				}
			}
			// Picture-in-picture text ignores the duration cap and always gets the full
			// DEFAULT_TIME.
			if (mIsPipText) {
				mCurrentInfo.setTimeline(startTime, startTime + DEFAULT_TIME);
			} else {
				mCurrentInfo.setTimeline(startTime, endTime);
			}

			// On pad the caption is registered and selected at once; elsewhere onBackPressed adds
			// it on commit.
			if (isPad) {
				mListener.getParamHandler().addWordNewInfo(mCurrentInfo, true);
				mListener.onEditSelectData(mCurrentInfo.getId());
			}
			if (mDragHandler != null) {
				mDragHandler.editWordNew(mCurrentInfo);
			}

			// After the branch above, mLastItemWord is still non-null only when the caption was
			// copied from it; only that path gets the delayed placeholder write. Fresh captions in
			// a bound project lose their flower.
			if (mLastItemWord == null) {
				if (mListener.isBind()) {
					mCurrentInfo.setFlower(null);
				}
				mCurrentInfo.refreshMeasuring();

			} else {
				mCurrentInfo.refreshMeasuring();
				mHandler.postDelayed(() -> {
					String defaults = getDefaultHint();
					mCurrentInfo.getCaptionItem().setHintContent(defaults);
					mCurrentInfo.getCaptionItem().setTextContent(defaults);
					mCurrentInfo.refreshMeasuring();
				}, 500);
			}
			// New captions outside the template menu are marked to raise the keyboard.
			if (mMenuType != MenuType.TEXT_TEMPLATE)
				mKeyBoard = true;
			mDraftTime = 0;
			onSaveDraft();
			// The second argument is 1 for a newly created caption and 2 for an existing one. The
			// last argument is true when getMenuMode() returns 3003.
			mApplyAllHandler.check(mListener.getParamHandler(), 1, enableAiStyle, getMenuMode() == 3003);
		} else {
			mApplyAllHandler.check(mListener.getParamHandler(), 2, enableAiStyle, getMenuMode() == 3003);
			goneDragMenu();
		}
		mLabelStyleHandler.setWordInfo(mCurrentInfo);
		if (mStyleFragment != null) {
			mStyleFragment.setStyleLastCheck(mCurrentInfo.getStyleId());
		}
		if (!enableAiStyle) {

			mIsChangedByInputManager = true;
			// Removing the watcher before adding it keeps exactly one watcher attached, even
			// though startEdit runs again on every un-hide.
			mEtSubtitle.removeTextChangedListener(mTextWatcher);
			mEtSubtitle.addTextChangedListener(mTextWatcher);
		}
		onSwText(0, mCurrentInfo);

	}

	private void goneDragMenu() {
		if (mDragHandler != null && mDragHandler.mDragView != null) {
			mDragHandler.mDragView.setCtrEdit(false);
		}
	}

	/**
	 * Called by the host to edit an existing caption or to clear it. It records the original text,
	 * so onBackPressed can tell whether the text changed. Only on pad does it also rerun restore,
	 * startEdit and onShowMenu, and only if no restore has run since the last commit.
	 */
	public void setCurrentInfo(final WordBaseExt current, final MenuType menuType, boolean isKeyBoard) {
		mCurrentInfo = current;
		mSrcText = mCurrentInfo != null ? mCurrentInfo.getCaption().getText() : null;
		mMenuType = menuType;
		mKeyBoard = isKeyBoard;
		mIsEdit = true;
		if (mCurrentInfo != null) {
			if (isPad) {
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
	}

	private void showInputImp() {
		// Removing any pending run first means repeated calls give a single keyboard request, 100
		// ms after the last call.
		mHandler.removeCallbacks(mInputRunnable);
		mHandler.postDelayed(mInputRunnable, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Dropping pending posts keeps the delayed placeholder and keyboard runnables from
			// firing after destruction.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mCurrentInfo = null;
		mStyleFragment = null;
		mFlowerFragment = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the global layout listener, so it does not outlive the view.
		removeInputListener();
	}

	@Override
	public void preTemplate() {
		onSaveStep();
		closeSelectMode();
		exitSelectMode();
	}

	@Override
	public void apply(SubTemplateInfo info) {

		// A null template means no items to switch between. Otherwise the active item is reloaded,
		// since a template can change the text and the item count.
		if (info == null) {
			ivSwText.setVisibility(View.GONE);
			return;
		}

		onSwText(mCurrentInfo.getCaption().getIndex(), mCurrentInfo);
		checkImportantApplyAll();
		mIsUpdateTemplate = true;
	}

	@Override
	public void onTemplateSelected(OneKeyPackTemplateInfo info) {
		mTemplateInfo = info;
		if (mSubApplyCallback != null) {
			mSubApplyCallback.applyAll(mCurrentInfo, mTemplateInfo);
		}
	}

	@Override
	public void afterApply(BaseCaptionTextStyle style) {
		// Tells the style fragment whether the applied style carries no effect config, so it can
		// update its selection.
		if (style != null) {
			if (mStyleFragment != null) {
				// 应用模版
				mStyleFragment.checkSelected(style.getEffectConfig() == null);
			}
		}

	}

	@Override
	public void onFlowerSelect(WordBaseExt info, Flower flower) {
		// Selecting a flower first resets the word's bubble to the default and clears outline and
		// font, so the flower is not mixed with the earlier template styling.
		mIsUpdateTemplate = true;
		clearTemplateInfo(info);
		mLabelStyleHandler.setWordInfo(info);
		mLabelStyleHandler.setOutline(false);
		mLabelStyleHandler.setOutlineWidth(0);
		mLabelStyleHandler.setFont(null);

		onSaveStep();
		mLabelStyleHandler.setFlower(flower);
		info.refresh(false);
		onSaveDraft();
		checkImportantApplyAll();
	}

	@Override
	public void onFontSelect(WordBaseExt info, OneKeyPackStyleInfo textStyleInfo) {
		mIsUpdateTemplate = true;
		clearTemplateInfo(info);
		ICategoryApi api = new ICategoryApi();
		api.setId(textStyleInfo.getId());
		api.setName(textStyleInfo.getName());
		api.setCover(textStyleInfo.getCover());
		api.setFile(textStyleInfo.getFile());
		FontInfo fontInfo = new FontInfo(textStyleInfo.getId(), api);
		fontInfo.setLocalPath(textStyleInfo.getLocalPath());
		onSaveStep();
		mLabelStyleHandler.setWordInfo(info);
		mLabelStyleHandler.setFlower(null);
		mLabelStyleHandler.setFont(fontInfo);
		mLabelStyleHandler.setBold(textStyleInfo.isBold());
		mLabelStyleHandler.setItalic(textStyleInfo.isItalic());
		mLabelStyleHandler.setUnderline(textStyleInfo.isUnderline());
		mLabelStyleHandler.setTextColor(Color.parseColor(textStyleInfo.getColor()));
		mLabelStyleHandler.setTextSize(textStyleInfo.getTextSize());
		if (TextUtils.isEmpty(textStyleInfo.getStrokeColor())) {
			mLabelStyleHandler.setOutline(false);
		} else {
			mLabelStyleHandler.setOutline(true);
			mLabelStyleHandler.setOutlineColor(Color.parseColor(textStyleInfo.getStrokeColor()));
			mLabelStyleHandler.setOutlineWidth((float) textStyleInfo.getStroke());
		}
		if (textStyleInfo.getShadow() != null && !TextUtils.isEmpty(textStyleInfo.getShadow().getColor())) {
			mLabelStyleHandler.setShadow(Color.parseColor(textStyleInfo.getShadow().getColor()), textStyleInfo.getShadow().getRadius(),
					textStyleInfo.getShadow().getDistance(), textStyleInfo.getShadow().getAngle());
			mLabelStyleHandler.setShadowAlpha((float) textStyleInfo.getShadow().getAlpha());
		} else {
			mLabelStyleHandler.setShadow(false);
		}
		mLabelStyleHandler.setAlpha((float) textStyleInfo.getAlpha());
		mLabelStyleHandler.setOutLineAlpha((float) textStyleInfo.getAlpha());
		if (textStyleInfo.getSpacing() != null) {
			CaptionItem captionItem = info.getCaptionItem();
			captionItem.setLineSpacing((float) textStyleInfo.getSpacing().getLineSpacing());
			captionItem.setWordKerning((float) textStyleInfo.getSpacing().getWordKerning());
		}
		// A change of text orientation needs a full rebuild and drag re-registration, so that path
		// saves a draft and returns early. A same-orientation alignment only refreshes, and with
		// no alignment only auto-size captions are refreshed.
		if (textStyleInfo.getAlign() != null) {
			int v = info.getCaptionItem().getVertical();
			info.getCaptionItem().setVertical(textStyleInfo.getAlign().getOrientation());
			info.getCaptionItem().setAlignment(textStyleInfo.getAlign().getHor(), textStyleInfo.getAlign().getVer());
			if (v != textStyleInfo.getAlign().getOrientation()) {
				info.getCaption().refresh(true, !info.getCaption().isAutoSize());
				mDragHandler.unRegisteredCaption();
				mDragHandler.registeredCaption();
				mListener.getEditor().refresh();
				onSaveDraft();
				return;
			}
			info.refresh(false);
		} else if (info.getCaption().isAutoSize()) {
			info.refresh(false);
		}
		onSaveDraft();
	}

	@Override
	public void onElseStyleChanged(WordBaseExt info, OneKeyPackStyleInfo textStyleInfo) {
		// This is an identity check, so only the title caption object itself is resized to fit its
		// text.
		if (info == getTitleWordBaseExt()) {
			mLabelStyleHandler.setWordInfo(info);
			mLabelStyleHandler.setTextSize(StringUtils.wrapTextSize(info.getText()));
			info.refresh(false);
		}
		// A null style or type 0 changes nothing beyond the title resize; any other type replaces
		// the mask, background and animations.
		if (textStyleInfo != null && textStyleInfo.getType() != 0) {
			if (textStyleInfo.getMask() != null) {
				int color = Color.parseColor(textStyleInfo.getMask().getColor());
				float alpha = (float) textStyleInfo.getMask().getAlpha();
				info.getCaption().setMaskColor(color);
				info.getCaption().setMaskAlpha(alpha);
			}
			// A background whose mode is below 0, or no background at all, leaves label null,
			// which clears any existing background.
			BackgroundConfig label = null;
			if (textStyleInfo.getBackground() != null && textStyleInfo.getBackground().getMode() >= 0) {
				int color = Color.parseColor(textStyleInfo.getBackground().getColor());
				label = new BackgroundConfig(textStyleInfo.getBackground().getMode());
				label.setColor(color);
				label.setAlpha(textStyleInfo.getBackground().getAlpha());
				label.setRoundFactor(textStyleInfo.getBackground().getRadius());
				label.setAdditionalSizeX(textStyleInfo.getBackground().getAdditionalX());
				label.setAdditionalSizeY(textStyleInfo.getBackground().getAdditionalY());
				label.setOffSetX(textStyleInfo.getBackground().getOffSetX());
				label.setOffSetY(textStyleInfo.getBackground().getOffSetY());
			}
			if (info.getCaption().getCaptionItem() != null) {
				info.getCaption().getCaptionItem().setBackground(label);
			}

			AnimInfo inAnim = null, outAnim = null, loopAnim = null;
			if (textStyleInfo.getAnims() != null && !textStyleInfo.getAnims().isEmpty()) {
				// Anim type 0 maps to an in animation, 1 to out and 2 to loop (anim types 1, 2 and
				// 3). A later entry of the same type overwrites an earlier one, and a type that is
				// absent stays null and clears that slot.
				for (OneKeyPackStyleInfo.Anim anim : textStyleInfo.getAnims()) {
					// 本地动画
					AnimInfo lastAnimation = new AnimInfo(textStyleInfo.getName(),
							textStyleInfo.getCover(), 0,
							"");
					lastAnimation.setLocalFilePath(anim.getLocalPath());
					lastAnimation.setDownloaded(true);
					if (anim.getType() == 0) {
						inAnim = createAnimInfo(lastAnimation, 1);
					} else if (anim.getType() == 1) {
						outAnim = createAnimInfo(lastAnimation, 2);
					}
					if (anim.getType() == 2) {
						loopAnim = createAnimInfo(lastAnimation, 3);
					}
				}
			}
			// Animations apply to the active item only, and the caption is then re-measured and
			// re-rendered in the way that fits its sizing mode.
			info.setAnim(info.getCaption().getIndex(), inAnim, outAnim, loopAnim, true);
			info.refreshMeasuring();
			if (info.getCaption().isAutoSize()) {
				info.getCaption().refresh(true, true);
			} else {
				info.getCaption().cutoverCaption(getCaptionReceiver(info, info.mWordType));
			}
		}

	}

	/**
	 * Reuses one receiver for word type 2 and another for every other type, retargeting it at info
	 * on each call.
	 */
	private CaptionBroadcastReceiver getCaptionReceiver(WordBaseExt info, int type) {
		if (type == 2) {
			if (mTitleReceiver == null) {
				mTitleReceiver = new CaptionBroadcastReceiver();
			}
			mTitleReceiver.setWordInfoExt(info);
			return mTitleReceiver;
		}
		if (mCaptionReceiver == null) {
			mCaptionReceiver = new CaptionBroadcastReceiver();
		}
		mCaptionReceiver.setWordInfoExt(info);
		return mCaptionReceiver;
	}

	private AnimInfo createAnimInfo(AnimInfo action, int type) {
		// A downloaded animation is first swapped for a cached copy with the same code. When its
		// animId is still -1, it is registered and cached; if registration fails, the animation is
		// dropped (null is returned).
		if (action.isDownloaded()) {
			action = getAnimInfo(action);
			if (action.getAnimId() == -1) {
				if (!registered(action)) {
					return null;
				}
			}
		}
		action.setAnimType(type);
		// Every animation made here gets a duration of 1.0 and the slot type passed in.
		action.setAnimDuration(1.0f);
		return action;
	}

	/**
	 * Registered animations, kept so that later lookups by code reuse them instead of registering
	 * again.
	 */
	private final ArrayList<AnimInfo> mAnimInfoList = new ArrayList<>();

	private boolean registered(AnimInfo animInfo) {
		boolean preview = TemplateUtils.registeredAnim(animInfo);
		if (preview) {
			setAnimInfo(animInfo);
		}

		return preview;
	}

	private void setAnimInfo(AnimInfo animInfo) {
		if (animInfo == null) {
			return;
		}
		mAnimInfoList.add(animInfo);
	}


	/**
	 * Returns a copy of the cached entry, so the setAnimType and setAnimDuration calls that follow
	 * do not change the cache.
	 */
	private AnimInfo getAnimInfo(AnimInfo animInfo) {
		for (AnimInfo info : mAnimInfoList
		) {
			if (info.getCode() == animInfo.getCode()) {
				return info.copy();
			}
		}
		return animInfo;
	}

	/**
	 * For word type 1, every type-1 word in the picture-in-picture text list gets the default
	 * bubble; for any other type, only info is reset.
	 */
	private void clearTemplateInfo(WordBaseExt info) {
		if (info.getWordType() == 1) {
			ArrayList<WordInfoExt> pipTextWordNewList = mListener.getParamHandler().getPipTextWordNewList();
			if (pipTextWordNewList != null && !pipTextWordNewList.isEmpty()) {
				for (WordInfoExt wordInfoExt : pipTextWordNewList
				) {
					if (wordInfoExt.getWordType() == 1) {
						WordListUnifiedHelper2.applyBubble(getContext(), wordInfoExt, wordInfoExt.getText(), SubUtils.getInstance().getDefault());
					}
				}
			}
		} else {
			WordListUnifiedHelper2.applyBubble(getContext(), info, info.getText(), SubUtils.getInstance().getDefault());
		}
	}

	@Override
	public boolean onSelect(String fid, final StyleInfo info) {
		mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(null, null));
		mViewModel.getBubbleLiveData().postValue(new BubbleBean(fid, info.resourceId));
		if (mCurrentInfo == null) {
			return false;
		}
		String text = mCurrentInfo.getText();
		if (info.onlyOne && text != null && text.contains("\n")) {
			return false;
		}

		onSaveStep();
		mDragHandler.unRegisteredCaption();
		ivSwText.setVisibility(View.GONE);
		WordListUnifiedHelper2.applyBubble(getContext(), mCurrentInfo, text, info);
		// The watcher is turned off so the bubble's text change is not written back. onSwText,
		// posted 100 ms later, reloads item 0 and turns it back on.
		mIsChangedByInputManager = false;
		if (mCurrentInfo.getCaption().isAutoSize()) {
			mCurrentInfo.refresh(false);
			mDragHandler.onGetPosition(mListener.getCurrentPosition());
		} else {
			mCurrentInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
		}
		mListener.getEditor().refresh();
		onSaveDraft();
		checkImportantApplyAll();
		mHandler.postDelayed(() -> {
			onSwText(0, mCurrentInfo);
		}, 100);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// On pad, pausing commits the caption through onSure.
		onSure();
	}

	private void exitSelectMode() {
		// Acts only when a non-empty range is highlighted; select(0, 0, 0) clears it.
		if (mCurrentInfo != null && mCurrentInfo.getCaptionItem() != null && mCurrentInfo.getCaptionItem().getSelectStart() < mCurrentInfo.getCaptionItem().getSelectEnd()) {
			mCurrentInfo.getCaptionItem().select(0, 0, 0);
			refresh();
		}
	}

	private void hideFloatMenu() {
		editChildStyle(false);
	}

	private void editChildStyle(boolean is) {
		if (mLabelStyleHandler != null) {
			mLabelStyleHandler.setEditChildStyle(is);
		}
	}

	public abstract void onClickMenuOther(int id);

	public void onClickMenu(int id) {

		// Any menu tap hides the color picker and the keyboard. Without a caption, all menus
		// except the template menu are forced to style.
		setHideTextColorpickerView();
		if (mShowKey) {
			hideInput();
		}
		if (mCurrentInfo == null && mMenuType != MenuType.TEXT_TEMPLATE) {
			id = R.id.menu_style;
		}

		if (id == R.id.menu_style) {
			mRbStyle.setChecked(true);
			menuStyle();
			autoCenter(mRbStyle);
			// In menu mode 3003 the template tab hides the apply-all control, while the other tabs
			// restore its last visibility.
			if (getMenuMode() == 3003) {
				mApplyAllHandler.resetLastVisible();
			}
		} else if (id == R.id.menu_text_template) {
			mRbTextTemplate.setChecked(true);
			menuTextTemplate();
			autoCenter(mRbTextTemplate);
			if (getMenuMode() == 3003) {
				mApplyAllHandler.forceGone();
			}
		} else if (id == R.id.menu_flower_text) {
			mRbFlowerText.setChecked(true);
			menuFlower();
			autoCenter(mRbFlowerText);
			if (getMenuMode() == 3003) {
				mApplyAllHandler.resetLastVisible();
			}
		} else if (id == R.id.menu_font) {
			mRbFont.setChecked(true);
			menuFont();
			autoCenter(mRbFont);
			if (getMenuMode() == 3003) {
				mApplyAllHandler.resetLastVisible();
			}
		} else {
			// Ids this class does not handle, such as bubble, anim, position and mask, go to the
			// subclass.
			onClickMenuOther(id);
		}
	}

	public abstract int getMenuMode();

	/**
	 * Redraws the caption and attempts a throttled draft save; it does nothing without a caption.
	 */
	public void refresh() {
		if (mCurrentInfo != null) {
			mCurrentInfo.refresh(false);
			onSaveDraft();
		}
	}

	private void onSaveDraft() {
		// Saves at most once per 3000 ms. For example, after a save at 10000, a call at 12000 is
		// skipped and a call at 13500 saves. Changes in a skipped call are stored only by a later
		// save.
		if (System.currentTimeMillis() - mDraftTime > 3000) {
			mDraftTime = System.currentTimeMillis();
			mListener.getParamHandler().onSaveDraft(getMenuMode());
		}
	}

	public void onAlignImp(int alignMode, int hor, int ver) {
		onSaveStep();
		int v = mCurrentInfo.getCaptionItem().getVertical();
		mCurrentInfo.getCaptionItem().setVertical(alignMode);
		mCurrentInfo.getCaptionItem().setAlignment(hor, ver);
		// Changing between horizontal and vertical text needs a rebuild and drag re-registration;
		// a same-orientation alignment only refreshes.
		if (v != alignMode) {
			mCurrentInfo.getCaption().refresh(true, !mCurrentInfo.getCaption().isAutoSize());
			mDragHandler.unRegisteredCaption();
			mDragHandler.registeredCaption();
			mListener.getEditor().refresh();
			onSaveDraft();
		} else {
			refresh();
		}
	}

	public void onSpacingImp(float wordKerning, float lineSpacing) {
		// Spacing changes re-measure the caption but do not attempt a draft save here.
		onSaveStep();
		mDragHandler.unRegisteredCaption();
		mDragHandler.registeredCaption();
		CaptionItem captionItem = mCurrentInfo.getCaptionItem();
		captionItem.setLineSpacing(lineSpacing);
		captionItem.setWordKerning(wordKerning);
		mCurrentInfo.refreshMeasuring();
	}

	public void textColorImp(int color) {
		onSaveStep();
		if (mCurrentInfo != null) {
			mLabelStyleHandler.setTextColor(color);
		}
		refresh();
	}

	public void textStrokeImp(int color, float strokeWidth) {
		onSaveStep();
		// A color of 0 turns the outline off; otherwise color and width are applied together.
		if (color == 0) {
			mLabelStyleHandler.setOutline(false);
		} else {
			mLabelStyleHandler.setOutline(true);
			mLabelStyleHandler.setOutlineColor(color);
			mLabelStyleHandler.setOutlineWidth(strokeWidth);
		}
		refresh();
	}

	@Override
	public WordBaseExt getCurrent() {
		return mCurrentInfo;
	}

	@Override
	public void onAiTitle(int mode) {
		if (mMenuListener != null) {
			mMenuListener.onAiTitle(mode);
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
		mIsRestoreSelection = false;
		hideInput();
		boolean needRefresh = false;

		if (mCurrentInfo != null) {
			// The style is snapshotted first, so the next new caption can copy it; each discard
			// branch below clears the snapshot again.
			mLastItemWord = copyCurrent();
			if (mIsPipText) {
				// New picture-in-picture captions are added with false as the second argument. New
				// non-pad captions are added with true, since on pad startEdit already added them.
				if (!mIsEdit) {
					mListener.getParamHandler().addWordNewInfo(mCurrentInfo, false);
				}

			} else if (!isPad && !mIsEdit) {
				mListener.getParamHandler().addWordNewInfo(mCurrentInfo, true);
			}

			String text = mCurrentInfo.getCaption().getText();
			String text1 = getString(R.string.sub_hint);
			// On pad, a caption left empty or at the placeholder is deleted, not kept.
			if (isPad && (text1.equals(text) || TextUtils.isEmpty(text))) {
				mLastItemWord = null;

				deleteWordNewInfo(mCurrentInfo);
				mCurrentInfo = null;
			}
			if (mIsEdit && mCurrentInfo != null) {
				// An edited caption whose text was cleared gets the placeholder as its hint. For
				// CV captions, the text-change callback fires only when the text is non-empty and
				// differs from the text at setCurrentInfo.
				if (TextUtils.isEmpty(text)) {
					mCurrentInfo.getCaption().getCaptionItem().setHintContent(text1);
					mCurrentInfo.refreshMeasuring();
					mListener.getEditor().refresh();
				}
				if (mTextChangeCallback != null && mIsEdit && mCurrentInfo.isCV()) {
					if (!TextUtils.equals(text, mSrcText) && !TextUtils.isEmpty(text))
						mTextChangeCallback.onTextChanged(mCurrentInfo);
				}
				restoreDragMenu();
			} else {
				if (mCurrentInfo != null) {
					// An unchanged non-template new caption is deleted. In a bound project, the
					// caption is instead attached to the current scene with the scene's time span,
					// and a full refresh follows.
					if (!mCurrentInfo.isTextTemplate() && (text1.equals(text) || TextUtils.isEmpty(text))) {
						mLastItemWord = null;
						deleteWordNewInfo(mCurrentInfo);
						mCurrentInfo = null;
					} else if (mListener.isBind()) {
						mLastItemWord = null;
						Scene currentScene = mListener.getCurrentScene();
						mCurrentInfo.setApplyScene(currentScene, true);
						int[] indexTime = mListener.getIndexTime();
						mCurrentInfo.setTimeline(indexTime[0], indexTime[1]);
						restoreDragMenu();
						needRefresh = true;
					}
				}
			}
		}
		// The title caption is also deleted if it still shows only the placeholder.
		if (mTitleInfo != null) {
			String text = mTitleInfo.getCaption().getText();
			String text1 = getString(R.string.sub_hint);
			if (text1.equals(text) || TextUtils.isEmpty(text)) {
				deleteWordNewInfo(mTitleInfo);
				mTitleInfo = null;
			}
		}
		removeInputListener();
		resetInputHeight();
		hideFloatMenu();
		exitSelectMode();
		if (!isPad) {
			mDifference = 0;
			if (null != mLlLock) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
				layoutParams.bottomMargin = 0;
				mLlLock.setLayoutParams(layoutParams);
			}
		}
		// During batch edit the batch callback replaces the normal onSure notification; the batch
		// flag and callback are cleared below either way.
		if (mIsBatchEdit && mOnBatchEdit != null) {
			mOnBatchEdit.onBatch();
		} else {
			mListener.onSure(false);
		}
		if (needRefresh) {
			mListener.onRefresh(true);
		}
		if (!isPad) {
			if (mCurrentInfo != null)
				mListener.onSelectData(mCurrentInfo.getId());
			else
				mListener.onSelectData(-1);
		}
		mIsBatchEdit = false;
		mOnBatchEdit = null;
		mShowKey = false;
		// When a template or flower was applied during the session, the template is applied to all
		// through the callback, using the surviving caption.
		if (mIsUpdateTemplate) {
			if (mSubApplyCallback != null) {
				if (mCurrentInfo != null) {
					mSubApplyCallback.applyAll(mCurrentInfo, mTemplateInfo);
				}
			}
		}
		mCurrentInfo = null;
		return -1;
	}

	/**
	 * Re-enables the copy and edit controls on the drag frame after a commit.
	 */
	private void restoreDragMenu() {
		if (mDragHandler == null) return;
		EditDragView dragView = mDragHandler.getDragView();
		if (dragView != null) {
			dragView.setCtrCopy(true);
			dragView.setCtrEdit(true);
		}
	}

	private OnBatchEdit mOnBatchEdit;

	public void setOnBatchEdit(OnBatchEdit onBatchEdit) {
		this.mOnBatchEdit = onBatchEdit;
	}

	/**
	 * Acts only on pad: a non-template caption that is empty or at the placeholder is deleted, and
	 * the editing state and selection are cleared.
	 */
	public void onSure() {
		hideInput();
		if (mCurrentInfo != null) {
			if (isPad) {
				if (!mCurrentInfo.isTextTemplate()) {
					String text = mCurrentInfo.getCaption().getText();
					String text1 = getString(R.string.sub_hint);
					if (text1.equals(text) || TextUtils.isEmpty(text)) {
						deleteWordNewInfo(mCurrentInfo);
						mCurrentInfo = null;
						mListener.getParamHandler().onChange(true);
					}
				}
				mShowKey = false;
				mCurrentInfo = null;
				mIsRestoreSelection = false;
				mListener.onSelectData(-1);
			}
		}
	}

	/**
	 * The drag handler saves first, then the word is removed, a delete step and a draft are
	 * recorded, and its rendered objects are released. The editor is refreshed even when info is
	 * null.
	 */
	public void deleteWordNewInfo(WordBaseExt info) {
		mLastItemWord = null;
		mDragHandler.onSave();
		if (info != null) {
			mListener.getParamHandler().deleteWordNewInfo(info);
			mListener.getParamHandler().onDeleteStep();
			mListener.getParamHandler().onSaveDraft(getMenuMode());
			info.getCaption().removeListLiteObject();
		}
		mListener.getEditor().refresh();
	}

	public void showInput() {
		// Hides the drag edit control before requesting the keyboard.
		goneDragMenu();
		showInputImp();
	}


	public abstract void moveColor(boolean isDownAct, int color);

	public void onSwatches(int color) {

		// The color fragment is added to R.id.ll_fragment only on the first call; later calls just
		// set its color. Each call swaps the edit panel for the color panel.
		if (mColorFragment == null) {
			mColorFragment = SubtitleColorFragment.newInstance(color);
			getChildFragmentManager().beginTransaction().add(R.id.ll_fragment, mColorFragment)
					.show(mColorFragment).commitAllowingStateLoss();
			mColorFragment.setOnSubtitleColorListener(new SubtitleColorFragment.OnSubtitleColorListener() {
				@Override
				public void onSubtitleColor(int color) {
					Log.e(TAG, "onSubtitleColor: " + color);
					setSubtitleColor(color);
				}

				@Override
				public void onSure(boolean isDownAct, int color) {
					Log.e(TAG, "onSure: " + isDownAct + " " + color);
					// Effect colors go to the subclass through moveColor; other colors go back to
					// the style fragment's straw color, and the edit panel is shown again.
					if (bIsEffectColor) {
						moveColor(isDownAct, color);
					} else {
						mStyleFragment.setStarawColor(isDownAct, color);
					}
					$(R.id.ll_subtitle_edit).setVisibility(View.VISIBLE);
					$(R.id.ll_fragment).setVisibility(View.GONE);
				}
			});
		} else {
			mColorFragment.setExtractColorViewColor(color);
		}

		$(R.id.ll_subtitle_edit).setVisibility(View.GONE);
		$(R.id.ll_fragment).setVisibility(View.VISIBLE);
	}

	private void setInputHeight(boolean setSoftInput) {
		int minHeight = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
		int dp18 = CoreUtils.dip2px(mContext, 18);
		// Runs after layout through post, so getLineCount reflects the new text. The height grows
		// by 18 dp per extra line and is capped at two extra lines: for example, with a 100 px
		// base and 18 dp = 54 px, one line gives 100, two give 154 and three or more give 208. On
		// pad the height is reset instead.
		if (setSoftInput && !isPad) {
			mEtSubtitle.post(() -> {
				int height1 = minHeight;
				int lineCount = mEtSubtitle.getLineCount();
				if (lineCount > 2) {
					height1 += dp18 * 2;
				} else {
					if (lineCount > 1) {
						height1 += dp18 * (lineCount - 1);
					}
				}
				ViewGroup.LayoutParams lp = mLlWordEdit.getLayoutParams();
				if (lp.height != height1) {
					lp.height = height1;
					mLlWordEdit.setLayoutParams(lp);
				}
			});
		} else {
			resetInputHeight();
		}
	}

	private void hideInput() {
		InputUtls.hideKeyboard(mEtSubtitle);
	}

	public void autoCenter(View view) {
		if (mHorizontalScrollView != null) {
			Utils.autoCenter(view, mHorizontalScrollView);
		}
	}

	/**
	 * 切换Fragment
	 */
	public void changeFragment(BaseFragment baseFragment) {
		if (baseFragment == null) {
			return;
		}

		// Hides the previous child, adds the new one if needed and shows it.
		// commitAllowingStateLoss allows the switch even after state has been saved, at the cost
		// of losing it on restore.
		final FragmentManager fragmentManager = getChildFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		final BaseFragment fragmentRemove = mCurrentFragment;

		if (null != fragmentRemove) {
			ft.hide(fragmentRemove);
		}

		if (!baseFragment.isAdded()) {
			// A fragment that is not added is removed first, so any pending instance in the
			// manager is not added twice.
			ft.remove(baseFragment).add(R.id.fragment, baseFragment);
		}
		ft.show(baseFragment).commitAllowingStateLoss();
		mRoot.findViewById(R.id.fragment).setVisibility(View.VISIBLE);
		mCurrentFragment = baseFragment;
	}

	public abstract void initViewStub();

	public abstract void restoreSelectionAbstract();

	public abstract void initViewAbstract();

	/**
	 * 字词
	 *
	 * @return 返回字幕
	 */
	public abstract WordBaseExt initBean();

	private void removeInputListener() {
		// Detaches the keyboard layout listener and resets the UI it changed; the listener is then
		// discarded, so it must be re-created before the next use.
		if (mTreeView != null && mGlobalLayoutListener != null) {
			mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
			mGlobalLayoutListener.resetUI();
			mGlobalLayoutListener = null;
		}
	}

	/**
	 * 复制一个相同的对象（只复制样式属性）
	 */
	public abstract WordBaseExt copyLast();

	public abstract void checkImportantApplyAll();

	/**
	 * 通过控件ID找见控件
	 */
	public abstract <T extends View> T findMenu(int id);

	public abstract WordBaseExt copyCurrent();

	public void setLlText(LinearLayout llText) {
		this.mLlLock = llText;
	}

	private void onShowMenu() {
		// Maps the stored MenuType to its menu id. Bubble, anim, position and mask ids are handled
		// by the subclass through onClickMenuOther, and an unknown type is only logged.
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
		}else if (mMenuType == MenuType.TEXT_TEMPLATE) {
			onClickMenu(R.id.menu_text_template);
		} else {
			Log.e(TAG, "onShowMenu: other: " + mMenuType);
		}
	}

	private void resetInputHeight() {
		// Restores the input panel to its base height from the dimension resource.
		if (mLlWordEdit != null) {
			int minHeight = getResources().getDimensionPixelSize(com.dalrivio.camera.R.dimen.input_edit_parent_height);
			int height = minHeight;
			ViewGroup.LayoutParams lp = mLlWordEdit.getLayoutParams();
			lp.height = height;
			mLlWordEdit.setLayoutParams(lp);
		}

	}

	public void setMenuHandleListener(OnMenuHandleListener menuHandleListener) {
		this.mMenuHandleListener = menuHandleListener;
	}

	private OnMenuHandleListener mMenuHandleListener;

	public interface OnBatchEdit {
		void onBatch();
	}

	public void setSubApplyCallback(SubApplyCallback subApplyCallback) {
		mSubApplyCallback = subApplyCallback;
	}

	public void setMenuListener(OnEditMenuListener menuListener) {
		this.mMenuListener = menuListener;
	}

	@Override
	public void onNoneSelect() {
		if (mTemplateInfo != null) {
			clearAllStyle(mTemplateInfo.getTitle(), getTitleWordBaseExt());
			clearAllStyle(mTemplateInfo.getCaptions(), getCurrent());
			if (mSubApplyCallback != null) {
				mSubApplyCallback.applyAll(mCurrentInfo, null);
			}

		}
	}

	private void clearAllStyle(OneKeyPackStyleInfo info, WordBaseExt ext) {
		if (info == null || ext == null) {
			return;
		}
		// Type 0 resets the bubble. Type 1 clears the font, sets white text and removes the
		// outline and shadow only if the template had them. Type 2 removes the flower.
		int type = info.getType();
		if (type == 0) {
			clearTemplateInfo(ext);
		} else if (type == 1) {
			mLabelStyleHandler.setWordInfo(ext);
			mLabelStyleHandler.setFont(null);
			mLabelStyleHandler.setTextColor(Color.WHITE);
			if (info.getStroke() > 0) {
				mLabelStyleHandler.setOutline(false);
				mLabelStyleHandler.setOutlineWidth(0);
			}
			if (info.getShadow() != null) {
				mLabelStyleHandler.setShadow(false);
			}
		} else if (type == 2) {
			mLabelStyleHandler.setWordInfo(ext);
			mLabelStyleHandler.setFlower(null);
		}
		ext.refresh(false);
	}

	public void setTextChangeListener(TextChangeCallback callback) {
		mTextChangeCallback = callback;
	}


	public void setPipText(Boolean isPipText) {
		mIsPipText = isPipText;
	}

	public void setDragHandler(EditDragHandler dragHandler) {
		this.mDragHandler = dragHandler;
	}


	public void setTextColorpickerView(TextColorpickerView textColorpickerView) {
		// Live drags recolor the caption; on release the picker hides and the final color goes to
		// the subclass for effect colors, or to the caption and the style fragment's straw
		// otherwise.
		mTextColorpickerView = textColorpickerView;
		mTextColorpickerView.setListener(new TextColorpickerView.ColorListener() {
			@Override
			public void onColorSelected(int color) {
				setSubtitleColor(color);
				if (!bIsEffectColor) {
					mStyleFragment.setStarawColor(true, color);
				}

			}

			@Override
			public void onDown() {

			}

			@Override
			public void onUp() {
				mTextColorpickerView.setVisibility(View.GONE);
				if (bIsEffectColor) {
					applyColorPickerEnd(mTextColorpickerView.getColor());
				} else {
					mStyleFragment.setStarawBg();
					int color = mTextColorpickerView.getColor();
					setSubtitleColor(color);
					mStyleFragment.setStarawColor(true, color);
				}

			}
		});
	}

	private void openSelectMode(int s, int e) {
		mLabelStyleHandler.setWordInfo(mCurrentInfo);
		editChildStyle(true);
		// The label handler may adjust the range; its result decides the EditText selection and
		// the highlight, drawn with the translucent shadow color. A null result aborts.
		CaptionTextStyle captionTextStyle = mLabelStyleHandler.openLabel(s, e);
		Log.e(TAG, "openSelectMode: " + mMenuType + captionTextStyle);
		if (captionTextStyle == null) return;
		reSelect(captionTextStyle.getStart(), captionTextStyle.getEnd());
		mCurrentInfo.getCaptionItem().select(captionTextStyle.getStart(), captionTextStyle.getEnd(),
				nSelectColorShadow);

		// Menus without sub-range support switch to the flower menu; otherwise the style panel
		// resets to show the range's values.
		if (mMenuType != MenuType.STYLE && mMenuType != MenuType.FONT
				&& mMenuType != MenuType.FLOWER) {
			onClickMenu(R.id.menu_flower_text);
		} else {
			if (mStyleFragment != null) {
				mStyleFragment.resetStyle();
			}
		}


		refresh();
	}

	private void reSelect(int s, int e) {
		mEtSubtitle.setSelection(s, e);
		mEtSubtitle.setTextIsSelectable(true);
		mEtSubtitle.setFocusable(true);
		mEtSubtitle.requestFocus();

	}

	public abstract void applyColorPickerEnd(int color);

	public abstract boolean applySetSubtitleColor(int color);

	private void setSubtitleColor(int color) {
		// The subclass may consume the color by returning true; otherwise the style fragment's
		// active sub-menu decides which property changes. Stroke and shadow keep their current
		// width, radius, distance, angle and alpha, while label and glow configs are created with
		// mode 0 if absent.
		if (applySetSubtitleColor(color))
			return;
		com.pelvovik.fragment.subtitle.style.MenuType type = mStyleFragment.getStatue();
		if (type == com.pelvovik.fragment.subtitle.style.MenuType.TEXT) {
			mStyleFragment.setTextColor(color);
			onSaveStep();
			if (mCurrentInfo != null) {
				mCurrentInfo.getCaptionItem().setTextColor(color);
			}

			refresh();
		} else if (type == com.pelvovik.fragment.subtitle.style.MenuType.STROKE) {
			mStyleFragment.setStrokeColor(color);

			onSaveStep();
			if (color == 0) {
				mCurrentInfo.getCaptionItem().setOutline(false);
			} else {
				mCurrentInfo.getCaptionItem().setOutline(true);
				mCurrentInfo.getCaptionItem().setOutlineColor(color);
				mCurrentInfo.getCaptionItem().setOutlineWidth(mCurrentInfo.getCaptionItem().getOutlineWidth());
			}
			refresh();
		} else if (type == com.pelvovik.fragment.subtitle.style.MenuType.SHADOW) {
			mStyleFragment.setShadowColor(color);

			onSaveStep();
			if (color == 0) {
				mCurrentInfo.getCaptionItem().setShadow(false);
			} else {
				mCurrentInfo.getCaptionItem().setShadow(color, mCurrentInfo.getCaptionItem().getShadowRadius(), mCurrentInfo.getCaptionItem().getShadowDistance(), mCurrentInfo.getCaptionItem().getShadowAngle());
				mCurrentInfo.getCaptionItem().setShadowAlpha(mCurrentInfo.getCaptionItem().getShadowAlpha());
			}
			refresh();
		} else if (type == com.pelvovik.fragment.subtitle.style.MenuType.LABEL) {
			onSaveStep();
			BackgroundConfig background = mCurrentInfo.getCaptionItem().getBackground();
			if (background == null) {
				background = new BackgroundConfig(0);
			}
			background.setColor(color);
			mStyleFragment.setLabelColor(background);
			mCurrentInfo.getCaptionItem().setBackground(background);
			refresh();
		} else if (type == com.pelvovik.fragment.subtitle.style.MenuType.GLOW) {
			onSaveStep();
			GlowConfig glowConfig = mCurrentInfo.getCaptionItem().getGlowConfig();
			if (glowConfig == null) {
				glowConfig = new GlowConfig(0);
			}
			glowConfig.setColor(color);
			glowConfig.setUseSetColor(true);
			mCurrentInfo.getCaptionItem().setGlowConfig(glowConfig);
			mStyleFragment.setGlow(glowConfig);
			refresh();
		}

		checkImportantApplyAll();
	}

	public void setListener(VideoHandlerListener listener) {
		// Also makes a new keyframe handler, so it always wraps the current listener.
		this.mListener = listener;
		mKeyframeHandler = new EditKeyframeHandler(mListener);
	}

	public void setIsBatchEdit(boolean isBatchEdit) {
		mIsBatchEdit = isBatchEdit;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment starts a new editing session: the undo flag is cleared and the
		// caption, title and menu are set up again. Hiding it resets the save icon and ends
		// listening and selection.
		if (!hidden) {
			mIsSaveStep = false;
			restoreSelection();
			startEdit();
			startTitleEdit();
			onShowMenu();
			if (mApplyAllHandler != null) {
				mApplyAllHandler.reset();
			}
		} else {
			ivSure.setImageResource(R.drawable.vemultitrack_sub_sure);
			removeInputListener();
			hideFloatMenu();
			exitSelectMode();
		}
	}

	public void onSaveStep() {
		// Records at most one undo step per editing session, labelled with the cover prompt string
		// and the menu mode.
		if (mIsSaveStep) {
			return;
		}
		mIsSaveStep = true;
		mListener.getParamHandler().onSaveStep(getString(R.string.prompt_cover), getMenuMode());
	}

	public void setPadCover() {
		isPadCover = true;

	}

	public void onStraw() {
		// The view model captures a frame of the preview. If one comes back, the picker is shown
		// over the full container and its initial color is applied to the caption and to the straw
		// button; a null frame changes nothing.
		mViewModel.onStraw(getContext(), mListener, bitmap -> {
			if (mListener == null) return;
			if (bitmap != null) {
				mTextColorpickerView.setVisibility(View.VISIBLE);
				mTextColorpickerView.setOriginalDrawable(bitmap, 0f, new RectF(0f, 0f, 1f, 1f), mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
				setSubtitleColor(mTextColorpickerView.getColor());
				mStyleFragment.setStarawColor(true, mTextColorpickerView.getColor());
			}
		});

	}


}
