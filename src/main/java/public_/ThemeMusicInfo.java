/*
 * Describes one theme music clip and converts it to an AudioObject at volume 50 after probing the
 * file's length through EnhanceVideoEditor.getMediaInfo.
 */
package public_;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaStreamInfo;

class ThemeMusicInfo {

    public String path;

    public int beginTime;

    public int duration;

    public ThemeMusicInfo() {
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ThemeMusicInfo [path=" + path + ", begintime=" + beginTime + ", duration=" + duration + "]";
    }

    /**
     * Returns null when the probe gives no positive length. The local duration is the file's
     * length and this.duration is the configured one. -1 places the whole file from beginTime, a
     * positive value ends at beginTime plus that value (1000 and 5000 give 1000..6000), and any
     * other value sets the end to 0.
     */
    public M toMediaObject(ThemeInfo themeInfo) {
        MediaStreamInfo vi = new MediaStreamInfo();
        int duration = EnhanceVideoEditor.getMediaInfo(path, vi, null);
        if (duration > 0) {
            AudioObject AudioClip = new AudioObject(path, duration);
            AudioClip.setTrimRange(0, duration);
            if (this.duration == -1) {
                AudioClip.setTimelineRange(beginTime, beginTime + duration);
            } else {
                AudioClip.setTimelineRange(beginTime, (this.duration > 0 ? beginTime
                        + this.duration : 0));
            }
            AudioClip.setVolume(50);
            return AudioClip;
        }
        return null;
    }
}
