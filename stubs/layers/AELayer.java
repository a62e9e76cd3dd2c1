// Stand-in for the video engine's template parser: one layer of an AE/Lottie-style composition.
// Frames are the composition's frames; the *Text()/getStartTime() values are fractions of the
// composition's current duration (read when called, so they follow AEComposition.setDuration).
package layers;

import java.util.ArrayList;
import java.util.List;

import compositions.AEComposition;
import keyframes.Keyframe;
import shapes.PathValue;

public class AELayer {
    public enum LayerType {
        PRE_COMP, SOLID, IMAGE, NULL, SHAPE, TEXT, UNKNOWN
    }

    /** One animated property: its keyframes (empty when the property is static). */
    public static class Track {
        private final List<Keyframe> keyframes;

        public Track(List<Keyframe> keyframes) {
            this.keyframes = keyframes;
        }

        public List<Keyframe> getKeyframes() {
            return keyframes;
        }
    }

    /** The layer's transform ("ks") and its shape path. */
    public static class Properties {
        private final Track position;
        private final Track scale;
        private final Track rotation;
        private final Track opacity;
        private final PathValue shape;

        public Properties(Track position, Track scale, Track rotation, Track opacity, PathValue shape) {
            this.position = position;
            this.scale = scale;
            this.rotation = rotation;
            this.opacity = opacity;
            this.shape = shape;
        }

        public Track getPosition() {
            return position;
        }

        public Track getScale() {
            return scale;
        }

        public Track getRotation() {
            return rotation;
        }

        public Track getOpacity() {
            return opacity;
        }

        public PathValue getShape() {
            return shape;
        }
    }

    private final AEComposition composition;
    private final String name;
    private final String refId;
    private final LayerType type;
    private final float inFrame;
    private final float outFrame;
    private final float startFrame;
    private final Properties properties;
    private final List<Keyframe> keyframes = new ArrayList<>();

    public AELayer(AEComposition composition, String name, String refId, LayerType type,
                   float inFrame, float outFrame, float startFrame, Properties properties) {
        this.composition = composition;
        this.name = name == null ? "" : name;
        this.refId = refId;
        this.type = type;
        this.inFrame = inFrame;
        this.outFrame = outFrame;
        this.startFrame = startFrame;
        this.properties = properties;
        // Visibility keyframes: value 1 while the layer shows (in..out), 0 before and after.
        if (inFrame > 0) {
            keyframes.add(new Keyframe(0f, 0, inFrame));
        }
        keyframes.add(new Keyframe(1f, inFrame, outFrame));
        keyframes.add(new Keyframe(0f, outFrame, Float.MAX_VALUE));
    }

    /** The root composition the layer belongs to (pre-comp layers resolve through it). */
    public AEComposition getComposition() {
        return composition;
    }

    public String getName() {
        return name;
    }

    public String getRefId() {
        return refId;
    }

    public LayerType getType() {
        return type;
    }

    /** Visibility keyframes (Float 1 = shown). */
    public List<Keyframe> getKeyframes() {
        return keyframes;
    }

    public Properties getProperties() {
        return properties;
    }

    /** Where the layer starts showing, as a fraction of the composition's duration. */
    public float totalDurationText() {
        return visible().startFrame / composition.getTimeScale();
    }

    /** Where the layer stops showing, as a fraction of the composition's duration. */
    public float addProgressText() {
        return visible().endFrame / composition.getTimeScale();
    }

    /** The shown span's keyframe (moved in place when a template's text slots are retimed). */
    private Keyframe visible() {
        for (Keyframe k : keyframes) {
            if (k.value instanceof Float && (Float) k.value == 1f) {
                return k;
            }
        }
        return new Keyframe(1f, inFrame, outFrame);
    }

    /** The layer's start offset ("st"), as a fraction of the composition's duration. */
    public float getStartTime() {
        return startFrame / composition.getTimeScale();
    }
}
