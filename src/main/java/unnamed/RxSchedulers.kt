package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers as RxAndroidSchedulers
import io.reactivex.schedulers.Schedulers as RxSchedulers
import java.util.concurrent.Executor

object AndroidSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxAndroidSchedulers.mainThread()

    @JvmStatic
    fun a(): Scheduler = mainThread()
}

object jn9 {
    @JvmStatic
    fun a(): Scheduler = RxAndroidSchedulers.mainThread()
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

    @JvmStatic
    fun b(): Scheduler = io()

    @JvmStatic
    fun a(): Scheduler = RxSchedulers.computation()
}

object ov9 {
    @JvmStatic
    fun b(): Scheduler = RxSchedulers.io()

    @JvmStatic
    fun a(): Scheduler = RxSchedulers.computation()
}

object Schedulers2 {
    @JvmStatic
    fun io(): Scheduler = RxSchedulers.io()

    @JvmStatic
    fun background(): Scheduler = RxSchedulers.computation()
}

object IoScheduler {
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
