package com.ve.demo.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings: menu style, speech-recognition key, version name.
 */
object Util {
    private const val PREFS = "ve_demo_settings"
    private const val KEY_MENU_STYLE = "menu_style"
    // The model screens save and read the recognition choice under this one key.
    private const val KEY_ASR = "asr_key"
    private const val PRIVATE_CLOUD_KEY = "funasr"

    private var versionName: String = ""

    /** Called once by the Application: keeps the version name, which getVersionName reports. */
    @JvmStatic
    fun init(context: Context) {
        versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** 0 (default): the home pages; 1: the tool list. */
    @JvmStatic
    fun getMenuStyle(context: Context): Int = prefs(context).getInt(KEY_MENU_STYLE, 0)

    @JvmStatic
    fun setMenuStyle(context: Context, style: Int) {
        prefs(context).edit().putInt(KEY_MENU_STYLE, style).apply()
    }

    @JvmStatic
    fun getVersionName(): String = versionName

    /** The private-cloud recognition engine's key. */
    @JvmStatic
    fun getPrivateCloudKey(context: Context): String = PRIVATE_CLOUD_KEY

    @JvmStatic
    fun getAsrKey(context: Context): String? =
        prefs(context).getString(KEY_ASR, getPrivateCloudKey(context))

    @JvmStatic
    fun setAsrKey(context: Context, key: String) {
        prefs(context).edit().putString(KEY_ASR, key).apply()
    }

    @JvmStatic
    fun getSelectedAsrKey(context: Context): String? = getAsrKey(context)

    @JvmStatic
    fun saveSelectedAsrKey(context: Context, key: String) {
        setAsrKey(context, key)
    }
}
