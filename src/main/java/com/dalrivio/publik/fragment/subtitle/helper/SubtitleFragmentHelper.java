package com.dalrivio.publik.fragment.subtitle.helper;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.caption.CaptionExtObject;
import com.dalrivio.publik.model.WordInfoExt;
import com.dalrivio.publik.model.bean.FindText;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SubtitleFragment's static helpers: a subtitle made from a recognised piece of speech, and the
 * corners of a caption's frame in the frame view's pixels.
 */
public class SubtitleFragmentHelper {

    /**
     * A new subtitle showing the recognised text over its range, shown in the given video.
     */
    public static WordInfoExt createWord(FindText.TextInfo info, VirtualVideo video, VirtualVideoView view) {
        WordInfoExt word = new WordInfoExt();
        word.setId(Utils.generateId());
        word.initDefault(info.text);
        word.setTimeline(info.start, info.end);
        word.setTencentAI(true);
        word.setVirtualVideo(video, view);
        word.registeredCaption();
        return word;
    }

    /**
     * The four corners (top left, top right, bottom right, bottom left) of the caption's show
     * rect, which is relative to the video (0..1), scaled to drawRect's size and turned by the
     * caption's angle around its centre.
     */
    public static List<PointF> getRectPoints(CaptionExtObject caption, CaptionDrawRect drawRect) {
        RectF show = caption.getShowRectF();
        float w = drawRect.getWidth();
        float h = drawRect.getHeight();
        float[] pts = {
                show.left * w, show.top * h,
                show.right * w, show.top * h,
                show.right * w, show.bottom * h,
                show.left * w, show.bottom * h};
        Matrix matrix = new Matrix();
        matrix.setRotate(caption.getRotateCaption(), show.centerX() * w, show.centerY() * h);
        matrix.mapPoints(pts);
        List<PointF> list = new ArrayList<>();
        for (int i = 0; i < pts.length; i += 2) {
            list.add(new PointF(pts[i], pts[i + 1]));
        }
        return list;
    }
}
