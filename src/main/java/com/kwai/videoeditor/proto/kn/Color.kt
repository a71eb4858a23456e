/*
 * Stores four float channels, written and read under tags 1 to 4 in red, green, blue, alpha order,
 * with any other tags kept in unknownFields. The red()/red(value) style accessors sit beside the
 * properties without clashing, since the properties' JVM accessors are named getRed and setRed.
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
 * A colour with its channels from 0 to 1. Channels are read with red() and set with red(value).
 */
data class Color(
    var red: Float = 0F,
    var green: Float = 0F,
    var blue: Float = 0F,
    var alpha: Float = 0F,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<Color> {
    private val sizeCell = CachedSizes.create(-1)

    fun red(): Float = red

    fun red(value: Float) {
        red = value
    }

    fun green(): Float = green

    fun green(value: Float) {
        green = value
    }

    fun blue(): Float = blue

    fun blue(value: Float) {
        blue = value
    }

    fun alpha(): Float = alpha

    fun alpha(value: Float) {
        alpha = value
    }

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, red)
        m.field(2, green)
        m.field(3, blue)
        m.field(4, alpha)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies the four channels into a new, separate Color; ChromaKeyConfig.clone relies on this so
     * copies do not share a mutable colour.
     */
    fun clone(): Color = Color(red = red, green = green, blue = blue, alpha = alpha)

    companion object : ProtoModel.Parser<Color> {
        // Built lazily on first use; every caller gets the same mutable instance.
        val defaultInstance by lazy { Color() }

        override fun protoUnmarshal(u: ProtoReader): Color = u.readFieldSet().let { f ->
            Color(red = f.float(1), green = f.float(2), blue = f.float(3), alpha = f.float(4), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): Color = json.decode(this, data)
    }
}
