package com.dalrivio.api;

import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;

/**
 * Holds the UI and export configurations of the editing screens.
 */
public class SdkService {
    public UIConfiguration uiConfiguration = new UIConfiguration.Builder().get();
    public ExportConfiguration exportConfiguration = new ExportConfiguration();

    /**
     * A null argument keeps the current configuration of that kind.
     */
    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig) {
        if (exportConfig != null) {
            this.exportConfiguration = exportConfig;
        }
        if (uiConfig != null) {
            this.uiConfiguration = uiConfig;
        }
    }

    public UIConfiguration getUIConfig() {
        return uiConfiguration;
    }

    public ExportConfiguration getExportConfig() {
        return exportConfiguration;
    }
}
