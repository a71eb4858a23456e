/*
 * Holds a width and a height. Wire size, writing and parsing are handed to VideoProtoCodec, and
 * JSON goes through the given ProtoContext. The companion is the parser, so Size.protoUnmarshal
 * and Size.ADAPTER reach the same object.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.VideoProtoCodec

/**
 * A width and height in pixels.
 */
data class Size(
    var width: Int = 0,
    var height: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<Size> {
    /**
     * Each instance creates its own cell with -1, and cachedProtoSize reads and writes it.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies only width and height, so the new Size has an empty unknownFields and a new size
     * cell.
     */
    fun clone(): Size = Size(width = width, height = height)

    fun deepCopy(): Size = clone()

    companion object : CachedProtoModel.Parser<Size> {
        val defaultInstance by lazy { Size() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): Size = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): Size = json.decode(this, data)
    }
}
