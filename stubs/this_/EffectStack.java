// Stand-in for the video engine's renderer: a layer's effect stack (from the template), its
// effects and their parameters.
package this_;

import java.util.ArrayList;
import java.util.List;

public class EffectStack {
    /** A parameter of an effect. */
    public static class EffectParam {
        private final Object value;

        public EffectParam(Object value) {
            this.value = value;
        }

        public Object value() {
            return value;
        }
    }

    /** An animatable number (its value is a goto_.FloatSource). */
    public static class ParamReference extends EffectParam {
        public ParamReference(Object value) {
            super(value);
        }
    }

    /** An animatable point (its value is a goto_.PointSource). */
    public static class ParamNode extends EffectParam {
        public ParamNode(Object value) {
            super(value);
        }
    }

    /** A switch (its value is a Boolean). */
    public static class ParamToggle extends EffectParam {
        public ParamToggle(Boolean value) {
            super(value);
        }
    }

    public static class EffectItem {
        private final int kind;
        private final int subKind;
        private final String name;
        private final List<EffectParam> params;

        public EffectItem(int kind, int subKind, String name, List<EffectParam> params) {
            this.kind = kind;
            this.subKind = subKind;
            this.name = name;
            this.params = params;
        }

        public int kind() {
            return kind;
        }

        public int subKind() {
            return subKind;
        }

        /** True when the effect's name contains text, ignoring case. */
        public boolean matchesName(String text) {
            return name != null && name.toLowerCase().contains(text.toLowerCase());
        }

        public List<EffectParam> params() {
            return params;
        }
    }

    private final List<EffectItem> items = new ArrayList<>();

    public List<EffectItem> items() {
        return items;
    }
}
