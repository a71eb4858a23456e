/*
 * Names a fill for text glyphs and may carry a gradient. Sizing and writing go through sizeOf and
 * writeTo with this object, parsing goes through parseFrom, and JSON goes through the ProtoContext
 * given. The stored size sits in sizeCell and is reached by cachedProtoSize or serializedSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * How the glyphs of a text of the editor SDK are filled.
 */
data class SdkFillContent(
    var name: String = "",
    var gradient: SdkFillGradient? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkFillContent> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * The gradient is cloned, so assigning a field on the copy's gradient leaves the source's
     * gradient alone. unknownFields drops to an empty map.
     */
    fun clone(): SdkFillContent = SdkFillContent(name = name, gradient = gradient?.clone())

    fun deepCopy(): SdkFillContent = clone()

    /**
     * Reads and writes cachedProtoSize, so a value set here is what cachedProtoSize returns.
     */
    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkFillContent> {
        /**
         * A shared default built on first access. Its fields are var, so a write to it reaches
         * every reader.
         */
        val defaultInstance by lazy { SdkFillContent() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkFillContent = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkFillContent = json.decode(this, data)
    }
}
