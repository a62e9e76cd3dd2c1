// Stand-in for the video engine's theme image entry: a picture shown from beginTime for duration
// (ms); offset images are drawn below the others, hidden ones are left out of the list.
package public_;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;

import java.io.File;

class ThemeImageInfo {
    private final String path;
    private final int width;
    private final int height;
    private final int beginTime;
    private final int duration;
    private final boolean offset;
    private final boolean hidden;

    ThemeImageInfo(String path, int width, int height, int beginTime, int duration, boolean offset, boolean hidden) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.beginTime = beginTime;
        this.duration = duration;
        this.offset = offset;
        this.hidden = hidden;
    }

    boolean needsOffset() {
        return offset;
    }

    boolean isHidden() {
        return hidden;
    }

    /** The picture over its time span; null when its file is missing. */
    M toMediaObject() {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        SEO item = new SEO(path, width, height);
        item.setDuration(duration);
        item.setTimelineRange(beginTime, beginTime + duration);
        return item;
    }

    @Override
    public String toString() {
        return "ThemeImageInfo [path=" + path + ", begintime=" + beginTime + ", duration=" + duration + "]";
    }
}
