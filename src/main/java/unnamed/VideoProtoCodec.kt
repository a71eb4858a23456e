/*
 * Encodes and decodes a group of video-editing model messages in the protocol buffer binary
 * format, with one overload group per message type. For each type, computeSerializedSize adds up
 * tag and value byte counts, and writeFields sends the same fields through a ProtoWriter.
 * readFields reads tags from a ProtoReader into local variables and then builds a new instance
 * from them. writeTo, parseFrom and computeSize only forward to those three methods, while
 * buildDefault/newDefault return all-default instances and toText/emptyText return an empty
 * string. Any field equal to its default (zero, false, empty string, null nested message, enum
 * value 0) is left out of both the size and the output, so the size path and the write path must
 * test the same fields in the same way.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.proto.kn.OriginalMetaInfo
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.proto.kn.Shift
import com.kwai.videoeditor.proto.kn.Size
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import com.kwai.videoeditor.proto.kn.VideoEffectParamModel
import com.kwai.videoeditor.proto.kn.VideoSubAssetAnimationKeyFrame

// Wire tags used below are (field number << 3) | wire type.
object VideoProtoCodec {
	/**
	 * Returns the exact byte count that writeFields(VideoAssetModel) produces. It adds tagSize(n)
	 * plus the value size for each non-default field, then the recorded size of each unknown
	 * field. For example, a model with only assetId = 300 costs 1 tag byte plus 2 varint bytes, 3
	 * in all, because tag 8 is wire type 0 and 300 needs two 7-bit groups. Nested messages are
	 * length-delimited, so a parent needs this count before it can write the nested bytes.
	 */
	@JvmStatic
	public fun computeSerializedSize(model: VideoAssetModel): Int {
		var total = 0
		val assetId = model.assetId
		// Each skip test here mirrors the test in writeFields. If the two ever differ, a parent's
		// length prefix taken from this size will not match the bytes actually written.
		if (assetId != 0L) {
			total += CodedSizes.tagSize(1) + CodedSizes.longSize(assetId)
		}
		val assetPath = model.assetPath
		// Only emptiness is tested here. The byte count for a non-empty string comes from
		// stringSize, not from length, since length counts UTF-16 chars.
		if (assetPath.length > 0) {
			total += CodedSizes.tagSize(2) + CodedSizes.stringSize(assetPath)
		}
		val clipRange = model.clipRange
		// A null range is absent from the wire. A non-null range is counted even when all of its
		// own fields are default, so null and an empty range stay distinct after encoding.
		if (clipRange != null) {
			total += CodedSizes.tagSize(3) + CodedSizes.messageSize(clipRange)
		}
		val displayRange = model.displayRange
		if (displayRange != null) {
			total += CodedSizes.tagSize(4) + CodedSizes.messageSize(displayRange)
		}
		val timeRange = model.timeRange
		if (timeRange != null) {
			total += CodedSizes.tagSize(5) + CodedSizes.messageSize(timeRange)
		}
		val speed = model.speed
		// A double uses wire type 1, so its value is a fixed 8 bytes whatever the number. Field 6
		// with wire type 1 gives the tag 49 that writeFields uses.
		if (speed != 0.0) {
			total += CodedSizes.tagSize(6) + CodedSizes.doubleSize(speed)
		}
		val sourceRange = model.sourceRange
		if (sourceRange != null) {
			total += CodedSizes.tagSize(7) + CodedSizes.messageSize(sourceRange)
		}
		val assetProjectPath = model.assetProjectPath
		if (assetProjectPath.length > 0) {
			total += CodedSizes.tagSize(8) + CodedSizes.stringSize(assetProjectPath)
		}
		// Unknown fields add their own recorded sizes. writeFields appends the same entries after
		// the known fields, so both places must walk the same map for the count to match.
		val unknownFields = model.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		// The total is cached on the model as well as returned; both hold the same value.
		model.cachedProtoSize = total
		return total
	}

	/**
	 * Forwards to newDefault, which builds a new VideoAssetModel and reads neither context nor
	 * text, so the result always has every field at its default.
	 */
	@JvmStatic
	public fun buildDefault(builder: VideoAssetModel.Companion, context: ProtoContext, text: String):
			VideoAssetModel {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun newDefault(builder: VideoAssetModel.Companion, context: ProtoContext, text: String):
			VideoAssetModel {
		return VideoAssetModel()
	}

	// The text form is not produced; always empty.
	@JvmStatic
	public fun emptyText(model: VideoAssetModel, context: ProtoContext): String {
		return ""
	}

	/**
	 * Emits only the field bodies, with no outer tag or length prefix. A caller that nests this
	 * message adds those itself, and the number of bytes written equals
	 * computeSerializedSize(model).
	 */
	@JvmStatic
	public fun writeTo(model: VideoAssetModel, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	/**
	 * Consumes tags until readTag yields 0; readFields holds the per-tag handling.
	 */
	@JvmStatic
	public fun parseFrom(builder: VideoAssetModel.Companion, reader: ProtoReader): VideoAssetModel {
		return readFields(builder, reader)
	}

	/**
	 * Every toText overload delegates to the emptyText overload for the same type.
	 */
	@JvmStatic
	public fun toText(model: VideoAssetModel, context: ProtoContext): String {
		return emptyText(model, context)
	}

	@JvmStatic
	public fun buildDefault(builder: TimeRangeModel.Companion, context: ProtoContext, text: String):
			TimeRangeModel {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun newDefault(builder: TimeRangeModel.Companion, context: ProtoContext, text: String):
			TimeRangeModel {
		return TimeRangeModel()
	}

	@JvmStatic
	public fun emptyText(model: TimeRangeModel, context: ProtoContext): String {
		return ""
	}

	/**
	 * Two doubles, each a 1-byte tag plus 8 fixed bytes. A range with start 1.5 and duration 2.0
	 * costs 9 + 9 = 18 bytes; with start 0.0 it drops to 9, because the zero start is skipped.
	 */
	@JvmStatic
	public fun computeSerializedSize(model: TimeRangeModel): Int {
		var total = 0
		val start = model.start
		if (start != 0.0) {
			total += CodedSizes.tagSize(1) + CodedSizes.doubleSize(start)
		}
		val duration = model.duration
		if (duration != 0.0) {
			total += CodedSizes.tagSize(2) + CodedSizes.doubleSize(duration)
		}
		val unknownFields = model.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		model.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun writeTo(model: TimeRangeModel, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: TimeRangeModel.Companion, reader: ProtoReader): TimeRangeModel {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun toText(model: TimeRangeModel, context: ProtoContext): String {
		return emptyText(model, context)
	}

	/**
	 * Alias for computeSerializedSize, so calling it also refreshes cachedProtoSize.
	 */
	@JvmStatic
	public fun computeSize(model: TimeRangeModel): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun buildDefault(builder: VideoSubAssetAnimationKeyFrame.Companion, context: ProtoContext,
			text: String): VideoSubAssetAnimationKeyFrame {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun newDefault(builder: VideoSubAssetAnimationKeyFrame.Companion, context: ProtoContext,
			text: String): VideoSubAssetAnimationKeyFrame {
		return VideoSubAssetAnimationKeyFrame()
	}

	@JvmStatic
	public fun emptyText(frame: VideoSubAssetAnimationKeyFrame, context: ProtoContext): String {
		return ""
	}

	/**
	 * timeStamp is field 1 as a fixed 8-byte double and interpolation is field 3 as a varint (tag
	 * 24 in writeFields), so only interpolation's size depends on its value. The nested
	 * assetTransform is counted whenever it is non-null.
	 */
	@JvmStatic
	public fun computeSerializedSize(frame: VideoSubAssetAnimationKeyFrame): Int {
		var total = 0
		val timeStamp = frame.timeStamp
		if (timeStamp != 0.0) {
			total += CodedSizes.tagSize(1) + CodedSizes.doubleSize(timeStamp)
		}
		val transform = frame.assetTransform
		if (transform != null) {
			total += CodedSizes.tagSize(2) + CodedSizes.messageSize(transform)
		}
		val interpolation = frame.interpolation
		if (interpolation != 0) {
			total += CodedSizes.tagSize(3) + CodedSizes.intSize(interpolation)
		}
		val unknownFields = frame.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		frame.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun writeTo(frame: VideoSubAssetAnimationKeyFrame, writer: ProtoWriter) {
		writeFields(frame, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: VideoSubAssetAnimationKeyFrame.Companion, reader: ProtoReader):
			VideoSubAssetAnimationKeyFrame {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun buildDefault(builder: MaskOption.Companion, context: ProtoContext, text: String):
			MaskOption {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun toText(option: MaskOption, context: ProtoContext): String {
		return emptyText(option, context)
	}

	@JvmStatic
	public fun newDefault(builder: MaskOption.Companion, context: ProtoContext, text: String): MaskOption {
		return MaskOption()
	}

	@JvmStatic
	public fun emptyText(option: MaskOption, context: ProtoContext): String {
		return ""
	}

	/**
	 * feather and bias are floats (wire type 5, 4 bytes), while scaleX and scaleY are doubles
	 * (wire type 1, 8 bytes). Every field number here is at most 9, so each tag takes a single
	 * byte.
	 */
	@JvmStatic
	public fun computeSerializedSize(option: MaskOption): Int {
		var total = 0
		val type = option.type
		// The test compares the enum's numeric value, not the constant itself, so any MaskType
		// whose value is 0 counts as default and is left out.
		if (type.value != 0) {
			total += CodedSizes.tagSize(1) + CodedSizes.enumSize(type)
		}
		val id = option.id
		if (id.length > 0) {
			total += CodedSizes.tagSize(2) + CodedSizes.stringSize(id)
		}
		val url = option.url
		if (url.length > 0) {
			total += CodedSizes.tagSize(3) + CodedSizes.stringSize(url)
		}
		val transform = option.transform
		if (transform != null) {
			total += CodedSizes.tagSize(4) + CodedSizes.messageSize(transform)
		}
		val feather = option.feather
		// Float fields use wire type 5: field 5 gives (5 << 3) | 5 = 45 and field 6 gives 53, the
		// tags writeFields uses for feather and bias.
		if (feather != 0.0f) {
			total += CodedSizes.tagSize(5) + CodedSizes.floatSize(feather)
		}
		val bias = option.bias
		if (bias != 0.0f) {
			total += CodedSizes.tagSize(6) + CodedSizes.floatSize(bias)
		}
		val isReverse = option.isReverse
		// A bool is counted only when true, so false and absent look the same on the wire and both
		// read back as false.
		if (isReverse) {
			total += CodedSizes.tagSize(7) + CodedSizes.boolSize(isReverse)
		}
		// scaleX and scaleY are read straight from the model rather than through a local, but they
		// follow the same skip-when-zero rule as the other doubles.
		if (option.scaleX != 0.0) {
			total += CodedSizes.tagSize(8) + CodedSizes.doubleSize(option.scaleX)
		}
		if (option.scaleY != 0.0) {
			total += CodedSizes.tagSize(9) + CodedSizes.doubleSize(option.scaleY)
		}
		val unknownFields = option.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		option.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun writeTo(option: MaskOption, writer: ProtoWriter) {
		writeFields(option, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: MaskOption.Companion, reader: ProtoReader): MaskOption {
		return readFields(builder, reader)
	}

	/**
	 * Thirteen double fields and two bool fields, all with field numbers 1 to 15, so every tag is
	 * one byte. With every field set, the size is 13 × (1 + 8) + 2 × (1 + 1) = 121 bytes, plus any
	 * unknown fields.
	 */
	@JvmStatic
	public fun computeSerializedSize(transform: AssetTransform): Int {
		var total = 0
		val position = transform.position
		if (position != 0.0) {
			total += CodedSizes.tagSize(1) + CodedSizes.doubleSize(position)
		}
		val scale = transform.scale
		if (scale != 0.0) {
			total += CodedSizes.tagSize(2) + CodedSizes.doubleSize(scale)
		}
		val rotation = transform.rotation
		if (rotation != 0.0) {
			total += CodedSizes.tagSize(3) + CodedSizes.doubleSize(rotation)
		}
		val anchor = transform.anchor
		if (anchor != 0.0) {
			total += CodedSizes.tagSize(4) + CodedSizes.doubleSize(anchor)
		}
		val crop = transform.crop
		if (crop != 0.0) {
			total += CodedSizes.tagSize(5) + CodedSizes.doubleSize(crop)
		}
		val tiltX = transform.tiltX
		if (tiltX != 0.0) {
			total += CodedSizes.tagSize(6) + CodedSizes.doubleSize(tiltX)
		}
		val tiltY = transform.tiltY
		if (tiltY != 0.0) {
			total += CodedSizes.tagSize(7) + CodedSizes.doubleSize(tiltY)
		}
		val uniformScale = transform.uniformScale
		if (uniformScale != 0.0) {
			total += CodedSizes.tagSize(8) + CodedSizes.doubleSize(uniformScale)
		}
		val opacity = transform.opacity
		if (opacity != 0.0) {
			total += CodedSizes.tagSize(9) + CodedSizes.doubleSize(opacity)
		}
		val uniformScaleEnabled = transform.uniformScaleEnabled
		if (uniformScaleEnabled) {
			total += CodedSizes.tagSize(10) + CodedSizes.boolSize(uniformScaleEnabled)
		}
		val tiltEnabled = transform.tiltEnabled
		if (tiltEnabled) {
			total += CodedSizes.tagSize(11) + CodedSizes.boolSize(tiltEnabled)
		}
		// Fields 12 to 15 are walked as (field number, value) pairs. These numbers must match the
		// literal tags 97, 105, 113 and 121 in writeFields, which are (12..15 << 3) | 1.
		for ((field, value) in listOf(12 to transform.x, 13 to transform.y, 14 to transform.width, 15 to transform.height)) {
			if (value != 0.0) {
				total += CodedSizes.tagSize(field) + CodedSizes.doubleSize(value)
			}
		}
		val unknownFields = transform.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		transform.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun newDefault(builder: AssetTransform.Companion, context: ProtoContext, text: String):
			AssetTransform {
		return AssetTransform()
	}

	@JvmStatic
	public fun emptyText(transform: AssetTransform, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun writeTo(model: AssetTransform, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: AssetTransform.Companion, reader: ProtoReader): AssetTransform {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun toText(transform: AssetTransform, context: ProtoContext): String {
		return emptyText(transform, context)
	}

	/**
	 * videoAsset is a whole VideoAssetModel nested as field 1, so this size also grows with that
	 * model's own nested time ranges and strings. Adding a field to VideoAssetModel therefore
	 * changes the size here too.
	 */
	@JvmStatic
	public fun computeSerializedSize(model: VideoEffectModel): Int {
		var total = 0
		val videoAsset = model.videoAsset
		if (videoAsset != null) {
			total += CodedSizes.tagSize(1) + CodedSizes.messageSize(videoAsset)
		}
		val effectName = model.effectName
		if (effectName.length > 0) {
			total += CodedSizes.tagSize(2) + CodedSizes.stringSize(effectName)
		}
		val effectPath = model.effectPath
		if (effectPath.length > 0) {
			total += CodedSizes.tagSize(3) + CodedSizes.stringSize(effectPath)
		}
		val effectId = model.effectId
		// effectId is a long varint under field 4 and effectType an int varint under field 5.
		// Their byte counts grow with magnitude, unlike the fixed-width doubles elsewhere.
		if (effectId != 0L) {
			total += CodedSizes.tagSize(4) + CodedSizes.longSize(effectId)
		}
		val effectType = model.effectType
		if (effectType != 0) {
			total += CodedSizes.tagSize(5) + CodedSizes.intSize(effectType)
		}
		val param = model.param
		if (param != null) {
			total += CodedSizes.tagSize(6) + CodedSizes.messageSize(param)
		}
		val unknownFields = model.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		model.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun writeTo(model: VideoEffectModel, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: VideoEffectModel.Companion, reader: ProtoReader): VideoEffectModel {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun buildDefault(builder: VideoEffectModel.Companion, context: ProtoContext, text: String):
			VideoEffectModel {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun newDefault(builder: VideoEffectModel.Companion, context: ProtoContext, text: String):
			VideoEffectModel {
		return VideoEffectModel()
	}

	@JvmStatic
	public fun emptyText(model: VideoEffectModel, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun toText(model: VideoEffectModel, context: ProtoContext): String {
		return emptyText(model, context)
	}

	/**
	 * The only known field is type, field 1 as a varint. An instance with type 0 and no unknown
	 * fields has size 0 and writes no bytes.
	 */
	@JvmStatic
	public fun computeSerializedSize(model: VideoEffectParamModel): Int {
		var total = 0
		val type = model.type
		if (type != 0) {
			total += CodedSizes.tagSize(1) + CodedSizes.intSize(type)
		}
		val unknownFields = model.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		model.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun newDefault(builder: VideoEffectParamModel.Companion, context: ProtoContext, text: String):
			VideoEffectParamModel {
		return VideoEffectParamModel()
	}

	@JvmStatic
	public fun emptyText(model: VideoEffectParamModel, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun writeTo(model: VideoEffectParamModel, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: VideoEffectParamModel.Companion, reader: ProtoReader):
			VideoEffectParamModel {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun buildDefault(builder: VideoEffectParamModel.Companion, context: ProtoContext, text: String):
			VideoEffectParamModel {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun toText(model: VideoEffectParamModel, context: ProtoContext): String {
		return emptyText(model, context)
	}

	@JvmStatic
	public fun newDefault(builder: PropertyKeyFrame.Companion, context: ProtoContext, text: String):
			PropertyKeyFrame {
		return PropertyKeyFrame()
	}

	@JvmStatic
	public fun emptyText(frame: PropertyKeyFrame, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun buildDefault(builder: PropertyKeyFrame.Companion, context: ProtoContext, text: String):
			PropertyKeyFrame {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun toText(frame: PropertyKeyFrame, context: ProtoContext): String {
		return emptyText(frame, context)
	}

	/**
	 * Both nested messages are optional and counted only when non-null. timeStamp uses field 1
	 * with wire type 1, the same as in VideoSubAssetAnimationKeyFrame, so both types write tag 9
	 * for it.
	 */
	@JvmStatic
	public fun computeSerializedSize(propertyFrame: PropertyKeyFrame): Int {
		var total = 0
		val timeStamp = propertyFrame.timeStamp
		if (timeStamp != 0.0) {
			total += CodedSizes.tagSize(1) + CodedSizes.doubleSize(timeStamp)
		}
		val assetTransform = propertyFrame.assetTransform
		if (assetTransform != null) {
			total += CodedSizes.tagSize(2) + CodedSizes.messageSize(assetTransform)
		}
		val maskOption = propertyFrame.maskOption
		if (maskOption != null) {
			total += CodedSizes.tagSize(3) + CodedSizes.messageSize(maskOption)
		}
		val unknownFields = propertyFrame.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		propertyFrame.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun writeTo(frame: PropertyKeyFrame, writer: ProtoWriter) {
		writeFields(frame, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: PropertyKeyFrame.Companion, reader: ProtoReader): PropertyKeyFrame {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun buildDefault(builder: Shift.Companion, context: ProtoContext, text: String): Shift {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun buildDefault(builder: OriginalMetaInfo.Companion, context: ProtoContext, text: String):
			OriginalMetaInfo {
		return newDefault(builder, context, text)
	}

	/**
	 * width and height are int varints. For width 1920 and height 1080, each value needs 2 varint
	 * bytes plus a 1-byte tag, 6 bytes in total.
	 */
	@JvmStatic
	public fun computeSerializedSize(size: Size): Int {
		var total = 0
		val width = size.width
		if (width != 0) {
			total += CodedSizes.tagSize(1) + CodedSizes.intSize(width)
		}
		val height = size.height
		if (height != 0) {
			total += CodedSizes.tagSize(2) + CodedSizes.intSize(height)
		}
		val unknownFields = size.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		size.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun buildDefault(builder: AssetTransform.Companion, context: ProtoContext, text: String):
			AssetTransform {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun computeSize(model: VideoAssetModel): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun computeSize(model: AssetTransform): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun newDefault(builder: Shift.Companion, context: ProtoContext, text: String): Shift {
		return Shift()
	}

	@JvmStatic
	public fun computeSize(model: VideoEffectParamModel): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun toText(frame: VideoSubAssetAnimationKeyFrame, context: ProtoContext): String {
		return emptyText(frame, context)
	}

	@JvmStatic
	public fun computeSize(model: VideoEffectModel): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun emptyText(shift: Shift, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun computeSize(frame: VideoSubAssetAnimationKeyFrame): Int {
		return computeSerializedSize(frame)
	}

	/**
	 * Mixes every value kind in this codec: int varints, a long varint (duration), a fixed 8-byte
	 * double (audioDuration) and a fixed 4-byte float (videoDuration). Field numbers go up to 11,
	 * so each tag is still one byte.
	 */
	@JvmStatic
	public fun computeSerializedSize(info: OriginalMetaInfo): Int {
		var total = 0
		val frameRate = info.frameRate
		if (frameRate != 0) {
			total += CodedSizes.tagSize(1) + CodedSizes.intSize(frameRate)
		}
		val assetVideoFrameRate = info.assetVideoFrameRate
		if (assetVideoFrameRate != 0) {
			total += CodedSizes.tagSize(2) + CodedSizes.intSize(assetVideoFrameRate)
		}
		val audioDuration = info.audioDuration
		if (audioDuration != 0.0) {
			total += CodedSizes.tagSize(3) + CodedSizes.doubleSize(audioDuration)
		}
		val videoDuration = info.videoDuration
		// videoDuration is a Float compared with 0.0f and sized as 4 bytes, whereas audioDuration
		// above is a Double sized as 8.
		if (videoDuration != 0.0f) {
			total += CodedSizes.tagSize(4) + CodedSizes.floatSize(videoDuration)
		}
		val duration = info.duration
		if (duration != 0L) {
			total += CodedSizes.tagSize(5) + CodedSizes.longSize(duration)
		}
		val rotation = info.rotation
		if (rotation != 0) {
			total += CodedSizes.tagSize(6) + CodedSizes.intSize(rotation)
		}
		val type = info.type
		if (type != 0) {
			total += CodedSizes.tagSize(7) + CodedSizes.intSize(type)
		}
		val name = info.name
		if (name.length > 0) {
			total += CodedSizes.tagSize(8) + CodedSizes.stringSize(name)
		}
		val codecName = info.codecName
		if (codecName.length > 0) {
			total += CodedSizes.tagSize(9) + CodedSizes.stringSize(codecName)
		}
		val level = info.level
		if (level != 0) {
			total += CodedSizes.tagSize(10) + CodedSizes.intSize(level)
		}
		val format = info.format
		if (format != 0) {
			total += CodedSizes.tagSize(11) + CodedSizes.intSize(format)
		}
		val unknownFields = info.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		info.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun newDefault(builder: OriginalMetaInfo.Companion, context: ProtoContext, text: String):
			OriginalMetaInfo {
		return OriginalMetaInfo()
	}

	@JvmStatic
	public fun emptyText(info: OriginalMetaInfo, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun writeTo(model: OriginalMetaInfo, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: OriginalMetaInfo.Companion, reader: ProtoReader): OriginalMetaInfo {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun toText(info: OriginalMetaInfo, context: ProtoContext): String {
		return emptyText(info, context)
	}

	@JvmStatic
	public fun buildDefault(builder: Size.Companion, context: ProtoContext, text: String): Size {
		return newDefault(builder, context, text)
	}

	@JvmStatic
	public fun computeSize(model: OriginalMetaInfo): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun newDefault(builder: Size.Companion, context: ProtoContext, text: String): Size {
		return Size()
	}

	@JvmStatic
	public fun emptyText(size: Size, context: ProtoContext): String {
		return ""
	}

	@JvmStatic
	public fun writeTo(model: Size, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun parseFrom(builder: Size.Companion, reader: ProtoReader): Size {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun toText(size: Size, context: ProtoContext): String {
		return emptyText(size, context)
	}

	@JvmStatic
	public fun computeSize(model: Size): Int {
		return computeSerializedSize(model)
	}

	/**
	 * Same layout as TimeRangeModel: two doubles at fields 1 and 2, written with tags 9 and 17.
	 */
	@JvmStatic
	public fun computeSerializedSize(shift: Shift): Int {
		var total = 0
		val x = shift.x
		if (x != 0.0) {
			total += CodedSizes.tagSize(1) + CodedSizes.doubleSize(x)
		}
		val y = shift.y
		if (y != 0.0) {
			total += CodedSizes.tagSize(2) + CodedSizes.doubleSize(y)
		}
		val unknownFields = shift.unknownFields
		for (unknownField in unknownFields.entries) {
			total += unknownField.value.size()
		}
		shift.cachedProtoSize = total
		return total
	}

	@JvmStatic
	public fun computeSize(model: Shift): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun computeSize(model: MaskOption): Int {
		return computeSerializedSize(model)
	}

	@JvmStatic
	public fun writeTo(model: Shift, writer: ProtoWriter) {
		writeFields(model, writer)
	}

	@JvmStatic
	public fun toText(model: Shift, context: ProtoContext): String {
		return emptyText(model, context)
	}

	@JvmStatic
	public fun parseFrom(builder: Shift.Companion, reader: ProtoReader): Shift {
		return readFields(builder, reader)
	}

	@JvmStatic
	public fun computeSize(model: PropertyKeyFrame): Int {
		return computeSerializedSize(model)
	}

	/**
	 * Calls mergeFields and then returns the same shift object it received, not a new instance.
	 */
	@JvmStatic
	public fun merge(shift: Shift, other: Shift): Shift {
		mergeFields(shift, other)
		return shift
	}

	// Merging keeps the receiver unchanged.
	@JvmStatic
	public fun mergeFields(shift: Shift, other: Shift): Shift {
		return shift
	}

	/**
	 * Writes fields in ascending field number, each under a literal tag. 8 is field 1 as a varint,
	 * 18 is field 2 length-delimited, 26/34/42/58 are the nested ranges, 49 is field 6 as a fixed
	 * 64-bit double and 66 is field 8 as a string. Every condition matches computeSerializedSize,
	 * so the bytes written equal the computed size.
	 */
	@JvmStatic
	public fun writeFields(model: VideoAssetModel, writer: ProtoWriter) {
		val assetId = model.assetId
		if (assetId != 0L) {
			writer.writeTag(8).writeLong(assetId)
		}
		val assetPath = model.assetPath
		if (assetPath.length > 0) {
			writer.writeTag(18).writeString(assetPath)
		}
		val clipRange = model.clipRange
		if (clipRange != null) {
			writer.writeTag(26).writeMessage(clipRange)
		}
		val displayRange = model.displayRange
		if (displayRange != null) {
			writer.writeTag(34).writeMessage(displayRange)
		}
		val timeRange = model.timeRange
		if (timeRange != null) {
			writer.writeTag(42).writeMessage(timeRange)
		}
		val speed = model.speed
		if (speed != 0.0) {
			writer.writeTag(49).writeDouble(speed)
		}
		val sourceRange = model.sourceRange
		if (sourceRange != null) {
			writer.writeTag(58).writeMessage(sourceRange)
		}
		val assetProjectPath = model.assetProjectPath
		if (assetProjectPath.length > 0) {
			writer.writeTag(66).writeString(assetProjectPath)
		}
		val unknownFields = model.unknownFields
		// Unknown fields go last, after every known field; an empty map writes nothing.
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Each local starts at the default that writeFields skips, so an omitted field reads back
	 * unchanged. Dispatch is on the full tag, wire type included. For example, field 6 arriving as
	 * a varint has tag 48, matches no branch, is skipped, and leaves speed at 0.0. If a tag
	 * repeats, each occurrence overwrites the last, so a nested range is replaced rather than
	 * combined.
	 */
	@JvmStatic
	public fun readFields(builder: VideoAssetModel.Companion, reader: ProtoReader): VideoAssetModel {
		var assetId: Long = 0
		var assetPath: String = ""
		var clipRange: TimeRangeModel? = null
		var displayRange: TimeRangeModel? = null
		var timeRange: TimeRangeModel? = null
		var speed: Double = 0.0
		var sourceRange: TimeRangeModel? = null
		var assetProjectPath: String = ""
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				// A tag of 0 ends the loop. Field number 0 is not valid in the format, so 0 can
				// never be a real field's tag.
				0 -> break
				8 -> assetId = reader.readLong()
				18 -> assetPath = reader.readString()
				26 -> clipRange = reader.readMessage(TimeRangeModel.Companion)
				34 -> displayRange = reader.readMessage(TimeRangeModel.Companion)
				42 -> timeRange = reader.readMessage(TimeRangeModel.Companion)
				49 -> speed = reader.readDouble()
				58 -> sourceRange = reader.readMessage(TimeRangeModel.Companion)
				66 -> assetProjectPath = reader.readString()
				else -> reader.skipField()
			}
		}
		// The unknown-field map is taken from the reader only after the loop, once every tag has
		// been consumed, and passed in last.
		return VideoAssetModel(assetId, assetPath, clipRange, displayRange, timeRange, speed,
				sourceRange, assetProjectPath, reader.unknownFields())
	}

	/**
	 * Double fields use tags 8n + 1, running from 9 for field 1 to 73 for field 9. The two bools
	 * use wire type 0, so field 10 gives 80 and field 11 gives 88.
	 */
	@JvmStatic
	public fun writeFields(model: AssetTransform, writer: ProtoWriter) {
		val position = model.position
		if (position != 0.0) {
			writer.writeTag(9).writeDouble(position)
		}
		val scale = model.scale
		if (scale != 0.0) {
			writer.writeTag(17).writeDouble(scale)
		}
		val rotation = model.rotation
		if (rotation != 0.0) {
			writer.writeTag(25).writeDouble(rotation)
		}
		val anchor = model.anchor
		if (anchor != 0.0) {
			writer.writeTag(33).writeDouble(anchor)
		}
		val crop = model.crop
		if (crop != 0.0) {
			writer.writeTag(41).writeDouble(crop)
		}
		val tiltX = model.tiltX
		if (tiltX != 0.0) {
			writer.writeTag(49).writeDouble(tiltX)
		}
		val tiltY = model.tiltY
		if (tiltY != 0.0) {
			writer.writeTag(57).writeDouble(tiltY)
		}
		val uniformScale = model.uniformScale
		if (uniformScale != 0.0) {
			writer.writeTag(65).writeDouble(uniformScale)
		}
		val opacity = model.opacity
		if (opacity != 0.0) {
			writer.writeTag(73).writeDouble(opacity)
		}
		val uniformScaleEnabled = model.uniformScaleEnabled
		if (uniformScaleEnabled) {
			writer.writeTag(80).writeBool(uniformScaleEnabled)
		}
		val tiltEnabled = model.tiltEnabled
		if (tiltEnabled) {
			writer.writeTag(88).writeBool(tiltEnabled)
		}
		// x, y, width and height are fields 12 to 15. Their tags must equal those
		// computeSerializedSize derives from its (field, value) pairs.
		if (model.x != 0.0) {
			writer.writeTag(97).writeDouble(model.x)
		}
		if (model.y != 0.0) {
			writer.writeTag(105).writeDouble(model.y)
		}
		if (model.width != 0.0) {
			writer.writeTag(113).writeDouble(model.width)
		}
		if (model.height != 0.0) {
			writer.writeTag(121).writeDouble(model.height)
		}
		val unknownFields = model.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Tag numbers and value types here mirror writeFields(AssetTransform). Any tag outside that
	 * set, including a known field number with another wire type, goes to skipField.
	 */
	@JvmStatic
	public fun readFields(builder: AssetTransform.Companion, reader: ProtoReader): AssetTransform {
		var position: Double = 0.0
		var scale: Double = 0.0
		var rotation: Double = 0.0
		var anchor: Double = 0.0
		var crop: Double = 0.0
		var tiltX: Double = 0.0
		var tiltY: Double = 0.0
		var uniformScale: Double = 0.0
		var opacity: Double = 0.0
		var uniformScaleEnabled: Boolean = false
		var tiltEnabled: Boolean = false
		var x = 0.0
		var y = 0.0
		var width = 0.0
		var height = 0.0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				9 -> position = reader.readDouble()
				17 -> scale = reader.readDouble()
				25 -> rotation = reader.readDouble()
				33 -> anchor = reader.readDouble()
				41 -> crop = reader.readDouble()
				49 -> tiltX = reader.readDouble()
				57 -> tiltY = reader.readDouble()
				65 -> uniformScale = reader.readDouble()
				73 -> opacity = reader.readDouble()
				80 -> uniformScaleEnabled = reader.readBool()
				88 -> tiltEnabled = reader.readBool()
				97 -> x = reader.readDouble()
				105 -> y = reader.readDouble()
				113 -> width = reader.readDouble()
				121 -> height = reader.readDouble()
				else -> reader.skipField()
			}
		}
		// Constructor order differs from field order. The unknown-field map sits between
		// tiltEnabled and x, so the four trailing doubles are passed after it; reordering these
		// arguments would shift values between fields.
		return AssetTransform(position, scale, rotation, anchor, crop, tiltX, tiltY, uniformScale,
				opacity, uniformScaleEnabled, tiltEnabled, reader.unknownFields(), x, y, width, height)
	}

	/**
	 * Tag 18 is field 2 length-delimited for assetTransform and tag 26 is field 3 for maskOption.
	 * As nested messages, each is framed by its byte length, which comes from that type's
	 * computeSerializedSize.
	 */
	@JvmStatic
	public fun writeFields(frame: PropertyKeyFrame, writer: ProtoWriter) {
		val timeStamp = frame.timeStamp
		if (timeStamp != 0.0) {
			writer.writeTag(9).writeDouble(timeStamp)
		}
		val assetTransform = frame.assetTransform
		if (assetTransform != null) {
			writer.writeTag(18).writeMessage(assetTransform)
		}
		val maskOption = frame.maskOption
		if (maskOption != null) {
			writer.writeTag(26).writeMessage(maskOption)
		}
		val unknownFields = frame.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Both nested values stay null unless their tag appears. A PropertyKeyFrame with neither tag
	 * therefore has no transform and no mask, and it is not given empty instances.
	 */
	@JvmStatic
	public fun readFields(builder: PropertyKeyFrame.Companion, reader: ProtoReader): PropertyKeyFrame {
		var timeStamp: Double = 0.0
		var assetTransform: AssetTransform? = null
		var maskOption: MaskOption? = null
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				9 -> timeStamp = reader.readDouble()
				18 -> assetTransform = reader.readMessage(AssetTransform.Companion)
				26 -> maskOption = reader.readMessage(MaskOption.Companion)
				else -> reader.skipField()
			}
		}
		return PropertyKeyFrame(timeStamp, assetTransform, maskOption, reader.unknownFields())
	}

	/**
	 * interpolation uses tag 24, field 3 with wire type 0. A value of 0 is never written and reads
	 * back as 0.
	 */
	@JvmStatic
	public fun writeFields(frame: VideoSubAssetAnimationKeyFrame, writer: ProtoWriter) {
		val timeStamp = frame.timeStamp
		if (timeStamp != 0.0) {
			writer.writeTag(9).writeDouble(timeStamp)
		}
		val transform = frame.assetTransform
		if (transform != null) {
			writer.writeTag(18).writeMessage(transform)
		}
		val interpolation = frame.interpolation
		if (interpolation != 0) {
			writer.writeTag(24).writeInt(interpolation)
		}
		val unknownFields = frame.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Mirrors writeFields(VideoSubAssetAnimationKeyFrame) tag for tag. The nested AssetTransform
	 * stays null when tag 18 is absent.
	 */
	@JvmStatic
	public fun readFields(builder: VideoSubAssetAnimationKeyFrame.Companion, reader: ProtoReader):
			VideoSubAssetAnimationKeyFrame {
		var timeStamp: Double = 0.0
		var transform: AssetTransform? = null
		var interpolation: Int = 0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				9 -> timeStamp = reader.readDouble()
				18 -> transform = reader.readMessage(AssetTransform.Companion)
				24 -> interpolation = reader.readInt()
				else -> reader.skipField()
			}
		}
		return VideoSubAssetAnimationKeyFrame(timeStamp, transform, interpolation, reader.unknownFields())
	}

	/**
	 * videoAsset is field 1 but length-delimited, so its tag is 10, not 8 as a varint field 1
	 * would be. The param message at field 6 likewise uses tag 50.
	 */
	@JvmStatic
	public fun writeFields(frame: VideoEffectModel, writer: ProtoWriter) {
		val videoAsset = frame.videoAsset
		if (videoAsset != null) {
			writer.writeTag(10).writeMessage(videoAsset)
		}
		val effectName = frame.effectName
		if (effectName.length > 0) {
			writer.writeTag(18).writeString(effectName)
		}
		val effectPath = frame.effectPath
		if (effectPath.length > 0) {
			writer.writeTag(26).writeString(effectPath)
		}
		val effectId = frame.effectId
		if (effectId != 0L) {
			writer.writeTag(32).writeLong(effectId)
		}
		val effectType = frame.effectType
		if (effectType != 0) {
			writer.writeTag(40).writeInt(effectType)
		}
		val param = frame.param
		if (param != null) {
			writer.writeTag(50).writeMessage(param)
		}
		val unknownFields = frame.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * A mismatched wire type falls through to skipField. For example, field 5 sent as
	 * length-delimited has tag 42 and leaves effectType at 0.
	 */
	@JvmStatic
	public fun readFields(builder: VideoEffectModel.Companion, reader: ProtoReader): VideoEffectModel {
		var videoAsset: VideoAssetModel? = null
		var effectName: String = ""
		var effectPath: String = ""
		var effectId: Long = 0
		var effectType: Int = 0
		var param: VideoEffectParamModel? = null
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				10 -> videoAsset = reader.readMessage(VideoAssetModel.Companion)
				18 -> effectName = reader.readString()
				26 -> effectPath = reader.readString()
				32 -> effectId = reader.readLong()
				40 -> effectType = reader.readInt()
				50 -> param = reader.readMessage(VideoEffectParamModel.Companion)
				else -> reader.skipField()
			}
		}
		return VideoEffectModel(videoAsset, effectName, effectPath, effectId, effectType, param,
				reader.unknownFields())
	}

	/**
	 * Only tag 8 is ever produced. An instance whose type is 0 writes only its unknown fields, if
	 * there are any.
	 */
	@JvmStatic
	public fun writeFields(frame: VideoEffectParamModel, writer: ProtoWriter) {
		val type = frame.type
		if (type != 0) {
			writer.writeTag(8).writeInt(type)
		}
		val unknownFields = frame.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	@JvmStatic
	public fun readFields(builder: VideoEffectParamModel.Companion, reader: ProtoReader):
			VideoEffectParamModel {
		var type: Int = 0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				8 -> type = reader.readInt()
				else -> reader.skipField()
			}
		}
		return VideoEffectParamModel(type, reader.unknownFields())
	}

	/**
	 * Tag 25 marks audioDuration as a fixed 64-bit double and tag 37 marks videoDuration as a
	 * fixed 32-bit float. Every other numeric field here is a varint, so its size depends on its
	 * value.
	 */
	@JvmStatic
	public fun writeFields(model: OriginalMetaInfo, writer: ProtoWriter) {
		val frameRate = model.frameRate
		if (frameRate != 0) {
			writer.writeTag(8).writeInt(frameRate)
		}
		val assetVideoFrameRate = model.assetVideoFrameRate
		if (assetVideoFrameRate != 0) {
			writer.writeTag(16).writeInt(assetVideoFrameRate)
		}
		val audioDuration = model.audioDuration
		if (audioDuration != 0.0) {
			writer.writeTag(25).writeDouble(audioDuration)
		}
		val videoDuration = model.videoDuration
		if (videoDuration != 0.0f) {
			writer.writeTag(37).writeFloat(videoDuration)
		}
		val duration = model.duration
		if (duration != 0L) {
			writer.writeTag(40).writeLong(duration)
		}
		val rotation = model.rotation
		if (rotation != 0) {
			writer.writeTag(48).writeInt(rotation)
		}
		val type = model.type
		if (type != 0) {
			writer.writeTag(56).writeInt(type)
		}
		val name = model.name
		if (name.length > 0) {
			writer.writeTag(66).writeString(name)
		}
		val codecName = model.codecName
		if (codecName.length > 0) {
			writer.writeTag(74).writeString(codecName)
		}
		val level = model.level
		if (level != 0) {
			writer.writeTag(80).writeInt(level)
		}
		val format = model.format
		if (format != 0) {
			writer.writeTag(88).writeInt(format)
		}
		val unknownFields = model.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Eleven known fields are collected. The constructor takes them in field-number order followed
	 * by the unknown-field map.
	 */
	@JvmStatic
	public fun readFields(builder: OriginalMetaInfo.Companion, reader: ProtoReader): OriginalMetaInfo {
		var frameRate: Int = 0
		var assetVideoFrameRate: Int = 0
		var audioDuration: Double = 0.0
		var videoDuration: Float = 0.0f
		var duration: Long = 0
		var rotation: Int = 0
		var type: Int = 0
		var name: String = ""
		var codecName: String = ""
		var level: Int = 0
		var format: Int = 0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				8 -> frameRate = reader.readInt()
				16 -> assetVideoFrameRate = reader.readInt()
				25 -> audioDuration = reader.readDouble()
				37 -> videoDuration = reader.readFloat()
				40 -> duration = reader.readLong()
				48 -> rotation = reader.readInt()
				56 -> type = reader.readInt()
				66 -> name = reader.readString()
				74 -> codecName = reader.readString()
				80 -> level = reader.readInt()
				88 -> format = reader.readInt()
				else -> reader.skipField()
			}
		}
		return OriginalMetaInfo(frameRate, assetVideoFrameRate, audioDuration, videoDuration,
				duration, rotation, type, name, codecName, level, format, reader.unknownFields())
	}

	/**
	 * Field 1 goes through writeEnum, so the enum's numeric value is what appears on the wire. It
	 * is written only when that value is not 0, matching computeSerializedSize.
	 */
	@JvmStatic
	public fun writeFields(model: MaskOption, writer: ProtoWriter) {
		val type = model.type
		if (type.value != 0) {
			writer.writeTag(8).writeEnum(type)
		}
		val id = model.id
		if (id.length > 0) {
			writer.writeTag(18).writeString(id)
		}
		val url = model.url
		if (url.length > 0) {
			writer.writeTag(26).writeString(url)
		}
		val transform = model.transform
		if (transform != null) {
			writer.writeTag(34).writeMessage(transform)
		}
		val feather = model.feather
		if (feather != 0.0f) {
			writer.writeTag(45).writeFloat(feather)
		}
		val bias = model.bias
		if (bias != 0.0f) {
			writer.writeTag(53).writeFloat(bias)
		}
		val isReverse = model.isReverse
		if (isReverse) {
			writer.writeTag(56).writeBool(isReverse)
		}
		if (model.scaleX != 0.0) {
			writer.writeTag(65).writeDouble(model.scaleX)
		}
		if (model.scaleY != 0.0) {
			writer.writeTag(73).writeDouble(model.scaleY)
		}
		val unknownFields = model.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * The default enum is MaskType.Companion.fromValue(0), which matches the value-0 test used
	 * when writing, so a missing field 1 reads back as that constant.
	 */
	@JvmStatic
	public fun readFields(builder: MaskOption.Companion, reader: ProtoReader): MaskOption {
		var type: MaskType = MaskType.Companion.fromValue(0)
		var id: String = ""
		var url: String = ""
		var transform: AssetTransform? = null
		var feather: Float = 0.0f
		var bias: Float = 0.0f
		var isReverse: Boolean = false
		var scaleX = 0.0
		var scaleY = 0.0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				8 -> type = reader.readEnum(MaskType.Companion)
				18 -> id = reader.readString()
				26 -> url = reader.readString()
				34 -> transform = reader.readMessage(AssetTransform.Companion)
				45 -> feather = reader.readFloat()
				53 -> bias = reader.readFloat()
				56 -> isReverse = reader.readBool()
				65 -> scaleX = reader.readDouble()
				73 -> scaleY = reader.readDouble()
				else -> reader.skipField()
			}
		}
		// As in AssetTransform, the unknown-field map comes before scaleX and scaleY in the
		// constructor call, not after them.
		return MaskOption(type, id, url, transform, feather, bias, isReverse, reader.unknownFields(), scaleX, scaleY)
	}

	/**
	 * width and height are varints at fields 1 and 2, so their tags are 8 and 16.
	 */
	@JvmStatic
	public fun writeFields(size: Size, writer: ProtoWriter) {
		val width = size.width
		if (width != 0) {
			writer.writeTag(8).writeInt(width)
		}
		val height = size.height
		if (height != 0) {
			writer.writeTag(16).writeInt(height)
		}
		val unknownFields = size.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Reads back exactly the two fields writeFields(Size) emits. A missing width or height stays
	 * 0, the value that writeFields leaves out.
	 */
	@JvmStatic
	public fun readFields(builder: Size.Companion, reader: ProtoReader): Size {
		var width: Int = 0
		var height: Int = 0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				8 -> width = reader.readInt()
				16 -> height = reader.readInt()
				else -> reader.skipField()
			}
		}
		return Size(width, height, reader.unknownFields())
	}

	/**
	 * start and duration are doubles at fields 1 and 2, giving tags 9 and 17. An instance with
	 * both at 0.0 and no unknown fields writes zero bytes, yet a parent still counts and writes it
	 * when it is non-null.
	 */
	@JvmStatic
	public fun writeFields(model: TimeRangeModel, writer: ProtoWriter) {
		val start = model.start
		if (start != 0.0) {
			writer.writeTag(9).writeDouble(start)
		}
		val duration = model.duration
		if (duration != 0.0) {
			writer.writeTag(17).writeDouble(duration)
		}
		val unknownFields = model.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * If the first tag read is 0, the loop ends at once and the result has start 0.0 and duration
	 * 0.0.
	 */
	@JvmStatic
	public fun readFields(builder: TimeRangeModel.Companion, reader: ProtoReader): TimeRangeModel {
		var start: Double = 0.0
		var duration: Double = 0.0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				9 -> start = reader.readDouble()
				17 -> duration = reader.readDouble()
				else -> reader.skipField()
			}
		}
		return TimeRangeModel(start, duration, reader.unknownFields())
	}

	/**
	 * Same tags as TimeRangeModel, 9 for x and 17 for y, both fixed 8-byte doubles.
	 */
	@JvmStatic
	public fun writeFields(model: Shift, writer: ProtoWriter) {
		val x = model.x
		if (x != 0.0) {
			writer.writeTag(9).writeDouble(x)
		}
		val y = model.y
		if (y != 0.0) {
			writer.writeTag(17).writeDouble(y)
		}
		val unknownFields = model.unknownFields
		if (!unknownFields.isEmpty()) {
			writer.writeUnknownFields(unknownFields)
		}
	}

	/**
	 * Mirrors writeFields(Shift). An unmatched tag is skipped, and a repeated x or y keeps its
	 * last value.
	 */
	@JvmStatic
	public fun readFields(builder: Shift.Companion, reader: ProtoReader): Shift {
		var x: Double = 0.0
		var y: Double = 0.0
		while (true) {
			val tag = reader.readTag()
			when (tag) {
				0 -> break
				9 -> x = reader.readDouble()
				17 -> y = reader.readDouble()
				else -> reader.skipField()
			}
		}
		return Shift(x, y, reader.unknownFields())
	}
}
