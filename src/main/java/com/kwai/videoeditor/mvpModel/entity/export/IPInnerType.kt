package com.kwai.videoeditor.mvpModel.entity.export

/** Where a piece of material came from, sent with a creator tag request. */
enum class IPInnerType(val value: String) {
    MUSIC_DOWNLOAD_FROM_KWAI("music_download_from_kwai")
}
