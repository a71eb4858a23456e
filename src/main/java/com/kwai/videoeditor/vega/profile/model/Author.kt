package com.kwai.videoeditor.vega.profile.model

/**
 * @Desc author
 */
data class Author(
    val userId: String,
    val userIdStr: String,
    val nickName: String,
    val source: String,
    val iconUrl: String,
    val userCode: String
)
