/*
 * Keeps one text line of a template and converts it both ways. setData copies an engine
 * CaptionItem in, getData builds a fresh CaptionItem, and toJson/readJson store the same fields
 * under fixed keys. Font size is rescaled by the ratio of the current preview width to the width
 * it was saved at, so previewW must be set before both setData and getData. moveFile copies
 * absolute font, flower and animation paths into the template and rewrites them as relative ones,
 * which getData later resolves against the template folder.
 */
package com.pelvovik.model.template.bean;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.template.ResultInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One line of a template text: its text and style, where it sits in the text, its flower
 * (decorated text) package and its animations. Packages and the font live in the template folder
 * once moved there; their paths are then relative to it.
 */
public class WordItem {
    /**
     * Fixed at construction and only written out by toJson; readJson leaves it as the constructor
     * set it.
     */
    private final boolean autoSize;
    /** Width of the preview the line is laid out on now (set before getData). */
    public int previewW;
    /** previewW against the width the line was saved on (0 when unknown). */
    public float diffScale;
    /** Text direction: 1 vertical, 0 horizontal, -1 as the style's config says. */
    public int isVertical = -1;
    public float wordKerning;
    public float lineSpacing;
    public String flowerPath;
    public String flowerCategoryId;
    public String flowerResourceId;
    public ArrayList<AnimCustom> animCustomList = new ArrayList<>();
    private String bubblePath;
    private String text;
    private String hint;
    private String fontPath;
    private float fontSize;
    /**
     * The preview width fontSize was captured at; 0 when unknown, which turns off rescaling in
     * getData.
     */
    private int savedW;
    private int textColor = 0xFFFFFFFF;
    private float alpha = 1f;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean outline;
    private int outlineColor;
    private float outlineWidth;
    private int alignHor;
    private int alignVer;
    private final RectF showRect = new RectF();

    public WordItem(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public void setData(CaptionItem item) {
        text = item.getTextContent();
        hint = item.getHintContent();
        fontPath = item.getFontFile();
        fontSize = item.getFontSize();
        // savedW takes the preview width at capture time, so previewW must already hold the
        // current width, or the size will not rescale later.
        savedW = previewW;
        textColor = item.getTextColor();
        alpha = item.getAlpha();
        bold = item.isBold();
        italic = item.isItalic();
        underline = item.isUnderline();
        outline = item.isOutline();
        outlineColor = item.getOutlineColor();
        outlineWidth = item.getOutlineWidth();
        alignHor = item.getAlignmentHor();
        alignVer = item.getAlignmentVer();
        isVertical = item.getVertical();
        wordKerning = item.getWordKerning();
        lineSpacing = item.getLineSpacing();
        // showRect is copied by value, so later edits to the caption's rectangle don't reach this
        // line.
        showRect.set(item.getShowRect());
    }

    /** The line for the engine, its font under the template folder filePath. */
    public CaptionItem getData(String filePath) {
        CaptionItem item = new CaptionItem(text);
        item.setHintContent(hint);
        // An absolute font path (not yet moved into the template) is used as it is; a relative one
        // is resolved under filePath.
        if (!TextUtils.isEmpty(fontPath)) {
            item.setFontFile(new File(fontPath).isAbsolute() ? fontPath : TemplateUtils.getPath(filePath, fontPath));
        }
        // Example: a line saved at 720 px and shown at 1080 px gives diffScale 1.5, so a size of
        // 40 becomes 60. If either width is 0, the ratio is 0 and the stored size is used
        // unchanged.
        diffScale = savedW > 0 && previewW > 0 ? previewW / (float) savedW : 0;
        item.setFontSize(diffScale > 0 ? fontSize * diffScale : fontSize);
        item.setTextColor(textColor);
        item.setAlpha(alpha);
        item.setBold(bold);
        item.setItalic(italic);
        item.setUnderline(underline);
        item.setOutline(outline);
        item.setOutlineColor(outlineColor);
        item.setOutlineWidth(outlineWidth);
        item.setAlignment(alignHor, alignVer);
        // -1 (take the style's direction) is passed to the engine as 0, horizontal, unless
        // reSetVertical replaced it first.
        item.setVertical(Math.max(0, isVertical));
        item.setWordKerning(wordKerning);
        item.setLineSpacing(lineSpacing);
        item.getShowRect().set(showRect);
        return item;
    }

    public void setFlower(Flower flower) {
        flowerPath = flower == null ? null : flower.getLocalPath();
        flowerCategoryId = flower == null ? null : flower.getCategory();
        flowerResourceId = flower == null ? null : flower.getResourceId();
    }

    public void setBubblePath(String path) {
        bubblePath = path;
    }

    public void setAnim(ArrayList<AnimCustom> list) {
        // Null becomes an empty list so moveFile and toJson can loop without a check; a given list
        // is kept itself, not copied.
        animCustomList = list == null ? new ArrayList<>() : list;
    }

    /** The direction the style's config gives, for a line saved without one. */
    public void reSetVertical(int vertical) {
        isVertical = vertical;
    }

    /**
     * Copies the line's own files (font, flower, animation packages) that are not in the template
     * yet into newFolder and points the line at them as localFolder/name.
     */
    public ResultInfo moveFile(String oldFolder, String newFolder, String localFolder) {
        // The one-slot array lets move hand back the new path alongside its success flag.
        String[] moved = new String[1];
        // Steps run in order: font, flower, then animations. Each path is replaced only after its
        // copy succeeds. On the first failure the method returns, with earlier paths already
        // rewritten and later ones untouched.
        if (!move(fontPath, newFolder, localFolder, moved)) {
            return new ResultInfo(fontPath + " move error");
        }
        fontPath = moved[0];
        if (!move(flowerPath, newFolder, localFolder, moved)) {
            return new ResultInfo(flowerPath + " move error");
        }
        flowerPath = moved[0];
        for (AnimCustom anim : animCustomList) {
            if (!move(anim.path, newFolder, localFolder, moved)) {
                return new ResultInfo(anim.path + " move error");
            }
            anim.path = moved[0];
        }
        return new ResultInfo();
    }

    /** Copies path (a file or folder outside the template) in; moved[0] is its new path. */
    private static boolean move(String path, String newFolder, String localFolder, String[] moved) {
        // The path is returned unchanged, and counted as a success, when it is empty, relative
        // (already inside the template) or absent.
        moved[0] = path;
        if (TextUtils.isEmpty(path) || !new File(path).isAbsolute() || !new File(path).exists()) {
            return true;
        }
        File src = new File(path);
        boolean[] ok = {true};
        // The copy runs synchronously; onError is the only failure signal, and it is recorded in
        // ok.
        FileUtils.syncCopyFolder(src, new File(newFolder, src.getName()), new FileUtils.IExport2() {
            @Override
            public boolean onProgress(int position, int count) {
                return false;
            }

            @Override
            public void onError() {
                ok[0] = false;
            }
        });
        // Example: /sdcard/fonts/a.ttf with localFolder "res" becomes "res/a.ttf".
        moved[0] = localFolder + "/" + src.getName();
        return ok[0];
    }

    /** The style folder moved from oldPath to folderPath: a line pointing at the old one follows. */
    public void fixUnMovePath(String folderPath, String oldPath) {
        // Only an exact string match is rewritten; a null bubblePath matches a null oldPath.
        if (TextUtils.equals(bubblePath, oldPath)) {
            bubblePath = folderPath;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("hint", hint);
            json.put("autoSize", autoSize);
            json.put("font", fontPath);
            json.put("fontSize", fontSize);
            json.put("previewWidth", savedW);
            json.put("color", textColor);
            json.put("alpha", alpha);
            json.put("bold", bold);
            json.put("italic", italic);
            json.put("underline", underline);
            json.put("outline", outline);
            json.put("outlineColor", outlineColor);
            json.put("outlineWidth", outlineWidth);
            json.put("alignHor", alignHor);
            json.put("alignVer", alignVer);
            json.put("vertical", isVertical);
            json.put("wordKerning", wordKerning);
            json.put("lineSpacing", lineSpacing);
            // Saved as a four-number array (left, top, right, bottom), which readJson reads back
            // only when all four are present.
            json.put("showRect", new JSONArray().put(showRect.left).put(showRect.top).put(showRect.right).put(showRect.bottom));
            json.put("flower", flowerPath);
            json.put("flowerCategoryId", flowerCategoryId);
            json.put("flowerResourceId", flowerResourceId);
            json.put("bubble", bubblePath);
            JSONArray anims = new JSONArray();
            for (AnimCustom anim : animCustomList) {
                anims.put(anim.toJson());
            }
            json.put("anims", anims);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** False when there is no line (no object). */
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Missing text becomes an empty string, while a missing hint or font stays null.
        text = json.optString("text", "");
        hint = json.optString("hint", null);
        fontPath = json.optString("font", null);
        fontSize = (float) json.optDouble("fontSize", 0);
        // An absent previewWidth reads as 0, so such a line is never rescaled in getData.
        savedW = json.optInt("previewWidth");
        textColor = json.optInt("color", 0xFFFFFFFF);
        alpha = (float) json.optDouble("alpha", 1);
        bold = json.optBoolean("bold");
        italic = json.optBoolean("italic");
        underline = json.optBoolean("underline");
        outline = json.optBoolean("outline");
        outlineColor = json.optInt("outlineColor");
        outlineWidth = (float) json.optDouble("outlineWidth", 0);
        alignHor = json.optInt("alignHor");
        alignVer = json.optInt("alignVer");
        // A missing direction reads as -1, to be settled by reSetVertical or otherwise treated as
        // horizontal.
        isVertical = json.optInt("vertical", -1);
        wordKerning = (float) json.optDouble("wordKerning", 0);
        lineSpacing = (float) json.optDouble("lineSpacing", 0);
        JSONArray rect = json.optJSONArray("showRect");
        // A missing or malformed showRect leaves the rectangle as it was, which is empty on a new
        // item.
        if (rect != null && rect.length() == 4) {
            showRect.set((float) rect.optDouble(0), (float) rect.optDouble(1), (float) rect.optDouble(2), (float) rect.optDouble(3));
        }
        flowerPath = json.optString("flower", null);
        flowerCategoryId = json.optString("flowerCategoryId", null);
        flowerResourceId = json.optString("flowerResourceId", null);
        bubblePath = json.optString("bubble", null);
        // The list is replaced, so a second readJson doesn't append to earlier animations; entries
        // that are not objects come back null from optJSONObject and are skipped.
        animCustomList = new ArrayList<>();
        JSONArray anims = json.optJSONArray("anims");
        if (anims != null) {
            for (int i = 0; i < anims.length(); i++) {
                AnimCustom anim = new AnimCustom();
                if (anim.readJson(anims.optJSONObject(i))) {
                    animCustomList.add(anim);
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "WordItem{" + text + '}';
    }
}
