/*
 * Objects named like RxJava's and RxAndroid's scheduler holders, each forwarding to the real ones.
 * The real ones are imported under aliases so they don't clash with the objects declared here.
 * Every main-thread name returns RxAndroid's main-thread scheduler, and every IO name returns
 * RxJava's io scheduler.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers as RxAndroidSchedulers
import io.reactivex.schedulers.Schedulers as RxSchedulers
import java.util.concurrent.Executor

object AndroidSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()
}

object MainSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()
}

object UiSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()

    @JvmStatic
    val main: Scheduler
        get() = mainThread()
}

object Schedulers {
    @JvmStatic
    fun io(): Scheduler = RxSchedulers.io()
}

object IoScheduler {
    /**
     * Each command is scheduled as its own task on the io scheduler, so commands may run
     * concurrently and in any order.
     */
    private val ioExecutor = Executor { command -> RxSchedulers.io().scheduleDirect(command) }

    @JvmStatic
    fun io(): Scheduler = RxSchedulers.io()

    @JvmStatic
    fun get(): Scheduler = io()

    @JvmStatic
    fun scheduler(): Scheduler = io()

    @JvmStatic
    fun create(): Scheduler = io()

    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()

    @JvmStatic
    fun executor(): Executor = ioExecutor
}
