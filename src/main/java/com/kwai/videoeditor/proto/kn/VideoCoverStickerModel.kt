/*
 * Holds a cover sticker's template id, image path, optional texts and font name, font values,
 * color, style flags and placement. Position defaults to 50.0, 50.0, rotation to 0 and scale to 1.
 * The four nullable strings are written only when set, the rest always go through m.field, and
 * protoUnmarshal reads fields 1 to 15 back under the same numbers. customDrawType and id both
 * return coverId.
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
 * A title sticker on the project's cover: which cover template it uses (coverId), its texts, font,
 * colour and style, and the image rendered for it (path).
 */
data class VideoCoverStickerModel(
    var coverId: String = "",
    var path: String = "",
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var text: String? = null,
    var fontId: String = "",
    var fontName: String? = null,
    var fontSize: Float = 0f,
    var color: Int = 0,
    var textStyle: Int = 0,
    var isCustom: Boolean = false,
    var positionX: Double = 50.0,
    var positionY: Double = 50.0,
    var rotation: Float = 0f,
    var scale: Float = 1f,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoCoverStickerModel> {
    private val sizeCell = CachedSizes.create(-1)

    /** Templates drawn by the app rather than from a file are named by their cover id. */
    val customDrawType: String
        get() = coverId

    /**
     * A read-only view of coverId, the same value customDrawType above returns.
     */
    val id: String
        get() = coverId

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, coverId)
        m.field(2, path)
        // The four nullable strings, fields 3, 4, 5 and 7, are skipped when null. For example, a
        // sticker with no subTitle writes no field 4.
        mainTitle?.let { m.field(3, it) }
        subTitle?.let { m.field(4, it) }
        text?.let { m.field(5, it) }
        m.field(6, fontId)
        fontName?.let { m.field(7, it) }
        m.field(8, fontSize)
        m.field(9, color)
        m.field(10, textStyle)
        m.field(11, isCustom)
        // positionX and positionY are doubles and go out as fields 12 and 13. rotation and scale
        // are floats and go out under 14 and 15.
        m.field(12, positionX)
        m.field(13, positionY)
        m.field(14, rotation)
        m.field(15, scale)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * copy() with an empty map keeps every other value, all of them strings and numbers, and drops
     * unknownFields. The new instance gets its own size cell.
     */
    fun clone(): VideoCoverStickerModel = copy(unknownFields = emptyMap())

    fun deepCopy(): VideoCoverStickerModel = clone()

    companion object : ProtoModel.Parser<VideoCoverStickerModel> {
        val defaultInstance by lazy { VideoCoverStickerModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoCoverStickerModel = u.readFieldSet().let { f ->
            VideoCoverStickerModel(
                coverId = f.string(1),
                path = f.string(2),
                mainTitle = f.string(3),
                subTitle = f.string(4),
                text = f.string(5),
                fontId = f.string(6),
                fontName = f.string(7),
                fontSize = f.float(8),
                color = f.int(9),
                textStyle = f.int(10),
                isCustom = f.bool(11),
                positionX = f.double(12),
                positionY = f.double(13),
                rotation = f.float(14),
                scale = f.float(15),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoCoverStickerModel = json.decode(this, data)
    }
}
