/*
 * Maps ShareUrlCacheEntity objects to and from SHARE_URL_CACHE_ENTITY rows for greenDAO.
 * Properties, the CREATE TABLE columns, the 1-based bind slots and the 0-based cursor offsets all
 * follow one sequence: id, path, url, title, content, lastModifiedTime, size. A column that is
 * added or moved must change all four. On insert, an unset id stays NULL, SQLite assigns a rowid,
 * and updateKeyAfterInsert writes it back to the entity.
 */
package com.kwai.videoeditor.support.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.videoeditor.support.greenDao.cache.ShareUrlCacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** The SHARE_URL_CACHE_ENTITY table: share links already got for video files. */
public class ShareUrlCacheEntityDao extends AbstractDao<ShareUrlCacheEntity, Long> {
    public static final String TABLENAME = "SHARE_URL_CACHE_ENTITY";

    /**
     * Property ordinals are the column positions, and the first flag marks _id as the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Path = new Property(1, String.class, "path", false, "PATH");
        public static final Property Url = new Property(2, String.class, "url", false, "URL");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public static final Property LastModifiedTime = new Property(5, long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public static final Property Size = new Property(6, long.class, "size", false, "SIZE");
    }

    public ShareUrlCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public ShareUrlCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"PATH\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"TITLE\" TEXT,"
                + "\"CONTENT\" TEXT,"
                + "\"LAST_MODIFIED_TIME\" INTEGER NOT NULL ,"
                + "\"SIZE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    /**
     * Bindings are cleared first, so a null id or text leaves its slot NULL instead of the
     * previous entity's value. An entity with a null id and a null title leaves slots 1 and 4
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareUrlCacheEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getPath());
        bindText(stmt, 3, entity.getUrl());
        bindText(stmt, 4, entity.getTitle());
        bindText(stmt, 5, entity.getContent());
        stmt.bindLong(6, entity.getLastModifiedTime());
        stmt.bindLong(7, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareUrlCacheEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Array order matches slots 2 to 5: index i binds to slot i + 2, so content lands in slot
        // 5.
        String[] texts = {entity.getPath(), entity.getUrl(), entity.getTitle(), entity.getContent()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(6, entity.getLastModifiedTime());
        stmt.bindLong(7, entity.getSize());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset; a NULL there gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ShareUrlCacheEntity readEntity(Cursor cursor, int offset) {
        ShareUrlCacheEntity entity = new ShareUrlCacheEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareUrlCacheEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastModifiedTime(cursor.getLong(offset + 5));
        entity.setSize(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ShareUrlCacheEntity entity, long rowId) {
        // rowId is the id SQLite gave the new row, so the entity now carries its row's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareUrlCacheEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ShareUrlCacheEntity entity) {
        // False while the id is null, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this entity.
        return true;
    }
}
