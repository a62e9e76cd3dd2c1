// Stand-in for the video engine's renderer: an animatable number of a template effect.
package goto_;

import new_.ParamValue;

public class FloatSource {
    private final float[] times;
    private final float[] values;

    public FloatSource(float[] times, float[] values) {
        this.times = times;
        this.values = values;
    }

    public ParamValue createParam() {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return new ParamValue(times, boxed);
    }
}
