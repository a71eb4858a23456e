package com.kwai.videoeditor.mvpModel.entity.webview

/** A page's request that is answered to [callback] only. */
data class EntityWebNet(val callback: String? = null)
