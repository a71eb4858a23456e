/*
 * Creates and drops the SHARE_TOKEN_CACHE_ENTITY table with plain SQL, and does nothing else.
 */
package com.kwai.videoeditor.support.greenDao;

import org.greenrobot.greendao.database.Database;

/** The SHARE_TOKEN_CACHE_ENTITY table: share tokens got for a file, keyed by its path, time and size. */
public class ShareTokenCacheEntityDao {
    public static final String TABLENAME = "SHARE_TOKEN_CACHE_ENTITY";

    public static void createTable(Database db, boolean ifNotExists) {
        // Each row holds a file path, a token, and the file's last-modified time and size; the
        // last two are NOT NULL. _id is SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"PATH\" TEXT,"
                + "\"TOKEN\" TEXT,"
                + "\"LAST_MODIFIED_TIME\" INTEGER NOT NULL ,"
                + "\"SIZE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
