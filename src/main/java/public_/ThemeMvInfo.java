/*
 * Presents a ThemeInfo through the MVInfo interface, exposing its name, an id derived from the
 * key, head and tail durations, and the theme's icon path. The aspect ratio is derived from the
 * theme's effect videos and cached once found.
 */
package public_;

import android.text.TextUtils;

import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MVInfo;
import com.alvaza.models.VideoConfig;

import java.util.List;

public class ThemeMvInfo implements MVInfo {

    public String name;

    public String key;

    public float headDuration = 0;

    public float lastDuration = 0;

    public float aspectRatio = -1;

    public ThemeInfo theme;

    public String getKey() {
        return key;
    }

    public void setHeadDuration(float headDuration) {
        this.headDuration = headDuration;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
    }

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setLastDuration(float lastDuration) {
        this.lastDuration = lastDuration;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getId() {
        // A null or empty key gives -1; otherwise the key's string hash, so equal keys give equal
        // ids.
        return TextUtils.isEmpty(key) ? -1 : key.hashCode();
    }

    @Override
    public float getAspectRatio() {
        // -1 means not yet computed. A found ratio is cached, but the fallback of 1 is not, so the
        // videos are probed again on later calls.
        if (aspectRatio != -1) {
            return aspectRatio;
        }
        if (theme != null) {
            // Effects are tried in order, and the first existing, readable video whose mask type
            // is "mask" or "screen" decides. A "mask" video's width is halved, so 1440×720 gives
            // 1. A "screen" video uses its full width, so 1280×720 gives about 1.78.
            List<ThemeEffectInfo> effectList = theme.getEffects();
            if (effectList != null) {
                for (int i = 0; i < effectList.size(); i++) {
                    ThemeEffectInfo info = effectList.get(i);
                    final String vPath = info.getPath();
                    if (FileUtils.isExist(vPath)) {
                        VideoConfig v = new VideoConfig();
                        float duration = BaseVirtual.getMediaInfo(vPath, v);
                        if (duration > 0) {
                            String maskType = info.getMaskType();
                            if (TextUtils.equals("mask", maskType)) {
                                aspectRatio = v.getVideoWidth() / 2f / v.getVideoHeight();
                                return aspectRatio;
                            }
                            if (TextUtils.equals("screen", maskType)) {
                                aspectRatio = ((float) v.getVideoWidth()) / v.getVideoHeight();
                                return aspectRatio;
                            }
                        }
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public float getHeadDuration() {
        return headDuration;
    }

    @Override
    public String getIcon() {
        return theme != null ? theme.getIconPath() : null;
    }

    @Override
    public float getLastDuration() {
        return lastDuration;
    }

}
