/*
 * Hosts an in-editor gallery with photo and video tabs, swapping one page fragment into
 * gallery_container at a time. Each page is created on its first show and kept for later shows.
 * The callback is handed to every existing page when it is set, and again on each show, so
 * setCallBack and showPage may be called in either order. showVideo remembers the last page, so a
 * recreated view opens on it.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ImageItem;

/**
 * The in-editor gallery: a photo page and a video page; a tap on an item goes to the callback.
 */
public class GalleryFragment extends BaseV4Fragment {

    /** Told which item of the gallery was tapped. */
    public interface ICallBack {
        void onItemClick(ImageItem item);
    }

    public ICallBack callBack;
    public PhotoFragment photoFragment;
    public VideoFragment videoFragment;
    public boolean showVideo = false;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
        if (photoFragment != null) {
            photoFragment.setCallBack(callBack);
        }
        if (videoFragment != null) {
            videoFragment.setCallBack(callBack);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_gallery, container, false);
        $(R.id.tvGalleryPhoto).setOnClickListener(v -> showPage(false));
        $(R.id.tvGalleryVideo).setOnClickListener(v -> showPage(true));
        showPage(showVideo);
        return rootView;
    }

    /** Shows the video page or the photo page. */
    public void showPage(boolean video) {
        showVideo = video;
        // The tab labels' selected state marks which page is showing.
        $(R.id.tvGalleryPhoto).setSelected(!video);
        $(R.id.tvGalleryVideo).setSelected(video);
        androidx.fragment.app.Fragment page;
        if (video) {
            if (videoFragment == null) {
                videoFragment = VideoFragment.newInstance();
            }
            videoFragment.setCallBack(callBack);
            page = videoFragment;
        } else {
            if (photoFragment == null) {
                photoFragment = PhotoFragment.newInstance();
            }
            photoFragment.setCallBack(callBack);
            page = photoFragment;
        }
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // though such a swap may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.gallery_container, page).commitAllowingStateLoss();
    }
}
