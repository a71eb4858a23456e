package com.kwai.videoeditor.common.entity.cloud

import com.kwai.videoeditor.common.entity.BaseTransCodeInfo

/**
 * A cloud effect run: each item is uploaded to [bucket] in [region], processed, and downloaded to
 * the output path at its position. The task polls the server's state every [pollIntervalBySecond]
 * seconds, at most [maxPollStatusCount] times.
 */
class CloudTransCodeInfo(
    val listItem: List<CloudItemEntity>,
    outPutPathList: List<String>,
    val bucket: String,
    val region: String
) : BaseTransCodeInfo(outPutPathList) {
    var templateId: String = ""
    var maxPollStatusCount: Int = 10
    var pollIntervalBySecond: Double = 1.5
}
