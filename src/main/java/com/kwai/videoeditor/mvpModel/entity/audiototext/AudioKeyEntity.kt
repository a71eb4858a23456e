package com.kwai.videoeditor.mvpModel.entity.audiototext

/** The server's answer to an audio upload: the key it keeps the audio under. */
class AudioKeyEntity(val result: Int = 0, val name: String? = null)
