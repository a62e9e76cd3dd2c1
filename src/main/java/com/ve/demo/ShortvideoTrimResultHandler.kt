/*
 * Takes the trim screen's result and builds an EditObject from its media path, crop rectangle and
 * start and end times. It then opens SdkEntry.mvAlbum with REQUEST_EDIT, so the editor's result
 * returns to EditorMainActivity.
 */
package com.ve.demo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF

import com.dalrivio.api.manager.EditObject
import com.dalrivio.lite.api.SdkEntry

class ShortvideoTrimResultHandler : ActivityResultHandler {
    override fun handleActivityResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val editObject = EditObject(data.getStringExtra("trim_media_path"))
            // 裁剪区域
            val cropRect = data.getParcelableExtra<Rect>("trim_crop_rect")
            if (cropRect != null) {
                editObject.setCropRect(RectF(cropRect))
            }
            // Both times fall back to 0f when their extras are missing.
            editObject.setStartTime(data.getFloatExtra("trim_start_time", 0f))
            editObject.setEndTime(data.getFloatExtra("trim_end_time", 0f))
            SdkEntry.mvAlbum(context, editObject, EditorMainActivity.REQUEST_EDIT)
        }
    }
}
