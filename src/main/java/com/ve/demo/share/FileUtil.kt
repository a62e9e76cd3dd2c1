package com.ve.demo.share

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtil {
    /**
     * The MediaStore content URI of the file (looked up by its path in the collection of its MIME
     * type), or a file URI when MediaStore does not hold it.
     */
    @JvmStatic
    fun getFileUri(context: Context, type: String?, file: File): Uri {
        val collection = when {
            type?.startsWith("video") == true -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            type?.startsWith("image") == true -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            type?.startsWith("audio") == true -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        try {
            context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath), null)?.use { c ->
                if (c.moveToFirst()) {
                    return ContentUris.withAppendedId(collection, c.getLong(0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Uri.fromFile(file)
    }
}
