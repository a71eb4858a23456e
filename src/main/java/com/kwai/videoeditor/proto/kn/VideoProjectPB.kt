/*
 * Carries a whole project record in sixteen numbered fields, from a timestamp through the nested
 * project model and extra info to the export path, and converts it to and from protobuf and JSON.
 * Unlike the data-class models, it is a plain class: every field is private and reached through
 * explicit get/set pairs, equality is by identity, and there is no clone. protoMarshal and the
 * companion's protoUnmarshal must keep the same number for each field, and unknown fields read
 * during parsing are written back after field 16.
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
 * A whole project as one message: its draft record (name, paths, times, state) with its model and
 * extra info. This is what is saved as a draft file and passed between screens and processes.
 */
class VideoProjectPB(
    private var timestamp: Long = 0L,
    private var name: String = "",
    private var rootDir: String = "",
    private var thumbnailPath: String = "",
    private var coverPath: String = "",
    private var duration: Double = 0.0,
    private var width: Int = 0,
    private var height: Int = 0,
    private var createdTime: Long = 0L,
    private var modifiedTime: Long = 0L,
    private var frameRate: Int = 0,
    private var state: Int = 0,
    private var version: Int = 0,
    private var projectModel: VideoProjectModel? = null,
    private var extraInfo: ExtraInfo? = null,
    private var exportVideoPath: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoProjectPB> {
    /**
     * Starts at -1 and is read and written only through getCachedProtoSize and setCachedProtoSize.
     */
    private val cachedSize = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = cachedSize.get()

    override fun setCachedProtoSize(i: Int) = cachedSize.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Writes fields in number order. duration goes out as a double, and projectModel and extraInfo
     * go out as nested messages, either of which may be null.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, timestamp)
        m.field(2, name)
        m.field(3, rootDir)
        m.field(4, thumbnailPath)
        m.field(5, coverPath)
        m.field(6, duration)
        m.field(7, width)
        m.field(8, height)
        m.field(9, createdTime)
        m.field(10, modifiedTime)
        m.field(11, frameRate)
        m.field(12, state)
        m.field(13, version)
        m.field(14, projectModel)
        m.field(15, extraInfo)
        m.field(16, exportVideoPath)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Explicit accessors exist because the constructor properties are private; each getter returns
     * the stored value and each setter only assigns it.
     */
    fun getTimestamp(): Long = timestamp

    fun setTimestamp(value: Long) {
        timestamp = value
    }

    fun getName(): String = name

    fun setName(value: String) {
        name = value
    }

    fun getRootDir(): String = rootDir

    fun setRootDir(value: String) {
        rootDir = value
    }

    fun getThumbnailPath(): String = thumbnailPath

    fun setThumbnailPath(value: String) {
        thumbnailPath = value
    }

    fun getCoverPath(): String = coverPath

    fun setCoverPath(value: String) {
        coverPath = value
    }

    fun getDuration(): Double = duration

    fun setDuration(value: Double) {
        duration = value
    }

    fun getWidth(): Int = width

    fun setWidth(value: Int) {
        width = value
    }

    fun getHeight(): Int = height

    fun setHeight(value: Int) {
        height = value
    }

    fun getCreatedTime(): Long = createdTime

    fun setCreatedTime(value: Long) {
        createdTime = value
    }

    fun getModifiedTime(): Long = modifiedTime

    fun setModifiedTime(value: Long) {
        modifiedTime = value
    }

    fun getFrameRate(): Int = frameRate

    fun setFrameRate(value: Int) {
        frameRate = value
    }

    fun getState(): Int = state

    fun setState(value: Int) {
        state = value
    }

    fun getVersion(): Int = version

    fun setVersion(value: Int) {
        version = value
    }

    /**
     * Returns the nested model itself, not a copy, so changes made through it show up in this
     * record's next protoMarshal.
     */
    fun getProjectModel(): VideoProjectModel? = projectModel

    fun setProjectModel(value: VideoProjectModel?) {
        projectModel = value
    }

    fun getExtraInfo(): ExtraInfo? = extraInfo

    fun setExtraInfo(value: ExtraInfo?) {
        extraInfo = value
    }

    fun getExportVideoPath(): String = exportVideoPath

    fun setExportVideoPath(value: String) {
        exportVideoPath = value
    }

    companion object : ProtoModel.Parser<VideoProjectPB> {
        /**
         * Built on first access and holds the constructor defaults: empty strings, zero numbers
         * and null messages.
         */
        val defaultInstance by lazy { VideoProjectPB() }

        /**
         * Each constructor argument reads the field number that protoMarshal wrote it under; for
         * example, field 6 is read as a double into duration and field 14 as a VideoProjectModel
         * message.
         */
        override fun protoUnmarshal(u: ProtoReader): VideoProjectPB = u.readFieldSet().let { f ->
            VideoProjectPB(
                timestamp = f.long(1),
                name = f.string(2),
                rootDir = f.string(3),
                thumbnailPath = f.string(4),
                coverPath = f.string(5),
                duration = f.double(6),
                width = f.int(7),
                height = f.int(8),
                createdTime = f.long(9),
                modifiedTime = f.long(10),
                frameRate = f.int(11),
                state = f.int(12),
                version = f.int(13),
                projectModel = f.message(14, VideoProjectModel),
                extraInfo = f.message(15, ExtraInfo),
                exportVideoPath = f.string(16),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoProjectPB = json.decode(this, data)
    }
}
