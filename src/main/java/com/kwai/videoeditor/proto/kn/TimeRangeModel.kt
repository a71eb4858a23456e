/*
 * Holds a start and a duration as doubles. Wire size, writing and parsing are handed to
 * VideoProtoCodec, and the cached size is kept in a per-instance cell. The companion serves as
 * both the parser and ADAPTER.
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
 * A span of time in seconds.
 */
data class TimeRangeModel(
    var start: Double = 0.0,
    var duration: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<TimeRangeModel> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies start and duration into a new instance, so changing the copy never moves the original
     * range. unknownFields is not carried over.
     */
    fun clone(): TimeRangeModel = TimeRangeModel(start = start, duration = duration)

    fun deepCopy(): TimeRangeModel = clone()

    companion object : CachedProtoModel.Parser<TimeRangeModel> {
        val defaultInstance by lazy { TimeRangeModel() }

        // Returns the companion itself, so ADAPTER and TimeRangeModel refer to the same parser.
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): TimeRangeModel = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): TimeRangeModel = json.decode(this, data)
    }
}
