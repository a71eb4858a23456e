/*
 * Builds the push message DAO over the given database and registers it under PushMessage, so the
 * session's generic calls use it. With identity scope None, entities are not cached, and each load
 * makes new objects.
 */
package unnamed;

import com.velbeno.gifshow.push.core.greendao.PushMessageDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The push message database's session: its one table. */
public class DaoSession extends AbstractDaoSession {
    private final PushMessageDao pushMessageDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, PushMessageDao.class);
        config.initIdentityScope(IdentityScopeType.None);
        pushMessageDao = new PushMessageDao(config, this);
        registerDao(PushMessage.class, pushMessageDao);
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }
}
