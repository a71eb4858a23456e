/*
 * Holds a category id, bright and soften amounts, and a list of VideoDeformModel. These are
 * written as fields 1 to 4, followed by unknown fields, and read back under the same numbers, with
 * each deform model parsed by its own companion.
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
 * Beauty and face-shape settings of a clip.
 */
data class VideoBeautyModel(
    var categoryId: String = "",
    var bright: Float = 0f,
    var soften: Float = 0f,
    var deformModels: List<VideoDeformModel> = listOf(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoBeautyModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * bright and soften are written as floats under 2 and 3, matching f.float(2) and f.float(3) on
     * read.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, categoryId)
        m.field(2, bright)
        m.field(3, soften)
        m.field(4, deformModels)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Arguments go by position in declaration order. Every deform model is cloned, and
     * unknownFields is not passed, so the copy's map is empty.
     */
    fun clone(): VideoBeautyModel = VideoBeautyModel(categoryId, bright, soften, deformModels.map { it.clone() })

    fun deepCopy(): VideoBeautyModel = clone()

    companion object : ProtoModel.Parser<VideoBeautyModel> {
        val defaultInstance by lazy { VideoBeautyModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoBeautyModel = u.readFieldSet().let { f ->
            VideoBeautyModel(
                categoryId = f.string(1),
                bright = f.float(2),
                soften = f.float(3),
                deformModels = f.messages(4, VideoDeformModel),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoBeautyModel = json.decode(this, data)
    }
}
