/*
 * Serializes and parses four protobuf messages (ReplaceableAsset, MusicRefInfo, ReplaceableText,
 * SparkTemplateProject) in the standard protobuf wire format, using ProtoWriter, ProtoReader and
 * CodedSizes. Each public extension just forwards to a matching function with a 2 suffix, which
 * holds the real logic for that type. For each message, computeSize2, writeTo2 and parseFrom2 must
 * agree on field numbers, tags and which default values are skipped. Only then do the bytes
 * counted, written and read line up. SparkTemplateProject nests the other messages as repeated
 * fields and is encoded through the writer's and reader's message calls.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.MusicRefInfo
import com.kwai.videoeditor.proto.kn.ProjectType
import com.kwai.videoeditor.proto.kn.ReplaceableAsset
import com.kwai.videoeditor.proto.kn.ReplaceableText
import com.kwai.videoeditor.proto.kn.SparkTemplateProject
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel

/**
 * Every public toProtoString, newDefaultInstance, writeTo, computeSize and parseFrom below is a
 * one-line forward to its 2-suffixed counterpart, so changes to a message's encoding go in that
 * counterpart.
 */
fun MusicRefInfo.toProtoString(protoContext: ProtoContext): String =toProtoString2(protoContext)

/**
 * Computes the serialized size of this message and caches it on the message.
 */
fun ReplaceableAsset.computeSize2(): Int {
  var result = 0
  val outputData = this.outputData
  // Zero is the proto3 default and is left out entirely, and writeTo2 skips the field under the
  // same test; if the two tests ever differ, cachedSize will no longer equal the number of bytes
  // written.
  if (outputData != 0L) {
    result += CodedSizes.calculator.tagSize(1)
        .plus(CodedSizes.calculator.int64Size(outputData))
  }
  val index = this.index
  if (index != 0) {
    result += CodedSizes.calculator.tagSize(2)
        .plus(CodedSizes.calculator.int32Size(index))
  }
  val type = this.type
  if (type != 0) {
    result += CodedSizes.calculator.tagSize(3)
        .plus(CodedSizes.calculator.int32Size(type))
  }
  // Fields the parser did not recognise are kept as raw entries, and each entry adds its own
  // stored size so they are counted as they will be re-emitted.
  result += this.unknownFields.entries.sumBy { it.value.size() }
  // The total is stored on the message as well as returned, so a later write can reuse it without
  // recounting.
  this.cachedSize = result
  return result
}

fun ReplaceableAsset.toProtoString(protoContext: ProtoContext): String =toProtoString2(protoContext)

fun ReplaceableText.toProtoString(protoContext: ProtoContext): String =toProtoString2(protoContext)

fun SparkTemplateProject.toProtoString(protoContext: ProtoContext): String =toProtoString2(protoContext)

fun MusicRefInfo.Companion.newDefaultInstance(
        protoContext: ProtoContext, value: String): MusicRefInfo =newDefaultInstance2(protoContext, value)

fun ReplaceableAsset.Companion.newDefaultInstance(
        protoContext: ProtoContext, value: String): ReplaceableAsset =newDefaultInstance2(protoContext, value)

fun ReplaceableText.Companion.newDefaultInstance(
        protoContext: ProtoContext, value: String): ReplaceableText =newDefaultInstance2(protoContext, value)

fun SparkTemplateProject.Companion.newDefaultInstance(
        protoContext: ProtoContext, value: String): SparkTemplateProject =newDefaultInstance2(protoContext, value)

fun MusicRefInfo.writeTo(protoWriter: ProtoWriter) =writeTo2(protoWriter)

fun ReplaceableAsset.writeTo(protoWriter: ProtoWriter) =writeTo2(protoWriter)

fun ReplaceableText.writeTo(protoWriter: ProtoWriter) =writeTo2(protoWriter)

fun SparkTemplateProject.writeTo(protoWriter: ProtoWriter) =writeTo2(protoWriter)

/**
 * Writes the non-default fields and the unknown fields of this message.
 */
fun ReplaceableAsset.writeTo2(writer: ProtoWriter) {
  val outputData = this.outputData
  if (outputData != 0L) {
    // Tag 8 is (1 << 3) | 0, meaning field 1 with varint wire type; 16 and 24 are fields 2 and 3
    // with the same wire type.
    writer.writeTag(8)
        .writeInt64(outputData)
  }
  val index = this.index
  if (index != 0) {
    writer.writeTag(16)
        .writeInt32(index)
  }
  val type = this.type
  if (type != 0) {
    writer.writeTag(24)
        .writeInt32(type)
  }
  // Unrecognised fields are written after all known fields, which keeps them in the output when a
  // message is read and written again.
  if (this.unknownFields.isNotEmpty()) {
    writer.writeUnknownFields(this.unknownFields)
  }
}

fun MusicRefInfo.computeSize(): Int =computeSize2()

fun ReplaceableAsset.computeSize(): Int =computeSize2()

fun ReplaceableText.computeSize(): Int =computeSize2()

fun SparkTemplateProject.computeSize(): Int =computeSize2()

fun MusicRefInfo.Companion.parseFrom(protoReader: ProtoReader): MusicRefInfo =parseFrom2(protoReader)

fun ReplaceableAsset.Companion.parseFrom(protoReader: ProtoReader): ReplaceableAsset =parseFrom2(protoReader)

fun ReplaceableText.Companion.parseFrom(protoReader: ProtoReader): ReplaceableText =parseFrom2(protoReader)

/**
 * Reads the fields of a [ReplaceableAsset] until the end tag.
 */
fun ReplaceableAsset.Companion.parseFrom2(protoReader: ProtoReader): ReplaceableAsset {
  // Locals start at the proto defaults, so a field absent from the stream ends up as 0.
  var outputData = 0L
  var index = 0
  var type = 0
  while (true) {
    // A tag of 0 marks the end of the message, and that branch is the loop's only exit; any other
    // unmatched tag is consumed by readUnknownField so parsing can continue past it.
    when (protoReader.readTag()) {
      0 -> return ReplaceableAsset(
          outputData = outputData,
          index = index,
          type = type,
          unknownFields = protoReader.unknownFields()
      )
      // If the same field number appears twice, the later assignment overwrites the earlier one,
      // so the last value in the stream wins.
      8 -> outputData = protoReader.readLong()
      16 -> index = protoReader.readInt32()
      24 -> type = protoReader.readInt32()
      else -> protoReader.readUnknownField()
    }
  }
}

fun SparkTemplateProject.Companion.parseFrom(protoReader: ProtoReader): SparkTemplateProject =parseFrom2(protoReader)

fun ReplaceableAsset.toProtoString2(protoContext: ProtoContext): String {
  return String()
}

fun ReplaceableAsset.Companion.newDefaultInstance2(
        protoContext: ProtoContext, value: String): ReplaceableAsset = ReplaceableAsset()

/**
 * Computes the serialized size of this message and caches it on the message.
 */
fun MusicRefInfo.computeSize2(): Int {
  var result = 0
  val refId = this.refId
  // An empty string is the default, so the field is skipped here exactly as in writeTo2.
  if (refId.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(1)
        .plus(CodedSizes.calculator.stringSize(refId))
  }
  val refName = this.refName
  if (refName.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(2)
        .plus(CodedSizes.calculator.stringSize(refName))
  }
  result += this.unknownFields.entries.sumBy { it.value.size() }
  this.cachedSize = result
  return result
}

/**
 * Writes the non-default fields and the unknown fields of this message.
 */
fun MusicRefInfo.writeTo2(writer: ProtoWriter) {
  val refId = this.refId
  if (refId.isNotEmpty()) {
    // Tag 10 is (1 << 3) | 2, meaning field 1 as length-delimited data, which strings use; 18 is
    // field 2 the same way.
    writer.writeTag(10)
        .writeString(refId)
  }
  val refName = this.refName
  if (refName.isNotEmpty()) {
    writer.writeTag(18)
        .writeString(refName)
  }
  if (this.unknownFields.isNotEmpty()) {
    writer.writeUnknownFields(this.unknownFields)
  }
}

/**
 * Reads the fields of a [MusicRefInfo] until the end tag.
 */
fun MusicRefInfo.Companion.parseFrom2(protoReader: ProtoReader): MusicRefInfo {
  var refId = ""
  var refName = ""
  while (true) {
    when (protoReader.readTag()) {
      0 -> return MusicRefInfo(
          refId = refId,
          refName = refName,
          unknownFields = protoReader.unknownFields()
      )
      // Only tags 10 and 18 are taken as strings; the same field numbers arriving with another
      // wire type fall to the unknown-field branch.
      10 -> refId = protoReader.readString()
      18 -> refName = protoReader.readString()
      else -> protoReader.readUnknownField()
    }
  }
}

fun MusicRefInfo.toProtoString2(protoContext: ProtoContext): String {
  return String()
}

fun MusicRefInfo.Companion.newDefaultInstance2(
        protoContext: ProtoContext, value: String): MusicRefInfo = MusicRefInfo()

/**
 * Computes the serialized size of this message and caches it on the message.
 */
fun ReplaceableText.computeSize2(): Int {
  var result = 0
  val inputText = this.inputText
  // inputText is an int64 on field 1, so only a nonzero value adds a tag plus its varint size.
  if (inputText != 0L) {
    result += CodedSizes.calculator.tagSize(1)
        .plus(CodedSizes.calculator.int64Size(inputText))
  }
  result += this.unknownFields.entries.sumBy { it.value.size() }
  this.cachedSize = result
  return result
}

/**
 * Writes the non-default fields and the unknown fields of this message.
 */
fun ReplaceableText.writeTo2(writer: ProtoWriter) {
  val inputText = this.inputText
  // Tag 8 matches field 1 from computeSize2 and the readLong branch in parseFrom2.
  if (inputText != 0L) {
    writer.writeTag(8)
        .writeInt64(inputText)
  }
  if (this.unknownFields.isNotEmpty()) {
    writer.writeUnknownFields(this.unknownFields)
  }
}

/**
 * Reads the fields of a [ReplaceableText] until the end tag.
 */
fun ReplaceableText.Companion.parseFrom2(protoReader: ProtoReader): ReplaceableText {
  var inputText = 0L
  while (true) {
    when (protoReader.readTag()) {
      0 -> return ReplaceableText(
          inputText = inputText,
          unknownFields = protoReader.unknownFields()
      )
      8 -> inputText = protoReader.readLong()
      else -> protoReader.readUnknownField()
    }
  }
}

fun ReplaceableText.toProtoString2(protoContext: ProtoContext): String {
  return String()
}

fun ReplaceableText.Companion.newDefaultInstance2(
        protoContext: ProtoContext, value: String): ReplaceableText = ReplaceableText()

/**
 * Computes the serialized size of this message and caches it on the message.
 */
fun SparkTemplateProject.computeSize2(): Int {
  var result = 0
  val projectType = this.projectType
  // The enum is tested by its numeric value, so an entry whose value is 0 counts as the default
  // and is not encoded.
  if (projectType.value != 0) {
    result += CodedSizes.calculator.tagSize(1)
        .plus(CodedSizes.calculator.enumSize(projectType))
  }
  val width = this.width
  if (width != 0) {
    result += CodedSizes.calculator.tagSize(2)
        .plus(CodedSizes.calculator.int32Size(width))
  }
  val height = this.height
  if (height != 0) {
    result += CodedSizes.calculator.tagSize(3)
        .plus(CodedSizes.calculator.int32Size(height))
  }
  val assets = this.assets
  if (assets.isNotEmpty()) {
    // Repeated message fields take one tag per element: for example, three assets cost 3 ×
    // tagSize(4) plus the sum of each element's messageSize.
    result += CodedSizes.calculator.tagSize(4)
        .times(assets.size)
        .plus(assets.sumBy(CodedSizes.calculator::messageSize))
  }
  val key = this.key
  if (key.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(5)
        .plus(CodedSizes.calculator.stringSize(key))
  }
  val stickers = this.stickers
  if (stickers.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(6)
        .times(stickers.size)
        .plus(stickers.sumBy(CodedSizes.calculator::messageSize))
  }
  val musics = this.musics
  if (musics.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(7)
        .times(musics.size)
        .plus(musics.sumBy(CodedSizes.calculator::messageSize))
  }
  val replaceableTexts = this.replaceableTexts
  if (replaceableTexts.isNotEmpty()) {
    result += CodedSizes.calculator.tagSize(8)
        .times(replaceableTexts.size)
        .plus(replaceableTexts.sumBy(CodedSizes.calculator::messageSize))
  }
  result += this.unknownFields.entries.sumBy { it.value.size() }
  this.cachedSize = result
  return result
}

/**
 * Writes the non-default fields and the unknown fields of this message.
 */
fun SparkTemplateProject.writeTo2(writer: ProtoWriter) {
  val type = this.projectType
  if (type.value != 0) {
    // Tag 8 writes projectType as field 1, a varint holding the enum value.
    writer.writeTag(8)
        .writeEnum(type)
  }
  val width = this.width
  if (width != 0) {
    writer.writeTag(16)
        .writeInt32(width)
  }
  val height = this.height
  if (height != 0) {
    writer.writeTag(24)
        .writeInt32(height)
  }
  val assets = this.assets
  if (assets.isNotEmpty()) {
    // Each element gets its own tag 34, which is (4 << 3) | 2, and elements are written in list
    // order; stickers, musics and replaceableTexts follow the same pattern with 50, 58 and 66.
    assets.forEach { writer.writeTag(34).writeMessage(it) }
  }
  val key = this.key
  if (key.isNotEmpty()) {
    writer.writeTag(42)
        .writeString(key)
  }
  val stickers = this.stickers
  if (stickers.isNotEmpty()) {
    stickers.forEach { writer.writeTag(50).writeMessage(it) }
  }
  val musics = this.musics
  if (musics.isNotEmpty()) {
    musics.forEach { writer.writeTag(58).writeMessage(it) }
  }
  val replaceableTexts = this.replaceableTexts
  if (replaceableTexts.isNotEmpty()) {
    replaceableTexts.forEach { writer.writeTag(66).writeMessage(it) }
  }
  if (this.unknownFields.isNotEmpty()) {
    writer.writeUnknownFields(this.unknownFields)
  }
}

/**
 * Reads the fields of a [SparkTemplateProject] until the end tag.
 */
fun SparkTemplateProject.Companion.parseFrom2(protoReader: ProtoReader): SparkTemplateProject {
  // The enum default comes from ProjectType.fromValue(0), so it matches the value that writeTo2
  // and computeSize2 treat as absent.
  var projectType: ProjectType = ProjectType.fromValue(0)
  // Repeated-field builders start as null and are created only when their tag first appears; the
  // result of each readMessage call replaces the builder it was given.
  var assets: MessageList.Builder<ReplaceableAsset>? = null
  var musics: MessageList.Builder<MusicRefInfo>? = null
  var key = ""
  var width = 0
  var height = 0
  var stickers: MessageList.Builder<SubtitleStickerAssetModel>? = null
  var replaceableTexts: MessageList.Builder<ReplaceableText>? = null
  while (true) {
    when (protoReader.readTag()) {
      // Each builder goes through MessageList.Builder.fixed, even when it is still null because
      // its field never occurred.
      0 -> return SparkTemplateProject(
          projectType = projectType,
          width = width,
          height = height,
          assets = MessageList.Builder.fixed(assets),
          key = key,
          stickers = MessageList.Builder.fixed(stickers),
          musics = MessageList.Builder.fixed(musics),
          replaceableTexts = MessageList.Builder.fixed(replaceableTexts),
          unknownFields = protoReader.unknownFields()
      )
      8 -> projectType = protoReader.readEnum(ProjectType)
      16 -> width = protoReader.readInt32()
      24 -> height = protoReader.readInt32()
      // Tags 34, 50, 58 and 66 map to fields 4 to 8 in the same order that writeTo2 uses; field 5
      // (tag 42) is the string key in between.
      34 -> assets = protoReader.readMessage(assets, ReplaceableAsset, true)
      42 -> key = protoReader.readString()
      50 -> stickers = protoReader.readMessage(stickers, SubtitleStickerAssetModel, true)
      58 -> musics = protoReader.readMessage(musics, MusicRefInfo, true)
      66 -> replaceableTexts = protoReader.readMessage(replaceableTexts, ReplaceableText, true)
      else -> protoReader.readUnknownField()
    }
  }
}

fun SparkTemplateProject.toProtoString2(protoContext: ProtoContext): String {
  return String()
}

fun SparkTemplateProject.Companion.newDefaultInstance2(
        protoContext: ProtoContext, value: String): SparkTemplateProject = SparkTemplateProject()
