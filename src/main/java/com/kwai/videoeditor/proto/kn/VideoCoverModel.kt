/*
 * Describes the cover: id, path, two optional TimeRangeModel ranges, a cover type, an optional
 * NewVideoCoverModel, two image paths and a list of VideoCoverStickerModel stickers. These are
 * written as fields 1 to 9, then any unknown fields. protoUnmarshal reads each number back into
 * the same property, so numbers must change in both places together.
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
 * The project's cover.
 */
data class VideoCoverModel(
    var id: Long = 0L,
    var path: String = "",
    var clipRange: TimeRangeModel? = null,
    var displayRange: TimeRangeModel? = null,
    var coverType: Int = 0,
    var newCoverModel: NewVideoCoverModel? = null,
    var imagePath: String = "",
    var originImagePath: String = "",
    var stickers: List<VideoCoverStickerModel> = listOf(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoCoverModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, id)
        m.field(2, path)
        m.field(3, clipRange)
        m.field(4, displayRange)
        m.field(5, coverType)
        m.field(6, newCoverModel)
        m.field(7, imagePath)
        m.field(8, originImagePath)
        m.field(9, stickers)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Positional arguments follow declaration order. Both ranges, the new cover model and every
     * sticker are cloned, and null ones stay null. unknownFields starts empty.
     */
    fun clone(): VideoCoverModel = VideoCoverModel(id, path, clipRange?.clone(), displayRange?.clone(), coverType, newCoverModel?.clone(), imagePath, originImagePath, stickers.map { it.clone() })

    fun deepCopy(): VideoCoverModel = clone()

    companion object : ProtoModel.Parser<VideoCoverModel> {
        val defaultInstance by lazy { VideoCoverModel() }

        // Each nested message is read with its own type's companion: TimeRangeModel for both
        // ranges, NewVideoCoverModel for field 6 and VideoCoverStickerModel for the stickers.
        override fun protoUnmarshal(u: ProtoReader): VideoCoverModel = u.readFieldSet().let { f ->
            VideoCoverModel(
                id = f.long(1),
                path = f.string(2),
                clipRange = f.message(3, TimeRangeModel),
                displayRange = f.message(4, TimeRangeModel),
                coverType = f.int(5),
                newCoverModel = f.message(6, NewVideoCoverModel),
                imagePath = f.string(7),
                originImagePath = f.string(8),
                stickers = f.messages(9, VideoCoverStickerModel),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoCoverModel = json.decode(this, data)
    }
}
