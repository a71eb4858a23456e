package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * The flower words (or other items) the user applied lately, newest first and at most
 * [MAX_SIZE], kept under [key] in the app's preferences.
 */
class FlowerWordCache<T : ResourceItem>(private val key: String) {
    private val gson = Gson()
    private var items: MutableList<T>? = null
    private var type: Type? = null

    fun loadList(type: Type): Observable<List<T>> = Observable.fromCallable<List<T>> {
        this.type = type
        load(type)
    }

    @Synchronized
    private fun load(type: Type): MutableList<T> {
        items?.let { return it }
        val json = PreferenceStore.getInstance().getString(key, "")
        val loaded: MutableList<T> = if (json.isEmpty()) ArrayList() else ArrayList(gson.fromJson<List<T>>(json, type) ?: emptyList())
        items = loaded
        return loaded
    }

    /** Puts [item] first; an item with its id moves up instead of appearing twice. */
    @Synchronized
    fun save(item: T) {
        val list = items ?: load(type ?: TypeToken.getParameterized(List::class.java, item.javaClass).type)
        list.removeAll { it.id == item.id }
        list.add(0, item)
        while (list.size > MAX_SIZE) {
            list.removeAt(list.size - 1)
        }
        PreferenceStore.getInstance().putString(key, gson.toJson(list))
    }

    fun release() {
        items = null
    }

    companion object {
        const val MAX_SIZE = 20
    }
}
