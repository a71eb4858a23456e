package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** One sound effect of the online list: its id, name, length in seconds and the file to download. */
class SoundEffectItemBean(
    private var id: String? = null,
    private var name: String? = null,
    private var duration: Double? = null,
    private var soundResInfo: ResFileInfo? = null
) : Serializable {
    fun getId(): String? = id

    fun getName(): String? = name

    fun getDuration(): Double? = duration

    fun getSoundResInfo(): ResFileInfo? = soundResInfo
}
