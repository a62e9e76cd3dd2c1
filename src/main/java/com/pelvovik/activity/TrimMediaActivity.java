package com.pelvovik.activity;

import android.content.Context;
import android.content.Intent;

import com.alvaza.models.MediaObject;

/**
 * Trims a medium for the editor (the trim screen of the common module); the answer carries the
 * trimmed medium as a Scene under "intent_extra_scene".
 */
public class TrimMediaActivity extends com.dalrivio.publik.TrimMediaActivity {
    /** Whether the medium is being imported (picked in the album) rather than edited. */
    public static final String EXTRA_IMPORT = "extra_trim_import";

    public static Intent onImportTrim(Context context, MediaObject mediaObject, boolean isImport) {
        Intent intent = new Intent(context, TrimMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaObject);
        intent.putExtra(EXTRA_IMPORT, isImport);
        return intent;
    }
}
