package com.pelvovik.manager;

import com.pelvovik.model.template.TemplateInfo;

/**
 * The template the editor opens next (an "example import"): set by the entry that starts the
 * editor, read by the editor.
 */
public class TemplateManager {
    private static final TemplateManager sInstance = new TemplateManager();
    private TemplateInfo mTemplateInfo;

    private TemplateManager() {
    }

    public static TemplateManager getInstance() {
        return sInstance;
    }

    public synchronized TemplateInfo getTemplateInfo() {
        return mTemplateInfo;
    }

    public synchronized void setTemplateInfo(TemplateInfo info) {
        mTemplateInfo = info;
    }
}
