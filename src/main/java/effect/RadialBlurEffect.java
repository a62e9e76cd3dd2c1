/*
 * Blurs the previous stage around a movable center point. Param 1 gives the amount, param 2 the
 * center and param 3 a toggle that selects percent mode. setProgress animates the amount and
 * center. render builds a BlurMaskFilter from them and records the target through that Paint into
 * a reusable RenderNode, which it returns with the Paint as its layer paint.
 */
package effect;

import android.graphics.PointF;

import com.alvaza.graphics.BlurMaskFilter;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import break_.RenderTarget;
import goto_.FloatSource;
import goto_.PointSource;
import new_.ParamValue;
import this_.EffectStack;

class RadialBlurEffect extends EffectChain.Effect {
    public RadialBlurEffect(final EffectStack.EffectItem desc) {
        super(desc, 1);

        // At least four params are needed, and param 0 is not read.
        if (desc.params().size() >= 4) {
            EffectStack.EffectParam param = desc.params().get(1);
            if (param instanceof EffectStack.ParamReference) {
                EffectStack.ParamReference paramOfFloat = (EffectStack.ParamReference) param;
                amountInput = ((FloatSource) paramOfFloat.value()).createParam();
            }

            param = desc.params().get(2);
            if (param instanceof EffectStack.ParamNode) {
                EffectStack.ParamNode paramOfNode = (EffectStack.ParamNode) param;
                centerInput = ((PointSource) paramOfNode.value()).createParam();
            }

            param = desc.params().get(3);
            if (param instanceof EffectStack.ParamToggle) {
                // 百分比模式
                EffectStack.ParamToggle paramOfToggle = (EffectStack.ParamToggle) param;
                // Percent mode is on when the toggle is false; if param 3 is not a toggle, the
                // mode stays false.
                percentMode = !((Boolean) paramOfToggle.value());
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        if (amountInput != null) {
            amountInput.applyProgress(progress);
        }

        if (centerInput != null) {
            centerInput.applyProgress(progress);
        }

    }

    @Override
    public RenderNode render(RenderTarget target, boolean viewport) {
        if (amountInput == null || centerInput == null) {
            return null;
        }

        float value = (Float) amountInput.value();
        if (percentMode) {
            // In percent mode the amount is scaled by 0.55 per 100, so 40 becomes 0.22.
            value = value / 100.0f * 0.55f;
        }

        if (value > 0.0f) {
            PointF point = (PointF) centerInput.value();
            // The center is passed as a fraction of the target size: x = 540 on a 1080-wide target
            // gives 0.5.
            blurPaint.setMaskFilter(new BlurMaskFilter(value, percentMode,
                    point.x / target.width(), point.y / target.height()));

        } else {
            // A zero or negative amount clears the filter, so the target is recorded unblurred.
            blurPaint.setMaskFilter(null);

        }
        target.prepare(viewport);
        Canvas canvas = blurNode.start(target.width(), target.height());
        try {
            if (!target.drawNode(canvas, blurPaint)) {
                return null;
            }

        } finally {
            // The node is closed and its layer paint set even when drawNode fails and null is
            // returned.
            blurNode.end(canvas);
            blurNode.setLayerPaint(blurPaint);

        }
        return blurNode;
    }

    public RenderNode blurNode = RenderNode.create("RadialBlur");
    public ParamValue amountInput;
    public ParamValue centerInput;
    public boolean percentMode=false;
    public Paint blurPaint =new Paint();
}
