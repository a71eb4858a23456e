package com.kwai.videoeditor.mvpModel.entity.webview

/** A page asks to share media: [shareType] is a ShareType ordinal. */
data class EntityShareKwai(val shareType: Int? = null, val shareMsg: ShareMsg? = null) {
    data class ShareMsg(
        val web_url: String? = null,
        val file_url: String? = null,
        val content: String? = null,
        val title: String? = null
    )
}
