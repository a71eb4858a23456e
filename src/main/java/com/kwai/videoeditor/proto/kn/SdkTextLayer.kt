/*
 * Holds one text layer's string and its x and y position. Proto work goes to sizeOf, writeTo and
 * parseFrom, and JSON to the ProtoContext given. The stored size sits in sizeCell and is read and
 * written through cachedProtoSize or serializedSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * One layer of a text of the editor SDK.
 */
data class SdkTextLayer(
    var text: String = "",
    var x: Double = 0.0,
    var y: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkTextLayer> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Recomputed by sizeOf on every read. It does not update cachedProtoSize.
     */
    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * A copy of text, x and y. unknownFields is left out, so the copy's map is empty.
     */
    fun clone(): SdkTextLayer = SdkTextLayer(text = text, x = x, y = y)

    fun deepCopy(): SdkTextLayer = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkTextLayer> {
        /**
         * Shared and built on first access. Since text, x and y are var, writing them here changes
         * the default for everyone.
         */
        val defaultInstance by lazy { SdkTextLayer() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkTextLayer = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkTextLayer = json.decode(this, data)
    }
}
