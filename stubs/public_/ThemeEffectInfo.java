// Stand-in for the video engine's theme effect entry: an overlay video (its mask type "mask" or
// "screen") shown from beginTime for duration (ms); "buildin" entries only carry a time.
package public_;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.MediaStreamInfo;
import com.alvaza.internal.editor.EnhanceVideoEditor;

class ThemeEffectInfo {
    private final String path;
    private final String type;
    private final String maskType;
    private final int beginTime;
    private final int duration;

    ThemeEffectInfo(String path, String type, String maskType, int beginTime, int duration) {
        this.path = path;
        this.type = type;
        this.maskType = maskType;
        this.beginTime = beginTime;
        this.duration = duration;
    }

    String getPath() {
        return path;
    }

    String getType() {
        return type;
    }

    String getMaskType() {
        return maskType;
    }

    int getBeginTime() {
        return beginTime;
    }

    /** The overlay over its time span; null when its file is not a readable video. */
    M toMediaObject(ThemeInfo theme) {
        MediaStreamInfo info = new MediaStreamInfo();
        int length = EnhanceVideoEditor.getMediaInfo(path, info, null);
        if (length <= 0) {
            return null;
        }
        SEO item = new SEO(path, info.width, info.height);
        item.setDuration(duration > 0 ? duration : length);
        item.setTimelineRange(beginTime, beginTime + (duration > 0 ? duration : length));
        return item;
    }

    /** As toMediaObject, for overlays with a "mask" or "screen" mask type only. */
    M toAltMediaObject(ThemeInfo theme) {
        if (!"mask".equals(maskType) && !"screen".equals(maskType)) {
            return null;
        }
        return toMediaObject(theme);
    }
}
