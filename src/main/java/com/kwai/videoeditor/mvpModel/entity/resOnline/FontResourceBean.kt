package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** One font of the online font list: its id, shown name, icon and the file to download. */
class FontResourceBean(
    var id: String? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var fontResInfo: ResFileInfo? = null
) : Serializable
