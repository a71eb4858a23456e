package com.kwai.videoeditor.mvpModel.entity

/** Tips shown while a video exports: [result] 1 means [data] holds them. */
class ExportTips(
    val result: Int = 0,
    val data: List<ExportTipItem>? = null
)
