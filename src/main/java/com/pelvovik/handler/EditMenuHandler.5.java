package com.pelvovik.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.contracts.SelectMediaContract;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.BeautyFragmentNew;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.FreezeFragment;
import com.pelvovik.fragment.edit.MagnifierFragment;
import com.pelvovik.fragment.edit.MusicFragment;
import com.pelvovik.fragment.edit.RulerFragment;
import com.pelvovik.fragment.edit.ShelterFromFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.TrackFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.utils.AudioIdentifyHelper;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.handler.edit.MediaCutoutHandler;
import com.pelvovik.handler.task.TaskViewModel;
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.TrackView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.RulerView;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import java.util.ArrayList;
import java.util.List;

public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {
    private final UIConfiguration mUIConfig;
    private final Context mContext;
    private final FragmentManager mManager;
    private final View mRoot;
    private final boolean isPad;
    private CutoutFragment mCutoutFragment;
    private final VideoHandlerListener mVideoListener;
    private StickerFragment mStickerFragment;
    private BaseFragment mCurrentFragment;
    private EditPIPHandler mPIPHandler;
    private TrackFragment mTrackFragment;
    private MagnifierFragment mMagnifierFragment;

    private final OnEditMenuListener mMenuListener;

    private OnMenuHandleListener mListener;
    private EditMenuFragment mMenuFragment;
    private LinearLayout mFragmentParent;
    private WatermarkFragment mWatermarkFragment;
    private FreezeFragment mFreezeFragment;
    private BaseFragment mCurrentMenuFragment;
    private MusicFragment mMusicFragment;
    private ArrayList<ISortApi> mSoundList;
    private TaskViewModel mTaskViewModel;
    private final EditTextHandler mTextHandler;
    private boolean mClearInvalid;
    private boolean mEnableKeyPoint;
    private SubtitleNewFragment mSubtitleNewFragment;
    private CaptionMenuHelper mCaptionMenuHelper;
    private RulerFragment mRulerFragment;
    private MediaCutoutHandler mCutoutHandler;
    private ColorpickerView mCpvColor;
    private boolean mIsCutout;
    private OnCollageListener OnCollageListener;
    private ActivityResultLauncher<SelectMediaContract.IParam> mAddCollageLauncher;

    private ShelterFromFragment mShelterFromFragment;
    private EditDataHandler mEditDataHandler;
    private AdjustFragment mAdjustFragment;
    private BeautyFragmentNew mBeautyFragmentNew;
    private int mCaptionType;

    public void onClickRuler() {
        // Created once; the listener looks its views up in mRoot on each call.
        if (mRulerFragment == null) {
            mRulerFragment = RulerFragment.newInstance();
            mRulerFragment.setListener(new RulerFragment.OnRulerMenuListener() {
                @Override
                public EditDragView getDragView() {
                    return mRoot.findViewById(R.id.drag_sticker);
                }

                @Override
                public RulerView getRulerView() {
                    return mRoot.findViewById(R.id.rulerView);
                }
            });
        }
        changeFragment(mRulerFragment);
    }

    public void onBackEffectAdjust(int effect) {
        mMenuFragment.editShelterFromSticker(effect);
        // The adjust fragment is closed only when it is the one showing.
        if (mCurrentFragment != null && mCurrentFragment == mAdjustFragment) {
            mCurrentFragment.onBackPressed();
        }
    }

    /**
     * The menu fragment is created and committed into ll_menu only on the first call. Later calls
     * only change visibility: pad uses its own show and hide, phone toggles ll_menu.
     */
    @Override
    public void loadMenu(boolean load) {
        if (mMenuFragment == null) {
            mMenuFragment = new EditMenuFragment();
            mMenuFragment.setListener(mMenuListener);
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.ll_menu, mMenuFragment);
            mTransaction.commit();
        }
        int visibility = load ? View.VISIBLE : View.GONE;
        if (mRoot != null) {
            if (isPad) {
                if (load) {
                    padShowMenu();
                } else {
                    padHideMenu();
                }
            } else {
                mRoot.findViewById(R.id.ll_menu).setVisibility(visibility);
            }
        }
    }

    public void init(RectAdjustFragmentViewModel adjustFragmentViewModel, EditDataHandler dataHandler,
                     OnMenuHandleListener listener, OnCollageListener onCollageListener) {
        OnCollageListener = onCollageListener;
        mEditDataHandler = dataHandler;
        mListener = listener;
        mCaptionMenuHelper = new CaptionMenuHelper(mRoot, mListener, this);
        // Called before any listener is set, so mMenuFragment exists (hidden) by the time onFresh
        // or onBackPressed use it.
        loadMenu(false);
        initHandle();
        mPIPHandler = new EditPIPHandler(mContext, true, mVideoListener);
        mPIPHandler.setRectAdjustFragmentViewModel(adjustFragmentViewModel);
        mPIPHandler.setDrag(mRoot.findViewById(R.id.drag_pip), mRoot.findViewById(R.id.dbl_view),
                mRoot.findViewById(R.id.btn_lock_pip));
        mPIPHandler.setListener(new EditPIPHandler.OnPIPHandlerListener() {
            @Override
            public void onFreshView() {
                mVideoListener.freshDataGroup();
            }

            @Override
            public void onFresh() {
                mIsCutout = false;
                // The cutout flag is cleared before the PIP drag is reset and menu 4 is reopened.
                mPIPHandler.dragPIPMedia(-1);
                mMenuFragment.onClickMenu(4);
            }


            @Override
            public void onCutout(Bitmap bitmap) {
                // Built once; its callback hides the color picker, or shows it and re-enables
                // zoom.
                if (mCutoutFragment == null) {
                    mCutoutFragment = CutoutFragment.newInstance();
                    mCutoutFragment.setIHideColorCallback(hide -> {
                        if (hide) {
                            mCpvColor.setVisibility(View.GONE);
                        } else {
                            mCpvColor.setVisibility(View.VISIBLE);
                            mCpvColor.post(() -> mCpvColor.setShowZoom(true));
                        }
                    });
                }

                // This assumes the current item is a CollageInfo; any other type fails the cast.
                MediaObject mediaObject = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                mCpvColor.setOriginalDrawable(bitmap, mediaObject.getShowAngle(),
                        mediaObject.getShowRectF(), mVideoListener.getContainer().getWidth(),
                        mVideoListener.getContainer().getHeight());

                // The picker starts hidden; the fragment's callback shows it later. Zoom is posted
                // so it runs on a later UI-thread pass, after this visibility change.
                mCpvColor.setVisibility(View.GONE);
                mCpvColor.post(() -> mCpvColor.setShowZoom(true));

                mIsCutout = true;
                mCutoutFragment.setObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
                changeFragment(mCutoutFragment);
            }

            @Override
            public void onKeyframe(boolean isMode) {
                mListener.onKeyframe(isMode);
            }
        });

        // Posted so onPipDragReady runs after the drag view has processed its pending work on the
        // UI thread.
        mRoot.findViewById(R.id.drag_pip).post(() -> onPipDragReady());

        mVideoListener.registerPositionListener(this);
        mCutoutHandler = new MediaCutoutHandler(mContext, mVideoListener);
        mCutoutHandler.setListener(bitmap -> onCutoutBitmap(bitmap));
        // Sounds are fetched only when both URLs are set. Results are added only if mSoundList is
        // already non-null, and a failure is ignored.
        if (!TextUtils.isEmpty(mUIConfig.soundTypeUrl) && !TextUtils.isEmpty(mUIConfig.soundUrl)) {
            new SortModel(mContext, mUIConfig.soundTypeUrl, mUIConfig.soundUrl, "audio", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> mList) {
                    if (mSoundList != null && mList != null) {
                        mSoundList.addAll(mList);
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            }).getApiSort();
        }

        // The task view model exists only when the context is a ComponentActivity; otherwise
        // mTaskViewModel stays null.
        if (mContext instanceof ComponentActivity) {
            mTaskViewModel = new ViewModelProvider(((ComponentActivity) mContext)).get(TaskViewModel.class);
        }

    }


    public void deleteWatermark() {
        // Deletion runs only while the watermark fragment is current.
        if (mWatermarkFragment != null && mCurrentFragment == mWatermarkFragment) {
            mWatermarkFragment.deleteWatermark();
        }
    }

    public void onClickText(int index) {
        onClickText(index, false);
    }

    @Override
    public void addSticker() {
        if (mListener.isCanAdd()) {
            // Created once, but the drag handler is set again on each add.
            if (mStickerFragment == null) {
                mStickerFragment = StickerFragment.newInstance(false);
            }
            mListener.getDataView().setIndex(-1);
            mStickerFragment.setDragHandler(mListener.getDragHandle());
            changeFragment(mStickerFragment);
        }
    }

    @Override
    public void addText() {
        if (mListener.isCanAdd()) {
            if (mSubtitleNewFragment == null) {
                mSubtitleNewFragment = SubtitleNewFragment.newInstance(false);
                mSubtitleNewFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
                mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
                mSubtitleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            // Opened with no existing caption info, in the STYLE menu, on every add.
            mSubtitleNewFragment.setCurrentInfo(null, MenuType.STYLE, true);
            mSubtitleNewFragment.setTextChangeListener(info -> onTextChanged(info));

            mSubtitleNewFragment.setSubApplyCallback(pipText -> onSubApplied(pipText));
            mListener.onReset();
            change2SubTitleFragment();
        }

    }

    @Override
    public int onBack() {
        // Returns the current fragment's result, or 0 when no fragment is showing.
        if (mCurrentFragment != null) {
            return mCurrentFragment.onBackPressed();
        }
        return 0;
    }

    /**
     * Before switching, the current freeze fragment always saves its data. On pad the current
     * fragment is also paused, unless the new one is an AnimPaintFragment. Both happen even when
     * the switch below is then refused.
     */
    @Override
    public void changeFragment(BaseFragment fragment) {
        // Only a FreezeFragment saves its data here.
        if (mCurrentFragment != null && mCurrentFragment instanceof FreezeFragment) {
            FreezeFragment freezeFragment = (FreezeFragment) mCurrentFragment;
            freezeFragment.saveData();
        }
        if (isPad) {
            Fragment f = mCurrentFragment;
            if (f != null) {
                if (!(fragment instanceof AnimPaintFragment)) {
                    f.onPause();
                }
            }
        }

        // A null fragment, or the one already current, is only logged and not shown again. This is
        // why hideFragment clears mCurrentFragment.
        if (fragment != null && mCurrentFragment != fragment) {
            changeFragment(fragment, true, true);
        } else {
            Log.e("EditMenuHandler", "changeFragment: " + fragment);
        }
    }

    @Override
    public void addPIP() {
        // Pad shows the gallery panel in place; phone opens the media picker instead.
        if (isPad) {
            mRoot.findViewById(R.id.ll_gallery).setVisibility(View.VISIBLE);
        } else {
            mAddCollageLauncher.launch(new SelectMediaContract.IParam(0, 1));
        }
    }

    @Override
    public void addWatermark(Scene scene) {
    }

    @Override
    public void addKeyframe() {
        // The loading dialog is cancelled as soon as addKeyframe returns.
        if (mPIPHandler != null) {
            SysAlertDialog.showLoadingDialog(mContext, R.string.loading);
            mPIPHandler.addKeyframe(false);
            SysAlertDialog.cancelLoadingDialog();
        }
    }

    @Override
    public void addFreeze() {
        // Created once with the resource and effect URLs from the UI config.
        if (mFreezeFragment == null) {
            mFreezeFragment = FreezeFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
        }
        mListener.hideDrag();
        changeFragment(mFreezeFragment);
    }

    @Override
    public void addShelterFrom() {
        onToast(mContext.getString(R.string.vemultitrack_face_toast));
        // The toast is shown on every call; the fragment and its drag handler are set up only
        // once.
        if (mShelterFromFragment == null) {
            mShelterFromFragment = ShelterFromFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
            mShelterFromFragment.setDragHandler(mListener.getDragHandle());
        }
        changeFragment(mShelterFromFragment);
    }

    public EditPIPHandler getPIPHandler() {
        return mPIPHandler;
    }

    /**
     * True only while the track fragment exists and is visible.
     */
    public boolean isTracking() {
        return mTrackFragment != null && mTrackFragment.isVisible();
    }

    public TrackView getTackView() {
        // Null unless the track fragment is visible.
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            return mTrackFragment.getTackView();
        }
        return null;
    }

    public RectF getTrackViewRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            return mTrackFragment.getTrackViewRectF();
        }
        return null;
    }

    public Fragment getCurrent() {
        return mCurrentFragment;
    }

    @Override
    public EditMenuFragment getMenuFragment() {
        return mMenuFragment;
    }

    public void hideMenuFragment() {
        if (mCurrentMenuFragment != null) {
            mManager.beginTransaction().hide(mCurrentMenuFragment).commitAllowingStateLoss();
        }
        // On pad the hidden menu fragment is also paused, as changeFragment does for content
        // fragments.
        if (isPad && mCurrentMenuFragment != null) {
            mCurrentMenuFragment.onPause();
        }
        mRoot.findViewById(R.id.ll_root_menu).setVisibility(View.GONE);
        mCurrentMenuFragment = null;
    }

    public void hideFragment() {
        if (mCurrentFragment != null) {
            // commitAllowingStateLoss lets the hide go through even after the host has saved its
            // state.
            mManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (isPad && mCurrentFragment != null) {
            mCurrentFragment.onPause();
        }
        // Clearing the reference lets a later changeFragment with this same fragment show it again
        // instead of being refused as already current.
        mCurrentFragment = null;
        mRoot.findViewById(R.id.ll_root_menu_fragment).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 and 101 go to the music fragment, 6231 and 6232 to the watermark fragment. Every
        // other code goes to the current fragment, if there is one.
        if (requestCode == 100 || requestCode == 101) {
            if (mMusicFragment != null) {
                mMusicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 6231 || requestCode == 6232) {
            mWatermarkFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mCurrentFragment != null) {
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        mMenuFragment.onBackPressed();
    }

    public boolean isMagnifierUI() {
        // False when the magnifier fragment was never created.
        if (mMagnifierFragment != null) {
            return !mMagnifierFragment.isHidden();
        }
        return false;
    }

    public void onBeautyClick(boolean beauty) {
        if (mBeautyFragmentNew == null) {
            mBeautyFragmentNew = BeautyFragmentNew.newInstance();
        }
        // In edit mode 5 the PIP item's media is used; otherwise the first media of the current
        // scene.
        if (mEditDataHandler.getEditMode() == 5) {
            mBeautyFragmentNew.setMediaObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
        } else {
            mBeautyFragmentNew.setMediaObject((MediaObject) mVideoListener.getCurrentScene().getAllMedia().get(0));
        }
        mBeautyFragmentNew.setmIsBeauty(beauty);
        changeFragment(mBeautyFragmentNew);
    }

    public void onCaptionIdentify(int type) {
        List pipTextWordNewList = mEditDataHandler.getPipTextWordNewList();
        // When recognized text already exists, types 1, 2 and 3 act on it directly and recognition
        // is not run again. Other types do nothing here.
        if (pipTextWordNewList != null && !pipTextWordNewList.isEmpty()) {
            if (type == 1) {
                mListener.onIllustration();
            } else if (type == 2) {
                mListener.showOneKeyPackView();
            } else if (type == 3) { //fast cut
                onFastCutText();
            }
            return;
        }

        saveSub();

        if (mVideoListener.getSceneList() == null) { //no data
            onToast(mContext.getString(R.string.error_scene_none));
            return;
        }

        // Recognition needs some audio: it is refused when the data is muted, has no collage, and
        // has no music list or an empty one.
        if (mEditDataHandler.isMute()
                && mEditDataHandler.getCollageList().isEmpty() && (mEditDataHandler.getMusicInfoList() == null
                || mEditDataHandler.getMusicInfoList().isEmpty())
        ) {
            onToast(mContext.getString(R.string.auto_prompt));

        } else {
            // Flags are reset and the type is stored before the asynchronous load, so
            // onAudioIdentified sees this request's type.
            mClearInvalid = false;
            mEnableKeyPoint = false;
            this.mCaptionType = type;
            AudioIdentifyHelper.load(0, mVideoListener, mEditDataHandler, (dataList, iPathList, pipList) -> onAudioIdentified(dataList, iPathList, pipList));
        }
    }

    public void cancelTask() {
        // Cancelling reports an error with no message to the text handler.
        mTextHandler.resultError(null);
    }

}
