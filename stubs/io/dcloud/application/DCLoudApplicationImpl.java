// Stand-in for io.dcloud.application.DCLoudApplicationImpl (uni-app SDK, not served by any
// registry): the runtime's process-wide state; topActiveMap holds the runtime's live activities
// by class name.
package io.dcloud.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DCLoudApplicationImpl {
    private static final DCLoudApplicationImpl SELF = new DCLoudApplicationImpl();

    public final Map<String, WeakReference<Activity>> topActiveMap = new ConcurrentHashMap<>();

    public static DCLoudApplicationImpl self() {
        return SELF;
    }
}
