package com.pelvovik.activity.lite.pop;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.pelvovik.R;

/**
 * The actions on a tapped text: edit, speak it (text to speech), delete, and for a video its
 * showing time.
 */
public class PopLiteTextHelper {
    public interface Callback {
        void onDelete();

        void onDuration();

        void onEdit();

        void onSpeech();
    }

    private final PopLiteMenu mMenu;

    public PopLiteTextHelper(Context context) {
        mMenu = new PopLiteMenu(context);
    }

    /** Shows the actions over rect (the text's frame, pixels of anchor); pictures have no time. */
    public void show(View anchor, RectF rect, boolean imageMode, Callback callback) {
        if (imageMode) {
            mMenu.show(anchor, rect, new int[]{R.string.vemultitrack_lite_edit, R.string.vemultitrack_lite_speech,
                    R.string.vemultitrack_lite_delete}, new Runnable[]{callback::onEdit, callback::onSpeech, callback::onDelete});
        } else {
            mMenu.show(anchor, rect, new int[]{R.string.vemultitrack_lite_edit, R.string.vemultitrack_lite_speech,
                    R.string.vemultitrack_lite_duration, R.string.vemultitrack_lite_delete},
                    new Runnable[]{callback::onEdit, callback::onSpeech, callback::onDuration, callback::onDelete});
        }
    }
}
