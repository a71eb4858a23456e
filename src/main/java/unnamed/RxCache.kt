package unnamed

import com.google.gson.Gson
import io.reactivex.Observable
import java.lang.reflect.Type

/** A list kept under [name] in the app's preferences, read and added to off the main thread. */
class RxCache<T>(private val name: String) {
    private val gson = Gson()
    private val pending = ArrayList<T>()

    fun add(item: T) {
        synchronized(pending) { pending.add(item) }
    }

    /** Emits once the added items are stored with the ones kept before. */
    fun observeReady(): Observable<Boolean> = Observable.fromCallable {
        val added = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        if (added.isNotEmpty()) {
            val json = PreferenceStore.getInstance().getString(name, null)
            val kept: List<Any?> = if (json == null) emptyList() else gson.fromJson(json, List::class.java)
            PreferenceStore.getInstance().putString(name, gson.toJson(kept + added))
        }
        true
    }

    fun get(type: Type): Observable<List<T>> = Observable.fromCallable {
        val json = PreferenceStore.getInstance().getString(name, null)
        if (json == null) emptyList() else gson.fromJson<List<T>>(json, type)
    }
}
