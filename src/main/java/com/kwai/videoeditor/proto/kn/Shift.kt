/*
 * Holds an x and y offset on the canvas. Proto sizing, writing and parsing go through
 * VideoProtoCodec, which is given either this object or the companion, and JSON goes through the
 * given ProtoContext. cachedProtoSize alone reaches sizeCell.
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
 * An offset on the canvas.
 */
data class Shift(
    var x: Double = 0.0,
    var y: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<Shift> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Asks VideoProtoCodec on every read. The result is not kept in cachedProtoSize.
     */
    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Both coordinates are values, so this is a full copy except for unknownFields, which starts
     * empty.
     */
    fun clone(): Shift = Shift(x = x, y = y)

    fun deepCopy(): Shift = clone()

    companion object : CachedProtoModel.Parser<Shift> {
        val defaultInstance by lazy { Shift() }

        // ADAPTER and the companion are one object, so either one reaches protoUnmarshal and
        // jsonUnmarshal.
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): Shift = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): Shift = json.decode(this, data)
    }
}
