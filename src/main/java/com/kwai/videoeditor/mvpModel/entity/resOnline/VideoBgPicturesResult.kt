package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** The answer of the background pictures request: {"result":1,"data":{"pictures":[...]}}. */
class VideoBgPicturesResult(
    var result: Int = 0,
    var data: Data = Data()
) : Serializable {
    class Data(var pictures: List<PatternResourceBean> = emptyList()) : Serializable
}
