/*
 * Holds the database schema version and creates or drops its tables. OpenHelper opens the database
 * at SCHEMA_VERSION and builds the tables through createAllTables when the database is first
 * created. newSession wraps an open database in a DaoSession.
 */
package com.kwai.videoeditor.support.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/** The app database's schema: its version and the tables it holds. */
public class DaoMaster {
    public static final int SCHEMA_VERSION = 12;

    /**
     * Creates only TEXT_THUMBNAIL_ENTITY. When ifNotExists is true, IF NOT EXISTS is added, so an
     * existing table is not an error.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        TextThumbnailEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        TextThumbnailEntityDao.dropTable(db, ifExists);
    }

    public static DaoSession newSession(Database db) {
        return new DaoSession(db);
    }

    /** Opens the app database and creates its tables the first time. */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A new database has no tables yet, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
}
