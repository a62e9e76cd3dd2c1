/*
 * Downloads a file over HTTP into the app's external "fontFamily" directory and reports progress
 * to a DownLoadObserver through RxJava. download first looks for an existing local file and, if
 * found, reports it as already complete. Otherwise it builds a pipeline that runs on an io thread:
 * it drops URLs already in downCalls, probes the content length with a separate request, then runs
 * DownloadSubscribe. DownloadSubscribe sends a ranged request, appends the body to the file and
 * emits progress after each chunk; the observer receives these on the main thread. downCalls is
 * the shared in-flight registry that both the pipeline and cancel consult. getInstance creates the
 * single instance lazily.
 */
package com.ixmevik.bossip.http.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixmevik.bossip.MyApplication;

import dc.squareup.okhttp3.Call;
import dc.squareup.okhttp3.OkHttpClient;
import dc.squareup.okhttp3.Request;
import dc.squareup.okhttp3.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManager {

    /**
     * Shared by the length probe and the download request, so both use the same client
     * configuration.
     */
    private OkHttpClient mClient;
    /**
     * Keyed by URL. An entry exists from the moment the download call is created until its body
     * has been fully read or the download fails, or until cancel removes it.
     */
    private ConcurrentHashMap<String, Call> downCalls;//用于存放正在下载的请求的call

    /**
     * Filled at most once by the compare-and-set in getInstance; every caller afterwards gets the
     * same manager.
     */
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();

    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        mClient = new OkHttpClient.Builder().build();
    }

    /***
     * 创建DownInfo
     * @param url 请求地址
     */
    private DownloadInfo createDownInfo(String url) {
        DownloadInfo downloadInfo = new DownloadInfo(url);
        // This is a full blocking GET made only to read the length. It runs inside the pipeline's
        // flatMap, so with subscribeOn(io) it stays off the main thread.
        long contentLength = getContentLength(url);//获得文件大小
        downloadInfo.setTotal(contentLength);
        // Progress is not set here, so the ranged request later starts from whatever initial
        // progress DownloadInfo holds.
        File file = getFile(url);
        downloadInfo.setFile(file);
        return downloadInfo;
    }

    /**
     * 获取下载长度，失败或长度为0时返回-1
     */
    private long getContentLength(String downloadUrl) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // Any unsuccessful status, or an IOException, falls through to -1. A body length of 0
            // is also turned into -1, so 0 → -1 and 5000 → 5000.
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength == 0 ? -1 : contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取保存文件
     */
    @NonNull
    private File getFile(String url) {
        String fileName = url.substring(url.lastIndexOf("/"));
        return new File(MyApplication.getApplication().getExternalFilesDir("fontFamily"), fileName);
    }

    public static DownloadManager getInstance() {
        // If two threads race, both may construct a manager. Only one compareAndSet wins; the
        // loser loops and returns the winner's instance.
        for (; ; ) {
            DownloadManager instance = INSTANCE.get();
            if (instance != null) return instance;
            instance = new DownloadManager();
            if (INSTANCE.compareAndSet(null, instance)) return instance;
        }
    }

    /**
     * 取消下载
     */
    public void cancel(String url) {
        Call call = downCalls.get(url);
        if (call != null) {
            // Cancelling makes the blocking execute or read in DownloadSubscribe throw, which
            // takes its catch path: the partial file is deleted and an error is emitted.
            call.cancel();//取消
        }
        downCalls.remove(url);
    }

    /***
     * 下载文件；本地已存在时直接回调已有文件的信息
     */
    public void download(String url, DownLoadObserver observer) {
        // A null or empty URL returns without any observer callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = getFile(url);
        // An existing file counts as finished: total and progress are both its length. A single
        // onNext is delivered synchronously on the caller's thread, and no onComplete follows.
        if (file.exists()) {
            DownloadInfo downloadInfo = new DownloadInfo(url);
            downloadInfo.setFile(file);
            downloadInfo.setTotal(file.length());
            downloadInfo.setProgress(file.length());
            observer.onNext(downloadInfo);
            return;
        }
        // Because of subscribeOn(io), the filter, the length probe and the download all run on an
        // io thread. If the filter rejects the URL, the stream completes without emitting
        // anything.
        Observable.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !downCalls.containsKey(s);//call集合中不存在此url才返回true
                    }
                })
                .flatMap(new Function<String, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(String s) throws Exception {
                        return Observable.just(createDownInfo(s));
                    }
                })
                .flatMap(new Function<DownloadInfo, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(DownloadInfo downLoadInfo) throws Exception {
                        // Each subscription gets its own DownloadSubscribe wrapping the
                        // DownloadInfo built by the previous step.
                        return Observable.create(new DownloadSubscribe(downLoadInfo));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * 该类核心功能：
     * 1.实现文件下载
     * 2.将下载进度的状态暴露给观察者，下载完成后通知完成
     */
    public class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {

        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * 在这里实现文件下载并且监听进度的功能
         */
        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
            String url = downloadInfo.getUrl();
            // The start offset for the range. Bytes are appended to the file from this position.
            long downloadLength = downloadInfo.getProgress();//已经下载好的长度
            long contentLength = downloadInfo.getTotal();//文件的总长度
            //初始进度信息
            emitter.onNext(downloadInfo);

            // With progress 0 and total 5000 this sends "bytes=0-5000".
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                    .url(url)
                    .build();
            Call call = mClient.newCall(request);
            // The call is recorded before execute so that cancel can abort the blocking request.
            // A second download of the URL that passed the filter before this one was recorded
            // stops here instead of appending to the same file.
            if (downCalls.putIfAbsent(url, call) != null) {//把这个添加到call里记录,以便于取消或等其他操作
                emitter.onComplete();
                return;
            }

            File file = downloadInfo.getFile();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                is = response.body().byteStream();
                // An error status such as 404 or 500 fails the download; its body is not saved.
                if (!response.isSuccessful()) {
                    throw new IOException("Download failed: " + url);
                }
                // Append mode keeps existing bytes, matching the range offset taken from progress.
                fos = new FileOutputStream(file, true);
                // Every read of up to 2048 bytes produces one progress event, so a 10 KB body
                // yields at least five.
                byte[] buffer = new byte[2048];//缓冲数组2kB
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloadLength += len;
                    downloadInfo.setProgress(downloadLength);
                    // The same DownloadInfo instance is emitted every time, so a consumer that
                    // holds on to it will see later updates.
                    emitter.onNext(downloadInfo);
                }
                fos.flush();
                // On success the entry is removed only after the whole body has been read.
                downCalls.remove(url);
            } catch (Exception e) {
                // A failed or cancelled download frees its URL and leaves no partial file that a
                // later download would report as complete.
                downCalls.remove(url, call);
                file.delete();
                // Observable.create routes this rethrown exception to the observer's onError.
                throw e;
            } finally {
                // is or fos is still null if execute or the status check failed. The resulting
                // NullPointerException is caught and printed here.
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //下载完成
            emitter.onComplete();
        }
    }
}
