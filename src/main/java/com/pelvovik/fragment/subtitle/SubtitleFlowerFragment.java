/*
 * Offers "none" plus COUNT built-in flower styles in a horizontal choice list. Index 0 holds null
 * for none, and index N holds flower N, whose resource id is "N". The first time a flower object
 * is picked, its asset zip is unpacked into the cache and its local path is set; the listener is
 * then told of the pick. setCheck may come before or after the view is built, because mCheck is
 * kept and applied when the list is filled.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.helper.ChoiceAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.flower.Flower;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 花字: "none" and the built-in flower styles (packages in the app's assets, sub_flower/flowerN.zip
 * with the preview flower_N.png). A pick goes to the listener (null for none).
 */
public class SubtitleFlowerFragment extends BaseFragment {

    public interface FlowerListener {
        void onFlower(Flower flower);
    }

    /** Number of built-in flower styles. */
    static final int COUNT = 16;

    private FlowerListener mListener;
    private ChoiceAdapter<Flower> mAdapter;
    private final ArrayList<Flower> mList = new ArrayList<>();
    /**
     * The flower currently checked, or null for none. It is set by setCheck or by a pick and read
     * when the list is built.
     */
    private Flower mCheck;

    public static SubtitleFlowerFragment newInstance() {
        Bundle args = new Bundle();
        SubtitleFlowerFragment fragment = new SubtitleFlowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FlowerListener listener) {
        mListener = listener;
    }

    /** Checks the flower of the text (null: none). */
    public void setCheck(Flower flower) {
        mCheck = flower;
        if (mAdapter != null) {
            mAdapter.setChecked(indexOf(flower));
        }
    }

    /**
     * Null maps to index 0. Otherwise the list is searched from index 1 by resource id, e.g. id
     * "5" → 5. An unknown id, or a list not built yet, gives -1.
     */
    int indexOf(Flower flower) {
        if (flower == null) {
            return 0;
        }
        for (int i = 1; i < mList.size(); i++) {
            if (TextUtils.equals(mList.get(i).getResourceId(), flower.getResourceId())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_subtitle_flower, container, false);
        RecyclerView rv = $(R.id.rvData);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        String none = getString(R.string.none);
        // Entries are labelled by resource id, and the null entry by the "none" string.
        mAdapter = new ChoiceAdapter<>(item -> item == null ? none : item.getResourceId());
        mList.clear();
        // The null entry at index 0 is the "none" choice, which keeps flower N at index N.
        mList.add(null);
        for (int i = 1; i <= COUNT; i++) {
            // Flower i points at the zip and the preview png numbered i, and has resource id
            // String.valueOf(i).
            mList.add(new Flower("asset://sub_flower/flower" + i + ".zip", "file:///android_asset/sub_flower/flower_" + i + ".png", "0", String.valueOf(i)));
        }
        mAdapter.addAll(mList, indexOf(mCheck));
        mAdapter.setOnItemClickListener((OnItemClickListener<Flower>) (position, item) -> {
            // mCheck changes even if the unpacking below then fails.
            mCheck = item;
            // Unpacking happens once per Flower object. The list is rebuilt in each onCreateView,
            // so a new view unpacks again on its first pick.
            if (item != null && item.getLocalPath() == null) {
                try {
                    // The text's effect is drawn from the unpacked package.
                    item.setLocalPath(FileUtils.unzip(mContext, item.getFile(),
                            new File(mContext.getCacheDir(), "sub_flower/" + item.getResourceId()).getPath()));
                } catch (IOException e) {
                    // When unpacking fails the listener is not told, though the item was already
                    // stored in mCheck.
                    e.printStackTrace();
                    return;
                }
            }
            // The listener gets null when "none" is picked.
            if (mListener != null) {
                mListener.onFlower(item);
            }
        });
        rv.setAdapter(mAdapter);
        return mRoot;
    }
}
