package com.pelvovik.api;

import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.listener.IRecordFunctionListener;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;

/**
 * The editor's configuration as the host set it: the UI and export configurations, the analytics
 * sink, the export guide and the token for the business server.
 */
public class SdkService {
    private UIConfiguration mUIConfig = new UIConfiguration();
    private ExportConfiguration mExportConfig = new ExportConfiguration();
    private IRecordFunctionListener mRecordListener;
    private IExportCallBack mExportCallBack;
    private String mIxmeVikToken;

    public void initConfiguration(UIConfiguration uiConfig, ExportConfiguration exportConfig) {
        if (uiConfig != null) {
            mUIConfig = uiConfig;
        }
        if (exportConfig != null) {
            mExportConfig = exportConfig;
        }
    }

    public UIConfiguration getUIConfig() {
        return mUIConfig;
    }

    public ExportConfiguration getExportConfig() {
        return mExportConfig;
    }

    /**
     * Never null: without a host listener the events are dropped.
     */
    public IRecordFunctionListener getRecordListener() {
        if (mRecordListener == null) {
            return (function, filterLut, effect, coverPath) -> {
            };
        }
        return mRecordListener;
    }

    public void setRecordListener(IRecordFunctionListener listener) {
        mRecordListener = listener;
    }

    public IExportCallBack getExportCallBack() {
        return mExportCallBack;
    }

    public void setExportCallBack(IExportCallBack callBack) {
        mExportCallBack = callBack;
    }

    public String getIxmeVikToken() {
        return mIxmeVikToken;
    }

    public void setIxmeVikToken(String token) {
        mIxmeVikToken = token;
    }
}
