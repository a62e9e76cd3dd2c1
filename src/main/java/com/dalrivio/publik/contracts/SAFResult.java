package com.dalrivio.publik.contracts;

import android.net.Uri;

import java.util.List;

/**
 * What the document picker returned: the documents and the grant flags.
 */
public class SAFResult {

    private final List<Uri> uris;
    private final int flags;

    public SAFResult(List<Uri> uris, int flags) {
        this.uris = uris;
        this.flags = flags;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public int getFlags() {
        return flags;
    }
}
