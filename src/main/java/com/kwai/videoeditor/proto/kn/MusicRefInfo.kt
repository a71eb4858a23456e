/*
 * Holds a referenced music's id and name. It converts them to and from the protobuf wire form
 * through the imported computeSize, writeTo and parseFrom helpers, and to and from JSON.
 * cachedSize is a second name for cachedProtoSize, so both read and write the one size cell.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.computeSize
import unnamed.parseFrom
import unnamed.writeTo

/**
 * A music a template refers to.
 */
data class MusicRefInfo(
    var refId: String = "",
    var refName: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<MusicRefInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = computeSize()

    override fun protoMarshal(m: ProtoWriter) = writeTo(m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies the id and the name only; unknownFields starts empty in the copy.
     */
    fun clone(): MusicRefInfo = MusicRefInfo(refId = refId, refName = refName)

    fun deepCopy(): MusicRefInfo = clone()

    var cachedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<MusicRefInfo> {
        val defaultInstance by lazy { MusicRefInfo() }

        /**
         * Returns the companion itself, so ADAPTER and Companion are one parser object.
         */
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): MusicRefInfo = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): MusicRefInfo = json.decode(this, data)
    }
}
