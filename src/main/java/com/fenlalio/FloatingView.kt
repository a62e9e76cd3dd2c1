/*
 * Shows one DkFloatingView inside the content FrameLayout of whichever activity the lifecycle
 * reports as attached. Lifecycle attach calls replace a weakly held container and move the view
 * into it. Detach calls remove the view and forget that container. show and hide flip the showing
 * flag and add or remove the view, while click and refresh calls are delegated to the
 * DkFloatingView.
 */
package com.fenlalio

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

class FloatingView(builder: FloatWindow.Builder) : IFloatingView, FloatLifecycle.Callback {
    /**
     * Weak, so a finished activity's content layout is not kept alive.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    private val context: Application = builder.context
    private val floatingView: DkFloatingView = DkFloatingView(context, builder.layoutId, builder.layoutParams)
    private var showing = false


    override fun show() {
        showing = true
        updateContainer()
    }

    override fun hide() {
        showing = false
        detach(container, false)
    }


    override val isShowing: Boolean
        get() = showing

    /**
     * Returns false for every activity, so each attach and detach is handled.
     */
    private fun isActivityExcluded(activity: Activity?): Boolean {
        return false
    }

    init {
        builder.lifecycle.addCallback(this)
    }

    override fun onActivityAttach(activity: Activity?) {
        if (isActivityExcluded(activity)) {
            return
        }
        attachTo(findContentLayout(activity))
    }

    override fun onActivityDetach(activity: Activity?) {
        if (isActivityExcluded(activity)) {
            return
        }
        detach(findContentLayout(activity), true)
    }

    override fun setViewClickListener(listener: DkFloatingView.ViewClickListener) {
        this.floatingView.setOnClickListener(listener)
    }

    override fun refresh() {
        this.floatingView.scheduleRefresh()
    }


    /**
     * Removes the view from any parent first, then adds it only while showing, so the view moves
     * into the current activity's content.
     */
    private fun updateContainer() {
        val container = container ?: return
        //remove from parent
        if (this.floatingView.parent != null) {
            (this.floatingView.parent as ViewGroup).removeView(floatingView)
        }
        //attach into container
        if (isShowing && !ViewCompat.isAttachedToWindow(floatingView)) {
            container.addView(floatingView)
        }
    }

    private fun attachTo(container: FrameLayout?) {
        containerRef?.clear()
        // A null container, from a null activity or content that is not a FrameLayout, is stored
        // as well; updateContainer then returns early.
        containerRef = WeakReference(container)
        updateContainer()
    }

    private fun detach(container: FrameLayout?, recycle: Boolean) {
        if (container != null && floatingView.parent === container) {
            container.removeView(this.floatingView)
        }
        // Forgets the reference only if it is still the current container, so detaching an older
        // activity after a newer one has attached keeps the newer one.
        if (recycle && this.container != null && this.container === container) {
            containerRef?.clear()
            containerRef = null
        }
    }

    override val view: View
        get() = floatingView.view

    private fun findContentLayout(activity: Activity?): FrameLayout? {
        return try {
            if (activity == null) {
                return null
            }
            val decorView = activity.window.decorView
            val content = decorView.findViewById<View>(android.R.id.content)
            content as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private val container: FrameLayout?
        get() = containerRef?.get()

}
