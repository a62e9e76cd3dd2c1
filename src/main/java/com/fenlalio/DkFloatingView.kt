/*
 * Turns an inflated layout into a draggable floating view whose taps are reported as the id of the
 * child under the finger. Every child is made non-clickable so this view receives all touches.
 * setOnClickListener waits for layout, walks the tree, then registers this view as its own magnet
 * listener, so a tap reaches onClick and then dispatchHit, which calls the ViewClickListener. Idle
 * notifications are passed straight through.
 */
package com.fenlalio

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Region
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class DkFloatingView(context: Context, resource: Int, layoutParam: ViewGroup.LayoutParams?) : FloatingMagnetView(context, null), MagnetViewListener {
    /**
     * Inflated with this view as parent, so the layout's root becomes its child.
     */
    val view: View = inflate(context, resource, this)
    private val clickRegions = HashMap<Int, Region>()
    private var clickListener: ViewClickListener? = null

    init {
        // A null argument falls back to getParams.
        layoutParams = layoutParam ?: getParams()
    }

    private fun clickView(view: View?) {
        if (view == null) {
            return
        }
        if (view is ViewGroup) {
            view.isClickable = false
            for (i in 0 until view.childCount) {
                clickView(view.getChildAt(i))
            }
        } else {
            view.isClickable = false
            val hitRect = Rect()
            view.getHitRect(hitRect)
            val region = Region(hitRect)
            Log.e("DkFloatingView", "clickView: ${view.id} $region $view")
            if (!hitRect.isEmpty) clickRegions[view.id] = region
        }
    }

    /**
     * Wrap_content, aligned to the end side, with a 200 px top margin and a 100 px bottom margin;
     * the start and end margins keep their default values.
     */
    private fun getParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
            setMargins(leftMargin, 200, rightMargin, 100)
        }
    }

    override fun onIdle() {
        clickListener?.onIdle()
    }

    override fun onClick(event: MotionEvent?) {
        if (view == null) return
        dispatchHit(view, event!!.x, event.y)
    }


    fun setOnClickListener(listener: ViewClickListener?) {
        clickListener = listener
        // Posted so that the walk runs after layout, when hit rects hold real sizes. The magnet
        // listener is set only here, so taps made before this point are not routed.
        view.post {
            clickRegions.clear()
            clickView(view)
            setMagnetViewListener(this@DkFloatingView)
        }
    }

    /**
     * x and y are in the space of the group that holds view. A child group gets them shifted into
     * its own space, while a leaf compares them with its hit rect in that same space. Example:
     * point (150, 60) with a child group at left 100, top 40 and no scroll becomes (50, 20), which
     * matches a leaf whose rect is (40,10)-(80,30). The first match in child order ends the
     * search.
     */
    fun dispatchHit(view: View?, x: Float, y: Float): Boolean {
        if (view is ViewGroup) {
            if (view.visibility == View.VISIBLE) {
                view.isClickable = false
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val cx = if (child is ViewGroup) x - child.left + child.scrollX else x
                    val cy = if (child is ViewGroup) y - child.top + child.scrollY else y
                    // 命中子view后停止查找
                    if (dispatchHit(child, cx, cy)) return true
                }
            }
        } else {
            view!!.isClickable = false
            val hitRect = Rect()
            view.getHitRect(hitRect)
            if (!hitRect.isEmpty && hitRect.contains(x.toInt(), y.toInt())) {
                clickListener?.onViewClick(view.id)
                return true
            }
        }

        return false
    }

    fun scheduleRefresh() {
        view.post { clickView(view) }
    }

    /**
     * 子view 点击监听
     */
    interface ViewClickListener {
        fun onViewClick(viewId: Int)
        fun onIdle()
    }

    companion object

}
