// Stand-in for the video engine's renderer: the common part of the effects that only pass their
// input through (transform, colour, channel and key colour): their parameters follow the
// progress, and the input is recorded unchanged into the effect's node.
package effect;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.RenderNode;

import java.util.ArrayList;
import java.util.List;

import break_.RenderTarget;
import goto_.FloatSource;
import goto_.PointSource;
import new_.ParamValue;
import this_.EffectStack;

abstract class PassEffect extends EffectChain.Effect {
    final List<ParamValue> inputs = new ArrayList<>();
    final RenderNode node;

    PassEffect(EffectStack.EffectItem desc, int order, String name) {
        super(desc, order);
        node = RenderNode.create(name);
        for (EffectStack.EffectParam param : desc.params()) {
            if (param.value() instanceof FloatSource) {
                inputs.add(((FloatSource) param.value()).createParam());
            } else if (param.value() instanceof PointSource) {
                inputs.add(((PointSource) param.value()).createParam());
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        for (ParamValue input : inputs) {
            input.applyProgress(progress);
        }
    }

    @Override
    public RenderNode render(RenderTarget target, boolean viewport) {
        if (!target.isValid()) {
            return null;
        }
        target.prepare(viewport);
        Canvas canvas = node.start(target.width(), target.height());
        try {
            if (!target.drawNode(canvas, null)) {
                return null;
            }
        } finally {
            node.end(canvas);
        }
        return node;
    }
}
