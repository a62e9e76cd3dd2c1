/*
 * Builds the full home-screen menu as an ordered list of label and icon entries. Labels are
 * resolved from string resources through the given Context when the list is built, so they follow
 * that Context's configuration, while icons stay as drawable ids. Eleven extension entries come
 * first, then the deluxe form of the shared feature set and then the editing entries from
 * MenuListLite, so the order of calls fixes the order of entries.
 */
package com.ve.demo

import android.content.Context

/**
 * 全能版菜单
 */
object MenuList {
    /**
     * Delegates to Context.getString, which throws Resources.NotFoundException for an unknown id.
     */
    fun getLocalizedString(context: Context, strId: Int): String {
        return context.getString(strId)
    }

    /**
     * 演示的功能菜单
     */
    @JvmStatic
    fun buildHomeMenu(context: Context): List<MenuBean> {
        val items: MutableList<MenuBean> = ArrayList()

        // 扩展包提供的功能
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_slow_motion), R.drawable.ic_small_function_slow_motion)) // 慢动作
        items.add(MenuBean(getLocalizedString(context, R.string.record_template), R.drawable.ic_small_function_template_shooting)) // 模板录制
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_tts), R.drawable.ic_small_function_text_to_speech)) // 文本转语音
        // This label comes from the R class of the com.pelvovik package, not the app's own
        // resources.
        items.add(MenuBean(getLocalizedString(context, com.pelvovik.R.string.vemultitrack_text_image), R.drawable.app_ic_text_image)) // 文本生成图片
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_kadian), R.drawable.ic_small_function_kadian)) // 卡点

        items.add(MenuBean(getLocalizedString(context, R.string.textVideo4), R.drawable.ic_small_function_text_animation)) // 文本动画
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_division), R.drawable.ic_small_function_division)) // 漫剧分镜
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_recognition_subtitles), R.drawable.ic_small_function_identifying_subtitles)) // 识别字幕
        items.add(MenuBean(getLocalizedString(context, R.string.home_page_watermark), R.drawable.ic_small_function_watermark)) // 水印
        items.add(MenuBean(getLocalizedString(context, com.pelvovik.R.string.vemultitrack_shake), R.drawable.ic_small_function_shake)) // AI运镜

        items.add(MenuBean(getLocalizedString(context, R.string.home_theme), R.drawable.ic_small_function_theme)) // 模板

        // Passing true selects the home_page_* labels and adds the deluxe-only GIF and
        // short-record entries, 18 in all, giving 11 + 18 + 4 = 33 entries.
        MenuListLite.addFeatureItems(context, items, true)
        MenuListLite.addEditingItems(context, items)
        return items
    }
}
