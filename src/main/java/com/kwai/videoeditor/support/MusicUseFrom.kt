package com.kwai.videoeditor.support

/** Which list a used song was picked from; its ordinal is what analytics record. */
enum class MusicUseFrom {
    NONE,
    FROM_RECOMMEND,
    FROM_MY,
    FROM_LOCAL,
    FROM_FAVORITE,
    FROM_SEARCH,
    FROM_CHANNEL_RECOMMEND,
    FROM_KWAI_FAVORITE,
    OTHER
}
