// Stand-in for the video engine's bitmap decoder: BitmapFactory, wrapped in BitmapEx.
package com.alvaza.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

public class BitmapExFactory {
    public static class Options {
        public boolean inScaled = true;
        public int inDensity;
    }

    /** null when the stream holds no decodable picture. */
    public static BitmapEx decodeStream(InputStream in, Rect outPadding, Options options) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (options != null) {
            o.inScaled = options.inScaled;
            o.inDensity = options.inDensity;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, outPadding, o);
        return bitmap == null ? null : new BitmapEx(bitmap);
    }
}
