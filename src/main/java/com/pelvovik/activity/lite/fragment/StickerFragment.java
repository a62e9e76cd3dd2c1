package com.pelvovik.activity.lite.fragment;

import android.os.Bundle;

/**
 * The lite editor's sticker panel: the editor's sticker panel in its lite form.
 */
public class StickerFragment extends com.pelvovik.fragment.edit.StickerFragment {

    public static StickerFragment newInstance() {
        StickerFragment fragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("lite", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
