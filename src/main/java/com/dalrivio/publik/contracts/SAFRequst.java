package com.dalrivio.publik.contracts;

/**
 * What to pick with the system document picker: MIME types, and whether several may be picked.
 */
public class SAFRequst {

    final String[] mimeTypes;
    final boolean multiple;

    public SAFRequst(String[] mimeTypes, boolean multiple) {
        this.mimeTypes = mimeTypes;
        this.multiple = multiple;
    }
}
