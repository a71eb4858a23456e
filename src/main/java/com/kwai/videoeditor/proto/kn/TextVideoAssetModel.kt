/*
 * Declares no fields of its own. Parsing keeps only what f.unknown() returns, and writing sends
 * just those unknown fields back, so the message passes on whatever it was read with.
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
 * The text-video asset of a project made from text.
 */
data class TextVideoAssetModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<TextVideoAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    /**
     * The size comes from ProtoCodec over this instance, which holds only unknownFields.
     */
    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Returns a new empty instance, so a clone carries none of the unknown fields the original was
     * parsed with.
     */
    fun clone(): TextVideoAssetModel = TextVideoAssetModel()

    fun deepCopy(): TextVideoAssetModel = clone()

    companion object : ProtoModel.Parser<TextVideoAssetModel> {
        val defaultInstance by lazy { TextVideoAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): TextVideoAssetModel = u.readFieldSet().let { f ->
            TextVideoAssetModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): TextVideoAssetModel = json.decode(this, data)
    }
}
