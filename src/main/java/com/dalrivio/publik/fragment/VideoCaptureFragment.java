/*
 * Captures still frames from the edited video at the playhead, keeps them in a horizontal list,
 * and saves them to the album one by one or stacked vertically into one image, drawing a watermark
 * asset in one configuration. The host activity serves as the VideoHandleListener and, when it
 * implements IVideoEditorHandler, as the editor handler. A DragMediaView placed over the editor
 * container changes where the first media of the first scene is shown. Timeline scrolling seeks
 * the player, and pinch zoom rescales the timeline. Captures run on a pool thread and post back to
 * the handler, which syncs the adapter and the splice button.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.VideoScreenshotAdapter;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.PreviewPositionListener;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.edit.EditZoomRelativeLayout;
import com.dalrivio.publik.ui.editNew.EditThreadPoolUtils;
import com.dalrivio.publik.ui.editNew.ThumbHorizontalScrollView;
import com.dalrivio.publik.ui.editNew.ThumbNailLineGroupNew;
import com.dalrivio.publik.ui.editNew.TimelineViewNew;
import com.dalrivio.publik.utils.EditValueUtils;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IPlayerCallBack only to report the editor's current position; the rest of the
 * behaviour is wired through listeners set up in initView.
 */
public class VideoCaptureFragment extends BaseFragment implements IPlayerCallBack {
    /**
     * Overlay added to the editor container; setupDragView removes and releases any previous
     * instance first, so at most one is attached.
     */
    public DragMediaView dragMediaView;

    public RecyclerView recyclerView;

    public VideoScreenshotAdapter screenshotAdapter;

    public LinearLayout timelineLayout;

    public TimelineViewNew timelineView;

    public IVideoEditorHandler videoEditorHandler;

    public ThumbNailLineGroupNew thumbNailLines;

    public ThumbHorizontalScrollView timelineScrollView;

    //选中的路径
    public ArrayList<String> screenshotPaths = new ArrayList<>();
    //图片集合
    public ArrayList<Bitmap> screenshotBitmaps = new ArrayList<>();

    /**
     * Read once in initView, in the same units as the positions passed to seekTo; it bounds the
     * scroll target in seekAndScroll and sets the timeline width in setThumbWidth.
     */
    public int duration;

    /**
     * Its selected state decides whether saveScreenshots also writes one stacked image; it can be
     * toggled only while two or more captures exist.
     */
    public TextView spliceButton;   //拼接
    public TextView interceptButton;   //截取

    /**
     * onAttach casts the host activity to this type without a check, so the host must implement
     * VideoHandleListener.
     */
    public VideoHandleListener videoHandleListener;

    /**
     * The arguments bundle is empty; nothing in this class reads it back.
     */
    public static VideoCaptureFragment newInstance() {
        Bundle args = new Bundle();
        VideoCaptureFragment fragment = new VideoCaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context up front, so toasts, vibration, asset loading and album saves can use
        // it.
        activity = getContext();
        videoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler) {
            videoEditorHandler = (IVideoEditorHandler) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_video_capture, container, false);
        // The thumbnail cache and the edit thread pool are initialised before initView hands the
        // scene list to the thumbnail group.
        ThumbNailCache.getInstance().init(PathUtils.getThumbCachePath());
        EditThreadPoolUtils.getInstance().init();

        initView();

        // Deferred with post so setupDragView runs after view creation has returned; it takes
        // every size from the container's current width and height.
        thumbNailLines.post(new Runnable() {
            @Override
            public void run() {
                setupDragView(((Scene) videoHandleListener.getSceneList().get(0)).getAllMedia().get(0));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Container size recorded by setupDragView; createDragView uses it to turn the normalised show
     * rect into pixels.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Replaces any existing overlay, then builds a new one for the media at the container's
     * current size. It wires rect changes back into the media's show rect and refreshes the editor
     * so the preview follows the drag.
     */
    private void setupDragView(MediaObject mediaObject) {
        if (null != dragMediaView) {
            videoEditorHandler.getContainer().removeView(dragMediaView);
            dragMediaView.release();
            dragMediaView = null;
        }

        previewWidth = videoEditorHandler.getContainer().getWidth();
        previewHeight = videoEditorHandler.getContainer().getHeight();

        int[] outSize = {videoEditorHandler.getContainer().getWidth(),
                videoEditorHandler.getContainer().getHeight()};

        createDragView(mediaObject, outSize);

        // 拖动 旋转 缩放功能
        boolean control = true;

        dragMediaView.setControl(control);

        dragMediaView.setDrawLine(false);

        dragMediaView.setTouchListener(new DragMediaView.OnTouchListener() {
            // threshold is 20dp in pixels; lastCenterX, lastCenterY and lastChangeTime remember
            // where and when the last vibration fired.
            final int threshold = CoreUtils.dpToPixel(20);//界限距离
            int lastCenterX = 0;
            int lastCenterY = 0;
            long lastChangeTime = 0;// 最近触发震动的时间

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onRectChange() {
                // Rect changes can arrive after the overlay has been released and nulled; they are
                // ignored then.
                if (null == dragMediaView)
                    return;
                RectF rectF = dragMediaView.getSrcRectF();

                // 靠近中轴线时震动提示
                int tempW = videoEditorHandler.getContainer().getWidth();
                Point nowCenter = dragMediaView.getCenter();
                // Vibrates when the centre is within threshold of either midline, more than 1000
                // ms have passed, and the centre has moved more than threshold from the last
                // vibration point. Example: container 1080 wide, threshold 60 px, centre x 520
                // gives |520 - 540| = 20 < 60, so hintX. If the last vibration was at x 530 with
                // the same y, the 10 px move is too small and nothing fires.
                boolean hintX = Math.abs(nowCenter.x - tempW / 2) < threshold;
                int tempH = videoEditorHandler.getContainer().getHeight();
                boolean hintY = Math.abs(nowCenter.y - tempH / 2) < threshold;
                if ((hintX || hintY) && (System.currentTimeMillis() - lastChangeTime > 1000)) {
                    if (Math.abs(lastCenterX - nowCenter.x) > threshold
                            || Math.abs(lastCenterY - nowCenter.y) > threshold) {
                        lastChangeTime = System.currentTimeMillis();
                        lastCenterX = nowCenter.x;//记录上一次的位置
                        lastCenterY = nowCenter.y;

                        Utils.vibrate(activity);
                    }
                }

                dragMediaView.getRotateAngle();

                // Writes the overlay's rect into the media and refreshes both the media and the
                // editor, so the preview redraws with the new placement.
                mediaObject.setShowRectF(rectF);
                mediaObject.refresh();

                videoEditorHandler.getEditor().refresh();
            }
        });

        videoEditorHandler.getContainer().addView(dragMediaView);
    }

    /**
     * The overlay angle is the negated show angle of the media. An empty computed rect, or one
     * exactly 1 by 1 (full frame), is replaced by the unit rect scaled by 0.8 and written back to
     * the media. Otherwise the media's own non-empty show rect takes precedence over the computed
     * one.
     */
    private void createDragView(MediaObject mediaObject, int[] outSize) {
        float angle = -mediaObject.getShowAngle();
        RectF tempShowRectF = MediaAnimHandler.getShowRect(mediaObject, previewWidth, previewHeight);
        RectF showRectF;
        if (tempShowRectF.isEmpty() || (tempShowRectF.width() == tempShowRectF.height() && tempShowRectF.width() == 1)) {
            showRectF = new RectF(0, 0, 1, 1);
            showRectF = MiscUtils.zoomRectF(showRectF, 0.8f, 0.8f); //缩小

            mediaObject.setShowRectF(showRectF);
            mediaObject.refresh();
        } else {
            showRectF = tempShowRectF;
            RectF rectf = mediaObject.getShowRectF();
            if (null != rectf && !rectf.isEmpty())
                showRectF = rectf;
        }

        Rect rect = toPixelRect(showRectF, previewWidth, previewHeight);

        dragMediaView = new DragMediaView(videoEditorHandler.getContainer().getContext(),
                angle, outSize, rect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Scales normalised coordinates to pixels and truncates each edge. Example: (0.25, 0.25, 0.75,
     * 0.75) at 1080x1920 gives (270, 480, 810, 1440).
     */
    private Rect toPixelRect(RectF rectF, int pw, int ph) {
        int left = (int) (rectF.left * pw);
        int top = (int) (rectF.top * ph);
        int right = (int) (rectF.right * pw);
        int bottom = (int) (rectF.bottom * ph);
        return new Rect(left, top, right, bottom);
    }

    private void pause() {
        videoEditorHandler.pause();
    }

    /**
     * The player gets the raw position; only the scroll target is clamped to 0..duration. Example:
     * with duration 10000, position 12000 scrolls to 10000 and -50 scrolls to 0.
     */
    private void seekAndScroll(int position) {
        videoEditorHandler.seekTo(position);

        position = Math.max(0, Math.min(position, duration));
        timelineScrollView.scrollToX(timelineScrollView.progressToScrollX(position), true);
    }

    /**
     * lastZoom holds the last zoom applied during a pinch, with -1 meaning none; isZooming is true
     * only right after a new value was applied.
     */
    public float lastZoom = -1;
    public boolean isZooming = false;

    private void initView() {
        // Duration must be read before setThumbWidth, which sizes the timeline from it.
        duration = videoEditorHandler.getDuration();

        timelineLayout = (LinearLayout) $(R.id.rl_timeline);
        timelineView = (TimelineViewNew) $(R.id.timeline);
        timelineScrollView = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        thumbNailLines = (ThumbNailLineGroupNew) $(R.id.thumbnail);

        setThumbWidth(duration);
        setupSceneList();

        // While a finger is on the timeline, the player is not seeked and thumbnail loading
        // pauses. Scrolls the app starts seek the player and resume loading. The thumbnail
        // progress is updated in both cases.
        timelineScrollView.setScrollViewListener((scrollX, appScroll, touching) -> {
            if (!touching)
                videoEditorHandler.seekTo(timelineScrollView.getProgress());

            updateThumbNailMode(touching);

            thumbNailLines.setProgress(timelineScrollView.getProgress());
        });
        // A confirmed single tap on the timeline pauses playback; returning false leaves the event
        // unconsumed.
        timelineScrollView.setGestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                pause();
                return false;
            }
        });

        EditZoomRelativeLayout relativeLayout = (EditZoomRelativeLayout) $(R.id.ed_thumbnail);
        // onDown pauses playback and stores the current zoom and position. Each onZoom multiplies
        // that base by the gesture scale and clamps the result to 0.1..10. Example: base 1.5 at
        // scale 2 gives 3.0, and at scale 8 gives 12, clamped to 10. Each new value rewidens the
        // timeline and scrolls back to the stored position, so the playhead stays on the same
        // frame.
        relativeLayout.setListener(new EditZoomRelativeLayout.OnZoomListener() {
            int position = 0;
            float baseScale = 1;

            @Override
            public void onZoom(double scale) {
                float zoom = (float) (baseScale * scale);

                if (lastZoom != zoom) {
                    zoom = Math.max(0.1f, Math.min(10, zoom));
                    EditValueUtils.setZoom(zoom);

                    thumbNailLines.zoomChanged();

                    setThumbWidth(duration);
                    seekAndScroll(position);
                    invalidateThumbNails();

                    lastZoom = zoom;
                    isZooming = true;
                } else {
                    isZooming = false;
                    lastZoom = -1;
                }
            }

            @Override
            public void onUp() {

            }

            @Override
            public void onDown() {
                //暂停视频
                pause();
                baseScale = EditValueUtils.zoom;
                position = videoHandleListener.getCurrentPosition();
            }
        });
        // Only seeking, the scroll view and the scene list are supplied to the thumbnail group;
        // the other callbacks do nothing or return null, false or 0.
        thumbNailLines.setListener(new ThumbNailLineGroupNew.OnThumbNailListener() {
            @Override
            public void onScene(int position) {

            }

            @Override
            public MediaObject getEnding() {
                return null;
            }

            @Override
            public ArrayList getTimeList() {
                return null;
            }

            @Override
            public void onSeekTo(int position) {
                seekAndScroll(position);
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return timelineScrollView;
            }

            @Override
            public void onLoad(int position, boolean isIntervalLoad) {

            }

            @Override
            public void onTransition(int position) {

            }

            @Override
            public void onEnding() {

            }

            @Override
            public void onClickCover() {

            }

            @Override
            public boolean onLongBegin(int position) {
                return false;
            }

            @Override
            public void onLongUp(boolean isLocation, int position) {

            }

            @Override
            public void onMute(boolean isMute) {

            }

            @Override
            public void onLongSort(int position, int toPosition) {

            }

            @Override
            public int getIndexStartTime(int index) {
                return 0;
            }

            @Override
            public void registerPositionListener(PreviewPositionListener previewPositionListener) {

            }

            @Override
            public List getSceneList() {
                return videoHandleListener.getSceneList();
            }

            @Override
            public boolean isShowMenu() {
                return false;
            }

        });


        spliceButton = (TextView) $(R.id.tv_splicing);
        interceptButton = (TextView) $(R.id.tv_intercept);
        // With fewer than two captures this only shows a hint; otherwise each tap flips the
        // selected state.
        spliceButton.setOnClickListener(view -> {
            //如果小于两张图 弹提示框
            if (screenshotPaths.size() < 2) {
                onToast(getResources().getString(R.string.vepub_two_pictures));
            } else {
                //已选中的话要去掉  并且选中变成未选中
                if (spliceButton.isSelected()) {
                    spliceButton.setSelected(false);
                } else {
                    spliceButton.setSelected(true);
                }
            }
        });
        // Capturing renders a bitmap, so it is handed to a pool thread.
        interceptButton.setOnClickListener(view -> captureInBackground());

        recyclerView = (RecyclerView) $(R.id.rvData);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Saves read bitmaps through the adapter's getOrderedItems rather than from
        // screenshotBitmaps.
        screenshotAdapter = new VideoScreenshotAdapter(Glide.with(activity));
        //ItemTouchHelper的回调
        RecycItemTouchHelperCallback callback = new RecycItemTouchHelperCallback(screenshotAdapter, false);
        //用于Item的拖拽，侧滑操作
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(screenshotAdapter);

        screenshotAdapter.setOnItemListener(new VideoScreenshotAdapter.OnItemListener() {
            @Override
            public void onDelete(int position) {

                // Both lists drop the same index so paths and bitmaps stay aligned.
                screenshotPaths.remove(position);
                screenshotBitmaps.remove(position);

                // Removing pending updates before sending coalesces quick deletes into one
                // refresh.
                handler.removeMessages(MSG_UPDATE);
                handler.sendEmptyMessage(MSG_UPDATE);
            }
        });
    }

    /**
     * MSG_UPDATE re-syncs the adapter and splice button from the two lists; MSG_CLEAR empties both
     * lists and then calls onSure on the editor handler.
     */
    public static int MSG_UPDATE = 1;
    public static int MSG_CLEAR = 2;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. captureScreenshot runs on a pool thread and posts its list updates and MSG_UPDATE here, so the
     * adapter and buttons are touched on this thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                // Passes the full lists on every update, not just the change.
                screenshotAdapter.addAll(screenshotPaths);
                screenshotAdapter.setOrderedItems(screenshotBitmaps);

                //如果集合里面有数据 拼图按钮显示
                if (screenshotPaths.size() > 0) {
                    spliceButton.setVisibility(View.VISIBLE);
                } else {
                    spliceButton.setVisibility(View.GONE);
                }

                //如果集合只有一个 即使点了拼图 图标也恢复没选中
                if (screenshotPaths.size() < 2) {
                    spliceButton.setSelected(false);
                }
            } else if (msg.what == MSG_CLEAR){
                screenshotBitmaps.clear();
                screenshotPaths.clear();
                videoEditorHandler.onSure();
            }
        }
    };

    /**
     * Capture files made here stay on disk until recycle deletes them; the save helpers delete
     * theirs right after copying to the album.
     */
    public String getTempScreenshotPath() {
        return PathUtils.getTempFilePath("Temp_virtual_screenshot", "png");
    }

    /**
     * Runs on a pool thread. It snapshots a copy of the first scene, inside its own VirtualVideo,
     * at the editor's current position converted by Utils.ms2s. The bitmap is sized to the
     * editor's video. Only after the PNG is written are the path and bitmap added, on the handler
     * thread. A failed snapshot or write adds nothing.
     */
    public final void captureScreenshot() {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = ((Scene) videoHandleListener.getSceneList().get(0)).copy();
        virtualVideo.addScene(scene);

        Bitmap bitmap = Bitmap.createBitmap(videoEditorHandler.getEditor().getVideoWidth(), videoEditorHandler.getEditor().getVideoHeight(), Bitmap.Config.ARGB_8888);

        int currentPosition = videoEditorHandler.getCurrentPosition();

        boolean res = virtualVideo.getSnapshot(activity, Utils.ms2s(currentPosition), bitmap, true);

        if (res) {
            String path = getTempScreenshotPath();

            try {
                BitmapUtils.saveBitmapToFile(bitmap, 100, path);

                handler.post(() -> {
                    screenshotPaths.add(path);
                    screenshotBitmaps.add(bitmap);
                    handler.removeMessages(MSG_UPDATE);
                    handler.sendEmptyMessage(MSG_UPDATE);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 当前播放位置
    @Override
    public int getPlaybackPosition() {
        return videoEditorHandler.getCurrentPosition();
    }

    //图片保到相册
    public void saveScreenshots() {
        if (screenshotPaths.size() > 0) {
            boolean watermark = TextUtils.isEmpty(BaseSdkEntry.getSdkService().getExportConfig().getWatermarkPath());
            if (BaseSdkEntry.getSdkService().getUIConfig().isAloneApp() && !watermark) {
                saveWatermarkedImages();
                if (spliceButton.isSelected()) {
                    saveSplicedImagesWithWatermark(screenshotAdapter.getOrderedItems());
                } else {
                    onToast(getResources().getString(R.string.vepub_splicing_Save_to_album));
                }

            } else {
                for (int i = 0; i < screenshotPaths.size(); i++) {
                    Utils.saveToAlbum(activity, screenshotPaths.get(i));
                }
                if (spliceButton.isSelected()) {
                    saveSplicedImages(screenshotAdapter.getOrderedItems());
                } else {
                    onToast(getResources().getString(R.string.vepub_splicing_Save_to_album));
                }

            }
        }
    }

    public final void captureInBackground() {
        ThreadPoolUtils.executeEx(() -> captureScreenshot());
    }

    /**
     * Draws each ordered capture at the origin of a canvas sized to the first capture, with the
     * watermark in the bottom-right corner. Example: a 1080x1920 canvas with a 200x80 watermark
     * puts it at (880, 1840). Each result goes to a temporary file, is copied to the album, and
     * the temporary file is deleted.
     */
    public final void saveWatermarkedImages() {
        Bitmap watermarkBitmap = loadAssetBitmap(activity, "watermark.png");
        ArrayList<Bitmap> bitmaps = screenshotAdapter.getOrderedItems();
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (Bitmap bitmap : bitmaps) {
            Canvas canvas = new Canvas(combinedBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(watermarkBitmap, width - watermarkBitmap.getWidth(), height - watermarkBitmap.getHeight(), null);
            String path = getTempScreenshotPath();
            try {
                BitmapUtils.saveBitmapToFile(combinedBitmap, 100, path);
                Utils.saveToAlbum(activity, path);
                PathUtils.deleteFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stacks the images top to bottom on a canvas as wide as the widest image and as tall as all
     * of them together; narrower images are left-aligned. Example: 1080x1920 and 720x1280 give
     * 1080x3200, with the second image drawn at y = 1920. The temporary file is deleted after the
     * album copy.
     */
    public final void saveSplicedImages(ArrayList<Bitmap> bitmaps) {
        int totalWidth = bitmaps.get(0).getWidth();
        int totalHeight = bitmaps.get(0).getHeight();
        for (int i = 1; i < bitmaps.size(); i++) {
            if (totalWidth < bitmaps.get(i).getWidth()) {
                totalWidth = bitmaps.get(i).getWidth();
            }
            totalHeight += bitmaps.get(i).getHeight();
        }

        Bitmap combinedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(bitmaps.get(0), 0, 0, null);
        int drawHeight = 0;

        for (int i = 1; i < bitmaps.size(); i++) {
            drawHeight += bitmaps.get(i - 1).getHeight();
            canvas.drawBitmap(bitmaps.get(i), 0, drawHeight, null);
        }

        String path = getTempScreenshotPath();

        try {
            BitmapUtils.saveBitmapToFile(combinedBitmap, 100, path);
            Utils.saveToAlbum(activity, path);
            PathUtils.deleteFile(path);
            onToast(getResources().getString(R.string.vepub_splicing_Save_to_album));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same stacking as saveSplicedImages, plus one watermark in the bottom-right corner of the
     * whole image. Example: 1080x3200 with a 200x80 watermark puts it at (880, 3120).
     */
    public final void saveSplicedImagesWithWatermark(ArrayList<Bitmap> bitmaps) {
        Bitmap watermarkBitmap = loadAssetBitmap(activity, "watermark.png");
        int totalWidth = bitmaps.get(0).getWidth();
        int totalHeight = bitmaps.get(0).getHeight();
        for (int i = 1; i < bitmaps.size(); i++) {
            if (totalWidth < bitmaps.get(i).getWidth()) {
                totalWidth = bitmaps.get(i).getWidth();
            }
            totalHeight += bitmaps.get(i).getHeight();
        }

        Bitmap combinedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(bitmaps.get(0), 0, 0, null);
        int drawHeight = 0;

        for (int i = 1; i < bitmaps.size(); i++) {
            drawHeight += bitmaps.get(i - 1).getHeight();
            canvas.drawBitmap(bitmaps.get(i), 0, drawHeight, null);
        }

        canvas.drawBitmap(watermarkBitmap, totalWidth - watermarkBitmap.getWidth(), totalHeight - watermarkBitmap.getHeight(), null);

        String path = getTempScreenshotPath();
        try {
            BitmapUtils.saveBitmapToFile(combinedBitmap, 100, path);
            Utils.saveToAlbum(activity, path);
            PathUtils.deleteFile(path);
            onToast(getResources().getString(R.string.vepub_splicing_Save_to_album));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught and only
     * logged.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The content width is ceil(duration / thumbDuration(zoom) * thumbWidth), and the screen width
     * is added to give the layout width. Example: duration 10000, thumb duration 1000 and thumb
     * width 100 give 1000, so 2080 on a 1080-wide screen. The scroll view receives the unpadded
     * width. The layout-param casts require timelineLayout to sit in a FrameLayout and the other
     * two views in a LinearLayout.
     */
    public final void setThumbWidth(int duration) {
        int widthPixels = CoreUtils.getMetrics().widthPixels;
        int width = (int) Math.ceil(duration * 1f / Utils.getThumbDuration(EditValueUtils.zoom) * EditValueUtils.thumbWidth);
        int lineWidth = widthPixels + width;

        timelineScrollView.setDuration(duration);
        timelineScrollView.setLineWidth(width);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timelineLayout.getLayoutParams();
        layoutParams.width = lineWidth;
        timelineLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams timelineViewParams = (LinearLayout.LayoutParams) timelineView.getLayoutParams();
        timelineViewParams.width = lineWidth;
        timelineView.setLayoutParams(timelineViewParams);

        LinearLayout.LayoutParams thumbNailLinesParams = (LinearLayout.LayoutParams) thumbNailLines.getLayoutParams();
        thumbNailLinesParams.width = lineWidth;
        thumbNailLines.setLayoutParams(thumbNailLinesParams);
    }

    public final void setupSceneList() {
        thumbNailLines.setSceneList(videoHandleListener.getSceneList());
    }

    /**
     * Called after a zoom, so the thumbnails redraw at the new scale.
     */
    public final void invalidateThumbNails() {
        thumbNailLines.invalidate();
    }

    /**
     * Pressing pauses playback; moving seeks to the timeline's current progress.
     */
    public IViewTouchListener touchListener = new IViewTouchListener() {
        @Override
        public void onActionUp() {

        }

        @Override
        public void onActionDown() {
            pause();
        }

        @Override
        public void onActionMove() {
            videoEditorHandler.seekTo(timelineScrollView.getProgress());
        }
    };

    /**
     * In all three scroll phases the player is seeked only when the scroll was not caused by
     * touch.
     */
    public ScrollViewListener scrollListener = new ScrollViewListener() {
        @Override
        public void onScrollBegin(View v, int x, int y, boolean touching) {
            if (!touching) {
                videoEditorHandler.seekTo(timelineScrollView.getProgress());
            }
        }

        @Override
        public void onScrollProgress(View v, int x, int y, boolean touching) {
            if (!touching) {
                videoEditorHandler.seekTo(timelineScrollView.getProgress());
            }
        }

        @Override
        public void onScrollEnd(View v, int x, int y, boolean touching) {
            if (!touching) {
                videoEditorHandler.seekTo(timelineScrollView.getProgress());
            }
        }
    };

    /**
     * Stops thumbnail loading while the user scrolls by hand and restarts it otherwise.
     */
    public final void updateThumbNailMode(boolean isScrolling) {
        if (isScrolling) {
            thumbNailLines.pauseLoad();
        } else {
            thumbNailLines.startLoad(2);
        }
    }

    /**
     * Deletes every capture file before clearing the lists, which would otherwise lose the paths.
     * Zoom is reset to 1 because EditValueUtils holds it statically, and a later timeline would
     * otherwise open at this zoom.
     */
    @Override
    public void recycle() {
        for (int i = 0; i < screenshotPaths.size(); i++) {
            PathUtils.deleteFile(screenshotPaths.get(i));
        }
        if (null != thumbNailLines) {
            thumbNailLines = null;
        }
        ThumbNailCache.getInstance().recycle();
        EditValueUtils.setZoom(1);
        screenshotPaths.clear();
        screenshotBitmaps.clear();
    }

    public interface OnVideoCaptureListener {
    }

}
