package com.kwai.videoeditor.mvpModel.entity.videoeffect

import com.kwai.videoeditor.download.resource.ResFileInfo

/** The server's video effect list: categories of effects. */
data class VideoEffectResultJsonBean(
    val result: Int? = null,
    val resourceList: List<VideoEffectCategoryBean>? = null
)

/** A category of the video effect list and its effects. */
data class VideoEffectCategoryBean(
    val categoryId: Int? = null,
    val categoryName: String? = null,
    val effects: List<VideoEffectResBean>? = null
)

/** One video effect of the list and its resource. */
data class VideoEffectResBean(
    val id: Int? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val resInfo: ResFileInfo? = null
)
