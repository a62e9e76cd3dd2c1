// Stands in for the video engine (renderer): registry of custom effects and caption animations
// (folders or files holding a config.json). The same path always gives the same id.
package com.alvaza;

import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.customfilter.IEffect;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AlvaZaHelper {
    private static final Map<String, Integer> EFFECTS = new HashMap<>();
    private static final Map<String, IAnimation> ANIMS = new HashMap<>();
    private static int nextEffectId = 70001;
    private static int nextAnimId = 1;

    /** Registers the effect in this folder (or file); null when it does not exist. */
    public static synchronized IEffect registerEffect(String path) {
        if (path == null || !new File(path).exists()) return null;
        String key = new File(path).getAbsolutePath();
        Integer id = EFFECTS.get(key);
        if (id == null) {
            id = nextEffectId++;
            EFFECTS.put(key, id);
        }
        final int effectId = id;
        return () -> effectId;
    }

    public static IEffect registerEffect(File file) {
        return file == null ? null : registerEffect(file.getAbsolutePath());
    }

    /**
     * Registers the animation in this folder (or file); null when it does not exist. It is a
     * keep-on-screen (loop) animation when its config.json says "loop": true.
     */
    public static synchronized IAnimation registerAnim(String path) {
        if (path == null || !new File(path).exists()) return null;
        String key = new File(path).getAbsolutePath();
        IAnimation known = ANIMS.get(key);
        if (known != null) return known;
        File dir = new File(path);
        File config = dir.isDirectory() ? new File(dir, "config.json") : new File(dir.getParentFile(), "config.json");
        boolean loop = false;
        try {
            if (config.isFile()) {
                loop = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).optBoolean("loop");
            }
        } catch (Exception ignored) {
        }
        final int id = nextAnimId++;
        final boolean kok = loop;
        IAnimation anim = new IAnimation() {
            public int getId() {
                return id;
            }

            public boolean isKok() {
                return kok;
            }
        };
        ANIMS.put(key, anim);
        return anim;
    }
}
