package com.kwai.videoeditor.mvpModel.entity.webview

/** A page's question about the app with package name [app]; answered to [callback]. */
data class EntityWebApp(val callback: String? = null, val app: String? = null)
