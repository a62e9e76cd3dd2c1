// Stand-in for the video engine's renderer: an animatable point of a template effect.
package goto_;

import android.graphics.PointF;

import new_.ParamValue;

public class PointSource {
    private final float[] times;
    private final PointF[] points;

    public PointSource(float[] times, PointF[] points) {
        this.times = times;
        this.points = points;
    }

    public ParamValue createParam() {
        Object[] copies = new Object[points.length];
        for (int i = 0; i < points.length; i++) {
            copies[i] = new PointF(points[i].x, points[i].y);
        }
        return new ParamValue(times, copies);
    }
}
