/*
 * Holds a filter's id, name, path, type and intensity and converts them to and from the wire form
 * and JSON, with field numbers 1 to 5 in declaration order. Both clone and protoUnmarshal pass
 * arguments by position, so both depend on the constructor order id, name, path, filterType,
 * intensity.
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
 * The colour filter applied to a clip.
 */
data class VideoFilterModel(
    var id: String = "",
    var name: String = "",
    var path: String = "",
    var filterType: Int = 0,
    var intensity: Float = 0f,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoFilterModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, id)
        m.field(2, name)
        m.field(3, path)
        m.field(4, filterType)
        m.field(5, intensity)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Arguments are positional, so reordering the first five constructor parameters would swap
     * values without an error, because id, name and path are all strings. The copy has no unknown
     * fields.
     */
    fun clone(): VideoFilterModel = VideoFilterModel(id, name, path, filterType, intensity)

    fun deepCopy(): VideoFilterModel = clone()

    companion object : ProtoModel.Parser<VideoFilterModel> {
        val defaultInstance by lazy { VideoFilterModel() }

        // Uses the same positional order: field 1 becomes id, 2 name, 3 path, 4 filterType and 5
        // intensity, while unknownFields is named.
        override fun protoUnmarshal(u: ProtoReader): VideoFilterModel = u.readFieldSet().let { f ->
            VideoFilterModel(f.string(1), f.string(2), f.string(3), f.int(4), f.float(5), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoFilterModel = json.decode(this, data)
    }
}
