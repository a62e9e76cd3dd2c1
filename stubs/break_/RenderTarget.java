// Stand-in for the video engine's renderer: what an effect draws from (a layer's content, or the
// previous effect's output). Its size is its parent's unless set.
package break_;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;

public abstract class RenderTarget {
    protected final RenderTarget parent;
    protected int width;
    protected int height;
    /** Whether the content may be kept between frames. */
    protected boolean cacheable = true;

    protected RenderTarget(RenderTarget parent) {
        this.parent = parent;
    }

    public int width() {
        return parent != null && width == 0 ? parent.width() : width;
    }

    public int height() {
        return parent != null && height == 0 ? parent.height() : height;
    }

    public boolean isValid() {
        return width() > 0 && height() > 0;
    }

    /** Makes the content ready to draw; viewport: only the visible part is needed. */
    public void prepare(boolean viewport) {
        if (parent != null) {
            parent.prepare(viewport);
        }
    }

    /** Draws the whole content onto canvas with paint; false when there is nothing to draw. */
    public abstract boolean drawNode(Canvas canvas, Paint paint);

    /** Draws the content warped onto a rows x cols vertex grid (x, y pairs). */
    public boolean drawRegion(Canvas canvas, int rows, int cols, float[] coords, Paint paint) {
        return false;
    }

    public void release() {
    }
}
