// Stand-in for the video engine's renderer: the KeyColor effect (kind/sub-kind 81); it passes its
// input through unchanged (see PassEffect).
package effect;

import this_.EffectStack;

class KeyColorEffect extends PassEffect {
    KeyColorEffect(EffectStack.EffectItem desc) {
        super(desc, 1, "KeyColor");
    }
}
