package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * The template asset of a project made from a music-video template.
 */
data class MvAssetModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<MvAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): MvAssetModel = MvAssetModel()

    fun deepCopy(): MvAssetModel = clone()

    companion object : ProtoModel.Parser<MvAssetModel> {
        val defaultInstance by lazy { MvAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): MvAssetModel = u.readFieldSet().let { f ->
            MvAssetModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): MvAssetModel = json.decode(this, data)
    }
}
