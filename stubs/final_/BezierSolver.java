// Stand-in for the video engine's renderer: samples a bicubic Bezier patch (4 corners and 8 edge
// controls) into a rows x cols grid of vertex coordinates (x, y pairs).
package final_;

import android.graphics.PointF;

public class BezierSolver {
    private static final int ROWS = 10;
    private static final int COLS = 10;
    private final PointF[][] p = new PointF[4][4];
    private final float[] coords = new float[(ROWS + 1) * (COLS + 1) * 2];

    /** Corners: top-left, top-right, bottom-left, bottom-right. */
    public void setCorners(PointF tl, PointF tr, PointF bl, PointF br) {
        p[0][0] = tl;
        p[0][3] = tr;
        p[3][0] = bl;
        p[3][3] = br;
    }

    /** Edge controls, two per corner: TL (top, left), TR (top, right), BL (bottom, left), BR (bottom, right). */
    public void setControls(PointF tlTop, PointF tlLeft, PointF trTop, PointF trRight,
                            PointF blBottom, PointF blLeft, PointF brBottom, PointF brRight) {
        p[0][1] = tlTop;
        p[1][0] = tlLeft;
        p[0][2] = trTop;
        p[1][3] = trRight;
        p[3][1] = blBottom;
        p[2][0] = blLeft;
        p[3][2] = brBottom;
        p[2][3] = brRight;
    }

    public void solve() {
        // Inner controls by the bilinear rule of a Coons patch.
        for (int i = 1; i <= 2; i++) {
            for (int j = 1; j <= 2; j++) {
                float u = j / 3f;
                float v = i / 3f;
                float x = (1 - v) * p[0][j].x + v * p[3][j].x + (1 - u) * p[i][0].x + u * p[i][3].x
                        - ((1 - u) * (1 - v) * p[0][0].x + u * (1 - v) * p[0][3].x + (1 - u) * v * p[3][0].x + u * v * p[3][3].x);
                float y = (1 - v) * p[0][j].y + v * p[3][j].y + (1 - u) * p[i][0].y + u * p[i][3].y
                        - ((1 - u) * (1 - v) * p[0][0].y + u * (1 - v) * p[0][3].y + (1 - u) * v * p[3][0].y + u * v * p[3][3].y);
                p[i][j] = new PointF(x, y);
            }
        }
        int k = 0;
        for (int r = 0; r <= ROWS; r++) {
            float[] bv = bernstein(r / (float) ROWS);
            for (int c = 0; c <= COLS; c++) {
                float[] bu = bernstein(c / (float) COLS);
                float x = 0, y = 0;
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        float w = bv[i] * bu[j];
                        x += w * p[i][j].x;
                        y += w * p[i][j].y;
                    }
                }
                coords[k++] = x;
                coords[k++] = y;
            }
        }
    }

    private static float[] bernstein(float t) {
        float s = 1 - t;
        return new float[]{s * s * s, 3 * s * s * t, 3 * s * t * t, t * t * t};
    }

    public int rows() {
        return ROWS;
    }

    public int cols() {
        return COLS;
    }

    public float[] coords() {
        return coords;
    }
}
