package com.kwai.videoeditor.mvpModel.entity.webview

/** A page asks to share the text [msg]. */
data class EntityWebShare(val msg: String? = null)
