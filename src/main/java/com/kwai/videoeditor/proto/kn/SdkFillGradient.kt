/*
 * Holds a gradient type number and a list of color strings. Proto sizing, writing and parsing are
 * handed to sizeOf, writeTo and parseFrom, and JSON to the ProtoContext given. cachedProtoSize and
 * serializedSize both read and write sizeCell.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * A gradient fill of a text of the editor SDK.
 */
data class SdkFillGradient(
    var type: Int = 0,
    var colors: List<String> = emptyList(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkFillGradient> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * colors is passed as the same list object, so the clone shares it, and the strings themselves
     * need no copy. unknownFields is not carried over.
     */
    fun clone(): SdkFillGradient = SdkFillGradient(type = type, colors = colors)

    fun deepCopy(): SdkFillGradient = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkFillGradient> {
        /**
         * Built on first access and shared. type and colors are var, so assigning them on this
         * instance changes it for every reader.
         */
        val defaultInstance by lazy { SdkFillGradient() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkFillGradient = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkFillGradient = json.decode(this, data)
    }
}
