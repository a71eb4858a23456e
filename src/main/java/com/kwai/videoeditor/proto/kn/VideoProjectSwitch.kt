/*
 * Holds two flags, one for audio and one for video, and converts them to and from protobuf fields
 * 1 and 2 and JSON. The isXEnabled and setXEnabled methods read and write the same properties as
 * enableAudio and enableVideo, so either naming reaches the same state. Both flags default to
 * false, so defaultInstance has audio and video switched off.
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
 * Switches that turn the project's audio and video on or off.
 */
data class VideoProjectSwitch(
    var enableAudio: Boolean = false,
    var enableVideo: Boolean = false,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoProjectSwitch> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Field 1 is audio and field 2 is video; protoUnmarshal reads them back under the same
     * numbers.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, enableAudio)
        m.field(2, enableVideo)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies both flags; the copy has no unknown fields and gets its own size cell.
     */
    fun clone(): VideoProjectSwitch = VideoProjectSwitch(enableAudio = enableAudio, enableVideo = enableVideo)

    fun deepCopy(): VideoProjectSwitch = clone()

    fun isAudioEnabled(): Boolean = enableAudio

    fun setAudioEnabled(value: Boolean) {
        enableAudio = value
    }

    fun isVideoEnabled(): Boolean = enableVideo

    fun setVideoEnabled(value: Boolean) {
        enableVideo = value
    }

    companion object : ProtoModel.Parser<VideoProjectSwitch> {
        val defaultInstance by lazy { VideoProjectSwitch() }

        override fun protoUnmarshal(u: ProtoReader): VideoProjectSwitch = u.readFieldSet().let { f ->
            VideoProjectSwitch(
                enableAudio = f.bool(1),
                enableVideo = f.bool(2),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoProjectSwitch = json.decode(this, data)
    }
}
