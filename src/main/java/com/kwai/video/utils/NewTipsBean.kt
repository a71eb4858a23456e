package com.kwai.video.utils

/**
 * "New" badges: each key is shown as new while the app version lies in its (inclusive) range.
 */
enum class NewTipsBean(val key: String, val versionRange: Pair<Int, Int>) {
    KEY_CROP_MENU("crop_menu", Pair(204000, 204000)),
    KEY_LAB_ENTRY_ICON("lab_entry_icon", Pair(204000, 204000)),
    KEY_AUDIO_SPEED("audio_speed", Pair(204000, 204000)),
    KEY_MAIN_ADJUSTMENT_MENU("main_adjustment_menu", Pair(204000, 204000)),
    KEY_Z_ORDER_MENU("z_order_menu", Pair(204000, 204000)),
    KEY_MATTING_MENU("matting_menu", Pair(204000, 204000)),
    KEY_STICKER_EFFECT("sticker_effect", Pair(204000, 204000)),
    KEY_CHROMA_MATTING("chroma_matting", Pair(204000, 204000)),
    KEY_AUDIO_FADE("audio_fade", Pair(204000, 204000)),
    KEY_TEXT_CONVERSION("text_conversion", Pair(204000, 204000))
}
