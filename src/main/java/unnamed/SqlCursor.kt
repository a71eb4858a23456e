package unnamed

import java.io.Closeable

/** Rows of a query result, read one at a time; a null column reads as null. */
interface SqlCursor : Closeable {
    fun next(): Boolean

    fun getString(index: Int): String?

    fun getLong(index: Int): Long?

    fun getBytes(index: Int): ByteArray?

    fun getDouble(index: Int): Double?
}
