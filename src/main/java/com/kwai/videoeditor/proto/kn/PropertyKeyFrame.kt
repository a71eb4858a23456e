/*
 * Holds one key frame: a time stamp plus an optional asset transform and mask option, and moves it
 * to and from the proto wire form and JSON. Sizing, writing and parsing all go through
 * VideoProtoCodec, with the frame or the companion passed in. JSON goes through the ProtoContext
 * the caller supplies. Several members are second names for the same field or method: transform
 * for assetTransform, and deepCopy and cloneKeyFrame for clone.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.VideoProtoCodec

/**
 * A key frame of an asset's placement and mask.
 */
data class PropertyKeyFrame(
    var timeStamp: Double = 0.0,
    var assetTransform: AssetTransform? = null,
    var maskOption: MaskOption? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<PropertyKeyFrame> {
    /**
     * Starts at -1 and backs cachedProtoSize. Because it is a body property and not a constructor
     * parameter, the data class equals, hashCode and copy ignore it.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Computed by VideoProtoCodec on every read and not stored here, so it can differ from
     * cachedProtoSize.
     */
    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * The nested transform and mask are cloned rather than shared. unknownFields is not passed, so
     * the copy starts with an empty map.
     */
    fun clone(): PropertyKeyFrame = PropertyKeyFrame(timeStamp = timeStamp, assetTransform = assetTransform?.clone(), maskOption = maskOption?.clone())

    fun deepCopy(): PropertyKeyFrame = clone()

    fun assetTransform(): AssetTransform? = assetTransform

    fun maskOption(): MaskOption? = maskOption

    /**
     * Another name for assetTransform; reading or writing either touches the same field.
     */
    var transform: AssetTransform?
        get() = assetTransform
        set(value) {
            assetTransform = value
        }

    fun cloneKeyFrame(): PropertyKeyFrame = clone()

    fun setTime(time: Double) {
        timeStamp = time
    }

    companion object : CachedProtoModel.Parser<PropertyKeyFrame> {
        /**
         * Built once on first access and then shared. Its fields are var, so a write to it is seen
         * by every later reader.
         */
        val defaultInstance by lazy { PropertyKeyFrame() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): PropertyKeyFrame = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): PropertyKeyFrame = json.decode(this, data)
    }
}
