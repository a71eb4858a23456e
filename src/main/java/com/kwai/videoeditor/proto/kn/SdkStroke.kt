/*
 * Holds an outline's color string and width. Proto sizing, writing and parsing go to sizeOf,
 * writeTo and parseFrom, and JSON to the given ProtoContext. serializedSize is a second name for
 * cachedProtoSize over the same sizeCell.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * An outline of a text of the editor SDK.
 */
data class SdkStroke(
    var color: String = "",
    var width: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkStroke> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Computed by sizeOf on each read and not stored. cachedProtoSize keeps its own value.
     */
    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies color and width. unknownFields is not passed and ends up empty.
     */
    fun clone(): SdkStroke = SdkStroke(color = color, width = width)

    fun deepCopy(): SdkStroke = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkStroke> {
        val defaultInstance by lazy { SdkStroke() }

        /**
         * The companion itself, so it can be passed wherever a CachedProtoModel.Parser of
         * SdkStroke is wanted.
         */
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkStroke = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkStroke = json.decode(this, data)
    }
}
