// Stand-in for the video engine's template parser (AE/Lottie-style JSON): one keyframe of an
// animated property, from startFrame to endFrame; value is a Float, or a float[] for vectors.
package keyframes;

public class Keyframe {
    public float startFrame;
    public float endFrame;
    public Object value;

    public Keyframe(Object value, float startFrame, float endFrame) {
        this.value = value;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
}
