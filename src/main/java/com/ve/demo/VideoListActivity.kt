package com.ve.demo

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalrivio.api.manager.ChangeLanguageHelper
import com.ve.demo.fragment.DraftFragmentNew

/**
 * The full drafts screen ("All" on the home page): hosts DraftFragmentNew and passes back presses
 * to it.
 */
class VideoListActivity : AppCompatActivity() {
    private var draftFragment: DraftFragmentNew? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ChangeLanguageHelper.attachBaseContext(newBase, ChangeLanguageHelper.getAppLanguage(newBase))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        draftFragment = supportFragmentManager.findFragmentById(android.R.id.content) as? DraftFragmentNew
        if (draftFragment == null) {
            val fragment = DraftFragmentNew.newInstance(intent.getIntExtra("draft_id", -1))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
            draftFragment = fragment
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A negative answer means the fragment did not handle the press.
        if ((draftFragment?.onBackPressed() ?: -1) < 0) {
            super.onBackPressed()
        }
    }
}
