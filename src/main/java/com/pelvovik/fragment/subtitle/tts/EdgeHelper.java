package com.pelvovik.fragment.subtitle.tts;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvaza.tts.constant.Error;
import com.pelvovik.R;

/**
 * Messages of the text-to-speech (dubbing) service.
 */
public class EdgeHelper {

    /** Tells the user the dubbing failed, with the service's reason when it gave one. */
    public static void ttsFailedToast(Context context, Error error) {
        if (context == null) {
            return;
        }
        String reason = error == null ? null : error.getMessage();
        String text = TextUtils.isEmpty(reason)
                ? context.getString(R.string.vemultitrack_tts_failed)
                : context.getString(R.string.vemultitrack_tts_failed_reason, reason);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
