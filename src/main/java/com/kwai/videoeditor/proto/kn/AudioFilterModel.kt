/*
 * Writes its eight fields under tags 1 to 8 in declaration order, followed by the unknown fields.
 * protoUnmarshal reads the same tags back into the same properties, so a tag changed on one side
 * must change on the other. The named accessors at the end are thin wrappers over the properties.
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
 * The audio filter (voice change, noise reduction) of a clip or the project.
 */
data class AudioFilterModel(
    var type: Int = 0,
    var level: Int = 0,
    var enable: Boolean = false,
    var filterType: Int = 0,
    var filterStrength: Double = 0.0,
    var isEnabled: Boolean = false,
    var noiseReduction: Boolean = false,
    var audioChangeTypeValue: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<AudioFilterModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        // Each tag here must match its read in protoUnmarshal; for example, filterStrength is tag
        // 5 on both sides.
        m.field(1, type)
        m.field(2, level)
        m.field(3, enable)
        m.field(4, filterType)
        m.field(5, filterStrength)
        m.field(6, isEnabled)
        m.field(7, noiseReduction)
        m.field(8, audioChangeTypeValue)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies the eight typed fields into a new instance.
     */
    fun clone(): AudioFilterModel = AudioFilterModel(type = type, level = level, enable = enable, filterType = filterType, filterStrength = filterStrength, isEnabled = isEnabled, noiseReduction = noiseReduction, audioChangeTypeValue = audioChangeTypeValue)

    fun deepCopy(): AudioFilterModel = clone()

    fun getNoiseReduce(): Boolean = noiseReduction

    /**
     * Reads type, the same property that setAudioChangeType writes and type() returns.
     */
    fun getAudioChangeType(): Int = type

    fun setNoiseReduce(noiseReduce: Boolean) {
        noiseReduction = noiseReduce
    }

    /**
     * Writes level, the value stored under tag 2.
     */
    fun setEffectLevel(effectLevel: Int) {
        level = effectLevel
    }

    fun setAudioChangeType(audioChangeType: Int) {
        type = audioChangeType
    }

    fun type(): Int = type

    companion object : ProtoModel.Parser<AudioFilterModel> {
        val defaultInstance by lazy { AudioFilterModel() }

        /**
         * Each property comes from its own tag, and any tag not read here is kept through
         * f.unknown().
         */
        override fun protoUnmarshal(u: ProtoReader): AudioFilterModel = u.readFieldSet().let { f ->
            AudioFilterModel(
                type = f.int(1),
                level = f.int(2),
                enable = f.bool(3),
                filterType = f.int(4),
                filterStrength = f.double(5),
                isEnabled = f.bool(6),
                noiseReduction = f.bool(7),
                audioChangeTypeValue = f.int(8),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): AudioFilterModel = json.decode(this, data)
    }
}
