/*
 * Brings an older greenDAO database schema up to date by applying each version step in turn.
 */
package com.kwai.videoeditor.support.greenDao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import org.greenrobot.greendao.database.Database

class DaoOpenHelper : DaoMaster.OpenHelper {
    constructor(context: Context, name: String) : super(context, name)
    constructor(
        context: Context,
        name: String,
        factory: SQLiteDatabase.CursorFactory?
    ) : super(context, name, factory)

    /**
     * Each block runs when oldVersion is below its threshold, so the steps stack. Upgrading from 9
     * adds EXTRA_INFO and DELETE_MARK to VIDEO_PROJECT and then creates the text thumbnail table,
     * while upgrading from 11 only creates that table. New steps belong at the end, in ascending
     * order.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 5) {
            // The true flag creates the table only if it does not exist yet.
            HistoryMusicEntityDao.createTable(db, true)
        }

        if (oldVersion < 6) {
            // The share URL cache table is dropped if it is present and then rebuilt, so rows
            // cached before version 6 are discarded.
            ShareUrlCacheEntityDao.dropTable(db, true)
            ShareUrlCacheEntityDao.createTable(db, true)
        }

        if (oldVersion < 7) {
            SparkTemplateDao.createTable(db, true)
        }

        if (oldVersion < 8) {
            RecentlyResourceEntityDao.createTable(db, true)
        }

        if (oldVersion < 9) {
            ShareTokenCacheEntityDao.createTable(db, true)
        }

        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE VIDEO_PROJECT ADD COLUMN EXTRA_INFO TEXT")
        }

        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE VIDEO_PROJECT ADD COLUMN DELETE_MARK INTEGER")
        }

        if (oldVersion < 12) {
            TextThumbnailEntityDao.createTable(db, true)
        }
    }
}
