package unnamed

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** A screen's view of the app's event bus (RxBus): what it subscribes to is bound to it and ended by unbind. */
class EventRouter private constructor() {
    fun <T> subscribe(type: Class<T>, onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        RxBus.subscribe(type, onNext, onError)

    fun bindSubscription(owner: Any, disposable: Disposable) = RxBus.register(owner, disposable)

    fun unbind(owner: Any) = RxBus.unregister(owner)

    companion object {
        private val instance = EventRouter()

        @JvmStatic
        fun getInstance(): EventRouter = instance
    }
}
