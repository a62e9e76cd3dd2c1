/*
 * Lets the user choose the video's cover: either a frame picked by scrolling a thumbnail timeline
 * that seeks the editor, or an imported image. An import runs from the picker launcher to the crop
 * launcher to handleCropScene. handleCropScene renders a snapshot of the cropped scene on a pool
 * thread, saves it as a temporary image and posts the path to the handler. The handler then shows
 * the image, stores the path on the host's VideoCoverInfo and reloads the editor. The host context
 * must implement both IVideoEditorHandler and Callback, because onAttach casts it to each.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.contracts.CoverContact;
import com.dalrivio.publik.contracts.CoverCropContact;
import com.dalrivio.publik.model.VideoCoverInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.List;

/**
 * 封面选择
 */
public class CoverFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Its checked id is what isImport reports, and reset2VideoFrame checks the video-frame button
     * here when an import is abandoned.
     */
    public RadioGroup coverTypeGroup;
    public IVideoEditorHandler editorHandler;
    public TimelineHorizontalScrollView timelineScrollView;
    public ThumbNailLines thumbNailLines;
    public Callback callback;
    public ImageView coverImageView;
    /**
     * The 'what' code that handleCropScene sends with the saved cover path in obj; handleMessage
     * acts only on this code.
     */
    public final int localCoverMessage = 1900;
    public final int localCoverMessageArg = 200;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; the pool thread in handleCropScene hands its result here so views are changed on
     * that thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The view may have been destroyed while the snapshot was being rendered, so the
            // message is dropped when getView() is null.
            if (msg.what == localCoverMessage && getView() != null) {
                onLocalCoverUI();
                String coverPath = (String) msg.obj;
                GlideUtils.loadImage(Glide.with(CoverFragment.this), coverImageView, coverPath, 5);
                SysAlertDialog.cancelLoadingDialog();
                // The path is stored before reload so the editor reloads with the new cover.
                setCoverPath(coverPath);
                editorHandler.reload(false);
            }
            return false;
        }
    });
    /**
     * Starts in frame mode and is passed to openAddText, so the text editor knows which cover type
     * is active.
     */
    public boolean isVideoFrameMode = true;
    /**
     * Set when an image is picked and reused by handleCropScene, so the snapshot matches the crop
     * ratio.
     */
    public float aspectRatio;
    public ActivityResultLauncher imagePickerLauncher;
    public ActivityResultLauncher cropLauncher;
    /**
     * The pixel of the last thumbnail redraw triggered by scrollToPixel, used to throttle redraws.
     */
    public int lastScrollPosition = 0;

    public static CoverFragment newInstance() {
        Bundle args = new Bundle();

        CoverFragment fragment = new CoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement both interfaces fails here with ClassCastException.
        editorHandler = (IVideoEditorHandler) context;
        callback = (Callback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both launchers are registered in onCreate, before the fragment starts, as the Activity
        // Result API requires.
        imagePickerLauncher = registerForActivityResult(new CoverContact(), result -> {
            if (result != null && result.size() > 0) {
                try {
                    // Only the first picked item is used; a null or empty result falls back to
                    // frame mode.
                    MediaObject mediaObject = new MediaObject(result.get(0));
                    mediaObject.setClearImageDefaultAnimation(true);
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    // Multiplying by 1f forces float division; for example, 1080 by 1920 gives
                    // 0.5625.
                    aspectRatio = editorHandler.getEditor().getVideoWidth() * 1f /
                            editorHandler.getEditor().getVideoHeight();
                    cropLauncher.launch(new CoverCropContact.ICrop(scene, aspectRatio));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    reset2VideoFrame();
                }
            } else {
                reset2VideoFrame();
            }
        });
        // The crop result may be null when cropping is cancelled; handleCropScene handles that
        // case.
        cropLauncher = registerForActivityResult(new CoverCropContact(), scene -> {
            handleCropScene(scene);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_cover_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverTypeGroup = (RadioGroup) $(R.id.rgCover);
        coverImageView = (ImageView) $(R.id.ivImport);
        $(R.id.btnVideoFrame).setOnClickListener(this);
        $(R.id.btnImport).setOnClickListener(this);

        timelineScrollView = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        thumbNailLines = (ThumbNailLines) $(R.id.subline_view);
        timelineScrollView.setExcludeTimelineView(true);
        timelineScrollView.addScrollListener(new ScrollViewListener() {
            private int lastPosition;

            @Override
            public void onScrollProgress(View scrollView, int scrollX, int scrollY, boolean isFromUser) {
                // Seeking and redrawing happen only when isFromUser is false; other scroll events
                // are ignored here.
                if (!isFromUser) {
                    int position = timelineScrollView.getProgress();
                    seekTo(position);
                    if (thumbNailLines.getVisibility() == View.VISIBLE) {
                        // Redraws only after moving more than 500 px since the last redraw: a
                        // scroll from 0 to 501 redraws and stores 501, and a scroll to 800 then
                        // does not redraw.
                        if (Math.abs(scrollX - lastPosition) > 500) {
                            thumbNailLines.postInvalidate();
                            lastPosition = scrollX;
                        }
                    }
                }
            }

            @Override
            public void onScrollEnd(View scrollView, int scrollX, int scrollY, boolean isFromUser) {
                if (!isFromUser) {
                    int position = timelineScrollView.getProgress();
                    seekTo(position);
                    if (thumbNailLines.getVisibility() == View.VISIBLE) {
                        // At scroll end the redraw is unconditional, so the final position is
                        // always drawn.
                        thumbNailLines.postInvalidate();
                    }

                }
            }

            @Override
            public void onScrollBegin(View scrollView, int scrollX, int scrollY, boolean isFromUser) {
                if (!isFromUser) {
                    // Playback is paused when scrolling begins, so seeks are not fought by the
                    // running player.
                    editorHandler.pause();
                }
            }
        });
        timelineScrollView.setViewTouchListener(new IViewTouchListener() {
            @Override
            public void onActionUp() {
                // Touch state is reset on release, after moves have already seeked the editor.
                timelineScrollView.resetTouch();
            }

            @Override
            public void onActionDown() {

            }

            @Override
            public void onActionMove() {
                int position = timelineScrollView.getProgress();
                seekTo(position);
            }
        });

        $(R.id.ivEdit).setOnClickListener(view1 -> openImagePicker());
        $(R.id.ivReplace).setOnClickListener(view12 -> launchImagePicker());
        $(R.id.tvAddText).setOnClickListener(this);

        // The scene list must be set before initTimeline measures and draws thumbnails.
        thumbNailLines.setSceneList(callback.getList());
        initTimeline();
    }

    public final void openImagePicker() {
        launchImagePicker();
    }

    private void launchImagePicker() {
        imagePickerLauncher.launch(null);
    }

    /**
     * Shows the frame UI, binds the snapshot video, sizes the strip, then scrolls to time 0 after
     * 100 ms via the handler, so onDestroyView cancels the scroll if the view goes first.
     */
    public final void initTimeline() {
        onVideoFrameUI();
        thumbNailLines.setVirtualVideo(editorHandler.getSnapshotVideo());
        setupTimeline();
        handler.postDelayed(() -> scrollToStart(), 100);
    }

    private void setupTimeline() {
        // Half the screen width becomes the side padding, letting the strip's start and end reach
        // the screen centre; for example, a 1080 px screen gives 540.
        int totalWidth = CoreUtils.getMetrics().widthPixels;
        int halfWidth = totalWidth / 2;
        timelineScrollView.setHalfParentWidth(halfWidth);

        int duration = editorHandler.getDuration();
        // measureSize returns the strip's width in index 0 and its height in index 1 for the given
        // duration.
        int[] lineSize = thumbNailLines.measureSize(duration, timelineScrollView.getHalfParentWidth());

        timelineScrollView.setLineWidth(lineSize[0]);
        timelineScrollView.setDuration(duration);

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(lineSize[0], lineSize[1]);
        // The selected thumbnail's width is taken off each margin; for example, 540 minus 60 gives
        // 480 px on both sides.
        int padding = halfWidth - thumbNailLines.getSelectedBmpWidth();
        lineLp.setMargins(padding, 0, padding, 0);
        thumbNailLines.setLayoutParams(lineLp);

        thumbNailLines.refreshThumbnails();
        $(R.id.word_hint_view).setVisibility(View.GONE);

        // A second redraw is scheduled 500 ms later, after the thumbnails have been refreshed.
        thumbNailLines.postInvalidateDelayed(500);
    }

    private void seekTo(int i) {
        editorHandler.seekTo(i);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVideoFrame) {
            isVideoFrameMode = true;
            handler.postDelayed(this::showVideoFrameCover, 100);
        } else if (view.getId() == R.id.btnImport) {
            isVideoFrameMode = false;
            // With no imported cover yet, the picker opens; otherwise the earlier import is shown
            // again without picking.
            if (callback.getCover().getLocalCover() == null) {
                launchImagePicker();
            } else {
                handler.postDelayed(this::showLocalCoverAndReload, 100);
            }
        } else if (view.getId() == R.id.tvAddText) {
            // Passes the current mode so the text editor works on the matching cover type.
            callback.openAddText(isVideoFrameMode);
        }
    }

    public final void showVideoFrameCover() {
        onVideoFrameUI();
        editorHandler.reload(false);
    }

    public final void showLocalCoverAndReload() {
        onLocalCoverUI();
        editorHandler.reload(false);
    }

    public String getTempCoverPath() {
        return PathUtils.getTempFilePath("Temp_virtual_cover", "png");
    }

    private void setCoverPath(String coverPath) {
        callback.getCover().setPath(coverPath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending scrolls, mode switches and cover messages, so none of them touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (thumbNailLines != null) {
            thumbNailLines.recycle();
            // Nulled after recycling so the recycled view is not used again.
            thumbNailLines = null;
        }
    }

    private void reset2VideoFrame() {
        // Only reverts when no image was imported before, so cancelling a replacement keeps the
        // existing imported cover.
        if (callback.getCover().getLocalCover() == null) {
            coverTypeGroup.check(R.id.btnVideoFrame);
            onVideoFrameUI();
        }
    }

    public final void onLocalCoverUI() {
        // The two panels are mutually exclusive; each UI method shows one and hides the other.
        $(R.id.cover_thumbnail).setVisibility(View.GONE);
        $(R.id.cover_import).setVisibility(View.VISIBLE);
    }

    public final void onVideoFrameUI() {
        $(R.id.cover_thumbnail).setVisibility(View.VISIBLE);
        $(R.id.cover_import).setVisibility(View.GONE);
    }

    public boolean isImport() {
        // Returns false before the view exists, because the group is still null.
        return coverTypeGroup != null && coverTypeGroup.getCheckedRadioButtonId() ==
                R.id.btnImport;
    }

    public interface Callback {
        void openAddText(boolean isFrame);

        List getList();

        VideoCoverInfo getCover();
    }

    /**
     * A null scene means cropping was cancelled, and the fragment falls back to frame mode.
     */
    public final void handleCropScene(Scene scene) {
        if (scene != null) {
            ThreadPoolUtils.executeEx(() -> {
                VirtualVideo virtualVideo = new VirtualVideo();
                // The display aspect ratio is set before the scene is added, so the snapshot uses
                // the editor's ratio.
                scene.setDisAspectRatio(aspectRatio);
                virtualVideo.addScene(scene);
                // snapshot taken at two thirds of the scene
                float duration = scene.getDuration() * 2.0f / 3.0f;
                BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
                // The export config fills the zero-initialised size with the output dimensions for
                // this ratio, and the bitmap is allocated at that size.
                BaseSdkEntry.getSdkService().getExportConfig().getVideoOutputSize(aspectRatio, size);
                Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                boolean getSnapshotSuccess = virtualVideo.getSnapshot(requireContext(), duration, bitmap);
                if (getSnapshotSuccess) {
                    String outputPath = getTempCoverPath();
                    try {
                        MediaObject mediaObject = scene.getAllMedia().get(0);
                        // The source image's extension, checked case-insensitively, decides the
                        // isPng flag passed to the save call.
                        boolean isPng = mediaObject.getMediaPath().toLowerCase().endsWith("png");
                        BitmapUtils.saveBitmapToFile(bitmap, isPng, 100, outputPath);
                        // The local cover keeps the original image path, while setCoverPath later
                        // receives the rendered temporary image.
                        callback.getCover().setLocalCover(mediaObject.getMediaPath());
                        // Hands the saved path to the handler, so the UI work runs on the
                        // handler's thread.
                        handler.obtainMessage(localCoverMessage, localCoverMessageArg, 0, outputPath).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Recycling and release run whether or not the snapshot or the save succeeded.
                bitmap.recycle();
                virtualVideo.release();
            });
        } else {
            reset2VideoFrame();
        }
    }


    public final void scrollToStart() {
        scrollToTime(0);
    }

    private void scrollToTime(int time) {
        scrollToPixel(timeToPixel(time));
    }

    private int timeToPixel(long ms) {
        // Converts milliseconds by thumbnail width per millisecond of editor duration;
        // scrollToStart passes 0, which maps to pixel 0.
        return (int) (ms * (thumbNailLines.getThumbWidth() / editorHandler.getDuration()));
    }

    private void scrollToPixel(int pixel) {
        // Uses the same 500 px redraw throttle as user scrolling, but with its own
        // lastScrollPosition.
        timelineScrollView.appScrollTo(pixel, true);
        if (thumbNailLines.getVisibility() == View.VISIBLE) {
            if (Math.abs(lastScrollPosition - pixel) > 500) {
                thumbNailLines.postInvalidate();
                lastScrollPosition = pixel;
            }
        }
    }
}
