/*
 * Warps a render target through a four-corner Bezier mesh built from twelve animated point
 * parameters. The constructor turns node parameters into ParamValues, and setProgress advances
 * them. drawSingle feeds their current points to a BezierSolver and asks the target to draw the
 * solved grid, and render records that drawing into a reusable RenderNode. Its order of 0 lets
 * EffectChain call drawSingle directly when it is the only effect.
 */
package effect;

import android.graphics.PointF;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import break_.RenderTarget;
import final_.BezierSolver;
import goto_.PointSource;
import new_.ParamValue;
import this_.EffectStack;

/**
 * 4点Bezier变形效果
 */
class BezierMeshEffect extends EffectChain.Effect {
    /**
     * Needs at least 12 parameters. Each ParamNode among the first 12 fills the same index in
     * controlPoints, and other slots stay null. The solver is created only when all 12 are
     * nodes.
     */
    public BezierMeshEffect(EffectStack.EffectItem desc) {
        // Order 0 sorts this effect ahead of the order-1 effects in this package, so inside a
        // chain it reads from the original target rather than a LayerNode, which refuses region
        // drawing.
        super(desc, 0);

        // 参数提取
        if (desc.params().size() >= 12) {
            controlPoints = new ParamValue[12];
            int count = 0;
            for (int i = 0; i < 12; ++i) {
                if (desc.params().get(i) instanceof EffectStack.ParamNode) {
                    // 节点类型的参数作为控制点
                    EffectStack.ParamNode paramOfNode = (EffectStack.ParamNode) desc.params().get(i);
                    controlPoints[i] = ((PointSource) paramOfNode.value()).createParam();
                    ++count;
                }
            }

            // A partial set leaves meshSolver null, and that null is the flag drawSingle checks
            // before reading controlPoints.
            if (count == 12) {
                meshSolver = new BezierSolver();
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        if (controlPoints == null) {
            return;
        }
        for (ParamValue input : controlPoints) {
            if (input != null) {
                input.applyProgress(progress);
            }
        }
    }


    /**
     * 单独绘制一次
     */
    @Override
    public boolean drawSingle(Canvas canvas, RenderTarget target, Paint layerPaint) {
        // Returns false without drawing when the target is missing or invalid, or when fewer than
        // twelve control points were found.
        if (target == null || meshSolver == null || !target.isValid()) {
            return false;
        }

        //TODO: 确保参数够用
        meshSolver.setCorners(
                (PointF) controlPoints[0].value(),
                (PointF) controlPoints[3].value(),
                (PointF) controlPoints[9].value(),
                (PointF) controlPoints[6].value());

        meshSolver.setControls(
                (PointF) controlPoints[1].value(),
                (PointF) controlPoints[11].value(),
                (PointF) controlPoints[2].value(),
                (PointF) controlPoints[4].value(),
                (PointF) controlPoints[8].value(),
                (PointF) controlPoints[10].value(),
                (PointF) controlPoints[7].value(),
                (PointF) controlPoints[5].value());

        // solve must follow both setters so that rows, cols and coords reflect this frame's
        // points.
        meshSolver.solve();

        return target.drawRegion(canvas,
                meshSolver.rows(), meshSolver.cols(), meshSolver.coords(), layerPaint);
    }

    @Override
    public RenderNode render(RenderTarget target, boolean viewport) {
        if (!target.isValid()) {
            return null;
        }

        // Created lazily on the first render and reused for every later frame.
        if (bezierNode == null) {
            bezierNode = RenderNode.create("BezierMesh");
        }

        // The target is prepared before its size is read for the recording and before it is drawn.
        target.prepare(viewport);
        Canvas canvas = bezierNode.start(target.width(), target.height());
        try {
            if (!drawSingle(canvas, target, null)) {
                return null;
            }

        } finally {
            // end runs in finally, so the recording is closed even when drawSingle fails and null
            // is returned.
            bezierNode.end(canvas);
        }

        return bezierNode;
    }

    public BezierSolver meshSolver;
    public ParamValue[] controlPoints;
    public RenderNode bezierNode;
}
