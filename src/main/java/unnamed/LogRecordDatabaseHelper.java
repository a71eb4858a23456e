/*
 * Manages the schema of the greenDAO log record database. A downgrade drops every table and
 * recreates it, which discards all stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.kwai.kanas.db.greendao.LogRecordDao;

import org.greenrobot.greendao.database.Database;

public class LogRecordDatabaseHelper extends DaoMaster.OpenHelper {
    public LogRecordDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(wrap(db), true);
        onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Databases older than version 2 get the upload-status column added, and existing rows
        // default to 0.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + "LOG_RECORD" + " ADD COLUMN " + LogRecordDao.Properties.UploadStat.columnName + " INTEGER DEFAULT 0");
        }
    }
}
