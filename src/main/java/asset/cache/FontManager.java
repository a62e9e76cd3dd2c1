/*
 * Resolves Android typefaces from font files in the app's assets and caches them at two levels.
 * getTypeface is the entry point: it checks a map keyed by family and style, then calls
 * loadTypeface, which keeps one base typeface per family, and then derives the styled variant with
 * applyStyle. Both maps are plain HashMaps and every lookup reuses one shared key object, so the
 * class does no locking of its own.
 */
package asset.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import resource.ResourceConfig;

import util.ImageSource;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

    public final AssetManager assets;
    /**
     * Reused for every lookup in getTypeface to avoid allocating; it is never stored in a map.
     */
    public final ImageSource key = new ImageSource();
    public final Map styledTypefaces = new HashMap();
    public final Map typefaces = new HashMap();
    public String extension = ".ttf";

    public FontManager(Context context, ResourceConfig config) {
        this.assets = context.getAssets();
    }

    /**
     * Style is picked by substring: "BoldItalic" contains both words and gives BOLD_ITALIC, while
     * "Regular" gives NORMAL. When the base already has that style, the same instance is returned
     * without creating a new one.
     */
    public final Typeface applyStyle(Typeface typeface, String fontStyle) {
        boolean italic = fontStyle.contains("Italic");
        boolean bold = fontStyle.contains("Bold");
        int style = Typeface.NORMAL;
        if (italic && bold) {
            style = Typeface.BOLD_ITALIC;
        } else if (italic) {
            style = Typeface.ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        }

        if (typeface.getStyle() == style) {
            return typeface;
        } else {
            Typeface newTypeface = Typeface.create(typeface, style);
            return newTypeface;
        }
    }

    public final Typeface loadTypeface(String fontFamily) {
        Typeface typeface = (Typeface) this.typefaces.get(fontFamily);
        if (typeface != null) {
            return typeface;
        } else {
            try {
                // For family "Roboto" with the default extension this opens "fonts/Roboto.ttf". A
                // failure is logged, returns null and is not cached, so the next call tries again.
                String path = "fonts/" + fontFamily + extension;
                typeface = Typeface.createFromAsset(this.assets, path);
                this.typefaces.put(fontFamily, typeface);
                return typeface;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public Typeface getTypeface(String fontFamily, String fontStyle) {
        key.set(fontFamily, fontStyle);
        Typeface typeface = (Typeface) this.styledTypefaces.get(key);
        if (typeface != null) {
            return typeface;
        }

        // A null base means the font could not be loaded; null is returned and nothing is cached
        // for this family and style.
        Typeface baseTypeface = loadTypeface(fontFamily);
        if (baseTypeface != null) {
            typeface = applyStyle(baseTypeface, fontStyle);
            // A fresh key is stored, so later calls that reset the shared lookup key cannot change
            // a key the map already holds.
            ImageSource entryKey = new ImageSource();
            entryKey.set(fontFamily, fontStyle);
            this.styledTypefaces.put(entryKey, typeface);
        }
        return typeface;
    }

}
