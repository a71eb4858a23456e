/*
 * Sizes are computed without writing bytes: varint fields go to protobuf's CodedOutputStream,
 * fixed-width fields are constants, and messages and packed lists add a varint length prefix to
 * their body size. CachedSize holds one size in an AtomicInteger, and each of the three factories
 * makes a new cell.
 */
package unnamed

import com.google.protobuf.CodedOutputStream
import java.util.concurrent.atomic.AtomicInteger

/** Encoded sizes of wire values, as protobuf counts them. */
object CodedSizes {
    val calculator: CodedSizes
        get() = this

    fun tagSize(fieldNumber: Int): Int = CodedOutputStream.computeTagSize(fieldNumber)

    fun int32Size(value: Int): Int = CodedOutputStream.computeInt32SizeNoTag(value)

    fun intSize(value: Int): Int = int32Size(value)

    fun int64Size(value: Long): Int = CodedOutputStream.computeInt64SizeNoTag(value)

    fun longSize(value: Long): Int = int64Size(value)

    /**
     * Doubles and floats are fixed-width on the wire, 8 and 4 bytes whatever the value; a bool is
     * a one-byte varint.
     */
    fun doubleSize(value: Double): Int = 8

    fun floatSize(value: Float): Int = 4

    fun boolSize(value: Boolean): Int = 1

    fun stringSize(value: String): Int = CodedOutputStream.computeStringSizeNoTag(value)

    fun enumSize(value: Int): Int = CodedOutputStream.computeEnumSizeNoTag(value)

    fun enumSize(value: ProtoEnum): Int = enumSize(value.value)

    /**
     * A body of 300 bytes needs a two-byte length varint, so the message counts 302.
     */
    fun messageSize(message: ProtoEncodable): Int {
        val size = message.encodedSize()
        return CodedOutputStream.computeUInt32SizeNoTag(size) + size
    }

    /** A packed list: its length prefix plus every element. */
    fun <T> listSize(list: List<T>, elementSize: (T) -> Int): Int {
        // Three one-byte elements sum to 3, plus one prefix byte, giving 4.
        val size = list.sumOf(elementSize)
        return CodedOutputStream.computeUInt32SizeNoTag(size) + size
    }
}

/** A message's cached encoded size; -1 until computed. */
class CachedSize(initial: Int) {
    private val cell = AtomicInteger(initial)

    fun get(): Int = cell.get()

    fun set(value: Int) {
        cell.set(value)
    }
}

object CachedSizes {
    fun create(initial: Int): CachedSize = CachedSize(initial)
}

object IntCells {
    fun create(initial: Int): CachedSize = CachedSizes.create(initial)
}

object ProtoCacheFactory {
    fun create(initial: Int): CachedSize = CachedSizes.create(initial)
}
