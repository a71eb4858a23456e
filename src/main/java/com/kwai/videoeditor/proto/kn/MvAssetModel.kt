/*
 * Holds a music-video template asset: its id, resource path, three durations and a photo id. It
 * converts these to and from the protobuf wire form under fields 1 to 6, and to and from JSON.
 * Each field is written and read under the number that matches its place in the constructor.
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
 * The template asset of a project made from a music-video template.
 */
data class MvAssetModel(
    var mvId: String = "",
    var resourcePath: String = "",
    var duration: Double = 0.0,
    var tailDuration: Double = 0.0,
    var coverDuration: Double = 0.0,
    var photoId: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<MvAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, mvId)
        m.field(2, resourcePath)
        m.field(3, duration)
        m.field(4, tailDuration)
        m.field(5, coverDuration)
        m.field(6, photoId)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Passes values by position, so this call depends on the constructor order. Three of the
     * parameters are Doubles and three are Strings, so moving one of them would still compile and
     * would put a duration or an id into the wrong field. unknownFields is left out, so the copy
     * starts empty.
     */
    fun clone(): MvAssetModel = MvAssetModel(mvId, resourcePath, duration, tailDuration, coverDuration, photoId)

    fun deepCopy(): MvAssetModel = clone()

    companion object : ProtoModel.Parser<MvAssetModel> {
        val defaultInstance by lazy { MvAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): MvAssetModel = u.readFieldSet().let { f ->
            MvAssetModel(
                mvId = f.string(1),
                resourcePath = f.string(2),
                duration = f.double(3),
                tailDuration = f.double(4),
                coverDuration = f.double(5),
                photoId = f.string(6),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): MvAssetModel = json.decode(this, data)
    }
}
