/*
 * Adds a directional blur driven by an angle parameter (index 0) and a distance parameter (index
 * 1). setProgress animates both. render converts the distance to the filter strength and records
 * the previous stage through a Paint carrying the filter. It returns a reusable RenderNode with
 * that Paint as its layer paint.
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

/** 运动模糊效果 */
class MotionBlurEffect extends EffectChain.Effect {
    public MotionBlurEffect(final EffectStack.EffectItem desc) {
        super(desc, 1);

        // At least two params are needed. A non-reference in either slot leaves that input null,
        // and render then returns null.
        if (desc.params().size() > 1) {
            EffectStack.EffectParam param = desc.params().get(0);
            if (param instanceof EffectStack.ParamReference) {
                EffectStack.ParamReference paramOfFloat = (EffectStack.ParamReference) param;
                angleInput = ((FloatSource) paramOfFloat.value()).createParam();
            }

            param = desc.params().get(1);
            if (param instanceof EffectStack.ParamReference) {
                EffectStack.ParamReference paramOfFloat = (EffectStack.ParamReference) param;
                distanceInput = ((FloatSource) paramOfFloat.value()).createParam();
            }
        }

    }

    @Override
    public void setProgress(float progress) {
        if (distanceInput != null) {
            distanceInput.applyProgress(progress);
        }

        if (angleInput != null) {
            angleInput.applyProgress(progress);
        }

    }

    @Override
    public RenderNode render(RenderTarget target, boolean viewport) {
        if (angleInput == null || distanceInput == null) {
            return null;
        }

        float ox = (Float) distanceInput.value();
        // Distance is scaled by 0.21 per 100 (50 becomes 0.105), and the angle is floored (45.7
        // becomes 45). A zero or negative distance clears the filter, so the content passes
        // through unblurred.
        if (ox > 0) {
            ox = ox / 100.0f * 0.21f;
            blurPaint.setMaskFilter(new BlurMaskFilter(ox, (int) Math.floor((Float) angleInput.value())));

        } else {
            blurPaint.setMaskFilter(null);

        }
        target.prepare(viewport);
        Canvas canvas = motionNode.start(target.width(), target.height());

        try {
            if (!target.drawNode(canvas, blurPaint)) {
                return null;
            }

        } finally {
            // The node is closed and its layer paint set even when drawNode fails and null is
            // returned.
            motionNode.end(canvas);
            motionNode.setLayerPaint(blurPaint);

        }
        return motionNode;
    }

    public RenderNode motionNode = RenderNode.create("MotionBlur");
    public ParamValue distanceInput;
    public ParamValue angleInput;
    public Paint blurPaint = new Paint();
}
