/*
 * Creates and drops the HISTORY_MUSIC_ENTITY table with plain SQL; no rows are read or written
 * here.
 */
package com.kwai.videoeditor.support.greenDao;

import org.greenrobot.greendao.database.Database;

/** The HISTORY_MUSIC_ENTITY table: music the user used before (HistoryMusicEntity). */
public class HistoryMusicEntityDao {
    public static final String TABLENAME = "HISTORY_MUSIC_ENTITY";

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY, SQLite's rowid alias, so a row inserted without one gets a
        // new id. DURATION and IS_OLDEST_DOWNLOAD reject NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"ENCRYPT_ID\" TEXT,"
                + "\"NAME\" TEXT,"
                + "\"ARTIST\" TEXT,"
                + "\"DURATION\" REAL NOT NULL ,"
                + "\"PATH\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"IS_OLDEST_DOWNLOAD\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
