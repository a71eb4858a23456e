package com.kwai.videoeditor.mvpModel.entity.facemagic

import com.kwai.videoeditor.download.resource.ResFileInfo
import unnamed.TimeRange

/**
 * One face magic of the server's list: its name and icon, its resource, how long it plays by
 * default, and where its unpacked resource and index files are.
 */
data class FaceMagicEntity(
    var id: String = "",
    var name: String = "",
    var iconPath: String? = null,
    var resInfo: ResFileInfo? = null,
    var disPlayRange: TimeRange = TimeRange(0.0, 0.0),
    var assetDirPath: String = "",
    var indexFilePath: String = "",
    var indexFile720Path: String = ""
)
