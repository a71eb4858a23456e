package com.kwai.videoeditor.mvpModel.entity.editor

/** An action asked of a text (edit, style, delete, TTS ...) by its code, and the text asset it is for. */
data class SubtitleActionInfo(val action: Int, val assetId: Long)
