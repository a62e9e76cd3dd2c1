/*
 * Builder collects an optional MIME type, content URI and chooser title; build copies them into a
 * Share2, whose share sends one ACTION_SEND through the system chooser. Builder values set after
 * build do not reach a Share2 already built.
 */
package com.ve.demo.share

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Shares one file through the system share sheet.
 */
class Share2 private constructor(builder: Builder) {
    private val context: Context = builder.context
    private val contentType: String? = builder.contentType
    private val shareFileUri: Uri? = builder.shareFileUri
    private val title: String? = builder.title

    fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        // A null type falls back to the wildcard, which matches targets of any type.
        intent.type = contentType ?: "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
        // Lets the chosen app read a content URI that it holds no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, title)
        // Needed because context may not be an Activity, and a non-Activity context can start an
        // activity only in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    class Builder(val context: Context) {
        var contentType: String? = null
            private set
        var shareFileUri: Uri? = null
            private set
        var title: String? = null
            private set

        fun setContentType(type: String?): Builder {
            contentType = type
            return this
        }

        fun setShareFileUri(uri: Uri?): Builder {
            shareFileUri = uri
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun build(): Share2 = Share2(this)
    }
}
