package com.fenlalio

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the application's activities: each resumed activity is reported as attached and each
 * paused one as detached, so a floating view can move into the activity in front.
 */
class FloatLifecycle : Application.ActivityLifecycleCallbacks {
    private val callbacks = ArrayList<Callback>()

    fun register(application: Application): FloatLifecycle {
        application.registerActivityLifecycleCallbacks(this)
        return this
    }

    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        for (callback in ArrayList(callbacks)) {
            callback.onActivityAttach(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        for (callback in ArrayList(callbacks)) {
            callback.onActivityDetach(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    interface Callback {
        fun onActivityAttach(activity: Activity?)
        fun onActivityDetach(activity: Activity?)
    }
}
