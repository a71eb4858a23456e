/*
 * Carries the output data, index and type number of one replaceable template asset. Proto sizing,
 * writing and parsing go through the imported computeSize, writeTo and parseFrom, and JSON goes
 * through the given ProtoContext. cachedSize is a second name for cachedProtoSize, and both read
 * and write the one sizeCell.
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
 * An asset of a template that the user replaces.
 */
data class ReplaceableAsset(
    var outputData: Long = 0L,
    var index: Int = 0,
    var type: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<ReplaceableAsset> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Recomputed on each read. The result is not written into cachedProtoSize here.
     */
    override val protoSize: Int
        get() = computeSize()

    override fun protoMarshal(m: ProtoWriter) = writeTo(m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies the three numbers. unknownFields is left out, so the copy starts with an empty map.
     */
    fun clone(): ReplaceableAsset = ReplaceableAsset(outputData = outputData, index = index, type = type)

    fun deepCopy(): ReplaceableAsset = clone()

    /**
     * Reads and writes cachedProtoSize, so a value set through either name is returned by both.
     */
    var cachedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<ReplaceableAsset> {
        val defaultInstance by lazy { ReplaceableAsset() }

        /**
         * Returns the companion itself, so ADAPTER.protoUnmarshal and a direct call on the
         * companion are the same call.
         */
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): ReplaceableAsset = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): ReplaceableAsset = json.decode(this, data)
    }
}
