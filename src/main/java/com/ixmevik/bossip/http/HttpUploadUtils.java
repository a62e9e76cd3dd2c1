/*
 * Uploads a local file two ways and reports progress, success and failure through UploadListener.
 * uploadFile blocks the calling thread while it hand-builds a multipart/form-data POST over
 * HttpURLConnection from a JSON description: text fields first, then the file part, then the
 * closing boundary. uploadFileToOss puts the file into a storage bucket under a random key, with
 * credentials fetched from the app server using the stored login token; its SDK callbacks become
 * Result items on an Observable delivered on the main thread. Progress values are whole percents
 * of the file size.
 */
package com.ixmevik.bossip.http;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.base.Config;
import com.ixmevik.bossip.ui.provider.OSSAuthCredentialsProvider;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HttpUploadUtils {

    /**
     * progress is a whole percent; success gets a code and a text, fail a message.
     */
    public interface UploadListener {
        void onProgressUpdate(int progress);
        void success(int code, String url);
        void fail(String error);
    }

    /**
     * Expects url, filePath, name, header, timeout and formData in obj; timeout is applied in
     * milliseconds to both connect and read. Any exception, including from a missing key, ends in
     * listener.fail, and the connection is always disconnected.
     */
    public static void uploadFile(JSONObject obj, UploadListener listener) {
        String urlStr= obj.getString("url");
        String filePath = obj.getString("filePath");
        String name = obj.getString("name");
        JSONObject header = obj.getJSONObject("header");
        int timeout = obj.getIntValue("timeout");
        JSONObject formData = obj.getJSONObject("formData");
        // The timestamp makes the boundary differ per call; multipart requires it not to appear
        // inside any field value or the file bytes.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        HttpURLConnection con = null;
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(filePath);
            long fileSize = file.length();
            URL url = new URL(urlStr);
            con = (HttpURLConnection)url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            con.setRequestProperty("Connection", "Keep-Alive");
            // Set after the defaults, so a caller header of the same name replaces Content-Type or
            // Connection.
            for (String key : header.keySet()) {
                con.setRequestProperty(key, header.getString(key));
            }
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            outputStream = new DataOutputStream(con.getOutputStream());
            // Each text field becomes its own part: boundary line, Content-Disposition, blank
            // line, UTF-8 value.
            for (String key : formData.keySet()) {
                String value = formData.getString(key);
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes(StandardCharsets.UTF_8));
                outputStream.writeBytes("\r\n");
                outputStream.write(value.getBytes(StandardCharsets.UTF_8));
                outputStream.writeBytes("\r\n");
            }

            // The file part comes after all fields, with name as the form field and the file's own
            // name as fileName; no Content-Type is sent for it.
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.write(("Content-Disposition: form-data; name=\"" + name
                    + "\";fileName=\"" + file.getName() + "\"\r\n").getBytes(StandardCharsets.UTF_8));
            outputStream.writeBytes("\r\n");
            fileInputStream = new FileInputStream(file);
            int bytesRead = -1;
            byte[] buffer = new byte[1024];
            float loadFileSize = 0;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                loadFileSize += bytesRead;
                // Float division, e.g. 256 of 1024 bytes gives 0.25 and reports 25; the listener
                // is called once per chunk.
                float process = loadFileSize / ((float) fileSize);
                listener.onProgressUpdate((int) (process * 100));
            }
            fileInputStream.close();
            // The closing boundary carries two trailing dashes; the status is read only after the
            // body is flushed and closed.
            outputStream.writeBytes("\r\n--" + boundary + "--\r\n");
            outputStream.flush();
            outputStream.close();
            // Passes the HTTP status code and the status message, so success here means the server
            // answered, whatever the code.
            listener.success(con.getResponseCode(), con.getResponseMessage());
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail(e.getMessage());
        } finally {
            try { if (fileInputStream != null) fileInputStream.close(); } catch (Exception ignored) { }
            try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
            if (con != null) con.disconnect();
        }
    }

    /**
     * timeout goes to both connection and socket settings, and an empty path uses temp/ as the key
     * prefix.
     */
    public static void  uploadFileToOss(String path, String filePath, int timeout, UploadListener listener) {
        Observable
                .create((ObservableOnSubscribe<Result>) emitter -> {
                    String prefix = path;
                    if(TextUtils.isEmpty(prefix)) {
                        prefix = "temp/";
                    }
                    // Validation failures are emitted as code -1 and the upload is not started.
                    if (TextUtils.isEmpty(filePath)) {
                        emitter.onNext(new Result(-1, "filePath不能为空"));
                        return;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        emitter.onNext(new Result(-1, "文件不存在"));
                        return;
                    }
                    String fileName = file.getName();
                    // The extension keeps its dot, e.g. photo.jpg under temp/ gives key
                    // temp/a_<random UUID>.jpg; a name without a dot gets none.
                    int dotIndex = fileName.lastIndexOf(".");
                    String endName = "";
                    if (dotIndex != -1) {
                        endName = fileName.substring(dotIndex);
                    }
                    String endPoint = Config.getOssEndpoint();
                    // 存储空间名
                    String bucket = Config.getOssBucket();
                    // 文件名
                    String key = prefix + "a_" + UUID.randomUUID() + endName;
                    // Read inside the subscription, so the token stored at upload time is the one
                    // sent for credentials.
                    String token = SPUtils.getToken(MyApplication.getApplication());
                    // 使用自定义的CredentialProvider
                    OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(Config.getMallUrl("bossapi/oss/getSts"), token);//应用服务器获取STS Token方式
                    // 创建OSSClient实例
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(timeout); // 设置连接超时时间
                    conf.setSocketTimeout(timeout); // 设置socket超时时间
                    conf.setMaxConcurrentRequest(5); // 设置最大并发请求数
                    conf.setMaxErrorRetry(2); // 设置失败请求重试次数
                    conf.setCheckCRC64(false); // 关闭CRC64校验
                    OSS oss = new OSSClient(MyApplication.getApplication(), endPoint, credentialProvider, conf);
                    PutObjectRequest put = new PutObjectRequest(bucket, key, filePath);
                    // 设置上传时是否返回CRC值。
                    put.setCRC64(OSSRequest.CRC64Config.NO);
                    // Each SDK progress callback becomes a code 1 Result, e.g. 300 of 1200 bytes
                    // gives 25.
                    put.setProgressCallback((request, currentSize, totalSize) -> {
                        int jd = (int) (currentSize * 100 / totalSize);
                        emitter.onNext(new Result(1, jd));
                    });

                    // Both outcomes only push Results through the same emitter as progress; the
                    // observable is never completed.
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.d("asyncPutObject", "UploadSuccess");
                            Log.d("asyncPutObject", result.getETag());
                            Log.d("asyncPutObject", result.getRequestId());
                            System.currentTimeMillis();
                            // Code 0 carries the public URL built from the key as its message.
                            emitter.onNext(new Result(0, Config.getOssUrl(key)));
                        }

                        // Each non-null exception emits its own -1 Result, so listener.fail can
                        // run twice for one upload.
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                            // 请求异常。
                            if (clientException != null) {
                                // 本地异常，如网络异常等。
                                clientException.printStackTrace();
                                String message = clientException.toString();
                                emitter.onNext(new Result(-1, message));
                            }
                            if (serviceException != null) {
                                // 服务异常。
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                                String message = serviceException.toString();
                                emitter.onNext(new Result(-1, message));
                            }
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Dispatches on the Result code on the main thread: 0 is success with the URL,
                    // 1 is progress, anything else, such as -1, a failure message.
                    if (result.getCode() == 0) {
                        listener.success(result.getCode(), result.getMessage());
                    } else if (result.getCode() == 1){
                        listener.onProgressUpdate(result.getProgress());
                    } else {
                        listener.fail(result.getMessage());
                    }
                });
    }
}
