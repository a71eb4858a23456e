package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** The server's sound-effect list: its result code and the categories. */
class SoundEffectResult(
    private var result: Int = 0,
    private var resourceList: ArrayList<SoundEffectTabResourceBean>? = null
) : Serializable {
    fun getResult(): Int = result

    fun getResourceList(): ArrayList<SoundEffectTabResourceBean>? = resourceList
}
