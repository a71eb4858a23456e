package com.kwai.videoeditor.mvpModel.entity.trailer

/** The trailer list answer: [result] 1 means [resourceList] holds the trailers. */
class TrailerResultJsonBean(
    val result: Int,
    var resourceList: List<TrailerJsonBean>?
)
