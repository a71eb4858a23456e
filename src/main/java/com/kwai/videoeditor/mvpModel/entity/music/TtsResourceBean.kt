package com.kwai.videoeditor.mvpModel.entity.music

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** One TTS speaker of the server's speaker list: its voice sample, name and cover. */
data class TtsResourceBean(
    val name: String?,
    val speakId: Int?,
    val langType: Int?,
    val coverPic: String?,
    val ttsResInfo: ResFileInfo?
) : Serializable
