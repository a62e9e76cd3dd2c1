// Stands in for the video engine (renderer): player callback types.
package com.alvaza;

import android.graphics.Bitmap;

public class PlayerControl {
    public interface PlayerListener {
        void onPlayerPrepared();

        default boolean onPlayerError(int what, int extra) {
            return false;
        }

        void onPlayerCompletion();

        /** Current position in seconds. */
        void onGetCurrentPosition(float position);

        /** A frame asked for with VirtualVideoView.shotFrame(). */
        default void onFrame(Bitmap bitmap) {
        }
    }
}
