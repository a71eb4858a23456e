package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** One category of sound effects and its effects. */
class SoundEffectTabResourceBean(
    private var name: String? = null,
    private var list: ArrayList<SoundEffectItemBean>? = null
) : Serializable {
    fun getName(): String? = name

    fun getListEffectItem(): ArrayList<SoundEffectItemBean>? = list
}
