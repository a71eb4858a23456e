/*
 * Holds one beat point, a time as a double and a selected flag. It converts the point to and from
 * the protobuf wire form under fields 1 and 2, and to and from JSON. A default point sits at time
 * 0.0 and is not selected.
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
 * A beat point of a music, in seconds of the music file.
 */
data class KeyPointInfo(
    var time: Double = 0.0,
    var selected: Boolean = false,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<KeyPointInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, time)
        m.field(2, selected)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies the time and the flag but not unknownFields, so a point parsed with extra fields
     * loses them in the copy.
     */
    fun clone(): KeyPointInfo = KeyPointInfo(time = time, selected = selected)

    fun deepCopy(): KeyPointInfo = clone()

    companion object : ProtoModel.Parser<KeyPointInfo> {
        val defaultInstance by lazy { KeyPointInfo() }

        override fun protoUnmarshal(u: ProtoReader): KeyPointInfo = u.readFieldSet().let { f ->
            KeyPointInfo(
                time = f.double(1),
                selected = f.bool(2),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): KeyPointInfo = json.decode(this, data)
    }
}
