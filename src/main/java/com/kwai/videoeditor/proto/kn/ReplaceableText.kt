/*
 * Wraps a single Long inputText for a replaceable template text. Proto sizing, writing and parsing
 * are handed to the imported computeSize, writeTo and parseFrom, and JSON to the ProtoContext
 * passed in. The stored size lives in sizeCell and is reached through cachedProtoSize or its
 * second name cachedSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.computeSize
import unnamed.parseFrom
import unnamed.writeTo

/**
 * A text of a template that the user replaces.
 */
data class ReplaceableText(
    var inputText: Long = 0L,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<ReplaceableText> {
    /**
     * Starts at -1. As a body property it sits outside equals, hashCode and copy, so two texts
     * with the same fields compare equal whatever sizes they hold.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = computeSize()

    override fun protoMarshal(m: ProtoWriter) = writeTo(m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * unknownFields is not passed, so the clone keeps inputText only and gets an empty map.
     */
    fun clone(): ReplaceableText = ReplaceableText(inputText = inputText)

    fun deepCopy(): ReplaceableText = clone()

    var cachedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<ReplaceableText> {
        /**
         * One lazily built instance shared by all callers. inputText is var, so a change to it is
         * seen everywhere.
         */
        val defaultInstance by lazy { ReplaceableText() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): ReplaceableText = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): ReplaceableText = json.decode(this, data)
    }
}
