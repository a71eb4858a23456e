package com.kwai.videoeditor.mvpModel.entity.effects

import com.kwai.videoeditor.download.resource.ResFileInfo

/** A picture filter of the filter panels: which one, its file and how strongly it is applied (0..1). */
open class FilterEntity {
    var id: String? = null
    var name: String? = null
    open var path: String? = null
    var filterType: Int = 0
    var intensity: Float = 0f
    var defaultIntensity: Float = 0f
    var resInfo: ResFileInfo? = null
}
