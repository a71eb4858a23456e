package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * Basic colour adjustments of a clip.
 */
data class EffectBasicAdjustValues(
    var brightness: Double = 0.0,
    var contrast: Double = 0.0,
    var shadow: Double = 0.0,
    var vibrance: Double = 0.0,
    var saturation: Double = 0.0,
    var hue: Double = 0.0,
    var sharpness: Double = 0.0,
    var highlight: Double = 0.0,
    var grain: Double = 0.0,
    var vignette: Double = 0.0,
    var fade: Double = 0.0,
    var temperatureValue: Double = 0.0,
    var tintValue: Double = 0.0,
    var tintOffset: Double = 0.0,
    var temperatureOffset: Double = 0.0,
    var temperature: Double = 0.0,
    var tint: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<EffectBasicAdjustValues> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, brightness)
        m.field(2, contrast)
        m.field(3, shadow)
        m.field(4, vibrance)
        m.field(5, saturation)
        m.field(6, hue)
        m.field(7, sharpness)
        m.field(8, highlight)
        m.field(9, grain)
        m.field(10, vignette)
        m.field(11, fade)
        m.field(12, temperatureValue)
        m.field(13, tintValue)
        m.field(14, tintOffset)
        m.field(15, temperatureOffset)
        m.field(16, temperature)
        m.field(17, tint)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): EffectBasicAdjustValues = EffectBasicAdjustValues(brightness = brightness, contrast = contrast, shadow = shadow, vibrance = vibrance, saturation = saturation, hue = hue, sharpness = sharpness, highlight = highlight, grain = grain, vignette = vignette, fade = fade, temperatureValue = temperatureValue, tintValue = tintValue, tintOffset = tintOffset, temperatureOffset = temperatureOffset, temperature = temperature, tint = tint)

    fun deepCopy(): EffectBasicAdjustValues = clone()

    companion object : ProtoModel.Parser<EffectBasicAdjustValues> {
        val defaultInstance by lazy { EffectBasicAdjustValues() }

        override fun protoUnmarshal(u: ProtoReader): EffectBasicAdjustValues = u.readFieldSet().let { f ->
            EffectBasicAdjustValues(
                brightness = f.double(1),
                contrast = f.double(2),
                shadow = f.double(3),
                vibrance = f.double(4),
                saturation = f.double(5),
                hue = f.double(6),
                sharpness = f.double(7),
                highlight = f.double(8),
                grain = f.double(9),
                vignette = f.double(10),
                fade = f.double(11),
                temperatureValue = f.double(12),
                tintValue = f.double(13),
                tintOffset = f.double(14),
                temperatureOffset = f.double(15),
                temperature = f.double(16),
                tint = f.double(17),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): EffectBasicAdjustValues = json.decode(this, data)
    }
}
