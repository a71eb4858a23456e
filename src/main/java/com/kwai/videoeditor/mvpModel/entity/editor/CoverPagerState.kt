package com.kwai.videoeditor.mvpModel.entity.editor

/** The cover page: open, or closed with or without saving the cover. */
enum class CoverPagerState {
    OPEN,
    CLOSE_BY_WITHOUT_SAVE_DATA,
    CLOSE_BY_SAVE_COVER
}
