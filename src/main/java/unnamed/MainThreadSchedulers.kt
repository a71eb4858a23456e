/*
 * Exposes the RxAndroid main-thread scheduler as a static call usable from Java.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers as RxAndroidSchedulers

object MainThreadSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()
}
