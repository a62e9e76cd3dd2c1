/*
 * Lists the font materials of the server as choices, and leaves loading, checking and downloading
 * to SubtitleMaterialFragment. A font counts as on the device when its stored local path exists.
 * The downloaded file is kept as it is, never unpacked, and a pick is wrapped in a FontInfo that
 * carries the id, the item and its local path.
 */
package com.pelvovik.fragment.subtitle;

import com.pelvovik.model.FontInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.mvp.model.SortModel;

/**
 * 字体: the fonts of the material server (type font). A pick (downloaded first) is handed to the
 * listener, which sets it on the text.
 */
public class SubtitleFontFragment extends SubtitleMaterialFragment<ICategoryApi> {

    public interface FontListener {
        void onFont(FontInfo info);
    }

    private FontListener mListener;

    public static SubtitleFontFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        SubtitleFontFragment fragment = new SubtitleFontFragment();
        fragment.setArguments(args(typeUrl, dataUrl, minVer));
        return fragment;
    }

    public void setListener(FontListener listener) {
        mListener = listener;
    }

    /** Checks the text's font (null: the default one). */
    public void setCheck(FontInfo info) {
        // The category is null, so only the item id is checked. A null info clears the check,
        // because indexOf gives -1 for a null id.
        check(null, info != null ? info.getId() : null);
    }

    @Override
    protected String getType() {
        return "font";
    }

    @Override
    protected void loadData(SortModel model, String category) {
        // Asks for one category through getCategory; the items come back in the base class's
        // onData.
        model.getCategory(category);
    }

    @Override
    protected String getName(ICategoryApi item) {
        return item.getName();
    }

    @Override
    protected String getFileUrl(ICategoryApi item) {
        return item.getFile();
    }

    @Override
    protected boolean isReady(ICategoryApi item) {
        return exists(item.getLocalPath());
    }

    @Override
    protected boolean unpack() {
        // Fonts are used as downloaded files, so a downloaded zip is not unpacked.
        return false;
    }

    @Override
    protected void onReady(ICategoryApi item, String localPath) {
        item.setLocalPath(localPath);
    }

    @Override
    protected String getId(ICategoryApi item) {
        return item.getId();
    }

    @Override
    protected void onPick(int position, ICategoryApi item) {
        // Without a listener, a pick has no effect beyond the check and the download.
        if (mListener != null) {
            FontInfo info = new FontInfo(item.getId(), item);
            info.setLocalPath(item.getLocalPath());
            mListener.onFont(info);
        }
    }
}
