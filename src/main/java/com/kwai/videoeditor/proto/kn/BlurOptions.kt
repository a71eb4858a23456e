package com.kwai.videoeditor.proto.kn

/** A blurred copy of the clip (or of a picture) painted behind it: blur kind, strength, opacity and level. */
data class BlurOptions(
    var type: Int = 0,
    var blurIntensity: Double = 0.0,
    var opacity: Double = 1.0,
    var level: Int = 0
) {
    fun clone(): BlurOptions = copy()
}
