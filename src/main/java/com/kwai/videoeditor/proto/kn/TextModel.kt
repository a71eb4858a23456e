/*
 * Holds the fields of one text item as a protobuf-style message: its string, style and font ids,
 * spacing and layout numbers, strokes, animations, position, transform and resource list. Size,
 * binary and JSON encoding are handed to ProtoCodec. The companion object is the parser that
 * rebuilds instances from a ProtoReader or a JSON string. deepCopy gives an independent copy whose
 * nested messages and lists can be changed without touching the source.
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

class TextModel(
    var text: String = "",

    var styleId: Int = 0,

    var fontId: String = "",

    var effectId: Int = 0,

    var alignment: Int = 0,

    var outlineWidth: Int = 0,

    var shadowWidth: Int = 0,

    var letterSpacing: Int = 0,

    var lineSpacing: Int = 0,

    var maxWidth: Int = 0,

    var enabled: Boolean = false,

    var stroke: List<Stroke> = emptyList(),

    var vertical: Boolean = false,

    var duration: Double = 0.0,

    var layer: Int = 0,

    var flowerWordPath: String = "",

    var inAnimation: VideoEffectModel? = null,

    var outAnimation: VideoEffectModel? = null,

    var comboAnimation: VideoEffectModel? = null,

    var offsetX: Double = 0.0,

    var offsetY: Double = 0.0,

    var speed: Int = 0,

    var shift: Shift? = null,

    var order: Int = 0,

    var transform: AssetTransform? = null,

    var effectSourcePath: String = "",

    var zOrder: Int = 0,

    var textResources: List<TextResource> = emptyList(),

    var locked: Boolean = false,

    var visible: Boolean = false,

    var reversed: Boolean = false,

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<TextModel> {
  /**
   * Starts at -1, which no real byte size can equal, so it reads as not stored until
   * setCachedProtoSize runs.
   */
  private val cachedProtoSize: CachedSize = CachedSizes.create(-1)

  override fun getCachedProtoSize(): Int {
    return cachedProtoSize.get()
  }

  override fun setCachedProtoSize(i: Int) {
    cachedProtoSize.set(i)
  }

  /**
   * Computed by ProtoCodec on every call; this method does not read cachedProtoSize itself.
   */
  override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

  override fun protoMarshal(m: ProtoWriter) = ProtoCodec.marshalProto(this, m)

  override fun jsonMarshal(json: ProtoContext): String = ProtoCodec.marshalJson(this, json)

  /**
   * Scalars and strings are assigned directly, which is enough because they are immutable. Nested
   * messages are deep-copied and lists are rebuilt with copied elements, so the copy shares no
   * mutable message with this one.
   */
  fun deepCopy(): TextModel {
    var ret: TextModel = TextModel()
    ret.text = this.text
    ret.styleId = this.styleId
    ret.fontId = this.fontId
    ret.effectId = this.effectId
    ret.alignment = this.alignment
    ret.outlineWidth = this.outlineWidth
    ret.shadowWidth = this.shadowWidth
    ret.letterSpacing = this.letterSpacing
    ret.lineSpacing = this.lineSpacing
    ret.maxWidth = this.maxWidth
    ret.enabled = this.enabled
    // map always builds a new list, so an empty stroke list becomes a new empty list.
    ret.stroke = this.stroke.map { it.deepCopy() }
    ret.vertical = this.vertical
    ret.duration = this.duration
    ret.layer = this.layer
    ret.flowerWordPath = this.flowerWordPath
    // The ?. keeps a missing animation null rather than creating a default one.
    ret.inAnimation = this.inAnimation?.deepCopy()
    ret.outAnimation = this.outAnimation?.deepCopy()
    ret.comboAnimation = this.comboAnimation?.deepCopy()
    ret.offsetX = this.offsetX
    ret.offsetY = this.offsetY
    ret.speed = this.speed
    ret.shift = this.shift?.deepCopy()
    ret.order = this.order
    ret.transform = this.transform?.deepCopy()
    ret.effectSourcePath = this.effectSourcePath
    ret.zOrder = this.zOrder
    ret.textResources = this.textResources.map { it.deepCopy() }
    ret.locked = this.locked
    ret.visible = this.visible
    ret.reversed = this.reversed
    return ret
  }

  companion object : ProtoMessage.Parser<TextModel> {
    /**
     * Built on first access by lazy; every caller then gets the same mutable instance.
     */
    val defaultInstance by lazy { TextModel() }

    /**
     * Passes the companion itself as the parser, so ProtoCodec can construct TextModel instances
     * while reading.
     */
    override fun protoUnmarshal(u: ProtoReader): TextModel = ProtoCodec.unmarshalProto(TextModel, u)

    override fun jsonUnmarshal(json: ProtoContext, data: String): TextModel =
        ProtoCodec.unmarshalJson(TextModel, json, data)
  }
}
