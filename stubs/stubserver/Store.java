// Stands in for the remote servers' storage: the material lists, the business records and the
// files they point at, held in memory and seeded from the plain placeholder items of
// stubs/server-data (materials.json, boss.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    /** A stored file and its content type. */
    public static final class Blob {
        public final byte[] data;
        public final String contentType;

        Blob(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final String base;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, List<JsonObject>> sorts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> items = new LinkedHashMap<>();
    private final Map<String, List<JsonElement>> records = new LinkedHashMap<>();
    private final Map<String, Blob> files = new LinkedHashMap<>();
    private byte[] fontBytes;

    Store(String base) {
        this.base = base;
    }

    public String url(String path) {
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    // ------------------------------------------------------------------ seeds

    /** Loads materials.json and boss.json from dir; a missing file leaves that part empty. */
    synchronized void load(File dir) throws IOException {
        File m = new File(dir, "materials.json");
        if (m.isFile()) {
            JsonObject all = JsonParser.parseString(read(m)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (e.getKey().startsWith("_"))
                    continue;
                String type = e.getKey();
                JsonObject spec = e.getValue().getAsJsonObject();
                String kind = spec.has("file") ? spec.get("file").getAsString() : "zip";
                // "sorts_of": [types] puts every item in each category of those types (seeded
                // before it) and of its own "sorts", for materials listed by another type's category.
                boolean shared = spec.has("sorts_of");
                List<JsonObject> sortList = new ArrayList<>();
                if (shared) {
                    for (JsonElement t : spec.getAsJsonArray("sorts_of"))
                        sortList.addAll(sorts(t.getAsString()));
                }
                if (spec.has("sorts")) {
                    // a category is its name, or {"name", "id"} for one the app asks for by id
                    for (JsonElement s : spec.getAsJsonArray("sorts")) {
                        JsonObject sort = addSort(type, s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString());
                        if (s.isJsonObject() && s.getAsJsonObject().has("id"))
                            sort.add("id", s.getAsJsonObject().get("id"));
                        sortList.add(sort);
                    }
                }
                int i = 0;
                for (JsonElement it : spec.getAsJsonArray("items")) {
                    JsonObject item = it.isJsonObject() ? it.getAsJsonObject().deepCopy() : new JsonObject();
                    if (it.isJsonPrimitive())
                        item.addProperty("name", it.getAsString());
                    if (!item.has("file"))
                        item.addProperty("file", "gen:" + kind);
                    for (JsonObject sort : shared ? sortList : List.of(sortList.get(i++ % sortList.size())))
                        addMaterial(type, sort.get("id").getAsString(), item);
                }
            }
        }
        File packs = new File(dir, "packs.json");
        if (packs.isFile()) {
            // whole zips at fixed paths: {"path/of.zip": {"entry/name": JSON or text, or
            // "gen:wav:SECONDS" for a tone}}, and plain files: {"path/of.file": "its text"}
            JsonObject all = JsonParser.parseString(read(packs)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (e.getKey().startsWith("_"))
                    continue;
                if (e.getValue().isJsonPrimitive()) {
                    putFile(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8), "application/octet-stream");
                    continue;
                }
                Map<String, byte[]> entries = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> en : e.getValue().getAsJsonObject().entrySet()) {
                    JsonElement v = en.getValue();
                    String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
                    entries.put(en.getKey(), text.startsWith("gen:wav:")
                            ? Placeholders.wav(Double.parseDouble(text.substring(8)), 440)
                            : text.getBytes(StandardCharsets.UTF_8));
                }
                putFile(e.getKey(), Placeholders.zipOf(entries), "application/zip");
            }
        }
        File b = new File(dir, "boss.json");
        if (b.isFile()) {
            JsonObject all = JsonParser.parseString(read(b)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (e.getKey().startsWith("_"))
                    continue;
                for (JsonElement r : e.getValue().getAsJsonArray())
                    add(e.getKey(), r.deepCopy());
            }
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Resolves the seed markers in every string of e: "{base}" becomes the server's base URL and
     * "gen:KIND[:ARG]" (png:#rrggbb, lut, zip, font, wav:SECONDS) a generated file's URL.
     */
    private JsonElement resolve(JsonElement e, String name) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String n = o.has("name") && o.get("name").isJsonPrimitive() ? o.get("name").getAsString() : name;
            for (Map.Entry<String, JsonElement> en : o.entrySet())
                en.setValue(resolve(en.getValue(), n));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++)
                a.set(i, resolve(a.get(i), name));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("gen:"))
                return new JsonPrimitive(generate(s.substring(4), name));
            if (s.contains("{base}"))
                return new JsonPrimitive(s.replace("{base}", base));
        }
        return e;
    }

    /** Makes a placeholder file for kind (png:#rrggbb, lut, zip, font, wav:SECONDS) and returns its URL. */
    public synchronized String generate(String kind, String name) {
        String[] k = kind.split(":", 2);
        int id = nextId();
        int colour = colourOf(k.length > 1 && k[0].equals("png") ? k[1] : null, id);
        byte[] data;
        String ext;
        String type;
        switch (k[0]) {
            case "png":
                data = Placeholders.solidPng(64, 64, colour);
                ext = "png";
                type = "image/png";
                break;
            case "lut":
                data = Placeholders.lutPng((id * 23) % 48);
                ext = "png";
                type = "image/png";
                break;
            case "font":
                if (fontBytes == null)
                    fontBytes = Placeholders.font();
                data = fontBytes;
                ext = "ttf";
                type = "font/ttf";
                break;
            case "wav":
                double sec = k.length > 1 ? Double.parseDouble(k[1]) : 3;
                data = Placeholders.wav(sec, 220 + (id % 8) * 55);
                ext = "wav";
                type = "audio/wav";
                break;
            default:
                JsonObject cfg = new JsonObject();
                cfg.addProperty("id", String.valueOf(id));
                cfg.addProperty("name", name == null ? "item" + id : name);
                cfg.addProperty("ver", 1);
                data = Placeholders.zip(cfg.toString(), Placeholders.solidPng(64, 64, colour));
                ext = "zip";
                type = "application/zip";
        }
        String path = "files/gen/" + id + "." + ext;
        putFile(path, data, type);
        return url(path);
    }

    private static int colourOf(String hex, int id) {
        if (hex != null)
            return Integer.parseInt(hex.replace("#", ""), 16);
        int[] palette = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0x00ACC1, 0xFB8C00, 0x6D4C41};
        return palette[id % palette.length];
    }

    // ------------------------------------------------------------------ materials

    /** Adds a category (sort) of a material type and returns it. */
    public synchronized JsonObject addSort(String type, String name) {
        JsonObject s = new JsonObject();
        String id = String.valueOf(nextId());
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("name_en", name);
        s.addProperty("type", type);
        String icon = generate("png", name);
        s.addProperty("icon", icon);
        s.addProperty("icon_checked", icon);
        s.addProperty("icon_unchecked", icon);
        s.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject extra = new JsonObject();
        extra.addProperty("bg", String.format("#%06X", colourOf(null, Integer.parseInt(id))));
        s.add("extra", extra);
        sorts.computeIfAbsent(type, t -> new ArrayList<>()).add(s);
        return s;
    }

    /** Stores a material item under type and category, filling the fields the parsers read. */
    public synchronized JsonObject addMaterial(String type, String category, JsonObject item) {
        JsonObject o = item.deepCopy();
        if (!o.has("file"))
            o.addProperty("file", "gen:zip");
        o = (JsonObject) resolve(o, null);
        if (!o.has("id"))
            o.addProperty("id", String.valueOf(nextId()));
        String name = o.has("name") ? o.get("name").getAsString() : type + " " + o.get("id").getAsString();
        o.addProperty("name", name);
        if (!o.has("name_en"))
            o.addProperty("name_en", name);
        o.addProperty("type", type);
        o.addProperty("category", category);
        if (!o.has("cover"))
            o.addProperty("cover", generate("png", name));
        if (!o.has("cover2"))
            o.add("cover2", o.get("cover"));
        if (!o.has("icon"))
            o.add("icon", o.get("cover"));
        if (!o.has("updatetime"))
            o.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
        if (!o.has("duration") && o.get("file").getAsString().endsWith(".wav"))
            o.addProperty("duration", (int) Math.ceil(Placeholders.audioSeconds(fileOf(o.get("file").getAsString()))));
        if (!o.has("width")) {
            o.addProperty("width", 720);
            o.addProperty("height", 1280);
        }
        items.computeIfAbsent(type, t -> new ArrayList<>()).add(o);
        return o;
    }

    private byte[] fileOf(String url) {
        Blob b = url.startsWith(base) ? files.get(url.substring(base.length())) : null;
        return b == null ? new byte[0] : b.data;
    }

    public synchronized List<JsonObject> sorts(String type) {
        return new ArrayList<>(sorts.getOrDefault(type, new ArrayList<>()));
    }

    /**
     * Items of type; category, keyword (name contains it, any case) and exclude (comma-separated
     * names left out) narrow the list when not empty.
     */
    public synchronized List<JsonObject> items(String type, String category, String keyword, String exclude) {
        List<JsonObject> out = new ArrayList<>();
        List<String> skip = new ArrayList<>();
        if (exclude != null && !exclude.isEmpty())
            for (String s : exclude.split(","))
                skip.add(s.trim());
        for (JsonObject o : items.getOrDefault(type, new ArrayList<>())) {
            String name = o.get("name").getAsString();
            if (category != null && !category.isEmpty() && (keyword == null || keyword.isEmpty())
                    && !category.equals(o.get("category").getAsString()))
                continue;
            if (keyword != null && !keyword.isEmpty()
                    && !name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))
                continue;
            if (skip.contains(name))
                continue;
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ business records

    /** Adds a record to a collection; an object without "id" gets a new numeric one. */
    public synchronized JsonElement add(String collection, JsonElement record) {
        JsonElement r = resolve(record, null);
        if (r.isJsonObject() && !r.getAsJsonObject().has("id"))
            r.getAsJsonObject().addProperty("id", nextId());
        records.computeIfAbsent(collection, c -> new ArrayList<>()).add(r);
        return r;
    }

    public synchronized List<JsonElement> records(String collection) {
        return new ArrayList<>(records.getOrDefault(collection, new ArrayList<>()));
    }

    public synchronized JsonObject find(String collection, String id) {
        for (JsonElement e : records.getOrDefault(collection, new ArrayList<>()))
            if (e.isJsonObject() && e.getAsJsonObject().has("id")
                    && e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** Removes the record with this id; true when one was there. */
    public synchronized boolean remove(String collection, String id) {
        JsonObject o = find(collection, id);
        return o != null && records.get(collection).remove(o);
    }

    // ------------------------------------------------------------------ files

    public synchronized void putFile(String path, byte[] data, String contentType) {
        files.put(path.startsWith("/") ? path.substring(1) : path, new Blob(data, contentType));
    }

    public synchronized Blob file(String path) {
        return files.get(path.startsWith("/") ? path.substring(1) : path);
    }

    public synchronized boolean deleteFile(String path) {
        return files.remove(path.startsWith("/") ? path.substring(1) : path) != null;
    }
}
