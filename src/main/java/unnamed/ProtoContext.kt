package unnamed

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.Base64

/**
 * JSON form of the project messages. A message becomes an object keyed by field number, each
 * key holding the field's values in order: a varint as a number, a 64-bit value as {"fixed64": n},
 * a 32-bit value as {"fixed32": n}, a length-delimited value as a string when it is readable text,
 * as a nested object when it is a message, else as {"bytes": base64}. Reading the JSON back gives
 * the same wire bytes, so jsonUnmarshal(jsonMarshal(m)) equals m.
 */
class ProtoContext {
    fun encode(message: ProtoEncodable): String = toJson(message.toByteArray()).toString()

    fun <T> decode(parser: ProtoParser<T>, data: String): T =
        parser.protoUnmarshal(ProtoReader(fromJson(JsonParser().parse(data).asJsonObject)))

    private fun toJson(bytes: ByteArray): JsonObject {
        val input = CodedInputStream.newInstance(bytes)
        val result = JsonObject()
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            val value: JsonElement = when (tag and 7) {
                0 -> JsonPrimitive(input.readRawVarint64())
                1 -> JsonObject().apply { addProperty("fixed64", input.readRawLittleEndian64()) }
                5 -> JsonObject().apply { addProperty("fixed32", input.readRawLittleEndian32()) }
                2 -> lengthDelimited(input.readByteArray())
                else -> throw IllegalArgumentException("unsupported wire type in tag $tag")
            }
            val key = (tag ushr 3).toString()
            val list = result.getAsJsonArray(key) ?: JsonArray().also { result.add(key, it) }
            list.add(value)
        }
        return result
    }

    private fun lengthDelimited(bytes: ByteArray): JsonElement {
        readableText(bytes)?.let { return JsonPrimitive(it) }
        val nested = try {
            toJson(bytes).takeIf { fromJson(it).contentEquals(bytes) }
        } catch (e: Exception) {
            null
        }
        return nested ?: JsonObject().apply { addProperty("bytes", Base64.getEncoder().encodeToString(bytes)) }
    }

    private fun readableText(bytes: ByteArray): String? {
        val text = try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) {
            return null
        }
        return text.takeIf { t -> t.all { it >= ' ' || it == '\n' || it == '\t' || it == '\r' } }
    }

    private fun fromJson(json: JsonObject): ByteArray {
        val buffer = ByteArrayOutputStream()
        val out = CodedOutputStream.newInstance(buffer)
        for ((key, values) in json.entrySet()) {
            val number = key.toInt()
            for (value in values.asJsonArray) {
                when {
                    value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> {
                        out.writeUInt32NoTag(number shl 3)
                        out.writeUInt64NoTag(value.asLong)
                    }
                    value.isJsonPrimitive -> {
                        out.writeUInt32NoTag(number shl 3 or 2)
                        out.writeByteArrayNoTag(value.asString.toByteArray(Charsets.UTF_8))
                    }
                    else -> {
                        val obj = value.asJsonObject
                        when {
                            obj.has("fixed64") -> {
                                out.writeUInt32NoTag(number shl 3 or 1)
                                out.writeFixed64NoTag(obj.get("fixed64").asLong)
                            }
                            obj.has("fixed32") -> {
                                out.writeUInt32NoTag(number shl 3 or 5)
                                out.writeFixed32NoTag(obj.get("fixed32").asInt)
                            }
                            obj.has("bytes") -> {
                                out.writeUInt32NoTag(number shl 3 or 2)
                                out.writeByteArrayNoTag(Base64.getDecoder().decode(obj.get("bytes").asString))
                            }
                            else -> {
                                out.writeUInt32NoTag(number shl 3 or 2)
                                out.writeByteArrayNoTag(fromJson(obj))
                            }
                        }
                    }
                }
            }
        }
        out.flush()
        return buffer.toByteArray()
    }

    companion object {
        @JvmField
        val DEFAULT = ProtoContext()
    }
}
