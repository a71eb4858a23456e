/*
 * Holds one trailer entry as a proto message: an optional video asset, a resource id, a name and a
 * duration. Encoding passes this instance to marshalJson or marshalProto. Decoding goes through
 * the companion parser, which hands itself to unmarshalJson or unmarshalProto. The size cell
 * starts at -1 and is read and written only through the two cached-size overrides.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.IntCells
import unnamed.ProtoContext
import unnamed.ProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

class TrailerAssetModel(
    var asset: VideoAssetModel? = null,
    var resID: String = "",
    var name: String = "",
    var duration: Long = 0L,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<TrailerAssetModel> {
    /**
     * The nested asset is cloned and a null asset stays null. unknownFields is not passed, so the
     * copy gets the default empty map.
     */
    fun clone(): TrailerAssetModel {
        return TrailerAssetModel(asset?.clone(), resID, name, duration)
    }

    override fun getCachedProtoSize(): Int {
        return cachedSize.get()
    }

    /**
     * Calls computeProtoSize on every call instead of reading cachedSize.
     */
    override fun getProtoSize(): Int {
        return this.computeProtoSize()
    }

    override fun jsonMarshal(json: ProtoContext): String {
        return marshalJson(this, json)
    }

    override fun protoMarshal(m: ProtoWriter) {
        marshalProto(this, m)
    }

    override fun setCachedProtoSize(i: Int) {
        cachedSize.set(i)
    }

    // -1 until the proto size has been computed
    val cachedSize = IntCells.create(-1)

    companion object : ProtoMessage.Parser<TrailerAssetModel> {

        override fun jsonUnmarshal(json: ProtoContext, data: String): TrailerAssetModel {
            return unmarshalJson(Companion, json, data)
        }

        override fun protoUnmarshal(u: ProtoReader): TrailerAssetModel {
            return unmarshalProto(Companion, u)
        }

        private val defaultInstance: TrailerAssetModel by lazy {
            TrailerAssetModel()
        }
    }
}
