/*
 * Builds menu entries for a reduced tool set and supplies the shared feature and editing entries
 * that MenuList also appends. Each helper resolves labels from string resources with the caller's
 * Context and appends MenuBean items in a fixed order. addFeatureItems switches between two label
 * sets by its isDeluxe flag and adds some entries in only one mode, so the same feature slots
 * serve both the full and the reduced menu.
 */
package com.ve.demo

import android.content.Context

object MenuListLite {
    /**
     * Mirrors MenuList.getLocalizedString; a missing id surfaces as the exception thrown by
     * Context.getString.
     */
    fun getLocalizedString(context: Context, strId: Int): String {
        return context.getString(strId)
    }

    /**
     * Returns eight tool entries followed by the lite feature set, so the list holds 8 + 16 = 24
     * entries.
     */
    fun buildToolItems(context: Context): List<MenuBean> {
        val items: MutableList<MenuBean> = ArrayList()
        items.add(MenuBean(getLocalizedString(context, R.string.video_screenshot), R.drawable.ic_smll_function_screenshot)) // 视频截图
        items.add(MenuBean(getLocalizedString(context, R.string.lite_head_end), R.drawable.ic_small_function_cover2)) //片头片尾

        items.add(MenuBean(getLocalizedString(context, R.string.aloneVideoTranscod), R.drawable.ic_smll_function_transcod)) // 转码
        items.add(MenuBean(getLocalizedString(context, R.string.aloneVideoReverse), R.drawable.ic_smll_function_reverse)) // 倒放

        items.add(MenuBean(
            getLocalizedString(context, R.string.aloneVideoCrop),
            R.drawable.ic_smll_function_crop
        ))
        items.add(MenuBean(
            getLocalizedString(context, R.string.aloneVideoIntercept),
            R.drawable.ic_smll_function_intercept
        ))

        items.add(MenuBean(
            getLocalizedString(context, R.string.compressionVideo),
            R.drawable.ic_smll_function_compress
        ))

        items.add(MenuBean(
            getLocalizedString(context, R.string.aloneExtractSound),
            R.drawable.ic_smll_function_extract_sound
        ))
        // false picks the lite_* labels, a single GIF entry and no short-record entry, which adds
        // 16 feature entries.
        addFeatureItems(context, items, false)
        return items
    }

    /**
     * Appends four editing entries to the caller's list in place; nothing is returned, and entries
     * already in the list are kept ahead of them.
     */
    fun addEditingItems(context: Context, list: MutableList<MenuBean>) {
        list.add(MenuBean(
            getLocalizedString(context, R.string.aeVideo),
            R.drawable.ic_smll_function_music_album
        )) // ae视频

        list.add(MenuBean(
            getLocalizedString(context, R.string.videoMatting),
            R.drawable.ic_smll_function_video_matting
        )) // 视频抠像
        list.add(MenuBean(
            getLocalizedString(context, R.string.shortMV),
            R.drawable.ic_small_function_one_key_into_one_piece
        )) // 一键成片
        list.add(
            MenuBean(
                getLocalizedString(context, R.string.srSample3),
                R.drawable.ic_small_function_recorder
            )
        )
    }

    /**
     * Appends the shared feature entries to list in place. isDeluxe chooses between home_page_*
     * and lite_* string ids for each label, while each icon is the same in both modes; deluxe adds
     * 18 entries and lite adds 16.
     */
    fun addFeatureItems(context: Context, list: MutableList<MenuBean>, isDeluxe: Boolean) {
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_transition else R.string.lite_transition
            ), R.drawable.ic_small_function_transition
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_toning else R.string.lite_toning
            ), R.drawable.ic_small_function_toning
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_speed else R.string.lite_speed
            ), R.drawable.ic_small_function_speed
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_dubbing else R.string.lite_dubbing
            ), R.drawable.ic_small_function_dubbing
        ))
        // The cover2 icon is the same drawable buildToolItems uses for its lite_head_end entry, so
        // the list from buildToolItems shows that icon on two entries.
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_cover2 else R.string.lite_cover
            ), R.drawable.ic_small_function_cover2
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_word else R.string.lite_text
            ), R.drawable.ic_small_function_word
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_sticker else R.string.lite_sticker
            ), R.drawable.ic_small_function_sticker
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_filter else R.string.lite_filter
            ), R.drawable.ic_small_function_filter
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_effect else R.string.lite_effect
            ), R.drawable.ic_small_function_effect
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_collage else R.string.lite_pip
            ), R.drawable.ic_small_function_collage
        ))
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.home_page_graffiti else R.string.lite_doodle
            ), R.drawable.ic_small_function_graffiti
        ))
        list.add(MenuBean(
            getLocalizedString(
                context,
                if (isDeluxe) R.string.home_page_watermark_removal else R.string.lite_dewatermark
            ), R.drawable.ic_small_function_watermark_removal
        ))
        list.add(MenuBean(
            getLocalizedString(
                context,
                if (isDeluxe) R.string.home_page_beauty else R.string.lite_beauty
            ), R.drawable.ic_small_function_beauty
        ))
        // The deluxe label here uses aloneSoundEffect rather than a home_page_* id, and the icon
        // has the ic_smll_ prefix used by the tool entries.
        list.add(MenuBean(
            getLocalizedString(
                context, if (isDeluxe) R.string.aloneSoundEffect else R.string.lite_voice_effect
            ), R.drawable.ic_smll_function_sound_effect
        ))
        // Deluxe splits GIF creation into picture and video entries; lite adds a single GIF entry
        // that reuses the video GIF icon.
        if (isDeluxe) {
            list.add(MenuBean(
                getLocalizedString(
                    context, R.string.home_page_picture_gif
                ), R.drawable.ic_small_function_picture_gif
            ))
            list.add(MenuBean(
                getLocalizedString(
                    context, R.string.home_page_video_gif
                ), R.drawable.ic_small_function_video_gif
            ))
        } else {
            list.add(MenuBean(
                getLocalizedString(
                    context, R.string.lite_gif
                ), R.drawable.ic_small_function_video_gif
            ))
        }


        list.add(MenuBean(
            getLocalizedString(
                context,
                if (isDeluxe) R.string.home_page_video_splice else R.string.lite_splice
            ), R.drawable.ic_small_function_video_spilce
        ))
        // Short recording is only added in deluxe mode and is then the last feature entry, so in
        // MenuList it sits directly before the editing entries.
        if (isDeluxe) {
            list.add(MenuBean(
                getLocalizedString(
                    context, R.string.home_page_short_record
                ), R.drawable.ic_small_function_short_video
            ))
        }
    }
}
