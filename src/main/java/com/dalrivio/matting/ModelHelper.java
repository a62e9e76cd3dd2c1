/*
 * Gets a matting model ready and reports its paths through a Callback. When ModelAssetHelper
 * already has the model for the type, SoHelper prepares the native libraries, and then the model
 * path and proto path are reported. Otherwise, if download is true, ModelAssetHelper downloads the
 * model while a non-cancelable loading dialog shows percent progress. The dialog's loading
 * listener cancels that download. If neither case applies, no callback is ever called.
 */
package com.dalrivio.matting;

import android.content.Context;

import com.dalrivio.camera.R;
import com.dalrivio.matting.mode.ModelAssetHelper;
import com.dalrivio.matting.so.SoHelper;
import com.dalrivio.ui.dialog.LoadingDialog;

public class ModelHelper {

    public Context context;
    public ModelAssetHelper modelAssetHelper = new ModelAssetHelper();

    public interface Callback {
        void onSuccess(String path, String cache);

        void onFailed();
    }

    /**
     * Reports onSuccess(path, cache); BaseMattingHelper.init takes them in the order (mode, cache,
     * modelPath), so callers must swap them when passing them on.
     */
    public void loadModel(Context context, int type, Callback callback, boolean download) {
        this.context = context;
        ModelAssetHelper.IModel prepareModel = modelAssetHelper.prepareModel(type);
        if (prepareModel != null) {
            // Progress from SoHelper is ignored; only success or failure reaches the callback.
            new SoHelper().prepare(context, new SoHelper.Callback() {
                @Override
                public void loading(float progress) {

                }

                @Override
                public void onSuccess() {
                    callback.onSuccess(prepareModel.getModelPath(), prepareModel.getProtoPath());
                }

                @Override
                public void failed() {
                    callback.onFailed();
                }
            });
        }else if (download){
            modelAssetHelper.start(context, new ModelAssetHelper.Callback() {

                // Scales progress to a whole percentage: 0.425 gives (int) 42.5 = 42, shown as
                // "42%".
                final int maxProgress = 100;

                @Override
                public void begin() {
                    showLoading(context.getString(R.string.vecamera_downloading) + "0%");
                }

                @Override
                public void onFinished(String path, String cache) {
                    dismissLoading();
                    callback.onSuccess(path, cache);
                }

                @Override
                public void failed() {
                    dismissLoading();
                    callback.onFailed();
                }

                @Override
                public void progress(float progress) {
                    showLoading(context.getString(R.string.vecamera_downloading) + (int) (progress * maxProgress) + "%");
                }
            });
        }
    }

    /**
     * Created lazily by showLoading from the context stored by the last loadModel call.
     */
    public LoadingDialog loadingDialog;

    /**
     * Only hides the dialog; it is kept for reuse by later showLoading calls.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public final void cancelDownload() {
        modelAssetHelper.cancel();
    }

    /**
     * The dialog is built once, and shown only if it is not already showing, so repeated progress
     * calls just replace its message.
     */
    public void showLoading(String text) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog.Builder(context)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setOnLoadingListener(
                            () -> {
                                cancelDownload();
                            }
                    ).build();
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        loadingDialog.setMessage(text);
    }
}
