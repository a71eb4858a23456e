package com.kwai.videoeditor.mvpModel.entity.webview

/** A page shows or hides the top bar; null leaves it as it is. */
data class EntityWebTopBar(val show: Boolean? = null)
