/*
 * Models a text sticker made of an optional asset, an optional TextModel, separately held
 * TextStyleFields, plain settings and key frames. Construction pushes a given style into the text
 * model. Writing sends field 3 from the text model's style when there is one, and cloning copies
 * that same style value. So the style held by the text model is the one that is both written and
 * copied.
 */
package com.kwai.videoeditor.proto.kn

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextStyleFields
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.style
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.useStyle
import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * A text sticker (subtitle sticker) on the project's timeline: its id and ranges (asset), its text
 * model with the style fields the text model has no field for, and the item's own settings.
 */
data class SubtitleStickerAssetModel(
    var asset: VideoAssetModel? = null,
    var textModel: TextModel? = null,
    var style: TextStyleFields? = null,
    var type: Int = 0,
    var stickerType: String = "",
    var bindTrackId: Long = 0L,
    var keyFrames: List<PropertyKeyFrame> = emptyList(),
    var from: String = "",
    var applyAll: Boolean = false,
    var defaultText: Boolean = false,
    var textSize: Float = 0f,
    var sourceType: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<SubtitleStickerAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    /**
     * Runs on every constructor call, including protoUnmarshal and clone, so a parsed or copied
     * sticker has its style applied to its text model. Nothing happens when either style or
     * textModel is null.
     */
    init {
        style?.let { textModel?.useStyle(it) }
    }

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, asset)
        m.field(2, textModel)
        // Prefers the style read from textModel. It falls back to the style field when textModel
        // is null or its style is null.
        m.field(3, textModel?.style ?: style)
        m.field(4, type)
        m.field(5, stickerType)
        m.field(6, bindTrackId)
        m.field(7, keyFrames)
        m.field(8, from)
        m.field(9, applyAll)
        m.field(10, defaultText)
        m.field(11, textSize)
        m.field(12, sourceType)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /** A copy sharing no message with this one: its own text model and style. */
    fun clone(): SubtitleStickerAssetModel = SubtitleStickerAssetModel(asset?.clone(), textModel?.deepCopy(),
        (textModel?.style ?: style)?.copy(), type, stickerType, bindTrackId, keyFrames.map { it.clone() }, from,
        applyAll, defaultText, textSize, sourceType)

    /**
     * Same as clone. clone passes constructor arguments by position in declaration order, so
     * adding or reordering a property means updating that call too. clone deep-copies the asset,
     * text model, style and key frames, and leaves unknownFields empty.
     */
    fun deepCopy(): SubtitleStickerAssetModel = clone()

    companion object : ProtoModel.Parser<SubtitleStickerAssetModel> {
        val defaultInstance by lazy { SubtitleStickerAssetModel() }

        // Reads each field under the number protoMarshal writes it with. style comes from field 3,
        // and the constructor's init block then applies it to the parsed textModel.
        override fun protoUnmarshal(u: ProtoReader): SubtitleStickerAssetModel = u.readFieldSet().let { f ->
            SubtitleStickerAssetModel(
                asset = f.message(1, VideoAssetModel),
                textModel = f.message(2, TextModel),
                style = f.message(3, TextStyleFields),
                type = f.int(4),
                stickerType = f.string(5),
                bindTrackId = f.long(6),
                keyFrames = f.messages(7, PropertyKeyFrame),
                from = f.string(8),
                applyAll = f.bool(9),
                defaultText = f.bool(10),
                textSize = f.float(11),
                sourceType = f.int(12),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): SubtitleStickerAssetModel = json.decode(this, data)
    }
}
