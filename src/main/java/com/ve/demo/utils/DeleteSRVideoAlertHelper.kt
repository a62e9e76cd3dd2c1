/*
 * Shows a centered overlay that asks the user to confirm deleting one or more media items, and
 * reports the answer through CallBack. show must run first: it builds a localized application
 * context through initWindow, stores the paths and callback, and adds the view only when the list
 * is non-empty and overlay permission is granted. Either button removes the window. The yes button
 * then deletes every path and passes true, while the no button passes false. The callback is
 * cleared after each answer.
 */
package com.ve.demo.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.sr.uisdk.api.ChangeLanguageHelper
import com.sr.uisdk.utils.Global
import com.ve.demo.R
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.publik.utils.RUtils
import com.dalrivio.helper.UriUtils
import kotlin.math.min

class DeleteSRVideoAlertHelper {

    private lateinit var context: Context
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var contentView: View? = null
    /**
     * Set in show from the first path's extension. It picks the MediaStore collection used when a
     * plain file path is deleted.
     */
    private var isVideo = false
    private var paths: ArrayList<String>? = null
    private var callBack: CallBack? = null

    private val clickListener = View.OnClickListener { view ->
        val id = view.id
        // The window is removed before any deletion, whichever button was pressed.
        dismiss()
        if (id == R.id.sr_alert_delete_yes) {
            paths?.let {
                for (i in it.indices) {
                    val path = it[i]
                    // A content URI is deleted as it stands. A plain path is matched against the
                    // _data column of the video or image collection instead.
                    if (RUtils.isContentUri(path)) {
                        context.contentResolver.delete(Uri.parse(path), null, null)
                    } else {
                        val uri = if (isVideo) {
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        // For example, "/sdcard/Movies/a.mp4" with isVideo true deletes the video
                        // row whose _data equals that path. The returned row count decides the
                        // fallback below.
                        val deletedRows = context.contentResolver.delete(uri, "_data = ? ", arrayOf(path))
                        //媒体库中未删除时，直接清除文件
                        if (deletedRows < 1) {
                            FileUtils.deleteAll(path)
                        }
                    }
                }
            }
            callBack?.onResult(true)
        } else {
            callBack?.onResult(false)
        }
        // The next show stores a fresh callback, so an old one cannot fire twice.
        callBack = null
    }

    /**
     * Can be called repeatedly. It clears the window manager too, so each show re-runs initWindow
     * before adding a view.
     */
    fun dismiss() {
        if (windowManager != null && contentView != null) {
            windowManager!!.removeViewImmediate(contentView)
        }
        contentView = null
        windowManager = null
    }

    /**
     * Returns the application context wrapped with the saved language, so the inflated texts
     * follow the in-app language setting.
     */
    private fun initWindow(context: Context): Context {
        var context = context
        context = context.applicationContext
        context = ChangeLanguageHelper.attachBaseContext(
            context,
            ChangeLanguageHelper.getLanguage(context)
        )
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = Global.createWindowParams()
        if (layoutParams != null) {
            layoutParams!!.gravity = Gravity.CENTER
        }
        val metrics = CoreUtils.getMetrics()
        // Width is 65% of the screen, capped at 250dp. On a 1080px screen at density 3, the result
        // is min(702, 750) = 702px.
        layoutParams?.width = min(
            (metrics.widthPixels * 0.65f).toInt(),
            CoreUtils.dpToPixel(250f)
        )
        // Height follows the width, for example 702 × 0.65 = 456px.
        layoutParams?.height = (layoutParams!!.width * 0.65f).toInt()
        return context
    }

    fun show(context: Context, paths: ArrayList<String>, callBack: CallBack?) {
        val ctx = initWindow(context)
        this.context = ctx
        this.paths = paths
        this.callBack = callBack
        // With an empty list or no overlay permission, nothing is shown and the callback is never
        // invoked.
        if (paths.isNotEmpty()) {
            if (Settings.canDrawOverlays(ctx)) {
                contentView = LayoutInflater.from(ctx).inflate(R.layout.float_sr_delete_alert_layout, null)
                windowManager!!.addView(contentView, layoutParams)
                val tvType = contentView?.findViewById<TextView>(R.id.sr_delete_title)
                // Only the first path decides the title and isVideo.
                val path = UriUtils.getAbsolutePath(ctx, paths[0])
                tvType?.let {
                    isVideo = path.endsWith("mp4")
                    tvType.text = ctx.getString(if (isVideo) R.string.sr_delete_alert_video else R.string.sr_delete_alert_shot)
                }
                contentView?.findViewById<View>(R.id.sr_alert_delete_yes)?.setOnClickListener(clickListener)
                contentView?.findViewById<View>(R.id.sr_alert_delete_no)?.setOnClickListener(clickListener)
            }
        }
    }

    interface CallBack {
        fun onResult(isDeleted: Boolean)
    }

    companion object {

        private var instance: DeleteSRVideoAlertHelper? = null

        /**
         * Returns one shared helper, created on the first call.
         */
        fun getInstance(): DeleteSRVideoAlertHelper {
            if (instance == null) {
                instance = DeleteSRVideoAlertHelper()
            }
            return instance!!
        }
    }
}
