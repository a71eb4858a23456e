/*
 * post records each event as the last one of its exact class, then pushes it to a PublishSubject.
 * Observers pick events by type with ofType, so an event of a subclass also reaches observers of
 * its superclass. Owners' disposables are grouped in one CompositeDisposable each, created on the
 * first register.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide event bus: [post] an event, observe it by class. Subscriptions registered under an owner
 * are disposed together by [unregister].
 */
object RxBus {

    /**
     * toSerialized lets post be called from several threads at once.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()
    private val owners = ConcurrentHashMap<Any, CompositeDisposable>()
    private val lastEvents = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun getInstance(): RxBus = this

    @JvmStatic
    fun getDefault(): RxBus = this

    @JvmStatic
    fun post(event: Any) {
        // The key is the runtime class, so a sticky subscriber to a superclass gets no replay of a
        // subclass event. Stored events stay until replaced.
        lastEvents[event.javaClass] = event
        bus.onNext(event)
    }

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)

    /**
     * Events of [type]: the last one posted before subscribing, if any, then each new one.
     */
    @JvmStatic
    fun <T> registerSticky(type: Class<T>): Observable<T> = Observable.defer {
        // Inside defer, the stored event is read at subscribe time, not when registerSticky is
        // called.
        val last = lastEvents[type]
        if (last != null) toObservable(type).startWith(type.cast(last)!!) else toObservable(type)
    }

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = toObservable(type)

    @JvmStatic
    fun <T> subscribe(type: Class<T>, onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        toObservable(type).subscribe(onNext, onError)

    @JvmStatic
    fun register(owner: Any, disposable: Disposable) {
        owners.getOrPut(owner) { CompositeDisposable() }.add(disposable)
    }

    @JvmStatic
    fun register(disposable: Disposable, owner: Any) = register(owner, disposable)

    @JvmStatic
    fun bind(owner: Any, disposable: Disposable) = register(owner, disposable)

    @JvmStatic
    fun addSubscription(owner: Any, disposable: Disposable) = register(owner, disposable)

    @JvmStatic
    fun unregister(owner: Any) {
        // Removing the owner means a later register for it gets a fresh composite instead of a
        // disposed one.
        owners.remove(owner)?.dispose()
    }

    @JvmStatic
    fun unbind(owner: Any) = unregister(owner)

    @JvmStatic
    fun unsubscribe(owner: Any) = unregister(owner)
}
