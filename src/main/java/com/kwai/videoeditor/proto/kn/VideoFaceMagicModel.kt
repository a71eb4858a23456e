/*
 * Describes a face-magic effect by id, names, resource paths and three optional time ranges, and
 * converts it to and from the wire form and JSON. protoMarshal writes fields 1 to 9 in declaration
 * order and then the unknown fields, and protoUnmarshal reads the same numbers, parsing 7 to 9 as
 * TimeRangeModel messages. clone copies the scalars and clones each range, so editing a copy's
 * ranges leaves the original untouched.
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
 * A face-magic effect placed on a clip.
 */
data class VideoFaceMagicModel(
    var id: Long = 0L,
    var name: String = "",
    var resourceId: String = "",
    var assetDirPath: String = "",
    var indexFilePath: String = "",
    var indexFile720Path: String = "",
    var displayRange: TimeRangeModel? = null,
    var targetRange: TimeRangeModel? = null,
    var sourceRange: TimeRangeModel? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoFaceMagicModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * These field numbers are the wire contract and must match protoUnmarshal: 1 is id, 6 is
     * indexFile720Path, and 7 to 9 are the display, target and source ranges.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, id)
        m.field(2, name)
        m.field(3, resourceId)
        m.field(4, assetDirPath)
        m.field(5, indexFilePath)
        m.field(6, indexFile720Path)
        m.field(7, displayRange)
        m.field(8, targetRange)
        m.field(9, sourceRange)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Each range is cloned separately and a null range stays null; unknown fields are not carried
     * over.
     */
    fun clone(): VideoFaceMagicModel = VideoFaceMagicModel(id = id, name = name, resourceId = resourceId, assetDirPath = assetDirPath, indexFilePath = indexFilePath, indexFile720Path = indexFile720Path, displayRange = displayRange?.clone(), targetRange = targetRange?.clone(), sourceRange = sourceRange?.clone())

    fun deepCopy(): VideoFaceMagicModel = clone()

    companion object : ProtoModel.Parser<VideoFaceMagicModel> {
        val defaultInstance by lazy { VideoFaceMagicModel() }

        // Reads the whole field set first and then builds the model in one constructor call,
        // passing f.unknown() through so that protoMarshal writes it back.
        override fun protoUnmarshal(u: ProtoReader): VideoFaceMagicModel = u.readFieldSet().let { f ->
            VideoFaceMagicModel(
                id = f.long(1),
                name = f.string(2),
                resourceId = f.string(3),
                assetDirPath = f.string(4),
                indexFilePath = f.string(5),
                indexFile720Path = f.string(6),
                displayRange = f.message(7, TimeRangeModel),
                targetRange = f.message(8, TimeRangeModel),
                sourceRange = f.message(9, TimeRangeModel),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoFaceMagicModel = json.decode(this, data)
    }
}
