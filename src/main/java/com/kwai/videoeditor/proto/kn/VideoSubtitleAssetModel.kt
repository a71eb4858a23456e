/*
 * Holds one subtitle asset on the video timeline as a mutable protobuf-style message: its text,
 * font, start offset, layer index and visibility and lock flags, plus an optional nested asset and
 * transform. Writing to JSON or to a ProtoWriter, and computing the size, are forwarded to the
 * matching Impl helpers. The companion object rebuilds instances from JSON text or from a
 * ProtoReader. A per-instance cache keeps a proto size that callers store with setCachedProtoSize
 * and read back with getCachedProtoSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoCacheFactory
import unnamed.ProtoContext
import unnamed.PropertyProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

class VideoSubtitleAssetModel(
        var asset: VideoAssetModel? = null,
        /**
         * 文字资源的文本
         */
        var content: String = "",
        var transform: AssetTransform? = null,
        /**
         * 开始偏移
         */
        var offset: Long = 0,
        /**
         * 字体名称
         */
        var fontName: String = "",
        /**
         * 尺寸
         */
        var fontSize: Float = 0F,
        /**
         * 主要用来标识素材的层级
         */
        var index: Int = 0,
        /**
         * 素材是否可见
         */
        var visible: Boolean = false,
        /**
         * 素材是否锁定
         */
        var locked: Boolean = false,
        var speed: Int = 0,
        val version: Int = 0,
        val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<VideoSubtitleAssetModel> {
    /**
     * Copies every constructor field except unknownFields, so the copy gets the empty-map default;
     * asset and transform are cloned when present and stay null otherwise.
     */
    fun clone(): VideoSubtitleAssetModel {
        return VideoSubtitleAssetModel(
                asset = asset?.clone(),
                content = content,
                transform = transform?.clone(),
                offset = offset,
                fontName = fontName,
                fontSize = fontSize,
                index = index,
                visible = visible,
                locked = locked,
                speed = speed,
                version = version,
        )
    }


    override fun jsonMarshal(json: ProtoContext): String {
        return jsonMarshalImpl(json)
    }

    override val protoSize: Int
        get() = protoSizeImpl()
    /**
     * Each instance, including a clone, gets its own cache created with -1, and assigning a var
     * does not change the stored value.
     */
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

    companion object : ProtoMessage.Factory<VideoSubtitleAssetModel> {
        val defaultInstance: VideoSubtitleAssetModel by lazy {
            (VideoSubtitleAssetModel())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoSubtitleAssetModel {
            return jsonUnmarshalImpl(json, data)
        }

        override fun protoUnmarshal(u: ProtoReader): VideoSubtitleAssetModel {
            return protoUnmarshalImpl(u)
        }
    }
}
