package com.kwai.videoeditor.mvpModel.entity.facemagic

import com.kwai.videoeditor.download.resource.ResFileInfo

/** A category of face magics: its name, icon and resource, and its face magics in order. */
data class FaceMagicCategoryEntity(
    var stickerEntities: ArrayList<FaceMagicEntity>? = ArrayList(),
    var name: String? = null,
    var iconPath: String? = null,
    var resInfo: ResFileInfo? = null
)
