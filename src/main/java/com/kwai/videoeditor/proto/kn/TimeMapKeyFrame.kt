/*
 * Has no declared fields. It is parsed into its unknown fields alone and written back from them,
 * so its content passes through without this class reading any of it.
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
 * One key frame of an asset's time map.
 */
data class TimeMapKeyFrame(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<TimeMapKeyFrame> {
    /**
     * Each instance has its own size cell, created with -1, which the cached-size methods read and
     * write.
     */
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Makes a new empty key frame, which drops the unknown fields. The data-class copy() would
     * carry unknownFields over instead.
     */
    fun clone(): TimeMapKeyFrame = TimeMapKeyFrame()

    fun deepCopy(): TimeMapKeyFrame = clone()

    companion object : ProtoModel.Parser<TimeMapKeyFrame> {
        val defaultInstance by lazy { TimeMapKeyFrame() }

        override fun protoUnmarshal(u: ProtoReader): TimeMapKeyFrame = u.readFieldSet().let { f ->
            TimeMapKeyFrame(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): TimeMapKeyFrame = json.decode(this, data)
    }
}
