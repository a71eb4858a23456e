/*
 * Lazily created singleton over a greenDAO table of push messages in a local SQLite file. save
 * writes rows keyed by message id; the count and query methods filter by message type, show type
 * or priority and order by receive time, while markHandled, updateShowType, deleteById and cleanUp
 * change or remove rows afterwards.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbeno.gifshow.push.core.greendao.PushMessageDao;
import com.velbeno.gifshow.push.core.model.PushMessageData;

import org.greenrobot.greendao.database.StandardDatabase;

import java.util.List;

/**
 * The push messages kept on the device (database "push_message.db"): messages pulled from the
 * server (message type 2) until they are shown (then type HANDLED), and messages waiting for the
 * screen to be unlocked (show type 1).
 */
public final class PushMessageStore {
    /**
     * Message type a row gets once handled, so queries by any other message type no longer find
     * it.
     */
    public static final int HANDLED = 0;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built store to
     * other threads.
     */
    private static volatile PushMessageStore instance;
    private final PushMessageDao dao;

    private PushMessageStore(Context context) {
        // Version 1 with an empty onUpgrade: the table is created only when the database file is
        // first made.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "push_message.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                PushMessageDao.createTable(new StandardDatabase(db), true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        dao = new DaoSession(new StandardDatabase(helper.getWritableDatabase())).getPushMessageDao();
    }

    public static PushMessageStore getInstance() {
        if (instance == null) {
            synchronized (PushMessageStore.class) {
                if (instance == null) {
                    instance = new PushMessageStore(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * insertOrReplace is keyed on the id, so saving a message again replaces its row and resets
     * its receive time. Expiry example: created at 1000 with an offline expiry of 500 gives 1500.
     */
    public synchronized void save(PushMessageData data, int messageType) {
        dao.insertOrReplace(new PushMessage(data.mId, data, data.mPriority, data.mShowType, messageType,
                System.currentTimeMillis(), data.mCreateTime + data.mOfflineExpireMillis));
    }

    public boolean contains(String id) {
        return id != null && dao.load(id) != null;
    }

    public void deleteById(String id) {
        if (id != null) {
            dao.deleteByKey(id);
        }
    }

    public long countByType(int showType) {
        return dao.queryBuilder().where(PushMessageDao.Properties.ShowType.eq(showType)).count();
    }

    /**
     * Oldest row first by receive time; null when no row has the show type.
     */
    public PushMessage getFirstByType(int showType) {
        List<PushMessage> list = dao.queryBuilder().where(PushMessageDao.Properties.ShowType.eq(showType))
                .orderAsc(PushMessageDao.Properties.ReceiveTime).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Changes the caller's data object too, so the stored JSON carries the new show type; an id
     * not in the table leaves both row and data unchanged.
     */
    public void updateShowType(PushMessageData data, int showType) {
        PushMessage message = data.mId == null ? null : dao.load(data.mId);
        if (message == null) {
            return;
        }
        data.mShowType = showType;
        message.setShowType(showType);
        message.setPushMessageData(data);
        dao.update(message);
    }

    public long countMessages(int messageType) {
        return dao.queryBuilder().where(PushMessageDao.Properties.MessageType.eq(messageType)).count();
    }

    public PushMessageEntry queryLatestMessage(int messageType) {
        List<PushMessage> list = dao.queryBuilder().where(PushMessageDao.Properties.MessageType.eq(messageType))
                .orderDesc(PushMessageDao.Properties.ReceiveTime).limit(1).list();
        return list.isEmpty() ? null : new PushMessageEntry(list.get(0));
    }

    /** The most urgent message of the type and show type whose priority is above minPriority. */
    public PushMessageEntry queryMessage(int messageType, int showType, int minPriority) {
        // Priority must be strictly greater than minPriority; ties go to the most recently
        // received. With minPriority 0, rows of priority 2 and 1 give the 2.
        List<PushMessage> list = dao.queryBuilder()
                .where(PushMessageDao.Properties.MessageType.eq(messageType),
                        PushMessageDao.Properties.ShowType.eq(showType),
                        PushMessageDao.Properties.Priority.gt(minPriority))
                .orderDesc(PushMessageDao.Properties.Priority)
                .orderDesc(PushMessageDao.Properties.ReceiveTime).limit(1).list();
        return list.isEmpty() ? null : new PushMessageEntry(list.get(0));
    }

    public void markHandled(String id) {
        PushMessage message = id == null ? null : dao.load(id);
        if (message != null) {
            message.setMessageType(HANDLED);
            dao.update(message);
        }
    }

    /** Drops the messages whose time to be shown has passed. */
    public void cleanUp() {
        // Deletes in SQL without detaching loaded entities, so objects read earlier may still
        // describe deleted rows.
        dao.queryBuilder().where(PushMessageDao.Properties.ExpireTime.lt(System.currentTimeMillis()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
