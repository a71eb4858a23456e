/*
 * Reads protobuf wire data in two styles. A parser can pull tagged values one at a time with
 * readTag and the typed reads, or take a whole message with readFieldSet and look fields up by
 * number. In the first style, skipped fields collect in a per-message unknown map. In the second,
 * ProtoFieldSet decides which fields are unknown from the lookups made. Nested messages are read
 * through readMessage, which bounds the input by their length prefix, or by parsing their stored
 * bytes with a fresh reader.
 */
package unnamed

import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream

/**
 * Reads a message in the protobuf wire format. readTag returns 0 at the end of the current
 * message. Fields a parser does not know are kept (readUnknownField/skipField) and handed to the
 * message through unknownFields(); a nested message gets its own set.
 */
class ProtoReader(private val input: CodedInputStream) {
    /**
     * readRepeated uses this tag's wire type and readUnknownField uses the whole tag, so each must
     * be called right after the readTag for its field.
     */
    private var lastTag = 0
    private var unknown: MutableMap<Int, UnknownField> = LinkedHashMap()

    constructor(bytes: ByteArray) : this(CodedInputStream.newInstance(bytes))

    fun readTag(): Int {
        lastTag = input.readTag()
        return lastTag
    }

    fun readInt32(): Int = input.readInt32()

    fun readInt(): Int = readInt32()

    fun readInt64(): Long = input.readInt64()

    fun readLong(): Long = readInt64()

    fun readDouble(): Double = input.readDouble()

    fun readFloat(): Float = input.readFloat()

    fun readBool(): Boolean = input.readBool()

    fun readString(): String = input.readStringRequireUtf8()

    fun readBytes(): ByteArray = input.readByteArray()

    fun <E> readEnum(companion: ProtoEnumCompanion<E>): E = companion.fromValue(input.readEnum())

    /**
     * The length prefix becomes an input limit, so the nested parser stops at the end of its own
     * message. The outer unknown map is set aside and restored afterwards, even when parsing
     * throws, so each message keeps only its own unknown fields.
     */
    fun <T> readMessage(parser: ProtoParser<T>): T {
        val oldLimit = input.pushLimit(input.readRawVarint32())
        val outerUnknown = unknown
        unknown = LinkedHashMap()
        try {
            return parser.protoUnmarshal(this)
        } finally {
            unknown = outerUnknown
            input.popLimit(oldLimit)
        }
    }

    fun <T> readMessage(builder: MessageList.Builder<T>?, parser: ProtoParser<T>, neverPacked: Boolean):
            MessageList.Builder<T> {
        // A null builder starts a new list; each call appends one message, so repeated occurrences
        // accumulate in wire order.
        val list = builder ?: MessageList.Builder()
        list.elements.add(readMessage(parser))
        return list
    }

    fun <T> readRepeatedMessage(builder: ProtoList.ProtoFieldBuilder<T>?, parser: ProtoParser<T>,
            neverPacked: Boolean): ProtoList.ProtoFieldBuilder<T> {
        val list = builder ?: ProtoList.ProtoFieldBuilder()
        list.elements.add(readMessage(parser))
        return list
    }

    /** A repeated scalar, packed (one length-delimited run) or one value per tag. */
    fun <T> readRepeated(builder: ProtoList.ProtoFieldBuilder<T>?, read: () -> T, neverPacked: Boolean):
            ProtoList.ProtoFieldBuilder<T> {
        val list = builder ?: ProtoList.ProtoFieldBuilder()
        // Wire type 2 on a scalar field means a packed run. Its length bounds the input, and
        // values are read until that limit: a 16-byte run of doubles yields two elements.
        if (!neverPacked && lastTag and 7 == 2) {
            val oldLimit = input.pushLimit(input.readRawVarint32())
            while (!input.isAtEnd) {
                list.elements.add(read())
            }
            input.popLimit(oldLimit)
        } else {
            list.elements.add(read())
        }
        return list
    }

    /** Keeps the field just tagged as an unknown field of the message being read. */
    fun readUnknownField() {
        val tag = lastTag
        val buffer = ByteArrayOutputStream()
        val out = CodedOutputStream.newInstance(buffer)
        // The tag and value are re-encoded into fresh bytes so writeUnknownFields can later emit
        // them unchanged.
        out.writeUInt32NoTag(tag)
        when (tag and 7) {
            0 -> out.writeUInt64NoTag(input.readRawVarint64())
            1 -> out.writeFixed64NoTag(input.readRawLittleEndian64())
            2 -> out.writeByteArrayNoTag(input.readByteArray())
            5 -> out.writeFixed32NoTag(input.readRawLittleEndian32())
            else -> {
                // Group wire types 3 and 4 are skipped and not kept.
                input.skipField(tag)
                return
            }
        }
        out.flush()
        val field = tag ushr 3
        // A field number seen more than once keeps every occurrence, appended in arrival order.
        val previous = unknown[field]?.bytes ?: ByteArray(0)
        unknown[field] = UnknownField(field, previous + buffer.toByteArray())
    }

    fun skipField() = readUnknownField()

    fun skip() = readUnknownField()

    /**
     * Returns a copy, so later reads do not change a map a message has already taken.
     */
    fun unknownFields(): Map<Int, UnknownField> = if (unknown.isEmpty()) emptyMap() else LinkedHashMap(unknown)

    /** Reads every field up to the end of the current message. */
    fun readFieldSet(): ProtoFieldSet {
        val set = ProtoFieldSet()
        while (true) {
            val tag = readTag()
            if (tag == 0) break
            // Each value is stored raw: varints and 64-bit fixed values as Long, 32-bit fixed
            // values as Int, and length-delimited values as bytes. ProtoFieldSet interprets them
            // only when a field is looked up; groups are skipped.
            when (tag and 7) {
                0 -> set.add(tag, input.readRawVarint64())
                1 -> set.add(tag, input.readRawLittleEndian64())
                2 -> set.add(tag, input.readByteArray())
                5 -> set.add(tag, input.readRawLittleEndian32())
                else -> input.skipField(tag)
            }
        }
        return set
    }
}

/**
 * The fields of one message as read from the wire, looked up by field number. A field read more
 * than once keeps its last value for singular reads. Fields never looked up become the message's
 * unknown fields.
 */
class ProtoFieldSet {
    /**
     * Keyed by field number; each occurrence keeps its wire type and raw value, in arrival order.
     */
    private val values = LinkedHashMap<Int, MutableList<Pair<Int, Any>>>()
    /**
     * Holds every number asked for, whether or not it was present; unknown() leaves these out.
     */
    private val used = HashSet<Int>()

    internal fun add(tag: Int, value: Any) {
        values.getOrPut(tag ushr 3) { ArrayList() }.add(Pair(tag and 7, value))
    }

    private fun all(number: Int): List<Pair<Int, Any>> {
        used.add(number)
        return values[number] ?: emptyList()
    }

    private fun last(number: Int): Pair<Int, Any>? = all(number).lastOrNull()

    private fun varint(number: Int): Long = (last(number)?.second as? Long) ?: 0L

    fun int(number: Int): Int = varint(number).toInt()

    fun long(number: Int): Long = varint(number)

    fun bool(number: Int): Boolean = varint(number) != 0L

    /**
     * A double decodes the 64-bit pattern stored as Long and a float the 32-bit pattern stored as
     * Int; an absent field gives 0.
     */
    fun double(number: Int): Double = (last(number)?.second as? Long)?.let { java.lang.Double.longBitsToDouble(it) } ?: 0.0

    fun float(number: Int): Float = (last(number)?.second as? Int)?.let { java.lang.Float.intBitsToFloat(it) } ?: 0f

    /** A repeated double, packed or one value a field. */
    fun doubles(number: Int): List<Double> = all(number).flatMap { (_, value) ->
        when (value) {
            is Long -> listOf(java.lang.Double.longBitsToDouble(value))
            is ByteArray -> CodedInputStream.newInstance(value).let { input -> List(value.size / 8) { input.readDouble() } }
            else -> emptyList()
        }
    }

    /** A repeated float, packed or one value a field. */
    fun floats(number: Int): List<Float> = all(number).flatMap { (_, value) ->
        when (value) {
            is Int -> listOf(java.lang.Float.intBitsToFloat(value))
            is ByteArray -> CodedInputStream.newInstance(value).let { input -> List(value.size / 4) { input.readFloat() } }
            else -> emptyList()
        }
    }

    /**
     * Bytes are decoded as UTF-8; an absent field gives "".
     */
    fun string(number: Int): String = (last(number)?.second as? ByteArray)?.let { String(it, Charsets.UTF_8) } ?: ""

    fun strings(number: Int): List<String> = all(number).mapNotNull { (it.second as? ByteArray)?.let { b -> String(b, Charsets.UTF_8) } }

    /**
     * An absent enum field maps the number 0 through the companion.
     */
    fun <E> enum(number: Int, companion: ProtoEnumCompanion<E>): E = companion.fromValue(int(number))

    /**
     * The nested bytes are parsed by a fresh reader, so the nested message gets its own unknown
     * fields; an absent field gives null.
     */
    fun <T> message(number: Int, parser: ProtoParser<T>): T? =
        (last(number)?.second as? ByteArray)?.let { parser.protoUnmarshal(ProtoReader(it)) }

    fun <T> messages(number: Int, parser: ProtoParser<T>): List<T> =
        all(number).mapNotNull { (it.second as? ByteArray)?.let { b -> parser.protoUnmarshal(ProtoReader(b)) } }

    /** The fields no lookup asked for, re-encoded as they came. */
    fun unknown(): Map<Int, UnknownField> {
        val result = LinkedHashMap<Int, UnknownField>()
        for ((number, occurrences) in values) {
            if (number in used) continue
            val buffer = ByteArrayOutputStream()
            val out = CodedOutputStream.newInstance(buffer)
            for ((wireType, value) in occurrences) {
                // The tag is rebuilt from the number and the stored wire type; for example, field
                // 7 stored as a varint becomes tag 56.
                out.writeUInt32NoTag(number shl 3 or wireType)
                when (wireType) {
                    0 -> out.writeUInt64NoTag(value as Long)
                    1 -> out.writeFixed64NoTag(value as Long)
                    2 -> out.writeByteArrayNoTag(value as ByteArray)
                    5 -> out.writeFixed32NoTag(value as Int)
                }
            }
            out.flush()
            result[number] = UnknownField(number, buffer.toByteArray())
        }
        return result
    }
}
