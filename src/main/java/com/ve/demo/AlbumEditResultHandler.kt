package com.ve.demo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alvaza.VirtualVideo
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.pelvovik.api.SdkEntry
import com.pelvovik.contracts.EditContract

/**
 * The album's callback of an entry whose tool is in the full editor: the picked media, one scene
 * each, go to a new project of the editor, which opens at the tool of editMode (the editor's
 * UIConfiguration.editMode: 7 text, 14 add watermark, 18 recognise subtitles, 19 shake; 0 none).
 */
class AlbumEditResultHandler(private val editMode: Int) : ActivityResultHandler {

    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val filePaths = data.getStringArrayListExtra("album_result")
            if (filePaths != null && filePaths.size > 0
                    && !TextUtils.isEmpty(filePaths[0])) {
                val scenes = ArrayList<Scene>()
                try {
                    for (path in filePaths) {
                        val scene = VirtualVideo.createScene()
                        scene.addMedia(MediaObject(context, path))
                        scenes.add(scene)
                    }
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                    return
                }
                // The editor reads the mode when it opens; the main activity clears it on the editor's return.
                SdkEntry.getSdkService().getUIConfig().editMode = editMode
                (context as Activity).startActivityForResult(
                    EditContract().createIntent(context, EditContract.IParam(false, false, scenes)), EditorMainActivity.REQUEST_EDIT
                )
            }
        }
    }
}
