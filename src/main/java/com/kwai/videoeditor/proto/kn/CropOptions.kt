/*
 * Holds a crop as two doubles and an optional AssetTransform, and converts it to and from the
 * protobuf wire form and JSON. protoMarshal writes fields 1 to 3 and then any unknown fields, and
 * protoUnmarshal reads the same numbers back from one field set, so a number changed on one side
 * must change on the other.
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
 * How a picture-in-picture or sticker asset is cropped.
 */
data class CropOptions(
    var cropX: Double = 0.0,
    var cropY: Double = 0.0,
    var transform: AssetTransform? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<CropOptions> {
    /**
     * The size cache is declared in the class body, so it takes no part in the data class's
     * equals, hashCode or copy. It starts at -1, which no real encoded size can equal.
     */
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, cropX)
        m.field(2, cropY)
        m.field(3, transform)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Makes a new crop with a cloned transform, where null stays null, and an empty unknownFields
     * map, so fields kept as unknown on parse do not reach the copy.
     */
    fun clone(): CropOptions = CropOptions(cropX = cropX, cropY = cropY, transform = transform?.clone())

    fun deepCopy(): CropOptions = clone()

    companion object : ProtoModel.Parser<CropOptions> {
        val defaultInstance by lazy { CropOptions() }

        override fun protoUnmarshal(u: ProtoReader): CropOptions = u.readFieldSet().let { f ->
            CropOptions(
                cropX = f.double(1),
                cropY = f.double(2),
                transform = f.message(3, AssetTransform),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): CropOptions = json.decode(this, data)
    }
}
