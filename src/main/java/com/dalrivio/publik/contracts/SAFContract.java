/*
 * Builds an ACTION_OPEN_DOCUMENT intent from a SAFRequst and turns the picker's answer into a
 * SAFResult holding the picked URIs and the returned intent's flags.
 */
package com.dalrivio.publik.contracts;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks documents with the system picker (storage access framework), with lasting read access.
 * The result is null when nothing was picked.
 */
public class SAFContract extends ActivityResultContract<SAFRequst, SAFResult> {

    @Override
    public Intent createIntent(Context context, SAFRequst input) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = input.mimeTypes == null || input.mimeTypes.length == 0 ? new String[]{"*/*"} : input.mimeTypes;
        intent.setType(types.length == 1 ? types[0] : "*/*");
        if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.multiple);
        // Asks for read access that can also be persisted.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }

    @Override
    public SAFResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks come back as ClipData, and a single pick may come only through getData, so
        // ClipData is read first and getData is the fallback.
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        // An empty pick yields null, the same as a cancel.
        return uris.isEmpty() ? null : new SAFResult(uris, intent.getFlags());
    }
}
