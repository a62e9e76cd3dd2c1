package com.ve.demo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalrivio.api.manager.ChangeLanguageHelper
import com.ve.demo.fragment.DraftFragmentNew

/**
 * The full drafts screen ("All" on the home page): hosts DraftFragmentNew, passes back presses
 * to it, and shows the bar of its batch and backup modes (select all, then delete or back up).
 */
class VideoListActivity : AppCompatActivity(), DraftFragmentNew.OnClickSetUp {
    private var draftFragment: DraftFragmentNew? = null
    private lateinit var bar: View
    private lateinit var selectAll: TextView
    private lateinit var action: TextView
    private var allSelected = false

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ChangeLanguageHelper.attachBaseContext(newBase, ChangeLanguageHelper.getAppLanguage(newBase))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.pelvovik.R.layout.activity_video_list)
        bar = findViewById(R.id.ll_administration)
        selectAll = findViewById(R.id.tv_select_all)
        action = findViewById(R.id.backups_name)
        val container = com.pelvovik.R.id.fl_fragment_container
        draftFragment = supportFragmentManager.findFragmentById(container) as? DraftFragmentNew
        if (draftFragment == null) {
            val fragment = DraftFragmentNew.newInstance(intent.getIntExtra("draft_id", -1))
            supportFragmentManager.beginTransaction().replace(container, fragment).commit()
            draftFragment = fragment
        }
        draftFragment?.setOnClickSetUp(this)
        selectAll.setOnClickListener { setAllSelected(!allSelected) }
        // Deletes (batch mode) or backs up (backup mode) the ticked drafts; the fragment then
        // leaves the mode, and onMultiple hides the bar.
        action.setOnClickListener { draftFragment?.performBatchAction() }
    }

    private fun setAllSelected(all: Boolean) {
        allSelected = all
        draftFragment?.onSelectAll(all)
        selectAll.setText(
            if (all) com.pelvovik.R.string.vemultitrack_important_select_all_un
            else com.pelvovik.R.string.vemultitrack_important_select_all
        )
    }

    private fun showBar(show: Boolean, actionText: Int) {
        bar.visibility = if (show) View.VISIBLE else View.GONE
        action.setText(actionText)
        setAllSelected(false)
    }

    override fun onBackupModeChanged(isBackups: Boolean) {
        showBar(isBackups, R.string.draft_backups)
    }

    override fun onBatchModeChanged(isAdministration: Boolean) {
        showBar(isAdministration, R.string.delete_all_draft)
    }

    override fun onMultiple(isMultiple: Boolean) {
        if (!isMultiple) {
            bar.visibility = View.GONE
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
