/*
 * Runs a settings screen where the user picks the app language, the menu bar style and the ASR
 * model, and can clear the cache. onCreate restores the changed flag, inflates the binding and
 * wires each row in init. The language and style lists are RecyclerViews that replace llSetting
 * while shown, and onBackPressed closes an open list before it finishes the activity. Any change
 * sets changed, which is kept in the saved state across the recreate a language switch triggers,
 * so the caller still gets RESULT_OK with the "language" extra.
 */
package com.ve.demo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.pelvovik.activity.BaseActivity
import com.pelvovik.api.SdkEntry
import com.ve.demo.adapter.LanguageAdapter
import com.ve.demo.asr.AsrActivity
import com.ve.demo.asr.AsrViewModel
import com.ve.demo.databinding.ActivitySetUpBinding
import com.ve.demo.utils.MyGlideModule
import com.ve.demo.utils.Util
import com.dalrivio.api.BaseSdkEntry
import com.dalrivio.api.manager.ChangeLanguageHelper

class SetUpActivity : BaseActivity() {

    private lateinit var binding: ActivitySetUpBinding
    /**
     * Starts as the ChangeLanguageHelper code read in initLanguage. After a pick,
     * onLanguageSelected overwrites it with the list position, and onBackPressed sends it back as
     * the "language" extra.
     */
    private var language: Int = 0
    private lateinit var trackHandler: TrackHandler
    /**
     * Set true after any language, style or model change. It is kept across recreation so closing
     * the screen still reports RESULT_OK.
     */
    private var changed = false
    /**
     * A value of 1 matches row 0 of menu_bar_style, and any other value matches row 1.
     */
    private var menuStyle = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the recreate in changeLanguage, a true flag comes back from the bundle, and
        // SdkEntry.setMediaPlaceHolderPath is run again for the new activity.
        changed = if (savedInstanceState != null) {
            val check = savedInstanceState.getBoolean(PARAM_LAST_STATE)
            if (check) {
                SdkEntry.setMediaPlaceHolderPath(this)
            }
            check
        } else {
            false
        }
        binding = ActivitySetUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
        updateModelText()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving this flag is what lets a language change that recreates the activity still count
        // when the screen closes.
        outState.putBoolean(PARAM_LAST_STATE, changed)
        super.onSaveInstanceState(outState)
    }

    private fun init() {
        // menuStyle must be read before initMenuBar, which uses it to check a row.
        menuStyle = Util.getMenuStyle(this)
        initClickListeners()
        initTrackHandler()
        initMenuBar()
        initModel()
        initLanguage()
        updateCacheSize()
    }

    private fun initClickListeners() {
        binding.tvVsn.text = Util.getVersionName()
        binding.tvClear.setOnClickListener(this::onClearCacheClick)
        binding.ivClose.setOnClickListener(this::onCloseClick)
        binding.btnBack.setOnClickListener(this::onBackClick)
    }

    private fun initTrackHandler() {
        trackHandler = TrackHandler(this)
    }

    private fun initMenuBar() {
        binding.llMenuStyle?.setOnClickListener(this::showStylePanel)
        val layout = resources.getStringArray(R.array.menu_bar_style)
        val adapter = LanguageAdapter(this, layout)
        binding.rvMenuStyle.adapter = adapter
        // Stored style 1 checks row 0, and 0 or any other value checks row 1. onStyleSelected maps
        // rows back the opposite way.
        if (menuStyle == 1) {
            adapter.setChecked(0)
            binding.tvMenuStyle.text = layout[0]
        } else {
            adapter.setChecked(1)
            binding.tvMenuStyle.text = layout[1]
        }
        adapter.setOnItemClickListener { position: Int, data: Any ->
            this.onStyleSelected(position, data)
        }
        binding.llMenuStyle?.visibility = if (MenuProxy.enabled) View.VISIBLE else View.GONE

    }

    private fun initModel() {
        binding.llModel.setOnClickListener(this::openAsrActivity)
    }

    private fun initLanguage() {
        binding.llLanguage.setOnClickListener(this::showLanguagePanel)
        binding.rvLanguage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val layout = resources.getStringArray(R.array.language)
        // Row order must match onLanguageSelected: 1 is Chinese, 2 is English, and 0 is the system
        // language. Any other stored code, such as LANGUAGE_SYSTEM, checks row 0.
        val adapter = LanguageAdapter(this, layout)
        binding.rvLanguage.adapter = adapter
        language = ChangeLanguageHelper.getAppLanguage(this)
        when (language) {
            ChangeLanguageHelper.LANGUAGE_CHINESE -> {
                adapter.setChecked(1)
            }
            ChangeLanguageHelper.LANGUAGE_ENGLISH -> {
                adapter.setChecked(2)
            }
            else -> {
                adapter.setChecked(0)
            }
        }
        // Read after setChecked so the label matches the checked row.
        binding.tvLanguage.text = adapter.getSelectedLanguage()
        adapter.setOnItemClickListener { position: Int, data: Any ->
            this.onLanguageSelected(position, data)
        }
    }

    override fun onBackPressed() {
        // The close icon only shows while a list is open, so every back press hides it.
        binding.ivClose.visibility = View.GONE
        // Close LanguagePanel
        if (binding.rvLanguage.visibility == View.VISIBLE) {
            binding.rvLanguage.visibility = View.GONE
            binding.llSetting.visibility = View.VISIBLE
            return
        }
        // Close StylePanel
        if (binding.rvMenuStyle.visibility == View.VISIBLE) {
            binding.rvMenuStyle.visibility = View.GONE
            binding.llSetting.visibility = View.VISIBLE
            return
        }
        // With nothing changed, the activity finishes without calling setResult.
        if (changed || trackHandler.isEnabled) {
            val intent = Intent()
            intent.putExtra("language", language)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    private fun showStylePanel(unused: View?) {
        binding.ivClose?.visibility = View.VISIBLE
        binding.rvMenuStyle?.visibility = View.VISIBLE
        binding.llSetting?.visibility = View.GONE
    }

    private fun showLanguagePanel(unused: View) {
        binding.ivClose.visibility = View.VISIBLE
        binding.llSetting.visibility = View.GONE
        binding.rvLanguage.visibility = View.VISIBLE
    }

    /**
     * Selected at the language panel
     */
    private fun onLanguageSelected(position: Int, data: Any) {
        // This stores the row position, not a ChangeLanguageHelper code.
        language = position
        changed = true
        binding.tvLanguage.text = data as String
        when (position) {
            1 -> {
                changeLanguage(language = ChangeLanguageHelper.LANGUAGE_CHINESE)
            }
            2 -> {
                changeLanguage(language = ChangeLanguageHelper.LANGUAGE_ENGLISH)
            }
            else -> {
                changeLanguage(language = ChangeLanguageHelper.LANGUAGE_SYSTEM)
            }
        }
    }

    /**
     * Selected at the menu style panel
     */
    private fun onStyleSelected(position: Int, data: Any) {
        binding.tvMenuStyle.text = data as String
        // Row 0 gives style 1 and any other row gives style 0, which Util.setMenuStyle then
        // persists.
        val style = if (position == 0) {
            1
        } else {
            0
        }
        menuStyle = style
        changed = true
        Util.setMenuStyle(this, style)
    }

    private fun changeLanguage(language: Int) {
        // Skipping the current language avoids a needless recreate. Otherwise recreate rebuilds
        // the UI in the new locale, and onCreate reads changed back as true.
        if (language == ChangeLanguageHelper.getCurrentLanguage()) {
            return
        }
        ChangeLanguageHelper.changeAppLanguage(this, language)
        recreate()
    }

    /**
     * This is registered as a field initializer, so it happens before the activity starts, as the
     * Activity Result API requires.
     */
    private val asrLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            this.onAsrResult(it)
        }

    /**
     * Created on first use, which is the updateModelText call at the end of onCreate.
     */
    private val viewModel: AsrViewModel by lazy {
        ViewModelProvider(this)[AsrViewModel::class.java]
    }

    private fun openAsrActivity(v: View?) {
        asrLauncher.launch(Intent(this, AsrActivity::class.java))
    }

    private fun onClearCacheClick(unused: View?) {
        clearCache()
    }

    private fun onCloseClick(unused: View?) {
        onBackPressed()
    }

    private fun onAsrResult(result: ActivityResult) {
        updateModelText()
        // Any return from AsrActivity counts as a change, whatever the result code.
        changed = true
    }

    private fun onBackClick(v: View?) {
        onBackPressed()
    }

    private fun clearCache() {
        // These two clears run on the calling thread before the Glide thread starts.
        SdkEntry.clearThumbNail()
        BaseSdkEntry.clearCache()
        // Glide's disk cache, which the size counts too, is cleared on a worker thread (Glide's rule).
        Thread {
            Glide.get(applicationContext).clearDiskCache()
            // The toast and the re-read cache size come one second after clearing is done.
            binding.root.postDelayed({
                onCacheCleared()
            }, 1000)
        }.start()
    }

    private fun onCacheCleared() {
        // Runs on the main thread because it arrives through the view's post.
        onToast(getString(R.string.clear_success))
        updateCacheSize()
    }

    private fun updateModelText() {
        // Key type 1 shows tencent_cloud, 2 shows local_model, and anything else shows
        // private_cloud.
        when (viewModel.findTypeByKey(Util.getAsrKey(this))) {
            1 -> binding.tvModel.setText(R.string.tencent_cloud)
            2 -> binding.tvModel.setText(R.string.local_model)
            else -> binding.tvModel.setText(R.string.private_cloud)
        }
    }


    // Shows the cache size in MB
    private fun updateCacheSize(byte: Long = SdkEntry.getSize() + MyGlideModule.getCacheSize(this)) {
        // The byte count is divided by 1024 twice as a float, so 5,242,880 bytes becomes 5.0 for
        // cache_size. The default argument sums SdkEntry and Glide sizes again on every call, so
        // after a clear it shows the new totals.
        binding.tvClear.text =
            getString(R.string.cache_size, byte * 1.0f / 1024 / 1024)
    }

    companion object {
        /**
         * Bundle key for the changed flag.
         */
        private const val PARAM_LAST_STATE = "param_last_state"
    }
}
