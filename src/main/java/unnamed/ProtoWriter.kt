/*
 * Builds a message's wire bytes in an in-memory buffer. A message's protoMarshal either pairs
 * writeTag with a typed write or uses the field helpers. Nested messages are encoded first by a
 * separate writer so their length can come before them. toByteArray must be called to flush before
 * the bytes are read; encode does this for a whole message.
 */
package unnamed

import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream

/**
 * Writes a message in the protobuf wire format. writeTag returns the writer so a value can follow
 * it; the field(...) helpers write tag and value together and leave out proto3 defaults.
 */
class ProtoWriter private constructor(private val buffer: ByteArrayOutputStream) {
    private val out: CodedOutputStream = CodedOutputStream.newInstance(buffer)

    constructor() : this(ByteArrayOutputStream())

    /**
     * The caller builds the tag itself, as the field number shifted left by 3 plus the wire type.
     */
    fun writeTag(tag: Int): ProtoWriter {
        out.writeUInt32NoTag(tag)
        return this
    }

    fun tag(tag: Int): ProtoWriter = writeTag(tag)

    fun writeInt32(value: Int) = out.writeInt32NoTag(value)

    fun writeInt(value: Int) = writeInt32(value)

    fun writeInt64(value: Long) = out.writeInt64NoTag(value)

    fun writeLong(value: Long) = writeInt64(value)

    fun writeDouble(value: Double) = out.writeDoubleNoTag(value)

    fun writeFloat(value: Float) = out.writeFloatNoTag(value)

    fun writeBool(value: Boolean) = out.writeBoolNoTag(value)

    fun writeString(value: String) = out.writeStringNoTag(value)

    fun writeEnum(value: ProtoEnum) = out.writeEnumNoTag(value.value)

    /**
     * The nested message is fully encoded to learn its size, then written as its length followed
     * by its bytes.
     */
    fun writeMessage(message: ProtoEncodable) {
        val bytes = encode(message)
        out.writeUInt32NoTag(bytes.size)
        out.writeRawBytes(bytes)
    }

    /** A packed repeated scalar: total length, then each element. */
    fun <T> writeList(list: List<T>, elementSize: (T) -> Int, write: (T) -> Unit) {
        // The length prefix is the sum of elementSize over the list, so elementSize must give
        // exactly the bytes each write produces.
        out.writeUInt32NoTag(list.sumOf(elementSize))
        list.forEach(write)
    }

    fun writeUnknownFields(fields: Map<Int, UnknownField>) {
        fields.values.forEach { out.writeRawBytes(it.bytes) }
    }

    fun writeUnknown(fields: Map<Int, UnknownField>) = writeUnknownFields(fields)

    /**
     * Each helper skips its default value, here 0: field(6, 0) writes nothing, while field(6, 2)
     * writes tag 48 and then 2.
     */
    fun field(number: Int, value: Int) {
        if (value != 0) writeTag(number shl 3).writeInt32(value)
    }

    fun field(number: Int, value: Long) {
        if (value != 0L) writeTag(number shl 3).writeInt64(value)
    }

    fun field(number: Int, value: Boolean) {
        if (value) writeTag(number shl 3).writeBool(value)
    }

    fun field(number: Int, value: Double) {
        // Wire type 1, so field 14 gets tag 113 followed by 8 bytes.
        if (value != 0.0) writeTag(number shl 3 or 1).writeDouble(value)
    }

    fun field(number: Int, value: Float) {
        if (value != 0f) writeTag(number shl 3 or 5).writeFloat(value)
    }

    fun field(number: Int, value: String) {
        if (value.isNotEmpty()) writeTag(number shl 3 or 2).writeString(value)
    }

    fun field(number: Int, value: ProtoEnum) {
        if (value.value != 0) writeTag(number shl 3).writeEnum(value)
    }

    fun field(number: Int, value: ProtoEncodable?) {
        if (value != null) writeTag(number shl 3 or 2).writeMessage(value)
    }

    fun field(number: Int, values: List<ProtoEncodable>) {
        // Each element gets its own tag; an empty list writes nothing.
        values.forEach { writeTag(number shl 3 or 2).writeMessage(it) }
    }

    fun stringsField(number: Int, values: List<String>) {
        values.forEach { writeTag(number shl 3 or 2).writeString(it) }
    }

    fun toByteArray(): ByteArray {
        // CodedOutputStream buffers internally, so without this flush the buffer may lack the
        // latest writes.
        out.flush()
        return buffer.toByteArray()
    }

    companion object {
        fun encode(message: ProtoEncodable): ByteArray {
            val writer = ProtoWriter()
            message.protoMarshal(writer)
            return writer.toByteArray()
        }
    }
}
