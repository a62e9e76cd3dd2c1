package com.ve.demo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.EffectInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine seen from the outside, as a shadow of VirtualVideo: what each export is handed (the
 * fields of the video as they were then, and the output settings under "config") and the times of
 * the frames asked of it; then the engine stand-in does the work. The classes that use it share one
 * config, {@code @Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)}, and so
 * one sandbox; each clears it before a test.
 */
@Implements(value = VirtualVideo.class, isInAndroidSdk = false)
public class EngineSpy {
    /** What each export was handed, in order. */
    static final List<Map<String, Object>> EXPORTS = new CopyOnWriteArrayList<>();
    /** The times (s) of the frames asked of the engine. */
    static final List<Float> FRAMES = new CopyOnWriteArrayList<>();

    @RealObject
    VirtualVideo real;

    static void clear() {
        EXPORTS.clear();
        FRAMES.clear();
    }

    @Implementation
    protected void export(Context context, String outPath, AudioConfig config, ExportListener listener) throws Exception {
        Map<String, Object> fields = new HashMap<>();
        for (Class<?> c = VirtualVideo.class; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object value = f.get(real);
                    fields.put(f.getName(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            }
        }
        fields.put("config", config);
        EXPORTS.add(fields);
        reflector(Engine.class, real).export(context, outPath, config, listener);
    }

    @Implementation
    protected boolean getSnapshot(Context context, float time, Bitmap dst, boolean exact) {
        FRAMES.add(time);
        return reflector(Engine.class, real).getSnapshot(context, time, dst, exact);
    }

    /** The field (or "config") of the video the last export was handed. */
    @SuppressWarnings("unchecked")
    static <T> T exported(String field) {
        return (T) EXPORTS.get(EXPORTS.size() - 1).get(field);
    }

    /** The template layers of the last export, as name=media path. */
    static List<String> layers() {
        List<String> layers = new ArrayList<>();
        for (Object[] f : EngineSpy.<List<Object[]>>exported("aeFragments")) {
            for (AEFragmentInfo.LayerInfo layer : ((AEFragmentInfo) f[0]).getLayers()) {
                layers.add(layer.getName() + "=" + layer.getMediaObject().getMediaPath());
            }
        }
        return layers;
    }

    /** How many effects lie over the scenes of the last export. */
    static int effects() {
        int effects = 0;
        for (Object pip : EngineSpy.<List<Object>>exported("pips")) {
            if (pip instanceof EffectInfo) effects++;
        }
        return effects;
    }

    @ForType(VirtualVideo.class)
    interface Engine {
        @Direct
        void export(Context context, String outPath, AudioConfig config, ExportListener listener);

        @Direct
        boolean getSnapshot(Context context, float time, Bitmap dst, boolean exact);
    }
}
