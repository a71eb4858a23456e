package unnamed

import com.kwai.videoeditor.support.greenDao.DaoMaster
import com.kwai.videoeditor.support.greenDao.DaoSession
import com.kwai.videoeditor.support.greenDao.TextThumbnailEntityDao
import org.greenrobot.greendao.database.Database

/** The app's own database (recent text thumbnails and the other tables DaoMaster lists), opened once. */
object AppDatabase {
    const val NAME = "kwaiying.db"

    val session: DaoSession by lazy {
        val helper = object : DaoMaster.OpenHelper(AppContext.getContext(), NAME) {
            override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
                if (oldVersion < 12) {
                    TextThumbnailEntityDao.createTable(db, true)
                }
            }
        }
        DaoMaster.newSession(helper.writableDb)
    }
}

/** The app database's session, as callers ask the application for it. */
fun AppContext.Companion.getDaoSession(): DaoSession = AppDatabase.session
