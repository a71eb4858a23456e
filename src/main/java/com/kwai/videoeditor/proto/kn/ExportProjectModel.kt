/*
 * Bundles a project, a Spark flag and SDK project data held as a string, and converts the bundle
 * to and from the protobuf wire form and JSON. Fields 1 to 3 are written and read under the same
 * numbers, and unknown fields are written last. Unlike most models here it is a plain class, so
 * two bundles are equal only when they are the same object. It has no clone and no default
 * instance.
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
 * What is sent to ExportService: the project, whether it is a Spark template, and for a Spark
 * template the SDK project as bytes kept in an ISO-8859-1 string.
 */
class ExportProjectModel(
    var project: VideoProjectPB? = null,
    var isSpark: Boolean = false,
    var sdkProjectData: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<ExportProjectModel> {
    private val cachedSize = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = cachedSize.get()

    override fun setCachedProtoSize(i: Int) = cachedSize.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, project)
        m.field(2, isSpark)
        m.field(3, sdkProjectData)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    companion object : ProtoModel.Parser<ExportProjectModel> {
        override fun protoUnmarshal(u: ProtoReader): ExportProjectModel = u.readFieldSet().let { f ->
            ExportProjectModel(
                project = f.message(1, VideoProjectPB),
                isSpark = f.bool(2),
                sdkProjectData = f.string(3),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): ExportProjectModel = json.decode(this, data)
    }
}
