/*
 * Gives Java static entry points to the splash feature through JvmStatic. Initialization goes to
 * AppPackageManager, release goes to the AdManager singleton, and delay, priority and listener
 * changes go to DownloadCenter. Adding and removing listeners are marked to run on the UI thread.
 */
package unnamed

import android.content.Context

import androidx.annotation.UiThread

object SplashFacade {

    @JvmStatic
    fun initSdk(context: Context, config: SplashConfig){
        AppPackageManager.init(context, config)
    }

    @JvmStatic
    fun setSplashDelay(time: Int, delayTime: Int) {
     DownloadCenter.setSplashDelay(time, delayTime)
    }

    @JvmStatic
    fun setSplashPriority(time: Int, priority: Int) {
        DownloadCenter.setSplashPriority(time, priority)
    }


    @JvmStatic
    @UiThread
    fun removeSplashListener(splashPageListener: SplashPageListener) {
        DownloadCenter.removeSplashListener(splashPageListener)
    }

    @JvmStatic
    fun releaseSplash() {
        AdManager.getInstance().release()
    }

    @JvmStatic
    @UiThread
    fun addSplashListener(splashPageListener: SplashPageListener) {
        DownloadCenter.addSplashListener(splashPageListener)
    }
}
