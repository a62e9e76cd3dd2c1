/*
 * Turns a downloaded web filter into a VisualFilterConfig. When the URL contains "zip", the local
 * archive is unpacked into a folder keyed by an MD5 of URL plus name, and its JSON config is read:
 * a "MosaicPixel" builtIn gives a pixelate config, and anything else registers the folder as an
 * effect and wraps the effect id. Other entries, and zip entries whose unzip or JSON parsing
 * throws, get a config built from 65538 and the local path.
 */
package com.dalrivio.camera.utils.helper;

import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.customfilter.IEffect;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterHelper {



    public static VisualFilterConfig createVisualFilterConfig(WebFilterInfo info) {
        // This is a substring test anywhere in the URL, not an extension check.
        if (info.getUrl().contains("zip")) {
            // Hashing URL plus name means the same pair always unpacks to the same folder, while
            // the same URL under another name gets its own folder.
            String path = PathUtils.getUnzipPath(MD5.getMD5(info.getUrl() + info.getName()));
            try {
                String unZipPath = FileUtils.unzip(info.getLocalPath(), path);

                String config = PathUtils.readJsonContent(unZipPath, "config.json");
                // If neither lookup finds content, null is returned, unlike the exception path,
                // which falls through to the path-based config below.
                if (TextUtils.isEmpty(config)) {
                    config = PathUtils.readJsonContent(unZipPath, ".json");
                    if (TextUtils.isEmpty(config)) {
                        return null;
                    }
                }
                JSONObject jsonObject = new JSONObject(config);
                String builtIn = jsonObject.optString("builtIn");
                if ("MosaicPixel".equals(builtIn)) {
                    // optBoolean gives false when "strip" is absent.
                    boolean strip = jsonObject.optBoolean("strip");
                    return new VisualFilterConfig.Pixelate(strip);
                }

                IEffect effect;
                String json = PathUtils.findFilePath(unZipPath, "config.json");
                // When config.json is found, possibly in a nested folder, its parent directory is
                // registered; otherwise the unzip root is.
                if (json == null || TextUtils.isEmpty(json)) {
                    effect = AlvaZaHelper.registerEffect(unZipPath);
                } else {
                    effect = AlvaZaHelper.registerEffect(new File(json).getParent());
                }
                // A null effect yields null rather than the fallback config.
                if (effect != null) {
                    // id 65557 is registered with a negated id
                    if (65557 == effect.getId()) {
                        return new VisualFilterConfig(-65557);
                    } else {
                        return new VisualFilterConfig(effect.getId());
                    }
                }
                return null;
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }

        }
        //滤镜或其他
        return new VisualFilterConfig(65538, info.getLocalPath());
    }
}
