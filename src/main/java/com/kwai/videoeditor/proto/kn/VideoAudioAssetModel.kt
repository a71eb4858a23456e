/*
 * Describes an audio track: an optional VideoAssetModel, playback and naming values, chorus times,
 * key points, an optional TTSInfo and wave positions. Most fields go through m.field. The two
 * number lists are written by hand as packed length-delimited fields, and protoUnmarshal reads
 * them back with f.doubles and f.floats under the same numbers. clone is built on the data-class
 * copy, so every field it does not name is carried over, unknownFields included.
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
 * An audio track of the project: the file and its ranges (audioAsset), how it plays, where it
 * came from, and the wave drawn for it on the timeline.
 */
data class VideoAudioAssetModel(
    var audioAsset: VideoAssetModel? = null,
    var volume: Double = 0.0,
    var type: Int = 0,
    var bindTrackId: Long = 0L,
    var fadeInDuration: Double = 0.0,
    var fadeOutDuration: Double = 0.0,
    var name: String = "",
    var displayName: String = "",
    var typeString: String = "",
    var channelName: String = "",
    var channelId: Int = 0,
    var encryptId: String = "",
    var chorusTimes: List<Double> = emptyList(),
    var keyPoints: List<KeyPointInfo> = emptyList(),
    var ttsInfo: TTSInfo? = null,
    var fileDuration: Double = 0.0,
    var wavePosition: List<Float> = emptyList(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoAudioAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, audioAsset)
        m.field(2, volume)
        m.field(3, type)
        m.field(4, bindTrackId)
        m.field(5, fadeInDuration)
        m.field(6, fadeOutDuration)
        m.field(7, name)
        m.field(8, displayName)
        m.field(9, typeString)
        m.field(10, channelName)
        m.field(11, channelId)
        m.field(12, encryptId)
        // The tag is (13 shl 3) or 2, which is 104 or 2 = 106: field 13 with wire type 2. The size
        // lambda gives 8 for each double, so three chorus times size to 24. An empty list writes
        // no tag at all.
        if (chorusTimes.isNotEmpty()) m.writeTag(13 shl 3 or 2).writeList(chorusTimes, { 8 }, { m.writeDouble(it) })
        m.field(14, keyPoints)
        m.field(15, ttsInfo)
        m.field(16, fileDuration)
        // Field 17 gives (17 shl 3) or 2 = 138. Floats are sized at 4 each, so five wave positions
        // size to 20. An empty list is skipped.
        if (wavePosition.isNotEmpty()) m.writeTag(17 shl 3 or 2).writeList(wavePosition, { 4 }, { m.writeFloat(it) })
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * copy() keeps every other value and shares the unknownFields map. The asset, the key points
     * and the TTS info are cloned, and both number lists are put into new ArrayLists, so the copy
     * holds its own lists.
     */
    fun clone(): VideoAudioAssetModel = copy(
        audioAsset = audioAsset?.clone(),
        chorusTimes = ArrayList(chorusTimes),
        keyPoints = keyPoints.map { it.clone() },
        ttsInfo = ttsInfo?.clone(),
        wavePosition = ArrayList(wavePosition)
    )

    fun deepCopy(): VideoAudioAssetModel = clone()

    companion object : ProtoModel.Parser<VideoAudioAssetModel> {
        val defaultInstance by lazy { VideoAudioAssetModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoAudioAssetModel = u.readFieldSet().let { f ->
            VideoAudioAssetModel(
                audioAsset = f.message(1, VideoAssetModel),
                volume = f.double(2),
                type = f.int(3),
                bindTrackId = f.long(4),
                fadeInDuration = f.double(5),
                fadeOutDuration = f.double(6),
                name = f.string(7),
                displayName = f.string(8),
                typeString = f.string(9),
                channelName = f.string(10),
                channelId = f.int(11),
                encryptId = f.string(12),
                chorusTimes = f.doubles(13),
                keyPoints = f.messages(14, KeyPointInfo),
                ttsInfo = f.message(15, TTSInfo),
                fileDuration = f.double(16),
                wavePosition = f.floats(17),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoAudioAssetModel = json.decode(this, data)
    }
}
