/*
 * Uploads, lists, deletes and restores draft backups on a remote server over HTTP. Each public
 * call queues its work on one background thread, so operations run one at a time in the order they
 * were called, and a main-looper Handler passes every result or failure to the listener. init must
 * run first: until a url is set, listing, uploading and deleting end in onUploadFail with CODE_IO.
 * An upload packs the draft into a temp zip with writeZip and streams it through ProgressBody.
 * parseBackup downloads an archive and rebuilds the local draft with restore. Any failure at any
 * stage becomes a BackupException, whose code and message go to onUploadFail.
 */
package com.pelvovik.demo.draft;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Backs drafts up on the backup server and brings them back. A backup is a zip of the draft
 * (entry {@value #ENTRY_DRAFT}: the stored draft's bytes) and of its own files (entries under
 * {@value #ENTRY_FILES}: the cover ...). Under the backup url: POST "upload" (multipart: the zip
 * and the draft's fields) answers the record {ubid, url}; GET "list?appkey=" the records; POST
 * "delete" (ubid). Every answer reaches the {@link OnUploadListener} on the main thread, with the
 * statues it names.
 */
public class BackupDraftHandler {
    /**
     * restore looks for exactly this entry name to find the marshalled draft.
     */
    static final String ENTRY_DRAFT = "draft.data";
    /**
     * restore keeps only entries under this prefix as draft files and drops any other entry.
     */
    static final String ENTRY_FILES = "files/";
    /**
     * Code reported for local failures, such as a missing url, IO or JSON errors, or an answer
     * without a ubid, as opposed to an HTTP status or the server's own code.
     */
    private static final int CODE_IO = -1;

    private final Context mContext;
    private final OnUploadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With a single worker, two uploads of the same draft cannot overlap and finish in the order
     * they were called.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * The long read and write timeouts leave time to send or fetch large zips; connecting gives up
     * after 30 seconds.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build();
    private String mAppName;
    private String mAppKey;
    private String mUrl;

    public BackupDraftHandler(Context context, OnUploadListener listener) {
        // Keeps the application context, since the handler holds it for the handler's whole life.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /** appName and appKey mark this app's backups; url is the backup server's base url. */
    public void init(String appName, String appKey, String url) {
        mAppName = appName;
        mAppKey = appKey;
        // Adds a trailing slash so endpoint names can be appended: a base of host/api becomes
        // host/api/, and "list" then gives host/api/list. A null url stays null.
        mUrl = url == null ? null : url.endsWith("/") ? url : url + "/";
    }

    /** Fetches the backups of this app (onUploadList, or onUploadFail with STATUE_LIST). */
    public void getListBackup() {
        mExecutor.execute(() -> {
            try {
                // Checked on the worker thread, so a missing url reaches the caller as
                // onUploadFail and is not thrown at them.
                if (mUrl == null) {
                    throw new BackupException(CODE_IO, "no backup url");
                }
                HttpUrl url = HttpUrl.get(mUrl + "list").newBuilder()
                        .addQueryParameter("appkey", mAppKey == null ? "" : mAppKey).build();
                Object data = call(new Request.Builder().url(url).get().build());
                ArrayList<IShortVideoInfo> list = new ArrayList<>();
                // Any data that is not an array gives an empty list, not a failure; array entries
                // that are not objects are skipped.
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o != null) {
                            list.add(toBackup(o));
                        }
                    }
                }
                mHandler.post(() -> mListener.onUploadList(list));
            } catch (BackupException e) {
                fail(OnUploadListener.STATUE_LIST, e);
            }
        });
    }

    /**
     * Backs the draft up: a new backup (STATUE_UPLOAD), or the draft's backup is replaced when it
     * has one (STATUE_UPDATE). The draft then keeps the backup's ubid.
     */
    public void uploadBackup(ShortVideoInfoImp info) {
        final String oldUbid = info.getUBid();
        // An empty ubid means the draft has no backup yet (STATUE_UPLOAD); otherwise
        // STATUE_UPDATE, and the old ubid is sent so that backup is replaced.
        final int statue = TextUtils.isEmpty(oldUbid) ? OnUploadListener.STATUE_UPLOAD : OnUploadListener.STATUE_UPDATE;
        mExecutor.execute(() -> {
            // A temp file for this upload only; the finally block deletes it whether the upload
            // succeeds or fails.
            File zip = new File(PathUtils.getTempFileNameForSdcard("draft_backup", "zip"));
            try {
                if (mUrl == null) {
                    throw new BackupException(CODE_IO, "no backup url");
                }
                // The saved copy is preferred, so the zip holds what is stored; if the draft is
                // not in the store, the passed object is used as it is.
                ShortVideoInfoImp stored = DraftManager.getInstance().queryOne(info.getId());
                ShortVideoInfoImp draft = stored != null ? stored : info;
                writeZip(draft, zip);
                // The path is only good until this upload ends, because the zip is deleted then.
                mHandler.post(() -> mListener.onUploadFile(zip.getAbsolutePath(), oldUbid));
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "draft.zip", new ProgressBody(zip))
                        .addFormDataPart("appkey", mAppKey == null ? "" : mAppKey)
                        .addFormDataPart("appname", mAppName == null ? "" : mAppName)
                        .addFormDataPart("name", draft.getName() == null ? "" : draft.getName())
                        .addFormDataPart("extDraftType", String.valueOf(draft.getExtDraftType()))
                        .addFormDataPart("updateTime", String.valueOf(draft.getUpdateTime()))
                        .addFormDataPart("duration", String.valueOf(draft.getDuration()));
                if (!TextUtils.isEmpty(oldUbid)) {
                    body.addFormDataPart("ubid", oldUbid);
                }
                // Runs on the worker thread; while the body is being sent, ProgressBody posts
                // progress to the listener.
                Object data = call(new Request.Builder().url(mUrl + "upload").post(body.build()).build());
                // A missing ubid, or data that is not an object, makes the upload fail even when
                // the server reported success.
                String ubid = data instanceof JSONObject ? ((JSONObject) data).optString("ubid", null) : null;
                if (TextUtils.isEmpty(ubid)) {
                    throw new BackupException(CODE_IO, "no ubid in the answer");
                }
                // The stored row and the caller's object both get the new ubid and a cleared
                // upload flag, so the store and the in-memory draft agree.
                if (stored != null) {
                    stored.setUBid(ubid);
                    stored.setUpload(false);
                    DraftManager.getInstance().update(stored);
                }
                info.setUBid(ubid);
                info.setUpload(false);
                mHandler.post(() -> mListener.onUploadSuccess(statue, ubid));
            } catch (BackupException e) {
                fail(statue, e);
            } finally {
                zip.delete();
            }
        });
    }

    /** Deletes the backup ubid on the server (STATUE_DELETE). */
    public void deleteBackup(String ubid) {
        mExecutor.execute(() -> {
            try {
                if (mUrl == null || TextUtils.isEmpty(ubid)) {
                    throw new BackupException(CODE_IO, "no backup to delete");
                }
                RequestBody form = new FormBody.Builder().add("ubid", ubid)
                        .add("appkey", mAppKey == null ? "" : mAppKey).build();
                // The answer's data is not used; only a successful code counts.
                call(new Request.Builder().url(mUrl + "delete").post(form).build());
                mHandler.post(() -> mListener.onUploadSuccess(OnUploadListener.STATUE_DELETE, ubid));
            } catch (BackupException e) {
                fail(OnUploadListener.STATUE_DELETE, e);
            }
        });
    }

    /**
     * Restores the draft of a backup (STATUE_PARSE): its archive is downloaded to zipPath and
     * unpacked into the local draft of the same backup, or into a new draft when there is none.
     */
    public void parseBackup(IShortVideoInfo info, String zipPath) {
        final String ubid = info.getUBid();
        // Both values are read on the caller's thread before the work is queued.
        final String url = info.getBackupFile();
        mExecutor.execute(() -> {
            try {
                if (TextUtils.isEmpty(url)) {
                    throw new BackupException(CODE_IO, "no backup file");
                }
                // Unlike the upload's temp zip, the file at zipPath is left in place after
                // restoring.
                download(url, new File(zipPath));
                restore(new File(zipPath), ubid);
                mHandler.post(() -> mListener.onUploadSuccess(OnUploadListener.STATUE_PARSE, ubid));
            } catch (BackupException e) {
                fail(OnUploadListener.STATUE_PARSE, e);
            }
        });
    }

    /**
     * Every failure reaches the listener through here, on the main thread, with the code and the
     * message.
     */
    private void fail(int statue, BackupException e) {
        mHandler.post(() -> mListener.onUploadFail(statue, e.code, e.getMessage()));
    }

    /** A record of the list as a backup entry. */
    private static ShortVideoInfoImp toBackup(JSONObject o) {
        ShortVideoInfoImp info = new ShortVideoInfoImp();
        info.setBackup(true);
        // Falls back to the record's "id" when "ubid" is absent; for example, {"id":"a1"} gives
        // the ubid a1.
        info.setUBid(o.optString("ubid", o.optString("id", null)));
        info.setBackupFile(o.optString("url", null));
        info.setName(o.optString("name", null));
        info.setExtDraftType(o.optInt("extDraftType"));
        info.setUpdateTime(o.optLong("updateTime"));
        // A missing duration becomes 0.
        info.setDuration((float) o.optDouble("duration", 0));
        return info;
    }

    /** Sends the request; the answer's "data" (JSONObject, JSONArray or null) when its code says success. */
    private Object call(Request request) throws BackupException {
        // try-with-resources closes the response, and with it the body, even when an exception
        // leaves the block.
        try (Response response = mClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            // On an HTTP failure the code is the HTTP status, and the message comes from the
            // body's msg or message field when it has one.
            if (!response.isSuccessful()) {
                throw new BackupException(response.code(), message(text, response.message()));
            }
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            // A body code of either 200 or 0 counts as success, and a missing code reads as -1 and
            // fails. For example, {"code":500,"msg":"busy"} throws BackupException(500, "busy").
            if (code != 200 && code != 0) {
                throw new BackupException(code, message(text, "error " + code));
            }
            return json.opt("data");
        } catch (IOException | JSONException e) {
            throw new BackupException(CODE_IO, e.getMessage());
        }
    }

    private static String message(String text, String def) {
        try {
            JSONObject json = new JSONObject(text);
            // Tries "msg" first, then "message"; if neither is set, or text is not JSON, def is
            // used.
            String msg = json.optString("msg", json.optString("message", ""));
            return TextUtils.isEmpty(msg) ? def : msg;
        } catch (JSONException e) {
            return def;
        }
    }

    private void download(String url, File dst) throws BackupException {
        try (Response response = mClient.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails with the HTTP status and reason phrase.
            if (!response.isSuccessful() || body == null) {
                throw new BackupException(response.code(), response.message());
            }
            dst.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new BackupException(CODE_IO, e.getMessage());
        }
    }

    /**
     * Entry order: the marshalled draft first, then each regular file of the draft folder
     * (subfolders are skipped), then the cover if it lives outside that folder.
     */
    private void writeZip(ShortVideoInfoImp draft, File zip) throws BackupException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(ENTRY_DRAFT));
            out.write(draft.marshall());
            out.closeEntry();
            File dir = ShortVideoInfoImp.getDraftDir(mContext, draft.getId());
            File[] files = dir.listFiles();
            ArrayList<String> names = new ArrayList<>();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        putFile(out, f, f.getName());
                        names.add(f.getName());
                    }
                }
            }
            String cover = draft.getCover();
            // The cover is skipped when a file with the same name was already added, because
            // ZipOutputStream throws on a duplicate entry name.
            if (cover != null && new File(cover).isFile() && !names.contains(new File(cover).getName())) {
                putFile(out, new File(cover), new File(cover).getName());
            }
        } catch (IOException e) {
            throw new BackupException(CODE_IO, e.getMessage());
        }
    }

    private static void putFile(ZipOutputStream out, File f, String name) throws IOException {
        // Entries are flat, named by file name alone under the files/ prefix.
        out.putNextEntry(new ZipEntry(ENTRY_FILES + name));
        try (InputStream in = new FileInputStream(f)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /** Unpacks the archive into the local draft of backup ubid (made when there is none). */
    private void restore(File zip, String ubid) throws BackupException {
        ShortVideoInfoImp draft = null;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<byte[]> files = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                if (ENTRY_DRAFT.equals(e.getName())) {
                    draft = ShortVideoInfoImp.unmarshall(bytes.toByteArray());
                } else if (e.getName().startsWith(ENTRY_FILES) && !e.isDirectory()) {
                    // Only the last path segment is kept, so files/a/b.png is written as b.png in
                    // the draft folder.
                    names.add(new File(e.getName()).getName());
                    files.add(bytes.toByteArray());
                }
            }
        } catch (IOException e) {
            throw new BackupException(CODE_IO, e.getMessage());
        }
        // An archive without the draft entry fails before anything is stored.
        if (draft == null) {
            throw new BackupException(CODE_IO, "not a draft backup");
        }
        // -1 means no local draft of this backup exists yet; list entries that are backup records
        // themselves are skipped.
        int id = -1;
        for (IShortVideoInfo local : DraftManager.getInstance().getAll()) {
            if (!local.isBackup() && ubid != null && ubid.equals(local.getUBid())) {
                id = local.getId();
                break;
            }
        }
        // Marks the result as a local draft restored from a backup: not a backup record, and not
        // waiting for upload.
        draft.setUBid(ubid);
        draft.setBackup(false);
        draft.setUpload(false);
        draft.setBackupRecover(true);
        if (id < 0) {
            // A negative id from insert counts as a failure.
            id = DraftData.getInstance().insert(draft);
            if (id < 0) {
                throw new BackupException(CODE_IO, "draft not stored");
            }
        } else {
            // Reusing the id makes the restore overwrite the existing local draft.
            draft.setId(id);
        }
        File dir = ShortVideoInfoImp.getDraftDir(mContext, id);
        // The backed-up cover path points into the old draft folder; matching by file name points
        // it at the restored copy.
        String coverName = draft.getCover() == null ? null : new File(draft.getCover()).getName();
        for (int i = 0; i < names.size(); i++) {
            File f = new File(dir, names.get(i));
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(files.get(i));
            } catch (IOException e) {
                throw new BackupException(CODE_IO, e.getMessage());
            }
            if (names.get(i).equals(coverName)) {
                draft.setCover(f.getAbsolutePath());
            }
        }
        // The final update stores the new cover path; a count of 0 or less means no row was
        // changed.
        if (DraftManager.getInstance().update(draft) <= 0) {
            throw new BackupException(CODE_IO, "draft not stored");
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Stops once read reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** The zip as a request body that reports how much of it was sent. */
    private class ProgressBody extends RequestBody {
        private final File mFile;

        ProgressBody(File file) {
            mFile = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get("application/zip");
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The lower bound of 1 keeps the division safe for an empty file, and in that case the
            // loop never runs. For a 20000-byte zip sent in 8192-byte reads, the percentages are
            // 40, 81 and 100.
            long total = Math.max(1, mFile.length());
            long sent = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(mFile)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    sink.write(buf, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / total);
                    // A callback is posted only when the whole percentage changes, so there are at
                    // most 101 callbacks per write.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        float progress = percent / 100f;
                        mHandler.post(() -> mListener.onProgress(progress));
                    }
                }
            }
        }
    }

    private static class BackupException extends Exception {
        /**
         * Holds an HTTP status, the server's own code, or CODE_IO.
         */
        final int code;

        BackupException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
