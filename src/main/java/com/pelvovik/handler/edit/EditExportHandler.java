package com.pelvovik.handler.edit;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alvaza.models.VideoConfig;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.ExportConfiguration;

/**
 * The export size of the editor: the size button of the top bar (R.id.btn_size under root) shows
 * the chosen size (shortest side, or GIF) and opens the list of sizes; getConfig()/getGifConfig()
 * give the engine settings of a video / GIF export.
 */
public class EditExportHandler {

    /** Shortest sides offered for a video. */
    private static final int[] SIDES = {480, 720, 1080};
    private static final int GIF_ITEM = 100;

    /** What the export will be. */
    public static class ExportInfo {
        private boolean gifMode;
        private int minSide;
        private int minGIFSide = 480;
        private int fps;
        /** 0 video (mp4). */
        private int videoType;

        public boolean isGIFMode() {
            return gifMode;
        }

        public void setGIFMode(boolean gifMode) {
            this.gifMode = gifMode;
        }

        public int getMinSide() {
            return minSide;
        }

        public void setMinSide(int minSide) {
            this.minSide = minSide;
        }

        public int getMinGIFSide() {
            return minGIFSide;
        }

        public int getFps() {
            return fps;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public int getVideoType() {
            return videoType;
        }
    }

    private final Context mContext;
    private final TextView mBtnSize;
    private final boolean mShowSize;
    private final ExportInfo mExportInfo = new ExportInfo();
    private PopupMenu mPopup;
    private boolean mPopupShowing;

    public EditExportHandler(Context context, FragmentManager manager, View root, boolean showSize) {
        mContext = context;
        mShowSize = showSize;
        ExportConfiguration config = SdkEntry.getSdkService().getExportConfig();
        mExportInfo.minSide = config.getVideoMinSide() > 0 ? config.getVideoMinSide() : 720;
        mExportInfo.fps = config.getVideoFrameRate() > 0 ? config.getVideoFrameRate() : 30;
        mBtnSize = root != null ? root.findViewById(R.id.btn_size) : null;
        if (mBtnSize != null) {
            mBtnSize.setOnClickListener(v -> showSizes());
        }
        updateText(mExportInfo);
    }

    public ExportInfo getExportInfo() {
        return mExportInfo;
    }

    /** Video settings: frame rate and bit rate of the SDK's export configuration (the caller sets the size). */
    public VideoConfig getConfig() {
        ExportConfiguration config = SdkEntry.getSdkService().getExportConfig();
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setVideoFrameRate(mExportInfo.fps);
        if (config.getVideoBitRateBps() > 0) {
            videoConfig.setVideoEncodingBitRate(config.getVideoBitRateBps());
        }
        return videoConfig;
    }

    /** GIF settings: at most 15 frames a second. */
    public VideoConfig getGifConfig() {
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setVideoFrameRate(Math.min(15, mExportInfo.fps));
        return videoConfig;
    }

    /** Shows the chosen size on the button. */
    public void updateText(ExportInfo info) {
        if (mBtnSize != null) {
            mBtnSize.setText(info.isGIFMode() ? mContext.getString(R.string.export_size_gif)
                    : mContext.getString(R.string.export_size_p, info.getMinSide()));
        }
    }

    /** The size button shows with the home top bar (when sizes are offered). */
    public void showTop(boolean show) {
        if (mBtnSize != null) {
            mBtnSize.setVisibility(show && mShowSize ? View.VISIBLE : View.GONE);
        }
        if (!show) {
            onBackPressed();
        }
    }

    private void showSizes() {
        mPopup = new PopupMenu(mContext, mBtnSize);
        Menu menu = mPopup.getMenu();
        for (int side : SIDES) {
            menu.add(Menu.NONE, side, Menu.NONE, mContext.getString(R.string.export_size_p, side));
        }
        menu.add(Menu.NONE, GIF_ITEM, Menu.NONE, mContext.getString(R.string.export_size_gif));
        mPopup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == GIF_ITEM) {
                mExportInfo.setGIFMode(true);
            } else {
                mExportInfo.setGIFMode(false);
                mExportInfo.setMinSide(item.getItemId());
            }
            updateText(mExportInfo);
            return true;
        });
        mPopup.setOnDismissListener(m -> mPopupShowing = false);
        mPopupShowing = true;
        mPopup.show();
    }

    /** Closes the size list; 1 when it was open (the back press is used), else 0. */
    public int onBackPressed() {
        if (mPopup != null && mPopupShowing) {
            mPopup.dismiss();
            mPopupShowing = false;
            return 1;
        }
        return 0;
    }
}
