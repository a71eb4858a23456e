package com.kwai.videoeditor.mvpModel.entity.effects

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** A camera magic (face sticker): which one, its icon, its downloadable resource and the models it depends on. */
class EffectStickerEntity : Serializable {
    var id: String? = null
    var name: String? = null
    var iconPath: String? = null
    var resPath: String? = null
    var resInfo: ResFileInfo? = null
    var depModeles: List<String>? = null
}
