package unnamed

import com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues

/** An asset that takes picture adjustments (brightness, contrast ...). */
interface BasicAdjustEffect {
    var adjustValues: EffectBasicAdjustValues?

    companion object {
        /** True while every adjustment of [effect] is 0. */
        fun isDefault(effect: BasicAdjustEffect): Boolean {
            val v = effect.adjustValues ?: return true
            return listOf(v.brightness, v.contrast, v.shadow, v.vibrance, v.saturation, v.hue, v.sharpness, v.highlight,
                v.grain, v.vignette, v.fade, v.temperatureValue, v.tintValue, v.tintOffset, v.temperatureOffset,
                v.temperature, v.tint).all { FloatCompare.isEqual(it, 0f) }
        }
    }
}
