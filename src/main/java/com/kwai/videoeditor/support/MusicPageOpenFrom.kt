package com.kwai.videoeditor.support

/**
 * Where the music page was opened from; its ordinal is what analytics record.
 */
enum class MusicPageOpenFrom {
    NONE,
    FROM_EDITOR_PRO,
    FROM_EDITOR_MUSIC,
    FROM_EDITOR_OTHER,
    FROM_CAMERA_VIDEO,
    FROM_CAMERA_MV
}
