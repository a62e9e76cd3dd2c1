package com.ve.demo

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.ve.demo.utils.MyGlideModule
import com.alvaza.AlvaZa
import com.dalrivio.api.BaseSdkEntry
import com.dalrivio.common.api.NetWorkConfiguration
import com.dalrivio.music.MusicEntryHandler
import com.ixmevik.bossip.MyApplication
import com.pelvovik.api.SdkEntry
import com.pelvovik.api.TemplateEntry
import com.pelvovik.manager.UIConfiguration
import com.pelvovik.utils.PathUtils
import com.ve.demo.asr.AsrViewModel
import com.ve.demo.utils.Util

/**
 * The app's Application (it keeps the plug-in's MyApplication work): the engine, the SDKs with
 * their servers, the export guide and the screen recorder's floating windows.
 *
 * The servers' base URL is UrlConfig.serverUrl() (the setting ve.server).
 */
class DemoApplication : MyApplication() {
    lateinit var appSRHandler: AppSRHandler
        private set

    override fun onCreate() {
        super.onCreate()
        Proxy.init(this)
        AlvaZa.init(this)
        Util.init(this)
        // Glide takes the app's @GlideModule from here: the build runs no annotation processor to generate it.
        Glide.init(this, GlideBuilder().also { MyGlideModule().applyOptions(this, it) })
        val base = UrlConfig.serverUrl()
        initSdks(base)
        applyAsrModel()
        appSRHandler = AppSRHandler(this)
        // Before any activity starts, so the floating windows follow every activity.
        appSRHandler.initFloatWindows()
    }

    private fun initSdks(base: String) {
        val sort = base + "material/sort"
        val data = base + "material/data"
        // the matting models, their libraries and the keyword dictionary
        com.dalrivio.matting.mode.ModelAssetHelper.baseUrl = base + "vesystem/ai/model/"
        val ui = UIConfiguration()
        ui.mResTypeUrl = sort
        ui.soundTypeUrl = sort
        ui.articleUrl = sort
        ui.effectUrl = data
        ui.filterUrl = data
        ui.subUrl = data
        ui.soundUrl = data
        ui.backgroundUrl = data
        ui.transitionUrl = data
        ui.ixmeVikUrl = base
        ui.mUploadTokenUrl = base + "upload/token"
        ui.mUploadFileUrl = base + "upload/file"
        ui.backupUrl = base + "backup/"
        ui.deluxe = true
        SdkEntry.init(this, ui, null)
        SdkEntry.getSdkService().setExportCallBack(SdkHandler().exportCallBack)
        // Every export waits for that callback's dialog; the editor offers export as a template.
        SdkEntry.getSdkService().getExportConfig().useCustomExportGuide = true
        TemplateEntry.enableTemplate = true

        BaseSdkEntry.init(this)
        val liteUi = BaseSdkEntry.getSdkService().getUIConfig()
        liteUi.mResTypeUrl = sort
        liteUi.soundTypeUrl = sort
        liteUi.newCloudMusicTypeUrl = sort
        liteUi.subUrl = data
        liteUi.fontUrl = data
        liteUi.filterUrl = data
        liteUi.mAEUrl = data
        liteUi.mvUrl = data
        liteUi.newMvUrl = data
        liteUi.soundUrl = data
        liteUi.newMusicUrl = data
        liteUi.newCloudMusicUrl = data

        val common = com.dalrivio.common.api.SdkEntry.getInstance()
        common.init(this)
        common.setNetWorkConfiguration(
            NetWorkConfiguration.Builder().setTypeUrl(sort).setAppDataUrl(data)
                .setParseUrl(base + "media/parse").get()
        )

        // The camera SDK (its init also opens the music picker's stores), on the same servers.
        com.dalrivio.camera.api.SdkEntry.init(this, null, null)
        val camera = com.dalrivio.camera.api.SdkEntry.getSdkService()
        camera.setConfigurations(com.dalrivio.camera.api.manager.NetWorkConfiguration().also {
            it.mTypeUrl = sort
            it.mAppDataUrl = data
            it.mSoundUrl = data
        }, camera.cameraConfiguration)
        MusicEntryHandler.getInstance().setVideoPickerContract(AlbumVideoContract())
    }

    /**
     * Hands the recognition model chosen in Settings to the editor, in the engine's terms: the
     * Tencent entry's key is the engine name asr_tencent, and a downloaded local model is its file.
     */
    fun applyAsrModel() {
        val key = Util.getAsrKey(this)
        val model = when {
            key == TENCENT_KEY -> "asr_tencent"
            key != null && AsrViewModel(this).findTypeByKey(key) == 2 -> PathUtils.getAssetPath(key)
            else -> key
        }
        SdkEntry.getSdkService().getUIConfig().asrModel = model
    }

    companion object {
        private const val TENCENT_KEY = "tencentKey"
    }
}
