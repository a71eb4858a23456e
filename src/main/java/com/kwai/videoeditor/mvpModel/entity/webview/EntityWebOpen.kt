package com.kwai.videoeditor.mvpModel.entity.webview

/** A page asks to open [url], with or without the top bar, on [bgColor]; [taskFrom] is the task source to report. */
data class EntityWebOpen(
    val url: String? = null,
    val showTopBar: Boolean? = null,
    val bgColor: String? = null,
    val taskFrom: String? = null
)
