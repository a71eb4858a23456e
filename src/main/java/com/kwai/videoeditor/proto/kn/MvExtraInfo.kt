/*
 * Holds the music-video type of a project, MvType.Default unless set, and converts it to and from
 * the protobuf wire form as enum field 1, and to and from JSON. protoUnmarshal hands the MvType
 * companion to the reader as the enum's parser.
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
 * Music-video template data kept with a project.
 */
data class MvExtraInfo(
    var mvType: MvType = MvType.Default,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<MvExtraInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, mvType)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies only the type. MvType values are shared objects or holders of a single val number, so
     * no deeper copy is needed; unknownFields starts empty.
     */
    fun clone(): MvExtraInfo = MvExtraInfo(mvType)

    fun deepCopy(): MvExtraInfo = clone()

    companion object : ProtoModel.Parser<MvExtraInfo> {
        val defaultInstance by lazy { MvExtraInfo() }

        override fun protoUnmarshal(u: ProtoReader): MvExtraInfo = u.readFieldSet().let { f ->
            MvExtraInfo(mvType = f.enum(1, MvType), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): MvExtraInfo = json.decode(this, data)
    }
}
