/*
 * Groups two optional nested records, Spark data and music-video data, and converts them to and
 * from the protobuf wire form under fields 1 and 2, and to and from JSON. Either record may be
 * null. protoUnmarshal gets each one back through f.message, with that record's companion as
 * parser.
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
 * Data kept with a project besides its model.
 */
data class ExtraInfo(
    var sparkExtraInfo: SparkExtraInfo? = null,
    var mvExtraInfo: MvExtraInfo? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<ExtraInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, sparkExtraInfo)
        m.field(2, mvExtraInfo)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Clones each nested record that is present and leaves a missing one null. unknownFields is
     * not copied, so the copy starts with an empty map.
     */
    fun clone(): ExtraInfo = ExtraInfo(sparkExtraInfo = sparkExtraInfo?.clone(), mvExtraInfo = mvExtraInfo?.clone())

    fun deepCopy(): ExtraInfo = clone()

    companion object : ProtoModel.Parser<ExtraInfo> {
        val defaultInstance by lazy { ExtraInfo() }

        override fun protoUnmarshal(u: ProtoReader): ExtraInfo = u.readFieldSet().let { f ->
            ExtraInfo(
                sparkExtraInfo = f.message(1, SparkExtraInfo),
                mvExtraInfo = f.message(2, MvExtraInfo),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): ExtraInfo = json.decode(this, data)
    }
}
