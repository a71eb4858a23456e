/*
 * Carries one transition setting as a proto message: an integer type and a double value. JSON and
 * binary encoding pass this instance to marshalJson and marshalProto. The companion parser passes
 * itself to the unmarshal helpers to build new instances. The size cell begins at -1 and changes
 * only through setCachedProtoSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.IntCells
import unnamed.ProtoContext
import unnamed.ProtoModel as ProtoMessage
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

class TransitionParam(
    var type: Int = 0,
    var value: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoMessage<TransitionParam> {
    /**
     * Both fields are plain values, so the copy shares no state with the original. unknownFields
     * is left out and falls back to an empty map.
     */
    fun clone(): TransitionParam {
        return TransitionParam(type, value)
    }

    override fun getCachedProtoSize(): Int {
        return cachedSize.get()
    }

    /**
     * Recomputes through computeProtoSize on every call rather than reading cachedSize.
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

    companion object : ProtoMessage.Parser<TransitionParam> {

        override fun jsonUnmarshal(json: ProtoContext, data: String): TransitionParam {
            return unmarshalJson(Companion, json, data)
        }

        override fun protoUnmarshal(u: ProtoReader): TransitionParam {
            return unmarshalProto(Companion, u)
        }

        private val defaultInstance: TransitionParam by lazy {
            TransitionParam()
        }
    }
}
