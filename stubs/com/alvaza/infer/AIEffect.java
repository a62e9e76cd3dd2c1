// Stand-in for the video engine's face-effect processor: no face tracking or GL work; the
// texture passes through unchanged and the beauty adjustments are only kept.
package com.alvaza.infer;

import android.content.Context;

import com.alvaza.infer.bean.Sticker;
import com.alvaza.models.ExtraDrawFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps face adjustment values in a name-keyed map and stickers in a list, but applies neither:
 * processTexture returns the frame's own texture id, and release only empties the sticker list.
 */
public class AIEffect {
    /** The kept face adjustments, by name. */
    public static class FaceAdjustment {
        final Map<String, Float> values = new HashMap<>();

        public void adjustBeauty(float v) { values.put("beauty", v); }
        public void adjustThinFace(float v) { values.put("thinFace", v); }
        public void adjustSmallFace(float v) { values.put("smallFace", v); }
        public void adjustNarrowFace(float v) { values.put("narrowFace", v); }
        public void adjustEyeTail(float v) { values.put("eyeTail", v); }
        public void adjustEyeSize(float v) { values.put("eyeSize", v); }
        public void adjustBrowThin(float v) { values.put("browThin", v); }
        public void adjustBrowTail(float v) { values.put("browTail", v); }
        public void adjustWhitening(float v) { values.put("whitening", v); }
        public void adjustSkinRuddy(float v) { values.put("skinRuddy", v); }
        public void adjustSmallMouth(float v) { values.put("smallMouth", v); }
        public void adjustNoseWidth(float v) { values.put("noseWidth", v); }
        public void adjustNoseHeight(float v) { values.put("noseHeight", v); }
        public void adjustBrowDistance(float v) { values.put("browDistance", v); }
        public void adjustBrowHeight(float v) { values.put("browHeight", v); }
        public void adjustEyeDistance(float v) { values.put("eyeDistance", v); }
        public void adjustEyeHeight(float v) { values.put("eyeHeight", v); }
    }

    private final FaceAdjustment adjustment = new FaceAdjustment();
    private final List<Sticker> stickers = new ArrayList<>();

    public AIEffect(Context context) {
    }

    public FaceAdjustment getFaceAdjustment() {
        return adjustment;
    }

    public void addSticker(Sticker sticker) {
        if (sticker != null) {
            stickers.add(sticker);
        }
    }

    /** The texture to draw: the frame's own (nothing is applied). */
    public int processTexture(ExtraDrawFrame frame, boolean frontCamera, long timestamp) {
        return frame.textureId;
    }

    public void release() {
        stickers.clear();
    }
}
