/*
 * Runs the import on the pool from ThreadPoolUtils.executeEx and posts one callback, onResult or
 * onFailed, through a Handler on the main looper. Every item of the list must be a MediaObject.
 * Any failure, whether a bad cast, an unreadable address or a failed copy, abandons the whole
 * batch, and no partial list is delivered.
 */
package com.dalrivio.publik.mvp.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings picked media into the editor: media given as content:// addresses are copied to the
 * cache first, the rest are used as they are. Done off the main thread; the result comes back on
 * the main thread.
 */
public class ImportModel {

    /**
     * The imported media, in order; or a failure.
     */
    public interface CallBack {
        void onResult(List list);

        void onFailed();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImportModel(Context context) {
        // The application context is kept, so a long copy does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void importMedia(final List list, final CallBack callBack) {
        ThreadPoolUtils.executeEx(() -> {
            final List<MediaObject> result = new ArrayList<>();
            try {
                for (Object item : list) {
                    MediaObject media = (MediaObject) item;
                    String path = media.getMediaPath();
                    if (path != null && path.startsWith("content://")) {
                        result.add(new MediaObject(copyToCache(Uri.parse(path))));
                    } else {
                        result.add(media);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(callBack::onFailed);
                return;
            }
            handler.post(() -> callBack.onResult(result));
        });
    }

    private String copyToCache(Uri uri) throws Exception {
        // The last path segment becomes the file name with '/' replaced by '_', or "import" when
        // the address has none.
        String name = uri.getLastPathSegment() == null ? "import" : uri.getLastPathSegment().replace('/', '_');
        File dir = new File(context.getCacheDir(), "import");
        // Creates cache/import when it is missing; an existing folder is left as it is.
        dir.mkdirs();
        File file = new File(dir, name);
        // Both streams are closed even when the copy throws, and the exception then reaches
        // onFailed in importMedia; an existing file of the same name is overwritten.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
