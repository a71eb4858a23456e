/*
 * Builds the session's one DAO, for TEXT_THUMBNAIL_ENTITY, on the given database. It registers the
 * DAO by entity class so that session-level calls on TextThumbnailEntity objects reach it.
 */
package com.kwai.videoeditor.support.greenDao;

import com.kwai.videoeditor.mvpModel.entity.subtitlesticker.TextThumbnailEntity;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** A session on the app's database: one DAO per table. */
public class DaoSession extends AbstractDaoSession {
    private final TextThumbnailEntityDao textThumbnailEntityDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig textThumbnailConfig = new DaoConfig(db, TextThumbnailEntityDao.class);
        // No identity scope: entities are not cached, so two loads of the same row give separate
        // objects.
        textThumbnailConfig.initIdentityScope(IdentityScopeType.None);
        textThumbnailEntityDao = new TextThumbnailEntityDao(textThumbnailConfig, this);
        registerDao(TextThumbnailEntity.class, textThumbnailEntityDao);
    }

    public TextThumbnailEntityDao getTextThumbnailEntityDao() {
        return textThumbnailEntityDao;
    }
}
