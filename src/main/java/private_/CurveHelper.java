/*
 * Fills a filter parameter object with tone-curve control points for the red, green, blue and Y
 * channels. A channel whose list is null or empty gets a four-point straight line from (0,0) to
 * (1,1). Each list is copied into a fixed 75-slot PointF array padded with (0,0), and is stored
 * together with a count from countSegments.
 */
package private_;

import android.graphics.PointF;

import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

public class CurveHelper {
    /**
     * Returns n/3 rounded up for non-negative n: 4 points give (4+2)/3 = 2, 7 give 3, and 0 gives
     * 0.
     */
    public static int countSegments(int sizeOfList) {
        return (sizeOfList + 2) / 3;
    }

    public static void applyCurves(final VisualM.FilterParams visual, List valuesRed,
                                   List valuesGreen, List valuesBlue, List valuesY) {
        // Each count starts at 2, which equals countSegments(4) for the four-point default list,
        // so the stored count matches the stored points on both branches.
        int r = 2;
        int g = 2;
        int b = 2;
        int l = 2;
        if (valuesRed != null && valuesRed.size() > 0) {
            r = countSegments(valuesRed.size());
        } else {
            // Only the local reference is reassigned, so the caller's list (or null) is left as it
            // was.
            valuesRed = new ArrayList();
            valuesRed.add(new PointF(0, 0));
            valuesRed.add(new PointF(0.3f, 0.3f));
            valuesRed.add(new PointF(0.6f, 0.6f));
            valuesRed.add(new PointF(1, 1));
        }
        if (valuesGreen != null && valuesGreen.size() > 0) {
            g = countSegments(valuesGreen.size());
        } else {
            valuesGreen = new ArrayList();
            valuesGreen.add(new PointF(0, 0));
            valuesGreen.add(new PointF(0.3f, 0.3f));
            valuesGreen.add(new PointF(0.6f, 0.6f));
            valuesGreen.add(new PointF(1, 1));
        }
        if (valuesBlue != null && valuesBlue.size() > 0) {
            b = countSegments(valuesBlue.size());
        } else {
            valuesBlue = new ArrayList();
            valuesBlue.add(new PointF(0, 0));
            valuesBlue.add(new PointF(0.3f, 0.3f));
            valuesBlue.add(new PointF(0.6f, 0.6f));
            valuesBlue.add(new PointF(1, 1));
        }
        if (valuesY != null && valuesY.size() > 0) {
            l = countSegments(valuesY.size());
        } else {
            valuesY = new ArrayList();
            valuesY.add(new PointF(0, 0));
            valuesY.add(new PointF(0.3f, 0.3f));
            valuesY.add(new PointF(0.6f, 0.6f));
            valuesY.add(new PointF(1, 1));
        }
        // Keys pair "controlPoints" and "pointsNums" with the same channel letter, written in R,
        // G, B, Y order.
        visual.putPoints("controlPointsR", toPointArray(valuesRed));
        visual.putInt("pointsNumsR", r);
        visual.putPoints("controlPointsG", toPointArray(valuesGreen));
        visual.putInt("pointsNumsG", g);
        visual.putPoints("controlPointsB", toPointArray(valuesBlue));
        visual.putInt("pointsNumsB", b);
        visual.putPoints("controlPointsY", toPointArray(valuesY));
        visual.putInt("pointsNumsY", l);
    }

    /**
     * Elements must be PointF or the cast throws ClassCastException; at most 75 are copied.
     */
    public static PointF[] toPointArray(List values) {
        final int len = 75;// Nodes maximum 25;
        PointF[] pointArray = new PointF[len];
        final int end = Math.min(values.size(), len);
        for (int i = 0; i < end; i++) {
            pointArray[i] = (PointF) values.get(i);
        }
        // Slots from the list's size up to 75 get fresh (0,0) points, so a 4-point list yields 4
        // real points followed by 71 zero points.
        for (int i = values.size(); i < len; i++) {
            pointArray[i] = new PointF(0, 0);
        }
        return pointArray;
    }
}
