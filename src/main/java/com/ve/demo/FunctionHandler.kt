/*
 * Turns album-picker results into calls on SdkEntry editing features. Each private handler checks
 * for a successful result carrying a non-empty first entry in the "album_result" string list, then
 * starts one SdkEntry feature. Eight handlers pass only that first path and catch
 * InvalidArgumentException. The three album handlers pass the whole list and have no try/catch.
 * The handlers leave this class only through registerHandlers, which files them under request
 * codes in a SparseArray the caller owns.
 */
package com.ve.demo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import com.alvaza.exception.InvalidArgumentException
import com.dalrivio.lite.api.SdkEntry

/**
 * Holds no mutable state, so one instance's handlers can serve any number of results, and calling
 * registerHandlers twice just stores the same objects again.
 */
class FunctionHandler {
    /**
     * Uses only the first selected path; any further entries in the list are ignored.
     */
    private val extractSoundHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick (any code other than RESULT_OK) or a missing Intent ends here
        // with no SDK call and no message.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            // Rejects a missing extra, an empty list and an empty first path. Only index 0 is
            // tested, so ["", "/b.mp4"] is rejected while ["/a.mp4", ""] passes.
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    // Every handler in this class passes the same REQUEST_EDIT to SdkEntry, whatever
                    // the feature.
                    SdkEntry.extractSound(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    // The exception is only printed, so the pick ends with nothing opened and no
                    // error shown.
                    e.printStackTrace()
                }
            }
        }
    }
    }

    /**
     * Passes the entire list after checking only its first entry, so later entries may be empty
     * strings. With no try/catch, anything musicAlbum throws reaches whoever called
     * handleActivityResult.
     */
    private val musicAlbumHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                SdkEntry.musicAlbum(context, list, EditorMainActivity.REQUEST_EDIT)
            }
        }
    }
    }

    /**
     * Same whole-list pattern as the music album handler, forwarding to mvAlbum.
     */
    private val mvAlbumHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                SdkEntry.mvAlbum(context, list, EditorMainActivity.REQUEST_EDIT)
            }
        }
    }
    }

    /**
     * Same whole-list pattern again, forwarding to videoMattingAlbum.
     */
    private val videoMattingHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                SdkEntry.videoMattingAlbum(context, list, EditorMainActivity.REQUEST_EDIT)
            }
        }
    }
    }
    /**
     * Single-path pattern: the first entry goes to videoTranscod, and an InvalidArgumentException
     * is swallowed after printing.
     */
    private val videoTranscodHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoTranscod(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }
    /**
     * Identical guards to the transcode handler; only the SdkEntry method differs.
     */
    private val videoCropHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoCrop(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }
    /**
     * Identical guards as well; the first path goes to videoReverse.
     */
    private val videoReverseHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoReverse(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }

    /**
     * Single-path pattern, forwarding to videoCover.
     */
    private val videoCoverHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoCover(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }

    /**
     * Single-path pattern, forwarding to videoIntercept.
     */
    private val videoInterceptHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoIntercept(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }


    /**
     * This call spells out the package, but it names the same imported SdkEntry, so it behaves
     * like the other single-path calls.
     */
    private val videoCompressHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    com.dalrivio.lite.api.SdkEntry.videoCompress(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }

    /**
     * The last single-path handler, forwarding to videoScreenshot.
     */
    private  val videoScreenshotHandler: ActivityResultHandler = object:ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val list = data.getStringArrayListExtra("album_result")
            if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                try {
                    SdkEntry.videoScreenshot(context, list[0], EditorMainActivity.REQUEST_EDIT)
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    }

    // Maps each album request code to the handler that opens the matching editor.
    fun registerHandlers(registeredActivityResultHandlers: SparseArray<ActivityResultHandler>) {
        // SparseArray.put replaces any handler already stored under the same key, so entries the
        // caller placed at these codes beforehand are overwritten. All eleven keys are distinct,
        // so no handler here replaces another.
        registeredActivityResultHandlers.put(2000, videoTranscodHandler)
        registeredActivityResultHandlers.put(2001, videoCropHandler)
        registeredActivityResultHandlers.put(2007, videoReverseHandler)
        registeredActivityResultHandlers.put(2008, videoCoverHandler)
        // The codes are not put in numeric order. SparseArray keeps its keys sorted, so the order
        // of the puts has no effect on lookup.
        registeredActivityResultHandlers.put(2028, videoScreenshotHandler)
        registeredActivityResultHandlers.put(2009, videoInterceptHandler)
        registeredActivityResultHandlers.put(2017, videoCompressHandler)
        registeredActivityResultHandlers.put(2019, musicAlbumHandler)
        registeredActivityResultHandlers.put(2020, extractSoundHandler)
        registeredActivityResultHandlers.put(2023, mvAlbumHandler)
        // Once this returns, the array holds all eleven handlers. A result whose request code is
        // not among these keys finds no handler in this set.
        registeredActivityResultHandlers.put(2024,videoMattingHandler)
    }

    companion object
}
