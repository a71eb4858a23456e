package com.kwai.videoeditor.common.entity.render

import com.kwai.videoeditor.common.entity.BaseTransCodeInfo

/** A render on this device: the editor SDK project and export options (protobuf bytes) written to the first output path. */
class RenderTransCodeInfo(
    outPutPathList: List<String>,
    val sdkProject: ByteArray,
    val options: ByteArray
) : BaseTransCodeInfo(outPutPathList)
