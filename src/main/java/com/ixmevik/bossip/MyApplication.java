package com.ixmevik.bossip;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import com.ixmevik.bossip.base.Config;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;

/**
 * The application: points the API client at the server of the settings (Config), and holds the
 * editor's current widget state and default faces for the plug-in's views.
 */
public class MyApplication extends Application {
    private static MyApplication application;

    private DigitalHumanWidgetBean widgetBean;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ApiManager.init(Config.getBaseUrl(), ApiManagerService.class);
    }

    /** Records a user action for the usage statistics (written to the log here). */
    public static void addRecordFunction(String id, String name) {
        addRecordFunction(id, name, null, null);
    }

    public static void addRecordFunction(String id, String name, String param, String value) {
        Log.i("RecordFunction", id + " " + name + (param == null ? "" : " " + param + "=" + value));
    }

    public DigitalHumanWidgetBean getWidgetBean() {
        return widgetBean;
    }

    public void setWidgetBean(DigitalHumanWidgetBean widgetBean) {
        this.widgetBean = widgetBean;
    }

    /** The face of captions and free text. */
    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /** The face of titles. */
    public Typeface getDefaultTitleTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
