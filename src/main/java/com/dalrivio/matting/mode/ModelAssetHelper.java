/*
 * Picks the matting network's weight and structure files for a strength level, checks whether both
 * are already in the local model folder, and otherwise downloads them one after the other.
 * prepareModel must run first, because it fills params with the model entry at index 0 and the
 * proto entry at index 1. start then resets the index and the cancel flag and begins the chain.
 * Each finished download advances the shared index and starts the next one; after the last, both
 * local paths are reported. Progress from the first file fills 0 to 0.95 and the second file fills
 * the rest.
 */
package com.dalrivio.matting.mode;

import android.content.Context;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelAssetHelper {
    /**
     * Ordered model then proto; onFinished and IModel read positions 0 and 1 by that order.
     */
    public List<IParam> params = new ArrayList<>();
    /**
     * Set by cancel and reset by start; the progress and finish callbacks check it so they stop
     * reporting after a cancel.
     */
    public boolean cancelled = false;
    /**
     * Position in params of the file now downloading; it is also passed to DownLoadUtils as the
     * task id.
     */
    public int index = 0;
    public Context context;
    public Callback callback;
    /**
     * Share of the overall progress given to the first file; the second file gets 1 minus this.
     */
    public final float progressCap = 0.95f;

    public interface Callback {
        void begin();

        void progress(float progress);

        void failed();

        void onFinished(String model, String proto);
    }

    public void cancel() {
        // Emptying params lets a later prepareModel and start begin from a clean list.
        params.clear();
        cancelled = true;
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Strength 1 selects the 0.50/320 pair and any other value selects the 1.00/416 pair. params
     * is rebuilt on every call. The result is an IModel only when both files already exist; null
     * means start must download them.
     */
    public IModel prepareModel(int strength) {
        params.clear();
        String modelFileName;
        if (strength == 1) {
            modelFileName = "matting0.50_320_320_sim.opt.tnnmodel";
        } else {
            modelFileName = "matting1.00_416_416_sim.opt.tnnmodel";
        }
        String modelUrl = getModelUrl(modelFileName);
        File modelFile = getModelFile(modelUrl, modelFileName);
        boolean modelMissing = (modelFile == null || !modelFile.exists());
        params.add(new IParam(modelUrl, modelFile.getPath()));

        String protoFileName;
        if (strength == 1) {
            protoFileName = "matting0.50_320_320_sim.opt.tnnproto";
        } else {
            protoFileName = "matting1.00_416_416_sim.opt.tnnproto";
        }
        String protoUrl = getModelUrl(protoFileName);
        File protoFile = getModelFile(protoUrl, protoFileName);
        boolean protoMissing = (protoFile == null || !protoFile.exists());
        params.add(new IParam(protoUrl, protoFile.getPath()));

        if (!modelMissing && !protoMissing) {
            return new IModel(IParam.getPath(params.get(0)), IParam.getPath(params.get(1)));
        }

        return null;
    }

    /**
     * Maps the downloader's percent into this file's progress window. For example, percent 50
     * gives 0 + 0.95 × 0.5 = 0.475 at index 0, and 0.95 + 0.05 × 0.5 = 0.975 at index 1.
     */
    public final void downloadCurrent() {
        IParam param = params.get(index);
        float progressBase, progressSpan;
        if (index == 0) {
            progressBase = 0;
            progressSpan = progressCap;
        } else {
            progressBase = progressCap;
            progressSpan = 1 - progressCap;
        }

        File outFile = new File(IParam.getPath(param));
        // Any file already at the target path is removed first, so the saved file comes only from
        // this download.
        if (outFile.exists()) {
            outFile.delete();
        }
        DownLoadUtils downloader = new DownLoadUtils(context,
                index, IParam.getUrl(param), outFile.getAbsolutePath());
        downloader.DownFile(new IDownListener() {
            @Override
            public void onProgress(long taskId, int percent) {
                if (!cancelled) {
                    callback.progress(progressBase + progressSpan * percent / 100.0f);
                }
            }

            @Override
            public void Finished(long taskId, String savedPath) {
                // The index advances before the cancel check. Completion is reached once it equals
                // params.size(), which is 2 after prepareModel.
                index++;
                if (cancelled) return;
                if (index >= params.size()) {
                    callback.onFinished(
                            IParam.getPath(params.get(0)),
                            IParam.getPath(params.get(1))
                    );
                } else {
                    // Each finished file starts the next through this callback chain rather than a
                    // loop.
                    downloadCurrent();
                }
            }

            @Override
            public void Canceled(long taskId) {

            }

            @Override
            public void onFailed(long taskId, int errorCode) {
                callback.failed();
            }

        });
    }

    /**
     * The local path is built from the model folder and the file name alone.
     */
    public final File getModelFile(String url, String filename) {
        return new File(PathUtils.getModelPath(), filename);
    }

    /**
     * The model server's folder address (ending in "/"), a setting of the host; while it is not
     * set no model can be downloaded.
     */
    public static String baseUrl;

    /**
     * Plain concatenation of baseUrl and the file name; the result is null while baseUrl is unset.
     */
    public final String getModelUrl(String filename) {
        return baseUrl == null ? null : baseUrl + filename;
    }

    /**
     * Relies on params already being filled by prepareModel. begin is reported before the first
     * download starts.
     */
    public void start(Context context, Callback callback) {
        cancelled = false;
        this.context = context;
        this.callback = callback;

        callback.begin();

        index = 0;
        downloadCurrent();
    }

    /**
     * Holds the local paths of a ready model pair.
     */
    public static class IModel {
        public String modelPath, protoPath;

        public IModel(String modelPath, String protoPath) {
            this.modelPath = modelPath;
            this.protoPath = protoPath;
        }

        public String getModelPath() {
            return modelPath;
        }

        public String getProtoPath() {
            return protoPath;
        }
    }

    /**
     * A source URL paired with the local file it is saved to.
     */
    public static class IParam {
        public String url, path;

        public IParam(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public static String getPath(IParam param) {
            return param.path;
        }

        public static String getUrl(IParam param) {
            return param.url;
        }
    }
}
