package com.pelvovik.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.mvp.model.ProportionFragmentModel;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.ThumbNailPIPDownUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.EditHelper;
import com.pelvovik.vm.PlayerViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {

    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    private EditDragHandler mDragHandler;
    EditDataHandler mEditDataHandler;
    EditMenuHandler mEditMenuHandler;
    ThumbHorizontalScrollView mHsvTime;
    EditMenuFragment mMenuFragment;
    ThumbNailLineGroup mNailLine;
    VirtualVideo mVirtualVideo;
    List<Scene> mSceneList;
    Handler mHandler;

    private FrameLayout mLlContainer;

    private int mTranslateIndex;
    int mCurrentTime;
    private boolean mIsBackStart;

    private float mPreviewAsp;
    private int mPreviewDuration;

    private LoadingDialog mLoadingDialog;
    boolean isDeluxe;
    private PlayerViewModel mPlayerViewModel;

    private VirtualVideoView mVirtualVideoView;
    private BaseVirtual.Size mNewSize;


    @Override
    public void refreshMediaKFByFilter() {
        int type = mEditDataHandler.getEditMode();
        // In mode 1 an undo step is saved before the keyframe is added. In mode 5 a refresh
        // happens only when a collage exists at the current index.
        if (type == 1) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), 1);
            addMediaKeyframe(false, true);
        } else if(type == 5){
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();

            if(mEditDataHandler.getCollageInfo(currentData.getIndex())!=null)
                mEditMenuHandler.refreshMediaKFByFilter();
        }

    }

    @Override
    public void refreshNailLine() {
        mNailLine.setSceneList(mSceneList);
        // Dropping any pending message first keeps at most one refresh queued.
        mHandler.removeMessages(28);
        mHandler.sendEmptyMessage(28);
    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {
        if (mPlayerViewModel != null)
            mPlayerViewModel.registerPositionListener(listener);
    }

    @Override
    public void setAsp(float asp) {
        // Playback pauses even when the ratio is unchanged.
        onVideoPause();
        if (asp == mEditDataHandler.getAsp()) {
            return;
        }
        // With no scenes there is nothing to refit. This return also guards the get(0) below.
        if (mSceneList.isEmpty())
            return;
        // Fit mode is read from the first media of the first scene before the new ratio is stored.
        boolean isFit = !mSceneList.get(0).getAllMedia().get(0).isShowByRectF();
        float oldAsp = mEditDataHandler.getAsp();
        mEditDataHandler.setAsp(asp);

        int w = mLlContainer.getWidth();
        int h = mLlContainer.getHeight();
        fixPreviewSizeImp(asp);
        // Ratio changes of 0.01 or less are stored and resize the preview, but skip the media
        // refit and resource rebuild.
        if (Math.abs(asp - oldAsp) > 0.01f) {
            showLoading();
            int[] size = new int[]{w, h};

            int vw = ((View) mLlContainer.getParent()).getWidth();
            int vh = ((View) mLlContainer.getParent()).getWidth();

            int[] show = new int[2];
            Rect rect = new Rect();
            MiscUtils.fixShowRect(mPreviewAsp, vw, vh, rect);
            show[0] = rect.width();
            show[1] = rect.height();
            ProportionFragmentModel fragmentModel = new ProportionFragmentModel();
            for (int i = 0, size1 = mSceneList.size(); i < size1; i++) {
                fragmentModel.fixMediaShowRectF(AbstractEditActivity.this, mSceneList.get(i), size, show);
            }

            // Resource fixing finishes asynchronously in onAspResourcesFixed.
            Utils.onFixResources(size, show, mNewSize, mEditDataHandler, mVirtualVideo, mVirtualVideoView,
                    () -> onAspResourcesFixed(size, show));

            refreshMorph(isFit, show);
        }

    }

    @Override
    public void setSelectData(int id) {
        // Only the non-deluxe path sets the timeline id and shows the data group view.
        if (!isDeluxe) {
            mDataLine.setId(id);
            mDataGroupView.start(mEditDataHandler, null);
            onHideDataGroupView(false);
            mDataGroupView.setSelectId(id);
            onXiaoShow();
        } else {
            mDataGroupView.start(mEditDataHandler, null);
            mDataGroupView.setSelectId(id);
        }
    }

    @Override
    public LoadingDialog showLoading(String message) {
        // The dialog is built once and reused for later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(AbstractEditActivity.this).
                    setCancelable(false).setCanceledOnTouchOutside(false).setListener(null).create();
        }

        if (!mLoadingDialog.isShowing()) {
            // A failed show is swallowed, so the progress text is still set and the dialog
            // returned.
            try {
                mLoadingDialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        mLoadingDialog.setProgress(message);
        return mLoadingDialog;
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener listener) {
        if (mPlayerViewModel != null)
            mPlayerViewModel.unregisterPositionListener(listener);
    }

    @Override
    public void updateItemRectF() {
        if (mEditMenuHandler != null) {
            mEditMenuHandler.updateItemRectF();
        }
    }

    @Override
    public void updateSelected(boolean isPip) {
        if (isPip) {
            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this,
                    mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(), () -> onSelectedPipThumbsLoaded());
            int index2 = mDataGroupView.getIndex();
            mDataGroupView.setIndex(index2);
            mEditMenuHandler.onSelectPIP(index2);
        } else {
            dragMedia(true);
        }
    }

    private void onRefresh(boolean isSeek, int time) {
        onVideoPause();
        loadVideo(!isSeek, Utils.ms2s(time));
    }

    @Override
    public int[] getIndexTime() {

        int currentPosition = getCurrentPosition();
        int currentIndex = getCurrentIndex(currentPosition);
        // setIndex runs before mIndex is read, so the returned times follow the playback position.
        setIndex(currentIndex);
        return getIndexTime(mIndex);
    }

    @Override
    public void onSaveStep() {
        // Pip types other than 1, 2 and 3 save nothing.
        int type = getPipType();
        if (type == 1) {
            getParamHandler().onSaveMediaStep(getString(R.string.prompt_adjust_show));
        } else if (type == 2) {
            getParamHandler().onSaveStep(getString(R.string.prompt_adjust), 5);
        } else if (type == 3) {
            mDragHandler.saveStep();
        }
    }

    EditActivityHelper mIEditHelper;


    int mIndex;

    long mTime;


    private void replacePIP(ArrayList<MediaObject> list) {
        if (list != null) {
            // Only the first picked media is used, and a null entry leaves everything unchanged.
            MediaObject object = list.get(0);
            if (object == null)
                return;
            TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
            CollageInfo collageInfo = mEditDataHandler.getCollageInfo(data.getIndex());
            MediaObject oldMedia = collageInfo.getMediaObject();
            collageInfo.setAddTextOriginalImageUrl(object.getMediaPath());

            replaceMedia(object, oldMedia, true);

            DataManager.removeCollage(mVirtualVideo, collageInfo);
            // The replacement is trimmed to the shorter of the old clip and the new media. Old 5 s
            // and new 3 s give 3 s.
            float duration = Math.min(oldMedia.getDuration(), object.getIntrinsicDuration());
            object.setTimeRange(0, duration);

            if (object.getMediaType() ==MediaType.MEDIA_IMAGE_TYPE)
                object.setClearImageDefaultAnimation(true);


            // Timeline start and end are read before setMedia so the clip keeps its place.
            long start = collageInfo.getStart();
            long end = collageInfo.getEnd();
            collageInfo.setMedia(object, null);
            collageInfo.updateLineTime(Utils.ms2s(start), Utils.ms2s(end));
            collageInfo.getMediaObject().refresh();

            EditHelper.replacePipMedia(mEditDataHandler, collageInfo, mVirtualVideo);

            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this, mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(), () -> onReplacedPipThumbsLoaded());

            EditHelper.updateEffectOnPip(mEditDataHandler.getEffectList(), object, collageInfo, mVirtualVideo);
            mMenuFragment.editPIPEnabled(collageInfo);
        }
        // The PIP is reselected and the draft saved even when the list is null.
        int index = mDataGroupView.getIndex();
        mDataGroupView.setIndex(index);
        mEditMenuHandler.onSelectPIP(index);
        mEditDataHandler.onSaveDraft(5);

    }

    private void reverseVideo(CollageInfo currentCollage) {
        // A null collage is ignored. Otherwise the reversed result is handled in
        // onPipVideoReversed.
        if (currentCollage == null)
            return;
        MediaObject mediaObject = currentCollage.getMediaObject();

        new ReverseHandler(this).reverseVideo(
                mediaObject, reversed -> onPipVideoReversed(currentCollage, reversed));
    }

    private int getCurrentIndex(int time) {
        return mIEditHelper.getCurrentIndex(time, mSceneList, mHsvTime);
    }

    @Override
    public void showLoading() {
        showLoading(getString(com.dalrivio.common.R.string.isloading));
    }

    @Override
    public void onPermissionsCancel() {

    }

    /**
     * Transition durations are clamped so neighbouring transitions never overlap. Then a preview
     * window around the transition at mTranslateIndex is played, bounded by mCurrentTime and
     * mPreviewDuration.
     */
    @Override
    public void onTransition(ArrayList<Transition> transitions) {
        onVideoPause();
        mPreviewDuration = 0;
        if (transitions.size() > 1) {
            float oldDuration = 0;
            Scene scene;
            for (int i = 0; i < transitions.size(); i++) {
                // Extra transitions beyond the scene count are ignored.
                if (i >= mSceneList.size())
                    break;
                Transition transition = transitions.get(i);
                scene = mSceneList.get(i);
                float duration;
                // The first transition may use at most half its scene. Each later one gets what
                // the previous transition left of its scene. Scenes of 4 s and 3 s with 2 s
                // transitions: the first gets min(2, 2, 1.5) = 1.5, and the second gets min(3 -
                // 1.5, 2) = 1.5.
                if (oldDuration == 0)
                    duration = scene.getDuration() / 2;
                else
                    duration = scene.getDuration() - oldDuration;
                duration = Math.min(duration, transition.getDuration());

                // The transition is also capped at half the following scene, so the next
                // transition still has room.
                if (i + 1 < mSceneList.size()) {
                    duration = Math.min(duration, mSceneList.get(i + 1).getDuration() / 2);
                }
                oldDuration = duration;
                transition.setDuration(duration);
                scene.setTransition(transitions.get(i));

                mVirtualVideo.updateScene(scene);
                if (i == mTranslateIndex) {
                    mPreviewDuration = Utils.s2ms(transition.getDuration());
                }
            }
        } else {
            Transition transition = transitions.get(0);
            // An out-of-range target index falls back to the scene at the current position and
            // resets mTime.
            if (mTranslateIndex < 0 || mTranslateIndex >= mSceneList.size()) {
                mTime = 0;
                mTranslateIndex = getCurrentIndex();
            }
            Scene scene = mSceneList.get(mTranslateIndex);
            transition.setDuration(Math.min(transition.getDuration(), scene.getDuration() / 2));
            scene.setTransition(transitions.get(0));
            mVirtualVideo.updateScene(scene);
            mPreviewDuration = Utils.s2ms(transition.getDuration());
        }
        // The preview window is twice the transition length, but never shorter than 1500 ms.
        mPreviewDuration = Math.max(1500, mPreviewDuration * 2);

        int[] holder = getIndexTime(mTranslateIndex);
        // This centres the window on holder[1], and mPreviewDuration becomes the end position, not
        // a length. Window 2000, holder[1] 5000: the start is 4000, so the end is 6050 and the
        // start becomes 3950, a 50 ms margin on each side.
        mPreviewDuration += (mCurrentTime = holder[1] - mPreviewDuration / 2) + 50;
        mCurrentTime -= 50;
        mIsBackStart = true;
        setPreview(true);

        seekAndScroll(mCurrentTime);
        onVideoStart();

    }


    @Override
    public void onEditSelectData(int position) {

    }

    public abstract int getLayoutId();


    @Override
    public void updateName(int id, String name) {

    }

}
