/*
 * Holds a mode number and an intensity and converts them to and from the protobuf wire form and
 * JSON. protoMarshal writes mode as field 1 and intensity as field 2, then the unknown fields kept
 * from parsing, and the companion's protoUnmarshal reads the same numbers back, so the two must
 * change together. The size cell sits outside the primary constructor, so the data-class equals,
 * hashCode and copy ignore it.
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
 * A face reshaping of a beauty effect: which reshape (mode) and how strong.
 */
data class VideoDeformModel(
    @set:JvmName("assignMode") var mode: Int = 0,
    @set:JvmName("assignIntensity") var intensity: Float = 0f,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoDeformModel> {
    /**
     * Starts at -1 and is read and written only through the two cached-size overrides below.
     */
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, mode)
        m.field(2, intensity)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun setMode(value: Int) {
        mode = value
    }

    fun setIntensity(value: Float) {
        intensity = value
    }

    /**
     * Copies only mode and intensity, so the copy has an empty unknownFields map and its own size
     * cell; deepCopy is this same call.
     */
    fun clone(): VideoDeformModel = VideoDeformModel(mode = mode, intensity = intensity)

    fun deepCopy(): VideoDeformModel = clone()

    companion object : ProtoModel.Parser<VideoDeformModel> {
        val defaultInstance by lazy { VideoDeformModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoDeformModel = u.readFieldSet().let { f ->
            VideoDeformModel(
                mode = f.int(1),
                intensity = f.float(2),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoDeformModel = json.decode(this, data)
    }
}
