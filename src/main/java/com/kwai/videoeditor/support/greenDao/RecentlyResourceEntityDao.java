/*
 * Creates and drops the RECENTLY_RESOURCE_ENTITY table with plain SQL; no rows are read or written
 * here.
 */
package com.kwai.videoeditor.support.greenDao;

import org.greenrobot.greendao.database.Database;

/** The RECENTLY_RESOURCE_ENTITY table: resources the user used lately, newest by TIME. */
public class RecentlyResourceEntityDao {
    public static final String TABLENAME = "RECENTLY_RESOURCE_ENTITY";

    public static void createTable(Database db, boolean ifNotExists) {
        // TYPE and TIME reject NULL. The other columns may be left out on insert, and _id then
        // gets SQLite's next rowid.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"RESOURCE_ID\" TEXT,"
                + "\"TYPE\" INTEGER NOT NULL ,"
                + "\"TIME\" INTEGER NOT NULL ,"
                + "\"DATA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
