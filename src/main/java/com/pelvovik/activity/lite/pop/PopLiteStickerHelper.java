package com.pelvovik.activity.lite.pop;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.pelvovik.R;

/**
 * The actions on a tapped sticker: delete, and for a video its showing time and motion tracking.
 */
public class PopLiteStickerHelper {
    public interface Callback {
        void onDelete();

        void onDuration();

        void onTrack();
    }

    private final PopLiteMenu mMenu;

    public PopLiteStickerHelper(Context context) {
        mMenu = new PopLiteMenu(context);
    }

    /** Shows the actions over rect (the sticker's frame, pixels of anchor); pictures have no time. */
    public void show(View anchor, RectF rect, boolean imageMode, Callback callback) {
        if (imageMode) {
            mMenu.show(anchor, rect, new int[]{R.string.vemultitrack_lite_delete}, new Runnable[]{callback::onDelete});
        } else {
            mMenu.show(anchor, rect, new int[]{R.string.vemultitrack_lite_delete, R.string.vemultitrack_lite_duration,
                    R.string.vemultitrack_lite_track}, new Runnable[]{callback::onDelete, callback::onDuration, callback::onTrack});
        }
    }
}
