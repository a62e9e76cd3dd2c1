/*
 * Builds an ordered list of effects from an EffectStack and runs them as a pipeline. The
 * constructor maps each item's kind and subKind to an Effect subclass and sorts the list by order,
 * and update pushes animation progress into every effect. draw renders each effect into a
 * RenderNode and wraps that node in a LayerNode as the next effect's input. It then draws the last
 * node onto the caller's canvas. A lone order-0 effect instead draws straight to the canvas.
 */
package effect;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import break_.RenderTarget;
import this_.EffectStack;

/**
 * 效果处理链条
 */
public class EffectChain {

    /**
     * 效果抽象实现
     */
    public static abstract class Effect {
        /**
         * order is the sort key used by EffectChain; the effects in this package pass 0 or 1.
         */
        public Effect(final EffectStack.EffectItem desc, int order) {
            descriptor = desc;
            this.order = order;
        }

        /** 按进度更新参数 */
        public abstract void setProgress(float f);

        /** 渲染到 RenderNode */
        public RenderNode render(RenderTarget input, boolean viewport) {
            return null;
        }

        /** 单独绘制一次 */
        public boolean drawSingle(Canvas canvas, RenderTarget target, Paint layerPaint) {
            return false;
        }

        public EffectStack.EffectItem descriptor;
        public final int order;
    }

    /**
     * 以上一个效果输出的RenderNode作为输入，只能整体绘制，不支持区域绘制
     */
    public static class LayerNode extends RenderTarget {
        /**
         * Keeps the previous effect's output as the content to replay and marks this wrapper as
         * not cacheable.
         */
        public LayerNode(RenderTarget parent, RenderNode last) {
            super(parent);

            childNode = last;
            cacheable = false;
        }

        @Override
        public void release() {
            // Destroys only this wrapper's own layerNode; childNode stays with the effect that
            // produced it, which keeps it as a field and reuses it.
            layerNode.destroy();
        }

        @Override
        public boolean drawRegion(Canvas canvas, int rows, int cols, float[] coords, Paint paint) {
            // A recorded node carries no region data, so mesh-style drawing is refused with false.
            return false;
        }

        @Override
        public boolean drawNode(Canvas canvas, Paint paint) {
            if (childNode == null) {
                return false;
            }

            // childNode is replayed into layerNode first, so the paint passed in applies to the
            // whole previous output as one layer.
            Canvas layerCanvas = layerNode.start(width(), height());
            try {
                layerCanvas.drawNode(childNode);

            } finally {
                layerNode.end(layerCanvas);

            }
            canvas.drawNode(layerNode, paint);
            return true;
        }

        public RenderNode childNode;
        public RenderNode layerNode = RenderNode.create("MiddleContent");
    }

    public EffectChain(EffectStack desc) {
        effects = new ArrayList<>();
        // A null item list leaves the chain empty, and draw then returns false.
        if (desc.items() != null) {
            for (EffectStack.EffectItem item : desc.items()) {
                // Items whose kind is not 29, 20 or 5 are skipped, and so are kind-5 items with an
                // unlisted subKind.
                switch (item.kind()) {
                    case 29:
                        effects.add(new TransformEffect(item));
                        break;
                    case 20:
                        effects.add(new ColorEffect(item));
                        break;
                    case 5:
                        //内置Filter: blur=4 , 马赛克 = 5
                        //ChannelMongoose = 6 , biliteral= 7 ,BezierMesh =15 , Keylight=0x51
                        if (item.subKind() == 6) {
                            effects.add(new ChannelEffect(item));

                        } else if (item.subKind() == 15) {
                            effects.add(new BezierMeshEffect(item));
                        } else if (item.subKind() == 5
                                || item.subKind() == 4) {
                            // Subkind 5 becomes a mosaic only when the name also matches.
                            // Otherwise subkinds 4 and 5 both become motion blur, unless the item
                            // is a twirl, which adds nothing.
                            if (item.subKind() == 5 && item.matchesName("mosaic")) {
                                effects.add(new MosaicEffect(item));

                            } else if (item.matchesName("ADBE Twirl")) {
                                // Twirl 不处理
                            } else {
                                effects.add(new MotionBlurEffect(item));
                            }

                        } else if (item.subKind() == 7) {
                            effects.add(new RadialBlurEffect(item));
                        } else if (item.subKind() == 81
                                && item.matchesName("Keylight")) {
                            effects.add(new KeyColorEffect(item));
                        }
                        break;
                }
            }

            // 对全部Effect排序
            Collections.sort(effects, new Comparator<Effect>() {
                @Override
                public int compare(Effect left, Effect right) {
                    // Sorting is ascending, so a bezier mesh (0) runs before a mosaic (1).
                    // Collections.sort is stable, so effects with equal order keep their stack
                    // order.
                    return Float.compare(left.order, right.order);
                }
            });

        }
    }

    public void update(float progress) {
        for (Effect e : effects) {
            e.setProgress(progress);
        }
    }

    /**
     * 依次执行各效果，前一个效果的输出作为下一个效果的输入，
     * 最后一个效果的结果绘制到 canvas
     */
    public boolean draw(Canvas canvas, final RenderTarget target, Paint paint) {
        if (effects.size() < 1) {
            return false;
        }

        //Skip多余的准备步骤
        if (effects.size() == 1 && effects.get(0).order == 0) {
            return effects.get(0).drawSingle(canvas, target, paint);
        }

        RenderNode middleNode;
        RenderTarget middleRoot = target;
        boolean last = false;
        for (int i = 0; i < effects.size(); ++i) {
            if (i == effects.size() - 1) {
                last = true;
            }

            // Each effect renders from the current stage, and that stage's target is released
            // right after. On the first pass this is the caller's target.
            middleNode = effects.get(i).render(middleRoot, false);
            middleRoot.release();
            if (last) {
                if (middleNode != null) {
                    // The caller's alpha is copied onto the effect's own layer paint, which keeps
                    // its mask filter. If the effect set no layer paint, the caller's paint is
                    // used as it is.
                    Paint layerPaint = middleNode.getLayerPaint();
                    if (layerPaint != null) {
                        if (paint != null) {
                            layerPaint.setAlpha(paint.getAlpha());
                            middleNode.setLayerPaint(layerPaint);
                        }

                    } else {
                        middleNode.setLayerPaint(paint);
                    }
                    canvas.drawNode(middleNode);
                    return true;
                }
                return false;
            }

            // A null result leaves middleRoot unchanged, so the next effect reads from the same
            // stage.
            if (middleNode != null) {
                middleRoot = new LayerNode(target, middleNode);
            }
        }

        return false;
    }

    public final List<Effect> effects;
}
