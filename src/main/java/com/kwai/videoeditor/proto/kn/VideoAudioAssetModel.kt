package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * An audio track of the project.
 */
data class VideoAudioAssetModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoAudioAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): VideoAudioAssetModel = VideoAudioAssetModel()

    fun deepCopy(): VideoAudioAssetModel = clone()

    companion object : ProtoModel.Parser<VideoAudioAssetModel> {
        val defaultInstance by lazy { VideoAudioAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoAudioAssetModel = u.readFieldSet().let { f ->
            VideoAudioAssetModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoAudioAssetModel = json.decode(this, data)
    }
}
