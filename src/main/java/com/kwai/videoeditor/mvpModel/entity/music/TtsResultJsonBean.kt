package com.kwai.videoeditor.mvpModel.entity.music

import java.io.Serializable

/** The server's reply to the TTS speaker list request. */
data class TtsResultJsonBean(
    val result: Int?,
    val data: ArrayList<TtsResourceBean>?
) : Serializable
