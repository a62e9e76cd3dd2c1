/*
 * Public contract of the floating window: show and hide, the content view, the child-tap listener
 * and refresh.
 */
package com.fenlalio

import android.view.View

interface IFloatingView {
    val isShowing: Boolean

    fun show()

    fun hide()

    val view: View?

    fun setViewClickListener(listener: DkFloatingView.ViewClickListener)

    fun refresh()
}
