/*
 * Does the wire and JSON work for the messages that delegate to it. JSON goes through a
 * ProtoContext. TextModel and TextResource are written field by field through ProtoWriter helpers
 * that leave out default values. They are read back by collecting every field of the message into
 * a ProtoFieldSet and looking each one up by number. The field numbers in each marshalProto and
 * unmarshalProto pair must match, and any field left unread is carried as an unknown field so a
 * round trip keeps it.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.Shift
import com.kwai.videoeditor.proto.kn.Stroke
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import com.kwai.videoeditor.proto.kn.VideoEffectModel

/** Wire and JSON coding of the messages that hand it their work (TextModel, TextResource, ...). */
object ProtoCodec {
    /** Encoded size of a message; stored as its cached size too. */
    fun computeProtoSize(message: ProtoModel<*>): Int {
        // The size comes from fully encoding the message, so it costs a whole marshal; the result
        // is cached on the message as well as returned.
        val size = ProtoWriter.encode(message).size
        message.setCachedProtoSize(size)
        return size
    }

    fun marshalJson(message: ProtoEncodable, json: ProtoContext): String = json.encode(message)

    fun <T> unmarshalJson(parser: ProtoParser<T>, json: ProtoContext, data: String): T = json.decode(parser, data)

    /**
     * Fields are written as numbers 1 to 31 in order. Zeros, false, empty strings and null
     * messages are omitted, so an all-default TextModel writes only its unknown fields. stroke and
     * textResources are lists, written as one tagged message per element.
     */
    fun marshalProto(message: TextModel, m: ProtoWriter) {
        m.field(1, message.text)
        m.field(2, message.styleId)
        m.field(3, message.fontId)
        m.field(4, message.effectId)
        m.field(5, message.alignment)
        m.field(6, message.outlineWidth)
        m.field(7, message.shadowWidth)
        m.field(8, message.letterSpacing)
        m.field(9, message.lineSpacing)
        m.field(10, message.maxWidth)
        m.field(11, message.enabled)
        m.field(12, message.stroke)
        m.field(13, message.vertical)
        m.field(14, message.duration)
        m.field(15, message.layer)
        m.field(16, message.flowerWordPath)
        m.field(17, message.inAnimation)
        m.field(18, message.outAnimation)
        m.field(19, message.comboAnimation)
        m.field(20, message.offsetX)
        m.field(21, message.offsetY)
        m.field(22, message.speed)
        m.field(23, message.shift)
        m.field(24, message.order)
        m.field(25, message.transform)
        m.field(26, message.effectSourcePath)
        m.field(27, message.zOrder)
        m.field(28, message.textResources)
        m.field(29, message.locked)
        m.field(30, message.visible)
        m.field(31, message.reversed)
        // Unknown fields go after the known ones, as their stored raw bytes with tags included.
        m.writeUnknownFields(message.unknownFields)
    }

    /**
     * Named arguments are evaluated in the order written, so f.unknown() runs after every lookup
     * and sees only the numbers none of them asked for. Moving it earlier would turn known fields
     * into unknown ones. Absent fields read as 0, false, "", null or an empty list.
     */
    fun unmarshalProto(parser: TextModel.Companion, u: ProtoReader): TextModel = u.readFieldSet().let { f ->
            TextModel(
                    text = f.string(1),
                    styleId = f.int(2),
                    fontId = f.string(3),
                    effectId = f.int(4),
                    alignment = f.int(5),
                    outlineWidth = f.int(6),
                    shadowWidth = f.int(7),
                    letterSpacing = f.int(8),
                    lineSpacing = f.int(9),
                    maxWidth = f.int(10),
                    enabled = f.bool(11),
                    stroke = f.messages(12, Stroke),
                    vertical = f.bool(13),
                    duration = f.double(14),
                    layer = f.int(15),
                    flowerWordPath = f.string(16),
                    inAnimation = f.message(17, VideoEffectModel),
                    outAnimation = f.message(18, VideoEffectModel),
                    comboAnimation = f.message(19, VideoEffectModel),
                    offsetX = f.double(20),
                    offsetY = f.double(21),
                    speed = f.int(22),
                    shift = f.message(23, Shift),
                    order = f.int(24),
                    transform = f.message(25, AssetTransform),
                    effectSourcePath = f.string(26),
                    zOrder = f.int(27),
                    textResources = f.messages(28, TextResource),
                    locked = f.bool(29),
                    visible = f.bool(30),
                    reversed = f.bool(31),
                    unknownFields = f.unknown()
                )
        }

    fun marshalProto(message: TextResource, m: ProtoWriter) {
        m.field(1, message.resourceId)
        m.field(2, message.resType)
        m.field(3, message.resPath)
        m.writeUnknownFields(message.unknownFields)
    }

    /**
     * resType is read as a varint number and mapped through the ResourceType companion; an absent
     * field maps the number 0.
     */
    fun unmarshalProto(parser: TextResource.Companion, u: ProtoReader): TextResource = u.readFieldSet().let { f ->
            TextResource(
                    resourceId = f.int(1),
                    resType = f.enum(2, ResourceType),
                    resPath = f.string(3),
                    unknownFields = f.unknown()
                )
        }
}
