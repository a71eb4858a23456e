package com.kwai.videoeditor.mvpModel.entity.facemagic

import com.kwai.videoeditor.download.resource.ResFileInfo

/** The server's face magic list: categories of effects. */
data class EffectResultJsonBean(
    val result: Int? = null,
    val resourceList: List<EffectCategoryBean>? = null
)

/** A category of the face magic list and its effects. */
data class EffectCategoryBean(
    val categoryId: Int? = null,
    val categoryName: String? = null,
    val effects: List<EffectBean>? = null
)

/**
 * One face magic of the list: its resource, how long it plays (seconds) and the face models it
 * needs (depModeles, names of model files).
 */
data class EffectBean(
    val id: Int? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val resInfo: ResFileInfo? = null,
    val duration: Double? = null,
    val depModeles: List<String>? = null
)
