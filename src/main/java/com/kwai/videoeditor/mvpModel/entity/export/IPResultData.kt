package com.kwai.videoeditor.mvpModel.entity.export

/** The creator tag answer: [result] 1 means [data] holds the tag. */
class IPResultData(
    val result: Int = 0,
    val data: IPData? = null
)
