/*
 * Describes one video clip placed on a track as a mutable protobuf-style message, covering timing,
 * speed, filters, effects, keyframes, crop, chroma key and size settings. Nested messages are held
 * as nullable references or as lists. clone builds an independent deep copy, and the marshal
 * methods forward to jsonMarshalImpl and protoMarshalImpl. The companion object turns JSON text or
 * a ProtoReader back into an instance. Reading protoSize recomputes the size every time, whereas
 * getCachedProtoSize only returns what setCachedProtoSize last stored.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoCacheFactory
import unnamed.ProtoContext
import unnamed.PropertyProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * Every parameter has a default, so VideoTrackAssetModel() yields zero numbers, false flags, empty
 * strings, empty lists and null messages; defaultInstance is built exactly that way.
 */
class VideoTrackAssetModel(
        var asset: VideoAssetModel? = null,
        var order: Int = 0,
        var duration: Double = 0.0,
        var zOrder: Int = 0,
        /**
         * 混合模式
         */
        var blendMode: Int = 0,
        /**
         * 倍速
         */
        var speed: Double = 0.0,
        /**
         * 是否倒放
         */
        var reversed: Boolean = false,
        /**
         * 滤镜
         */
        var videoFilter: VideoFilterModel? = null,
        /**
         * 是否为静音资源
         */
        var muted: Boolean = false,
        /**
         * 音频滤镜
         */
        var audioFilter: AudioFilterModel? = null,
        /**
         * 循环次数
         */
        var loopCount: Int = 0,
        /**
         * 转场参数
         */
        var transition: TransitionParam? = null,
        /**
         * 旋转角度
         */
        var rotation: Int = 0,
        var transform: AssetTransform? = null,
        /**
         * 适配方式
         */
        var fillMode: Int = 0,
        var paddingOptions: PaddingAreaOptions? = null,
        /**
         * 美颜美型
         */
        var beauty: VideoBeautyModel? = null,
        /**
         * 人脸魔法
         */
        var faceMagics: List<VideoFaceMagicModel> = listOf(),
        var resourceId: String = "",
        /**
         * 是否相对原始素材上下翻转
         */
        var flipped: Boolean = false,
        /**
         * 时间特效
         */
        var firstEffect: VideoEffectModel? = null,
        /**
         * 其他特效1
         */
        var secondEffect: VideoEffectModel? = null,
        /**
         * 其他特效2
         */
        var thirdEffect: VideoEffectModel? = null,
        /**
         * 色彩标签
         */
        var colorLabel: Int = 0,
        /**
         * 基础调节
         */
        var basicAdjust: EffectBasicAdjustValues? = null,
        /**
         * 关键帧集合
         */
        var propertyKeyFrames: List<PropertyKeyFrame> = listOf(),
        var stabilized: Boolean = false,
        /**
         * 裁剪选项
         */
        var crop: CropOptions? = null,
        /**
         * 绿幕参数
         */
        var chromaKey: ChromaKeyConfig? = null,
        var renderLevel: Int = 0,
        var originalMeta: OriginalMetaInfo? = null,
        var volume: Double = 0.0,
        var size: Size? = null,
        val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<VideoTrackAssetModel> {
    /**
     * This is a deep copy. Every nested message is cloned, and faceMagics and propertyKeyFrames
     * are rebuilt element by element, so the copy shares no message with this one. unknownFields
     * is not passed, so the copy starts with an empty map.
     */
    fun clone(): VideoTrackAssetModel {
        // Null fields pass through the safe calls unchanged, and an empty faceMagics or
        // propertyKeyFrames list maps to a new empty list; scalar fields and resourceId are
        // assigned directly.
        return VideoTrackAssetModel(
                asset = asset?.clone(),
                order = order,
                duration = duration,
                zOrder = zOrder,
                blendMode = blendMode,
                speed = speed,
                reversed = reversed,
                videoFilter = videoFilter?.clone(),
                muted = muted,
                audioFilter = audioFilter?.clone(),
                loopCount = loopCount,
                transition = transition?.clone(),
                rotation = rotation,
                transform = transform?.clone(),
                fillMode = fillMode,
                paddingOptions = paddingOptions?.clone(),
                beauty = beauty?.clone(),
                faceMagics = faceMagics.map { it.clone() },
                resourceId = resourceId,
                flipped = flipped,
                firstEffect = firstEffect?.clone(),
                secondEffect = secondEffect?.clone(),
                thirdEffect = thirdEffect?.clone(),
                colorLabel = colorLabel,
                basicAdjust = basicAdjust?.clone(),
                propertyKeyFrames = propertyKeyFrames.map { it.clone() },
                stabilized = stabilized,
                crop = crop?.clone(),
                chromaKey = chromaKey?.clone(),
                renderLevel = renderLevel,
                originalMeta = originalMeta?.clone(),
                volume = volume,
                size = size?.clone()
        )
    }


    override fun jsonMarshal(json: ProtoContext): String {
        return jsonMarshalImpl(json)
    }

    // A getter with no backing field, so protoSizeImpl runs on every read and reflects the current
    // field values.
    override val protoSize: Int
        get() = protoSizeImpl()
    // Created with -1 for each instance; a clone does not inherit it, and assigning a var leaves
    // the stored number unchanged until setCachedProtoSize is called again.
    private val protoCache = ProtoCacheFactory.create(-1)
    override fun getCachedProtoSize(): Int {
        return protoCache.get()
    }

    fun setCachedProtoSize(i: Int) {
        protoCache.set(i)
    }

    override fun protoMarshal(m: ProtoWriter) {
        protoMarshalImpl(m)
    }

    companion object : ProtoMessage.Factory<VideoTrackAssetModel> {
        /**
         * Built by lazy on first access and then shared; because its fields are vars, a change
         * made through it is seen by every later reader.
         */
        val defaultInstance: VideoTrackAssetModel by lazy {
            (VideoTrackAssetModel())
        }

        /**
         * Counterpart of jsonMarshal, reached through the companion, so decoding needs no existing
         * instance.
         */
        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoTrackAssetModel {
            return jsonUnmarshalImpl(json, data)
        }

        /**
         * Counterpart of protoMarshal; because the companion is the Factory, callers can decode
         * from a reader without first holding an instance.
         */
        override fun protoUnmarshal(u: ProtoReader): VideoTrackAssetModel {
            return protoUnmarshalImpl(u)
        }
    }
}
