/*
 * Shows a centered overlay after a recording or screenshot, with a thumbnail and buttons to close,
 * play, share or delete. init must run before show: it stores a localized application context, the
 * window manager and the window size. show decides between video and screenshot from the first
 * path, then inflates and adds the view if overlay permission is granted. Delete hides the overlay
 * but keeps its view, then hands the paths to DeleteSRVideoAlertHelper. If the items were deleted,
 * the view is dropped; otherwise it is added again. Share first copies the first item into shared
 * media storage on Android 10 and later.
 */
package com.ve.demo.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sr.uisdk.api.ChangeLanguageHelper
import com.sr.uisdk.utils.ExportUtils
import com.sr.uisdk.utils.Global
import com.ve.demo.R
import com.ve.demo.share.FileUtil
import com.ve.demo.share.Share2
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.lite.api.SdkEntry
import com.dalrivio.publik.utils.RUtils
import com.dalrivio.helper.UriUtils
import com.dalrivio.helper.GlideUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.min

class FloatSRVideoHelper {

    private var imageView: ImageView? = null
    private lateinit var context: Context
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var contentView: View? = null
    /**
     * Set by show. Every click handler reads it, so show must come before any click.
     */
    private lateinit var paths: ArrayList<String>
    private var isVideo = false

    private val clickListener = View.OnClickListener { v -> onItemClick(v) }

    private fun onItemClick(view: View) {
        val id = view.id
        // Close, play and share remove the window and forget the view.
        if (id == R.id.ivClose) {
            removeView(true)
        } else if (id == R.id.ivPlayerState) {
            SdkEntry.playVideo(context, paths)
            removeView(true)
        } else if (id == R.id.ivShare) {
            val type = if (isVideo) "video/*" else "image/*"
            // Returns a content URI string when the copy into shared storage succeeds, or the
            // original path otherwise. A URI is turned back into an absolute path because the
            // share helper needs a File.
            var path = exportToGallery(context, paths[0])
            if (RUtils.isContentUri(path)) {
                path = UriUtils.getAbsolutePath(context, path)
            }
            // A sharing failure is only printed, and the overlay is still removed afterwards.
            try {
                Share2.Builder(context)
                    .setContentType(type)
                    .setShareFileUri(FileUtil.getFileUri(context, type, File(path)))
                    .setTitle(context.getString(R.string.app_name))
                    .build().share()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            removeView(true)
        } else if (id == R.id.ivDelete) {
            // Passing false keeps contentView, so attachView can put the same overlay back if the
            // user cancels the deletion.
            removeView(false)
            DeleteSRVideoAlertHelper.getInstance().show(context, paths, object : DeleteSRVideoAlertHelper.CallBack {
                override fun onResult(isDeleted: Boolean) {
                    if (isDeleted) {
                        detachView()
                    } else {
                        attachView()
                    }
                }
            })
        }
    }

    /**
     * Removes the view from the window. contentView is cleared only when remove is true.
     */
    private fun removeView(remove: Boolean) {
        if (windowManager != null && contentView != null) {
            windowManager!!.removeViewImmediate(contentView)
            if (remove) {
                contentView = null
            }
        }
    }

    /**
     * Must be called before show. The width is 75% of the screen capped at 280dp: for example,
     * min(810, 840) = 810px at 1080px and density 3, which gives a height of 648px.
     */
    fun init(context: Context) {
        var context = context
        showing = true
        context = context.applicationContext
        context = ChangeLanguageHelper.attachBaseContext(
            context,
            ChangeLanguageHelper.getLanguage(context)
        )
        this@FloatSRVideoHelper.context = context
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = Global.createWindowParams()
        if (layoutParams != null) {
            layoutParams!!.gravity = Gravity.CENTER
        }
        val metrics = CoreUtils.getMetrics()
        layoutParams?.width =
            min(
                (metrics.widthPixels * 0.75f).toInt(),
                CoreUtils.dpToPixel(280f)
            )
        layoutParams?.height = (layoutParams!!.width * 0.8f).toInt()
    }

    /**
     * On Android 10 and later, this inserts a pending entry into the video or image collection and
     * copies the file into it. It then clears the pending flag and returns the entry's URI string.
     * Earlier versions, a failed insert or an I/O error return path unchanged.
     */
    private fun exportToGallery(context: Context, path: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val file = File(path)
            val values = ExportUtils.createContentValues(
                0, 0, 0,
                context.getString(com.sr.uisdk.R.string.app_name), file.name
            )
            // A screenshot goes to Pictures: the images collection refuses the recordings' Movies folder.
            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                if (isVideo) com.sr.uisdk.api.SdkEntry.getRelativePath() else Environment.DIRECTORY_PICTURES)
            // While pending, the entry is hidden from other apps until its bytes are written.
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            val contentResolver = context.contentResolver
            val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // If the insert returns no URI, the original file path is shared instead.
            val uri = contentResolver.insert(collection, values) ?: return path
            try {
                BufferedInputStream(FileInputStream(path)).use { inputStream ->
                    contentResolver.openOutputStream(uri)?.use { os ->
                        val buffer = ByteArray(4096)
                        var len = 0
                        // Copies up to 4096 bytes per read until read returns -1 at the end of the
                        // file.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            os.write(buffer, 0, len)
                        }
                        os.flush()
                        // Clearing the pending flag publishes the finished entry.
                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                        contentResolver.update(uri, values, null, null)
                        return uri.toString()
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return path
    }

    /**
     * Called after a confirmed deletion, so the overlay is never re-added.
     */
    private fun detachView() {
        contentView = null
    }

    /**
     * Re-adds the view that removeView(false) kept, using the same layout params.
     */
    private fun attachView() {
        if (contentView != null && windowManager != null) {
            windowManager?.addView(contentView, layoutParams)
        }
    }

    /**
     * Requires init. The thumbnail is loaded and the texts are set before the view is added.
     */
    fun show(paths: ArrayList<String>) {
        this.paths = paths
        val path = UriUtils.getAbsolutePath(context, paths[0])
        // For example, ".../rec.mp4" selects the video texts and collection, while ".../shot.png"
        // selects the screenshot ones.
        isVideo = path.endsWith("mp4")
        if (Settings.canDrawOverlays(context)) {
            contentView = LayoutInflater.from(context).inflate(R.layout.float_sr_video_layout, null)
            val tvSrInfo = contentView?.findViewById<TextView>(R.id.tvSrInfo)
            tvSrInfo?.setText(
                if (isVideo) R.string.sr_record_success else R.string.sr_shot_success
            )
            imageView = contentView?.findViewById(R.id.ivVideo)
            GlideUtils.loadThumbnail(Glide.with(imageView!!), imageView, paths[0], true, 400, 300, 1)
            windowManager!!.addView(contentView, layoutParams)
            contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener(clickListener)
            contentView?.findViewById<View>(R.id.ivPlayerState)?.setOnClickListener(clickListener)
            contentView?.findViewById<View>(R.id.ivShare)?.setOnClickListener(clickListener)
            contentView?.findViewById<View>(R.id.ivDelete)?.setOnClickListener(clickListener)

        }
    }

    companion object {

        private var showing = false
        private var instance: FloatSRVideoHelper? = null

        /**
         * Returns one shared helper, created on the first call.
         */
        fun getInstance(): FloatSRVideoHelper {
            if (instance == null) {
                instance = FloatSRVideoHelper()
            }
            return instance!!
        }
    }

}
