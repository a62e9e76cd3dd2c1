// Stand-in for the video engine's template parser: an animated shape path, one keyframe per
// path key.
package shapes;

import java.util.List;

import keyframes.Keyframe;

public class PointSource extends PathValue {
    private final List<Keyframe> points;

    public PointSource(List<Keyframe> points) {
        this.points = points;
    }

    public List<Keyframe> getPoints() {
        return points;
    }
}
