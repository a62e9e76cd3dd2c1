/*
 * Process-wide holder for the last configured Builder. createBuilder stores a new Builder bound to
 * the Application, setters choose the layout, build creates the FloatingView, and getFloatingView
 * returns it.
 */
package com.fenlalio

import android.app.Application
import android.view.ViewGroup

object FloatWindow {


    private lateinit var builder: Builder

    @JvmStatic
    fun getFloatingView(): IFloatingView {
        // Throws if createBuilder and build have not both run, because both backing properties are
        // lateinit.
        return builder.floatingView
    }

    /**
     * 创建悬浮容器Builder
     */
    fun createBuilder(context: Application): Builder {
        builder = Builder(context)
        return builder
    }

    class Builder(mContext: Application) {
        val context: Application = mContext
        lateinit var floatingView: IFloatingView
        var layoutId = 0
            private set
        var layoutParams: ViewGroup.LayoutParams? = null
            private set
        /**
         * The lifecycle is registered with the application as soon as the Builder is constructed.
         */
        val lifecycle: FloatLifecycle =
                FloatLifecycle().register(context)

        fun build() {
            // Reads layoutId and layoutParams at this point, so the setters must be called before
            // build.
            floatingView = FloatingView(this)
        }

        fun setLayoutId(layoutId: Int): Builder {
            this.layoutId = layoutId
            return this
        }

        fun setLayoutParams(layoutParam: ViewGroup.LayoutParams?): Builder {
            this.layoutParams = layoutParam
            return this
        }
    }

}
