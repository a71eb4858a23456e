/*
 * Stores template content strings in a local SQLite table keyed by id and serves them back
 * newest-first in pages of 20. insertModel writes or overwrites a row through the shared helper,
 * and queryModels reads a window ordered by writeTime. queryPage turns one such window into a
 * ModelPage of ids plus a cursor for the next page. The schema version follows
 * SparkTemplateVersion.CURRENT.
 */
package com.kwai.videoeditor.vega.feeds

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion
import unnamed.Logger
import unnamed.VideoEditorApplication

class MvDatabaseOpenHelper(context: Context = VideoEditorApplication.getContext(), name: String = "mvDbModel.db",
    version: Int = SparkTemplateVersion.CURRENT.value) :
    SQLiteOpenHelper(context, name, null, version) {
    companion object {
        /**
         * A single shared instance, built with the default context, name and version on first use.
         */
        val helper by lazy { MvDatabaseOpenHelper() }
    }

    /**
     * For example, offset 0 with 20 rows gives cursor 20, and 13 rows give "no_more"; a last page
     * of exactly 20 still returns a number, and the following call then returns no ids with
     * "no_more".
     */
    fun queryPage(offset: Int): ModelPage {
        val mvIdList = queryModels(offset, 20).map { it.mvId }
        val pageCursor = if (mvIdList.size < 20) {
            "no_more"
        } else {
            offset + 20
        }
        return ModelPage(ids = mvIdList.toList(), pCursor = pageCursor)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table mvDbModel(_mvId text primary key not null, content text not null, writeTime integer not " +
                "null)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun insertModel(dataModel: MvDbModel) {
        val contentValues = ContentValues()
        contentValues.put("_mvId", dataModel.mvId)
        contentValues.put("content", dataModel.content)
        contentValues.put("writeTime", dataModel.writeTime)
        // replace overwrites any row whose _mvId already exists instead of failing on the primary
        // key.
        helper.writableDatabase.replace("mvDbModel", null, contentValues)
    }

    fun queryModels(offset: Int, limit: Int): MutableList<MvDbModel> {
        val result = mutableListOf<MvDbModel>()
        try {
            val cursor =
                readableDatabase.query("mvDbModel", null, null, null, null, null, "writeTime DESC", "$offset,$limit")
            while (cursor.moveToNext()) {
                val mvId = cursor.getString(cursor.getColumnIndex("_mvId"))
                val templateData = cursor.getString(cursor.getColumnIndex("content"))
                val writeTime = cursor.getLong(cursor.getColumnIndex("writeTime"))
                result.add(MvDbModel(mvId, templateData, writeTime))
            }
            cursor.close()
        } catch (e: Exception) {
            // On any failure the error is logged and the rows read so far are returned, which may
            // be none.
            Logger.error("MvDatabaseOpenHelper", "mv db query all model failed:$e")
        } finally {

        }
        return result
    }

    data class MvDbModel(val mvId: String, val content: String, val writeTime: Long)

    /**
     * pCursor is either the next offset as an Int or the string "no_more".
     */
    class ModelPage(val ids: List<String>, val pCursor: Any)
}
