// Stand-in for the ad SDK's loader base: the activity, the ad type, the listener that gets the
// ad's callbacks (menuLayout) and the loaded ad (timelineScrollView, which tells its type).
package ad;

import android.app.Activity;

import io.dcloud.sdk.core.interfaces.AOLLoader;

public abstract class AdLoaderBase {
    protected final Activity activity;
    protected final int adType;
    /** The caller's listener for this ad's callbacks. */
    protected Object menuLayout;
    /** The loaded ad, or null before a load. */
    protected AOLLoader timelineScrollView;

    protected AdLoaderBase(Activity activity, int adType) {
        this.activity = activity;
        this.adType = adType;
    }
}
