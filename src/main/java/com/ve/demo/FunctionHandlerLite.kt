/*
 * Turns the results of album pick screens into calls that open SdkEntry editors. registerHandlers
 * fills a SparseArray owned by the caller, mapping integer request codes to the handler instances
 * kept in this class's fields, so the caller can look up the handler by the code of a finished
 * activity and call handleActivityResult on it. Each handler acts only on RESULT_OK with an Intent
 * whose "album_result" string list is non-empty and whose first path is non-empty. It then makes
 * one SdkEntry call with EditorMainActivity.REQUEST_EDIT; any other result is dropped without
 * notice. No handler has fields, so one instance can serve every callback.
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
 * Owns one instance of each result handler so that registerHandlers can hand out the same objects
 * every time it is called.
 */
class FunctionHandlerLite {

    companion object

    /**
     * Reached through key 3021; unlike most handlers here, it passes the whole selected list on,
     * not just the first path.
     */
    val gifHandler = AlbumGIFResultHandler()

    // 美颜
    val beautyHandler = AlbumBeautyResultHandler()

    /**
     * 裁剪
     */
    val videoCropHandler = AlbumVideoCropResultHandler()

    /**
     * 调色
     */
    val videoToningHandler = AlbumVideoTonResultHandler()

    /**
     * 变速
     */
    val videoSpeedHandler = AlbumVideoSpeedResultHandler()

    /**
     * 变声
     */
    val videoSoundHandler = AlbumVideoSoundResultHandler()

    /**
     * 配音
     */
    val videoDubbingHandler = AlbumVideoDubbingResultHandler()

    /**
     * 转场
     */
    val videoTransitionHandler = AlbumVideoTransitionResultHandler()

    /**
     * 封面 cover1
     */
    val videoCoverHandler = AlbumVideoCoverResultHandler()

    /**
     * 封面 cover2
     */
    val videoCover2Handler = AlbumVideoCover2ResultHandler()

    /**
     * 字幕
     */
    val videoSubtitleHandler = AlbumVideoSubtitleResultHandler()

    /**
     * 贴纸
     */
    val videoStickerHandler = AlbumVideoStickerResultHandler()


    /**
     * 滤镜 filter
     */
    val videoFilterHandler = AlbumVideoFilterResultHandler()

    /**
     * 特效 effect
     */
    val videoEffectHandler = AlbumVideoEffectResultHandler()

    /**
     * 画中画 //osd
     */
    val videoOsdHandler = AlbumVideoOSDResultHandler()

    /**
     * 拼图
     */
    val videoCollageHandler = AlbumVideoCollageResultHandler()

    /**
     * 涂鸦
     */
    val videoGraffitiHandler = AlbumVideoGraffitiResultHandler()

    /**
     * 拼接图片
     */
    val spliceImageHandler = AlbumSpliceImageResultHandler()

    /**
     * Stores 18 handlers under 18 distinct keys, one per field. SparseArray.put replaces any
     * handler already stored under the same key, so this call overwrites earlier entries for these
     * codes and leaves other keys untouched. A handler can only be reached through the exact key
     * it is stored under here.
     */
    fun registerHandlers(registeredActivityResultHandlers: SparseArray<ActivityResultHandler>) {
        registeredActivityResultHandlers.put(3000, videoCropHandler)
        registeredActivityResultHandlers.put(3002, videoToningHandler)

        registeredActivityResultHandlers.put(3003, videoSpeedHandler)
        registeredActivityResultHandlers.put(3004, videoSoundHandler)
        registeredActivityResultHandlers.put(3005, videoDubbingHandler)

        registeredActivityResultHandlers.put(3006, videoTransitionHandler)
        registeredActivityResultHandlers.put(3008, videoCoverHandler)
        // Keys need not be consecutive: the second cover handler sits at 3027 while the first is
        // at 3008, and codes such as 3001, 3007 and 3009 map to nothing, so lookups for them
        // return null.
        registeredActivityResultHandlers.put(3027, videoCover2Handler)

        registeredActivityResultHandlers.put(3010, videoSubtitleHandler)
        registeredActivityResultHandlers.put(3011, videoStickerHandler)
        registeredActivityResultHandlers.put(3013, videoEffectHandler)
        // 3013 is put before 3012, but SparseArray keeps its keys sorted, so the order of these
        // calls does not affect lookup; only the keys being distinct matters.
        registeredActivityResultHandlers.put(3012, videoFilterHandler)

        registeredActivityResultHandlers.put(3014, videoOsdHandler)
        registeredActivityResultHandlers.put(3015, videoCollageHandler)
        registeredActivityResultHandlers.put(3016, videoGraffitiHandler)
        registeredActivityResultHandlers.put(3021, gifHandler)
        // 美颜
        registeredActivityResultHandlers.put(3025, beautyHandler)
        // 拼接图片
        registeredActivityResultHandlers.put(3033, spliceImageHandler)
    }

    /**
     * 图集的相册回调
     */
    class AlbumGIFResultHandler : ActivityResultHandler {

        /**
         * Unlike the try-wrapped handlers, this one has no try block, so anything SdkEntry.GIF
         * throws reaches the caller of handleActivityResult.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Returns null when the Intent has no "album_result" entry or holds it as another
                // type, which the following check treats the same as an empty pick.
                val filePaths = data.getStringArrayListExtra("album_result")
                // Only the first path is tested, and TextUtils.isEmpty is true for both null and
                // "". For example, ["", "b.jpg"] is rejected, while ["a.jpg", ""] passes with the
                // empty second entry included.
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    // Every path in the list is forwarded, so a multi-item pick reaches the GIF
                    // editor in full.
                    SdkEntry.GIF(context, filePaths, EditorMainActivity.REQUEST_EDIT)
                }
            }
        }
    }

    /**
     * 拼接图片的相册回调
     */
    class AlbumSpliceImageResultHandler : ActivityResultHandler {

        /**
         * Like the GIF handler, this passes the whole list on, but it wraps the call in try.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        // Receives every selected path, so splicing works on the full pick rather
                        // than only the first item.
                        SdkEntry.splice(context, filePaths, EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        // An InvalidArgumentException from the SDK is only printed; the method
                        // then returns normally, and nothing tells the caller that no editor was
                        // started.
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 涂鸦的相册回调
     */
    class AlbumVideoGraffitiResultHandler : ActivityResultHandler {

        /**
         * Of the selection, only the first path is used for graffiti; any further picks are
         * ignored.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoGraffiti(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 美颜的相册回调
     */
    class AlbumBeautyResultHandler : ActivityResultHandler {
        /**
         * Passes the whole list like the GIF handler and, like it, has no try block around the SDK
         * call.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0 && !TextUtils.isEmpty(filePaths[0])) {
                    // Each path in the list reaches SdkEntry.beautyAlbum; the emptiness check
                    // covered only filePaths[0].
                    SdkEntry.beautyAlbum(context, filePaths, EditorMainActivity.REQUEST_EDIT)
                }
            }
        }
    }

    /**
     * 拼图的相册回调
     */
    class AlbumVideoCollageResultHandler : ActivityResultHandler {

        /**
         * Collage is opened with just filePaths[0]. For a pick of ["a.jpg", "b.jpg"], only "a.jpg"
         * reaches SdkEntry.videoCollage.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {

                        // The path has already been checked as non-empty, so this call can only
                        // fail inside the SDK, which the catch below absorbs.
                        SdkEntry.videoCollage(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 裁剪的相册回调
     */
    class AlbumVideoCropResultHandler : ActivityResultHandler {

        /**
         * Crop works on one file, the first selected path; a cancelled pick (resultCode other than
         * RESULT_OK) or a null Intent skips everything.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoCrop(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 调色
     */
    class AlbumVideoTonResultHandler : ActivityResultHandler {

        /**
         * Toning follows the same single-file pattern: validate the first path, forward it, and
         * print any InvalidArgumentException.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoToning(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 变速
     */
    class AlbumVideoSpeedResultHandler : ActivityResultHandler {

        /**
         * Speed change gets only the first path; extra selections are discarded without any check.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoSpeed(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 变声
     */
    class AlbumVideoSoundResultHandler : ActivityResultHandler {

        /**
         * Calls SdkEntry.videoSoundEffect with the first path; the failure path only prints the
         * stack trace.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoSoundEffect(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }


    /**
     * 配音
     */
    class AlbumVideoDubbingResultHandler : ActivityResultHandler {

        /**
         * Dubbing uses only the first selected path and swallows InvalidArgumentException after
         * printing it.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoDubbing(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 转场
     */
    class AlbumVideoTransitionResultHandler : ActivityResultHandler {

        /**
         * Transition is the one video handler here that passes the whole list, so every selected
         * path reaches SdkEntry.videoTransition, with only the first one checked as non-empty.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoTransition(context, filePaths, EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 封面 cover1
     */
    class AlbumVideoCoverResultHandler : ActivityResultHandler {

        /**
         * First of two cover handlers, reached through key 3008; it calls SdkEntry.videoCover with
         * the first path.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {

                        // The same REQUEST_EDIT is passed as the request code from every handler, so a
                        // later result cannot be told apart by that value alone.
                        SdkEntry.videoCover(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 封面 cover2
     */
    class AlbumVideoCover2ResultHandler : ActivityResultHandler {

        /**
         * Reached through key 3027; it differs from the other cover handler only in calling
         * SdkEntry.videoCoverNew.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoCoverNew(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 字幕
     */
    class AlbumVideoSubtitleResultHandler : ActivityResultHandler {

        /**
         * Subtitle editing starts from the first selected path alone.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoSubtitle(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 贴纸
     */
    class AlbumVideoStickerResultHandler : ActivityResultHandler {

        /**
         * Forwards the first path to SdkEntry.videoStiker, the SDK method name spelled as it
         * stands.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {
                        SdkEntry.videoStiker(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 滤镜
     */
    class AlbumVideoFilterResultHandler : ActivityResultHandler {

        /**
         * Filter is opened for one file; a list such as ["", "x.mp4"] is rejected outright, even
         * though its second entry is a usable path.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {

                        SdkEntry.videoFilter(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 特效
     */
    class AlbumVideoEffectResultHandler : ActivityResultHandler {

        /**
         * Effect uses the same guard and single-path call as the other video handlers.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {

                        SdkEntry.videoEffect(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 画中画
     */
    class AlbumVideoOSDResultHandler : ActivityResultHandler {

        /**
         * Picture-in-picture is opened with filePaths[0] only; as in every handler, a non-OK
         * result or null data returns without doing anything.
         */
        override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val filePaths = data.getStringArrayListExtra("album_result")
                if (filePaths != null && filePaths.size > 0
                        && !TextUtils.isEmpty(filePaths[0])) {
                    try {

                        // A failure here is printed and the method returns normally, so the caller
                        // cannot tell whether an editor was launched.
                        SdkEntry.videoOSD(context, filePaths[0], EditorMainActivity.REQUEST_EDIT)
                    } catch (e: InvalidArgumentException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

}
