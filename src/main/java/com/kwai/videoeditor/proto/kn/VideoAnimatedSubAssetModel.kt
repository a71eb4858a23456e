/*
 * Describes one animated sub-asset layer as a proto message. It holds the source asset, transform
 * and timing values, keyframe lists, crop, mask, text and effect sub-messages, plus flags and
 * ordering numbers. Encoding hands this instance to marshalJson or marshalProto. The companion
 * parser hands itself to the unmarshal helpers. The size cell starts at -1 and is touched only
 * through the cached-size overrides. clone builds an independent deep copy of the nested messages
 * and lists.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.IntCells
import unnamed.ProtoContext
import unnamed.ProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

class VideoAnimatedSubAssetModel(
    var asset: VideoAssetModel? = null,
    var scaleX: Double = 0.0,
    var scaleY: Double = 0.0,
    var startTime: Long = 0L,
    var keyFrames: List<VideoSubAssetAnimationKeyFrame> = emptyList(),
    var externalAssetId: String = "",
    var layerIndex: Int = 0,
    var zOrder: Int = 0,
    var rotation: Int = 0,
    var opacity: Int = 0,
    var cropOptions: CropOptions? = null,
    var timeRange: TimeRangeModel? = null,
    var blendMode: Int = 0,
    var loopCount: Int = 0,
    var inputFileOptions: InputFileOptions? = null,
    var imageSlices: List<AnimatedImageSlice> = emptyList(),
    var enabled: Boolean = false,
    var name: String = "",
    var type: String = "",
    var text: TextModel? = null,
    var tms: List<TimeMapKeyFrame> = emptyList(),
    var timeOffset: Long = 0L,
    var flipMode: Int = 0,
    var mask: MaskOption? = null,
    var adjustValues: EffectBasicAdjustValues? = null,
    var resId: String = "",
    var propertyKeyFrames: List<PropertyKeyFrame> = emptyList(),
    var reversed: Boolean = false,
    var mainEffect: VideoEffectModel? = null,
    var sideEffect: VideoEffectModel? = null,
    var overlayEffect: VideoEffectModel? = null,
    var priority: Int = 0,
    var originalMetaInfo: OriginalMetaInfo? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<VideoAnimatedSubAssetModel> {
    /**
     * Arguments are positional and must follow the constructor's parameter order. layerIndex,
     * zOrder, rotation and opacity are all Int, so a new field placed in the wrong slot would
     * shift their values without a compile error. Each list is rebuilt by cloning its elements, so
     * an empty list yields a new empty list. Each nullable message is cloned only when present.
     * unknownFields is not passed, so the copy's map is empty.
     */
    fun clone(): VideoAnimatedSubAssetModel {
        return VideoAnimatedSubAssetModel(
            asset?.clone(),
            scaleX,
            scaleY,
            startTime,
            keyFrames.map { it.clone() },
            externalAssetId,
            layerIndex,
            zOrder,
            rotation,
            opacity,
            cropOptions?.clone(),
            timeRange?.clone(),
            blendMode,
            loopCount,
            inputFileOptions?.clone(),
            imageSlices.map { it.clone() },
            enabled,
            name,
            type,
            text?.clone(),
            tms.map { it.clone() },
            timeOffset,
            flipMode,
            mask?.clone(),
            adjustValues?.clone(),
            resId,
            propertyKeyFrames.map { it.clone() },
            reversed,
            mainEffect?.clone(),
            sideEffect?.clone(),
            overlayEffect?.clone(),
            priority,
            originalMetaInfo?.clone()
        )
    }

    override fun getCachedProtoSize(): Int {
        return cachedSize.get()
    }

    /**
     * Goes through computeProtoSize on each call and does not consult cachedSize.
     */
    override fun getProtoSize(): Int {
        return this.computeProtoSize()
    }

    override fun jsonMarshal(json: ProtoContext): String {
        return marshalJson(this, json)
    }

    override fun protoMarshal(m: ProtoWriter) {
        marshalProto(this, m)
    }

    override fun setCachedProtoSize(i: Int) {
        cachedSize.set(i)
    }

    /**
     * Adds no behavior of its own; the bytes come from the ProtoMessage default implementation.
     */
    override fun toByteArray(): ByteArray {
        return super.toByteArray()
    }

    // -1 until the proto size has been computed
    val cachedSize = IntCells.create(-1)

    /**
     * Parser entry point: both methods pass this companion to the shared unmarshal helpers, which
     * produce the instances.
     */
    companion object : ProtoMessage.Parser<VideoAnimatedSubAssetModel> {

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoAnimatedSubAssetModel {
            return unmarshalJson(Companion, json, data)
        }

        override fun protoUnmarshal(u: ProtoReader): VideoAnimatedSubAssetModel {
            return unmarshalProto(Companion, u)
        }

        // Created on first access and then kept for the life of the companion.
        private val defaultInstance: VideoAnimatedSubAssetModel by lazy {
            VideoAnimatedSubAssetModel()
        }
    }
}
