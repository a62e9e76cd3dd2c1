package com.pelvovik.fragment.subtitle.vm;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.Scene;
import com.pelvovik.fragment.subtitle.LabelStyleHandler;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.caption.CaptionItemStyle;

/**
 * State shared by a text panel and its tabs: the chosen bubble and text template, the style of
 * the edited text, and its label-style handler; and the frame grab of the colour straw.
 */
public class SubtitleTextFragmentViewModel extends ViewModel {
    public LabelStyleHandler mLabelStyleHandler;
    private final MutableLiveData<BubbleBean> mBubbleLiveData = new MutableLiveData<>();
    private final MutableLiveData<BubbleBean> mTextTemplateLiveData = new MutableLiveData<>();
    private final MutableLiveData<CaptionItemStyle> mLiveCaptionItemStyle = new MutableLiveData<>();

    public MutableLiveData<BubbleBean> getBubbleLiveData() {
        return mBubbleLiveData;
    }

    public MutableLiveData<BubbleBean> getTextTemplateLiveData() {
        return mTextTemplateLiveData;
    }

    public MutableLiveData<CaptionItemStyle> getLiveCaptionItemStyle() {
        return mLiveCaptionItemStyle;
    }

    /**
     * Renders the frame at the playhead (clips and PIPs) into a bitmap the size of the preview,
     * off the main thread, and hands it over on the main thread (null when it failed).
     */
    public void onStraw(Context context, VideoHandlerListener listener, OnStrawListener strawListener) {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            Bitmap bitmap;

            @Override
            public void onBackground() {
                int width = listener.getContainer().getWidth();
                int height = listener.getContainer().getHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }
                VirtualVideo video = new VirtualVideo();
                video.enablePIPMode(true);
                for (Scene scene : listener.getSceneList()) {
                    video.addScene(scene.copy());
                }
                for (CollageInfo info : listener.getCollageList()) {
                    video.addPIPMediaObject(info.copy().getMediaObject());
                }
                video.setPreviewAspectRatio(listener.getEditor().getVideoWidth() * 1.0f / listener.getEditor().getVideoHeight());
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (video.getSnapshot(context, listener.getCurrentPosition() / 1000f, frame, true)) {
                    bitmap = frame;
                } else {
                    frame.recycle();
                }
                video.release();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                strawListener.onBitmap(bitmap);
            }
        });
    }

    public interface OnStrawListener {
        void onBitmap(Bitmap bitmap);
    }
}
