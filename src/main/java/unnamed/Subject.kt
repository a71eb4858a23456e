package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Keeps the LiveData observers a presenter registers, so that [clear] can remove them all at once.
 */
class Subject<T> {
    private val registrations = ArrayList<Pair<LiveData<*>, Observer<*>>>()

    fun <V> observe(data: LiveData<V>, observer: Observer<in V>) {
        data.observeForever(observer)
        synchronized(registrations) { registrations.add(data to observer) }
    }

    fun <V> addObserver(data: LiveData<V>, observer: Observer<in V>) = observe(data, observer)

    @Suppress("UNCHECKED_CAST")
    fun clear() {
        val all = synchronized(registrations) { ArrayList(registrations).also { registrations.clear() } }
        for ((data, observer) in all) (data as LiveData<Any?>).removeObserver(observer as Observer<Any?>)
    }
}
