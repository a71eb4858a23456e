package com.kwai.videoeditor.mvpModel.entity.effects

import com.kwai.videoeditor.download.resource.ResFileInfo

/** One beauty adjustment: what it changes, its strength range and default, its icon and resource. */
class BeautyEntity {
    var id: String? = null
    var name: String? = null
    var nameKey: String? = null
    var iconPath: String? = null
    var effectType: EffectType? = null
    /** Effect ids it applies; a face-shape item names its deform id first. */
    val effects = ArrayList<String>()
    var intensity: Float = 0f
    var defaultIntensity: Float = 0f
    var minIntensity: Float = 0f
    var maxIntensity: Float = 0f
    var resInfo: ResFileInfo? = null
}
