/*
 * Opens the old KwaiVideo.db read-write for one block and closes it afterwards, even when the
 * block throws; a missing file returns the caller's absent value. hasRows checks sqlite_master
 * before counting, and the Cursor helpers read a column by name.
 */
package unnamed

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The project database of earlier versions, KwaiVideo.db, opened only when the file is there.
 */
internal object LegacyDatabase {
    const val NAME = "KwaiVideo.db"

    fun <T> use(block: (SQLiteDatabase) -> T, absent: T): T {
        val file: File = AppContext.getContext().getDatabasePath(NAME)
        if (!file.exists()) {
            return absent
        }
        // An open failure throws here, before the try, so there is nothing to close.
        val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
        return try {
            block(db)
        } finally {
            db.close()
        }
    }

    fun hasRows(table: String): Boolean = use({ db ->
        val exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(table)).use { it.moveToFirst() }
        // Table names can't be bound as parameters, so the name goes into the text; && skips this
        // query when the table is missing.
        exists && db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst() && it.getLong(0) > 0 }
    }, false)

    /**
     * A missing column or a NULL value gives 0, 0.0 or null instead of an exception.
     */
    fun Cursor.long(column: String): Long = getColumnIndex(column).let { if (it < 0 || isNull(it)) 0L else getLong(it) }
    fun Cursor.double(column: String): Double = getColumnIndex(column).let { if (it < 0 || isNull(it)) 0.0 else getDouble(it) }
    fun Cursor.string(column: String): String? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }
    fun Cursor.blob(column: String): ByteArray? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getBlob(it) }
}
