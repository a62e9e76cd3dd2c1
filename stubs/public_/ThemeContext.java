// Stand-in for the video engine's theme layout context: the smallest left/top a title may take
// and a shared scratch matrix.
package public_;

import android.graphics.Matrix;

class ThemeContext {
    static int minLeft;
    static int minTop;
    private static final ThemeContext INSTANCE = new ThemeContext();

    final Matrix matrix = new Matrix();

    static ThemeContext getInstance() {
        return INSTANCE;
    }
}
