/*
 * Holds one shared Retrofit client and service proxy, runs RxJava requests whose results go to an
 * OnResponse, and copies download bodies to disk. init builds the OkHttp stack once:
 * AddTokenInterceptor adds the bearer token and picks a 15 or 120 second timeout, a logger prints
 * full bodies, and a network interceptor wraps each response body so byte counts reach the shared
 * progress handler. getApi only returns what init built, so init must run first. load works on the
 * io scheduler and calls back on the main thread.
 */
package com.ixmevik.bossip.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.socks.library.KLog;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager{

    /**
     * Set once by init and never replaced; its null check is how getApi tells whether init has
     * run.
     */
    private static Retrofit retrofit;
    /**
     * Shared by every request on the client and read again at each progress update, so replacing
     * it redirects updates for bodies already being read.
     */
    private static HttpCallBackListener mProgressHandler;
    private final static int TIMEOUT_SHORT = 15;
    private final static int TIMEOUT_LONG = 120;
    /**
     * Proxy for the interface given to init, typed Object so getApi can cast it to any requested
     * type.
     */
    private static Object apiService;

    /**
     * Returns null and logs an error until init has run. The cast is unchecked and tClass only
     * fixes T, so asking for another interface than the one passed to init fails with a
     * ClassCastException where the result is used.
     */
    public static<T> T getApi(Class<T> tClass) {
        if (retrofit == null) {
            KLog.e("ApiManager is not init");
            return null;
        }
        return (T) apiService;
    }

    /**
     * Only the first call builds anything; later calls are ignored, even with another address or
     * interface, because retrofit is no longer null.
     */
    public static<T> void init(String serverAddress, Class<T> t) {
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(s -> KLog.d("OKHttp-----", s));
            httpLoggingInterceptor
                    .setLevel(HttpLoggingInterceptor
                            .Level.BODY);
            // Turns byte counts into a whole percent, e.g. 512 of 2048 bytes gives 25, logs it and
            // forwards it with type 0 when a handler is set.
            ProgressListener progressListener  = (bytesRead, contentLength, done) -> {
                KLog.d("progress:", String.format("%d%% done\n", (100 * bytesRead) / contentLength));
                if(mProgressHandler == null){
                    return;
                }
                mProgressHandler.onProgress(0, (int) ((100 * bytesRead) / contentLength));
            };
            // Application interceptors run in the order added, so the token header is already on
            // the request when the logger prints it.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .addInterceptor(new AddTokenInterceptor())
                            .addInterceptor(httpLoggingInterceptor)
                            .readTimeout(TIMEOUT_SHORT, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SHORT, TimeUnit.SECONDS)
                            .connectTimeout(TIMEOUT_SHORT, TimeUnit.SECONDS);
            // wraps every response body to report download progress
            builder.networkInterceptors().add(chain -> {
                // As a network interceptor this sees each response from the connection and swaps
                // its body for a ProgressResponseBody tied to progressListener.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            });
            OkHttpClient okHttpClient = builder.build();
            // Retrofit tries converters in order, so Scalars handles String and primitive bodies
            // as plain text before Gson takes everything else as JSON.
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverAddress)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(t);
        }
    }

    /**
     * 加载请求数据网络
     *
     * @param observable Observable<Rsp<T>>
     * @param onRespose  OnResponse<T>
     * @param <T>        T extends Object
     * @return Disposable
     */
    public static <T> Disposable load(Observable<Rsp<T>> observable, OnResponse<T> onRespose) {
        // Maps each emitted Rsp and each failure onto OnResponse; start runs on subscription and
        // end only on completion, so a failed request gets error but never end.
        DisposableObserver<Rsp<T>> disposableObserver = new DisposableObserver<Rsp<T>>() {
            @Override
            protected void onStart() {
                super.onStart();
                onRespose.start();
            }

            @Override
            public void onNext(Rsp<T> response) {
                // Negative codes and 401 count as failures even when the HTTP call succeeded, e.g.
                // -3 or 401 go to error, 0 or 200 to success.
                if (response.getCode() < 0 || response.getCode() == 401) {
                    onRespose.error(response);
                } else {
                    onRespose.success(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.i("OkHttp", "onError: " + e.getMessage(), "Error Code：");
                e.printStackTrace();
                String msg = e.getMessage();
                // Status is recognised from the exception text: 401 and 502 keep their code, a
                // socket timeout becomes -100, anything else 415.
                if (!TextUtils.isEmpty(msg) && msg.contains("HTTP 401")) { //认证异常
                    onRespose.error(new Rsp(401, "连接异常"));
                } else if (!TextUtils.isEmpty(msg) && msg.contains("HTTP 502")) {
                    onRespose.error(new Rsp(502, "连接异常"));
                } else {
                    if (e instanceof SocketTimeoutException) {
                        onRespose.error(new Rsp(-100, "连接超时"));
                    } else {
                        onRespose.error(new Rsp(415, "失败"));
                    }
                }
            }

            @Override
            public void onComplete() {
                KLog.i("OkHttp", "onComplete: ");
                onRespose.end();
            }
        };

        // Subscription and disposal run on io, callbacks on the main thread; the returned
        // Disposable lets the caller cancel.
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver);
    }
    public static void setProgressHandler(HttpCallBackListener progressHandler) {
        mProgressHandler = progressHandler;
    }

    /**
     * Strips the timeoutDuration marker header so it never reaches the server, adds the stored
     * token, and chooses the timeout.
     */
    public static class AddTokenInterceptor implements Interceptor {
        /**
         * Reads the request as it arrived, so the marker is still visible here though intercept
         * removes it from the forwarded copy; only the first value counts and it must equal
         * timeout_long.
         */
        private boolean isLongTimeoutRequest(Request request) {
            List<String> timeoutList;
            Request.Builder builder = request.newBuilder();
            timeoutList = request.headers("timeoutDuration");
            if (timeoutList != null && timeoutList.size() > 0) {
                builder.removeHeader("timeoutDuration"); //移出这个header
                String timeoutStr = timeoutList.get(0);
                if (!TextUtils.isEmpty(timeoutStr) && timeoutStr.equals("timeout_long")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request.url();
            Request.Builder requestBuilder = chain.request().newBuilder().removeHeader("timeoutDuration");
            String token = SPUtils.getToken(MyApplication.getApplication());
            // A caller-supplied Authorization header wins; the stored token is added as "bearer
            // <token>" only when none is present and the token is not empty.
            List<String> authorisations = request.headers("Authorization");
            if (authorisations == null || authorisations.isEmpty()) {
                if (!token.equals("")) {
                    requestBuilder.addHeader("Authorization", "bearer "+token);
                    KLog.i("OkHttp", "Adding Header: Authorization");
                }
            }
            // Long requests get 120 seconds for connect, read and write on this call only; others
            // keep the 15-second client defaults.
            if (isLongTimeoutRequest(request)) {
                return chain.withConnectTimeout(TIMEOUT_LONG, TimeUnit.SECONDS)
                        .withReadTimeout(TIMEOUT_LONG, TimeUnit.SECONDS)
                        .withWriteTimeout(TIMEOUT_LONG, TimeUnit.SECONDS)
                        .proceed(requestBuilder.build());
            }
            return chain.proceed(requestBuilder.build());
        }
    }

    public static int writeFile2Disk(@NonNull ResponseBody body, String filePath) {
        return writeFile2Disk(body, filePath, null);
    }

    /**
     * Copies the body in 1 KB chunks, creating missing parent folders first; returns 0 on success
     * and -1 if the folder cannot be made or any read or write fails. Progress uses type 1, e.g.
     * 3000 of 10000 bytes gives 30, then a final 100.
     */
    public static int writeFile2Disk(@NonNull ResponseBody body, String filePath, HttpCallBackListener progressHandler) {
        int result = -1;
        File futureStudioIconFile = new File(filePath);
        if (!futureStudioIconFile.getParentFile().exists()) {
            if (!futureStudioIconFile.getParentFile().mkdirs()) {
                return result;
            }
        }
        long contentLength = body.contentLength();
        InputStream inputStream = body.byteStream();
        OutputStream outputStream = null;
        try {
            KLog.a("writeFile2Disk start download");
            byte[] fileReader = new byte[1024];
            outputStream = new FileOutputStream(futureStudioIconFile);
            long total = 0;
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
                total += read;
                int process = (int) (total * 100 / contentLength);
                    if(progressHandler!=null) {
                        progressHandler.onProgress(1, process);
                    }
            }
            if(progressHandler!= null) {
                progressHandler.onProgress(1, 100);
            }
            KLog.a("writeFile2Disk finish");
            result = 0;
        } catch (IOException e) {
            e.printStackTrace();
            KLog.a("writeFile2Disk IOException");
            KLog.e(e.getMessage());
            result = -1;
        } finally {
            // Each stream is closed in its own guard so a failing close does not skip the other.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
