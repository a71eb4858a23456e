/*
 * Records one processing step on project media as three strings: a source path, a type and a
 * result path. It converts them to and from the protobuf wire form under fields 1 to 3, and to and
 * from JSON.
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
 * A processing step run on the project's media before editing.
 */
data class PreProcessor(
    var path: String = "",
    var type: String = "",
    var resultPath: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<PreProcessor> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, path)
        m.field(2, type)
        m.field(3, resultPath)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Passes values by position and keeps unknownFields by sharing the same map. All three fields
     * are strings, so a change in constructor order would swap values with no compile error.
     */
    fun clone(): PreProcessor = PreProcessor(path, type, resultPath, unknownFields)

    fun deepCopy(): PreProcessor = clone()

    companion object : ProtoModel.Parser<PreProcessor> {
        val defaultInstance by lazy { PreProcessor() }

        // Also positional: numbers 1, 2 and 3 land in path, type and resultPath only while the
        // constructor keeps that order.
        override fun protoUnmarshal(u: ProtoReader): PreProcessor = u.readFieldSet().let { f ->
            PreProcessor(f.string(1), f.string(2), f.string(3), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): PreProcessor = json.decode(this, data)
    }
}
