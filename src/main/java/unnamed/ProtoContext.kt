/*
 * Converts project messages to and from JSON by reflection over their classes. Writing walks the
 * fields found for a class and turns each value into JSON. Reading rebuilds protobuf wire bytes
 * from the JSON and hands them to the message's own parser, which does the final decoding. Field
 * numbers are discovered once per class by probing a default instance, and they are cached in a
 * map shared by all instances.
 */
package unnamed

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

/**
 * JSON form of the project messages, keyed by the message's field names (drafts are inspected as
 * json.projectModel.audioAssets ...). Every field is written, defaults included; an enum is its
 * number, a nested message an object, a repeated field an array, and fields this build does not
 * know are kept as base64 wire bytes under "unknownFields". Reading goes back through the wire
 * format, so jsonUnmarshal(jsonMarshal(m)) equals m.
 *
 * A message's fields are found from its class: each property is set once to a non-default value on
 * a default instance and the field number it is written under is read from the encoded bytes.
 */
class ProtoContext {
    fun encode(message: ProtoEncodable): String = toJson(message).toString()

    fun <T> decode(parser: ProtoParser<T>, data: String): T {
        val json = JsonParser().parse(data).asJsonObject
        // Parsing an empty byte array gives the all-default message, used here only to learn the
        // concrete class whose fields drive fromJson.
        val type = parser.protoUnmarshal(ProtoReader(ByteArray(0)))!!.javaClass
        return parser.protoUnmarshal(ProtoReader(fromJson(json, type)))
    }

    private class MessageField(val field: Field, val number: Int)

    /**
     * Properties are added in field-number order because fieldsOf returns the fields sorted; null
     * values and types valueToJson does not handle are left out.
     */
    private fun toJson(message: ProtoEncodable): JsonObject {
        val result = JsonObject()
        for (f in fieldsOf(message.javaClass)) {
            valueToJson(f.field.get(message))?.let { result.add(f.field.name, it) }
        }
        /**
         * Unknown fields go last, as one base64 string of their concatenated wire bytes.
         */
        unknownBytes(message)?.let { result.addProperty(UNKNOWN, Base64.getEncoder().encodeToString(it)) }
        return result
    }

    /**
     * Enums become their wire number and byte arrays become base64, matching how writeValue and
     * writeScalar read them back; list elements that map to null are dropped.
     */
    private fun valueToJson(value: Any?): JsonElement? = when (value) {
        null -> null
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is String -> JsonPrimitive(value)
        is ProtoEnum -> JsonPrimitive(value.value)
        is ProtoEncodable -> toJson(value)
        is ByteArray -> JsonPrimitive(Base64.getEncoder().encodeToString(value))
        is List<*> -> JsonArray().also { array -> value.forEach { valueToJson(it)?.let(array::add) } }
        else -> null
    }

    /**
     * Reads the unknownFields map by reflection. A class without one, or an empty map, yields
     * null, so no property is written.
     */
    private fun unknownBytes(message: ProtoEncodable): ByteArray? {
        val map = message.javaClass.declaredFields.firstOrNull { it.name == UNKNOWN }
            ?.also { it.isAccessible = true }?.get(message) as? Map<*, *> ?: return null
        if (map.isEmpty()) return null
        val out = ByteArrayOutputStream()
        map.values.forEach { (it as? UnknownField)?.let { u -> out.write(u.bytes) } }
        return out.toByteArray()
    }

    /**
     * Entries are written in JSON key order rather than field order, which the wire format allows.
     * Keys that match no field, and JSON nulls, are skipped.
     */
    private fun fromJson(json: JsonObject, type: Class<*>): ByteArray {
        val fields = fieldsOf(type).associateBy { it.field.name }
        val buffer = ByteArrayOutputStream()
        val out = CodedOutputStream.newInstance(buffer)
        for ((name, value) in json.entrySet()) {
            if (name == UNKNOWN) {
                out.writeRawBytes(Base64.getDecoder().decode(value.asString))
                continue
            }
            val f = fields[name] ?: continue
            if (value.isJsonNull) continue
            val javaType = f.field.type
            // The element type comes from the list's generic parameter; a list whose element class
            // cannot be resolved is dropped.
            if (List::class.java.isAssignableFrom(javaType)) {
                val element = (f.field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
                    ?.let { if (it is ParameterizedType) it.rawType else it } as? Class<*> ?: continue
                val items = value.asJsonArray
                // Strings, bytes and messages are written as one tagged value per element. Scalars
                // go in a single packed run: doubles [1.0, 2.0] become one length-delimited field
                // of 16 bytes. An empty array writes nothing.
                if (isLengthDelimited(element)) {
                    items.forEach { writeValue(out, f.number, element, it) }
                } else if (items.size() > 0) {
                    val packed = ByteArrayOutputStream()
                    val packedOut = CodedOutputStream.newInstance(packed)
                    items.forEach { writeScalar(packedOut, element, it) }
                    packedOut.flush()
                    out.writeByteArray(f.number, packed.toByteArray())
                }
            } else {
                writeValue(out, f.number, javaType, value)
            }
        }
        out.flush()
        return buffer.toByteArray()
    }

    private fun isLengthDelimited(type: Class<*>): Boolean =
        type == String::class.java || type == ByteArray::class.java || ProtoEncodable::class.java.isAssignableFrom(type)

    private fun writeValue(out: CodedOutputStream, number: Int, type: Class<*>, value: JsonElement) {
        when {
            type == String::class.java -> out.writeString(number, value.asString)
            type == ByteArray::class.java -> out.writeByteArray(number, Base64.getDecoder().decode(value.asString))
            // A nested message is encoded recursively into its own bytes and written
            // length-delimited.
            ProtoEncodable::class.java.isAssignableFrom(type) -> out.writeByteArray(number, fromJson(value.asJsonObject, type))
            else -> {
                // Enums also reach this branch and are written as int32 varints of their JSON
                // number.
                out.writeTag(number, wireType(type))
                writeScalar(out, type, value)
            }
        }
    }

    /**
     * Wire type 1 is 64-bit fixed, 5 is 32-bit fixed, and 0 is varint, used for ints, longs,
     * booleans and enums.
     */
    private fun wireType(type: Class<*>): Int = when (type) {
        java.lang.Double.TYPE, java.lang.Double::class.java -> 1
        java.lang.Float.TYPE, java.lang.Float::class.java -> 5
        else -> 0
    }

    private fun writeScalar(out: CodedOutputStream, type: Class<*>, value: JsonElement) {
        when (type) {
            java.lang.Double.TYPE, java.lang.Double::class.java -> out.writeDoubleNoTag(value.asDouble)
            java.lang.Float.TYPE, java.lang.Float::class.java -> out.writeFloatNoTag(value.asFloat)
            java.lang.Long.TYPE, java.lang.Long::class.java -> out.writeInt64NoTag(value.asLong)
            java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> out.writeBoolNoTag(value.asBoolean)
            else -> out.writeInt32NoTag(value.asInt)
        }
    }

    private fun fieldsOf(type: Class<*>): List<MessageField> = fieldCache.getOrPut(type) { findFields(type) }

    /**
     * For each instance field, sets one probe value on a default instance, encodes it, and takes
     * the number of the first tag. Every other field is at its default and the writer omits
     * defaults, so that tag belongs to the probed field. For example, probing text with "a"
     * encodes tag 10, which gives number 1.
     */
    private fun findFields(type: Class<*>): List<MessageField> {
        val instance = defaultInstance(type) as? ProtoEncodable ?: return emptyList()
        val result = mutableListOf<MessageField>()
        for (field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.name == UNKNOWN) continue
            val probe = probeValue(field) ?: continue
            field.isAccessible = true
            val original = field.get(instance)
            val number = try {
                field.set(instance, probe)
                val bytes = ProtoWriter.encode(instance)
                // Empty output means the probe was not written. The field then gets number 0 and
                // is skipped, as it is when encoding throws.
                if (bytes.isEmpty()) 0 else CodedInputStream.newInstance(bytes).readTag() ushr 3
            } catch (e: Exception) {
                0
            } finally {
                // Restores the original value so the same instance serves every probe.
                field.set(instance, original)
            }
            if (number > 0) result.add(MessageField(field, number))
        }
        return result.sortedBy { it.number }
    }

    private fun probeValue(field: Field): Any? {
        val type = field.type
        if (List::class.java.isAssignableFrom(type)) {
            val element = (field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
                ?.let { if (it is ParameterizedType) it.rawType else it } as? Class<*> ?: return null
            return scalarProbe(element)?.let { listOf(it) }
        }
        return scalarProbe(type)
    }

    /**
     * Each probe is a non-default value so the writer cannot omit it: 1, true, "a", one byte, the
     * enum for wire number 1, or an empty nested message. The empty message is still written
     * because only null messages are skipped.
     */
    private fun scalarProbe(type: Class<*>): Any? = when {
        type == java.lang.Integer.TYPE || type == java.lang.Integer::class.java -> 1
        type == java.lang.Long.TYPE || type == java.lang.Long::class.java -> 1L
        type == java.lang.Double.TYPE || type == java.lang.Double::class.java -> 1.0
        type == java.lang.Float.TYPE || type == java.lang.Float::class.java -> 1f
        type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java -> true
        type == String::class.java -> "a"
        type == ByteArray::class.java -> byteArrayOf(1)
        ProtoEnum::class.java.isAssignableFrom(type) -> companion(type, ProtoEnumCompanion::class.java)?.fromValue(1)
        ProtoEncodable::class.java.isAssignableFrom(type) -> defaultInstance(type)
        else -> null
    }

    private fun defaultInstance(type: Class<*>): Any? =
        companion(type, ProtoParser::class.java)?.protoUnmarshal(ProtoReader(ByteArray(0)))

    /**
     * Returns the first static field, searching the class and then its superclasses, whose type
     * fits the requested kind; for a Kotlin class this is normally its companion object.
     */
    private fun <C> companion(type: Class<*>, kind: Class<C>): C? {
        var c: Class<*>? = type
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                if (!Modifier.isStatic(field.modifiers) || !kind.isAssignableFrom(field.type)) continue
                field.isAccessible = true
                return kind.cast(field.get(null))
            }
            c = c.superclass
        }
        return null
    }

    companion object {
        private const val UNKNOWN = "unknownFields"

        /**
         * Shared by every ProtoContext, so each class is probed once per process.
         */
        private val fieldCache = ConcurrentHashMap<Class<*>, List<MessageField>>()

        @JvmField
        val DEFAULT = ProtoContext()
    }
}
