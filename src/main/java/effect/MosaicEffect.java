/*
 * Applies a mosaic-style mask filter to the previous stage's drawing. setProgress animates two
 * float parameters, and render truncates them to whole numbers and passes them to a BlurMaskFilter
 * on a shared Paint. The target is then recorded through that Paint into a reusable RenderNode,
 * which gets the Paint as its layer paint.
 */
package effect;

import com.alvaza.graphics.BlurMaskFilter;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import break_.RenderTarget;
import goto_.FloatSource;
import new_.ParamValue;
import this_.EffectStack;

/** 马赛克效果 */
class MosaicEffect extends EffectChain.Effect {
    public MosaicEffect(final EffectStack.EffectItem desc) {
        super(desc, 1);

        // At least two params are needed. Each of the first two becomes an input only when it is a
        // ParamReference, so either slot may stay null, and render then returns null.
        if (desc.params().size() > 1) {
            blurInputs = new ParamValue[2];
            for (int i = 0; i < 2; ++i) {
                EffectStack.EffectParam param = desc.params().get(i);
                if (param instanceof EffectStack.ParamReference) {
                    EffectStack.ParamReference paramOfFloat = (EffectStack.ParamReference) param;
                    blurInputs[i] = (((FloatSource) paramOfFloat.value()).createParam());
                }
            }
        }

    }

    @Override
    public void setProgress(float progress) {
        if (blurInputs != null) {
            for (ParamValue input : blurInputs) {
                if (input != null) {
                    input.applyProgress(progress);
                }
            }
        }
    }

    @Override
    public RenderNode render(RenderTarget target, boolean viewport) {
        if (blurInputs == null || blurInputs.length < 2
                || blurInputs[0] == null || blurInputs[1] == null) {
            return null;
        }

        // 参数取整后使用
        float ox = ((Float) blurInputs[0].value()).intValue();
        float oy = ((Float) blurInputs[1].value()).intValue();
        blurPaint.setMaskFilter(new BlurMaskFilter(false, ox, oy));
        target.prepare(viewport);
        Canvas canvas = mosaicNode.start(target.width(), target.height());
        try {
            if (!target.drawNode(canvas, blurPaint)) {
                return null;
            }

        } finally {
            // The node is closed and its layer paint set even when drawing fails and null is
            // returned.
            mosaicNode.end(canvas);
            mosaicNode.setLayerPaint(blurPaint);

        }
        return mosaicNode;
    }

    public RenderNode mosaicNode = RenderNode.create("Mosaic");
    public ParamValue[] blurInputs;
    public Paint blurPaint = new Paint();
}
