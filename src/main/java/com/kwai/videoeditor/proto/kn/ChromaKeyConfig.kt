/*
 * Holds chroma-key intensity, shadow and an optional key colour. They are written under tags 1 to
 * 3, with the colour as a nested Color message, and read back by the companion parser. Besides the
 * properties it has setters named like them, such as intensity(value) and keyColor(value).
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
 * Green-screen settings of a clip.
 */
data class ChromaKeyConfig(
    var intensity: Double = 0.0,
    var shadow: Double = 0.0,
    var keyColor: Color? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<ChromaKeyConfig> {
    private val sizeCell = CachedSizes.create(-1)

    fun intensity(value: Double) {
        intensity = value
    }

    fun shadow(value: Double) {
        shadow = value
    }

    fun keyColor(): Color? = keyColor

    fun keyColor(value: Color?) {
        keyColor = value
    }

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, intensity)
        m.field(2, shadow)
        // keyColor may be null, and the writer receives it as is.
        m.field(3, keyColor)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * keyColor is copied through Color.clone, so changing the copy's channels does not change this
     * config; a null colour stays null.
     */
    fun clone(): ChromaKeyConfig = ChromaKeyConfig(intensity = intensity, shadow = shadow, keyColor = keyColor?.clone())

    fun deepCopy(): ChromaKeyConfig = clone()

    companion object : ProtoModel.Parser<ChromaKeyConfig> {
        val defaultInstance by lazy { ChromaKeyConfig() }

        // Tag 3 is parsed with the Color companion as the nested message parser.
        override fun protoUnmarshal(u: ProtoReader): ChromaKeyConfig = u.readFieldSet().let { f ->
            ChromaKeyConfig(intensity = f.double(1), shadow = f.double(2), keyColor = f.message(3, Color), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): ChromaKeyConfig = json.decode(this, data)
    }
}
