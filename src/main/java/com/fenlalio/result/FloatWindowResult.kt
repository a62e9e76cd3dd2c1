/*
 * Keeps one process-wide Builder that stores a layout resource id and layout params, registers a
 * FloatLifecycle on the Application, and builds a FloatingViewResult from them; a new
 * createBuilder call replaces the earlier builder.
 */
package com.fenlalio.result

import android.app.Application
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.fenlalio.FloatLifecycle
import com.fenlalio.IFloatingView

object FloatWindowResult {
    fun getFloatingView(): IFloatingView {
        // Throws until createBuilder and then createFloatingView have run, as both properties are
        // lateinit.
        return builder.floatingView
    }

    fun createBuilder(context: Application): Builder {
        builder = Builder(context)
        return builder
    }

    class Builder(mContext: Application) {
        val context: Application = mContext
        val lifecycle = FloatLifecycle().register(context)
        lateinit var floatingView: FloatingViewResult
        internal var layoutParams: ViewGroup.LayoutParams? = null

        internal var layoutId = 0

        /**
         * Layout settings are read once here, so set them first.
         */
        fun createFloatingView() {
            floatingView = FloatingViewResult(this)
        }

        fun setLayoutId(@LayoutRes layoutId: Int): Builder {
            this.layoutId = layoutId
            return this
        }

        fun setLayoutParams(layoutParam: ViewGroup.LayoutParams?): Builder {
            layoutParams = layoutParam
            return this
        }
    }

    private lateinit var builder: Builder
}
