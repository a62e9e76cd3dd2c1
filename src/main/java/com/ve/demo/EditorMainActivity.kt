package com.ve.demo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dalrivio.api.BaseSdkEntry
import com.dalrivio.api.manager.ChangeLanguageHelper
import com.dalrivio.camera.api.contract.RecordContract
import com.dalrivio.lite.api.SdkEntry
import com.dalrivio.publik.TrimMediaActivity
import com.alvaza.models.MediaObject
import com.fenlalio.FloatWindow
import com.pelvovik.demo.splice.SpliceActivity
import com.ve.demo.fragment.HomePageFragment
import com.ve.demo.fragment.IMenuClickListener
import com.ve.demo.fragment.LiteFunctionsFragment
import com.ve.demo.utils.Util

/**
 * Null until assigned; the list itself may hold null entries.
 */
public var editorList: List<String?>? = null

/**
 * The launcher: shows the home pages or the tool list (Util.getMenuStyle), opens the album for a
 * menu entry with the request code of its result handler, hands the album's pick to that handler,
 * and receives the finished file from the editors (REQUEST_EDIT) and the draft editors
 * (REQUEST_DRAFT).
 */
class EditorMainActivity : AppCompatActivity(), IMenuClickListener {
    private val handlers = SparseArray<ActivityResultHandler>()

    /** An album-backed entry: its handler's request code, album type and count limit (0 none). */
    private class AlbumEntry(val requestCode: Int, val type: Int, val limit: Int)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ChangeLanguageHelper.attachBaseContext(newBase, ChangeLanguageHelper.getAppLanguage(newBase))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_layout)
        FunctionHandler().registerHandlers(handlers)
        FunctionHandlerLite().registerHandlers(handlers)
        // A short video: recorded (REQUEST_SHORT_RECORD), trimmed (TrimMediaActivity), then made into an MV.
        handlers.put(REQUEST_SHORT_TRIM, ShortvideoTrimResultHandler())
        // Entries whose tool is in the full editor: album, then the editor at that tool.
        for (mode in intArrayOf(EDIT_NEW, EDIT_NONE, EDIT_TEXT, EDIT_WATERMARK, EDIT_SUBTITLES, EDIT_SHAKE)) {
            handlers.put(REQUEST_EDIT_TOOL + mode, AlbumEditResultHandler(mode))
        }
        // The home's splice: the picks laid out on a grid (SpliceActivity), then the full editor on it.
        handlers.put(REQUEST_SPLICE, object : ActivityResultHandler {
            override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
                val media = data?.getParcelableArrayListExtra<MediaObject>("extra_media_list")
                if (resultCode == RESULT_OK && media != null) SpliceActivity.onSplice(context, media, true, REQUEST_EDIT)
            }
        })
        // The tool list's layout has the home's settings control too: it opens Settings, as the home pages' does.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is LiteFunctionsFragment) v.findViewById<View>(R.id.set_up).setOnClickListener { onMoreClick() }
            }
        }, false)
        showMenu()
    }

    /** Shows the menu of the chosen style, unless it is already there (restored after recreate). */
    private fun showMenu() {
        val lite = Util.getMenuStyle(this) == 1
        val current = supportFragmentManager.findFragmentById(R.id.fragment)
        if (current != null && (current is LiteFunctionsFragment) == lite) {
            return
        }
        val fragment: Fragment = if (lite) {
            LiteFunctionsFragment.newInstance()
        } else {
            HomePageFragment.newInstance()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
    }

    override fun onSmallMenuClick(name: String) {
        val entry = deluxeEntries()[name]
        if (entry != null) {
            openAlbum(entry)
            return
        }
        when (name) {
            getString(R.string.srSample3) -> recordThisApp()
            getString(R.string.home_theme) -> startActivityForResult(Intent().setClassName(this, "com.dalrivio.lite.demo.ae.AEListActivity"), REQUEST_AE)
            // The recorder's templates: AEListActivity's mode 2 lists "recorderAE" and records with the one picked.
            getString(R.string.record_template) -> startActivityForResult(
                Intent().setClassName(this, "com.dalrivio.lite.demo.ae.AEListActivity").putExtra("ae_mode", 2), REQUEST_AE
            )
            getString(R.string.home_page_slow_motion) ->
                RecordContract().createIntent(this, true)?.let { startActivityForResult(it, REQUEST_RECORD) }
            getString(R.string.home_page_short_record) ->
                com.dalrivio.camera.api.SdkEntry.startRecorder(this, REQUEST_SHORT_RECORD)
            getString(R.string.home_page_record_take_photos) ->
                RecordContract().createIntent(this, false)?.let { startActivityForResult(it, REQUEST_RECORD) }
            else -> Log.w(TAG, "no screen for menu entry: $name")
        }
    }

    override fun onLiteMenuClick(name: String) {
        val entry = liteEntries()[name]
        if (entry != null) {
            openAlbum(entry)
        } else {
            Log.w(TAG, "no screen for menu entry: $name")
        }
    }

    override fun onMoreClick() {
        startActivityForResult(Intent(this, SetUpActivity::class.java), REQUEST_SETTINGS)
    }

    private fun openAlbum(entry: AlbumEntry) {
        BaseSdkEntry.getSdkService().getUIConfig().mediaCountLimit = entry.limit
        SdkEntry.openAlbum(this, entry.type, entry.requestCode)
    }

    private fun recordThisApp() {
        val handler = (application as DemoApplication).appSRHandler
        handler.setSelfAppRecord(true, this)
        FloatWindow.getFloatingView().show()
    }

    private fun deluxeEntries(): Map<String, AlbumEntry> = mapOf(
        // The home's "Video edit": a new project in the full editor, which offers export as a template.
        getString(R.string.home_page_video_edit) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_NEW, ALL, MANY),
        getString(R.string.home_page_transition) to AlbumEntry(3006, ALL, MANY),
        getString(R.string.home_page_toning) to AlbumEntry(3002, VIDEO, 1),
        getString(R.string.home_page_speed) to AlbumEntry(3003, VIDEO, 1),
        getString(R.string.home_page_dubbing) to AlbumEntry(3005, VIDEO, 1),
        getString(R.string.home_page_cover2) to AlbumEntry(3027, VIDEO, 1),
        getString(R.string.home_page_word) to AlbumEntry(3010, VIDEO, 1),
        getString(R.string.home_page_sticker) to AlbumEntry(3011, VIDEO, 1),
        getString(R.string.home_page_filter) to AlbumEntry(3012, VIDEO, 1),
        getString(R.string.home_page_effect) to AlbumEntry(3013, VIDEO, 1),
        getString(R.string.home_page_collage) to AlbumEntry(3015, VIDEO, 1),
        getString(R.string.home_page_graffiti) to AlbumEntry(3016, VIDEO, 1),
        getString(R.string.home_page_watermark_removal) to AlbumEntry(3014, VIDEO, 1),
        getString(R.string.home_page_beauty) to AlbumEntry(3025, ALL, MANY),
        getString(R.string.aloneSoundEffect) to AlbumEntry(3004, VIDEO, 1),
        getString(R.string.home_page_picture_gif) to AlbumEntry(3021, IMAGE, MANY),
        getString(R.string.home_page_video_gif) to AlbumEntry(3021, VIDEO, 1),
        getString(R.string.home_page_video_splice) to AlbumEntry(REQUEST_SPLICE, IMAGE, SPLICE_MAX),
        getString(R.string.aeVideo) to AlbumEntry(2019, ALL, MANY),
        getString(R.string.videoMatting) to AlbumEntry(2024, VIDEO, MANY),
        getString(R.string.shortMV) to AlbumEntry(2023, ALL, MANY),
        // The text tab holds text to speech and text animation; beat points are on an audio item.
        getString(R.string.home_page_tts) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_TEXT, ALL, MANY),
        getString(R.string.textVideo4) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_TEXT, ALL, MANY),
        getString(R.string.home_page_kadian) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_NONE, ALL, MANY),
        getString(R.string.home_page_watermark) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_WATERMARK, ALL, MANY),
        getString(R.string.home_page_recognition_subtitles) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_SUBTITLES, VIDEO, MANY),
        getString(com.pelvovik.R.string.vemultitrack_shake) to AlbumEntry(REQUEST_EDIT_TOOL + EDIT_SHAKE, VIDEO, MANY),
    )

    private fun liteEntries(): Map<String, AlbumEntry> = mapOf(
        getString(R.string.video_screenshot) to AlbumEntry(2028, VIDEO, 1),
        getString(R.string.lite_head_end) to AlbumEntry(2008, VIDEO, 1),
        getString(R.string.aloneVideoTranscod) to AlbumEntry(2000, VIDEO, 1),
        getString(R.string.aloneVideoReverse) to AlbumEntry(2007, VIDEO, 1),
        getString(R.string.aloneVideoCrop) to AlbumEntry(2001, VIDEO, 1),
        getString(R.string.aloneVideoIntercept) to AlbumEntry(2009, VIDEO, 1),
        getString(R.string.compressionVideo) to AlbumEntry(2017, VIDEO, 1),
        getString(R.string.aloneExtractSound) to AlbumEntry(2020, VIDEO, 1),
        getString(R.string.lite_transition) to AlbumEntry(3006, ALL, MANY),
        getString(R.string.lite_toning) to AlbumEntry(3002, VIDEO, 1),
        getString(R.string.lite_speed) to AlbumEntry(3003, VIDEO, 1),
        getString(R.string.lite_dubbing) to AlbumEntry(3005, VIDEO, 1),
        getString(R.string.lite_cover) to AlbumEntry(3008, VIDEO, 1),
        getString(R.string.lite_text) to AlbumEntry(3010, VIDEO, 1),
        getString(R.string.lite_sticker) to AlbumEntry(3011, VIDEO, 1),
        getString(R.string.lite_filter) to AlbumEntry(3012, VIDEO, 1),
        getString(R.string.lite_effect) to AlbumEntry(3013, VIDEO, 1),
        getString(R.string.lite_pip) to AlbumEntry(3015, VIDEO, 1),
        getString(R.string.lite_doodle) to AlbumEntry(3016, VIDEO, 1),
        getString(R.string.lite_dewatermark) to AlbumEntry(3014, VIDEO, 1),
        getString(R.string.lite_beauty) to AlbumEntry(3025, ALL, MANY),
        getString(R.string.lite_voice_effect) to AlbumEntry(3004, VIDEO, 1),
        getString(R.string.lite_gif) to AlbumEntry(3021, ALL, MANY),
        getString(R.string.lite_splice) to AlbumEntry(3033, IMAGE, SPLICE_MAX),
    )

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_EDIT, REQUEST_DRAFT -> {
                // The editor is back: a draft opened later starts at no tool.
                com.pelvovik.api.SdkEntry.getSdkService().getUIConfig().editMode = EDIT_NONE
                if (resultCode == RESULT_OK) {
                    // The drafts strip of the home page reloads itself in onResume.
                    data?.getStringExtra("edit_result")?.let { showResult(it) }
                }
            }
            REQUEST_RECORD -> if (resultCode == RESULT_OK && data != null) {
                (data.getStringExtra("intent_key_video_path")
                    ?: data.getStringExtra("intent_key_picture_path"))?.let { showResult(it) }
            }
            // The template screens: an AE video (edit_result) or a recording on a template.
            REQUEST_AE -> if (resultCode == RESULT_OK && data != null) {
                (data.getStringExtra("edit_result") ?: data.getStringExtra("intent_key_video_path"))?.let { showResult(it) }
            }
            REQUEST_SHORT_RECORD -> if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("intent_key_video_path")?.let {
                    TrimMediaActivity.onMusicTrim(this, MediaObject(it), REQUEST_SHORT_TRIM)
                }
            }
            REQUEST_SETTINGS -> if (resultCode == RESULT_OK) {
                // Language, menu style or recognition model changed: the menus carry their labels
                // from when they were built, so the screen is built again.
                (application as DemoApplication).applyAsrModel()
                // Restored menu pages would keep their old labels: they are dropped, and built anew.
                supportFragmentManager.beginTransaction().apply {
                    supportFragmentManager.fragments.forEach { remove(it) }
                }.commitNow()
                recreate()
            }
            else -> handlers.get(requestCode)?.handleActivityResult(this, resultCode, data)
        }
    }

    /** Plays (or shows) the finished file. */
    private fun showResult(path: String) {
        Log.i(TAG, "result: $path")
        SdkEntry.playVideo(this, arrayListOf(path))
    }

    companion object {
        private const val TAG = "EditorMainActivity"
        const val REQUEST_EDIT = 202
        const val REQUEST_DRAFT = 500
        const val REQUEST_SETTINGS = 600
        const val REQUEST_RECORD = 601
        const val REQUEST_SHORT_RECORD = 602
        const val REQUEST_SHORT_TRIM = 603
        const val REQUEST_AE = 604
        const val REQUEST_SPLICE = 3034
        /** Album for an entry whose tool is in the full editor, plus the editor's edit mode. */
        const val REQUEST_EDIT_TOOL = 700
        /** Edit mode of a new project that shows "export template" (the editor's checkTemplate). */
        private const val EDIT_NEW = -1
        private const val EDIT_NONE = 0
        private const val EDIT_TEXT = 7
        private const val EDIT_WATERMARK = 14
        private const val EDIT_SUBTITLES = 18
        private const val EDIT_SHAKE = 19
        private const val ALL = 0
        private const val VIDEO = 1
        private const val IMAGE = 2
        private const val MANY = 0
        private const val SPLICE_MAX = 9
    }
}
