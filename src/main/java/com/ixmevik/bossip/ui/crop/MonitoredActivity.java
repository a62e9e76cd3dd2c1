/*
 * Base activity that passes its create, start, stop and destroy callbacks on to registered
 * listeners, so helper objects can follow the activity lifecycle without subclassing it. Listeners
 * are kept in registration order with no duplicates, and each callback tells them only after the
 * framework's own handling has run. LifeCycleAdapter has empty bodies, so a listener can override
 * just the events it cares about.
 */
package com.ixmevik.bossip.ui.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

abstract class MonitoredActivity extends Activity {

    public final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Skipping a listener that is already registered means registering it twice still gives it
        // each event only once.
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered before this loop runs are told; one that a subclass adds after
        // calling super.onCreate misses the created event.
        for (LifeCycleListener listener : listeners)
            listener.onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : listeners)
            listener.onActivityDestroyed(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleListener listener : listeners)
            listener.onActivityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeCycleListener listener : listeners)
            listener.onActivityStopped(this);
    }

    public interface LifeCycleListener {
        public abstract void onActivityStopped(MonitoredActivity activity);

        public abstract void onActivityCreated(MonitoredActivity activity);

        public abstract void onActivityStarted(MonitoredActivity activity);

        public abstract void onActivityDestroyed(MonitoredActivity activity);
    }

    public static class LifeCycleAdapter implements LifeCycleListener {

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
        }

        @Override
        public void onActivityCreated(MonitoredActivity activity) {
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
        }
    }
}
