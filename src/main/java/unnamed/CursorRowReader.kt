/*
 * Adapts an Android Cursor to SqlCursor: column reads return null for SQL NULL values instead of
 * the cursor's defaults, and row stepping and closing pass straight through.
 */
package unnamed

import android.database.Cursor

class CursorRowReader(private val cursor: Cursor) : SqlCursor {

    override fun getBytes(index: Int): ByteArray? {
        return if (cursor.isNull(index)) null else cursor.getBlob(index)
    }

    override fun close() {
        cursor.close()
    }

    override fun next(): Boolean {
        // Returns false once past the last row, so callers loop on this before reading columns.
        return cursor.moveToNext()
    }

    override fun getDouble(index: Int): Double? {
        return if (cursor.isNull(index)) null else cursor.getDouble(index)
    }

    override fun getLong(index: Int): Long? {
        return if (cursor.isNull(index)) null else cursor.getLong(index)
    }

    override fun getString(index: Int): String? {
        return if (cursor.isNull(index)) null else cursor.getString(index)
    }
}
