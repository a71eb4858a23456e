/*
 * Declares no known fields, so its only data are unknown fields. protoUnmarshal keeps every field
 * it reads in unknownFields, and protoMarshal writes them back. Two instances are equal when their
 * unknown-field maps are equal.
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
 * Decoding options for an asset's input file.
 */
data class InputFileOptions(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<InputFileOptions> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Returns an instance with an empty map, so a clone drops every field that was read into the
     * original.
     */
    fun clone(): InputFileOptions = InputFileOptions()

    fun deepCopy(): InputFileOptions = clone()

    companion object : ProtoModel.Parser<InputFileOptions> {
        val defaultInstance by lazy { InputFileOptions() }

        override fun protoUnmarshal(u: ProtoReader): InputFileOptions = u.readFieldSet().let { f ->
            InputFileOptions(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): InputFileOptions = json.decode(this, data)
    }
}
