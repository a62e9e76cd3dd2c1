/*
 * Shows a DkFloatingView in the content frame of the activity that FloatLifecycle last reported as
 * attached, so the view follows the user across screens. Activity callbacks swap the weakly held
 * container, while show and hide flip the showing flag and add or remove the view. The view is
 * attached only when a live container exists and showing is true.
 */
package com.fenlalio.lite

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.fenlalio.DkFloatingView
import com.fenlalio.FloatLifecycle
import com.fenlalio.IFloatingView
import java.lang.ref.WeakReference

class FloatingViewLite(builder: FloatWindowLite.Builder) : IFloatingView, FloatLifecycle.Callback {

    private val context: Application
    private val floatingView: DkFloatingView
    private var showing = false

    /**
     * Held weakly so a finished activity's view tree can still be collected; a cleared or null
     * reference means there is no container.
     */
    private var containerRef: WeakReference<FrameLayout?>? = null

    init {
        this.context = builder.context
        this.floatingView = DkFloatingView(context, builder.layoutId, builder.layoutParams)

        builder.lifecycle.addCallback(this)
    }

    override fun setViewClickListener(listener: DkFloatingView.ViewClickListener) {
        floatingView.setOnClickListener(listener)
    }

    override val view: View
        get() = floatingView.view!!

    override fun show() {
        showing = true
        attachToContainer()
    }

    override fun hide() {
        showing = false
        // Keeps the container reference, so a later show() can attach to it again.
        detachFromContainer(getContainer(), false)
    }

    override val isShowing: Boolean
        get() = showing

    override fun refresh() {
        floatingView.scheduleRefresh()
    }

    private fun attachToContainer() {
        if (getContainer() == null) {
            return
        }
        // A view can have only one parent, and addView would throw otherwise, so the view is first
        // taken out of any old parent.
        if (floatingView.parent != null) {
            (floatingView.parent as ViewGroup).removeView(floatingView)
        }
        if (isShowing && !ViewCompat.isAttachedToWindow(floatingView)) {
            getContainer()!!.addView(floatingView)
        }
    }

    private fun setContainer(container: FrameLayout?) {
        if (getContainer() != null) {
            containerRef!!.clear()
        }
        containerRef = WeakReference(container)
        attachToContainer()
    }

    private fun detachFromContainer(container: FrameLayout?, discardContainer: Boolean) {
        if (container != null && floatingView.parent === container) {
            container.removeView(floatingView)
        }

        // Drops the reference only when it still points to this container: if activity B attached
        // after A, A's detach neither removes the view from B nor forgets B.
        if (discardContainer && getContainer() != null && getContainer() === container) {
            containerRef!!.clear()
            containerRef = null
        }
    }

    private fun findContentFrame(activity: Activity?): FrameLayout? {
        if (activity == null) {
            return null
        }
        return try {
            val decorView = activity.window.decorView
            val content = decorView.findViewById<View>(android.R.id.content) as FrameLayout
            content
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getContainer(): FrameLayout? {
        return if (containerRef == null) {
            null
        } else {
            containerRef!!.get()
        }
    }

    private fun shouldIgnore(activity: Activity?): Boolean {
        return false
    }

    override fun onActivityAttach(activity: Activity?) {
        if (shouldIgnore(activity)) {
            return
        }
        setContainer(findContentFrame(activity))
    }

    override fun onActivityDetach(activity: Activity?) {
        if (shouldIgnore(activity)) {
            return
        }
        detachFromContainer(findContentFrame(activity), true)
    }
}
