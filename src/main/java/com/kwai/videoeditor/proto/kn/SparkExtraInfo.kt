/*
 * Holds a list of Tag messages and writes it as repeated field 1, followed by the unknown fields
 * kept from parsing. The companion reads field 1 back through Tag's parser.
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
 * Template (spark) data kept with a project.
 */
data class SparkExtraInfo(
    var tags: List<Tag> = listOf(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<SparkExtraInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Field 1 here must stay the number protoUnmarshal reads tags from, or saved tags would not be
     * read back into the list.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, tags)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Clones every tag, so edits to the copy's tags leave this list alone. unknownFields is not
     * passed, so the copy's map is empty.
     */
    fun clone(): SparkExtraInfo = SparkExtraInfo(tags.map { it.clone() })

    fun deepCopy(): SparkExtraInfo = clone()

    companion object : ProtoModel.Parser<SparkExtraInfo> {
        val defaultInstance by lazy { SparkExtraInfo() }

        override fun protoUnmarshal(u: ProtoReader): SparkExtraInfo = u.readFieldSet().let { f ->
            SparkExtraInfo(tags = f.messages(1, Tag), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): SparkExtraInfo = json.decode(this, data)
    }
}
