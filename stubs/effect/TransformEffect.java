// Stand-in for the video engine's renderer: the Transform effect (kind/sub-kind 29); it passes its
// input through unchanged (see PassEffect).
package effect;

import this_.EffectStack;

class TransformEffect extends PassEffect {
    TransformEffect(EffectStack.EffectItem desc) {
        super(desc, 1, "Transform");
    }
}
