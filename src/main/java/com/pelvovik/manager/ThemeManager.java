package com.pelvovik.manager;

import android.os.Handler;
import android.os.Looper;

import com.alvaza.models.Scene;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.theme.ThemeData;
import com.pelvovik.utils.Utils;

import java.util.List;

/**
 * Keeps a themed project in shape while its clips change: the theme's opening clips stay first
 * and its ending clips stay last, and the editing length follows the clips. The callback's onEnd
 * comes on the main thread once the scene list is in order.
 */
public class ThemeManager {
    private static final ThemeManager sInstance = new ThemeManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return sInstance;
    }

    public interface OnThemeCallback {
        EditDataHandler getParamHandler();

        List<Scene> getSceneList();

        void onEnd();
    }

    /** Clips sceneList were added at time (seconds): they go between the theme's opening and ending. */
    public void addSceneList(List<Scene> sceneList, float time, OnThemeCallback callback) {
        List<Scene> all = callback.getSceneList();
        ThemeData theme = callback.getParamHandler().getThemeInfo();
        if (theme != null && theme.getMaterial() != null && sceneList != null) {
            int head = Math.min(theme.getMaterial().getHeadPackList().size(), all.size());
            int foot = Math.min(theme.getMaterial().getFootPackList().size(), all.size() - head);
            for (Scene scene : sceneList) {
                int at = all.indexOf(scene);
                if (at < 0) {
                    continue;
                }
                if (at < head) {
                    all.remove(at);
                    all.add(head, scene);
                } else if (at > all.size() - 1 - foot) {
                    all.remove(at);
                    all.add(all.size() - foot, scene);
                }
            }
        }
        finish(callback);
    }

    /** A clip was taken out of the project. */
    public void deleteScene(Scene scene, OnThemeCallback callback) {
        finish(callback);
    }

    /**
     * The clip spanning index (ms) is cut to position (ms). A theme holds only its opening and
     * ending clips, which a cut leaves in place; the editing length is refreshed by the caller's
     * onRefresh, so nothing of the theme has to follow.
     */
    public void modifyScene(EditDataHandler handler, Scene scene, int[] index, int[] position) {
    }

    private void finish(OnThemeCallback callback) {
        float seconds = 0;
        for (Scene s : callback.getSceneList()) {
            seconds += s.getDuration();
        }
        callback.getParamHandler().setEditingVideoDuration(Utils.s2ms(seconds));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onEnd();
        } else {
            mHandler.post(callback::onEnd);
        }
    }
}
