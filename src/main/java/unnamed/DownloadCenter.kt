package unnamed

import android.content.Context

/**
 * The splash ad's centre: it keeps the splash listeners and the delay and priority set for each
 * launch time. This build has no ad platform behind it, so no splash is fetched; listeners hear
 * of a splash's end from the splash SDK.
 */
object DownloadCenter {
    private val splashListeners = ArrayList<SplashPageListener>()
    private val splashDelays = HashMap<Int, Int>()
    private val splashPriorities = HashMap<Int, Int>()
    private var context: Context? = null
    private var config: SplashConfig? = null

    val instance: DownloadCenter
        @JvmName("instance") get() = this

    fun getInstance(): DownloadCenter = this

    /** The schedulers the download tasks' work runs on. */
    fun getSchedulers(): DownloadSchedulers = DownloadSchedulers

    fun init(context: Context, config: SplashConfig) {
        this.context = context
        this.config = config
    }

    @JvmStatic
    fun setSplashDelay(time: Int, delayTime: Int) {
        splashDelays[time] = delayTime
    }

    @JvmStatic
    fun setSplashPriority(time: Int, priority: Int) {
        splashPriorities[time] = priority
    }

    @JvmStatic
    fun addSplashListener(splashPageListener: SplashPageListener) {
        if (!splashListeners.contains(splashPageListener)) {
            splashListeners.add(splashPageListener)
        }
    }

    @JvmStatic
    fun notifySplashFinished() {
        ArrayList(splashListeners).forEach { it.onSplashFinished() }
    }

    @JvmStatic
    fun removeSplashListener(splashPageListener: SplashPageListener) {
        splashListeners.remove(splashPageListener)
    }
}

object DownloadSchedulers {
    fun getWorkScheduler(): io.reactivex.Scheduler = io.reactivex.schedulers.Schedulers.io()
}
