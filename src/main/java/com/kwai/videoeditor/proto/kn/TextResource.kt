/*
 * Describes one resource that a text item refers to, by numeric id, ResourceType and path. Size,
 * binary and JSON encoding and decoding go through ProtoCodec, using the same cached-size and
 * companion-parser pattern as TextModel.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedSize
import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

class TextResource(
    var resourceId: Int = 0,

    var resType: ResourceType = ResourceType.forNumber(0)!!,

    var resPath: String = "",

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<TextResource> {
  private val cachedProtoSize: CachedSize = CachedSizes.create(-1)

  override fun getCachedProtoSize(): Int {
    return cachedProtoSize.get()
  }

  override fun setCachedProtoSize(i: Int) {
    cachedProtoSize.set(i)
  }

  override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

  override fun protoMarshal(m: ProtoWriter) = ProtoCodec.marshalProto(this, m)

  override fun jsonMarshal(json: ProtoContext): String = ProtoCodec.marshalJson(this, json)

  /**
   * Copies all three fields into a fresh default instance. resType is looked up again by its
   * number instead of being assigned directly.
   */
  fun deepCopy(): TextResource {
    var ret: TextResource = TextResource()
    ret.resourceId = this.resourceId
    // An unknown resource type falls back to the type with value 0
    ret.resType = ResourceType.forNumber(this.resType.value) ?: ResourceType.forNumber(0)!!
    ret.resPath = this.resPath
    return ret
  }

  companion object : ProtoMessage.Parser<TextResource> {
    /**
     * Created lazily on first use and then shared by all callers.
     */
    val defaultInstance by lazy { TextResource() }

    override fun protoUnmarshal(u: ProtoReader): TextResource =
        ProtoCodec.unmarshalProto(TextResource, u)

    override fun jsonUnmarshal(json: ProtoContext, data: String): TextResource =
        ProtoCodec.unmarshalJson(TextResource, json, data)
  }
}
