// Stand-in for the video engine's template parser: a parsed AE/Lottie-style composition (canvas
// size, frame rate, in point and duration in frames, root layers, pre-comp layers by asset id and
// image assets by id).
package compositions;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layers.AELayer;

public class AEComposition {
    private final int width;
    private final int height;
    private final float frameRate;
    private final float inPoint;
    private float durationFrames;
    final List<AELayer> layers = new ArrayList<>();
    final Map<String, List<AELayer>> precomps = new HashMap<>();
    final Map<String, AEImageAsset> imageAssets = new HashMap<>();

    public AEComposition(int width, int height, float frameRate, float inPoint, float outPoint) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate > 0 ? frameRate : 25f;
        this.inPoint = inPoint;
        this.durationFrames = Math.max(0, outPoint - inPoint);
    }

    /** The canvas, (0, 0, width, height). */
    public Rect getCanvasSize() {
        return new Rect(0, 0, width, height);
    }

    public float getFrameRate() {
        return frameRate;
    }

    public float getFrameDurationMs() {
        return 1000f / frameRate;
    }

    /** The first frame ("ip"). */
    public float getInPoint() {
        return inPoint;
    }

    /** Frames per unit of the layers' fractional times: the duration in frames (at least 1). */
    public float getTimeScale() {
        return Math.max(1f, durationFrames);
    }

    /** The duration in frames. */
    public void setDuration(float frames) {
        durationFrames = frames;
    }

    /** The duration in frames (divide by getFrameRate() for seconds). */
    public float getDuration() {
        return durationFrames;
    }

    public List<AELayer> getLayers() {
        return layers;
    }

    /** The layers of the pre-comp asset with this id, or null. */
    public List<AELayer> getLayersByRefId(String refId) {
        return refId == null ? null : precomps.get(refId);
    }

    public Map<String, AEImageAsset> getImageAssets() {
        return imageAssets;
    }
}
