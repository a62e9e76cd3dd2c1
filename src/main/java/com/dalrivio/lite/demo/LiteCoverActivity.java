package com.dalrivio.lite.demo;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.CoverFragment;
import com.dalrivio.publik.model.VideoCoverInfo;

import java.io.IOException;
import java.util.List;

/**
 * The cover tool: the publik cover panel (a frame of the video or an imported picture) over the
 * picked video; its sure exports the video with that cover over its start, as the cover screen
 * (CoverNewActivity) does.
 */
public class LiteCoverActivity extends LitePanelActivity implements CoverFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.veliteuisdk_cover);
    }

    @Override
    public Fragment createPanel() {
        return CoverFragment.newInstance();
    }

    public final VideoCoverInfo coverInfo = new VideoCoverInfo();
    /** The frame at the play position, saved when a video frame is the cover. */
    public String frameCover;

    /** The cover being made: the frame or picture the panel picked. */
    @Override
    public VideoCoverInfo getCover() {
        return coverInfo;
    }

    /** The scenes the cover panel's frame strip shows. */
    @Override
    public List getList() {
        return sceneList;
    }

    /** The cover panel asks for text on the cover; this host has no subtitle panel. */
    @Override
    public void openAddText(boolean isFrame) {
    }

    /** With a video frame as the cover, the frame at the play position is saved first. */
    @Override
    public void onExport() {
        CoverFragment fragment = (CoverFragment) panel;
        frameCover = null;
        if (!fragment.isImport()) {
            VirtualVideo video = new VirtualVideo();
            super.addScenes(video);
            Bitmap frame = Bitmap.createBitmap(previewView.getVideoWidth(), previewView.getVideoHeight(), Bitmap.Config.ARGB_8888);
            String path = fragment.getTempCoverPath();
            if (video.getSnapshot(this, previewView.getCurrentPosition(), frame, true)) {
                try {
                    BitmapUtils.saveBitmapToFile(frame, 100, path);
                    frameCover = path;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            video.release();
            frame.recycle();
        }
        super.onExport();
    }

    /** The exported video takes the cover picture over the whole frame from its start. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        String cover = video == previewVideo ? null : ((CoverFragment) panel).isImport() ? coverInfo.getPath() : frameCover;
        if (cover == null) {
            return;
        }
        try {
            MediaObject object = new MediaObject(this, cover);
            object.setClearImageDefaultAnimation(true);
            object.setIntrinsicDuration(coverInfo.getDuration());
            object.setShowRectF(new RectF(0, 0, 1, 1));
            object.setTimelineRange(0, coverInfo.getDuration());
            video.addPIPMediaObject(object);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }
}
