package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** One textured background picture of the online list: its id, kind, icon and the file to download. */
class PatternResourceBean(
    var id: String? = null,
    var type: Int = 0,
    var iconUrl: String? = null,
    var patternResInfo: ResFileInfo? = null
) : Serializable
