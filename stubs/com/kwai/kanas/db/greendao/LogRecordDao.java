// Stand-in for the Kanas log SDK's generated LOG_RECORD table access, which is not served: the table's columns and its create and drop statements.
package com.kwai.kanas.db.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

/**
 * Unlike a greenDAO-generated DAO, which extends AbstractDao to read and write rows, this stub
 * holds only the schema and create and drop SQL.
 */
public class LogRecordDao {
    public static final String TABLENAME = "LOG_RECORD";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Channel = new Property(1, int.class, "channel", false, "CHANNEL");
        public static final Property ClientTimestamp = new Property(2, long.class, "clientTimestamp", false, "CLIENT_TIMESTAMP");
        public static final Property Payload = new Property(3, byte[].class, "payload", false, "PAYLOAD");
        public static final Property UploadStat = new Property(4, int.class, "uploadStat", false, "UPLOAD_STAT");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"CHANNEL\" INTEGER NOT NULL ,"
                + "\"CLIENT_TIMESTAMP\" INTEGER NOT NULL ,"
                + "\"PAYLOAD\" BLOB,"
                + "\"UPLOAD_STAT\" INTEGER DEFAULT 0);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
