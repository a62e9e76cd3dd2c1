/*
 * Reuses all of StickerFragment's list, download and placement logic. It changes only the title,
 * the server type, the edit mode, the project list the items join, and how categories and their
 * items are requested.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;

import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.mvp.model.SortModel;

import java.util.List;

/**
 * Face covers (edit mode 6): stickers from the face-block list that hide a face; they go in the
 * project's shelter list and play from the playhead like a sticker.
 */
public class ShelterFromFragment extends StickerFragment {
    private static final String TYPE = "effect_faceblock";

    public static ShelterFromFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        ShelterFromFragment fragment = new ShelterFromFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_URL, typeUrl);
        bundle.putString(KEY_DATA_URL, dataUrl);
        bundle.putInt(KEY_MIN_VER, minVer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    int getTitle() {
        return R.string.vemultitrack_pad_shelter_from;
    }

    @Override
    String getType() {
        return TYPE;
    }

    @Override
    int getMode() {
        return 6;
    }

    @Override
    List<StickerInfo> getItems() {
        // The shelter list, not the sticker list, so new face covers and deletions go there.
        return getListener().getParamHandler().getShelterFromStickerList();
    }

    @Override
    void loadSorts(SortModel model, String typeUrl) {
        // Categories come from the model's own API sort, which reports through SortModel's onSort.
        // The minimum version is read from the arguments, -1 if they or the key are missing.
        model.getApiSort(getArguments() != null ? getArguments().getInt(KEY_MIN_VER, -1) : -1);
    }

    @Override
    void loadList(SortModel model, ISortApi sort) {
        // Each category's items are fetched by its id.
        model.getShelterFromData(sort.getId());
    }
}
