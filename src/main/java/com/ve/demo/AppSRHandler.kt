/*
 * Runs screen recording of this app through three floating windows: a main panel, a compact lite
 * badge and a result card. initFloatWindows builds all three once and registers the activity
 * lifecycle callbacks; the other methods then look the windows up through getFloatingView().
 * Tapping the status control, or the app going to the background while selfAppRecord is set, leads
 * to start() or startRecord(), which branch on SdkEntry.l() and RecSdkManager.i(). The local
 * broadcasts registered in start() then drive the views: begin shows the recording layout, status
 * updates the timer, end and failed restore the main layout and unregister. A main-looper handler
 * swaps the panel for the lite badge after 5 s and hides the result card after 3 s.
 */
package com.ve.demo

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fenlalio.DkFloatingView
import com.fenlalio.FloatWindow
import com.fenlalio.lite.FloatWindowLite
import com.fenlalio.result.FloatWindowResult
import com.sr.core.DateTimeUtils
import com.sr.core.RecSdkManager
import com.sr.uisdk.api.SdkEntry
import com.sr.uisdk.utils.Utils
import com.alvaza.base.lib.utils.CoreUtils
import com.ve.demo.utils.FloatSRVideoHelper
import com.alvaza.base.lib.utils.LogUtil

class AppSRHandler(private val application: Application) {
    /**
     * Guards initFloatWindows, so the windows are built and the lifecycle callbacks registered
     * only once.
     */
    private var initialized // 是否已经初始化
            : Boolean = false
    /**
     * Set true by start() just before registering; cleared on end or failure. While it is false,
     * onReceive drops every broadcast.
     */
    private var receiverRegistered // 广播是否已注册
            : Boolean = false
    /**
     * Passed to Utils.q when the status control is tapped; set by setSelfAppRecord and may be
     * null.
     */
    private var currentActivity // 当前Activity
            : Activity? = null
    /**
     * When true, the lifecycle callback calls startRecord() as soon as no activity of the app is
     * started.
     */
    private var selfAppRecord // 是否是自身App录制
            : Boolean = false

    private val recordReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!receiverRegistered) return

            val action = intent.action
            // The timer is reset to 0 before the recording layout appears; showRecordingView also
            // queues the swap to the lite badge.
            if (action == "action_record_begin") {
                updateProgress(0)
                showRecordingView()
            } else if (action == "action_record_end") {
                LogUtil.i("AppSelfSR", "onReceive: "
                        + intent.getStringArrayListExtra("intent_extra_end"))
                showMainView()
                // The result card is shown now and hidden by hideResultMessage 3000 ms later.
                FloatWindowResult.getFloatingView().show()
                handler.sendEmptyMessageDelayed(hideResultMessage, 3000)
                // The result card (play, share, delete) of what was recorded.
                val paths = intent.getStringArrayListExtra("intent_extra_end")
                // A null or empty path list still restores the panel and unregisters, but shows no
                // video card.
                if (!paths.isNullOrEmpty()) {
                    FloatSRVideoHelper.getInstance().init(application)
                    FloatSRVideoHelper.getInstance().show(paths)
                }

                // The receiver is unregistered so that the next start() can register it again.
                // Clearing the flag drops any broadcast that is still in flight.
                unregisterRecordReceiver()
                receiverRegistered = false
            } else if (action == "action_record_pause") {
                updatePauseButton()
            } else if (action == "action_record_failed") {
                // The code is 0 when the extra is absent.
                val code = intent.getIntExtra("intent_extra_failed_code", 0)
                showMainView()
                unregisterRecordReceiver()
                receiverRegistered = false
                val failReason = String.format("Record failed! code :%d！", code)
                Log.e("AppSelfSR", "onReceive: $failReason")
            } else if (action == "action_record_status") {
                val dur = intent.getIntExtra("intent_extra_progress", 0)
                updateProgress(dur)
            }
        }
    }

    /**
     * 301 swaps the main panel for the lite badge; 302 hides the result card.
     */
    private val showLiteMessage = 301
    private val hideResultMessage = 302
    /**
     * Bound to the main looper, so the window changes run on the UI thread wherever the message is
     * posted.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == showLiteMessage) {
                // SdkEntry.l() is checked again when the message arrives, so a delayed swap posted
                // earlier does nothing once it is false.
                if (SdkEntry.l()) {
                    FloatWindow.getFloatingView().hide()
                    FloatWindowLite.getFloatingView().show()
                }
            } else if (what == hideResultMessage) {
                FloatWindowResult.getFloatingView().hide()
            }
        }
    }

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Counts started activities that have not yet stopped. For example, A starts (1), B starts
        // (2), A stops (1), B stops (0): at 0, startRecord() runs if selfAppRecord is set.
        private var startedCount = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                if (isSelfAppRecord()) {
                    startRecord()
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * startRecord() does nothing unless SdkEntry.l() is true and RecSdkManager.i() is false;
     * otherwise it calls SdkEntry.q and refreshes the pause icon.
     */
    fun startRecord() {
        if (!SdkEntry.l()) return
        if (RecSdkManager.i()) return

        SdkEntry.q(application)
        updatePauseButton()
    }

    /**
     * Pending swap and hide messages are removed first, so a timer from an earlier session cannot
     * act on this one. There are three paths: startRecord(), SdkEntry.e, or registering the
     * receiver followed by SdkEntry.w.
     */
    fun start() {
        handler.removeMessages(showLiteMessage)
        handler.removeMessages(hideResultMessage)
        Log.e("AppSelfSR", "doStart: ")
        if (SdkEntry.l()) {
            if (!RecSdkManager.i()) {
                startRecord()
            } else {
                SdkEntry.e(application)
            }
        } else {
            // This flag must be true, or onReceive ignores the broadcasts the new registration
            // delivers.
            receiverRegistered = true
            registerRecordReceiver()
            SdkEntry.w(application)
        }
    }

    private fun registerRecordReceiver() {
        val filter = IntentFilter().apply {
            addAction("action_record_begin")
            addAction("action_record_end")
            addAction("action_record_status")
            addAction("action_record_failed")
            addAction("action_record_pause")
        }
        LocalBroadcastManager.getInstance(application).registerReceiver(recordReceiver, filter)
    }

    fun initFloatWindows() {
        if (initialized) {
            return
        }
        initialized = true
        // The main panel is anchored top-right, 10dp from the right edge and 150dp from the top.
        var params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP.or(Gravity.RIGHT)
            rightMargin = CoreUtils.dpToPixel(10f)
            topMargin = CoreUtils.dpToPixel(150f)
        }
        FloatWindow.createBuilder(application)
                .setLayoutParams(params)
                .setLayoutId(R.layout.float_app_sr)
                .build()
        FloatWindow.getFloatingView().setViewClickListener(object : DkFloatingView.ViewClickListener {
            override fun onIdle() {
                // The message is removed before it is sent, so repeated idle calls queue at most
                // one swap.
                if (SdkEntry.l() && !FloatWindowLite.getFloatingView().isShowing) {
                    handler.removeMessages(showLiteMessage)
                    handler.sendEmptyMessage(showLiteMessage)
                }
            }

            override fun onViewClick(viewId: Int) {
                Log.e("AppSelfSR", "onClick: $viewId")
                when (viewId) {
                    R.id.tv_player_status -> if (!SdkEntry.l()) {
                        // start() runs only when the callback passes 0; Utils.q gets
                        // currentActivity and 1023.
                        Utils.q(currentActivity, 1023) { requestCode: Int ->
                            if (0 == requestCode) {
                                start()
                            }
                        }
                    }
                    R.id.iv_player_close -> FloatWindow.getFloatingView().hide()
                    // Toggles between SdkEntry.e and SdkEntry.q, depending on SdkEntry.k().
                    R.id.app_sr_pause -> if (SdkEntry.l()) {
                        if (SdkEntry.k()) {
                            SdkEntry.e(application)
                        } else {
                            SdkEntry.q(application)
                        }
                    }
                    R.id.app_sr_stop -> if (SdkEntry.l()) {
                        SdkEntry.y(application)
                    }
                }
            }
        })
        // The lite badge uses the same anchor as the main panel, so swapping the two keeps the
        // position on screen.
        params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP.or(Gravity.RIGHT)
            rightMargin = CoreUtils.dpToPixel(10f)
            topMargin = CoreUtils.dpToPixel(150f)
        }
        FloatWindowLite.createBuilder(application)
                .setLayoutId(R.layout.float_app_sr_lite)
                .setLayoutParams(params)
                .createFloatingView()
        FloatWindowLite.getFloatingView().setViewClickListener(object : DkFloatingView.ViewClickListener {
            override fun onIdle() {}
            override fun onViewClick(viewId: Int) {
                // Tapping the badge's timer brings the main panel back for 5 s, after which the
                // badge returns.
                if (viewId == R.id.tvProgress && SdkEntry.l()) {
                    FloatWindowLite.getFloatingView().hide()
                    FloatWindow.getFloatingView().show()
                    handler.removeMessages(showLiteMessage)
                    handler.sendEmptyMessageDelayed(showLiteMessage, 5000)
                }
            }
        })
        // The result card spans the full width, centred at the top, 18dp down.
        params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
            topMargin = CoreUtils.dpToPixel(18f)
        }
        FloatWindowResult.createBuilder(application)
                .setLayoutId(R.layout.float_app_sr_success)
                .setLayoutParams(params)
                .createFloatingView()

        // 全局监听Activity切换，录制屏幕
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun isSelfAppRecord(): Boolean {
        return selfAppRecord
    }

    /**
     * The activity stored here is the one later handed to Utils.q.
     */
    fun setSelfAppRecord(selfAppRecord: Boolean, context: Activity?) {
        this.selfAppRecord = selfAppRecord
        currentActivity = context
    }

    /**
     * If the panel has no view yet, only the 5 s swap is queued.
     */
    private fun showRecordingView() {
        val view: View? = FloatWindow.getFloatingView().view
        if (null != view) {
            view.findViewById<View>(R.id.srRecordingLayout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.srMainLayout).visibility = View.GONE
            FloatWindow.getFloatingView().refresh()
        }
        handler.sendEmptyMessageDelayed(showLiteMessage, 5000)
    }

    /**
     * Besides choosing the icon, this forces the recording layout. The icon is edit_music_play
     * when RecSdkManager.i() is true and sr_xuanfu_pause otherwise.
     */
    private fun updatePauseButton() {
        val view: View = FloatWindow.getFloatingView().view ?: return
        val pauseButton = view.findViewById<ImageView>(R.id.app_sr_pause)
        view.findViewById<View>(R.id.srRecordingLayout).visibility = View.VISIBLE
        view.findViewById<View>(R.id.srMainLayout).visibility = View.GONE
        pauseButton?.setImageResource(
                if (RecSdkManager.i()) com.pelvovik.R.drawable.edit_music_play else com.sr.uisdk.R.drawable.sr_xuanfu_pause)
    }

    /**
     * The duration is formatted once with DateTimeUtils.c and written to both the badge and the
     * panel timers. A missing view is skipped through the safe calls.
     */
    private fun updateProgress(duration: Int) {
        val value = DateTimeUtils.c(duration, false, true)
        val tvProgress: TextView? = FloatWindowLite.getFloatingView()?.view?.findViewById<TextView>(R.id.tvProgress)
        tvProgress?.text = value
        val tv: TextView? = FloatWindow.getFloatingView()?.view?.findViewById<TextView>(R.id.iv_player_progress)
        tv?.text = value
    }

    /**
     * Hides the badge, shows the panel if it is hidden, and switches it back to the main layout.
     */
    private fun showMainView() {
        if (FloatWindowLite.getFloatingView()!!.isShowing) {
            FloatWindowLite.getFloatingView()?.hide()
        }
        if (!FloatWindow.getFloatingView().isShowing) {
            FloatWindow.getFloatingView().show()
        }
        val view: View = FloatWindow.getFloatingView().view ?: return
        view.findViewById<View>(R.id.srRecordingLayout).visibility = View.GONE
        view.findViewById<View>(R.id.srMainLayout).visibility = View.VISIBLE
    }

    /**
     * Leaves receiverRegistered untouched, so callers clear it themselves.
     */
    fun unregisterRecordReceiver() {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(recordReceiver)
    }

    companion object
}
