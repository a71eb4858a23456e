/*
 * Keeps favourite materials in one SQLite table and turns rows into Material objects and back.
 * Every read goes through query and read, and every full-row write builds its values with values.
 * create caches one helper per database file name, so each file is opened by one helper for the
 * process. The favorite and synced flags are stored as 0/1 integers.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material

/**
 * The favourite materials kept on the device, one database per user (or the shared
 * "FavoritePlugin.db" before sign-in). A material is keyed by its id and type.
 */
class FavoriteDao private constructor(context: Context, dbName: String) :
    SQLiteOpenHelper(context, dbName, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Because the primary key is the pair (id, type), one id can appear under several types. A
        // CONFLICT_REPLACE insert of the same pair replaces the old row.
        db.execSQL("CREATE TABLE material (id TEXT NOT NULL, type INTEGER NOT NULL, hash TEXT, ext TEXT, name TEXT, " +
            "favorite INTEGER NOT NULL DEFAULT 1, synced INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (id, type))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** The materials still marked as favourites. */
    fun getMaterials(): List<Material> = query("favorite = 1", emptyArray())

    /** Every material stored here, favourite or not. */
    fun getLocalMaterials(): List<Material> = query(null, emptyArray())

    /**
     * insertAll marks every row it writes as synced, while insertFavorite stores whatever synced
     * flag the material carries.
     */
    fun getUnsyncedMaterials(): List<Material> = query("synced = 0", emptyArray())

    /**
     * The type is bound as a string, and SQLite's INTEGER column affinity lets "3" match a stored
     * 3.
     */
    fun getMaterial(id: String, type: Int): Material? = query("id = ? AND type = ?", arrayOf(id, type.toString())).firstOrNull()

    /** Returns the row id, or -1 when it could not be stored. */
    fun insertFavorite(material: Material): Long =
        writableDatabase.insertWithOnConflict(TABLE, null, values(material), SQLiteDatabase.CONFLICT_REPLACE)

    fun insertAll(materials: List<Material>) {
        val db = writableDatabase
        // The batch is committed once. If an exception escapes the loop, endTransaction runs
        // without setTransactionSuccessful and the batch is rolled back.
        db.beginTransaction()
        try {
            materials.forEach {
                // This changes the caller's Material objects as well, not only the stored rows.
                it.synced = true
                db.insertWithOnConflict(TABLE, null, values(it), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Only an existing (id, type) row is updated; when none matches, nothing is inserted.
     */
    fun markFavorite(id: String, type: Int) {
        val values = ContentValues()
        values.put("favorite", 1)
        writableDatabase.update(TABLE, values, "id = ? AND type = ?", arrayOf(id, type.toString()))
    }

    /**
     * Both columns are overwritten, with null as well if null is passed.
     */
    fun updateFavorite(id: String, type: Int, hash: String?, ext: String?) {
        val values = ContentValues()
        values.put("hash", hash)
        values.put("ext", ext)
        writableDatabase.update(TABLE, values, "id = ? AND type = ?", arrayOf(id, type.toString()))
    }

    /**
     * Only this database's table is emptied; other users' database files stay as they are.
     */
    fun clearAll() {
        writableDatabase.delete(TABLE, null, null)
    }

    private fun query(selection: String?, args: Array<String>): List<Material> {
        val result = ArrayList<Material>()
        // use closes the cursor even when read throws on a missing column.
        readableDatabase.query(TABLE, null, selection, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(read(cursor))
            }
        }
        return result
    }

    private fun read(cursor: Cursor): Material {
        val material = Material(
            cursor.getString(cursor.getColumnIndexOrThrow("id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("type")),
            cursor.getString(cursor.getColumnIndexOrThrow("hash")),
            cursor.getString(cursor.getColumnIndexOrThrow("ext")),
            cursor.getString(cursor.getColumnIndexOrThrow("name"))
        )
        // Any stored value other than 1 reads as false.
        material.favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1
        material.synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) == 1
        return material
    }

    private fun values(material: Material): ContentValues {
        val values = ContentValues()
        values.put("id", material.id)
        values.put("type", material.type)
        values.put("hash", material.hash)
        values.put("ext", material.ext)
        values.put("name", material.name)
        values.put("favorite", if (material.favorite) 1 else 0)
        values.put("synced", if (material.synced) 1 else 0)
        return values
    }

    companion object {
        private const val TABLE = "material"
        private const val SHARED_DB = "FavoritePlugin.db"
        /**
         * Entries are added only by create and never removed, so each helper stays open for the
         * life of the process.
         */
        private val opened = HashMap<String, FavoriteDao>()

        /** [name] is a database file name or a user id; null is the shared database. */
        @JvmStatic
        @Synchronized
        fun create(context: Context, name: String?): FavoriteDao {
            // For example, null or "" gives FavoritePlugin.db, "abc.db" stays "abc.db", and "42"
            // becomes "favorite_42.db".
            val dbName = when {
                name.isNullOrEmpty() -> SHARED_DB
                name.endsWith(".db") -> name
                else -> "favorite_$name.db"
            }
            // The application context is used, so the cached helper does not hold on to an
            // Activity.
            return opened.getOrPut(dbName) { FavoriteDao(context.applicationContext, dbName) }
        }
    }
}
