/*
 * Holds one RxJava CompositeDisposable and forwards every call to it; DisposableGroup and
 * SubscriptionBag add nothing of their own.
 */
package unnamed

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

/**
 * The app's disposable bag; it hands every call on to RxJava's CompositeDisposable.
 */
open class CompositeDisposable : Disposable, DisposableContainer {
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun add(d: Disposable): Boolean = disposables.add(d)

    override fun remove(d: Disposable): Boolean = disposables.remove(d)

    /**
     * Unlike remove, takes d out without disposing it.
     */
    override fun delete(d: Disposable): Boolean = disposables.delete(d)

    /**
     * Disposes the held items but leaves the bag usable, unlike dispose.
     */
    fun clear() = disposables.clear()

    fun size(): Int = disposables.size()

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}

class DisposableGroup : CompositeDisposable()

class SubscriptionBag : CompositeDisposable()
