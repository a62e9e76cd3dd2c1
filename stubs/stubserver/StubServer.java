// Stands in for the remote servers the app and the plug-in call: the material servers (type
// lists, item pages, files), the business API (bossapi/..., videoapi/..., wqzkapi/...), the upload
// and OSS targets, the draft backup server and the AI services, as one small HTTP server on
// 127.0.0.1 that stores what it is given and answers from what it holds (see Store).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer implements HttpHandler {

    /** Path parts to append to the base URL when pointing the callers' settings here. */
    public static final String SORT = "material/sort";
    public static final String DATA = "material/data";
    public static final String UPLOAD_TOKEN = "upload/token";
    public static final String UPLOAD_FILE = "upload/file";
    public static final String BACKUP = "backup/";
    public static final String PARSE = "media/parse";
    public static final String BUCKET = "demo-bucket";

    private static StubServer running;

    private final HttpServer http;
    private final String base;
    private final Store store;
    private volatile String expectedToken;
    private final Set<String> uploadKeys = ConcurrentHashMap.newKeySet();

    private StubServer(HttpServer http, String base, Store store) {
        this.http = http;
        this.base = base;
        this.store = store;
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one), seeded from the data folder
     * (system property stubserver.data, else stubs/server-data found from the working directory
     * up), and returns its base URL ending in "/". A second call returns the running server's URL.
     */
    public static synchronized String start(int port) {
        if (running != null)
            return running.base;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            Store store = new Store(base);
            File dir = dataDir();
            if (dir != null)
                store.load(dir);
            StubServer s = new StubServer(http, base, store);
            http.createContext("/", s);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            running = s;
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    public Store store() {
        return store;
    }

    /** The bearer token the business API accepts; null accepts any request. */
    public void setExpectedToken(String token) {
        expectedToken = token;
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1)
            get().setExpectedToken(args[1]);
        System.out.println("stub server at " + url);
        Thread.currentThread().join();
    }

    private static File dataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null)
            return new File(p);
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server-data");
            if (f.isDirectory())
                return f;
        }
        return null;
    }

    // ================================================================== request

    private static final class Req {
        HttpExchange ex;
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        byte[] body;
        JsonElement json;

        String first(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.isEmpty())
                    return v;
            }
            return null;
        }

        /** first(keys), else the longest value sent. */
        String text(String... keys) {
            String v = first(keys);
            if (v != null)
                return v;
            String best = "";
            for (String s : p.values())
                if (s.length() > best.length())
                    best = s;
            return best;
        }

        int num(int def, String... keys) {
            try {
                String v = first(keys);
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String raw = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, "UTF-8");
        form(ex.getRequestURI().getRawQuery(), r.p);
        r.body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (r.method.equals("PUT") || r.body.length == 0)
            return r;
        if (ct.startsWith("multipart/")) {
            multipart(r, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (ct.contains("x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r.p);
        } else {
            String s = new String(r.body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    r.json = JsonParser.parseString(s);
                } catch (RuntimeException ignored) {
                    // not JSON after all: kept as the raw body
                }
            }
            if (r.json != null && r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet())
                    r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                r.p.put("body", s);
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, String contentType) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0)
            return;
        String boundary = contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
                break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start);
            if (next < 0)
                break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next)
                break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.replace("\r\n", ";").split(";")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ================================================================== responses

    private static JsonObject env(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return env(200, "success", data);
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void send(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, body);
    }

    /** Sends a stored file, honouring a single "Range: bytes=a-b" (or "bytes=-n") and HEAD. */
    private static void serveFile(Req r, Store.Blob blob) throws IOException {
        HttpExchange ex = r.ex;
        int total = blob.data.length;
        int from = 0;
        int to = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", blob.contentType);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(blob.data)) + "\"");
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, total - Integer.parseInt(spec.substring(1)));
                } else {
                    from = Integer.parseInt(spec.substring(0, dash));
                    if (dash < spec.length() - 1)
                        to = Math.min(to, Integer.parseInt(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                from = total;
            }
            if (from >= total || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        int len = to - from + 1;
        if (r.method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(blob.data, from, len);
        }
    }

    // ================================================================== dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            route(read(ex));
        } catch (RuntimeException e) {
            send(ex, 500, env(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws IOException {
        String path = r.path;
        if (r.method.equals("PUT")) {
            putObject(r);
            return;
        }
        Store.Blob blob = store.file(path);
        if (blob != null && (r.method.equals("GET") || r.method.equals("HEAD"))) {
            serveFile(r, blob);
            return;
        }
        int i;
        if ((i = path.indexOf("bossapi/")) >= 0) {
            if (authorized(r))
                boss(path.substring(i + 8), r);
        } else if (path.contains("videoapi/disk/files")) {
            if (authorized(r))
                send(r.ex, ok(page(filter(store.records("diskFiles"), r, "fileType"), r, 20)));
        } else if (path.contains("wqzkapi/")) {
            if (authorized(r))
                dictionary(r);
        } else if (path.contains("upload/token")) {
            uploadToken(r);
        } else if (path.contains("upload/file")) {
            uploadFile(r);
        } else if ((i = path.indexOf("backup/")) >= 0) {
            backup(path.substring(i + 7), r);
        } else if (path.contains("media/parse")) {
            parseLink(r);
        } else if (path.startsWith("admin/")) {
            admin(path.substring(6), r);
        } else if (path.startsWith("files/") || blob != null) {
            send(r.ex, 404, env(404, "no such file", null));
        } else {
            material(path, r);
        }
    }

    private boolean authorized(Req r) throws IOException {
        String want = expectedToken;
        if (want == null)
            return true;
        String got = r.ex.getRequestHeaders().getFirst("Authorization");
        if (got != null) {
            got = got.trim();
            if (got.toLowerCase(Locale.ROOT).startsWith("bearer "))
                got = got.substring(7).trim();
            if (got.equals(want))
                return true;
        }
        send(r.ex, 401, env(401, "unauthorized", null));
        return false;
    }

    // ================================================================== materials

    /**
     * Material lists: code 0. A path with a "sort" or "type" segment lists the categories of the
     * type; one with "data" lists items; otherwise a request with a category lists items. Items
     * come as a flat array, or as a page {current_page, last_page, total, data} when a page of 1 or
     * more is sent. A request without a type is no material request: 404, as any unknown path.
     */
    private void material(String path, Req r) throws IOException {
        String type = r.first("type");
        if (type == null) {
            send(r.ex, 404, env(404, "no such path: " + path, null));
            return;
        }
        List<String> segs = Arrays.asList(path.split("/"));
        String category = r.first("category", "category_id", "categoryId", "sort", "sort_id", "sortId", "tag", "tagId", "id");
        boolean sortList = segs.contains("sort") || segs.contains("type")
                || (!segs.contains("data") && category == null && r.first("keyword", "keyWord", "search") == null);
        if (sortList) {
            JsonArray a = new JsonArray();
            store.sorts(type).forEach(a::add);
            send(r.ex, env(0, "ok", a));
            return;
        }
        List<JsonObject> list = store.items(type, category,
                r.first("keyword", "keyWord", "key", "search", "name"),
                r.first("exclude", "names", "disable"));
        if (r.num(0, "page", "page_num", "pageNo", "current_page") < 1) {
            JsonArray a = new JsonArray();
            list.forEach(a::add);
            send(r.ex, env(0, "ok", a));
            return;
        }
        send(r.ex, env(0, "ok", page(new ArrayList<>(list), r, 20)));
    }

    /** One page of list: data, pageNo/total/totalPages (business) and current_page/last_page. */
    private static JsonObject page(List<? extends JsonElement> list, Req r, int defSize) {
        int page = Math.max(1, r.num(1, "page", "pageNo", "pageNum", "page_num", "current_page"));
        int size = Math.max(1, r.num(defSize, "limit", "pageSize", "page_size", "size", "per_page"));
        int total = list.size();
        int pages = (int) Math.max(1, (total + (long) size - 1) / size);
        JsonArray a = new JsonArray();
        for (long i = (page - 1L) * size; i < Math.min(total, (long) page * size); i++)
            a.add(list.get((int) i));
        JsonObject o = new JsonObject();
        o.add("data", a);
        o.addProperty("pageNo", page);
        o.addProperty("total", total);
        o.addProperty("totalPages", pages);
        o.addProperty("current_page", page);
        o.addProperty("last_page", pages);
        o.addProperty("per_page", size);
        return o;
    }

    /** Keeps the records whose field k equals the sent value, for each k sent non-empty. */
    private static List<JsonElement> filter(List<JsonElement> list, Req r, String... keys) {
        List<JsonElement> out = new ArrayList<>();
        next:
        for (JsonElement e : list) {
            for (String k : keys) {
                String want = r.first(k);
                if (want == null)
                    continue;
                JsonObject o = e.getAsJsonObject();
                if (!o.has(k) || !sameValue(o.get(k), want))
                    continue next;
            }
            out.add(e);
        }
        return out;
    }

    private static boolean sameValue(JsonElement v, String want) {
        String s = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        if (s.equals(want))
            return true;
        try {
            return Double.parseDouble(s) == Double.parseDouble(want);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ================================================================== business API

    private void boss(String sub, Req r) throws IOException {
        if (sub.startsWith("plugin/")) {
            plugin(sub.substring(7), r);
            return;
        }
        switch (sub) {
            // The key id, secret and token are made up on each call: the id comes from the store's
            // counter and the other two are random UUIDs. This server's PUT handler never checks
            // them, so they work with no real storage service. Only "expiration" follows the
            // request: the current time plus durationSeconds (1800 by default), written in UTC.
            case "oss/getSts": {
                JsonObject d = new JsonObject();
                d.addProperty("accessKeyId", "STS." + store.nextId());
                d.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
                d.addProperty("securityToken", UUID.randomUUID().toString());
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                d.addProperty("expiration", f.format(new Date(System.currentTimeMillis()
                        + 1000L * r.num(1800, "durationSeconds"))));
                send(r.ex, ok(d));
                return;
            }
            // The titles are not written from the copy's meaning. The sent text is split into
            // sentences, and the first five, each cut to 16 code points, come back as they are. A
            // copy of two sentences gives two titles, and empty text gives an empty array.
            case "digitalHuman/aiTitle": {
                JsonArray a = new JsonArray();
                for (String s : sentences(r.text("copyWriting", "content", "text", "body"))) {
                    if (a.size() == 5)
                        break;
                    a.add(cut(s, 16));
                }
                send(r.ex, ok(a));
                return;
            }
            case "digitalHuman/getStandingList":
                send(r.ex, ok(page(store.records("standings"), r, 20)));
                return;
            case "digitalHuman/submitStanding": {
                JsonObject o = new JsonObject();
                o.addProperty("name", r.first("name"));
                o.addProperty("intro", r.first("intro"));
                o.addProperty("createTime", now());
                send(r.ex, ok(store.add("standings", o)));
                return;
            }
            case "digitalHuman/delStanding": {
                boolean any = false;
                for (String id : r.text("ids", "id").split("[,\\s\\[\\]]+"))
                    any |= !id.isEmpty() && store.remove("standings", id);
                send(r.ex, any ? ok(null) : env(404, "not found", null));
                return;
            }
            case "package/queryStandingList":
                send(r.ex, ok(page(store.records("packageStandings"), r, 20)));
                return;
            case "package/type":
                send(r.ex, ok(array(store.records("packageTypes"))));
                return;
            case "package/list": {
                // jsonInfo travels as a JSON string inside each package
                JsonArray a = new JsonArray();
                for (JsonElement e : filterBy(store.records("packages"), "packageTypeId",
                        r.first("category", "packageTypeId", "typeId", "id"))) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    if (o.has("jsonInfo") && o.get("jsonInfo").isJsonObject())
                        o.addProperty("jsonInfo", o.get("jsonInfo").toString());
                    a.add(o);
                }
                send(r.ex, ok(a));
                return;
            }
            case "ass/illustration":
                send(r.ex, ok(illustrations(r)));
                return;
            case "source/searchMaterial":
                send(r.ex, ok(search(r)));
                return;
            // No speech is recognised here. The captions come only from the loud stretches of the
            // audio and read "Segment 1", "Segment 2" and so on, so any sound with the same loud
            // parts gives the same timeline.
            case "subtitle/getTimeLineByUrl":
                send(r.ex, ok(timeline(audioOf(r))));
                return;
            case "subtitle/soundtrack": {
                // Every stored music record is returned, whatever the text says. The text only
                // fills "scene", with its first sentence cut to 16 code points, or "" when it has
                // no sentence.
                JsonArray a = new JsonArray();
                List<String> s = sentences(r.text("text", "content", "body"));
                for (JsonElement e : store.records("music")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("scene", s.isEmpty() ? "" : cut(s.get(0), 16));
                    o.addProperty("style", str(m, "style"));
                    o.addProperty("value", str(m, "id"));
                    o.addProperty("name", str(m, "title"));
                    o.addProperty("url", str(m, "playbackUrl"));
                    a.add(o);
                }
                send(r.ex, ok(a));
                return;
            }
            case "tts/synthesize":
                send(r.ex, ok(tts(r)));
                return;
            default:
                send(r.ex, 404, env(404, "no such path: bossapi/" + sub, null));
        }
    }

    /**
     * The plug-in's ApiManagerService: each method is POST bossapi/plugin/NAME with its arguments as
     * form fields (files as multipart); answers are {code:200, msg, data}.
     */
    private void plugin(String m, Req r) throws IOException {
        switch (m) {
            case "checkUserVersion": {
                List<JsonElement> v = store.records("version");
                JsonObject o = v.isEmpty() ? new JsonObject() : v.get(0).getAsJsonObject().deepCopy();
                float sent;
                try {
                    sent = Float.parseFloat(r.text("version"));
                } catch (NumberFormatException e) {
                    sent = 0;
                }
                o.addProperty("needUpdate", o.has("version") && o.get("version").getAsFloat() > sent);
                send(r.ex, ok(o));
                return;
            }
            case "digitalHumanInfo": {
                JsonObject o = store.find("digitalHumans", r.text("id"));
                send(r.ex, o == null ? env(404, "not found", null) : ok(o));
                return;
            }
            case "backgroundDelete":
                send(r.ex, store.remove("backgrounds", r.text("id")) ? ok(null) : env(404, "not found", null));
                return;
            case "diskDel":
                send(r.ex, store.remove("diskFiles", r.text("id")) ? ok(null) : env(404, "not found", null));
                return;
            case "getDigitalHumanList":
                send(r.ex, ok(page(filter(store.records("digitalHumans"), r, "categoryId"), r, 10)));
                return;
            case "getBackgroundImage":
                send(r.ex, ok(page(filter(store.records("backgrounds"), r, "categoryId", "aspectRatio"), r, 9)));
                return;
            case "getMusicList":
                send(r.ex, ok(page(filter(store.records("music"), r, "tagId"), r, 10)));
                return;
            case "getImagesList": {
                List<JsonElement> l = filter(store.records("images"), r, "category");
                if ("desc".equalsIgnoreCase(r.first("isAsc")))
                    Collections.reverse(l);
                send(r.ex, ok(page(l, r, 10)));
                return;
            }
            case "diskFiles":
                send(r.ex, ok(page(filter(store.records("diskFiles"), r, "fileType"), r, 20)));
                return;
            case "videoEndList":
                send(r.ex, ok(page(store.records("videoEnds"), r, 20)));
                return;
            case "videoStartList":
                send(r.ex, ok(page(filter(store.records("videoStarts"), r, "videoId"), r, 10)));
                return;
            case "getTextTemplate":
                send(r.ex, ok(array(filterBy(store.records("textTemplates"), "templateType", r.text("type")))));
                return;
            case "queryCharacter": {
                List<JsonElement> c = store.records("character");
                send(r.ex, c.isEmpty() ? env(404, "not found", null) : ok(c.get(0)));
                return;
            }
            case "generateTagsByContentAndTitle":
                // The tag is one word picked by count from the title and content (see keyword),
                // not generated. A missing title or content is joined in as the string "null",
                // which keyword skips.
                send(r.ex, ok(new JsonPrimitive(keyword(r.first("title") + " " + r.first("content")))));
                return;
            case "searchMaterial":
                send(r.ex, ok(search(r)));
                return;
            case "audioToText": {
                // The answer is not a transcript. For a stored audio file it joins the placeholder
                // captions of timeline, giving "Segment 1 Segment 2 ...". A url this server does
                // not hold gets 404.
                Store.Blob b = blobOf(r.text("url"));
                List<String> said = new ArrayList<>();
                if (b != null)
                    for (JsonElement c : timeline(b.data))
                        said.add(str(c.getAsJsonObject(), "content"));
                send(r.ex, b == null ? env(404, "no such audio", null) : ok(new JsonPrimitive(String.join(" ", said))));
                return;
            }
            default: {
                // plain lists: getDataCategoryList, getBackgroundCategory, digitalHumanVoiceList,
                // getVoiceTemplateList, getMusicLabelList, getChartletCategory, getFontStyleList,
                // getFontFamilyList, getTemplate
                String c = LISTS.get(m);
                if (c == null)
                    send(r.ex, 404, env(404, "no such method: " + m, null));
                else
                    send(r.ex, ok(array(store.records(c))));
            }
        }
    }

    private static final Map<String, String> LISTS = new HashMap<>();

    static {
        LISTS.put("getDataCategoryList", "dataCategories");
        LISTS.put("getBackgroundCategory", "backgroundCategories");
        LISTS.put("digitalHumanVoiceList", "voices");
        LISTS.put("getVoiceTemplateList", "voiceTemplates");
        LISTS.put("getMusicLabelList", "musicLabels");
        LISTS.put("getChartletCategory", "chartletCategories");
        LISTS.put("getFontStyleList", "fontStyles");
        LISTS.put("getFontFamilyList", "fontFamilies");
        LISTS.put("getTemplate", "captionTemplates");
    }

    private static JsonArray array(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static List<JsonElement> filterBy(List<JsonElement> l, String key, String value) {
        if (value == null || value.isEmpty())
            return l;
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : l)
            if (e.getAsJsonObject().has(key) && sameValue(e.getAsJsonObject().get(key), value))
                out.add(e);
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Sentences of text, split at . ! ? ; and their full-width forms and at line breaks. */
    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        if (text == null)
            return out;
        for (String s : text.split("[。！？!?.;；\\n\\r]+")) {
            s = s.trim();
            if (!s.isEmpty())
                out.add(s);
        }
        return out;
    }

    private static String cut(String s, int max) {
        return s.codePointCount(0, s.length()) <= max ? s : s.substring(0, s.offsetByCodePoints(0, max));
    }

    /** The most frequent word of text (ties: the longer), words split at anything not a letter or digit. */
    private static String keyword(String text) {
        Map<String, Integer> count = new HashMap<>();
        String best = "";
        for (String w : text.split("[^\\p{L}\\p{N}]+")) {
            if (w.isEmpty() || w.equals("null"))
                continue;
            int c = count.merge(w, 1, Integer::sum);
            int bc = count.getOrDefault(best, 0);
            if (c > bc || (c == bc && w.length() > best.length()))
                best = w;
        }
        return cut(best, 8);
    }

    /** Materials of the store whose file name holds a word of the sent text, else all of the type. */
    private JsonArray search(Req r) {
        String text = r.first("text", "keyword", "keyWord", "filePath");
        String type = r.first("type");
        List<JsonObject> pool = new ArrayList<>();
        for (JsonElement e : store.records("diskFiles"))
            pool.add(e.getAsJsonObject());
        for (JsonElement e : store.records("images")) {
            JsonObject img = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", img.get("id"));
            o.addProperty("fileName", str(img, "category") + " " + str(img, "id"));
            o.addProperty("url", str(img, "imageUrl"));
            o.addProperty("type", "image");
            o.addProperty("fileType", 1);
            pool.add(o);
        }
        JsonArray hit = new JsonArray();
        JsonArray ofType = new JsonArray();
        for (JsonObject o : pool) {
            if (type != null && !type.equals(str(o, "type")))
                continue;
            ofType.add(o);
            if (text != null)
                for (String w : text.split("[^\\p{L}\\p{N}]+"))
                    if (!w.isEmpty() && str(o, "fileName").contains(w)) {
                        hit.add(o);
                        break;
                    }
        }
        return hit.size() > 0 ? hit : ofType;
    }

    /** One illustration per sent caption (a JSON array of {content|text, start, end}), or per sentence. */
    private JsonArray illustrations(Req r) {
        JsonArray captions = null;
        if (r.json != null && r.json.isJsonArray())
            captions = r.json.getAsJsonArray();
        for (String v : r.p.values()) {
            if (captions == null && v.trim().startsWith("[")) {
                try {
                    captions = JsonParser.parseString(v).getAsJsonArray();
                } catch (RuntimeException ignored) {
                    // not a caption list
                }
            }
        }
        if (captions == null) {
            captions = new JsonArray();
            int t = 0;
            for (String s : sentences(r.text("text", "content"))) {
                JsonObject c = new JsonObject();
                c.addProperty("content", s);
                c.addProperty("start", t);
                c.addProperty("end", t += 2000);
                captions.add(c);
            }
        }
        // Images are not matched to what the captions say: caption i takes stored image i modulo
        // the image count. With three images the fourth caption gets the first image again, and
        // with no images every caption has an empty images array.
        List<JsonElement> images = store.records("images");
        JsonArray out = new JsonArray();
        for (int i = 0; i < captions.size(); i++) {
            JsonObject c = captions.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("start", c.has("start") ? c.get("start").getAsInt() : 0);
            o.addProperty("end", c.has("end") ? c.get("end").getAsInt() : 0);
            o.addProperty("content", c.has("content") ? str(c, "content") : str(c, "text"));
            JsonArray imgs = new JsonArray();
            if (!images.isEmpty()) {
                JsonObject img = images.get(i % images.size()).getAsJsonObject();
                JsonObject im = new JsonObject();
                im.addProperty("mId", str(img, "id"));
                im.addProperty("duration", o.get("end").getAsInt() - o.get("start").getAsInt());
                im.addProperty("url", str(img, "imageUrl"));
                im.addProperty("type", "image");
                im.addProperty("definition", "720p");
                im.addProperty("originalResUrl", str(img, "imageUrl"));
                imgs.add(im);
            }
            o.add("images", imgs);
            out.add(o);
        }
        return out;
    }

    private Store.Blob blobOf(String url) {
        if (url == null)
            return null;
        return store.file(url.startsWith(base) ? url.substring(base.length()) : url);
    }

    /** The audio a speech-to-text request carries: base64 in "text"/"audio", or a stored file's "url". */
    private byte[] audioOf(Req r) {
        Store.Blob b = blobOf(r.first("url"));
        if (b != null)
            return b.data;
        String s = r.first("text", "audio", "data", "body");
        try {
            return s == null ? new byte[0] : Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** A placeholder caption for each loud stretch of the audio (ms times), words one per caption. */
    private static JsonArray timeline(byte[] audio) {
        JsonArray a = new JsonArray();
        for (int[] s : Placeholders.loudStretches(audio)) {
            int start = s[0];
            int end = s[1];
            int n = a.size() + 1;
            JsonObject c = new JsonObject();
            c.addProperty("start", start);
            c.addProperty("end", end);
            c.addProperty("content", "Segment " + n);
            JsonArray words = new JsonArray();
            JsonObject w = new JsonObject();
            w.addProperty("startTime", start);
            w.addProperty("endTime", end);
            w.addProperty("text", "Segment " + n);
            w.addProperty("index", 0);
            words.add(w);
            c.add("words", words);
            a.add(c);
        }
        return a;
    }

    /** Text to speech: a tone of 0.25 s a character (divided by the sent speed), stored as WAV. */
    private JsonObject tts(Req r) {
        String text = r.text("text", "content");
        double speed = r.num(100, "speed", "rate") / 100.0;
        double sec = Math.max(1, text.codePointCount(0, text.length()) * 0.25 / (speed <= 0 ? 1 : speed));
        String path = "files/tts/" + store.nextId() + ".wav";
        store.putFile(path, Placeholders.wav(sec, 330), "audio/wav");
        JsonObject o = new JsonObject();
        o.addProperty("url", store.url(path));
        o.addProperty("duration", (int) Math.round(sec * 1000));
        o.addProperty("text", text);
        o.addProperty("voice", r.first("voice", "voiceName", "ShortName"));
        return o;
    }

    private void dictionary(Req r) throws IOException {
        send(r.ex, ok(array(filterBy(store.records("dictionary"), "dictionaryType", r.first("dictionaryType")))));
    }

    /** The link parser: a shared link of a file this server holds gives its audio_url or video_url. */
    private void parseLink(Req r) throws IOException {
        String media = r.text("media", "url", "link");
        int at = media.indexOf("http");
        String link = at < 0 ? media.trim() : media.substring(at).split("\\s")[0];
        Store.Blob b = blobOf(link);
        if (b == null) {
            send(r.ex, env(404, "unknown link", null));
            return;
        }
        boolean audio = b.contentType.startsWith("audio");
        JsonObject d = new JsonObject();
        d.addProperty("audio_url", audio ? link : "");
        d.addProperty("video_url", audio ? "" : link);
        send(r.ex, ok(d));
    }

    // ================================================================== uploads

    /** OSS-style object PUT: stores the body at the path and lists it in the cloud disk. */
    private void putObject(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        store.putFile(r.path, r.body, type);
        JsonObject f = new JsonObject();
        f.addProperty("fileName", name);
        f.addProperty("url", store.url(r.path));
        f.addProperty("type", type.startsWith("image") || name.matches("(?i).*\\.(png|jpe?g|webp|gif)") ? "image"
                : type.startsWith("video") || name.matches("(?i).*\\.(mp4|mov)") ? "video" : "file");
        f.addProperty("fileType", str(f, "type").equals("image") ? 1 : str(f, "type").equals("video") ? 2 : 3);
        f.addProperty("createTime", now());
        f.addProperty("parentId", 0);
        f.addProperty("userId", 0);
        store.add("diskFiles", f);
        r.ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(r.body)).toUpperCase(Locale.ROOT) + "\"");
        r.ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        r.ex.sendResponseHeaders(200, -1);
    }

    private void uploadToken(Req r) throws IOException {
        if (r.first("appkey") == null) {
            send(r.ex, env(400, "appkey missing", null));
            return;
        }
        String pk = UUID.randomUUID().toString().replace("-", "");
        uploadKeys.add(pk);
        JsonObject d = new JsonObject();
        d.addProperty("pk", pk);
        send(r.ex, ok(d));
    }

    private void uploadFile(Req r) throws IOException {
        String token = r.ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty())
            token = r.first("token");
        if (token == null || uploadKeys.isEmpty() || r.first("appkey") == null || r.files.isEmpty()) {
            send(r.ex, env(401, "token, appkey and file are required", null));
            return;
        }
        String field = r.files.containsKey("file") ? "file" : r.files.keySet().iterator().next();
        String name = r.fileNames.get(field);
        String path = "files/uploads/" + store.nextId() + "_" + name;
        store.putFile(path, r.files.get(field), "application/octet-stream");
        JsonObject d = new JsonObject();
        d.addProperty("url", store.url(path));
        d.addProperty("fileName", name);
        d.addProperty("size", r.files.get(field).length);
        store.add("uploads", d);
        send(r.ex, ok(d));
    }

    /**
     * Draft backups under the backup URL: upload (multipart file + fields, answers the record with
     * its ubid and url), list, exists?ubid=, delete (ubid); the archive is fetched from its url.
     */
    private void backup(String sub, Req r) throws IOException {
        String ubid = r.first("ubid", "uBid", "id");
        switch (sub) {
            case "upload": {
                if (r.files.isEmpty()) {
                    send(r.ex, env(400, "file missing", null));
                    return;
                }
                byte[] data = r.files.values().iterator().next();
                String id = ubid != null && store.find("backups", ubid) != null ? ubid : UUID.randomUUID().toString();
                store.remove("backups", id);
                String path = "files/backup/" + id + ".zip";
                store.putFile(path, data, "application/zip");
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("ubid", id);
                for (Map.Entry<String, String> e : r.p.entrySet())
                    if (!o.has(e.getKey()))
                        o.addProperty(e.getKey(), e.getValue());
                o.addProperty("url", store.url(path));
                o.addProperty("size", data.length);
                o.addProperty("time", now());
                send(r.ex, ok(store.add("backups", o)));
                return;
            }
            case "list":
                send(r.ex, ok(array(filterBy(store.records("backups"), "appkey", r.first("appkey")))));
                return;
            case "exists":
                send(r.ex, ok(new JsonPrimitive(ubid != null && store.find("backups", ubid) != null)));
                return;
            case "delete": {
                boolean gone = ubid != null && store.remove("backups", ubid);
                if (gone)
                    store.deleteFile("files/backup/" + ubid + ".zip");
                send(r.ex, gone ? ok(null) : env(404, "not found", null));
                return;
            }
            default:
                send(r.ex, 404, env(404, "no such path: backup/" + sub, null));
        }
    }

    // ================================================================== admin

    /**
     * Feeding the store over HTTP: admin/sort (type, name), admin/material (type, category and the
     * item's fields, as JSON or form), admin/record/COLLECTION (a JSON record), admin/token (token).
     */
    private void admin(String sub, Req r) throws IOException {
        if (sub.equals("sort")) {
            send(r.ex, env(0, "ok", store.addSort(r.first("type"), r.first("name"))));
        } else if (sub.equals("material")) {
            JsonObject item = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
            if (r.json == null)
                r.p.forEach(item::addProperty);
            String type = r.first("type");
            String category = r.first("category");
            item.remove("type");
            item.remove("category");
            send(r.ex, env(0, "ok", store.addMaterial(type, category, item)));
        } else if (sub.startsWith("record/")) {
            send(r.ex, ok(store.add(sub.substring(7), r.json != null ? r.json : new JsonObject())));
        } else if (sub.equals("token")) {
            setExpectedToken(r.first("token"));
            send(r.ex, ok(null));
        } else {
            send(r.ex, 404, env(404, "no such path: admin/" + sub, null));
        }
    }
}
