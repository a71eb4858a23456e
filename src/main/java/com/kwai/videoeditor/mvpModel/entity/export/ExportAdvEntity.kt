package com.kwai.videoeditor.mvpModel.entity.export

/** The banner list answer: [result] 1 means [list] holds the banners. */
class ExportAdvEntity(
    val result: Int = 0,
    val list: List<AdvEntity>? = null
)
