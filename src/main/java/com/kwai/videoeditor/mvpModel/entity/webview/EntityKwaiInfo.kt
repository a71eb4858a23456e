package com.kwai.videoeditor.mvpModel.entity.webview

/** A page's request for the app's information; answered to [callback]. */
data class EntityKwaiInfo(val callback: String? = null)
