/*
 * Holds a speaker id, a language and a text, and writes them as fields 1 to 3. The property
 * setters are renamed on the JVM, which leaves the names setSpeakerId, setLangType and setText
 * free for explicit setters. Those setters turn null into an empty string, so Java callers can
 * pass null while the properties stay non-null.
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
 * The speech an audio was made from: the speaker, its language and the text spoken.
 */
data class TTSInfo(
    @set:JvmName("assignSpeakerId") var speakerId: String = "",
    @set:JvmName("assignLangType") var langType: String = "",
    @set:JvmName("assignText") var text: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<TTSInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * The field numbers must match f.string(1), f.string(2) and f.string(3) in protoUnmarshal.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, speakerId)
        m.field(2, langType)
        m.field(3, text)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Takes String?, so a Java caller's null becomes an empty speakerId. setLangType and setText
     * below do the same for their properties.
     */
    fun setSpeakerId(value: String?) {
        speakerId = value ?: ""
    }

    fun setLangType(value: String?) {
        langType = value ?: ""
    }

    fun setText(value: String?) {
        text = value ?: ""
    }

    /**
     * Copies the three strings but not unknownFields.
     */
    fun clone(): TTSInfo = TTSInfo(speakerId = speakerId, langType = langType, text = text)

    fun deepCopy(): TTSInfo = clone()

    companion object : ProtoModel.Parser<TTSInfo> {
        val defaultInstance by lazy { TTSInfo() }

        override fun protoUnmarshal(u: ProtoReader): TTSInfo = u.readFieldSet().let { f ->
            TTSInfo(
                speakerId = f.string(1),
                langType = f.string(2),
                text = f.string(3),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): TTSInfo = json.decode(this, data)
    }
}
