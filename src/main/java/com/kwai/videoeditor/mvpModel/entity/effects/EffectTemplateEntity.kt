package com.kwai.videoeditor.mvpModel.entity.effects

import java.io.Serializable

/** An MV template of the camera: which one, its resource folder, and whether recording keeps the microphone (recordAudio == 1). */
class EffectTemplateEntity : Serializable {
    var id: String? = null
    var name: String? = null
    var resPath: String? = null
    var recordAudio: Int = 0
    /** The template's length in milliseconds. */
    var duration: Double = 0.0
}
