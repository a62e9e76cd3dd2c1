// Stand-in for the video engine's renderer: an effect parameter's value at the current progress
// (0..1), interpolated linearly between its keyed values (Float or PointF).
package new_;

import android.graphics.PointF;

public class ParamValue {
    private final float[] times;
    private final Object[] values;
    private Object value;

    /** times ascending (0..1), one value each. */
    public ParamValue(float[] times, Object[] values) {
        this.times = times;
        this.values = values;
        this.value = values.length > 0 ? values[0] : null;
    }

    public void applyProgress(float progress) {
        if (values.length == 0) {
            return;
        }
        int i = 0;
        while (i + 1 < times.length && times[i + 1] <= progress) {
            i++;
        }
        if (i + 1 >= values.length || progress <= times[i]) {
            value = values[i];
            return;
        }
        float f = (progress - times[i]) / (times[i + 1] - times[i]);
        Object a = values[i];
        Object b = values[i + 1];
        if (a instanceof Float && b instanceof Float) {
            value = (Float) a + ((Float) b - (Float) a) * f;
        } else if (a instanceof PointF && b instanceof PointF) {
            PointF p = (PointF) a;
            PointF q = (PointF) b;
            value = new PointF(p.x + (q.x - p.x) * f, p.y + (q.y - p.y) * f);
        } else {
            value = a;
        }
    }

    public Object value() {
        return value;
    }
}
