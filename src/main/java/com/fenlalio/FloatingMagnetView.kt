/*
 * A FrameLayout that follows the finger while dragged and animates to the nearer side edge on
 * release. A touch-down records the start positions and parent bounds. Moves shift the view by the
 * raw finger delta. Release snaps the view and then either reports a tap or schedules an idle
 * callback 5 s later. Across an orientation change, the y position held in landscape is restored
 * once the view is back in portrait.
 */
package com.fenlalio

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

open class FloatingMagnetView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    // 点击事件的开始位置
    private var startViewX: Float = 0.toFloat()
    private var startViewY: Float = 0.toFloat()

    /**
     * Raw screen coordinates at touch-down. dragTo adds the raw delta since then to startViewX/Y:
     * for example, start x 50, down raw 300 and move raw 340 give x 90.
     */
    private var touchRawX: Float = 0.toFloat()
    private var touchRawY: Float = 0.toFloat()

    private var touchDownTime: Long = 0

    var mMoveAnimator: MoveAnimator? = null

    /**
     * Parent width minus this view's width, which is the largest x that keeps the view inside.
     */
    var mScreenWidth: Int = 0
    private var screenHeight: Int = 0
    private var leftSide: Boolean = true
    /**
     * Y captured in landscape for a one-time restore; 0 means nothing is saved, so a saved y of
     * exactly 0 is not restored.
     */
    private var savedY = 0f

    private var listener: MagnetViewListener? = null

    init {
        initView()
    }

    fun initView() {
        mMoveAnimator = MoveAnimator()
        isClickable = true
    }

    /**
     * 记录按下事件的坐标
     */
    fun recordTouchDown(event: MotionEvent) {
        startViewX = x
        startViewY = y
        touchRawX = event.rawX
        touchRawY = event.rawY
        touchDownTime = System.currentTimeMillis()
    }

    fun resetSavedY() {
        savedY = 0f
    }

    fun dispatchClick(event: MotionEvent) {
        listener?.onClick(event)
    }

    val isOnLeftHalf: Boolean
        get() {
            val midX = (mScreenWidth / 2).toFloat()
            // Also stores the side so that a configuration change snaps back to it. With a parent
            // 1080 wide and a view 120 wide, mScreenWidth is 960 and any x below 480 counts as
            // left.
            leftSide = x < midX
            return leftSide
        }


    val isClickEvent: Boolean
        get() {
            // Judged only by the time from down to up, which must be under 150 ms.
            return System.currentTimeMillis() - touchDownTime < 150
        }


    /**
     * 在悬浮球在界面上拖动
     * @param x X方向偏移量
     * @param y Y方向偏移量
     */
    fun moveBy(x: Float, y: Float) {
        this.setX(getX() + x)
        this.setY(getY() + y)
    }

    fun saveYIfLandscape(isLandscape: Boolean) {
        if (isLandscape) {
            savedY = y
        }
    }

    /**
     * 悬浮窗口移动到屏幕边缘
     * @param isLeft  是否靠左
     * @param isLandscape  是否横屏
     */
    fun moveToEdge(isLeft: Boolean = isOnLeftHalf, isLandscape: Boolean = false) {
        val offset = 13f
        // Leaves a 13 px inset from the chosen edge.
        val x = if (isLeft) {
            offset
        } else {
            mScreenWidth - offset
        }
        var y = this.y
        // A y saved in landscape is applied once when not in landscape, then cleared.
        if (!isLandscape && savedY != 0f) {
            y = savedY
            resetSavedY()
        }
        // Clamps y to 0..screenHeight-height so the view stays vertically inside the parent.
        mMoveAnimator!!.startMove(x, Math.min(Math.max(0f, y), (screenHeight - height).toFloat()))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any touch cancels a pending idle notification.
        handler.removeMessages(idleMessageId)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordTouchDown(event)
                updateScreenBounds()
                // Stops a running snap so the drag starts from the current position.
                mMoveAnimator!!.cancel()
            }
            MotionEvent.ACTION_MOVE -> dragTo(event)
            MotionEvent.ACTION_UP -> {
                resetSavedY()
                moveToEdge()
                // A quick release counts as a tap; otherwise the idle callback fires 5 s later
                // unless another touch arrives first.
                if (isClickEvent) {
                    dispatchClick(event)
                } else {
                    handler.sendEmptyMessageDelayed(idleMessageId, 5000)
                }
            }
        }
        // Consumes every event so that move and up events keep arriving.
        return true
    }

    private fun updateScreenBounds() {
        mScreenWidth = (getParent() as ViewGroup).getWidth() - getWidth()
        screenHeight = (getParent() as ViewGroup).getHeight()
    }

    fun dragTo(event: MotionEvent) {
        // X is left unclamped here; the snap on release brings the view back to an edge.
        this.setX(startViewX + event.rawX - touchRawX)
        var y = startViewY + event.rawY - touchRawY
        if (y < 0) {
            y = 0f
        }
        if (y > screenHeight - getHeight()) {
            y = (screenHeight - getHeight()).toFloat()
        }
        this.setY(y)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (getParent() != null) {
            val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            saveYIfLandscape(isLandscape)
            (getParent() as ViewGroup).post {
                updateScreenBounds()
                moveToEdge(leftSide, isLandscape)
            }
        }
    }

    fun setMagnetViewListener(listener: MagnetViewListener?) {
        this.listener = listener
    }

    /**
     * 展示动画
     */
    inner class MoveAnimator : Runnable {
        private val handler = Handler(Looper.getMainLooper())
        private var destinationX: Float = 0.toFloat()
        private var destinationY: Float = 0.toFloat()
        private var startingTime: Long = 0

        fun startMove(destinationX: Float, destinationY: Float) {
            this.destinationX = destinationX
            this.destinationY = destinationY
            startingTime = System.currentTimeMillis()
            handler.post(this)
        }

        fun cancel() {
            handler.removeCallbacks(this)
        }

        override fun run() {
            if (rootView == null || rootView.parent == null) {
                return
            }
            // Each frame moves the view by the fraction progress of the remaining distance. For
            // example, at 100 ms progress is 0.25 and covers a quarter of what is left. From 400
            // ms on, progress is 1 and the view lands exactly on the target.
            val progress = Math.min(1f, (System.currentTimeMillis() - startingTime) / 400f)
            val deltaX = (destinationX - this@FloatingMagnetView.getX()) * progress
            val deltaY = (destinationY - getY()) * progress
            moveBy(deltaX, deltaY)
            if (progress < 1) {
                handler.post(this)
            }
        }
    }

    /**
     * 事件监听，吸附效果结束之后的回调
     */
    private val idleMessageId = 201
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == idleMessageId) {
                listener?.onIdle()
            }
        }
    }

    companion object
}
