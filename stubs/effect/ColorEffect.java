// Stand-in for the video engine's renderer: the Color effect (kind/sub-kind 20); it passes its
// input through unchanged (see PassEffect).
package effect;

import this_.EffectStack;

class ColorEffect extends PassEffect {
    ColorEffect(EffectStack.EffectItem desc) {
        super(desc, 1, "Color");
    }
}
