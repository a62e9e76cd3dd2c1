/*
 * Uploads a local file to an OSS bucket in 2 MB parts and keeps each object's progress as JSON in
 * a private SharedPreferences file, so an interrupted upload can continue later. startUpload
 * either initiates a new multipart upload or merges the parts the server already holds, then
 * queues every missing part on a five-thread pool. Part tasks share one set and one ETag map,
 * updated under a lock; the task that completes the last part triggers completion from the
 * server's part list. The volatile cancelled flag and abortUpload stop work and drop both the
 * server parts and the saved state.
 */
package com.ixmevik.bossip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.alibaba.sdk.android.oss.model.ListPartsResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PartSummary;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.google.gson.Gson;
import com.ixmevik.bossip.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 OSS 的分片上传管理，上传状态保存在 SharedPreferences 中，支持断点续传。
 */
public class UploadManager {
    /**
     * Always the application context, taken in both constructors, so the manager holds no
     * reference to a shorter-lived component.
     */
    public Context context;
    public OSS oss;
    /**
     * Holds one JSON UploadState under each objectKey, plus the entry "object_key" that names the
     * objectKey saved most recently.
     */
    public SharedPreferences prefs;
    public Gson gson = new Gson();
    /**
     * 2097152 bytes; with this size a 5242880-byte file splits into parts of 2097152, 2097152 and
     * 1048576 bytes.
     */
    public final int partSize = 2 * 1024 * 1024; //分片大小2MB。
    /**
     * Five fixed threads, so at most five parts are uploading at once; further part tasks wait in
     * the pool's queue.
     */
    public ExecutorService executor; // 线程池
    /**
     * Set by every startUpload call; abortUpload reports through this field rather than a
     * parameter, so it belongs to the latest start.
     */
    public UploadCallback callback; //上传回调
    /**
     * Set by startUpload and read by abortUpload when it builds the abort request.
     */
    public String bucketName;

    /**
     * Written from the caller's thread and read by part tasks on pool threads, so volatile makes
     * each write visible to them; abortUpload sets it, while startUpload and a successful
     * completion reset it.
     */
    public volatile boolean cancelled = false;
    public volatile boolean stopped = false;

    /**
     * Apart from the missing-file error raised inside startUpload, these methods are called on
     * background threads: the initiating or resuming thread, pool threads, the completion thread
     * or OSS callbacks.
     */
    public interface UploadCallback {
        void onStart();  // 开始上传

        void onResume();  //正在断点续传时回调该接口

        void onPartUploaded(String objectKey, int partNumber);  // 上传分片回调

        void onProgress(String objectKey, long uploadedBytes, int progressPercentage);   // 上传进度回调

        void onComplete(String objectKey, String eTag);  // 上传完成

        void onError(String objectKey, String error);  // 上传失败错误

        void onCancel();
    }

    /**
     * Keeps the given client and builds the pool; both are needed before any upload method runs.
     */
    public UploadManager(Context context, OSS oss) {
        this.context = context.getApplicationContext();
        // Same file name as in getSavedObjectKey, so both read the same records.
        this.prefs = this.context.getSharedPreferences("oss_upload_state", Context.MODE_PRIVATE);
        this.oss = oss;
        createExecutor();
    }

    /**
     * Sets up only the preferences; oss and executor stay unassigned, so this form serves methods
     * that use prefs alone, such as getUploadState and clearUploadState.
     */
    public UploadManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("oss_upload_state", Context.MODE_PRIVATE);
    }

    /**
     * 初始化线程池，线程数固定为5
     */
    public final void createExecutor() {
        // Called from the full constructor; once shutdownExecutor has run, the pool rejects new
        // part tasks until this is called again.
        executor = Executors.newFixedThreadPool(5);
    }

    // 手动关闭线程池
    public void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets queued and running part tasks finish but accepts no new ones.
            executor.shutdown();
        }
    }

    /**
     * 每次调用startUpload()方法时，都会从SharedPreferences中获取对应的UploadState对象和uploadId。
     * 如果之前有未完成的上传任务，即存在对应的UploadState对象和uploadId，那么会执行resumeUpload()方法进行断点续传。在断点续传中，它会继续上传剩余的分片。
     * 当所有分片上传完成后，会调用completeUpload()方法来完成整个上传流程，将所有的分片合并为一个完整的对象。
     * 如果中途出现错误或需要取消上传，可以调用相应的abortUpload()方法来停止上传。
     */
    public void startUpload(String filePath, String bucket, String objectKey, UploadCallback callback) {
        // callback and bucketName are instance fields, so a second startUpload on this manager
        // replaces what abortUpload uses for the first.
        this.callback = callback;
        this.bucketName = bucket;
        // Reset first so a cancel left over from an earlier upload does not stop this one.
        cancelled = false; // 重置取消标志
        File file = new File(filePath);
        // Checked on the calling thread, so this onError arrives synchronously before any thread
        // is started.
        if (!file.exists()) {
            callback.onError(objectKey, "本地文件不存在");
            return;
        }
        Log.d("UploadManager", "startUpload: " + objectKey + "//" + filePath);

        UploadState state = getUploadState(objectKey);
        // Resume is chosen only when the saved state has an uploadId and at least one recorded
        // ETag; a state saved right after initiation, with an empty ETag map, leads to a fresh
        // upload instead.
        if (state != null && state.getUploadId() != null && !state.partETags.isEmpty()) {
            resumeOrStartUpload(filePath, bucket, objectKey, callback); // 断点续传
        } else {
            startNewUpload(filePath, bucket, objectKey, callback); // 全新上传
        }
    }

    public void abortUpload(String objectKey) {
        // Set first so submitPartTasks stops queuing and queued tasks return at the check in
        // uploadSinglePart.
        cancelled = true; // 标记上传已取消
        // 清理本地记录和 OSS 服务器上的分片
        UploadState state = getUploadState(objectKey);
        if (state != null) {
            String uploadId = state.getUploadId();
            if (uploadId != null) {
                try {
                    // Uses the bucket from the last startUpload, not a parameter.
                    AbortMultipartUploadRequest request = new AbortMultipartUploadRequest(bucketName, objectKey, uploadId);
                    // Asynchronous: onCancel and the clearing of local state happen only when the
                    // server confirms; on failure the state stays in prefs and a later startUpload
                    // may still try to resume it.
                    oss.asyncAbortMultipartUpload(request, new OSSCompletedCallback<AbortMultipartUploadRequest, AbortMultipartUploadResult>() {
                        @Override
                        public void onSuccess(AbortMultipartUploadRequest abortMultipartUploadRequest, AbortMultipartUploadResult abortMultipartUploadResult) {
                            Log.d("UploadManager", "onSuccess: 清理 OSS 分片成功 ");
                            if (callback != null) {
                                callback.onCancel();
                            }
                            // Runs after onCancel, so the saved state is still readable inside
                            // onCancel.
                            clearUploadState(objectKey); // 清理本地状态
                        }

                        @Override
                        public void onFailure(AbortMultipartUploadRequest abortMultipartUploadRequest, ClientException e, ServiceException e1) {
                            Log.e("UploadManager", "清理 OSS 分片失败: ");
                            if (callback != null) {
                                callback.onError(objectKey, "清理 OSS 分片失败");
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e("UploadManager", "清理 OSS 分片失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 清理指定objectKey的上传状态
     */
    public void clearUploadState(String objectKey) {
        SharedPreferences.Editor editor = prefs.edit(); //清理该上传文件信息
        editor.remove(objectKey); //删除记录对象
        editor.remove("object_key");//删除上一次记录objectkey
        // Only this objectKey's state and the object_key record are removed; saved states of
        // other objectKeys stay.
        editor.apply();
        Log.d("UploadManager", "clearUploadState: “ objectKey=" + prefs.getString("object_key", null) + "...线程：" + Thread.currentThread().getName());
    }

    public final void startNewUpload(String filePath, String bucket, String objectKey, UploadCallback callback) {
        Log.d("UploadManager", "initiateMultipartUpload: 开始新的上传");

         // 初始化多部分上传
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(bucket, objectKey);
        // Initiation is a blocking network call, so it runs on a new thread; this method returns
        // at once and all results arrive through the callback.
        new Thread(() -> initiateAndUploadParts(callback, request, filePath, objectKey, bucket)).start();
    }

    public final void resumeOrStartUpload(String filePath, String bucket, String objectKey, UploadCallback callback) {
        UploadState state = getUploadState(objectKey);
        if (state != null && state.getUploadId() != null) {
            // 如果存在上传ID，则尝试断点续传
            Log.d("UploadManager", "resumeUpload: 存在未完成的上传，尝试断点续传");
            String uploadId = state.getUploadId();
            // The set belongs to a freshly deserialized state, so resumeUploadTask can add the
            // server's parts to it without touching prefs until it saves.
            int totalParts = state.getTotalParts();
            Set<Integer> uploadedParts = state.getUploadedParts();
            // Listing parts is also a blocking network call, so resuming runs on its own thread as
            // well.
            new Thread(() -> resumeUploadTask(callback, bucket, objectKey, uploadId, uploadedParts, totalParts, filePath)).start();
        } else {
            // 否则，视为新上传
            startNewUpload(filePath, bucket, objectKey, callback);
        }
    }


    public final void initiateAndUploadParts(UploadCallback callback, InitiateMultipartUploadRequest request, String filePath, String objectKey, String bucket) {
        try {
            callback.onStart();  // 初始化多部分上传
            // Blocking call on this background thread; its exceptions reach the catch blocks
            // below.
            InitiateMultipartUploadResult result = oss.initMultipartUpload(request);
            // Saved next with an empty part set, before any task is queued, because
            // submitPartTasks reads the state back from prefs and later startUpload calls resume
            // against this id.
            String uploadId = result.getUploadId(); //获取到上传id，可以做断点续传用的。

            long fileSize = new File(filePath).length();
            // Ceiling division example: 5242880 / 2097152 = 2 with remainder 1048576, so there are
            // 3 parts. A zero-byte file gives 0 parts and is reported through onError.
            int totalParts = (int) (fileSize / partSize);
            if (fileSize % partSize != 0) {
                totalParts++;//几片
            }
            if (totalParts == 0) {
                callback.onError(objectKey, "本地文件为空");
                return;
            }

            // 保存上传状态到 SharedPreferences
            saveInitialState(objectKey, uploadId, totalParts, new HashSet<>());

            // 开始分片上传任务
            submitPartTasks(filePath, bucket, objectKey, uploadId, partSize, totalParts, callback);


        } catch (ClientException e) {
            Log.e("UploadManager", "Initiate Multipart Upload ClientException: " + e.getMessage());
            callback.onError(objectKey, "初始化分片上传失败：" + e.getMessage());
        } catch (ServiceException e) {
            Log.e("UploadManager", "Initiate Multipart Upload ServiceException - Code: " + e.getErrorCode() + ", Message: " + e.getMessage());
            callback.onError(objectKey, "初始化分片上传失败：" + e.getMessage());
        } catch (Exception e) {
            // Also catches runtime errors from the steps above, such as a submission the pool
            // rejects.
            Log.e("UploadManager", "Initiate Multipart Upload ServiceException - Code: , Message: " + e.getMessage());
            callback.onError(objectKey, "初始化分片上传失败：" + e.getMessage());
        }

    }


    public final UploadState getUploadState(String objectKey) {
        // objectKey is used directly as the prefs key, so each object has one saved state and
        // every save overwrites it.
        String stateJson = prefs.getString(objectKey, null); //查询指定文件上传记录
        Log.d("UploadManager", "getUploadState: " + stateJson + "objectkey=" + objectKey);
        if (stateJson != null) {
            // Each call returns a new object; changes to it reach prefs only through
            // saveUploadState.
            return gson.fromJson(stateJson, UploadState.class);
        }
        return null;
    }


    public final List<Integer> listUploadedParts(String bucket, String objectKey, String uploadId) throws ClientException, ServiceException {
        ListPartsRequest listPartsRequest = new ListPartsRequest(bucket, objectKey, uploadId);
        // Blocking call; the numbers come from the server's part list for this uploadId, not from
        // local state.
        ListPartsResult listPartsResult = oss.listParts(listPartsRequest);
        List<Integer> uploadedPartNumbers = new ArrayList<>();
        for (PartSummary part : listPartsResult.getParts()) {
            uploadedPartNumbers.add(part.getPartNumber());
        }
        return uploadedPartNumbers; // 返回已上传的分片编号列表
    }




    /**
     * 若之前存在失败的上传记录，则继续上传剩余块：
     *
     * @param callback       回调
     * @param bucket         bucketname
     * @param objectKey      oss侧此次上传的key
     * @param uploadId       此次上传的id
     * @param uploadedParts  已上传成功的块
     * @param totalParts     总共多少块
     * @param filePath       文件路径
     */
    public final void resumeUploadTask(UploadCallback callback, String bucket, String objectKey, String uploadId, Set<Integer> uploadedParts, int totalParts, String filePath) {
        try {
            callback.onResume();

            // 获取已上传的块
            List<Integer> remotePartNumbers = listUploadedParts(bucket, objectKey, uploadId);

            // Union of the locally recorded and server-listed parts: local {1,2} and server
            // {1,2,3} give {1,2,3}, so part 3 is skipped even if its ETag was never saved locally,
            // which completeUpload tolerates because it uses the server list.
            uploadedParts.addAll(remotePartNumbers);

            // 保存初始化状态
            UploadState savedState = getUploadState(objectKey);
            // Keeps the stored ETags, or an empty map when there are none; apply updates the
            // in-memory prefs at once, so submitPartTasks reads back this merged state.
            saveUploadState(objectKey, uploadId, totalParts, uploadedParts, savedState != null && savedState.getPartETags() != null ? savedState.getPartETags() : new HashMap<Integer, String>());

            //开启线程启动分片上传
            submitPartTasks(filePath, bucket, objectKey, uploadId, partSize, totalParts, callback);

        } catch (ClientException e) {
            Log.e("UploadManager", "Resume Upload ClientException: " + e.getMessage());
            callback.onError(objectKey, "断点续传失败：" + e.getMessage());
        } catch (ServiceException e) {
            Log.e("UploadManager", "Resume Upload ServiceException - Code: " + e.getErrorCode() + ", Message: " + e.getMessage());
            // "NoSuchUpload" means the server no longer knows this uploadId; the stale state is
            // dropped and a new upload starts on another thread.
            if ("NoSuchUpload".equals(e.getErrorCode())) {
                // 上传ID过期，需要重新初始化上传
                Log.w("UploadManager", "Upload ID expired, starting a new upload.");
                clearUploadState(objectKey);
                startNewUpload(filePath, bucket, objectKey, callback);
            } else {
                callback.onError(objectKey, "断点续传失败：" + e.getMessage());
            }
        }
    }

    public final void submitPartTasks(String filePath, String bucket, String objectKey, String uploadId, int partSize, int totalParts, UploadCallback callback) {
        long fileSize = new File(filePath).length(); //文件多大
        // Both callers save a state just before calling this; reading it once means every queued
        // task shares the same set and map.
        UploadState state = getUploadState(objectKey);
        Set<Integer> uploadedParts = state.getUploadedParts();
        Map<Integer, String> partETags = state.getPartETags();
        // Part numbers run from 1, matching the offset formula in uploadSinglePart.
        for (int i = 1; i <= totalParts; i++) {
            if (!uploadedParts.contains(i)) { //分片还未上传过，则继续上传
                // Checked per part before queuing; tasks already queued still run and check the
                // flag again in uploadSinglePart.
                if (cancelled) {
                    Log.d("UploadManager", "上传已取消，终止分片 " + i);
                    return;
                }
                final int partNumber = i;
                executor.submit(() -> uploadPartWithRetry(filePath, bucket, objectKey, uploadId, partNumber, partSize, totalParts, callback, partETags, uploadedParts, fileSize));
            }
        }
    }

    /**
     * 上传分片，失败后不再重试
     *
     * @param filePath   文件路径
     * @param bucket     bucketname
     * @param objectKey  oss侧此次上传生成的key
     * @param uploadId   此次上传的id
     * @param partNumber 第几片
     * @param partSize   每片大小
     * @param totalParts 共几片
     * @param callback   上传回调
     * @param partETags  包含了每个已上传的分片的 ETag
     * @param fileSize   文件大小
     */
    public final void uploadPartWithRetry(String filePath, String bucket, String objectKey, String uploadId, int partNumber, int partSize, int totalParts, UploadCallback callback, Map<Integer, String> partETags, Set<Integer> uploadedParts, long fileSize) {
        boolean uploaded = false; //是否上传(给个默认值false)

        // The loop ends after one attempt either way. onError is raised when any part fails.
        while (!uploaded) {
            try {
                uploadSinglePart(filePath, bucket, objectKey, uploadId, partNumber, partSize, totalParts, callback, partETags, uploadedParts, fileSize);
                uploaded = true;
            } catch (Exception e) {
                // Other parts keep running, and the ones that succeed stay in the saved state, so
                // a later startUpload can resume the rest.
                callback.onError(objectKey, "分片 " + partNumber + " 上传失败: " + e.getMessage());
                break;
            }
        }
    }


    /**
     * 上传分片
     *
     * @param filePath   文件路径
     * @param bucket     bucketname
     * @param objectKey  oss侧此次上传生成的key
     * @param uploadId   此次上传的id
     * @param partNumber 第几片
     * @param partSize   每片大小
     * @param totalParts 共几片
     * @param callback   上传回调
     * @param partETags  包含了每个已上传的分片的 ETag信息
     * @param fileSize   文件大小
     */
    public final void uploadSinglePart(String filePath, String bucket, String objectKey, String uploadId, int partNumber, int partSize, int totalParts, UploadCallback callback, Map<Integer, String> partETags, Set<Integer> uploadedParts, long fileSize) throws ClientException, ServiceException, IOException {
        // Returns without any callback when the upload was cancelled before this part was read.
        if (cancelled) return;
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
            // With 2097152-byte parts, part 3 starts at 2 * 2097152 = 4194304.
            raf.seek((long) (partNumber - 1) * partSize); //raf.seek 后的读取操作将从该位置开始。
            //假设分片大小为 1024 字节，且 partNumber 为 2，那么 (long) (2 - 1) * 1024 = 1 * 1024 = 1024。这表示 RandomAccessFile 的文件指针将移动到文件中的第 1024 字节处，即第二个分片的起始位置。
            byte[] buffer = new byte[partSize];
            //使用 raf.read(buffer) 尝试读取最多 partSize 字节的数据到 buffer 数组中，并返回实际读取的字节数，存储在 byteCount 变量中。
            //如果文件的剩余字节数小于 partSize，则 byteCount 的值将小于 partSize，表示实际读取的字节数。
            int byteCount = raf.read(buffer);
            // -1 means the offset is at or past the end of the file; the part is not recorded and
            // no callback fires, so the count cannot reach totalParts in this run.
            if (byteCount == -1) {
                Log.e("UploadManager", "分片 " + partNumber + " 数据读取失败");
                return;
            }
            byte[] partData = Arrays.copyOf(buffer, byteCount);//从 buffer 中复制前 byteCount 个字节,生成的 partData 数组包含了分片的所有数据。
            /**
             * 处理最后一片数据：在分片上传中，最后一片数据的大小可能会小于前面的分片大小。如果直接使用 buffer 进行上传，会导致上传的数据包含多余的无效数据，从而使文件在服务器上无法正确读取。
             */

            UploadPartRequest uploadPartRequest = new UploadPartRequest(bucket, objectKey, uploadId, partNumber);
            uploadPartRequest.setPartContent(partData); //添加为此分片的值
            // Blocking upload on a pool thread; its exceptions propagate to uploadPartWithRetry.
            UploadPartResult result = oss.uploadPart(uploadPartRequest);
            String eTag = result.getETag(); //eTag 用于表示每个分片的唯一标识符。

            // partETags and uploadedParts are the same instances for every part task of this
            // upload, taken from one state read in submitPartTasks. They are changed and copied
            // only while holding the partETags lock; saveUploadState copies them before writing JSON.
            int uploadedCount;
            synchronized (partETags) {
                partETags.put(partNumber, eTag);
                uploadedParts.add(partNumber);

                // 更新上传状态
                saveUploadState(objectKey, uploadId, totalParts, uploadedParts, partETags);
                // Read inside the lock, so each newly added part yields a different count, and the
                // task whose add reaches totalParts is the one that starts completion.
                uploadedCount = uploadedParts.size();
            }
            callback.onPartUploaded(objectKey, partNumber);
            // Example: 3 of 7 parts gives 3 / 7 * 100 = 42.86, truncated to 42.
            int progress = (int) ((double) uploadedCount / totalParts * 100);
            // The byte figure is derived from the percentage, not counted: a 13000000-byte file at
            // 42 gives 130000 * 42 = 5460000.
            callback.onProgress(objectKey, fileSize / 100 * progress, progress);
            Log.d("UploadManager", "uploadSinglePart: 线程：" + Thread.currentThread().getName() + "  progress=" + progress);

            // A cancel seen after this part succeeded calls abortUpload from this task; every task
            // that finishes after a cancel makes the same call.
            if (cancelled) {
                abortUpload(objectKey); // 终止上传
                return;
            } else if (uploadedCount == totalParts) {
                // Completion runs on a new thread so this pool thread is freed.
                completeUploadAsync(bucket, objectKey, uploadId, callback);
            }
        }
    }


    public final void saveInitialState(String objectKey, String uploadId, int totalParts, Set<Integer> uploadedParts) {
        saveUploadState(objectKey, uploadId, totalParts, uploadedParts, new HashMap<>());
    }

    public final void saveUploadState(String objectKey, String uploadId, int totalParts, Set<Integer> uploadedParts, Map<Integer, String> partETags) {
        SharedPreferences.Editor editor = prefs.edit();
        // The state object gets copies of the set and map, so the JSON reflects the collections at
        // this moment and holds no reference to the shared ones.
        UploadState state = new UploadState(uploadId, totalParts, new HashSet<>(uploadedParts)); //用于保存上传的状态，判断该块是否已经上传成功了
        state.partETags = new HashMap<>(partETags); //这个map保存了已上传分片的 ETag
        editor.putString(objectKey, gson.toJson(state)); //记录当前上传状态
        // Always names the last saved objectKey, which getSavedObjectKey reads back.
        editor.putString("object_key", objectKey); //记录此次上传的objectkey
        // apply writes to disk in the background but updates the in-memory preferences
        // immediately.
        editor.apply();
    }

    public final void completeUploadAsync(final String bucket, final String objectKey, final String uploadId, final UploadCallback callback) {
        new Thread(() -> completeUpload(bucket, objectKey, uploadId, callback)).start();
    }

    public final void completeUpload(String bucket, String objectKey, String uploadId, UploadCallback callback) {//这里主要是遍历了块id
        try {
            // 列出所有已上传的分片
            ListPartsRequest listPartsRequest = new ListPartsRequest(bucket, objectKey, uploadId);
            // Parts come from the server, so parts uploaded in earlier runs count even when their
            // ETags were never saved locally.
            ListPartsResult listPartsResult = oss.listParts(listPartsRequest);
            List<PartSummary> parts = listPartsResult.getParts();
            List<PartETag> partETags = new ArrayList<>();
            if (parts == null || parts.isEmpty()) {
                callback.onError(objectKey, "没有找到已上传的分片，无法完成上传");
                return;
            }

            Log.d("UploadManager", "completeUpload: 遍历碎片");
            for (PartSummary part : parts) {
                //partETags添加
                partETags.add(new PartETag(part.getPartNumber(), part.getETag()));
            }
            Log.d("UploadManager", "completeUpload: 开始排序");
            // The complete request lists parts in ascending part-number order; subtracting is fine
            // because part numbers are small positive ints.
            Collections.sort(partETags, (o1, o2) -> o1.getPartNumber() - o2.getPartNumber());
            Log.d("UploadManager", "completeUpload: 结束排序");

            CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucket, objectKey, uploadId, partETags);
            // Asynchronous: the outcome arrives on an OSS callback thread, after this method has
            // returned.
            oss.asyncCompleteMultipartUpload(completeMultipartUploadRequest, new OSSCompletedCallback<CompleteMultipartUploadRequest, CompleteMultipartUploadResult>() {
                @Override
                public void onSuccess(CompleteMultipartUploadRequest completeMultipartUploadRequest, CompleteMultipartUploadResult completeMultipartUploadResult) {
                    Log.d("UploadManager", "onSuccess: 完成上传" + completeMultipartUploadResult.getETag());
                    cancelled = false;
                    callback.onComplete(objectKey, completeMultipartUploadResult.getETag());
                    // Cleared after onComplete, so the state is still in prefs during that
                    // callback.
                    clearUploadState(objectKey); // 完成后清除状态
                }

                @Override
                public void onFailure(CompleteMultipartUploadRequest completeMultipartUploadRequest, ClientException exception, ServiceException serviceException) {
                    // The two checks are independent, so a failure carrying both exceptions raises
                    // onError twice.
                    if (exception != null) {
                        Log.e("UploadManager", "Complete Multipart Upload ClientException: " + exception.getMessage());
                        callback.onError(objectKey, "完成分片上传失败：" + exception.getMessage());
                    }
                    if (serviceException != null) {
                        Log.e("UploadManager", "Complete Multipart Upload ServiceException - Code: " + serviceException.getErrorCode() + ", Message: " + serviceException.getMessage());
                        callback.onError(objectKey, "完成分片上传失败：" + serviceException.getMessage());
                    }
                }
            });
        } catch (ClientException e) {
            Log.e("UploadManager", "Complete Multipart Upload ClientException: " + e.getMessage());
            callback.onError(objectKey, "完成分片上传失败：" + e.getMessage());
        } catch (ServiceException e) {
            Log.e("UploadManager", "Complete Multipart Upload ServiceException - Code: " + e.getErrorCode() + ", Message: " + e.getMessage());
            callback.onError(objectKey, "完成分片上传失败：" + e.getMessage());
        }
    }

    /**
     * Serialized to JSON by Gson in saveUploadState and rebuilt by getUploadState; these public
     * fields are what gets stored.
     */
    public static class UploadState {//记录分片上传的状态
        public String uploadId;//用来标识一个特定的分片上传任务
        public int totalParts;//上传分片总数
        /**
         * Part numbers from 1 to totalParts that have been uploaded, by this device or, after a
         * resume, as listed by the server.
         */
        public Set<Integer> uploadedParts;//已上传的分片编号
        public Map<Integer, String> partETags;//键表示分片的编号(例如：10)，值表示分片的 ETag(例如：b6afa1cb362196328bb40783ef8b3135)，

        public UploadState(String uploadId, int totalParts, Set<Integer> uploadedParts) {
            this.uploadId = uploadId;
            this.totalParts = totalParts;
            this.uploadedParts = uploadedParts;
            // Starts empty so a new state never has a null map; saveUploadState then replaces it
            // with a copy.
            this.partETags = new HashMap<>(); // 初始化 ETag 映射
        }

        // 返回多部分上传的 ID
        public String getUploadId() {
            return uploadId;
        }

        // 返回总部分数
        public int getTotalParts() {
            return totalParts;
        }

        // 返回已上传的部分号码集合
        public Set<Integer> getUploadedParts() {
            return uploadedParts;
        }

        // 返回部分号与 ETag 的映射
        public Map<Integer, String> getPartETags() {
            return partETags;
        }

        @Override
        public String toString() {
            return "UploadState{" +
                    "uploadId='" + uploadId + '\'' +
                    ", totalParts=" + totalParts +
                    ", uploadedParts=" + uploadedParts +
                    ", partETags=" + partETags +
                    '}';
        }
    }

    public static String getSavedObjectKey() {
        // Static, so it opens the same prefs file through the application object instead of an
        // instance.
        Context context = MyApplication.getApplication().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("oss_upload_state", Context.MODE_PRIVATE);
        // Returns an empty string when no state has been saved or after clearUploadState removed
        // the record.
        return prefs.getString("object_key", "");
    }



}
