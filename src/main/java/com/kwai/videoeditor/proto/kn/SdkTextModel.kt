/*
 * Converts SdkTextModel and its nested stroke, shadow, fill, gradient, background and layer
 * messages to and from the protobuf binary wire format. Each message type has three functions:
 * writeFields to encode it, computeSize to measure it, and readFields to decode it. The public
 * toJson, sizeOf, fromJson, writeTo and parseFrom functions pick one of these by overload and
 * forward to it. writeFields and computeSize must skip exactly the same default-valued fields, so
 * that the size computed and cached in serializedSize matches the bytes written. readFields
 * consumes tags until readTag returns 0, keeps defaults for absent fields, and hands every other
 * tag to reader.skip.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CodedSizes
import unnamed.ProtoContext
import unnamed.ProtoList.ProtoFieldBuilder
import unnamed.ProtoReader
import unnamed.ProtoWriter

/**
 * Every toJson/sizeOf overload pair below is chosen by the static type of its argument and
 * forwards to the encodeJson or computeSize of that type, so the JSON result is always empty.
 */
fun toJson(background: SdkDrawableBackground, context: ProtoContext): String {
    return encodeJson(background, context)
}

/**
 * Besides returning the size, computeSize stores the total in background.serializedSize, so
 * calling sizeOf also overwrites that cached value on the message.
 */
fun sizeOf(background: SdkDrawableBackground): Int {
    return computeSize(background)
}

fun toJson(content: SdkFillContent, context: ProtoContext): String {
    return encodeJson(content, context)
}

fun sizeOf(content: SdkFillContent): Int {
    return computeSize(content)
}

fun toJson(gradient: SdkFillGradient, context: ProtoContext): String {
    return encodeJson(gradient, context)
}

fun sizeOf(gradient: SdkFillGradient): Int {
    return computeSize(gradient)
}

fun toJson(shadow: SdkShadow, context: ProtoContext): String {
    return encodeJson(shadow, context)
}

fun sizeOf(shadow: SdkShadow): Int {
    return computeSize(shadow)
}

fun toJson(stroke: SdkStroke, context: ProtoContext): String {
    return encodeJson(stroke, context)
}

fun sizeOf(stroke: SdkStroke): Int {
    return computeSize(stroke)
}

fun toJson(layer: SdkTextLayer, context: ProtoContext): String {
    return encodeJson(layer, context)
}

fun sizeOf(layer: SdkTextLayer): Int {
    return computeSize(layer)
}

fun toJson(model: SdkTextModel, context: ProtoContext): String {
    return encodeJson(model, context)
}

fun sizeOf(model: SdkTextModel): Int {
    return computeSize(model)
}

/**
 * The companion receiver is passed as the builder argument only to select the matching
 * createDefault overload; the result is the same as SdkDrawableBackground() whatever json holds.
 */
fun SdkDrawableBackground.Companion.fromJson(context: ProtoContext, json: String): SdkDrawableBackground {
    return createDefault(this, context, json)
}

/**
 * writeFields emits only the tag/value pairs of the message's own fields and no outer length
 * prefix; a length prefix comes only from writeMessage when this message is nested in another.
 */
fun writeTo(background: SdkDrawableBackground, writer: ProtoWriter) {
    writeFields(background, writer)
}

/**
 * Decoding stops when readTag returns 0, so the reader's current bounds decide where this message
 * ends.
 */
fun SdkDrawableBackground.Companion.parseFrom(reader: ProtoReader): SdkDrawableBackground {
    return readFields(this, reader)
}

fun SdkFillContent.Companion.fromJson(context: ProtoContext, json: String): SdkFillContent {
    return createDefault(this, context, json)
}

fun writeTo(content: SdkFillContent, writer: ProtoWriter) {
    writeFields(content, writer)
}

fun SdkFillContent.Companion.parseFrom(reader: ProtoReader): SdkFillContent {
    return readFields(this, reader)
}

fun SdkFillGradient.Companion.fromJson(context: ProtoContext, json: String): SdkFillGradient {
    return createDefault(this, context, json)
}

fun writeTo(gradient: SdkFillGradient, writer: ProtoWriter) {
    writeFields(gradient, writer)
}

fun SdkFillGradient.Companion.parseFrom(reader: ProtoReader): SdkFillGradient {
    return readFields(this, reader)
}

fun SdkShadow.Companion.fromJson(context: ProtoContext, json: String): SdkShadow {
    return createDefault(this, context, json)
}

fun writeTo(shadow: SdkShadow, writer: ProtoWriter) {
    writeFields(shadow, writer)
}

fun SdkShadow.Companion.parseFrom(reader: ProtoReader): SdkShadow {
    return readFields(this, reader)
}

fun SdkStroke.Companion.fromJson(context: ProtoContext, json: String): SdkStroke {
    return createDefault(this, context, json)
}

fun writeTo(stroke: SdkStroke, writer: ProtoWriter) {
    writeFields(stroke, writer)
}

fun SdkStroke.Companion.parseFrom(reader: ProtoReader): SdkStroke {
    return readFields(this, reader)
}

fun SdkTextLayer.Companion.fromJson(context: ProtoContext, json: String): SdkTextLayer {
    return createDefault(this, context, json)
}

fun writeTo(layer: SdkTextLayer, writer: ProtoWriter) {
    writeFields(layer, writer)
}

fun SdkTextLayer.Companion.parseFrom(reader: ProtoReader): SdkTextLayer {
    return readFields(this, reader)
}

fun SdkTextModel.Companion.fromJson(context: ProtoContext, json: String): SdkTextModel {
    return createDefault(this, context, json)
}

fun writeTo(model: SdkTextModel, writer: ProtoWriter) {
    writeFields(model, writer)
}

fun SdkTextModel.Companion.parseFrom(reader: ProtoReader): SdkTextModel {
    return readFields(this, reader)
}

/**
 * Fields are written in ascending field-number order from 1 to 15, and each field holding its
 * default (empty string or list, 0, 0.0, false, null) is omitted. Unknown fields are appended
 * last.
 */
fun writeFields(model: SdkTextModel, writer: ProtoWriter) {
    val keyFrames = model.keyFrames
    if (!keyFrames.isEmpty()) {
        // Each keyframe gets its own tag 10 (field 1 shifted left by 3, with wire type 2 for
        // length-delimited). An empty list writes nothing, so on reading an empty list and a
        // missing field look the same.
        keyFrames.forEach { writer.tag(10).writeMessage(it) }
    }
    val timeRange = model.timeRange
    if (timeRange != null) {
        writer.tag(18).writeMessage(timeRange)
    }
    val text = model.text
    if (text.isNotEmpty()) {
        writer.tag(26).writeString(text)
    }
    val letterSpacing = model.letterSpacing
    // Kotlin compares primitive doubles by value here, so -0.0 equals 0.0 and is omitted, while
    // NaN is not equal to 0.0 and is written.
    if (letterSpacing != 0.0) {
        // Tag 33 is field 4 shifted left by 3 with wire type 1 (fixed 64-bit), which is the wire
        // type a double needs.
        writer.tag(33).writeDouble(letterSpacing)
    }
    val fontName = model.fontName
    if (fontName.isNotEmpty()) {
        writer.tag(42).writeString(fontName)
    }
    val fontPath = model.fontPath
    if (fontPath.isNotEmpty()) {
        writer.tag(50).writeString(fontPath)
    }
    val alignment = model.alignment
    if (alignment != 0) {
        // Tag 56 is field 7 shifted left by 3 with wire type 0 (varint).
        writer.tag(56).writeInt32(alignment)
    }
    val shadow = model.shadow
    if (shadow != null) {
        writer.tag(66).writeMessage(shadow)
    }
    val label = model.label
    if (label.isNotEmpty()) {
        writer.tag(74).writeString(label)
    }
    val strokes = model.strokes
    if (!strokes.isEmpty()) {
        strokes.forEach { writer.tag(82).writeMessage(it) }
    }
    val fill = model.fill
    if (fill != null) {
        writer.tag(90).writeMessage(fill)
    }
    val background = model.background
    if (background != null) {
        writer.tag(98).writeMessage(background)
    }
    val layers = model.layers
    if (!layers.isEmpty()) {
        layers.forEach { writer.tag(106).writeMessage(it) }
    }
    val visible = model.visible
    // Only true is written, because false is the default that readFields starts from when tag 112
    // (field 14, varint) is absent.
    if (visible) {
        writer.tag(112).writeBool(visible)
    }
    val duration = model.duration
    if (duration != 0L) {
        // Tag 120 is field 15 shifted left by 3 with wire type 0. The check is against 0L to match
        // the Long type of duration.
        writer.tag(120).writeInt64(duration)
    }
    if (!model.unknownFields.isEmpty()) {
        // Unknown fields are emitted after all known fields, so they do not keep their original
        // position among the known tags.
        writer.writeUnknown(model.unknownFields)
    }
}

/**
 * Each branch must mirror the branch of the same field in writeFields. Note that tagSize takes the
 * field number, whereas writer.tag takes the full tag. For example, tagSize(3) here pairs with
 * writer.tag(26) for text, because 26 is 3 shifted left by 3 plus wire type 2.
 */
fun computeSize(model: SdkTextModel): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val keyFrames = model.keyFrames
    if (keyFrames.isNotEmpty()) {
        // Repeated messages are counted per element: three keyframes add tagSize(1) three times,
        // each plus that keyframe's own messageSize.
        result += keyFrames.map { CodedSizes.tagSize(1) + CodedSizes.messageSize(it) }.sum()
    }
    val timeRange = model.timeRange
    if (timeRange != null) {
        result += CodedSizes.tagSize(2) + CodedSizes.messageSize(timeRange)
    }
    val text = model.text
    if (text.isNotEmpty()) {
        result += CodedSizes.tagSize(3) + CodedSizes.stringSize(text)
    }
    val letterSpacing = model.letterSpacing
    if (letterSpacing != 0.0) {
        result += CodedSizes.tagSize(4) + CodedSizes.doubleSize(letterSpacing)
    }
    val fontName = model.fontName
    if (fontName.isNotEmpty()) {
        result += CodedSizes.tagSize(5) + CodedSizes.stringSize(fontName)
    }
    val fontPath = model.fontPath
    if (fontPath.isNotEmpty()) {
        result += CodedSizes.tagSize(6) + CodedSizes.stringSize(fontPath)
    }
    val alignment = model.alignment
    if (alignment != 0) {
        result += CodedSizes.tagSize(7) + CodedSizes.int32Size(alignment)
    }
    val shadow = model.shadow
    if (shadow != null) {
        result += CodedSizes.tagSize(8) + CodedSizes.messageSize(shadow)
    }
    val label = model.label
    if (label.isNotEmpty()) {
        result += CodedSizes.tagSize(9) + CodedSizes.stringSize(label)
    }
    val strokes = model.strokes
    if (!strokes.isEmpty()) {
        result += strokes.map { CodedSizes.tagSize(10) + CodedSizes.messageSize(it) }.sum()
    }
    val fill = model.fill
    if (fill != null) {
        result += CodedSizes.tagSize(11) + CodedSizes.messageSize(fill)
    }
    val background = model.background
    if (background != null) {
        result += CodedSizes.tagSize(12) + CodedSizes.messageSize(background)
    }
    val layers = model.layers
    if (!layers.isEmpty()) {
        result += layers.map { CodedSizes.tagSize(13) + CodedSizes.messageSize(it) }.sum()
    }
    val visible = model.visible
    if (visible) {
        result += CodedSizes.tagSize(14) + CodedSizes.boolSize(visible)
    }
    val duration = model.duration
    if (duration != 0L) {
        result += CodedSizes.tagSize(15) + CodedSizes.int64Size(duration)
    }
    val unknownFields = model.unknownFields
    // Unknown fields are counted by summing value.size of every entry, with no separate tag bytes
    // added here, so the sizes stored in those values must already cover whatever writeUnknown
    // emits.
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    // Each call recomputes and overwrites serializedSize. The value stays correct only while no
    // field of the model changes after the call.
    model.serializedSize = totalSize
    return totalSize
}

/**
 * Locals start at the same defaults that writeFields omits, so a field missing from the input
 * comes back equal to its default. Repeated fields start as a null builder until their first
 * element arrives.
 */
fun readFields(builder: SdkTextModel.Companion, reader: ProtoReader): SdkTextModel {
    var keyFrames: ProtoFieldBuilder<VideoSubAssetAnimationKeyFrame>? = null
    var timeRange: TimeRangeModel? = null
    var text = ""
    var letterSpacing = 0.0
    var fontName = ""
    var fontPath = ""
    var alignment = 0
    var shadow: SdkShadow? = null
    var label = ""
    var strokes: ProtoFieldBuilder<SdkStroke>? = null
    var fill: SdkFillContent? = null
    var background: SdkDrawableBackground? = null
    var layers: ProtoFieldBuilder<SdkTextLayer>? = null
    var visible = false
    var duration = 0L
    // The loop ends only when readTag returns 0. Every other tag value is handled by one branch
    // and then the loop reads the next tag.
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                // The same builder is passed back in on each occurrence. Keyframes that are
                // interleaved with other fields are therefore still all collected, in the order
                // they arrive.
                keyFrames = reader.readRepeatedMessage(keyFrames, VideoSubAssetAnimationKeyFrame.ADAPTER, true)
            }
            18 -> {
                // A second tag 18 replaces the earlier timeRange instead of merging into it; the
                // same applies to shadow, fill and background below.
                timeRange = reader.readMessage(TimeRangeModel.ADAPTER)
            }
            26 -> {
                // For scalar fields the last occurrence wins: if text appears twice, only the
                // second string is kept.
                text = reader.readString()
            }
            33 -> {
                letterSpacing = reader.readDouble()
            }
            42 -> {
                fontName = reader.readString()
            }
            50 -> {
                fontPath = reader.readString()
            }
            56 -> {
                alignment = reader.readInt32()
            }
            66 -> {
                shadow = reader.readMessage(SdkShadow.ADAPTER)
            }
            74 -> {
                label = reader.readString()
            }
            82 -> {
                strokes = reader.readRepeatedMessage(strokes, SdkStroke.ADAPTER, true)
            }
            90 -> {
                fill = reader.readMessage(SdkFillContent.ADAPTER)
            }
            98 -> {
                background = reader.readMessage(SdkDrawableBackground.ADAPTER)
            }
            106 -> {
                layers = reader.readRepeatedMessage(layers, SdkTextLayer.ADAPTER, true)
            }
            112 -> {
                visible = reader.readBool()
            }
            120 -> {
                duration = reader.readInt64()
            }
            else -> {
                // This branch handles unknown field numbers and also known numbers sent with a
                // different wire type. For example, tag 24 (field 3 as a varint) does not match 26
                // and is skipped rather than read as text.
                reader.skip()
            }
        }
    }
    // reader.unknownFields() is called only after the loop has consumed every tag, so the message
    // receives whatever the reader gathered over the whole message.
    return SdkTextModel(
        keyFrames = ProtoFieldBuilder.build(keyFrames),
        timeRange = timeRange,
        text = text,
        letterSpacing = letterSpacing,
        fontName = fontName,
        fontPath = fontPath,
        alignment = alignment,
        shadow = shadow,
        label = label,
        strokes = ProtoFieldBuilder.build(strokes),
        fill = fill,
        background = background,
        layers = ProtoFieldBuilder.build(layers),
        visible = visible,
        duration = duration,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(model: SdkTextModel, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkTextModel.Companion, context: ProtoContext, json: String): SdkTextModel {
    return SdkTextModel()
}

/**
 * A stroke has two fields: color is string field 1 (tag 10), and width is double field 2 (tag 17,
 * that is 2 shifted left by 3 plus wire type 1). An empty color and a width of 0.0 are both left
 * out.
 */
fun writeFields(stroke: SdkStroke, writer: ProtoWriter) {
    val color = stroke.color
    if (color.isNotEmpty()) {
        writer.tag(10).writeString(color)
    }
    val width = stroke.width
    if (width != 0.0) {
        writer.tag(17).writeDouble(width)
    }
    if (!stroke.unknownFields.isEmpty()) {
        writer.writeUnknown(stroke.unknownFields)
    }
}

/**
 * This mirrors the writeFields for SdkStroke: tagSize(1) pairs with tag 10, and tagSize(2) pairs
 * with tag 17.
 */
fun computeSize(stroke: SdkStroke): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val color = stroke.color
    if (color.isNotEmpty()) {
        result += CodedSizes.tagSize(1) + CodedSizes.stringSize(color)
    }
    val width = stroke.width
    if (width != 0.0) {
        result += CodedSizes.tagSize(2) + CodedSizes.doubleSize(width)
    }
    val unknownFields = stroke.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    stroke.serializedSize = totalSize
    return totalSize
}

/**
 * This decodes the two stroke fields. Any other tag, including field 2 sent with a non-64-bit wire
 * type, goes to skip.
 */
fun readFields(builder: SdkStroke.Companion, reader: ProtoReader): SdkStroke {
    var color = ""
    var width = 0.0
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                color = reader.readString()
            }
            17 -> {
                width = reader.readDouble()
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkStroke(
        color = color,
        width = width,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(stroke: SdkStroke, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkStroke.Companion, context: ProtoContext, json: String): SdkStroke {
    return SdkStroke()
}

/**
 * All three numeric shadow fields are doubles written with wire type 1: radius uses tag 17,
 * offsetX tag 25 and offsetY tag 33, which are fields 2, 3 and 4. A shadow with an empty color and
 * zero values writes no known fields.
 */
fun writeFields(shadow: SdkShadow, writer: ProtoWriter) {
    val color = shadow.color
    if (color.isNotEmpty()) {
        writer.tag(10).writeString(color)
    }
    val radius = shadow.radius
    if (radius != 0.0) {
        writer.tag(17).writeDouble(radius)
    }
    val offsetX = shadow.offsetX
    if (offsetX != 0.0) {
        writer.tag(25).writeDouble(offsetX)
    }
    val offsetY = shadow.offsetY
    if (offsetY != 0.0) {
        writer.tag(33).writeDouble(offsetY)
    }
    if (!shadow.unknownFields.isEmpty()) {
        writer.writeUnknown(shadow.unknownFields)
    }
}

/**
 * Each non-default field counts tagSize for its field number plus doubleSize, or plus stringSize
 * for color, matching the writeFields for SdkShadow branch by branch.
 */
fun computeSize(shadow: SdkShadow): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val color = shadow.color
    if (color.isNotEmpty()) {
        result += CodedSizes.tagSize(1) + CodedSizes.stringSize(color)
    }
    val radius = shadow.radius
    if (radius != 0.0) {
        result += CodedSizes.tagSize(2) + CodedSizes.doubleSize(radius)
    }
    val offsetX = shadow.offsetX
    if (offsetX != 0.0) {
        result += CodedSizes.tagSize(3) + CodedSizes.doubleSize(offsetX)
    }
    val offsetY = shadow.offsetY
    if (offsetY != 0.0) {
        result += CodedSizes.tagSize(4) + CodedSizes.doubleSize(offsetY)
    }
    val unknownFields = shadow.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    shadow.serializedSize = totalSize
    return totalSize
}

/**
 * Starts from the defaults, so a shadow with only offsetY present decodes with an empty color and
 * a radius and offsetX of 0.0.
 */
fun readFields(builder: SdkShadow.Companion, reader: ProtoReader): SdkShadow {
    var color = ""
    var radius = 0.0
    var offsetX = 0.0
    var offsetY = 0.0
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                color = reader.readString()
            }
            17 -> {
                radius = reader.readDouble()
            }
            25 -> {
                offsetX = reader.readDouble()
            }
            33 -> {
                offsetY = reader.readDouble()
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkShadow(
        color = color,
        radius = radius,
        offsetX = offsetX,
        offsetY = offsetY,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(shadow: SdkShadow, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkShadow.Companion, context: ProtoContext, json: String): SdkShadow {
    return SdkShadow()
}

/**
 * Besides path, the background has dimensions as repeated int32 field 2 and size as message field
 * 3.
 */
fun writeFields(background: SdkDrawableBackground, writer: ProtoWriter) {
    val path = background.path
    if (path.isNotEmpty()) {
        writer.tag(10).writeString(path)
    }
    val dimensions = background.dimensions
    if (!dimensions.isEmpty()) {
        // All dimensions go out under a single tag 18 as one length-delimited block. writeList is
        // given int32Size to size the block and writeInt32 to write each element.
        writer.tag(18).writeList(dimensions, CodedSizes::int32Size, writer::writeInt32)
    }
    val size = background.size
    if (size != null) {
        writer.tag(26).writeMessage(size)
    }
    if (!background.unknownFields.isEmpty()) {
        writer.writeUnknown(background.unknownFields)
    }
}

fun computeSize(background: SdkDrawableBackground): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val path = background.path
    if (path.isNotEmpty()) {
        result += CodedSizes.tagSize(1) + CodedSizes.stringSize(path)
    }
    val dimensions = background.dimensions
    if (!dimensions.isEmpty()) {
        // For this packed list the tag is counted once and listSize covers the whole block. This
        // differs from repeated messages, where each element carries its own tag.
        result += CodedSizes.tagSize(2) + CodedSizes.listSize(dimensions, CodedSizes::int32Size)
    }
    val size = background.size
    if (size != null) {
        result += CodedSizes.tagSize(3) + CodedSizes.messageSize(size)
    }
    val unknownFields = background.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    background.serializedSize = totalSize
    return totalSize
}

fun readFields(builder: SdkDrawableBackground.Companion, reader: ProtoReader): SdkDrawableBackground {
    var path = ""
    var dimensions: ProtoFieldBuilder<Int>? = null
    var size: Size? = null
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                path = reader.readString()
            }
            // packed (18) and unpacked (16) encodings of the same field
            18, 16 -> {
                // Both encodings feed the same builder, so input that mixes packed chunks and
                // single unpacked values yields one combined list in arrival order.
                dimensions = reader.readRepeated(dimensions, reader::readInt32, false)
            }
            26 -> {
                // Size is a nested message decoded through its ADAPTER. A later tag 26 replaces an
                // earlier one.
                size = reader.readMessage(Size.ADAPTER)
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkDrawableBackground(
        path = path,
        dimensions = ProtoFieldBuilder.build(dimensions),
        size = size,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(background: SdkDrawableBackground, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkDrawableBackground.Companion, context: ProtoContext, json: String): SdkDrawableBackground {
    return SdkDrawableBackground()
}

/**
 * Name is string field 1 (tag 10) and gradient is an optional nested message at field 2 (tag 18).
 * A null gradient writes nothing.
 */
fun writeFields(content: SdkFillContent, writer: ProtoWriter) {
    val name = content.name
    if (name.isNotEmpty()) {
        writer.tag(10).writeString(name)
    }
    val gradient = content.gradient
    if (gradient != null) {
        writer.tag(18).writeMessage(gradient)
    }
    if (!content.unknownFields.isEmpty()) {
        writer.writeUnknown(content.unknownFields)
    }
}

/**
 * Adds the gradient's messageSize only when it is non-null, matching the null check in the
 * writeFields for SdkFillContent.
 */
fun computeSize(content: SdkFillContent): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val name = content.name
    if (name.isNotEmpty()) {
        result += CodedSizes.tagSize(1) + CodedSizes.stringSize(name)
    }
    val gradient = content.gradient
    if (gradient != null) {
        result += CodedSizes.tagSize(2) + CodedSizes.messageSize(gradient)
    }
    val unknownFields = content.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    content.serializedSize = totalSize
    return totalSize
}

/**
 * A missing tag 18 leaves gradient null rather than an empty gradient, which keeps a decoded fill
 * distinguishable from one that has an empty gradient.
 */
fun readFields(builder: SdkFillContent.Companion, reader: ProtoReader): SdkFillContent {
    var name = ""
    var gradient: SdkFillGradient? = null
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                name = reader.readString()
            }
            18 -> {
                gradient = reader.readMessage(SdkFillGradient.ADAPTER)
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkFillContent(
        name = name,
        gradient = gradient,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(content: SdkFillContent, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkFillContent.Companion, context: ProtoContext, json: String): SdkFillContent {
    return SdkFillContent()
}

/**
 * Type is int32 field 1 written as a varint under tag 8 (1 shifted left by 3 plus wire type 0).
 * Zero is omitted.
 */
fun writeFields(gradient: SdkFillGradient, writer: ProtoWriter) {
    val type = gradient.type
    if (type != 0) {
        writer.tag(8).writeInt32(type)
    }
    val colors = gradient.colors
    if (!colors.isEmpty()) {
        // Each color string is written under its own tag 18. Strings are length-delimited, so they
        // cannot be packed the way the int32 dimensions are.
        colors.forEach { writer.tag(18).writeString(it) }
    }
    if (!gradient.unknownFields.isEmpty()) {
        writer.writeUnknown(gradient.unknownFields)
    }
}

fun computeSize(gradient: SdkFillGradient): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val type = gradient.type
    if (type != 0) {
        result += CodedSizes.tagSize(1) + CodedSizes.int32Size(type)
    }
    val colors = gradient.colors
    if (!colors.isEmpty()) {
        // For two colors this adds tagSize(2) twice, plus the stringSize of each color, matching
        // the two tags that writeFields emits.
        result += colors.map { CodedSizes.tagSize(2) + CodedSizes.stringSize(it) }.sum()
    }
    val unknownFields = gradient.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    gradient.serializedSize = totalSize
    return totalSize
}

fun readFields(builder: SdkFillGradient.Companion, reader: ProtoReader): SdkFillGradient {
    var type = 0
    var colors: ProtoFieldBuilder<String>? = null
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            8 -> {
                type = reader.readInt32()
            }
            18 -> {
                // Each tag 18 appends one string to the shared builder, so the colors keep the
                // order in which they were written.
                colors = reader.readRepeated(colors, reader::readString, true)
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkFillGradient(
        type = type,
        colors = ProtoFieldBuilder.build(colors),
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(gradient: SdkFillGradient, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkFillGradient.Companion, context: ProtoContext, json: String): SdkFillGradient {
    return SdkFillGradient()
}

/**
 * The layer's text is string field 1 (tag 10). Its x and y are doubles at fields 2 and 3 (tags 17
 * and 25).
 */
fun writeFields(layer: SdkTextLayer, writer: ProtoWriter) {
    val text = layer.text
    if (text.isNotEmpty()) {
        writer.tag(10).writeString(text)
    }
    val x = layer.x
    // A layer at the origin (0.0, 0.0) writes no coordinate bytes and reads back as 0.0 for both,
    // thanks to the defaults in readFields.
    if (x != 0.0) {
        writer.tag(17).writeDouble(x)
    }
    val y = layer.y
    if (y != 0.0) {
        writer.tag(25).writeDouble(y)
    }
    if (!layer.unknownFields.isEmpty()) {
        writer.writeUnknown(layer.unknownFields)
    }
}

/**
 * This mirrors the writeFields for SdkTextLayer: tagSize(1) with stringSize for text, then
 * tagSize(2) and tagSize(3) with doubleSize for the coordinates.
 */
fun computeSize(layer: SdkTextLayer): Int {
    var result = 0
    var totalUnknownFieldsSize = 0
    val text = layer.text
    if (text.isNotEmpty()) {
        result += CodedSizes.tagSize(1) + CodedSizes.stringSize(text)
    }
    val x = layer.x
    if (x != 0.0) {
        result += CodedSizes.tagSize(2) + CodedSizes.doubleSize(x)
    }
    val y = layer.y
    if (y != 0.0) {
        result += CodedSizes.tagSize(3) + CodedSizes.doubleSize(y)
    }
    val unknownFields = layer.unknownFields
    unknownFields.entries.forEach { totalUnknownFieldsSize += it.value.size }
    val totalSize = result + totalUnknownFieldsSize
    layer.serializedSize = totalSize
    return totalSize
}

/**
 * Because each coordinate is stored by plain assignment, a repeated tag 17 or 25 keeps only its
 * last value.
 */
fun readFields(builder: SdkTextLayer.Companion, reader: ProtoReader): SdkTextLayer {
    var text = ""
    var x = 0.0
    var y = 0.0
    whileloop@ while (true) {
        when (reader.readTag()) {
            0 -> break@whileloop
            10 -> {
                text = reader.readString()
            }
            17 -> {
                x = reader.readDouble()
            }
            25 -> {
                y = reader.readDouble()
            }
            else -> {
                reader.skip()
            }
        }
    }
    return SdkTextLayer(
        text = text,
        x = x,
        y = y,
        unknownFields = reader.unknownFields()
    )
}

// JSON output is not produced; always empty.
fun encodeJson(layer: SdkTextLayer, context: ProtoContext): String {
    return ""
}

// JSON input is ignored; a default instance is returned.
fun createDefault(builder: SdkTextLayer.Companion, context: ProtoContext, json: String): SdkTextLayer {
    return SdkTextLayer()
}
