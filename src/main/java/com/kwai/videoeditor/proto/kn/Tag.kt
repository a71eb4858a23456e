/*
 * Pairs a classification with a tag string and writes them as fields 1 and 2. The companion is the
 * parser that SparkExtraInfo passes to read its repeated tags.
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
 * One tag a template's author chose, with the classification it belongs to.
 */
data class Tag(
    var classification: String = "",
    var tag: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<Tag> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, classification)
        m.field(2, tag)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Passes classification and tag by position, so swapping their declaration order would swap
     * them in every clone. unknownFields is left empty.
     */
    fun clone(): Tag = Tag(classification, tag)

    companion object : ProtoModel.Parser<Tag> {
        // Keeps whatever f.unknown() returns, so protoMarshal can write it back after the two
        // known fields.
        override fun protoUnmarshal(u: ProtoReader): Tag = u.readFieldSet().let { f ->
            Tag(classification = f.string(1), tag = f.string(2), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): Tag = json.decode(this, data)
    }
}
