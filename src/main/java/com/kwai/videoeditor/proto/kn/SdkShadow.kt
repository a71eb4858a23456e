/*
 * Holds a shadow's color string, radius and x and y offsets, all plain values. Proto work goes to
 * sizeOf, writeTo and parseFrom, and JSON to the given ProtoContext. Its stored size is kept in
 * sizeCell and reached as cachedProtoSize or serializedSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * The shadow of a text of the editor SDK.
 */
data class SdkShadow(
    var color: String = "",
    var radius: Double = 0.0,
    var offsetX: Double = 0.0,
    var offsetY: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkShadow> {
    /**
     * Starts at -1. It is not a constructor parameter, so the data class equals and copy ignore
     * it, and a copy gets a fresh cell.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * All four fields are values, so this is a full copy except for unknownFields, which starts
     * empty.
     */
    fun clone(): SdkShadow = SdkShadow(color = color, radius = radius, offsetX = offsetX, offsetY = offsetY)

    fun deepCopy(): SdkShadow = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkShadow> {
        /**
         * A lazily built shared default. Its var fields make any write to it visible to all users.
         */
        val defaultInstance by lazy { SdkShadow() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkShadow = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkShadow = json.decode(this, data)
    }
}
