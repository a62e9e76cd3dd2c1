// Stand-in for the video engine's template parser: reads an AE/Lottie-style JSON composition
// (w, h, fr, ip, op, layers, assets with image sizes or pre-comp layers) with org.json.
package compositions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import keyframes.Keyframe;
import layers.AELayer;
import shapes.PathValue;
import shapes.PointSource;

public class AEParser {
    /** What parse gives back: the composition, or null when the template can't be read. */
    public static class Result {
        private final AEComposition composition;

        Result(AEComposition composition) {
            this.composition = composition;
        }

        public AEComposition getComposition() {
            return composition;
        }
    }

    /** cacheKey is accepted for callers that name the template; nothing is cached. */
    public static Result parse(InputStream in, String cacheKey) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new Result(parse(new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            return new Result(null);
        }
    }

    static AEComposition parse(JSONObject json) throws JSONException {
        AEComposition comp = new AEComposition(json.getInt("w"), json.getInt("h"),
                (float) json.optDouble("fr", 25), (float) json.optDouble("ip", 0), (float) json.getDouble("op"));
        JSONArray assets = json.optJSONArray("assets");
        if (assets != null) {
            for (int i = 0; i < assets.length(); i++) {
                JSONObject a = assets.getJSONObject(i);
                String id = a.optString("id");
                JSONArray precompLayers = a.optJSONArray("layers");
                if (precompLayers != null) {
                    comp.precomps.put(id, layers(comp, precompLayers));
                } else if (a.has("w") && a.has("h")) {
                    comp.imageAssets.put(id, new AEImageAsset(a.getInt("w"), a.getInt("h")));
                }
            }
        }
        JSONArray rootLayers = json.optJSONArray("layers");
        if (rootLayers != null) {
            comp.layers.addAll(layers(comp, rootLayers));
        }
        return comp;
    }

    private static List<AELayer> layers(AEComposition comp, JSONArray array) throws JSONException {
        List<AELayer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject l = array.getJSONObject(i);
            JSONObject ks = l.optJSONObject("ks");
            AELayer.Properties props = new AELayer.Properties(
                    position(ks == null ? null : ks.optJSONObject("p")),
                    track(ks == null ? null : ks.optJSONObject("s")),
                    track(ks == null ? null : ks.optJSONObject("r")),
                    track(ks == null ? null : ks.optJSONObject("o")),
                    shape(l));
            list.add(new AELayer(comp, l.optString("nm"), l.has("refId") ? l.optString("refId") : null, type(l.optInt("ty", -1)),
                    (float) l.optDouble("ip", 0), (float) l.optDouble("op", comp.getInPoint() + comp.getDuration()),
                    (float) l.optDouble("st", 0), props));
        }
        return list;
    }

    private static AELayer.LayerType type(int ty) {
        switch (ty) {
            case 0:
                return AELayer.LayerType.PRE_COMP;
            case 1:
                return AELayer.LayerType.SOLID;
            case 2:
                return AELayer.LayerType.IMAGE;
            case 3:
                return AELayer.LayerType.NULL;
            case 4:
                return AELayer.LayerType.SHAPE;
            case 5:
                return AELayer.LayerType.TEXT;
            default:
                return AELayer.LayerType.UNKNOWN;
        }
    }

    /** A position may be split into separate x and y properties ("s": true). */
    private static AELayer.Track position(JSONObject p) throws JSONException {
        if (p != null && p.optBoolean("s") && p.has("x")) {
            List<Keyframe> keys = new ArrayList<>(track(p.optJSONObject("x")).getKeyframes());
            keys.addAll(track(p.optJSONObject("y")).getKeyframes());
            return new AELayer.Track(keys);
        }
        return track(p);
    }

    /** Keyframes of an animated property; none for a static or absent one. */
    private static AELayer.Track track(JSONObject prop) throws JSONException {
        return new AELayer.Track(keyframes(prop));
    }

    private static List<Keyframe> keyframes(JSONObject prop) throws JSONException {
        List<Keyframe> keys = new ArrayList<>();
        if (prop == null) {
            return keys;
        }
        JSONArray k = prop.optJSONArray("k");
        boolean animated = prop.optInt("a", 0) == 1
                || (k != null && k.length() > 0 && k.opt(0) instanceof JSONObject && ((JSONObject) k.opt(0)).has("t"));
        if (!animated || k == null) {
            return keys;
        }
        for (int i = 0; i < k.length(); i++) {
            JSONObject key = k.getJSONObject(i);
            float t = (float) key.getDouble("t");
            if (!keys.isEmpty()) {
                keys.get(keys.size() - 1).endFrame = t;
            }
            // A closing key that only carries its time ends the previous one.
            if (key.has("s")) {
                keys.add(new Keyframe(value(key.get("s")), t, t));
            }
        }
        return keys;
    }

    private static Object value(Object s) throws JSONException {
        if (s instanceof JSONArray) {
            JSONArray a = (JSONArray) s;
            if (a.length() == 1 && a.opt(0) instanceof Number) {
                return (float) a.getDouble(0);
            }
            float[] v = new float[a.length()];
            for (int i = 0; i < v.length; i++) {
                v[i] = (float) a.optDouble(i, 0);
            }
            return v;
        }
        if (s instanceof Number) {
            return ((Number) s).floatValue();
        }
        return s;
    }

    /** The first path of the layer's shapes (searching groups) or, failing that, of its masks. */
    private static PathValue shape(JSONObject layer) throws JSONException {
        JSONObject path = findPath(layer.optJSONArray("shapes"));
        if (path == null) {
            JSONArray masks = layer.optJSONArray("masksProperties");
            if (masks != null && masks.length() > 0) {
                path = masks.getJSONObject(0).optJSONObject("pt");
            }
        }
        if (path == null) {
            return null;
        }
        List<Keyframe> keys = keyframes(path);
        return keys.isEmpty() ? new PathValue() : new PointSource(keys);
    }

    private static JSONObject findPath(JSONArray shapes) throws JSONException {
        if (shapes == null) {
            return null;
        }
        for (int i = 0; i < shapes.length(); i++) {
            JSONObject s = shapes.getJSONObject(i);
            if ("sh".equals(s.optString("ty"))) {
                return s.optJSONObject("ks");
            }
            JSONObject inner = findPath(s.optJSONArray("it"));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
