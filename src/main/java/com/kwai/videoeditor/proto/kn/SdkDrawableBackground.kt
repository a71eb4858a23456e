/*
 * Describes a background drawable by a path, a list of ints and an optional Size. Proto work goes
 * to sizeOf and writeTo, which are given this object, and to parseFrom; JSON goes to the given
 * ProtoContext. serializedSize is a second name for cachedProtoSize. Both go to sizeCell, which is
 * kept apart from the protoSize computed on every read.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * A drawable painted behind a text of the editor SDK.
 */
data class SdkDrawableBackground(
    var path: String = "",
    var dimensions: List<Int> = emptyList(),
    var size: Size? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkDrawableBackground> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * size is cloned, but dimensions is passed as the same list object, so the source and the copy
     * point at one list. unknownFields becomes empty.
     */
    fun clone(): SdkDrawableBackground = SdkDrawableBackground(path = path, dimensions = dimensions, size = size?.clone())

    fun deepCopy(): SdkDrawableBackground = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkDrawableBackground> {
        val defaultInstance by lazy { SdkDrawableBackground() }

        val ADAPTER: Companion
            get() = this

        /**
         * Reads one message from u through parseFrom. jsonUnmarshal below decodes a string through
         * the given context instead.
         */
        override fun protoUnmarshal(u: ProtoReader): SdkDrawableBackground = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkDrawableBackground = json.decode(this, data)
    }
}
