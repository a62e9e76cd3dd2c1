package com.ve.demo

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.publik.SelectMediaActivity

/** The app's album for one video (lent to the music picker's import from video); the result is its path. */
class AlbumVideoContract : ActivityResultContract<String?, String?>() {
    override fun createIntent(context: Context, input: String?): Intent =
        Intent(context, SelectMediaActivity::class.java)
            .putExtra(SelectMediaActivity.EXTRA_HIDE_TEXT, true)
            .putExtra(SelectMediaActivity.EXTRA_MODE, SelectMediaActivity.MODE_VIDEO)
            .putExtra(SelectMediaActivity.EXTRA_MAX, 1)

    override fun parseResult(resultCode: Int, intent: Intent?): String? =
        if (resultCode == Activity.RESULT_OK) {
            intent?.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT)?.firstOrNull()
        } else {
            null
        }
}
