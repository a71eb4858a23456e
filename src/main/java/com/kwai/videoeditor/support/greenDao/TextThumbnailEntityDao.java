/*
 * Maps TextThumbnailEntity objects to and from TEXT_THUMBNAIL_ENTITY rows for greenDAO; DaoMaster
 * creates this table and DaoSession registers this DAO. The columns run id, time, type, textModel,
 * path, in the same order in Properties, in the table, in bind slots 1 to 5 and at cursor offsets
 * 0 to 4. The blob and the path may be NULL; time and type may not. A null id is left unbound on
 * insert, so SQLite picks one and updateKeyAfterInsert copies it back.
 */
package com.kwai.videoeditor.support.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.videoeditor.mvpModel.entity.subtitlesticker.TextThumbnailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** The TEXT_THUMBNAIL_ENTITY table: the recently used text styles and templates. */
public class TextThumbnailEntityDao extends AbstractDao<TextThumbnailEntity, Long> {
    public static final String TABLENAME = "TEXT_THUMBNAIL_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, long.class, "time", false, "TIME");
        public static final Property Type = new Property(2, int.class, "type", false, "TYPE");
        /**
         * TEXT_MODEL holds raw bytes in a BLOB, and this class does not look inside them.
         */
        public static final Property TextModel = new Property(3, byte[].class, "textModel", false, "TEXT_MODEL");
        public static final Property Path = new Property(4, String.class, "path", false, "PATH");
    }

    public TextThumbnailEntityDao(DaoConfig config) {
        super(config);
    }

    public TextThumbnailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"TIME\" INTEGER NOT NULL ,"
                + "\"TYPE\" INTEGER NOT NULL ,"
                + "\"TEXT_MODEL\" BLOB,"
                + "\"PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextThumbnailEntity entity) {
        // Bindings are cleared first, so a null id, blob or path leaves its slot NULL rather than
        // the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getType());
        byte[] textModel = entity.getTextModel();
        if (textModel != null) {
            // An entity with id 3, a model and no path binds slots 1 to 4 and leaves slot 5 NULL.
            stmt.bindBlob(4, textModel);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextThumbnailEntity entity) {
        // Makes the same bindings for Android's SQLiteStatement; both versions must stay in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getType());
        byte[] textModel = entity.getTextModel();
        if (textModel != null) {
            stmt.bindBlob(4, textModel);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TextThumbnailEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-fields constructor in column order. Only time and type,
        // being NOT NULL, are read without a null check.
        return new TextThumbnailEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, TextThumbnailEntity entity, int offset) {
        // Makes the same reads as above, into an existing entity.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTextModel(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(TextThumbnailEntity entity, long rowId) {
        // The id SQLite gave the new row becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TextThumbnailEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TextThumbnailEntity entity) {
        // False while the id is null, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this entity.
        return true;
    }
}
