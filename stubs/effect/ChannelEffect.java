// Stand-in for the video engine's renderer: the Channel effect (kind/sub-kind 6); it passes its
// input through unchanged (see PassEffect).
package effect;

import this_.EffectStack;

class ChannelEffect extends PassEffect {
    ChannelEffect(EffectStack.EffectItem desc) {
        super(desc, 1, "Channel");
    }
}
