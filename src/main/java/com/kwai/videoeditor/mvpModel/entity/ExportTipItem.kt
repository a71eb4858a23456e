package com.kwai.videoeditor.mvpModel.entity

/** One tip shown while a video exports, and who wrote it. */
class ExportTipItem(
    val tipContent: String? = null,
    val nickName: String? = null
)
