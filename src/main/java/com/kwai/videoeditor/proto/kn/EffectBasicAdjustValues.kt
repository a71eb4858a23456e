/*
 * Carries seventeen float colour settings of a clip, each 0 by default, and converts them to and
 * from the protobuf wire form and JSON. Each setting's field number is its place in the
 * constructor, from 1 for brightness through 17 for tint, and protoMarshal and protoUnmarshal must
 * keep the same pairing. All the settings are floats, so swapping two numbers on one side would
 * load one setting into another without any type error. Settings read under numbers this class
 * does not know go into unknownFields and are written back after field 17.
 */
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
    var brightness: Float = 0f,
    var contrast: Float = 0f,
    var shadow: Float = 0f,
    var vibrance: Float = 0f,
    var saturation: Float = 0f,
    var hue: Float = 0f,
    var sharpness: Float = 0f,
    var highlight: Float = 0f,
    var grain: Float = 0f,
    var vignette: Float = 0f,
    var fade: Float = 0f,
    var temperatureValue: Float = 0f,
    var tintValue: Float = 0f,
    var tintOffset: Float = 0f,
    var temperatureOffset: Float = 0f,
    var temperature: Float = 0f,
    var tint: Float = 0f,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<EffectBasicAdjustValues> {
    /**
     * Declared in the body, so it stays out of the data class's equals and copy. It starts at -1,
     * which no encoded size can equal.
     */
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

    /**
     * Copies all seventeen settings by name but not unknownFields, so the copy starts with an
     * empty map and writes only the known fields.
     */
    fun clone(): EffectBasicAdjustValues = EffectBasicAdjustValues(brightness = brightness, contrast = contrast, shadow = shadow, vibrance = vibrance, saturation = saturation, hue = hue, sharpness = sharpness, highlight = highlight, grain = grain, vignette = vignette, fade = fade, temperatureValue = temperatureValue, tintValue = tintValue, tintOffset = tintOffset, temperatureOffset = temperatureOffset, temperature = temperature, tint = tint)

    fun deepCopy(): EffectBasicAdjustValues = clone()

    companion object : ProtoModel.Parser<EffectBasicAdjustValues> {
        val defaultInstance by lazy { EffectBasicAdjustValues() }

        // Reads the whole message into one field set, then takes each setting from it under the
        // same number protoMarshal writes it with. Any numbers left over come back through
        // unknown().
        override fun protoUnmarshal(u: ProtoReader): EffectBasicAdjustValues = u.readFieldSet().let { f ->
            EffectBasicAdjustValues(
                brightness = f.float(1),
                contrast = f.float(2),
                shadow = f.float(3),
                vibrance = f.float(4),
                saturation = f.float(5),
                hue = f.float(6),
                sharpness = f.float(7),
                highlight = f.float(8),
                grain = f.float(9),
                vignette = f.float(10),
                fade = f.float(11),
                temperatureValue = f.float(12),
                tintValue = f.float(13),
                tintOffset = f.float(14),
                temperatureOffset = f.float(15),
                temperature = f.float(16),
                tint = f.float(17),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): EffectBasicAdjustValues = json.decode(this, data)
    }
}
