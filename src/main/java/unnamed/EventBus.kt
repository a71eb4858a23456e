/*
 * One serialized PublishSubject carries every posted event, and each subscription filters it by
 * class. A subscriber therefore gets only the events posted after it subscribes. Disposables are
 * grouped per owner in a map that holds owners weakly.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.WeakHashMap

/**
 * The app-wide event bus: [post] an event, and subscribers of its class get it. Subscriptions
 * bound to an owner are disposed together by [unbind].
 */
class EventBus private constructor() {
    /**
     * toSerialized lets post be called from several threads at once while keeping the subject's
     * ordering contract.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()
    private val bindings = WeakHashMap<Any, MutableList<Disposable>>()

    fun post(event: Any) = subject.onNext(event)

    fun <T> toObservable(eventClass: Class<T>): Observable<T> = subject.ofType(eventClass)

    fun <T> subscribe(eventClass: Class<T>, onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        toObservable(eventClass).subscribe(onNext, onError)

    fun bind(owner: Any, disposable: Disposable?) {
        if (disposable == null) return
        synchronized(bindings) { bindings.getOrPut(owner) { ArrayList() }.add(disposable) }
    }

    fun unbind(owner: Any) {
        // Disposing happens outside the lock; a second unbind for the same owner finds nothing and
        // returns.
        val list = synchronized(bindings) { bindings.remove(owner) } ?: return
        list.forEach { it.dispose() }
    }

    companion object {
        private val bus = EventBus()

        val instance: Companion
            get() = this

        @JvmStatic
        fun getInstance(): EventBus = bus

        @JvmStatic
        fun getDefault(): EventBus? = bus

        /** Login events. */
        @JvmStatic
        fun observe(): Observable<LoginEvent> = bus.toObservable(LoginEvent::class.java)

        @JvmStatic
        fun observeLogin(): Observable<LoginEvent> = observe()

        @JvmStatic
        fun getObservable(): Observable<LoginEvent> = observe()
    }
}
