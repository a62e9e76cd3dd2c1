package com.pelvovik.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.NoviceTutorialFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.task.TaskViewModel;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.Illustration;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.edit.AudioLineView;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.models.Scene;

import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame , FilterKFCallback, ISelect {
    private ImageView ivMainSplit;//mainline split
    int mDuration;
    private float mPreviewAsp;
    List<Scene> mSceneList;
    boolean isDeluxe;
    private ExportConfiguration mExportConfig;
    private UIConfiguration mUIConfig;
    EditDataHandler mEditDataHandler;
    EditMenuHandler mEditMenuHandler;
    private AudioLineView mAudioLineView;
    private SortModelEx mSortModel;
    private ImageView mBtnKeyFrame;//keyframe animate
    private ViewGroup rlXiaoBtn;
    private View mRlTask;
    private TextView mTvTask;
    private ViewGroup rlMainSplit;
    private ImageView mBtnTask;
    private RelativeLayout rlNovice;//新手指导界面
    AudioView mAudioView;
    private TaskViewModel mTaskViewModel;
    private NoviceTutorialFragment mNoviceTutorialFragment;
    private void initModel() {
        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
         mSortModel = new SortModelEx(this, uiConfig.getArticleUrl(), uiConfig.getIxmeVikUrl(), "", new SortModel.DataCallBack() {
            @Override
            public void onData(List list, String flag) {
                // The loading indicator is hidden on both success and failure, so it never stays
                // up after a response.
                hideLoading();
                // This is an unchecked cast. Any element that is not an Illustration fails with
                // ClassCastException on get.
                List<Illustration> data = list;
                for (int i = 0; i < data.size(); i++) {
                    Illustration item = data.get(i);
                    // Items with no images are skipped, and only the first image's URL is used as
                    // the cache key.
                    if (item.getImages() == null || item.getImages().isEmpty())
                        continue;

                    String url = item.getImages().get(0).getUrl();
                    String cachePath = PathUtils.getMaterialPath(url);
                    if (!PathUtils.fileExists(cachePath)) {
                        // not cached yet: download first
                        startDown(item, url, cachePath, item.getContent(), item.getImages());
                    } else {
                        // mEditMenuHandler must be set before this callback can arrive.
                        mEditMenuHandler.addCollage(cachePath, Utils.ms2s(item.getStart()), Utils.ms2s(item.getEnd()), item.getContent(), item.getImages());
                    }
                }
            }

            @Override
            public void onFailed(String flag) {
                hideLoading();
            }
        });
    }

    private void initNovice() {
        // The fragment is created once, so the close listener is registered only the first time.
        if (mNoviceTutorialFragment == null) {
            mNoviceTutorialFragment = NoviceTutorialFragment.newInstance();
            mNoviceTutorialFragment.setOnClickClose(() -> onNoviceClose());
        }
        // The same fragment instance is reused, so it is removed before being added again in one
        // transaction. commitAllowingStateLoss lets this run after state is saved, but the change
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().remove(mNoviceTutorialFragment).add(R.id.rlNovice, mNoviceTutorialFragment).show(mNoviceTutorialFragment).commitAllowingStateLoss();
    }
    private void initTask() {
        mRlTask = $(R.id.rlTask);
        mTvTask = $(R.id.taskName);
        mBtnTask = $(R.id.taskClose);
        mBtnTask.setOnClickListener(v -> onTaskCloseClick(v));
        mTaskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        mTaskViewModel.getTaskLiveData().observe(this, (task) -> onTaskChanged(task));
    }
    private ShortVideoInfoImp initTemplate(TemplateInfo templateInfo) {
        mExportConfig = SdkEntry.getSdkService().getExportConfig();
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        // Multiplying by 1.0f forces float division, e.g. 1080 / 1920 gives 0.5625 instead of 0. A
        // zero height gives Infinity or NaN rather than an exception.
        this.mPreviewAsp = (templateInfo.getWidth() * 1.0f / templateInfo.getHeight());
        mDuration = (int) Utils.s2ms(templateInfo.getDuration());
        ShortVideoInfoImp info = templateInfo.getShortInfoImp();
        info.setTemplate(true);
        info.setBackupRecover(true);
        // mSceneList must already exist. addAll appends, so calling this twice would duplicate the
        // template's scenes.
        mSceneList.addAll(info.getSceneList());
        mEditDataHandler.setShortVideoInfo(info);
        mEditDataHandler.setEditingVideoDuration(Utils.s2ms(templateInfo.getDuration()));
        mEditDataHandler.setAsp(mPreviewAsp);
        mEditDataHandler.setEditingVideoDuration(mDuration);
        DraftManager.getInstance().setShortInfo(info);
        info.moveToDraft(AbstractEditActivity.this);
        info.restoreData(this);
        return info;
    }

    private void initThumbnail() {
        mAudioView = (AudioView)$(R.id.audio);
        mAudioLineView=$(R.id.audioLine);
        mBtnKeyFrame = $(R.id.btn_keyframe);
        rlXiaoBtn = $(R.id.xiaobtn);
        rlMainSplit = $(R.id.mainSplit);
        ivMainSplit = $(R.id.ivMainSplit);
        // isDeluxe must be set before this runs, because visibility is decided only here.
        if (isDeluxe)
            mAudioView.setVisibility(View.VISIBLE);
        else
             mAudioView.setVisibility(View.GONE);

    }
}
