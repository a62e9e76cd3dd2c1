/*
 * Lets the user pick a speed-curve preset for one media item, apply it, and edit the curve's
 * points in a custom panel. The media is either the first media of a scene or a collage's media.
 * onCreateView builds the views and loads the presets from an asset JSON file into curveInfoList
 * and the adapter. It then reads the scene or collage from speedCurve and restores the curve
 * stored in the media's VideoOb tag. Picking a preset copies it into curveInfo, and setSpeed
 * applies it to the media, updates the editor and reports the time range to speedCallback.
 * SpeedCurveView events drive seeks, the speed label and point edits, and editor position
 * callbacks move the curve's progress marker. The host activity must implement IVideoEditorHandler
 * and ISpeedCallback, and setSpeedCurveCallback must be called before the view is created.
 */
package com.dalrivio.publik.fragment.speed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SpeedCurveAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.speed.callback.ISpeedCallback;
import com.dalrivio.publik.fragment.speed.callback.ISpeedCurve;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.CurveInfo;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.model.SpeedCurveInfo;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.SpeedCurveView;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedCurveFragment extends BaseFragment implements IVideoEditorHandler.EditorPreviewPositionListener {

    /**
     * Takes no arguments; the scene or collage comes from speedCurve when the view is created.
     */
    public static SpeedCurveFragment newInstance() {
        return new SpeedCurveFragment();
    }

    /**
     * 变速编辑的场景
     */
    public Scene scene;
    /**
     * 拼图的信息
     */
    public CollageInfo collageInfo;
    public SoundInfo soundInfo;
    /**
     * 当前的视屏信息
     */
    public MediaObject mediaObject;
    /**
     * Working copy of the selected preset that the custom panel edits; it is null when
     * restoreSelect finds no stored curve for the media.
     */
    public CurveInfo curveInfo;
    /**
     * 时间的格式
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("##0.0");
    /**
     * Index 0 is the "original speed" entry with null points, followed by the asset presets in
     * JSON order; positions match the adapter's items.
     */
    public final ArrayList<CurveInfo> curveInfoList = new ArrayList<>();
    /**
     * 当前选择项
     */
    public int selectedIndex = -1;
    /**
     * 是否改变过
     */
    public boolean hasChanged = false;

    public IVideoEditorHandler videoEditorHandler;
    public ISpeedCallback speedCallback;

    /**
     * 相关View
     */
    public RecyclerView recyclerView;
    public LinearLayout editLayout;
    /**
     * 回调
     */
    public ICurve curveCallback;
    public ISpeedCurve speedCurve;
    public LinearLayout groupLayout;
    public TextView nameText, speedText, changeText, durationText;
    public SpeedCurveView speedCurveView;
    public ImageView playButton;
    /**
     * 自定义选中点
     */
    public TextView pointText;
    public SpeedCurveAdapter speedCurveAdapter;
    public Handler messageHandler;
    public Drawable addDrawable, deleteDrawable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement both interfaces fails here with ClassCastException; the
        // listener registered here is removed in onDestroy.
        videoEditorHandler = (IVideoEditorHandler) context;
        speedCallback = (ISpeedCallback) context;
        videoEditorHandler.registerEditorPositionListener(this);
    }

    @Override
    public void onEditorPrepared() {

    }

    @Override
    public void onEditorPreviewComplete() {

    }

    @Override
    public void onEditorGetPosition(int currentPosition, int duration) {
        // The marker only moves while the custom panel is visible, the editor is playing and a
        // media is set.
        if (isActive && editLayout.getVisibility() == View.VISIBLE
                && videoEditorHandler.getEditor().isPlaying() && mediaObject != null) {
            // Ratio of the media's current position to its duration without speed, e.g. 2.5
            // against 10 puts the marker at 0.25.
            float progress = mediaObject.getCurrentPosition() / mediaObject.getDurationNoneSpeed();
            speedCurveView.setProgress(progress);
        }
    }

    @Override
    public int onBackPressed() {
        //自定义界面时返回到曲线列表
        if (editLayout.getVisibility() == View.VISIBLE) {
            customize(true);
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView finds recyclerView before init attaches the adapter, and init
        // creates the adapter before initData fills it.
        rootView = inflater.inflate(R.layout.vepub_fragment_speed_curve, container, false);
        initView();
        init();
        initHandle();
        initData();

        // speedCurve must already be set; a scene takes precedence over a collage.
        scene = speedCurve.getScene();
        collageInfo = speedCurve.getCollageInfo();
        if (scene != null) {
            mediaObject = scene.getAllMedia().get(0);
            switchScene();
        } else if (collageInfo != null) {
            mediaObject = collageInfo.getMediaObject();
            this.restoreSelect();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops a pending label-hide message so it cannot touch the views after the fragment
            // is destroyed.
            messageHandler.removeCallbacksAndMessages(null);
        }
        videoEditorHandler.unregisterEditorPositionListener(this);
    }

    /**
     * 初始化handler
     */
    public final void initHandle() {
        // Message 20 fades out and hides the speed label; onUp sends it one second after a drag,
        // and the next drag removes it.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 20) {
                    speedText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                    speedText.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * 初始化变量
     */
    private void init() {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
        // minimum size here.
        addDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vepub_ic_symbol_add, null);
        if (addDrawable != null) {
            addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(),
                    addDrawable.getMinimumHeight());
        }

        deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.vepub_ic_symbol_delete, null);
        if (deleteDrawable != null) {
            deleteDrawable.setBounds(0, 0, deleteDrawable.getMinimumWidth(),
                    deleteDrawable.getMinimumHeight());
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        speedCurveAdapter = new SpeedCurveAdapter(Glide.with(this), activity);
        // Repeat clicks let a second tap on the selected preset open the custom panel through
        // onCurveSelected.
        speedCurveAdapter.setEnableRepeatClick(true);
        speedCurveAdapter.setOnItemClickListener((position, info) -> onCurveSelected(position, (CurveInfo) info));
        recyclerView.setAdapter(speedCurveAdapter);
    }

    /**
     * 初始化相关布局
     */
    private void initView() {
        recyclerView = (RecyclerView) $(R.id.rv_curve);
        editLayout = (LinearLayout) $(R.id.rl_edit);
        groupLayout = (LinearLayout) $(R.id.rvGroup);
        nameText = (TextView) $(R.id.tvName);
        speedText = (TextView) $(R.id.tv_speed);
        changeText = (TextView) $(R.id.tv_change);
        durationText = (TextView) $(R.id.tv_duration);
        pointText = (TextView) $(R.id.btn_point);
        playButton = (ImageView) $(R.id.btn_play);
        speedCurveView = (SpeedCurveView) $(R.id.scv_curve);
        speedCurveView.setListener(new SpeedCurveView.OnSpeedCurveListener() {
            // True from the first onSpeed of a drag until onUp, so the label is shown once per
            // drag and hidden only after a speed drag.
            private boolean isSpeedChanging = false;
            private int[] indexTimes;

            @Override
            public void onSpeed(float speed) {
                // Only the first speed event of a drag cancels the pending hide and shows the
                // label.
                if (!isSpeedChanging) {
                    if (messageHandler != null) {
                        messageHandler.removeMessages(20);
                    }
                    speedText.setVisibility(View.VISIBLE);
                }
                isSpeedChanging = true;
                speedText.setText(getString(R.string.vepub_speed_show, decimalFormat.format(speed)));//设置当前的速度
            }

            @Override
            public void onDown() {
                // Captures the media's range on the timeline at touch-down; onProgress does
                // nothing until this is set.
                indexTimes = speedCallback.getIndexTime();
                videoEditorHandler.pause();
                playButton.setImageResource(R.drawable.vepub_btn_edit_play);
            }

            @Override
            public void onProgress(float progress) {
                if (indexTimes == null || mediaObject == null) {
                    return;
                }
                int pos;//保存相对于当前媒体的时间
                // The curve fraction times the media's duration in seconds, converted to
                // milliseconds.
                pos = Utils.s2ms(progress * mediaObject.getDuration());
                //跳转的时间判断是否处于视频在完整的选中区间内
                if (pos < 50) {
                    pos = 50 + pos;
                } else if (pos >= Utils.s2ms(mediaObject.getDuration())) {
                    pos -= 50;
                }
                //跳转时间
                videoEditorHandler.seekTo(pos + indexTimes[0]);
            }

            @Override
            public void onChange(ArrayList<SpeedCurveInfo> infoList) {
                //有改变过
                $(R.id.btnReset).setEnabled(true);
                // The edited points are written to the media at once so the new duration can be
                // shown; the editor itself is only updated when onUp calls setSpeed.
                curveInfo.setCurveInfos(infoList);
                if (mediaObject != null) {
                    mediaObject.setSpeed(curveInfo.getSpeedPoint());
                    changeText.setText(getString(R.string.vepub_time_show, decimalFormat.format(mediaObject.getDuration())));//设置改变的时间
                } else if (soundInfo != null) {
                    changeText.setText(getString(R.string.vepub_time_show, decimalFormat.format(soundInfo.getDuration())));
                }
            }

            @Override
            public void onUp() {
                // Commits the edit through setSpeed, then schedules the label hide one second
                // later if the speed was dragged.
                setSpeed();
                videoEditorHandler.pause();
                if (messageHandler != null && isSpeedChanging) {
                    messageHandler.removeMessages(20);
                    messageHandler.sendEmptyMessageDelayed(20, 1000);
                }
                isSpeedChanging = false;
            }

            @Override
            public void onClickStatus(int status) {
                // Status 1 offers adding a point, status 2 offers removing one, and any other
                // status shows a disabled remove button.
                if (status == 1) {//可添加
                    pointText.setEnabled(true);
                    pointText.setText(getText(R.string.vepub_add_point));
                    pointText.setCompoundDrawables(addDrawable, null, null, null);
                } else if (status == 2) {//可移除
                    pointText.setEnabled(true);
                    pointText.setText(getText(R.string.vepub_delete_point));
                    pointText.setCompoundDrawables(deleteDrawable, null, null, null);
                } else {
                    pointText.setText(getText(R.string.vepub_delete_point));
                    pointText.setCompoundDrawables(deleteDrawable, null, null, null);
                    pointText.setEnabled(false);
                }
            }
        });

        $(R.id.btnReset).setOnClickListener(v -> {
            // Copies the points of the list preset at selectedIndex back into curveInfo, redraws,
            // reapplies, and disables reset until the next change.
            if (selectedIndex > 0 && selectedIndex < curveInfoList.size()) {//当前有选中
                CurveInfo info = speedCurveAdapter.getItem(selectedIndex);
                curveInfo.setCurveInfo(info);
                speedCurveView.setCurvePoints(curveInfo.getCurveInfos());

                setSpeed();
                $(R.id.btnReset).setEnabled(false);
            }
        });
        $(R.id.btnDefine).setOnClickListener(v -> customize(true));//切换到原列表
        playButton.setOnClickListener(v -> {
            // In the custom panel, play previews only this media's range; otherwise it toggles
            // playback of the whole editor.
            if (editLayout.getVisibility() == View.VISIBLE) {//自定义模式下有变速
                if (videoEditorHandler.getEditor().isPlaying()) {
                    videoEditorHandler.pause();
                    playButton.setImageResource(R.drawable.vepub_btn_edit_play);
                } else {//持续预览变速
                    preview();
                }
            } else {
                if (videoEditorHandler.getEditor().isPlaying()) {//暂停
                    videoPause();
                } else {
                    videoEditorHandler.start();
                    playButton.setImageResource(R.drawable.vepub_btn_edit_pause);
                }
            }
        });
        // The play button is shown only when speedCallback reports curve speed mode.
        playButton.setVisibility(speedCallback.isCurveSpeed() ? View.VISIBLE : View.GONE);
        pointText.setOnClickListener(v -> speedCurveView.togglePoint());//点击切换节点(增加或者删除)
        $(R.id.btnReset).setEnabled(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first keeps a repeated view creation from duplicating the presets.
        curveInfoList.clear();
        curveInfoList.add(new CurveInfo(0, getString(R.string.vepub_speed_original), R.drawable.vepub_none, null));

        // Without a context, no JSON is read and only the original entry is listed.
        boolean isCN = true;
        String json = null;
        if (getContext() != null) {
            json = CoreUtils.getAssetText(getContext().getAssets(), "speed/curve_speed.json");
            isCN = ChangeLanguageHelper.isZh(getContext());
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ArrayList<SpeedCurveInfo> curveInfos = new ArrayList<>();
                    // Chinese names are used when the app language is Chinese; otherwise the
                    // English name is used.
                    String title = object.optString(isCN ? "name_zh" : "name_en");
                    int id = object.optInt("id");

                    // Cover images are addressed as asset URIs under the speed folder.
                    String cover = "file:///android_asset/speed/" + object.optString("icon");
                    JSONArray pointArray = object.optJSONArray("speed_points");
                    if (pointArray != null) {
                        for (int j = 0; j < pointArray.length(); j++) {
                            JSONObject point = pointArray.getJSONObject(j);
                            // Each point pairs a time value "t" with a speed value "s".
                            curveInfos.add(new SpeedCurveInfo((float) point.optDouble("t"),
                                    (float) point.optDouble("s")));
                        }
                    }
                    // Asset presets pass -1 as the drawable id and carry the cover URI instead.
                    CurveInfo info = new CurveInfo(id, title, -1, curveInfos);
                    info.setCover(cover);
                    curveInfoList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        speedCurveAdapter.addData(curveInfoList, 0);
    }

    /**
     * 点击曲线
     *
     * @param curveInfo 选择的curveInfo
     */
    public final void onCurveSelected(int i, CurveInfo curveInfo) {
        // Stored before branching so reset targets this item; the entry is read from curveInfoList
        // by position.
        selectedIndex = i;
        CurveInfo info = curveInfoList.get(i);
        // Tapping the already applied preset opens its editor unless it is the original entry,
        // which has nothing to edit; any other tap applies a fresh copy.
        if (this.curveInfo != null && info.getId() == this.curveInfo.getId()) {//选择的是已选中的
            if (i != 0) {//不是原速
                customize(false);
            }
        } else {//变速
            // A copy of the list entry becomes curveInfo, so later edits through setCurveInfos
            // leave the preset as it is for reset.
            this.curveInfo = new CurveInfo(info.getId(), info.getName(), info.getDrawableId(), null);
            this.curveInfo.setCurveInfo(info);
            setSpeed();
        }
    }


    /**
     * 恢复选择
     */
    private void restoreSelect() {
        // Starts from no selection; both time labels are filled, and the curve is read back from
        // the VideoOb tag that applyCurveInfo stored on the media.
        curveInfo = null;
        if (mediaObject != null) {
            durationText.setText(getString(R.string.vepub_time_show, decimalFormat.format(mediaObject.getDurationNoneSpeed())));
            changeText.setText(getString(R.string.vepub_time_show, decimalFormat.format(mediaObject.getDuration())));
            Object t = mediaObject.getTag();
            if (t instanceof VideoOb) {
                curveInfo = ((VideoOb) t).getCurveInfo();
                if (curveInfo != null) {
                    // Re-seeds the points from the media's own curve so the view matches what is
                    // applied.
                    curveInfo.setSpeedPoint(mediaObject.getSpeedCurvePoints());
                    speedCurveView.setCurvePoints(curveInfo.getCurveInfos());
                    if (speedCurveAdapter != null) {
                        speedCurveAdapter.setCheck(curveInfo.getId());
                        recyclerView.scrollToPosition(speedCurveAdapter.getChecked());
                    }
                    return;
                }
            }
            // With no stored curve, the original entry is checked.
            speedCurveAdapter.setCheck(0);
            recyclerView.scrollToPosition(speedCurveAdapter.getChecked());
        }
    }

    /**
     * 点击播放
     */
    private void preview() {
        // Restarts the marker; the previewed range narrows a scene's range by 50 ms each side,
        // e.g. [1000, 5000] becomes [1050, 4950], and uses a collage's or sound's start and end as
        // they are.
        speedCurveView.setProgress(0);
        int[] indexTime;
        if (scene != null) {
            indexTime = speedCallback.getIndexTime();
            indexTime[0] += 50;
            indexTime[1] -= 50;
        } else if (collageInfo != null) {
            indexTime = new int[]{collageInfo.getStart(), collageInfo.getEnd()};
        } else if (soundInfo != null) {
            indexTime = new int[]{soundInfo.getStart(), soundInfo.getEnd()};
        } else {
            return;
        }
        speedCallback.onPreview(-1, indexTime[0], indexTime[1]);
        playButton.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    /**
     * 设置变速
     */
    public final void setSpeed() {
        // Does nothing without a media; playback is paused before the media is changed.
        if (mediaObject != null) {
            videoPause();
            if (!hasChanged) {
                hasChanged = true;
            }
            // Writes the speed to the media and records curveInfo in its VideoOb tag.
            applyCurveInfo(mediaObject, curveInfo);
            if (curveInfo != null) {
                changeText.setText(getString(R.string.vepub_time_show, decimalFormat.format(mediaObject.getDuration())));
            }
            // A scene is pushed back to the editor and reported with false and a range narrowed by
            // 50 ms each side; a collage recomputes its speed and is reported with true and its
            // full range.
            if (scene != null) {
                videoEditorHandler.getEditorVideo().updateScene(scene);
                int[] indexTime = speedCallback.getIndexTime();
                indexTime[0] += 50;
                indexTime[1] -= 50;
                speedCallback.onSpeed(false, indexTime);
            } else if (collageInfo != null) {
                collageInfo.updateSpeed();
                CollageManager.updateCollage(videoEditorHandler.getEditorVideo(), collageInfo);
                int[] indexTime = new int[]{collageInfo.getStart(), collageInfo.getEnd()};
                speedCallback.onSpeed(true, indexTime);
            }
        }
    }

    /**
     * 暂停播放
     */
    private void videoPause() {
        videoEditorHandler.pause();
        playButton.setImageResource(R.drawable.vepub_btn_edit_play);
    }


    /**
     * 更改界面选项
     *
     * @param status 状态 true 显示 原来选项  false 显示自定义调节
     */
    public final void customize(boolean status) {
        // True shows the preset list and false opens the custom panel; curveCallback must be set
        // through setCurveCallback first.
        if (status) {//显示原来的选项
            curveCallback.setEditable(false);
            groupLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        } else {//显示自定义
            videoPause();
            // The panel opens only when a curve is selected, otherwise the list stays shown.
            if (curveInfo != null) {//确保有赋值
                curveCallback.setEditable(true);
                groupLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                nameText.setText(curveInfo.getName());
                speedCurveView.setCurvePoints(curveInfo.getCurveInfos());
            }
        }
    }

    /**
     * 回调按钮
     */
    public void setCurveCallback(ICurve curveCallback) {
        this.curveCallback = curveCallback;
    }

    public void setSpeedCurveCallback(ISpeedCurve speedCurve) {
        this.speedCurve = speedCurve;
    }

    public CurveInfo getCurrentCurveInfo() {
        return curveInfo;
    }

    /**
     * 应用到媒体
     */
    public static void applyCurveInfo(MediaObject mediaObject, CurveInfo curveInfo) {
        // Resets the speed to 1, then applies the curve's points, or null when there is no curve.
        mediaObject.setSpeed(1f);
        if (curveInfo != null) {
            mediaObject.setSpeed(curveInfo.getSpeedPoint());
        } else {
            mediaObject.setSpeed(null);
        }
        // Stores the curve on the media's VideoOb tag so restoreSelect can find it later; a
        // missing tag is built from the trim bounds, with type 1 for images and 0 otherwise.
        Object t = mediaObject.getTag();
        if (t instanceof VideoOb) {
            ((VideoOb) t).setCurveInfo(curveInfo);
        } else {
            VideoOb videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE ? 1 : 0, null, 0);
            videoOb.setCurveInfo(curveInfo);
            mediaObject.setTag(videoOb);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On showing again, a scene-based fragment re-reads its media, while a collage or sound
        // restores the stored selection.
        if (!hidden) {
            if (collageInfo == null && soundInfo == null) {
                switchScene();
            } else {
                restoreSelect();
            }
        }
    }

    public void switchScene() {
        // Skips collages, and keeps the current media while the custom panel is open; scene must
        // be non-null once the adapter exists.
        if (collageInfo != null || (mediaObject != null && editLayout.getVisibility() == View.VISIBLE)) {
            return;
        }
        mediaObject = null;
        if (speedCurveAdapter != null) {
            mediaObject = scene.getAllMedia().get(0);
            // An image media stays set but its selection is not restored.
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                return;
            }
            restoreSelect();
        }
    }

    /**
     * Told true when the custom panel opens and false when the list returns.
     */
    public interface ICurve {

        void setEditable(boolean editable);
    }

}
