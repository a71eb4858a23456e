package com.kwai.videoeditor.mvpModel.entity.cameracomplete

/**
 * One share a page asked for: [shareType] is a ShareType ordinal; [filePath] is the file or web
 * address shared, [iconUrl] the picture shown with it.
 */
data class ShareDataEntity(
    val shareFrom: ShareFrom,
    val shareType: Int,
    val filePath: String?,
    val iconUrl: String?,
    val content: String?,
    val title: String?
)
