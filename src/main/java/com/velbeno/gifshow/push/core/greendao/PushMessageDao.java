/*
 * Maps PushMessage entities to the PUSH_MESSAGE SQLite table for greenDAO, keyed by a string ID
 * column. The pushMessageData field is stored as TEXT by PushMessage.Converter, and the five
 * numeric fields are stored as INTEGER columns. The column order in createTable, the Properties
 * ordinals, the bind indexes in both bindValues overloads and the cursor offsets in both
 * readEntity overloads must all stay aligned. A change to one of them needs the same change in all
 * the others.
 */
package com.velbeno.gifshow.push.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velbeno.gifshow.push.core.model.PushMessageData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.PushMessage;

public class PushMessageDao extends AbstractDao<PushMessage, String> {
  public static final String TABLENAME = "PUSH_MESSAGE";
  /**
   * One converter instance serves every bind and read. It turns PushMessageData into the TEXT
   * column value and back.
   */
  public final PushMessage.Converter propertyConverter;

  /**
   * Ordinal n is column n in createTable and cursor offset+n when reading. Its bind index is n+1.
   * For example, Priority is ordinal 2, cursor offset+2 and bind index 3.
   */
  public static class Properties {
    public static final Property Id = new Property(0, String.class, "id", true, "ID");
    public static final Property PushMessageData = new Property(1, String.class, "pushMessageData", false, "PUSH_MESSAGE_DATA");
    public static final Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
    public static final Property ShowType = new Property(3, int.class, "showType", false, "SHOW_TYPE");
    public static final Property MessageType = new Property(4, int.class, "messageType", false, "MESSAGE_TYPE");
    public static final Property ReceiveTime = new Property(5, long.class, "receiveTime", false, "RECEIVE_TIME");
    public static final Property ExpireTime = new Property(6, long.class, "expireTime", false, "EXPIRE_TIME");
  }

  public PushMessageDao(DaoConfig daoConfig, DaoSession daoSession) {
    super(daoConfig, daoSession);
    propertyConverter = new PushMessage.Converter();
  }

  /**
   * Creates the underlying database table.
   */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE\" (" + //
            "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
            "\"PUSH_MESSAGE_DATA\" TEXT," + // 1: pushMessageData
            "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
            "\"SHOW_TYPE\" INTEGER NOT NULL ," + // 3: showType
            "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: messageType
            "\"RECEIVE_TIME\" INTEGER NOT NULL ," + // 5: receiveTime
            "\"EXPIRE_TIME\" INTEGER NOT NULL );"); // 6: expireTime
  }

  /**
   * Drops the underlying database table.
   */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, PushMessage entity) {
    // Statements are reused across rows. Clearing first makes a skipped null id or null data bind
    // as SQL NULL instead of keeping the previous row's value.
    stmt.clearBindings();
 
    String id = entity.getId();
    // A null id stays unbound, so it is NULL. The ID column is declared NOT NULL, so SQLite
    // rejects such an insert.
    if (id != null) {
      stmt.bindString(1, id);
    }
 
    PushMessageData pushMessageData = entity.getPushMessageData();
    // A null message object writes NULL. Otherwise the converter's string form is stored.
    if (pushMessageData != null) {
      stmt.bindString(2, propertyConverter.convertToDatabaseValue(pushMessageData));
    }
    stmt.bindLong(3, entity.getPriority());
    stmt.bindLong(4, entity.getShowType());
    stmt.bindLong(5, entity.getMessageType());
    stmt.bindLong(6, entity.getReceiveTime());
    stmt.bindLong(7, entity.getExpireTime());
  }

  /**
   * Same binding as the DatabaseStatement overload, but for the raw Android statement type. Both
   * overloads must change together when a column changes.
   */
  @Override
  public final void bindValues(SQLiteStatement stmt, PushMessage entity) {
    stmt.clearBindings();
 
    String id = entity.getId();
    if (id != null) {
      stmt.bindString(1, id);
    }
 
    PushMessageData pushMessageData = entity.getPushMessageData();
    if (pushMessageData != null) {
      stmt.bindString(2, propertyConverter.convertToDatabaseValue(pushMessageData));
    }
    stmt.bindLong(3, entity.getPriority());
    stmt.bindLong(4, entity.getShowType());
    stmt.bindLong(5, entity.getMessageType());
    stmt.bindLong(6, entity.getReceiveTime());
    stmt.bindLong(7, entity.getExpireTime());
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    // Offset+0 is the ID column, so the key is the string id and not the SQLite rowid.
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public PushMessage readEntity(Cursor cursor, int offset) {
    // Reads columns offset through offset+6 into a new entity. A NULL data column gives null
    // without calling the converter.
    return new PushMessage( //
        cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
        cursor.isNull(offset + 1) ? null : propertyConverter.convertToEntityProperty(cursor.getString(offset + 1)), // pushMessageData
        cursor.getInt(offset + 2), // priority
        cursor.getInt(offset + 3), // showType
        cursor.getInt(offset + 4), // messageType
        cursor.getLong(offset + 5), // receiveTime
        cursor.getLong(offset + 6) // expireTime
    );
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, PushMessage entity, int offset) {
    // Same column mapping as the constructor-based read, but it overwrites the fields of an
    // existing entity in place.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setPushMessageData(cursor.isNull(offset + 1) ? null : propertyConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    entity.setPriority(cursor.getInt(offset + 2));
    entity.setShowType(cursor.getInt(offset + 3));
    entity.setMessageType(cursor.getInt(offset + 4));
    entity.setReceiveTime(cursor.getLong(offset + 5));
    entity.setExpireTime(cursor.getLong(offset + 6));
  }
    
  /** @inheritdoc */
  @Override
  public final String updateKeyAfterInsert(PushMessage entity, long rowId) {
    // The key is the caller-supplied string id, so the rowId SQLite assigns is ignored.
    return entity.getId();
  } 
  
  /** @inheritdoc */
  @Override
  public String getKey(PushMessage entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override    
  public final boolean isEntityUpdateable() {
    return true;
  }
  
  /** @inheritdoc */
  @Override
  public boolean hasKey(PushMessage entity) {
    // An entity without an id counts as having no key.
    return entity.getId() != null;
  }
}
