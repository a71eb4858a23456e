package com.kwai.videoeditor.mvpModel.entity.export

/** The creator tag shown under an exported video: icon, text and the page it opens. */
class IPData(
    val iconUrl: String? = null,
    val text: String? = null,
    val jumpUrl: String? = null
)
