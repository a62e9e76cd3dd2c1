/*
 * Supplies the music-specific settings (title, type "music", add mode 4, local label) of the
 * inherited audio list and turns a picked file into a WebMusicInfo for the inherited add. The
 * material list's type and data URLs go from newInstance to onCreate as fragment arguments, so
 * they survive the fragment being recreated. A local pick leaves through onLocal and comes back to
 * onActivityResult, which works out a path and a display name before adding.
 */
package com.pelvovik.fragment.edit;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.pelvovik.R;
import com.pelvovik.model.WebMusicInfo;

/**
 * Music of the material server (type "music") added to the music list, or a file of the device
 * (the first choice): the pick comes back through the editor's onActivityResult (request 100 or
 * 101, the file's Uri or path).
 */
public class MusicFragment extends AudioListFragment {
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";

    public static MusicFragment newInstance(String typeUrl, String dataUrl) {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, and the inherited
        // URL fields are then not set here.
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_music_many;
    }

    @Override
    protected String getType() {
        return "music";
    }

    @Override
    protected int getAddMode() {
        return 4;
    }

    @Override
    protected int getLocalTitle() {
        return R.string.local_music;
    }

    /** Picks an audio file; the editor hands the result back through onActivityResult (100). */
    @Override
    protected void onLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        requireActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and empty results are ignored, and so is any result that
        // arrives with no listener to receive the item.
        if ((requestCode != 100 && requestCode != 101) || resultCode != android.app.Activity.RESULT_OK
                || data == null || mListener == null) {
            return;
        }
        Uri uri = data.getData();
        String path = uri == null ? data.getStringExtra(Intent.EXTRA_TEXT) : uri.getScheme() == null
                || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        if (path == null) {
            return;
        }
        WebMusicInfo info = new WebMusicInfo();
        info.setMusicName(getName(uri, path));
        add(info, path);
    }

    private String getName(Uri uri, String path) {
        // Only content Uris are asked for a display name. No row, no DISPLAY_NAME column, or a
        // RuntimeException from the resolver all fall through to the path.
        if (uri != null && "content".equals(uri.getScheme()) && mContext != null) {
            try (Cursor c = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (i >= 0) {
                        return c.getString(i);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Takes the text after the last slash: "/sdcard/Music/song.mp3" gives "song.mp3". When
        // there is no slash, lastIndexOf returns -1, so the whole path becomes the name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
