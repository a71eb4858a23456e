/*
 * Holds a cover as a list of layers, each a VideoAnimatedSubAssetModel, and converts it to and
 * from the protobuf wire form as repeated field 1, and to and from JSON. The default is an empty
 * list.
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
 * The project's cover in the newer cover editor.
 */
data class NewVideoCoverModel(
    var layers: List<VideoAnimatedSubAssetModel> = listOf(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<NewVideoCoverModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, layers)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Clones each layer in order, so the copy shares no layer objects with the original;
     * unknownFields starts empty.
     */
    fun clone(): NewVideoCoverModel = NewVideoCoverModel(layers.map { it.clone() })

    fun deepCopy(): NewVideoCoverModel = clone()

    companion object : ProtoModel.Parser<NewVideoCoverModel> {
        val defaultInstance by lazy { NewVideoCoverModel() }

        override fun protoUnmarshal(u: ProtoReader): NewVideoCoverModel = u.readFieldSet().let { f ->
            NewVideoCoverModel(layers = f.messages(1, VideoAnimatedSubAssetModel), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): NewVideoCoverModel = json.decode(this, data)
    }
}
