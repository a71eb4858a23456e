package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * A text sticker (subtitle sticker) on the project's timeline.
 */
data class SubtitleStickerAssetModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<SubtitleStickerAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): SubtitleStickerAssetModel = SubtitleStickerAssetModel()

    fun deepCopy(): SubtitleStickerAssetModel = clone()

    companion object : ProtoModel.Parser<SubtitleStickerAssetModel> {
        val defaultInstance by lazy { SubtitleStickerAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): SubtitleStickerAssetModel = u.readFieldSet().let { f ->
            SubtitleStickerAssetModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): SubtitleStickerAssetModel = json.decode(this, data)
    }
}
