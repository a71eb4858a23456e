/*
 * Creates and drops the SPARK_TEMPLATE table with plain SQL; no rows are read or written here.
 */
package com.kwai.videoeditor.support.greenDao;

import org.greenrobot.greendao.database.Database;

/** The SPARK_TEMPLATE table: the user's own templates (SparkTemplate). */
public class SparkTemplateDao {
    public static final String TABLENAME = "SPARK_TEMPLATE";

    public static void createTable(Database db, boolean ifNotExists) {
        // PATH, COVER_PATH and every numeric column are NOT NULL, so an insert missing any of them
        // fails. NAME, USER_ID and MESSAGE may be NULL, and _id is SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"NAME\" TEXT,"
                + "\"USER_ID\" TEXT,"
                + "\"PATH\" TEXT NOT NULL ,"
                + "\"COVER_PATH\" TEXT NOT NULL ,"
                + "\"STATUS\" INTEGER NOT NULL ,"
                + "\"UPLOAD_PROGRESS\" INTEGER NOT NULL ,"
                + "\"DURATION\" REAL NOT NULL ,"
                + "\"SPARK_FILE_SIZE\" INTEGER NOT NULL ,"
                + "\"WIDTH\" INTEGER NOT NULL ,"
                + "\"HEIGHT\" INTEGER NOT NULL ,"
                + "\"MESSAGE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
