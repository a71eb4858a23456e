package com.kwai.videoeditor.mvpModel.entity.webview

/** A page registers the script function [callback] to hear the app's [event]. */
data class EntityRegisterCallbackMsg(val event: String? = null, val callback: String? = null)
